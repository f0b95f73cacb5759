/*
 * Shows a full-screen grid of front covers that is filled when the screen opens and again on each
 * pull-down, and carries banner and interstitial ads. onCreate binds the grid to an
 * AdapterFrontCover kept in a static field, then wires the swipe layout so each refresh calls
 * loadFrontCovers. That method checks the network, hands CoverCatagoryJSON the application context
 * and starts CollectFrontCover in the background. onResume loads the banner only when Google Play
 * services report SUCCESS, and backing out opens SlideShowImageActivity.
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
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.adapter.AdapterFrontCover;
import com.dalrolor.adapter.ConnectionDetector;
import com.dalrolor.adapter.CoverCatagoryJSON;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class FrontSelectActivity extends Activity {

	GridView gvtheme;
	ImageView imgicon;
	TextView title_text;
	AdView adView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private InterstitialAd interstitial;
	/**
	 * One request is built per activity and reused for the banner in onResume and for the
	 * interstitial.
	 */
	AdRequest adRequest = new AdRequest.Builder()
			.build();

	/**
	 * Static, so the adapter can be reached without a reference to this activity; each onCreate
	 * replaces it.
	 */
	public static AdapterFrontCover frontadapter;

	protected void onCreate(Bundle savedInstanceState) {
		// The full-screen flags are set before the content view is installed, so the layout is
		// drawn without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_front_list);

		imgicon = (ImageView) findViewById(R.id.imgicon);
		
		gvtheme = (GridView) findViewById(R.id.front_gridViewTHEMES);

		imgicon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FrontSelectActivity.this.onBackPressed();
			}
		});
		
		// The adapter is created before the first refresh so the grid already has an adapter when
		// loadFrontCovers runs.
		frontadapter=new AdapterFrontCover(this);

		gvtheme.setAdapter(frontadapter);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.FrontswipeRefreshLayout);

		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						loadFrontCovers();

					}
				});
		mSwipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green,
				R.color.orange, R.color.blue);

		// Posted so the first load runs on the UI thread after onCreate returns; the spinner is
		// switched on first so the screen shows a refresh in progress.
		mSwipeRefreshLayout.post(new Runnable() {
					@Override
					public void run() {
						mSwipeRefreshLayout.setRefreshing(true);
						loadFrontCovers();

					}
				});
}

	/**
	 * Starts SlideShowImageActivity and finishes this one, so back always leads there rather than
	 * to whatever screen opened this one.
	 */
	public void onBackPressed() {

		Intent ii = new Intent(getApplicationContext(),
				SlideShowImageActivity.class);
		startActivity(ii);
		FrontSelectActivity.this.finish();
		super.onBackPressed();
	}

	/**
	 * Without a connection only a toast is shown and nothing is fetched. The spinner is turned off
	 * right after the task is started, not when the data arrives.
	 */
	private void loadFrontCovers() {
		ConnectionDetector cd = new ConnectionDetector(this);
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			Toast.makeText(getApplicationContext(), "Refreshing...wait", 1000)
					.show();
			// CollectFrontCover reads its context from this static field, so it is set before the
			// task is executed.
			CoverCatagoryJSON.mContext = getApplicationContext();
			new CoverCatagoryJSON.CollectFrontCover().execute();
		} else {
			Toast.makeText(getApplicationContext(), "Check internet", 1000).show();
		}
		mSwipeRefreshLayout.setRefreshing(false);
	}
	/**
	 * Loads an interstitial and shows it from the onAdLoaded callback, so it appears as soon as
	 * loading ends.
	 */
	public void interstitial(){
		interstitial = new InterstitialAd(FrontSelectActivity.this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
		    public void onAdLoaded() {
		        displayInterstitial();
		    }
		});
	}
	/**
	 * Requires interstitial() to have run first, since the field is only assigned there; an ad
	 * that is still loading is not shown.
	 */
	public void displayInterstitial() {
	    if (interstitial.isLoaded()) {
	        interstitial.show();
	    }
	}
	@Override
	protected void onResume() {
		super.onResume();
		int result = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());
		if (result == ConnectionResult.SUCCESS) {
			// The banner is made visible only once an ad has loaded.
			adView = (AdView) findViewById(R.id.front_adView);
			adView.setAdListener(new AdListener() {
				public void onAdLoaded() {
					adView.setVisibility(View.VISIBLE);
				}
			});
			adView.loadAd(adRequest);
		}
	}

}
