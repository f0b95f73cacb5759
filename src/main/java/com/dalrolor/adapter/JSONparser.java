/*
 * Performs one blocking HTTP request with HttpURLConnection and returns the body parsed as a
 * JSONObject. The params are first joined into a single URL-encoded string, which goes either
 * after the URL or into the POST body.
 */
package com.dalrolor.adapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Sends a request and parses the reply as a JSON object: GET carries the params in the query
 * string, POST sends them form-encoded. Returns null when the request or the parse fails.
 */
public class JSONparser {

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            StringBuilder query = new StringBuilder();
            for (NameValuePair param : params) {
                // An & goes before every pair except the first; for example [(a,1),(b,"x y")]
                // gives a=1&b=x+y.
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            // For a method other than GET or POST the params are not sent at all. An empty list
            // leaves the URL unchanged.
            if (method.equals("GET") && query.length() > 0) {
                url += "?" + query;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // setDoOutput has to precede getOutputStream; writing the body is what sends the
            // request.
            if (method.equals("POST")) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with newlines, which the JSON parser treats as whitespace.
                body.append(line).append('\n');
            }
            reader.close();
            // A body that is not a JSON object, such as a top-level array, throws and gives null.
            return new JSONObject(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Callers must handle null. An HTTP error status makes getInputStream throw and also
            // ends here.
            return null;
        }
    }
}
