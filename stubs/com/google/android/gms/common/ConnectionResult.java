// Stand-in for the Play Services result codes: only the one the screens compare with.
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}
