/*
 * Lets the user choose one album from the name, cover, count and id lists that PhotoPickerFragment
 * already holds, downloads that album's photo feed and shows its image URLs in a checkable grid.
 * Choosing an album in the spinner clears the shared selection and imageUrls, then runs GetPhotos,
 * whose onPostExecute hands imageUrls to a Google_Adapter; the adapter's toggles fill
 * Utilities.SelectGPPhotos. The DONE button copies those URLs into GllobalItem.PhotoPickerSelect
 * without duplicates and opens DynamicGridView. getBitmapFromURL and SaveImageSeries are
 * standalone helpers for downloading a bitmap and writing it as a JPEG.
 */
package com.dalrolor.google;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.adapter.JSONparser;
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
import java.util.List;

import me.iwf.photopicker.fragment.PhotoPickerFragment;

import net.pocketmagic.android.DynamicGridView.DynamicGridView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fendevex.click.video.maker.GllobalItem;
import fendevex.click.video.maker.R;

/**
 * Picks an album from the lists held in PhotoPickerFragment, loads its photo URLs into
 * imageUrls, and on DONE merges the checked URLs into GllobalItem.PhotoPickerSelect.
 */
public class GooglePhotoActivity extends Activity {
	JSONparser jsonParser = new JSONparser();
	Spinner spinnerFbAlbums;
	GridView gridViewPhoto;

	String albumUrl;

	Button imgicon;
	TextView btn_get_selected;
	/**
	 * Static and shared: Google_Adapter keeps a reference to this same list and GetPhotos appends
	 * to it, so it is cleared before each album load rather than replaced.
	 */
	public static ArrayList<String> imageUrls = new ArrayList<>();

	Google_Adapter photoAdapter;

