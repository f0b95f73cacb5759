/*
 * Shows the signed-in user's recent Instagram photos in a grid, twenty per request, and fetches
 * more when the user scrolls to the end. GetPhotos fills the static imageUrls list with the first
 * page and reads next_id from its pagination. The scroll listener then starts GetNextPage. Its
 * background step, loadmore, fetches the page before next_id into pageUrls, and its UI-thread step
 * appends that page and rebuilds the adapter. Picks made in the grid are kept in
 * Utilities.SelectINSTAPhotos, and the done button copies them into GllobalItem.PhotoPickerSelect
 * before opening DynamicGridView. URLs containing ".mp4" are skipped throughout.
 */
package com.dalrolor.instagram;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dina.oauth.instagram.InstagramApp;

import com.dalrolor.facebook.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.pocketmagic.android.DynamicGridView.DynamicGridView;

import org.json.JSONArray;
import org.json.JSONObject;

import fendevex.click.video.maker.GllobalItem;
import fendevex.click.video.maker.R;

public class InstagramPhotoActivity extends Activity {
	/**
	 * Static, so it outlives this activity. The adapter holds this same list object, so what is
	 * appended here shows in the grid once a new adapter is set.
	 */
	public static ArrayList<String> imageUrls = new ArrayList<String>();
	public static final String TAG_DATA = "data";
	public static final String TAG_PAGINATION = "pagination";
	public static final String TAG_IMAGES = "images";
	public static final String TAG_URL = "url";
	/**
	 * Picks which size entry inside each item's images object supplies the URL.
	 */
	public String TAG_STANDARD_RESOLUTION = "standard_resolution";

	String next,after;

	TextView btn_get_selected;
	GridView gridViewPhoto;
	ProgressBar progressBar1;
	Spinner spinnerFbAlbums;
	Instagram_Adapter photoAdapter;
	Button imgicon;
 
	boolean loadingPage, nextPage;
	int pageCount = 1;
 
