// Stand-in for the ad service's load listener; the ad stand-ins never call it.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
