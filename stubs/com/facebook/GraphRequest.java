// Stand-in for the sign-in service's Graph request: fetches
// https://graph.facebook.com/<path>?<parameters>&access_token=<token> for real and hands the
// parsed JSON to the callback on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches the path with its parameters and token on a worker thread and posts the parsed JSON to
 * the callback on the main looper.
 */
public class GraphRequest {

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String graphPath;
	private final Callback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
		return new GraphRequest(accessToken, graphPath, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject json = fetch();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onCompleted(new GraphResponse(json));
					}
				});
			}
		}).start();
	}

	private JSONObject fetch() {
		try {
			StringBuilder url = new StringBuilder("https://graph.facebook.com/").append(graphPath).append('?');
			for (String key : parameters.keySet()) {
				url.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(parameters.get(key)), "UTF-8")).append('&');
			}
			url.append("access_token=").append(URLEncoder.encode(accessToken.getToken(), "UTF-8"));
			HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			// Any failure leaves only a null body, where the real SDK's response would carry an
			// error.
			return null;
		}
	}
}
