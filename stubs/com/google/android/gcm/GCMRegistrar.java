// Stand-in for the GCM client's registrar: with no push server, register makes an id on the
// device, keeps it, and hands it to the app's GCMIntentService as a registration.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFS = "gcm";
	private static final String REG_ID = "regId";

	// The kept id, or "" when the device has not registered.
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String regId = UUID.randomUUID().toString();
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(REG_ID, regId).commit();
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra("registration_id", regId);
		context.startService(intent);
	}
}
