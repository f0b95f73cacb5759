// Stand-in for the sign-in service's Graph response: the parsed body, or null when the
// request or the parse failed.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

	private final JSONObject json;

	public GraphResponse(JSONObject json) {
		this.json = json;
	}

	public JSONObject getJSONObject() {
		return json;
	}
}