	ProgressBar progressBar1;
	int count;
	int GetPercentage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook_album);

		spinnerFbAlbums = (Spinner) findViewById(R.id.spinnerFbAlbums);
		gridViewPhoto = (GridView) findViewById(R.id.gridView1);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		btn_get_selected = (TextView) findViewById(R.id.btn_get_selected);
		imgicon = (Button) findViewById(R.id.imgicon);
		imgicon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View present) {
				onBackPressed();
			}
		});

		// The grid stays hidden behind the progress bar until GetPhotos finishes with a non-null
		// response.
		progressBar1.setVisibility(View.VISIBLE);
		gridViewPhoto.setVisibility(View.GONE);

		// Both the spinner views and the selection listener read the PhotoPickerFragment lists by
		// position, so Photo_AlbumName, Photo_AlbumCover, Photo_AlbumCount and Photo_AlbumId must
		// line up index for index.
		final SpinnerAdapter adapter = new SpinnerAdapter(
				GooglePhotoActivity.this, R.layout.spinner_layout,
				PhotoPickerFragment.Photo_AlbumName,
				PhotoPickerFragment.Photo_AlbumCover,
				PhotoPickerFragment.Photo_AlbumCount) {

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				// Delegates to SpinnerAdapter, so the open drop-down shows cover image and count,
				// while the closed spinner, drawn by getView below, shows only the name.
				View v = super.getDropDownView(position, convertView, parent);
				return v;

			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return getCustomView(position, convertView, parent, false);
			}

			public View getCustomView(int position, View convertView,
					ViewGroup parent, boolean isDropDown) {

				ViewHolder viewHolder;

				// Reuses a recycled row and its ViewHolder when one is passed in, inflating only
				// when none is.
				if (convertView == null) {
					LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
					convertView = inflater.inflate(R.layout.spinner_layout, null);
					viewHolder = new ViewHolder();
					viewHolder.mTextView = (TextView) convertView

							.findViewById(R.id.spinnerTextView);

					viewHolder.mTextViewCount = (TextView) convertView

							.findViewById(R.id.txtCount);

					viewHolder.mCheckedImage = (ImageView) convertView

							.findViewById(R.id.spinnerImages);

					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				viewHolder.mTextView
						.setText(PhotoPickerFragment.Photo_AlbumName
								.get(position));

				viewHolder.mTextView.setTextSize(17);
				viewHolder.mTextView.setTextColor(Color.WHITE);

				// Cover and count are hidden in the collapsed view; only the album name, white at
				// 17sp, is shown.
				viewHolder.mCheckedImage.setVisibility(View.GONE);
				viewHolder.mTextViewCount.setVisibility(View.GONE);
				return convertView;
			}

			
		};

		spinnerFbAlbums.setAdapter(adapter);
		spinnerFbAlbums.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The Photo_AlbumId entry is used directly as the feed URL that GetPhotos
				// requests.
				albumUrl = PhotoPickerFragment.Photo_AlbumId.get(position);
				// Clearing the selection and imageUrls first makes each album start empty; the
				// spinner also reports its initial selection, which triggers the first load.
				Utilities.SelectGPPhotos.clear();
				btn_get_selected.setText("DONE");
				progressBar1.setVisibility(View.VISIBLE);
				gridViewPhoto.setVisibility(View.GONE);
				imageUrls.clear();
				new GetPhotos().execute();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		btn_get_selected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Example: PhotoPickerSelect holds [a] and the selection is [a, b]; a is skipped
				// by contains and only b is appended, giving [a, b] in selection order.
				if (Utilities.SelectGPPhotos.size() > 0) {

					for (int d = 0; d < Utilities.SelectGPPhotos.size(); d++) {
						String photoUrl = Utilities.SelectGPPhotos.get(d);
						if (!GllobalItem.PhotoPickerSelect.contains(photoUrl)) {
							GllobalItem.PhotoPickerSelect.add(photoUrl);
						}
					}

					Intent ii = new Intent(GooglePhotoActivity.this,
							DynamicGridView.class);
					startActivity(ii);
					// Finishing removes this activity, so going back from DynamicGridView does not
					// return here.
					finish();
				} else {
					// With nothing checked the activity stays open and only a toast is shown.
					Toast.makeText(getApplicationContext(),
							R.string.toast_select_atleast_onepic, 1000).show();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Fetches the album feed with alt=json and appends each entry's content.src to imageUrls;
	 * the modal dialog blocks input until onPostExecute.
	 */
	class GetPhotos extends AsyncTask<String, String, String> {

		ProgressDialog dDialog;
		JSONObject json;
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dDialog = new ProgressDialog(GooglePhotoActivity.this);
			dDialog.setMessage("Loading...");
			dDialog.setIndeterminate(true);
			dDialog.setCancelable(false);
			dDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("alt", "json"));
				json = jsonParser.makeHttpRequest(albumUrl, "GET", params);

				try {
					// Expected shape is feed.entry[], each with an id object and a content object
					// whose src is the image URL; a missing key throws, ending the loop at that
					// entry while keeping the URLs already added.
					JSONObject feed = json.getJSONObject("feed");
					JSONArray entries = feed.getJSONArray("entry");
					for (int i = 0; i < entries.length(); i++) {

						JSONObject entry = entries.getJSONObject(i);
						JSONObject IDfield = entry.getJSONObject("id");
						// The id value is read but not kept; a missing $t still throws and stops
						// parsing.
						IDfield.getString("$t");
						JSONObject content = entry.getJSONObject("content");
						String src = content.getString("src");
						imageUrls.add(src);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			// A non-null json means the request returned, even if parsing added few or no URLs; on
			// null the progress bar stays visible and only a retry toast is shown.
			if (json != null) {
				progressBar1.setVisibility(View.GONE);
				gridViewPhoto.setVisibility(View.VISIBLE);
				// The adapter receives the static imageUrls list itself, so the grid shows exactly
				// what doInBackground appended.
				photoAdapter = new Google_Adapter(GooglePhotoActivity.this, imageUrls);

				gridViewPhoto.setAdapter(photoAdapter);

			} else {
				android.widget.Toast.makeText(getApplicationContext(),
						R.string.toast_try_again, 1000).show();
			}
			// Dismissed on both branches so the blocking dialog does not stay up.
			dDialog.dismiss();

		}
	}

	/**
	 * Blocking download that decodes the response body into a Bitmap and returns null on any
	 * IOException; as network I/O it has to run off the main thread.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		Bitmap myBitmap;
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
			myBitmap = null;
		}
		return myBitmap;
	}

	/**
	 * Writes finalBitmap as a JPEG at quality 80 into Google/Images under external storage,
	 * creating the folders if needed; the name is GP_ plus an HH-mm-ss_dd-MM-yyyy timestamp plus
	 * _i, so i = 2 gives GP_<timestamp>_2.jpg.
	 */
	public void SaveImageSeries(Bitmap finalBitmap, int i) {

		String timeStamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy")
				.format(new Date());
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/Google/Images/");
		myDir.mkdirs();
		// i keeps the images of one series saved in the same second apart.
		String fname = String.format("GP_" + timeStamp + "_%d.jpg", i);
		File file = new File(myDir, fname);
		// An existing file of the same name is deleted first so the new JPEG replaces it; write
		// errors are only printed.
		if (file.exists())
			file.delete();
		try (FileOutputStream out = new FileOutputStream(file)) {
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the three views of a collapsed spinner row so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		private TextView mTextView;
		private TextView mTextViewCount;
		private ImageView mCheckedImage;
	}
}
