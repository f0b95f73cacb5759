/*
 * Activity that shows an AdapterBackCover grid and fetches covers through
 * CoverCatagoryJSON.CollectBackCover. Swipe refreshes and the first load both go through
 * loadBackCovers. It checks connectivity, starts the background task and clears the spinner right
 * away, without waiting for the task. Each onResume requests a banner ad when Google Play services
 * reports success. The back icon and the back key both lead to SlideShowImageActivity.
 */
package fendevex.click.video.maker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalrolor.adapter.AdapterBackCover;
import com.dalrolor.adapter.ConnectionDetector;
import com.dalrolor.adapter.CoverCatagoryJSON;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Screen that lists back cover choices in a grid and refreshes them by swipe or once right after
 * creation; the back-cover twin of FrontSelectActivity.
 */
public class BackSelectActivity extends Activity {

	GridView gvtheme;
	ImageView imgicon;
	AdView adView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Built once per activity and reused by every loadAd call in onResume.
	 */
	AdRequest adRequest = new AdRequest.Builder().build();

	/**
	 * Static so CoverCatagoryJSON.CollectBackCover can notify it; each onCreate replaces it.
	 */
	public static AdapterBackCover backadapter;

	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_list);

		imgicon = (ImageView) findViewById(R.id.imgicon);
		gvtheme = (GridView) findViewById(R.id.back_gridViewTHEMES);

		imgicon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the icon through onBackPressed so it behaves exactly like the back key.
				BackSelectActivity.this.onBackPressed();
			}
		});

		backadapter = new AdapterBackCover(this);
		gvtheme.setAdapter(backadapter);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.BackswipeRefreshLayout);
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						loadBackCovers();
					}
				});
		mSwipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green,
				R.color.orange, R.color.blue);

		// Posted so that it runs once the layout is attached, turning the spinner on for the first
		// load.
		mSwipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(true);
				loadBackCovers();
			}
		});
	}

	/**
	 * Opens SlideShowImageActivity rather than returning to whatever screen started this one.
	 */
	public void onBackPressed() {
		Intent ii = new Intent(getApplicationContext(),
				SlideShowImageActivity.class);
		startActivity(ii);
		BackSelectActivity.this.finish();
		super.onBackPressed();
	}

	private void loadBackCovers() {
		ConnectionDetector cd = new ConnectionDetector(this);
		if (cd.isConnectingToInternet()) {
			Toast.makeText(getApplicationContext(), R.string.toast_refresh_wait,
					Toast.LENGTH_SHORT).show();
			// mContext is a static shared by the CoverCatagoryJSON tasks, and it is set just
			// before one is started.
			CoverCatagoryJSON.mContext = getApplicationContext();
			new CoverCatagoryJSON.CollectBackCover().execute();
		} else {
			Toast.makeText(getApplicationContext(), R.string.toast_check_internet,
					Toast.LENGTH_SHORT).show();
		}
		// Runs right after the task starts, so the spinner stops before the covers arrive; without
		// a connection it also stops here.
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without Play services no ad request is made and the ad view keeps its laid-out
		// visibility.
		int result = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());
		if (result == ConnectionResult.SUCCESS) {
			adView = (AdView) findViewById(R.id.back_adView);
			adView.setAdListener(new AdListener() {
				public void onAdLoaded() {
					// The banner becomes visible only once an ad has actually loaded.
					adView.setVisibility(View.VISIBLE);
				}
			});
			adView.loadAd(adRequest);
		}
	}

}
