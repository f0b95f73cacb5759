/*
 * Shows a login screen for one of three photo sources, chosen by GllobalItem.activity (2, 3 or 4);
 * a tap checks connectivity and then starts that source's flow. On the Facebook path,
 * onClickFacebook registers a login callback whose Graph request fills newObject. The GetAlbums
 * task then parses newObject into the static album lists of PhotoPickerFragment and opens
 * FacebookAlbumActivity. The Instagram path hands login to InstagramApp and its listener, which
 * opens InstagramPhotoActivity. The Google path takes a user name from the first Google account on
 * the device, and GooglePhotos fetches that user's album feed into PhotoPickerFragment's Photo_
 * lists before opening GooglePhotoActivity.
 */
package com.dalrolor.external.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dina.oauth.instagram.InstagramApp;

import com.dalrolor.adapter.ConnectionDetector;
import com.dalrolor.facebook.FacebookAlbumActivity;
import com.dalrolor.google.GooglePhotoActivity;
import com.dalrolor.adapter.JSONparser;
import com.dalrolor.instagram.ApplicationData;
import com.dalrolor.instagram.InstagramPhotoActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import me.iwf.photopicker.fragment.PhotoPickerFragment;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fendevex.click.video.maker.GllobalItem;
import fendevex.click.video.maker.R;

public class CloudbaseLoginActivity extends AppCompatActivity {

    public static final String EXPIRES="expires_in";
    public static final String KEY="facebook-credentials";
    public static final String TOKEN="access_token";

    public static String  APP_ID= "YOUR_FACEBOOK_APP_ID";

    private InstagramApp mApp;
    /**
     * Copy of GllobalItem.activity taken in onCreate: 2, 3 and 4 pick the Facebook, Instagram and
     * Google screens. Any other value leaves the texts and the click listener unset, so a tap on
     * llview does nothing.
     */
    int act;
    TextView title_text,textview1,textview2;
    CallbackManager callbackManager;
    String username;
    /**
     * Album feed address built in onClickGoogle from username and read by GooglePhotos on its
     * background thread, so it must be set before that task is executed.
     */
    String URL ;
    JSONparser jsonParser = new JSONparser();
    /**
     * Set by the login callback on cancel or error and cleared when a Graph response arrives. On a
     * later tap with an existing token, either flag being true sends the user to login again
     * instead of opening the albums.
     */
    boolean fbCancel, fbError;
    /**
     * Graph response body for me/ with the albums field. GetAlbums parses it, and when it is null
     * GetAlbums shows the connectivity toast instead.
     */
    JSONObject newObject;
    AccessToken accessToken;
    LinearLayout llview;

   private InterstitialAd interstitial;
   /**
    * Built once per activity and reused by both the banner in ads and the interstitial.
    */
   AdRequest adRequest = new AdRequest.Builder().build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is applied to the window before super.onCreate and setContentView
        // build the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The Facebook application id is taken from PhotoPickerFragment.APP_ID, not from this
        // class's APP_ID field.
        FacebookSdk.setApplicationId(PhotoPickerFragment.APP_ID);
        setContentView(R.layout.activity_cloudlogin);

        title_text= (TextView)findViewById(R.id.title_text);
        textview1= (TextView)findViewById(R.id.textView1);
        textview2= (TextView)findViewById(R.id.textView2);
        llview=(LinearLayout)findViewById(R.id.llview);

