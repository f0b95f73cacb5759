// Stand-in for the sign-in service's SDK setup: nothing to set up, as sign-in is local
// (login.LoginManager) and GraphRequest fetches on its own.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	public static void setApplicationId(String id) {
	}

	public static void sdkInitialize(Context context) {
	}

	public static void clearLoggingBehaviors() {
	}
}