	InstagramApp mApp;
	/**
	 * Set by loadmore when the last page has come. After that the scroll listener starts no more
	 * page loads.
	 */
	boolean finish;
	String CLIckID;
	int count, totalItemCount2;
	// "HELLO" marks that no further page is known
	String next_id = "HELLO";
	View footer;
	// The page loadmore reads on the worker thread; GetNextPage adds it to the grid's list.
	ArrayList<String> pageUrls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fullscreen is set on the window before the layout is inflated.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook_album);
		gridViewPhoto = (GridView) findViewById(R.id.gridView1);
		btn_get_selected = (TextView) findViewById(R.id.btn_get_selected);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		spinnerFbAlbums = (Spinner) findViewById(R.id.spinnerFbAlbums);
		// This screen reuses the album layout, and the album spinner in it is hidden here.
		spinnerFbAlbums.setVisibility(View.GONE);
		progressBar1.setVisibility(View.GONE);
		gridViewPhoto.setVisibility(View.VISIBLE);
		imgicon = (Button)findViewById(R.id.imgicon);
		
		// The static list still holds the previous visit's photos, so without this clear they
		// would show again ahead of the new ones.
		imageUrls.clear();
		// mApp supplies the user id and access token that both request URLs are built from.
		mApp = new InstagramApp(InstagramPhotoActivity.this,ApplicationData.CLIENT_ID,ApplicationData.CLIENT_SECRET, ApplicationData.CALLBACK_URL);
		
		imgicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		new GetPhotos().execute();
		
		btn_get_selected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Copies only URLs not already in PhotoPickerSelect. For example, if that list
				// holds A and the selection is A and B, only B is added.
				if(Utilities.SelectINSTAPhotos.size() > 0){
					for(int m=0;m<Utilities.SelectINSTAPhotos.size();m++){
						String photoUrl=Utilities.SelectINSTAPhotos.get(m);
						if(GllobalItem.PhotoPickerSelect.contains(photoUrl)){
						}
						else{
							GllobalItem.PhotoPickerSelect.add(photoUrl);
						}
					}
					Intent ii=new Intent(InstagramPhotoActivity.this,DynamicGridView.class);
					startActivity(ii);
					// Closing this screen means going back from DynamicGridView does not return
					// here.
					finish();
				}
				else{
					Toast.makeText(getApplicationContext(),
							R.string.toast_select_atleast_onepic,
							1000).show();
				}
			}
		});
		
		final ProgressBar footerView = (ProgressBar) findViewById(R.id.my_grid_footer_view);
		footerView.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.MULTIPLY);
		footerView.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.MULTIPLY);

		gridViewPhoto.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// True when the last item is on screen. For example, with first visible 15,
				// visible 5 and total 20, 15 + 5 = 20. It is also true when every item fits on
				// screen at once.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {

					if(!next_id.equals("HELLO")){
						if (finish==false) {
								if (loadingPage == false) {
									// loadingPage stays set until the page is in, so scroll events during a
									// load start no second one.
									loadingPage = true;
									new GetNextPage().execute();
									footerView.setVisibility(View.VISIBLE);
								}
							}
							else {
								Log.v("OKOFKOFKKFOKFOKKFO", "OOSMOFOFFMFOFMO");
							}
					}
					// Saved so GetNextPage can scroll back to this point after it swaps in a new
					// adapter.
					totalItemCount2 = totalItemCount;
				} else {
					if (footerView.getVisibility() != View.GONE) {
						footerView.setVisibility(View.GONE);
					}
				}
			}
		});
		
	}


	/**
	 * Loads the first page behind a progress dialog that cannot be cancelled.
	 */
	class GetPhotos extends AsyncTask<String, String, String> {
		 ProgressDialog dDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dDialog = new ProgressDialog(InstagramPhotoActivity.this);
            dDialog.setMessage("Loading...");
            dDialog.setCancelable(false);
            dDialog.setIndeterminate(true);
            dDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The first request has no max_id, so it returns the newest twenty items.
				String urlString = "https://api.instagram.com/v1/users/"+mApp.getId()+"/media/recent/?count=20&access_token="+mApp.getToken();
				JSONParser jsonParser2 = new JSONParser();
				JSONObject jsonObject = jsonParser2.getJSONFromUrlByGet(urlString);
				
				JSONObject pagination = jsonObject.getJSONObject(TAG_PAGINATION);
				// A pagination without next_max_id leaves next_id at its end marker, so scrolling
				// never starts a second page.
				if (pagination.toString().contains("next_max_id")) {
					next_id = pagination.getString("next_max_id");				
				}
			
				JSONArray jsonarray = jsonObject.getJSONArray(TAG_DATA);
				for (int data_i = 0; data_i < jsonarray.length(); data_i++) {
					JSONObject dataS = jsonarray.getJSONObject(data_i);
					JSONObject images_obj = dataS.getJSONObject(TAG_IMAGES);
					
					String str_url = images_obj.getJSONObject(TAG_STANDARD_RESOLUTION).getString(TAG_URL);
					if(!str_url.contains(".mp4")){
						imageUrls.add(str_url);
					}
				}
			} catch (Exception E) {
				E.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread, where the adapter may be set safely.
			photoAdapter = new Instagram_Adapter(InstagramPhotoActivity.this, imageUrls);
			gridViewPhoto.setAdapter(photoAdapter);
			dDialog.dismiss();
		}
	}

	/**
	 * Runs on a worker thread through GetNextPage and fetches the page before nextid into pageUrls.
	 * When pagination has no next_max_id it sets the end marker and finish, so the scroll listener
	 * stops asking for pages.
	 */
	public void loadmore(String nextid) {
		try {
			// max_id asks for the twenty items older than the id taken from the previous page's
			// pagination.
			String urlString2 = "https://api.instagram.com/v1/users/"+mApp.getId()+"/media/recent/?max_id="+nextid+"&count=20&access_token="+mApp.getToken();
			JSONParser jsonParser = new JSONParser();
			JSONObject jsonObject2 = jsonParser.getJSONFromUrlByGet(urlString2);
			
			JSONObject pagination = jsonObject2.getJSONObject(TAG_PAGINATION);
			if (pagination.toString().contains("next_max_id")) {
				next_id =pagination.getString("next_max_id");
			}
			else{
				next_id = "HELLO";
				finish = true;
			}
			
			JSONArray jsonarray = jsonObject2.getJSONArray(TAG_DATA);
			for (int data_i = 0; data_i < jsonarray.length(); data_i++) {
				JSONObject dataS = jsonarray.getJSONObject(data_i);
				JSONObject images_obj = dataS.getJSONObject(TAG_IMAGES);
				
				String str_url = images_obj.getJSONObject(TAG_STANDARD_RESOLUTION).getString(TAG_URL);
				// Pages can repeat items, so a URL already in the list or this page is never
				// added twice.
				if(imageUrls.contains(str_url) || pageUrls.contains(str_url)){
				}
				else{
					if (!str_url.contains(".mp4")) {
						pageUrls.add(str_url);
					}
				}
			}
			
			
		} catch (Exception E) {
			E.printStackTrace();
		}
		return;
	}

	/**
	 * Background wrapper for loadmore; afterwards, on the UI thread, it adds the page to the list,
	 * swaps in a new adapter over it and scrolls back to where the user was.
	 */
	class GetNextPage extends AsyncTask<String, String, String> {
		

		@Override
		protected String doInBackground(String... params) {
			// next_id is read when the task runs, so the value saved by the last page is used.
			loadmore(next_id);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// This is cleared even when loadmore failed. Because a failure leaves next_id and
			// finish as they were, the next scroll to the bottom retries the same page.
			loadingPage = false;
			imageUrls.addAll(pageUrls);
			// Emptied so the next call to loadmore starts its page from nothing.
			pageUrls.clear();

			photoAdapter = new Instagram_Adapter(InstagramPhotoActivity.this,
					imageUrls);
			gridViewPhoto.setAdapter(photoAdapter);
			// Setting a new adapter puts the grid back at its top. Selecting the old count, for
			// example 20 after a first page of 20, brings the first item of the new page into
			// view.
			gridViewPhoto.setSelection(totalItemCount2);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * This is a blocking network read, so it must run off the main thread. It returns null if an
	 * IOException occurs.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		Bitmap myBitmap = null;
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			myBitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
		} catch (IOException e) {
			e.printStackTrace();

		}
		return myBitmap;
	}

	/**
	 * Writes a JPEG at quality 80 under the external storage folder Instagram/Images, naming it
	 * from the current time and i, for example INSTA_<time>_2.jpg.
	 */
	public void SaveImageSeries(Bitmap finalBitmap, int i) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy");
		String currentDateandTime = sdf.format(new Date());

		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/Instagram/Images/");
		myDir.mkdirs();
		// i keeps the images of one series saved in the same second apart.
		String fname = String.format(
				"INSTA_" +currentDateandTime + "_%d.jpg", i);
		File file = new File(myDir, fname);
		// A file with the same name is deleted first, so it is replaced rather than added to.
		if (file.exists())
			file.delete();
		// The stream is closed by try-with-resources even when compress throws.
		try (FileOutputStream out = new FileOutputStream(file)) {
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
