// Stand-in for the ad service's full-screen ad: no ad network exists here, so it never loads
// and never shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	// The listener is never called: nothing loads.
	public void setAdListener(AdListener listener) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
