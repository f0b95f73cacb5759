package com.dalrolor.instagram;

import com.dalrolor.adapter.JSONparser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class JSONParser {

	/**
	 * The parsed reply of a GET to url, or null when it fails.
	 */
	public JSONObject getJSONFromUrlByGet(String url) {
		// With an empty list, url is requested as given, with no "?" added.
		return new JSONparser().makeHttpRequest(url, "GET", new ArrayList<NameValuePair>());
	}
}
