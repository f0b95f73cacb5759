/*
 * Fetches cover and advertised-app lists from a web API on background threads. Each of the three
 * AsyncTasks posts a single empty name/value pair through the shared JSONparser. On code 1 it
 * replaces one pair of static lists with the fields of every "result" entry, keeping the two lists
 * aligned by index. On the UI thread the task then shows a network toast if no JSON came back and
 * notifies a screen's adapter. The two cover tasks also append server covers whose names are not
 * yet in GllobalItem.BackItem or FrontItem. mContext and those adapters must be set before a task
 * finishes.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fendevex.click.video.maker.ApplicationsActivity;
import fendevex.click.video.maker.BackSelectActivity;
import fendevex.click.video.maker.FrontSelectActivity;
import fendevex.click.video.maker.GllobalItem;
import fendevex.click.video.maker.R;
import fendevex.click.video.maker.SubStringBetween;

public class CoverCatagoryJSON {

    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";
    private static final String FRONT_URL = "http://videoapp.example/videomaker/api/get_front_theme";
    private static final String BACK_URL = "http://videoapp.example/videomaker/api/get_back_theme";
    private static final String APPLICATION_URL = "http://videoapp.example/videomaker/api/get_adlist";

    public static int code = 0;
    // Set by the screen that starts a task; the tasks show their network error with it.
    public static Context mContext;

    /**
     * One parser instance is shared by all three tasks.
     */
    static JSONparser jsonParser = new JSONparser();

    /**
     * FrontImageUrl with FrontImageName, and BackImageUrl with BackImageName, are filled in step,
     * so equal indexes describe the same cover.
     */
    public static ArrayList<String> FrontImageUrl = new ArrayList<String>();
    public static ArrayList<String> BackImageUrl = new ArrayList<String>();
    public static ArrayList<String> FrontImageName = new ArrayList<String>();
    public static ArrayList<String> BackImageName = new ArrayList<String>();
    /**
     * These hold the name parts of covers already listed in GllobalItem.BackItem and FrontItem;
     * the merge uses them to skip server covers with a matching name.
     */
    public static ArrayList<String> NameArray = new ArrayList<String>();
    public static ArrayList<String> FrontNameArray = new ArrayList<String>();

    /**
     * The image of the ad at index i is in ImageUrl, and its store link is at the same index in
     * ApplicationUrl.
     */
    public static ArrayList<String> ImageUrl = new ArrayList<String>();
    public static ArrayList<String> ApplicationUrl = new ArrayList<String>();


    public static class CollectAllApplications extends AsyncTask {


        /**
         * This is set only when the parser returns null; onPostExecute reads it after
         * doInBackground has finished.
         */
        boolean failure = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        /**
         * On code 1 this empties ImageUrl and ApplicationUrl and refills them from each entry's
         * image_url and store_url. A missing key or malformed "result" throws JSONException, which
         * is only printed and leaves failure false. If that happens inside the loop, the lists
         * keep just the entries read so far.
         */
        @SuppressWarnings({"deprecation", "unchecked"})
        protected String doInBackground(String... args) {

            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("", ""));


                JSONObject json = jsonParser.makeHttpRequest(APPLICATION_URL, "POST", params);

                if (json != null) {


                    // Any code other than 1 leaves both lists exactly as they were.
                    if (json.getInt(TAG_SUCCESS) == 1) {
                        ImageUrl.clear();
                        ApplicationUrl.clear();


                        JSONArray jarray = null;
                        jarray = json.getJSONArray("result");

                        for (int i = 0; i < jarray.length(); i++) {

                            JSONObject object = jarray.getJSONObject(i);
                            String imageUrl = object.getString("image_url");
                            String storeUrl = object.getString("store_url");

                            ImageUrl.add(imageUrl);
                            ApplicationUrl.add(storeUrl);



                        }



                        return json.getString(TAG_SUCCESS);


                    } else {
                        return json.getString(TAG_MESSAGE);

                    }
                } else {
                    failure = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        // Raw AsyncTask entry point; runs the request and hands null to onPostExecute
        @Override
        protected Object doInBackground(Object... params) {
            doInBackground(new String[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The toast is shown here, on the UI thread, not in doInBackground.
            if (failure) {
                Toast.makeText(mContext, R.string.error_network_problem, 1000).show();
            }
            // The adapter is notified whether or not the request succeeded, so
            // ApplicationsActivity.appAdapter must already exist when this runs.
            ApplicationsActivity.appAdapter.notifyDataSetChanged();

            super.onPostExecute(result);
        }
    }


    public static class CollectBackCover extends AsyncTask {


        boolean failure = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        /**
         * This follows the same flow as the app request, but fills BackImageName and BackImageUrl
         * from each entry's image_name and image_url.
         */
        @SuppressWarnings({"deprecation", "unchecked"})
        protected String doInBackground(String... args) {

            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("", ""));


                JSONObject json = jsonParser.makeHttpRequest(BACK_URL, "POST", params);

                if (json != null) {


                    // With any other code, BackImageUrl keeps its earlier contents, and
                    // onPostExecute merges those again.
                    if (json.getInt(TAG_SUCCESS) == 1) {
                        BackImageUrl.clear();
                        BackImageName.clear();


                        JSONArray jarray = null;
                        jarray = json.getJSONArray("result");

                        for (int i = 0; i < jarray.length(); i++) {

                            JSONObject object = jarray.getJSONObject(i);
                            String Imagename = object.getString("image_name");
                            String Imageurl = object.getString("image_url");

                            BackImageName.add(Imagename);
                            BackImageUrl.add(Imageurl);



                        }



                        return json.getString(TAG_SUCCESS);


                    } else {
                        return json.getString(TAG_MESSAGE);

                    }
                } else {
                    failure = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        // Raw AsyncTask entry point; runs the request and hands null to onPostExecute
        @Override
        protected Object doInBackground(Object... params) {
            doInBackground(new String[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The toast is shown here, on the UI thread, not in doInBackground.
            if (failure) {
                Toast.makeText(mContext, R.string.error_network_problem, 1000).show();
            }
            BackSelectActivity.backadapter.notifyDataSetChanged();
            // This step records the text between "/" and ".png" for every cover already in
            // GllobalItem.BackItem.
            for (int i = 0; i < GllobalItem.BackItem.size(); i++) {
                String nn = SubStringBetween.subStringBetween(GllobalItem.BackItem.get(i), "/", ".png");
                NameArray.add(nn);
            }

            // Add server covers whose names are not listed yet
            for (int d = 0; d < BackImageUrl.size(); d++) {
                String name =SubStringBetween.subStringBetween( BackImageUrl.get(d), "/", ".png");
                // For example, if BackItem holds a path whose name part is "x", a server URL whose
                // name part is also "x" is skipped, while one naming "y" is appended.
                if(!NameArray.contains(name))
                {
                    GllobalItem.BackItem.add(BackImageUrl.get(d));

                }
            }

            super.onPostExecute(result);
        }
    }


    public static class CollectFrontCover extends AsyncTask {


        boolean failure = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        /**
         * This has the same flow as the back-cover request, filling FrontImageName and
         * FrontImageUrl. Unlike the other two tasks, a code other than 1 falls through to return
         * null without reading the message.
         */
        @SuppressWarnings({"deprecation", "unchecked"})
        protected String doInBackground(String... args) {

            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("", ""));


                JSONObject json = jsonParser.makeHttpRequest(FRONT_URL, "POST", params);

                if (json != null) {


                    if (json.getInt(TAG_SUCCESS) == 1) {
                        FrontImageUrl.clear();
                        FrontImageName.clear();


                        JSONArray jarray = null;
                        jarray = json.getJSONArray("result");

                        for (int i = 0; i < jarray.length(); i++) {

                            JSONObject object = jarray.getJSONObject(i);
                            String Imagename = object.getString("image_name");
                            String Imageurl = object.getString("image_url");

                            FrontImageName.add(Imagename);
                            FrontImageUrl.add(Imageurl);


                        }


                        return json.getString(TAG_SUCCESS);


                    }
                } else if (json == null) {
                    failure = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        // Raw AsyncTask entry point; runs the request and hands null to onPostExecute
        @Override
        protected Object doInBackground(Object... params) {
            doInBackground(new String[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The toast is shown here, on the UI thread, not in doInBackground.
            if (failure) {
                Toast.makeText(mContext, R.string.error_network_problem, 1000).show();
            }
            // The adapter is notified even when the request failed, so
            // FrontSelectActivity.frontadapter must exist by then.
            FrontSelectActivity.frontadapter.notifyDataSetChanged();
            // This step gathers the name part of each cover already in GllobalItem.FrontItem, the
            // same way the back-cover task does.
            for (int i = 0; i < GllobalItem.FrontItem.size(); i++) {
                String nn = SubStringBetween.subStringBetween(GllobalItem.FrontItem.get(i), "/", ".png");
                FrontNameArray.add(nn);
            }

            // Add server covers whose names are not listed yet
            for (int d = 0; d < FrontImageUrl.size(); d++) {
                String name = SubStringBetween.subStringBetween(FrontImageUrl.get(d), "/", ".png");
                // Only server covers whose name part is not among the listed names are appended to
                // GllobalItem.FrontItem.
                if (!FrontNameArray.contains(name)) {
                    GllobalItem.FrontItem.add(FrontImageUrl.get(d));

                }
            }

            super.onPostExecute(result);
        }
    }
}
