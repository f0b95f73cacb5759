/*
 * Shows a tab of theme pictures and lets the user pick one for the slideshow screen. Tab 0 fetches
 * a category list, and then the theme image URLs for the selected category, from a backend by POST
 * on worker threads. The results are copied into the shared GllobalItem lists on the UI thread and
 * shown through the shared themeadapter. Tapping a theme downloads its PNG into the themes folder
 * behind a progress dialog, stores the local path in GllobalItem.THEMEFRAME and opens
 * SlideShowImageActivity. Tab 1 uses AdapterThemeDownload and passes the tapped DownloadTheme path
 * instead. The static fields and GllobalItem lists are shared by every instance, so the last write
 * wins.
 */
package com.dalrolor.ThemeSelect;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalrolor.adapter.AdapterThemeDownload;
import com.dalrolor.adapter.ConnectionDetector;
import com.dalrolor.adapter.DownloadFile;
import com.dalrolor.adapter.JSONparser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fendevex.click.video.maker.GllobalItem;
import fendevex.click.video.maker.GridViewAdapter2;
import fendevex.click.video.maker.R;
import fendevex.click.video.maker.SlideShowImageActivity;
import fendevex.click.video.maker.SubStringBetween;

public class SuperAwesomeCardFragment extends Fragment implements
		OnRefreshListener {

	/**
	 * Bundle key under which newInstance stores the tab index that onCreate reads back.
	 */
	private static final String ARG_POSITION = "position";
	/**
	 * Category id sent with the theme request; set by the spinner's selection handler and read by
	 * GetThemesFromURL on its worker thread.
	 */
	static String id;
	private int position;
	/**
	 * Target path of the current theme download, built from the tapped row's name; downloadFile
	 * checks this field rather than its File argument to decide whether the theme is already on
	 * disk.
	 */
	String saveImageName;

	/**
	 * Static, so it is replaced on every onCreate and reached by the category task to notify the
	 * grid.
	 */
	public static AdapterThemeCover themeadapter;
	public static ArrayAdapter spinnerArrayAdapter;
	ArrayList<String> offlineCategories = new ArrayList<String>();
	ProgressDialog pdialog;
	ProgressBar pb;
	Dialog dialog;
	int downloadedSize = 0;
	int totalSize = 0;
	TextView cur_val;
	SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Each onCreateView assigns a fresh Spinner here, so this field holds the one from whichever
	 * tab built its view last.
	 */
	public static Spinner spin;
	GridView grid;
	
	private static final String THEME_URL = "http://backend.example/videomaker/api/get_theme";
	private static final String THEME_CATAGORY = "http://backend.example/videomaker/api/get_theme_category";
	/**
	 * One parser shared by both fetch tasks through the static field.
	 */
	static JSONparser jsonParser = new JSONparser();
	private static final String TAG_SUCCESS = "code";
	private static final String TAG_MESSAGE = "message";
	int code;
	/**
	 * Set once categories have been fetched; onRefresh uses it to choose between rebuilding the
	 * activity and just stopping the indicator.
	 */
	boolean categoriesLoaded = false;

	
	/**
	 * Stores the tab index in the arguments bundle so it is restored with the fragment; 0 builds
	 * the online theme list and 1 the downloaded list.
	 */
	public static SuperAwesomeCardFragment newInstance(int position) {
		SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the bundle set by newInstance; a fragment built without arguments has a null
		// bundle here.
		position = getArguments().getInt(ARG_POSITION);
		// Created in onCreate rather than onCreateView, so the same layout object is reused if the
		// view is rebuilt.
		swipeRefreshLayout = new SwipeRefreshLayout(getActivity());
				   
		swipeRefreshLayout
		.setLayoutParams(new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT ));
		// Clearing first keeps repeated onCreate calls from appending duplicate paths, and leaves
		// ThemeItem empty until a fetch refills it.
		GllobalItem.DownloadTheme.clear();
		GllobalItem.ThemeItem.clear();
		listAllThemes("/mnt/sdcard/Video Maker/Themes/");
		// The removed string matches the scanned entry because File drops the trailing separator
		// and joins child names with a single slash, giving exactly this path for the hidden
		// marker file.
		GllobalItem.DownloadTheme.remove("/mnt/sdcard/Video Maker/Themes/.nomedia");
		themeadapter = new AdapterThemeCover(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		FrameLayout fl = new FrameLayout(getActivity());
		fl.setLayoutParams(params);
		
	
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// Converts 8 dp to pixels for the frame margins; at a density of 2.0 this yields 16 px.
		final int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
						.getDisplayMetrics());

		grid=new GridView(getActivity());
		spin=new Spinner(getActivity());
		if (position == 0) {
			params.setMargins(margin, margin, margin, margin);
			
			LinearLayout MAIN=new LinearLayout(getActivity());
			LinearLayout.LayoutParams MAINParams = new LinearLayout.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
			MAIN.setLayoutParams(MAINParams);
			MAIN.setOrientation(LinearLayout.VERTICAL);
			

			LinearLayout ll = new LinearLayout(getActivity());
			// A fixed id lets the BELOW rule built for the RelativeLayout refer to this row.
			ll.setId(123);
			       
			LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
           			          ll.setLayoutParams(parentParams);
					
			TextView title=new TextView(getActivity());
			title.setText(R.string.select_theme_title_);
			// Title takes two thirds and the spinner one third of the screen width, both 90 px
			// tall; on a 1080 px display that is 1080/3*2 = 720 and 360.
			title.setLayoutParams(new FrameLayout.LayoutParams(
					display.getWidth() / 3 * 2,
					90));
			title.setGravity(Gravity.CENTER_VERTICAL);
			spin.setGravity(Gravity.TOP);
			spin.setLayoutParams(new FrameLayout.LayoutParams(
					display.getWidth()/3,
					90));
			
			ll.addView(title);

			ll.addView(spin);
			MAIN.addView(ll); 
			 
			swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.orange, R.color.blue);

			RelativeLayout rl = new RelativeLayout(getActivity());
			         
			RelativeLayout.LayoutParams ratingLayoutParams = new RelativeLayout.LayoutParams
			           (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			          ratingLayoutParams.addRule(RelativeLayout.BELOW, ll.getId());
			          
			  		
			grid.setBackgroundResource(R.drawable.background_card);
			grid.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT,GridView.LayoutParams.MATCH_PARENT));
			grid.setBackgroundColor(Color.WHITE);
			grid.setNumColumns(1);
			grid.setColumnWidth(GridView.AUTO_FIT);
			grid.setVerticalSpacing( 5);
			grid.setHorizontalSpacing(5);
			grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			grid.setPadding(10, 8, 10, 8);
			grid.setGravity(Gravity.CENTER_HORIZONTAL);
			
			offlineCategories.add("All");
			ConnectionDetector cd = new ConnectionDetector(getActivity());
			Boolean isInternetPresent = cd.isConnectingToInternet();
			// Only when online is the spinner bound to GllobalItem.Catagory; both branches empty
			// ThemeItem so the grid starts blank.
			if (isInternetPresent) {
				GllobalItem.ThemeItem.clear();
				spinnerArrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item,GllobalItem.Catagory);
				spin.setAdapter(spinnerArrayAdapter);
			} else {
				GllobalItem.ThemeItem.clear();
			}
			
			spin.setOnItemSelectedListener(new OnItemSelectedListener() {
							
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						final int position, long id) {
					
					// The selected index is used directly in Catagoryid, which relies on both
					// lists being filled in step; index 0 is "All", whose id is an empty string.
					SuperAwesomeCardFragment.id=GllobalItem.Catagoryid.get(position);
					ConnectionDetector cd = new ConnectionDetector(getActivity());
					final Boolean isInternetPresent = cd.isConnectingToInternet();
					// Connectivity is checked again at each selection, so a lost connection falls
					// back to redrawing the grid from the current lists.
					if (isInternetPresent){  
						new GetThemesFromURL().execute();
					}
					else
					{
						showThemeGrid();
					}
			
				
			// Registered inside onItemSelected, so each selection replaces the listener and it
			// captures the connectivity found at that selection.
			grid.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v,
								final int position1, long id) {
					
							GllobalItem.THEMEFRAME = null;
							// Online, the theme is downloaded on a new thread after the dialog is
							// shown on the UI thread, because downloadFile reads the dialog, bar
							// and text fields that showProgress sets.
							if (isInternetPresent) {
								saveImageName = "/mnt/sdcard/Video Maker/Themes/"
										+ GllobalItem.ThemeItemName.get(position1)+".png";
								showProgress(GllobalItem.ThemeItem.get(position1));
								Thread th=new Thread(new Runnable() {
									
									@Override
									public void run() {
										downloadFile(
												GllobalItem.ThemeItem.get(position1),
												new File(saveImageName));

									}
								});
								th.start();
								
							} else {
					      
								// Offline, THEMEFRAME was just set to null, so the slideshow
								// screen opens with no theme.
								Intent ii = new Intent(getActivity(),SlideShowImageActivity.class);
								startActivity(ii);
								getActivity().finish();

							}
						}
					});
				}
		
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
			
				}
			});
			// This first adapter reads the emptied ThemeItem, so the grid shows nothing until
			// showThemeGrid swaps in themeadapter.
			grid.setAdapter(new AdapterThemeCover(getActivity()));
			rl.addView(swipeRefreshLayout);
			swipeRefreshLayout.addView(grid);
			MAIN.addView(rl);
			fl.addView(MAIN);
			  
	      	swipeRefreshLayout.setOnRefreshListener(this);
            // Posting defers the refresh indicator and the category fetch until after onCreateView
            // has returned and the view is in place.
            swipeRefreshLayout.post(new Runnable() {
          
                @Override
				public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                 loadCategories();
                }
            }); 
		}
		
		
		else if (position == 1) {
		
			grid.setNumColumns(1);
			grid.setColumnWidth(GridView.AUTO_FIT);
			grid.setVerticalSpacing(2);
			grid.setHorizontalSpacing(20);
			grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			grid.setAdapter(new AdapterThemeDownload(getActivity()));
			grid.setPadding(10, 10, 10, 10);
			
			fl.addView(grid);
			// The tapped index is used directly in DownloadTheme, so that list's order must match
			// the rows AdapterThemeDownload shows.
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
						int position1, long id) {
					
					GllobalItem.THEMEFRAME = null;
					GllobalItem.THEMEFRAME = GllobalItem.DownloadTheme.get(position1);
					Intent ii = new Intent(getActivity(),SlideShowImageActivity.class);
					startActivity(ii);
					// Finishing the host activity removes it from the back stack after the
					// slideshow screen starts.
					getActivity().finish();
				}
			});
		}
		return fl;
	}


	public void showThemeGrid(){
		// themeadapter reads GllobalItem.ThemeItem, so the grid shows whatever the last fetch
		// copied there, or the scanned state if nothing was fetched.
		grid.setAdapter(themeadapter);
		
	}
	
	/**
	 * Runs on a worker thread and needs showProgress to have run first. It shows a Toast and
	 * leaves the dialog when the target resolves outside the themes folder, and reuses a file
	 * already at saveImageName. Otherwise it streams the URL into the file and posts each UI
	 * change back to the main thread.
	 */
	void downloadFile(String dwnload_file_path, File file) {
	
		// Rejects a target whose name, taken from the server, would place it outside the themes
		// folder.
		if (!isInThemesFolder(file)) {
			showError(R.string.error_url_exceptio);
			dialog.dismiss();
			return;
		}

		// An existing file is reused without any network request, so a theme is downloaded at most
		// once per name.
		if (new File(saveImageName).isFile()) {
			dialog.dismiss();

			GllobalItem.THEMEFRAME = saveImageName;
			Intent ii = new Intent(getActivity(), SlideShowImageActivity.class);
			startActivity(ii);
			getActivity().finish();
			
		} else {
			try {

				URL url = new URL(dwnload_file_path);
				 
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoInput(true);

				// connect
				urlConnection.connect();

				// Creates the themes folder if it is absent, otherwise the FileOutputStream would
				// fail.
				file.getParentFile().mkdirs();
				FileOutputStream fileOutput = new FileOutputStream(file);
				InputStream inputStream = urlConnection.getInputStream();

				// HttpURLConnection reports -1 here when the server sends no Content-Length.
				totalSize = urlConnection.getContentLength();

				// The progress bar is a view, so its maximum is set on the UI thread.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {

						pb.setMax(totalSize);
					}
				});

				byte[] buffer = new byte[1024];
				int bufferLength = 0;

				downloadedSize = 0;

				// read returns -1 at end of stream. Each 1 KB chunk posts a UI update, and each
				// update reads the shared counters when it runs; with totalSize 4096, after 1024
				// bytes the text reads "Downloaded 1024 B / 4096 B (25%)".
				while ((bufferLength = inputStream.read(buffer)) > 0) {
					fileOutput.write(buffer, 0, bufferLength);
					downloadedSize += bufferLength;

					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							pb.setProgress(downloadedSize);
							float per = ((float) downloadedSize / totalSize) * 100;
							cur_val.setText("Downloaded " + downloadedSize
									+ " B / " + totalSize + " B (" + (int) per
									+ "%)");
						}
					});
				}
				fileOutput.close();
				inputStream.close();
				urlConnection.disconnect();

				// Only after the streams are closed is the path published in THEMEFRAME and the
				// slideshow screen opened.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						dialog.dismiss();
						GllobalItem.THEMEFRAME = saveImageName;
						Intent ii = new Intent(getActivity(),
								SlideShowImageActivity.class);
						startActivity(ii);
						getActivity().finish();
					}
				});

			} catch (MalformedURLException e) {
				showError(R.string.error_url_exceptio);
				e.printStackTrace();
				GridViewAdapter2.DeleteRecursive(file);
				dialog.dismiss();
			} catch (IOException e) {

				showError(R.string.error_network_problem);
				e.printStackTrace();
				GridViewAdapter2.DeleteRecursive(file);
				dialog.dismiss();
			} catch (Exception e) {
				showError(R.string.error_network_problem);
				GridViewAdapter2.DeleteRecursive(file);
				dialog.dismiss();
			}
		}
	}

	/**
	 * Compares canonical paths so "..", redundant separators and symbolic links are resolved
	 * first. The trailing separator keeps a sibling such as "Themes2" from matching by prefix. For
	 * example, a name of "../x" resolves to "/mnt/sdcard/Video Maker/x.png" and is refused; an
	 * IOException also counts as outside.
	 */
	private boolean isInThemesFolder(File file) {
		try {
			String base = new File("/mnt/sdcard/Video Maker/Themes/").getCanonicalPath()
					+ File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Must run on the UI thread before the download thread starts. It sets the dialog, cur_val and
	 * pb fields that downloadFile updates. The dialog cannot be cancelled, so it stays until
	 * downloadFile dismisses it.
	 */
	void showProgress(String file_path) {

		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.myprogressdialog);
		dialog.setTitle(R.string.dia_download_progress_title);
		dialog.setCancelable(false);
		TextView text = (TextView) dialog.findViewById(R.id.tv1);
		text.setText(R.string.dia_download_progress_message);
		cur_val = (TextView) dialog.findViewById(R.id.cur_pg_tv);
		cur_val.setText(R.string.dia_starting_download);
		dialog.show();
		pb = (ProgressBar) dialog.findViewById(R.id.progress_bar);
		pb.setProgress(0);
	}

	/**
	 * Posts the Toast to the UI thread, so worker threads such as downloadFile and the fetch tasks
	 * can call it directly.
	 */
	void showError(final int err) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getActivity(), err, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Caches a row's two child views in the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	public static class ViewHolder {
		TextView mTextView;
		ImageView mImageView;
	}

	/**
	 * Inner class, so its click handler calls the fragment's showProgress and downloadFile and
	 * writes the fragment's saveImageName.
	 */
	public class AdapterThemeCover extends BaseAdapter {
		Dialog dialog;
		ProgressBar pb;
		TextView cur_val;
		int downloadedSize = 0;
		int totalSize = 0;
		String saveImageBack;
		/**
		 * Holds the same list object as GllobalItem.ThemeItem, so clear and addAll on that list
		 * show up after notifyDataSetChanged without a new adapter.
		 */
		public ArrayList<String> themelist = GllobalItem.ThemeItem;

		private Context mContext;

		public AdapterThemeCover(Context c) {
			mContext = c;
		}

		public int getCount() {
			return themelist.size();
		}

		public String getItem(int position) {
			return themelist.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			DisplayMetrics metrics = mContext.getResources()
					.getDisplayMetrics();
			// Each row is one full screen wide and two thirds of the screen tall; a 1080 x 1920
			// display gives 1080 x 1280 px.
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			
			// A fresh row is inflated and given a holder only when there is no view to recycle;
			// otherwise the holder comes from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.down_tool_bar,
						parent, false);
				convertView.setLayoutParams(new GridView.LayoutParams(width,
						(int) (height / 1.5)));
				convertView.setPadding(8, 8, 8, 8);
				convertView.setBackgroundResource(android.R.color.background_light);
				holder = new ViewHolder();
				 holder.mTextView = (TextView)convertView.findViewById(R.id.grid_item_text);
					
		            holder.mImageView = (ImageView)convertView.findViewById(R.id.grid_item_image);
		            holder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		            convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}	
			// Loads the theme URL scaled to 250 x 250, with a half-size thumbnail first and fixed
			// drawables while loading and on error.
			Glide.with(mContext)
            .load(themelist.get(position))
            .centerCrop()
            .crossFade()
            .override(250, 250)
            .thumbnail((float) 0.5)
            .placeholder(R.drawable.load)
            .error(R.drawable.error)
            .into(holder.mImageView);
	 
	String filename=SubStringBetween.subStringBetween(themelist.get(position), "/", ".png");
	holder.mTextView.setText(filename);

			// The listener is replaced on every bind, so a recycled row always captures its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					GllobalItem.THEMEFRAME = null;

					ConnectionDetector cd = new ConnectionDetector(
							getActivity());

					Boolean isInternetPresent = cd.isConnectingToInternet();
					if (isInternetPresent) {

						// ThemeItemName and ThemeItem are indexed by the same position, which
						// relies on GetThemesFromURL filling them in pairs.
						saveImageName = "/mnt/sdcard/Video Maker/Themes/"
								+ GllobalItem.ThemeItemName.get(position)+".png";
						showProgress(GllobalItem.ThemeItem.get(position));
						Thread th=new Thread(new Runnable() {

							public void run() {
								downloadFile(GllobalItem.ThemeItem.get(position),
										new File(saveImageName));
							}
						});
						
						th.start();
					

					} else {
						Intent ii = new Intent(getActivity(),
								SlideShowImageActivity.class);
						startActivity(ii);
						getActivity().finish();
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Appends the path of each entry in the folder to GllobalItem.DownloadTheme, including hidden
	 * files and subfolders. listFiles returns null when the path is not a readable directory, and
	 * then nothing is added.
	 */
	public void listAllThemes(String pathName) {
		File file = new File(pathName);
		File[] files = file.listFiles();

		String ss;
		if (files != null) {

			for (int j = 0; j < files.length; j++) {

				ss = files[j].toString();
				GllobalItem.DownloadTheme.add(ss);
	
			}
		} else {
			System.out.println("Empty Folder");

		}
	}
	
	/**
	 * Downloads the URL held in THEMEFRAME to a .jpg path, replaces THEMEFRAME with that path and
	 * opens the slideshow screen. The name index used is the fragment's tab position, not a grid
	 * row.
	 */
	public class DownloadImage extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... Url) {

			String saveImageBack = "/mnt/sdcard/Video Maker/Themes"
					+ GllobalItem.ThemeItemName.get(position)+".jpg";
			DownloadFile.DownloadFromUrl(GllobalItem.THEMEFRAME, saveImageBack);
			GllobalItem.THEMEFRAME = saveImageBack;

			return null;
		}

		@Override
		protected void onPostExecute(String url) {
			dialog.dismiss();
			Intent ii = new Intent(getActivity(), SlideShowImageActivity.class);
			startActivity(ii);
			getActivity().finish();

		}

		@Override
		protected void onPreExecute() {

			pdialog = new ProgressDialog(getActivity());

			pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pdialog.setTitle(R.string.dia_download_image_title);
			pdialog.setMessage("Downloding..");
			pdialog.setCancelable(false);
			pdialog.setProgress(0);
			pdialog.setIndeterminate(false);
			pdialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Raw AsyncTask. doInBackground(Object...) is the override the framework calls and forwards to
	 * the String overload, whose status string is then dropped. Results reach the UI only through
	 * items and names.
	 */
	public class GetThemesFromURL extends AsyncTask {
		boolean failure = false;
		// Filled on the worker thread and copied into the grid's lists on the UI thread.
		ArrayList<String> items, names;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		protected String doInBackground(String... args) {
			String status = null;
			try {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Sends the current category id; for "All" this is the empty string taken from
				// Catagoryid index 0.
				params.add(new BasicNameValuePair("category", id));
				
				JSONObject json = jsonParser.makeHttpRequest(THEME_URL, "POST",
						params);

				// A null reply only shows a Toast; items stays null, so onPostExecute keeps the
				// old lists.
				if (json == null) {
					showError(R.string.error_network_problem);
				} else if (json.getInt(TAG_SUCCESS) == 1) {
					JSONArray jarray = json.getJSONArray("result");
					items = new ArrayList<String>();
					names = new ArrayList<String>();
					for (int i = 0; i < (jarray.length()); i++) {
						JSONObject object = jarray.getJSONObject(i);
						String imageUrl = object.getString("image_url");
						String imageame = object.getString("image_name");
					  // Read only to require an id; an entry missing any of the three keys throws
					  // JSONException. It is caught below, and the items added before it are still
					  // shown.
					  object.getInt("id");
						
						items.add(imageUrl);
						names.add(imageame);

					}
					status = json.getString(TAG_SUCCESS);
				} else {

					status = json.getString(TAG_MESSAGE);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return status;
		}

		protected void onPostExecute(String file_url) {
			new AdapterThemeCover(getActivity()).notifyDataSetChanged();
			grid.invalidateViews();
			grid.setAdapter(new AdapterThemeCover(getActivity()));
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			doInBackground(new String[0]);
			return null;
		}
		
		@Override
        protected void onPostExecute(Object result) {
        
			// Back on the UI thread, the lists are refilled and the grid is pointed at the shared
			// adapter, whose list is the one just refilled.
			if (items != null) {
				GllobalItem.ThemeItem.clear();
				GllobalItem.ThemeItem.addAll(items);
				GllobalItem.ThemeItemName.clear();
				GllobalItem.ThemeItemName.addAll(names);
			}
			showThemeGrid();
			super.onPostExecute(result);
        }
	}

	/**
	 * Same raw AsyncTask pattern as GetThemesFromURL: the worker fills catagory and catagoryid,
	 * and onPostExecute copies them into the spinner's lists.
	 */
	public class GETcatagoryFromURL extends AsyncTask {
		boolean failure = false;
		// Filled on the worker thread and copied into the spinner's lists on the UI thread.
		ArrayList<String> catagory, catagoryid;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		protected String doInBackground(String... args) {
			String status = null;
			try {
					
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The endpoint takes no filter, so a single empty pair is posted.
				params.add(new BasicNameValuePair("", ""));

				JSONObject json = jsonParser.makeHttpRequest(
						THEME_CATAGORY, "POST", params);

				if (json != null) {
					if (json.getInt(TAG_SUCCESS) == 1) {
						catagory = new ArrayList<String>();
						catagoryid = new ArrayList<String>();
						JSONArray jarray = json.getJSONArray("result");
					
							// "All" with an empty id is put first so both lists stay index-aligned
							// with the spinner. A result of one category "Love" with id 3 gives
							// ["All","Love"] and ["","3"].
							catagory.add("All");
							catagoryid.add("");
						for (int i = 0; i < (jarray.length()); i++) {

							JSONObject object = jarray.getJSONObject(i);
							String name = object.getString("category");
							int id=object.getInt("id");
							String ids=String.valueOf(id);
							catagoryid.add(ids);
							catagory.add(name);
	
						}

						status = json.getString(TAG_SUCCESS);
					} else {

						status = json.getString(TAG_MESSAGE);

					}
				} else {
					// runs on a worker thread, so the toast is posted to the UI thread
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getActivity(), R.string.error_network_problem, 1000)
									.show();
						}
					});
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return status;
		}

		protected void onPostExecute(String file_url) {
			
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			doInBackground(new String[0]);
			return null;
		}
		
		@Override
        protected void onPostExecute(Object result) {
			// On failure catagory is null and the old lists are left in place, yet
			// categoriesLoaded still becomes true below.
			if (catagory != null) {
				GllobalItem.Catagory.clear();
				GllobalItem.Catagory.addAll(catagory);
				GllobalItem.Catagoryid.clear();
				GllobalItem.Catagoryid.addAll(catagoryid);
			}
			themeadapter.notifyDataSetChanged();
			// Relies on spinnerArrayAdapter having been created in onCreateView, which happens
			// only when the device was online then.
			spinnerArrayAdapter.notifyDataSetChanged();
			categoriesLoaded=true;
			super.onPostExecute(result);
        }
	}
	
	
	/**
	 * Online: reloads the activity while no category list has loaded, otherwise just stops the
	 * indicator. Offline: goes through loadCategories, which then only shows the check-connection
	 * Toast and stops the indicator.
	 */
	@Override
	public void onRefresh() {
		ConnectionDetector cd = new ConnectionDetector(getActivity());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			// categories not loaded yet: rebuild the screen
			if (!categoriesLoaded) {
				getActivity().recreate();
			}else{
				swipeRefreshLayout.setRefreshing(false);
			}
		}else {
			loadCategories();
		}
	}
	
	
	/**
	 * Starts the category fetch only when online. Either way the indicator is cleared right away
	 * rather than when the fetch finishes.
	 */
	private void loadCategories() {
		ConnectionDetector cd = new ConnectionDetector(getActivity());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			Toast.makeText(getActivity(), R.string.toast_refresh_wait, 1000).show();
			new GETcatagoryFromURL().execute();
		} else {
			Toast.makeText(getActivity(), R.string.toast_check_internet, 1000).show();
		}
		swipeRefreshLayout.setRefreshing(false);
	}
	
}
