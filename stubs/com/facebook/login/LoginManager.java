// Stand-in for the sign-in service's login: there is no sign-in service here, so a login
// succeeds at once for a local user with a token made on the device.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

	private static final LoginManager instance = new LoginManager();
	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	// Replaces any earlier callback; the local login calls it directly.
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	/**
	 * Calls onSuccess before returning. The SDK reports later through onActivityResult.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		AccessToken token = new AccessToken(UUID.randomUUID().toString());
		AccessToken.setCurrentAccessToken(token);
		if (callback != null) {
			callback.onSuccess(new LoginResult(token, permissions));
		}
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
