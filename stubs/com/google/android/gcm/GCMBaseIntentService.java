// Stand-in for the GCM client's service base: turns the push service's registration and
// message intents into the callbacks the app's GCMIntentService overrides.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Sorts registration and receive intents, by action and extras, into the matching abstract
 * callbacks.
 */
public abstract class GCMBaseIntentService extends IntentService {

	// No push server exists here, so the sender ids are not used.
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			String regId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			if (regId != null) {
				onRegistered(this, regId);
			} else if (unregistered != null) {
				onUnregistered(this, unregistered);
			} else if (error != null) {
				// Every error goes to onError, whereas the real library retries a
				// service-unavailable error.
				onError(this, error);
			}
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				int total;
				try {
					total = Integer.parseInt(intent.getStringExtra("total_deleted"));
				} catch (NumberFormatException e) {
					return;
				}
				onDeletedMessages(this, total);
			} else {
				onMessage(this, intent);
			}
		}
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
	}

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}
}
