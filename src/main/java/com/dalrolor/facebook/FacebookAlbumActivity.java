/*
 * Lets the user pick photos from one album of the signed-in account. Choosing an album in the
 * spinner sends a Graph request for its first pageSize photos, which replace the static imageUrls
 * list and get a new Facebook_Adapter on the grid. Scrolling to the grid's end calls loadmore with
 * the stored after cursor; the finish, loading and after fields together keep it from sending the
 * same page twice or asking past the last one. Selections gather in Utilities.SelectFBPhotos
 * through the adapter's toggles, and the done button copies them into
 * GllobalItem.PhotoPickerSelect before opening DynamicGridView. Banner ads load on each resume
 * when Google Play services report success.
 */
package com.dalrolor.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;

import me.iwf.photopicker.fragment.PhotoPickerFragment;

import net.pocketmagic.android.DynamicGridView.DynamicGridView;

import org.json.JSONArray;
import org.json.JSONObject;

import fendevex.click.video.maker.GllobalItem;
import fendevex.click.video.maker.R;

/**
 * Shows the photos of one album chosen from the spinner, loading them in pages of pageSize as the
 * grid is scrolled, and hands the chosen URLs on to the picker list in GllobalItem.
 */
public class FacebookAlbumActivity extends Activity
{

    GridView gridViewPhoto;
    TextView btn_get_selected;
    ProgressBar progressBar1;
    /**
     * Read again from AccessToken.getCurrentAccessToken() before each request, not kept from
     * onCreate.
     */
    AccessToken accessToken;
    // "endofpages" marks that no further page cursor is available
    String albumId, next, after = "endofpages";
    /**
     * Static, so the list outlives this activity; Facebook_Adapter keeps the reference it is
     * given, so the grid reads this same list and sees a new page once the adapter is notified or
     * replaced.
     */
    public static ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Replaced after the first page of each album and after every further page; loadmore's
     * callback calls notifyDataSetChanged on it, so a first album load must have set it before any
     * later page comes back.
     */
    Facebook_Adapter photoAdapter;
    Spinner spinnerFbAlbums;
    /**
     * Item count of the grid when its end was last reached; loadmore uses it to scroll to the
     * first item of the page it has just added.
     */
    int totalItemCount2;
    // loading is set while a next page is on its way, so scrolling asks for no second one
    boolean finish, loading;
    /**
     * Kept as a String because it goes straight into the fields expression and into the limit
     * parameter.
     */
    String pageSize = "18";

    AdView adView;
    private InterstitialAd interstitial;
    /**
     * One request object, shared by the banner load and the interstitial load.
     */
    AdRequest adRequest = new AdRequest.Builder().build();
    Button imgicon;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The fullscreen flag is set before super.onCreate and setContentView
        // so the layout comes up without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_album);

        spinnerFbAlbums = (Spinner) findViewById(R.id.spinnerFbAlbums);

