// Stand-in for the sign-in service's access token: the current token is the one the local
// sign-in (login.LoginManager) made, or null when signed out.
package com.facebook;

public final class AccessToken {

	private static AccessToken current;
	private final String token;

	public AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		current = accessToken;
	}
}