        // Each branch below fills the same three text views with that source's strings and
        // installs a click listener that checks connectivity before calling the source's onClick
        // method.
        act=GllobalItem.activity;
        if (act ==2) {

            title_text.setText(R.string.title_facebook_login);
            textview1.setText(R.string.title_facebook_login);
            textview2.setText(R.string.message_facebook_login);
            llview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                    Boolean isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        onClickFacebook();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.toast_check_internet, 1000).show();
                    }
                }
            });
        }
        else if(act==3){

            title_text.setText(R.string.title_instagram_login);
            textview1.setText(R.string.title_instagram_login);
            textview2.setText(R.string.message_instagram_login);
            llview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                    Boolean isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        onClickInstagram();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.toast_check_internet, 1000).show();
                    }
                }
            });
        }
        else if (act==4){

            title_text.setText(R.string.title_google_login);
            textview1.setText(R.string.title_google_login);
            textview2.setText(R.string.message_google_login);
            llview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                    Boolean isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        onClickGoogle();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.toast_check_internet, 1000).show();
                    }
                }
            });
        }
    }

    /**
     * Registers the login callback, then branches on the SDK's current access token. With no token
     * it starts login asking for user_photos. With a token and no earlier cancel or error it opens
     * the album screen, fetching albums first when the shared list is empty. Otherwise it asks for
     * login again. Each tap creates a fresh CallbackManager and registers the callback on it anew.
     */
    public void onClickFacebook(){
        Collection<String> c = new ArrayList<>();
        c.add("user_photos");
        // The Collection is cast back to the ArrayList it was built as; it holds the single
        // permission user_photos passed to login.
        List<String> myList= (ArrayList)c;
        // The SDK is initialised here, before CallbackManager and LoginManager are used below.
        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(
                callbackManager, new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        System.out.println("Facebook Success");
                        // The token is read from the SDK's current token rather than from
                        // loginResult, and the Graph request below is made with it.
                        accessToken = AccessToken.getCurrentAccessToken();
                        System.out.println("Facebook accessToken======" + accessToken);
                        GraphRequest newRequest = GraphRequest.newGraphPathRequest(accessToken,
                                "me/",
                                new GraphRequest.Callback() {
                                    @Override
                                    public void onCompleted(GraphResponse response) {

                                        // A response arrived, so both flags are cleared. GetAlbums
                                        // then parses newObject off the UI thread.
                                        fbCancel = false;
                                        fbError = false;
                                        newObject = response.getJSONObject();
                                        new GetAlbums().execute();
                                    }
                                });
                        Bundle newParameters = new Bundle();
                        // One request fetches at most 100 albums, each with its name, id, cover
                        // picture and photo count. The parse in GetAlbums expects exactly these
                        // fields.
                        newParameters.putString("fields", "albums.limit(100){name,id,picture,count}");
                        newRequest.setParameters(newParameters);
                        newRequest.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        System.out.println("Facebook cancle");
                        fbCancel = true;
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        FacebookSdk.clearLoggingBehaviors();
                        LoginManager.getInstance().logOut();
                        fbError = true;
                        System.out.println("Facebook login Error");
                    }
                });


        // Re-read on every tap, so a token the SDK kept from an earlier login skips the login
        // dialog and goes straight to the album branch.
        accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken == null) {
            LoginManager.getInstance().logInWithReadPermissions(this, myList);
            System.out.println("Access Token--" + accessToken);
        }
        else {
            if (fbCancel == false && fbError == false) {

                // The album lists are static fields of PhotoPickerFragment. Albums fetched on an
                // earlier visit are therefore reused, and only an empty list triggers a new Graph
                // request.
                if (PhotoPickerFragment.AlbumsNAME.size() < 1) {
                    // The albums are fetched asynchronously, but the album activity below is
                    // started straight away. GetAlbums then starts a second
                    // FacebookAlbumActivity when it finishes.
                    GraphRequest newRequest = GraphRequest.newGraphPathRequest(accessToken,
                            "me/",
                            new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse response) {
                                    fbCancel = false;
                                    fbError = false;
                                    newObject = response.getJSONObject();
                                    new GetAlbums().execute();
                                }

                            });

                    Bundle newParameters = new Bundle();
                    newParameters.putString("fields", "albums.limit(100){name,id,picture,count}");
                    newRequest.setParameters(newParameters);
                    newRequest.executeAsync();

                    Intent ii=new Intent(CloudbaseLoginActivity.this, FacebookAlbumActivity.class);
                    startActivity(ii);
                }
                else if (PhotoPickerFragment.AlbumsNAME.size() > 0){
                    Intent ii=new Intent(CloudbaseLoginActivity.this, FacebookAlbumActivity.class);
                    startActivity(ii);
                }
            }else{
                // Reached when an earlier login attempt in this activity was cancelled or failed.
                LoginManager.getInstance().logInWithReadPermissions(this, myList);
            }
        }
    }

    /**
     * Turns the Graph response in newObject into four parallel lists in PhotoPickerFragment:
     * names, ids, cover URLs and photo counts, all indexed alike. It opens FacebookAlbumActivity
     * when done. The lists are cleared on the UI thread before the background parse refills them.
     */
    class GetAlbums extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // All four lists are cleared together so that their indexes line up. The loop below
            // reads all four values of an album before adding any of them, so an album with a
            // missing field adds nothing.
            PhotoPickerFragment.AlbumsNAME.clear();
            PhotoPickerFragment.AlbumsID.clear();
            PhotoPickerFragment.AlbumsCover.clear();
            PhotoPickerFragment.AlbumsCount.clear();


            dDialog = new ProgressDialog(CloudbaseLoginActivity.this);
            dDialog.setMessage("Loading...");
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses the
            // dialog.
            dDialog.setCancelable(false);
            dDialog.setIndeterminate(true);
            dDialog.show();
        }
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        ProgressDialog dDialog;

        @Override
        protected String doInBackground(String... params) {

                // Expected shape: {albums:{data:[{name, id, count, picture:{data:{url}}}]}}. Each
                // entry of data becomes one index in every list; for example, three entries give
                // lists of size 3.
                if (newObject !=null){
                    try {
                        JSONObject dataObject = newObject.getJSONObject("albums");
                        JSONArray dataArray = dataObject.getJSONArray("data");

                        // These arrays only stage each value before it is copied into the shared
                        // lists, which hold the result.
                        String[] name = new String[dataArray.length()];
                        String[] id = new String[dataArray.length()];
                        String[] pic_name=new String[dataArray.length()];
                        String[] pic_count=new String[dataArray.length()];

                        for (int d = 0; d < dataArray.length(); d++) {
                            JSONObject json_data = dataArray.getJSONObject(d);
                            String Aname = json_data.getString("name");
                            String Aid = json_data.getString("id");
                            String Count=json_data.getString("count");

                            JSONObject json_data2 = json_data.getJSONObject("picture");
                            JSONObject json_data3 = json_data2.getJSONObject("data");
                            String Url_name = json_data3.getString("url");

                            pic_name[d]= Url_name;
                            name[d] = Aname;
                            id[d] = Aid;
                            pic_count[d]=Count;
                            PhotoPickerFragment.AlbumsNAME.add(name[d]);
                            PhotoPickerFragment.AlbumsID.add(id[d]);
                            PhotoPickerFragment.AlbumsCover.add(pic_name[d]);
                            PhotoPickerFragment.AlbumsCount.add(pic_count[d]);

                        }

                    } catch (JSONException e) {
                        // A missing field stops the loop at that album. Albums already added stay
                        // in the lists, and onPostExecute still opens the album screen.
                        e.printStackTrace();
                    }
                }else {
                    // toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), R.string.toast_check_internet, 1000).show();
                        }
                    });
                }
            // The result carries nothing; onPostExecute only passes it on to super.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dDialog.dismiss();



            // Opened whatever the parse produced, including empty lists when newObject was null.
            Intent ii=new Intent(getApplicationContext(), FacebookAlbumActivity.class);
            startActivity(ii);

        }

    }

    /**
     * Builds a new InstagramApp from ApplicationData's client settings on each tap. When
     * hasAccessToken() reports a token, it goes straight to InstagramPhotoActivity. Otherwise
     * authorize() starts the OAuth flow, whose outcome reaches listener.
     */
    public void onClickInstagram() {
        mApp = new InstagramApp(this, ApplicationData.CLIENT_ID,
                ApplicationData.CLIENT_SECRET, ApplicationData.CALLBACK_URL);
        mApp.setListener(listener);
        if (mApp.hasAccessToken()){
            Intent ii=new Intent(CloudbaseLoginActivity.this, InstagramPhotoActivity.class);
            startActivity(ii);

        }else {
            mApp.authorize();
        }


    }
    /**
     * Receives the outcome of authorize(). On success it shows a toast and opens the photo screen;
     * on failure it shows the error text it was given.
     */
    InstagramApp.OAuthAuthenticationListener listener = new InstagramApp.OAuthAuthenticationListener() {
        @Override
        public void onSuccess() {
            showToast(R.string.toast_login_success);
            Intent ii=new Intent(getApplicationContext(),InstagramPhotoActivity.class);
            startActivity(ii);
        }

        @Override
        public void onFail(String error) {
            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
        }
    };

    private void showToast(int message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * URL is built before the check, so a null username would make it end in the text null. In
     * that case the sign-in toast runs and GooglePhotos is not started, so that URL is never
     * requested. An empty username takes the same toast branch.
     */
    public void onClickGoogle(){

        username = getUsername();
        URL="https://picasaweb.google.com/data/feed/api/user/"+username;
        if (username != null && !username.matches("")){
            new GooglePhotos().execute();
        }else{
            showToast(R.string.toast_sign_in_first_playstore);
        }
    }
    /**
     * Reads the first account of type com.google and returns the part before the first @; for
     * example, a.b@host gives a.b. It returns null when there is no such account, or when split
     * leaves a single part, as for abc or abc@ (the trailing empty part is dropped).
     */
    public String getUsername() {

        AccountManager manager = AccountManager.get(this);
        Account[] accounts = manager.getAccountsByType("com.google");
        List<String> possibleEmails = new LinkedList<>();
        for (Account account : accounts) {
            possibleEmails.add(account.name);
        }
        if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
            String[] parts = possibleEmails.get(0).split("@");
            if (parts.length > 1)
                return parts[0] ;
        }
        return null;

    }

    /**
     * Fetches the album feed at URL as JSON and fills four Photo_ lists in PhotoPickerFragment,
     * one index per feed entry. onPostExecute opens GooglePhotoActivity only when the request
     * returned JSON and at least one album name was added.
     */
    class GooglePhotos extends AsyncTask<String , String, String> {
         ProgressDialog pDialog;
         /**
          * Kept as a field so that onPostExecute can tell a failed request (null) from a feed with
          * no albums.
          */
         JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Cleared on the UI thread before the background task refills them, so the lists never
            // mix albums from two fetches.
            PhotoPickerFragment.Photo_AlbumName.clear();
            PhotoPickerFragment.Photo_AlbumId.clear();
            PhotoPickerFragment.Photo_AlbumCover.clear();
            PhotoPickerFragment.Photo_AlbumCount.clear();

            pDialog = new ProgressDialog(CloudbaseLoginActivity.this);
            pDialog.setMessage("Loading Photos...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected String doInBackground(String... arg0) {

            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("alt", "json"));
                 // The alt=json parameter asks the feed for its JSON form. A null result makes the
                 // next getJSONObject call throw, and the outer catch handles that.
                 json = jsonParser.makeHttpRequest(URL, "GET", params);
                try {
                    JSONObject feed = json.getJSONObject("feed");
                    JSONArray entries = feed.getJSONArray("entry");
                    for (int i = 0; i < entries.length(); i++) {
                        JSONObject entry = entries.getJSONObject(i);

                        // The id is read but not stored. An entry without an id therefore still
                        // stops the loop at that point.
                        JSONObject idname = entry.getJSONObject("id");
                        idname.getString("$t");

                        // Feed values sit under $t keys; for example, gphoto$numphotos {$t: "12"}
                        // gives the count string 12.
                        JSONObject count = entry.getJSONObject("gphoto$numphotos");
                        String photoCount = count.getString("$t");
                        PhotoPickerFragment.Photo_AlbumCount.add(photoCount);

                        JSONObject title = entry.getJSONObject("title");
                        String albumName = title.getString("$t");
                        PhotoPickerFragment.Photo_AlbumName.add(albumName);

                        JSONArray link = entry.getJSONArray("link");

                        // One album id is added per album: the first link whose rel contains the
                        // feed schema, or null when none does, so Photo_AlbumId stays in step with
                        // the other lists.
                        String albumFeedUrl = null;
                        for (int d = 0; d < link.length(); d++) {
                            JSONObject linkobj = link.getJSONObject(d);
                            String rel = linkobj.getString("rel");
                            if (rel.contains("http://schemas.google.com/g/2005#feed")) {
                                String href = linkobj.getString("href");
                                // The ?alt=json suffix is stripped from the feed link, and the
                                // rest is stored as the album's id for later requests.
                                albumFeedUrl = CloudbaseLoginActivity.removeWords(href, "?alt=json");
                                break;
                            }
                        }
                        PhotoPickerFragment.Photo_AlbumId.add(albumFeedUrl);
                        JSONObject media = entry.getJSONObject("media$group");
                        JSONArray mediaThumb = media.getJSONArray("media$thumbnail");
                        // Only the first thumbnail is used; an album without one gets a null
                        // cover, so the lists stay in step.
                        JSONObject thumb = mediaThumb.optJSONObject(0);
                        String thumbfile = thumb == null ? null : thumb.getString("url");
                        PhotoPickerFragment.Photo_AlbumCover.add(thumbfile);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Any other failure, including a null json, lands here. The lists keep whatever
                // was added before the failure.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // A null json gives the try-again toast. A response with no album names gives the
            // no-photo toast instead of opening an empty screen.
            if(json != null){
                if (PhotoPickerFragment.Photo_AlbumName.size() > 0) {
                    Intent ii = new Intent(getApplicationContext(), GooglePhotoActivity.class);
                    startActivity(ii);
                } else {
                    showToast(R.string.toast_there_no_photo);
                }
            }else {
                showToast(R.string.toast_try_again);
            }

        }
    }

    /**
     * Uses a literal (non-regex) replace of every occurrence, not only a trailing one; for
     * example, removeWords("a?alt=json", "?alt=json") gives "a".
     */
    public static String removeWords(String word,String remove) {
        return word.replace(remove, "");
    }

    /**
     * The banner is requested on every resume, but only when Google Play services report SUCCESS.
     * Any other status leaves the ad view as the layout set it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int status= GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if(status==ConnectionResult.SUCCESS){
            ads();
        }
    }

    /**
     * The ad view is made visible only after an ad loads, so a failed load leaves it in its layout
     * state.
     */
    public void ads(){
        final AdView adView =(AdView)findViewById(R.id.cloud_login_adView);
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);

    }

    /**
     * Each call builds a new InterstitialAd, replaces the field with it and shows the ad through
     * displayInterstitial once it loads.
     */
    public void interstitial(){
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });

    }
    /**
     * The isLoaded check keeps show() from being called before the ad has finished loading.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