        gridViewPhoto = (GridView) findViewById(R.id.gridView1);

        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        // Tints the indeterminate spinner with the title bar colour; MULTIPLY multiplies the
        // drawable's pixels by that colour.
        progressBar1.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.titlebar), PorterDuff.Mode.MULTIPLY);
        btn_get_selected = (TextView) findViewById(R.id.btn_get_selected);

        adView = (AdView) findViewById(R.id.fb_photo_picker_adView);

        imgicon = (Button) findViewById(R.id.imgicon);

        imgicon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The back icon behaves the same as the system back key.
                onBackPressed();
            }
        });

        // The grid stays hidden behind the progress bar until a selection's callback has photos to
        // show.
        progressBar1.setVisibility(View.VISIBLE);
        gridViewPhoto.setVisibility(View.GONE);


        // Names, covers and counts come from static lists in PhotoPickerFragment; they must hold
        // the same albums in the same order as AlbumsID, because onItemSelected looks the id up by
        // spinner position.
        final SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.spinner_layout, PhotoPickerFragment.AlbumsNAME, PhotoPickerFragment.AlbumsCover, PhotoPickerFragment.AlbumsCount)
        {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                // The drop-down keeps SpinnerAdapter's full row, with cover image and photo count.
                View v = super.getDropDownView(position, convertView, parent);
                return v;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // The closed spinner goes through the override below instead, so only the album
                // name shows there.
                return getCustomView(position, convertView, parent, false);
            }

            public View getCustomView(int position, View convertView, ViewGroup parent, boolean isDropDown)
            {

                // The holder is stored in the row's tag, so a recycled row skips the findViewById
                // calls.
                ViewHolder holder = null;
                if (convertView == null)
                {
                    convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.spinner_layout, null);
                    holder = new ViewHolder();
                    holder.mTextView = (TextView) convertView.findViewById(R.id.spinnerTextView);
                    holder.mTextViewCount = (TextView) convertView.findViewById(R.id.txtCount);
                    holder.mCheckedImage = (ImageView) convertView.findViewById(R.id.spinnerImages);
                    convertView.setTag(holder);
                }
                else
                {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.mTextView.setText(PhotoPickerFragment.AlbumsNAME.get(position));
                holder.mTextView.setTextSize(17);
                holder.mTextView.setTextColor(Color.WHITE);
                // Cover and count are hidden, leaving just the name in white at 17sp.
                holder.mCheckedImage.setVisibility(View.GONE);
                holder.mTextViewCount.setVisibility(View.GONE);
                return convertView;
            }
        };

        spinnerFbAlbums.setAdapter(adapter);

        spinnerFbAlbums.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id)
            {
                // The spinner position indexes straight into AlbumsID, which is why the lists
                // passed to the adapter must line up with it.
                albumId = PhotoPickerFragment.AlbumsID.get(position);
                progressBar1.setVisibility(View.VISIBLE);
                gridViewPhoto.setVisibility(View.GONE);

                accessToken = AccessToken.getCurrentAccessToken();
                GraphRequest request = GraphRequest.newGraphPathRequest(accessToken, albumId, new GraphRequest.Callback()
                {

                    @Override
                    public void onCompleted(GraphResponse response)
                    {

                        // The shared list is emptied first, so the new album replaces the old one
                        // rather than being appended to it.
                        imageUrls.clear();

                        JSONObject json = response.getJSONObject();
                        if (json != null)
                        {
                            try
                            {
                                // This request asks for the album node with a nested photos field,
                                // so the first page sits under photos, not at the top level as in
                                // loadmore.
                                JSONObject photos = json.getJSONObject("photos");
                                JSONArray photoData = photos.getJSONArray("data");

                                for (int i = 0; i < photoData.length(); i++)
                                {
                                    JSONArray att_array = photoData.getJSONObject(i).getJSONArray("images");


                                    String source;

                                    // The index comes from how many renditions the photo has: with
                                    // 6 images the code takes index 6 - 4 = 2, with 4 it takes 0,
                                    // and with 3 or fewer it also takes 0.
                                    int source_int = att_array.length();
                                    int source_img;

                                    // pick a smaller rendition when enough sizes are available
                                    if (source_int <= 3)
                                    {
                                        source_img = 0;

                                    }
                                    else
                                    {
                                        source_img = source_int - 4;

                                    }
                                    source = att_array.getJSONObject(source_img).getString("source");

                                    imageUrls.add(source);
                                }


                                // A response without paging or cursors throws here and goes to the
                                // catch block, which still shows what was read.
                                JSONObject pagging = photos.getJSONObject("paging");
                                JSONObject cursor = pagging.getJSONObject("cursors");

                                // Tests the serialized paging object for the text next; when
                                // found, the after cursor is stored for loadmore, otherwise finish
                                // and the sentinel stop further page requests.
                                if (pagging.toString().contains("next"))
                                {
                                    next = pagging.getString("next");
                                    finish = false;
                                    after = cursor.getString("after");
                                }
                                else
                                {
                                    finish = true;
                                    after = "endofpages";
                                }


                                progressBar1.setVisibility(View.GONE);
                                gridViewPhoto.setVisibility(View.VISIBLE);

                                // A fresh adapter is built over the same list, so the grid is
                                // rebuilt for the newly chosen album.
                                photoAdapter = new Facebook_Adapter(FacebookAlbumActivity.this, imageUrls);
                                gridViewPhoto.setAdapter(null);
                                gridViewPhoto.setAdapter(photoAdapter);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                // An album without photos or paging, such as an empty one, shows
                                // what was read and has no further pages.
                                after = "endofpages";
                                progressBar1.setVisibility(View.GONE);
                                gridViewPhoto.setVisibility(View.VISIBLE);
                                photoAdapter = new Facebook_Adapter(FacebookAlbumActivity.this, imageUrls);
                                gridViewPhoto.setAdapter(photoAdapter);
                            }

                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), R.string.toast_check_internet, 1000).show();
                        }
                    }
                });

                final Bundle parameters = new Bundle();
                // Field expansion returns the album with its first pageSize photos, each with
                // picture and images; with pageSize 18 the value is
                // photos.limit(18){picture,images}.
                parameters.putString("fields", "photos.limit(" + pageSize + "){picture,images}");
                request.setParameters(parameters);
                request.executeAsync();


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });


        // Footer spinner shown under the grid while a further page loads.
        final ProgressBar footerView = (ProgressBar) findViewById(R.id.my_grid_footer_view);
        footerView.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.titlebar), PorterDuff.Mode.MULTIPLY);
        footerView.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.titlebar), PorterDuff.Mode.MULTIPLY);


        gridViewPhoto.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

                // load the next page once the end of the grid is reached
                if (firstVisibleItem + visibleItemCount == totalItemCount)
                {

                    // The sentinel means the current album has no further pages, so nothing is
                    // requested.
                    if (!after.equals("endofpages"))
                    {
                        // loading is set by loadmore as soon as its request is sent, so the
                        // repeated onScroll calls made while the end stays in view send no second
                        // request for the same cursor.
                        if (!finish && !loading)
                        {
                            loadmore(after);
                            footerView.setVisibility(View.VISIBLE);

                        }
                        else
                        {
                            Log.v("OKOFKOFKKFOKFOKKFO", "OOSMOFOFFMFOFMO");
                        }
                    }
                    // Saved on every call that reaches the end, so loadmore later scrolls to where
                    // the new page begins.
                    totalItemCount2 = totalItemCount;

                }
                else
                {
                    // Hides the footer once the grid is scrolled away from its end.
                    if (footerView.getVisibility() != View.GONE)
                    {
                        footerView.setVisibility(View.GONE);
                    }
                }


            }
        });


        btn_get_selected.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // At least one photo must be selected; otherwise a toast asks for one and the
                // screen stays.
                if (Utilities.SelectFBPhotos.size() > 0)
                {
                    for (int d = 0; d < Utilities.SelectFBPhotos.size(); d++)
                    {
                        String photoUrl = Utilities.SelectFBPhotos.get(d);

                        // URLs already in the picker list are skipped, so pressing done again or
                        // choosing from several albums adds no duplicates.
                        if (!GllobalItem.PhotoPickerSelect.contains(photoUrl))
                        {
                            GllobalItem.PhotoPickerSelect.add(photoUrl);

                        }

                    }

                    Intent ii = new Intent(FacebookAlbumActivity.this, DynamicGridView.class);
                    startActivity(ii);
                    // Closing this screen means back from DynamicGridView does not return to it.
                    finish();

                }
                else
                {
                    Toast.makeText(getApplicationContext(), R.string.toast_select_atleast_onepic, 1000).show();
                }

            }
        });

    }


    /**
     * Fetches the page after the given cursor from the album's photos edge and adds its URLs to
     * the shared list, skipping URLs already in it; a page that comes back after another album was
     * chosen is dropped.
     */
    public void loadmore(String afterCursor)
    {
        try
        {
            accessToken = AccessToken.getCurrentAccessToken();
            // Captures the album at send time; the callback compares it with albumId to drop a
            // page for an album the user has since left.
            final String album = albumId;

            // Asks for the photos edge directly, so data and paging sit at the top level of the
            // response.
            GraphRequest request = GraphRequest.newGraphPathRequest(accessToken, albumId + "/photos", new GraphRequest.Callback()
            {

                @Override
                public void onCompleted(GraphResponse response)
                {
                    // Cleared first, even for a dropped or failed page, so a later scroll can
                    // request again.
                    loading = false;
                    if (!album.equals(albumId))
                    {
                        return;
                    }
                    JSONObject json = response.getJSONObject();
                    if (json != null)
                    {
                        try
                        {
                            // A missing data array throws to the catch block; the adapter below is
                            // still rebuilt with the list as it stands.
                            JSONArray photoData = json.getJSONArray("data");

                            for (int i = 0; i < photoData.length(); i++)
                            {
                                JSONArray att_array = photoData.getJSONObject(i).getJSONArray("images");

                                String source;
                                int source_int = att_array.length();
                                int source_img;

                                // Same rendition rule as the first page: index length - 4 from
                                // four images up, otherwise 0.
                                if (source_int <= 3)
                                {
                                    source_img = 0;

                                }
                                else
                                {
                                    source_img = source_int - 4;

                                }
                                source = att_array.getJSONObject(source_img).getString("source");

                                // URLs already in the list are skipped, so a page that overlaps
                                // earlier ones adds no photo twice.
                                if (!imageUrls.contains(source))
                                {
                                    imageUrls.add(source);
                                }

                            }

                            JSONObject pagging = json.getJSONObject("paging");
                            JSONObject cursor = pagging.getJSONObject("cursors");

                            // Same test as for the first page: a next link keeps the new cursor,
                            // its absence sets finish and the sentinel.
                            if (pagging.toString().contains("next"))
                            {
                                next = pagging.getString("next");
                                finish = false;
                                after = cursor.getString("after");
                            }
                            else
                            {
                                finish = true;
                                after = "endofpages";

                            }

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        photoAdapter.notifyDataSetChanged();
                        // Setting a new adapter puts the grid back at its top, so setSelection
                        // then moves to totalItemCount2, the first item of the page just added;
                        // with 18 photos already loaded the grid lands on position 18.
                        photoAdapter = new Facebook_Adapter(FacebookAlbumActivity.this, imageUrls);
                        gridViewPhoto.setAdapter(photoAdapter);
                        gridViewPhoto.setSelection(totalItemCount2);
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), R.string.toast_check_internet, 1000).show();
                    }
                }
            });

            final Bundle parameters = new Bundle();
            // pretty=0 asks for compact JSON; limit and after select the next pageSize photos that
            // follow the cursor.
            parameters.putString("pretty", "0");
            parameters.putString("fields", "picture,images");
            parameters.putString("limit", pageSize);
            parameters.putString("after", afterCursor);
            request.setParameters(parameters);
            request.executeAsync();
            // Set only once the request has been sent; an exception before this leaves loading
            // false, so a later scroll can try again.
            loading = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Banner ads load only when Google Play services report SUCCESS; any other status skips
        // them for this resume.
        int response = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (response == ConnectionResult.SUCCESS)
        {
            ads();
        }


    }

    public void ads()
    {
        // The banner is made visible only after an ad has loaded.
        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);

    }


    /**
     * Builds and loads an interstitial, and its listener shows it as soon as it has loaded.
     */
    public void interstitial()
    {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new com.google.android.gms.ads.AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                displayInterstitial();
            }
        });

    }

    public void displayInterstitial()
    {
        // show is called only when an ad has loaded.
        if (interstitial.isLoaded())
        {
            interstitial.show();
        }
    }


    /**
     * Loader that shows a progress dialog while it requests the album's photos in one request with
     * no paging, filling imageUrls with each photo's picture URL instead of an images rendition.
     */
    class GetPhotos extends AsyncTask<String, String, String>
    {

        ProgressDialog dDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            dDialog = new ProgressDialog(FacebookAlbumActivity.this);
            dDialog.setMessage("Loading...");
            dDialog.setIndeterminate(true);
            dDialog.show();

        }


        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                GraphRequest request = GraphRequest.newGraphPathRequest(accessToken, albumId, new GraphRequest.Callback()
                {

                    @Override
                    public void onCompleted(GraphResponse response)
                    {

                        // Empties the shared list before the new photos are added, as the
                        // spinner's load does.
                        imageUrls.clear();
                        JSONObject jsonObject = response.getJSONObject();
                        try
                        {

                            JSONObject photos = jsonObject.getJSONObject("photos");
                            JSONArray photoData = photos.getJSONArray("data");

                            for (int i = 0; i < photoData.length(); i++)
                            {
                                String source = photoData.getJSONObject(i).getString("picture");

                                // Only picture URLs containing .jpg are kept.
                                if (source.contains(".jpg"))
                                {
                                    imageUrls.add(source);
                                }


                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

                final Bundle parameters = new Bundle();
                // No limit is given here, so the request has no pageSize and sets no after cursor.
                parameters.putString("fields", "photos{picture,images}");
                request.setParameters(parameters);
                request.executeAsync();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }


        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // Builds the grid adapter over the shared list when the background step returns.
            photoAdapter = new Facebook_Adapter(FacebookAlbumActivity.this, imageUrls);
            gridViewPhoto.setAdapter(photoAdapter);


            dDialog.dismiss();

        }
    }

    /**
     * Holds the three views of a spinner row so the closed-spinner override can reuse a row
     * through its tag.
     */
    private class ViewHolder
    {
        private ImageView mCheckedImage;
        private TextView mTextView, mTextViewCount;
    }
}
