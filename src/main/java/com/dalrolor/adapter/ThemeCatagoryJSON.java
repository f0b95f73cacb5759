/*
 * Loads theme categories from a web API on a background thread. On success it rebuilds the local
 * and GllobalItem category lists, with an "All" entry first. The task's result string picks
 * whether a toast is shown on the UI thread. Afterwards it always refreshes the theme grid and
 * spinner adapters held by SuperAwesomeCardFragment, so mContext and those adapters must be set
 * before the task finishes.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dalrolor.ThemeSelect.SuperAwesomeCardFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fendevex.click.video.maker.GllobalItem;

public class ThemeCatagoryJSON {
    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";
    static Context mContext;
    private static final String THEME_CATAGORY = "http://videoapp.example/videomaker/api/get_theme_category";
    public static int code = 0;
    static JSONparser jsonParser = new JSONparser();

    /**
     * catagoryname starts with "All" but catagoryid does not, so catagoryid at index i belongs to
     * catagoryname at index i+1.
     */
    public static ArrayList<String> catagoryname = new ArrayList<String>();
    public static ArrayList<String> catagoryid = new ArrayList<String>();


    public static class GETcatagoryFromURL extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @SuppressWarnings({"deprecation", "unchecked"})
        protected String doInBackground(String... args) {

            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("", ""));


                JSONObject json = jsonParser.makeHttpRequest(THEME_CATAGORY, "POST", params);

                if (json != null) {


                    // All four lists are emptied only on code 1; any other code leaves the
                    // previous categories in place.
                    if (json.getInt(TAG_SUCCESS) == 1) {
                        catagoryname.clear();
                        catagoryid.clear();
                        GllobalItem.Catagory.clear();
                        GllobalItem.Catagoryid.clear();

                        JSONArray jarray = null;
                        jarray = json.getJSONArray("result");
                        // For example, a result [{id:3, category:"X"}] gives catagoryname
                        // ["All","X"], catagoryid ["3"], GllobalItem.Catagory ["All","X"] and
                        // GllobalItem.Catagoryid ["","3"], so the GllobalItem lists line up by
                        // index.
                        catagoryname.add("All");
                        GllobalItem.Catagoryid.add("");

                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject object = jarray.getJSONObject(i);

                            String name = object.getString("category");
                            int id = object.getInt("id");
                            catagoryid.add(String.valueOf(id));

                            catagoryname.add(name);


                        }
                        GllobalItem.Catagory.addAll(catagoryname);
                        GllobalItem.Catagoryid.addAll(catagoryid);

                        return json.getString(TAG_SUCCESS);


                    } else {
                        return json.getString(TAG_MESSAGE);

                    }
                } else {
                    // Shown by onPostExecute on the UI thread.
                    return "Network Problem";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }


        /**
         * This is reached only through the Object overload below, because the raw AsyncTask calls
         * its Object hook. A null argument shows nothing.
         */
        protected void onPostExecute(String file_url) {
            if (file_url != null) {
                Toast.makeText(mContext, file_url, Toast.LENGTH_LONG).show();
            }

        }

        // Raw AsyncTask entry point; runs the request and hands its result to onPostExecute
        @Override
        protected Object doInBackground(Object... params) {
            return doInBackground(new String[0]);
        }

        @Override
            protected void onPostExecute(Object result) {
            // Anything but the success code is a message to show.
            if (!"1".equals(result)) {
                onPostExecute((String) result);
            }
            // Both adapters are refreshed on every outcome, so
            // SuperAwesomeCardFragment.themeadapter and spinnerArrayAdapter must already exist.
            SuperAwesomeCardFragment.themeadapter.notifyDataSetChanged();


            SuperAwesomeCardFragment.spinnerArrayAdapter.notifyDataSetChanged();

            super.onPostExecute(result);


        }
    }



}
