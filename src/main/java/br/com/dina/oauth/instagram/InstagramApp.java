/*
 * Runs an OAuth authorization-code sign-in against Instagram inside an in-app web dialog and
 * stores what it returns. authorize() loads the authorize page and watches each navigation. When
 * one starts with the callback URL, the dialog closes and the code goes to GetToken, which posts
 * it with the client credentials on a background thread. GetToken writes the token, id and user
 * name to private preferences and then reports to the listener on the UI thread. getToken, getId
 * and hasAccessToken read those same keys. setListener has to be called before authorize, because
 * both outcomes call mListener directly.
 */
package br.com.dina.oauth.instagram;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrolor.adapter.JSONparser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Instagram sign-in: authorize() shows Instagram's authorize page in a dialog; the redirect to the
 * callback URL carries a code, which is exchanged for the access token. The token, user id and
 * user name are kept in SharedPreferences.
 */
public class InstagramApp {

	private static final String AUTH_URL = "https://api.instagram.com/oauth/authorize/";
	private static final String TOKEN_URL = "https://api.instagram.com/oauth/access_token";
	/**
	 * Name of the preference file that holds the keys written by GetToken and read by getToken and
	 * getId.
	 */
	private static final String PREFS = "Instagram_Preferences";

	private Context mContext;
	private String mClientId;
	private String mClientSecret;
	private String mCallbackUrl;
	private SharedPreferences mPrefs;
	private OAuthAuthenticationListener mListener;

	public interface OAuthAuthenticationListener {
		void onSuccess();

		void onFail(String error);
	}

	public InstagramApp(Context context, String clientId, String clientSecret, String callbackUrl) {
		mContext = context;
		mClientId = clientId;
		mClientSecret = clientSecret;
		mCallbackUrl = callbackUrl;
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void setListener(OAuthAuthenticationListener listener) {
		mListener = listener;
	}

	public boolean hasAccessToken() {
		// Only checks that a token was saved; nothing here asks the server whether it is still
		// accepted.
		return getToken() != null;
	}

	public String getId() {
		return mPrefs.getString("id", null);
	}

	public String getToken() {
		return mPrefs.getString("access_token", null);
	}

	public void authorize() {
		final Dialog dialog = new Dialog(mContext);
		WebView webView = new WebView(mContext);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// This is a prefix match. Every other page loads in the WebView as usual, and only
				// the redirect to the callback is intercepted.
				if (!url.startsWith(mCallbackUrl)) {
					return false;
				}
				dialog.dismiss();
				// e.g. instagram://connect?code=... or ?error=access_denied&error_description=...
				Uri uri = Uri.parse(url);
				String code = uri.getQueryParameter("code");
				if (code != null) {
					new GetToken().execute(code);
				} else {
					// When there is no code, Instagram's error_description is passed on; it is
					// null if the redirect carries neither parameter.
					mListener.onFail(uri.getQueryParameter("error_description"));
				}
				// Returning true stops the WebView from trying to load the callback URL itself.
				return true;
			}
		});
		// appendQueryParameter percent-encodes each value, so the callback URL is sent encoded in
		// redirect_uri.
		webView.loadUrl(Uri.parse(AUTH_URL).buildUpon()
				.appendQueryParameter("client_id", mClientId)
				.appendQueryParameter("redirect_uri", mCallbackUrl)
				.appendQueryParameter("response_type", "code").toString());
		dialog.setTitle("Instagram");
		dialog.setContentView(webView);
		dialog.show();
	}

	/**
	 * Exchanges the code for the token; the reply is {"access_token": ..., "user": {"id": ...,
	 * "username": ...}}.
	 */
	private class GetToken extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... code) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("client_id", mClientId));
			params.add(new BasicNameValuePair("client_secret", mClientSecret));
			params.add(new BasicNameValuePair("grant_type", "authorization_code"));
			params.add(new BasicNameValuePair("redirect_uri", mCallbackUrl));
			params.add(new BasicNameValuePair("code", code[0]));
			// json is null when the request or the parse fails; getJSONObject then throws, which
			// lands in the catch and yields false.
			JSONObject json = new JSONparser().makeHttpRequest(TOKEN_URL, "POST", params);
			try {
				JSONObject user = json.getJSONObject("user");
				// Each getString runs before commit, so a missing field throws and none of the
				// three keys is written. commit blocks, which is acceptable here off the UI
				// thread.
				mPrefs.edit().putString("access_token", json.getString("access_token"))
						.putString("id", user.getString("id"))
						.putString("username", user.getString("username")).commit();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// Runs on the UI thread, so the listener may update views.
			if (success) {
				mListener.onSuccess();
			} else {
				mListener.onFail("Failed to get access token");
			}
		}
	}
}
