// Stand-in for the Play Services availability check: reports SUCCESS, so the screens' ad code
// runs (against the ad stand-ins, which never load).
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
