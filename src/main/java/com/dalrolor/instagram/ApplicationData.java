/*
 * Holds the fixed client id, client secret and callback address that InstagramPhotoActivity passes
 * to InstagramApp.
 */
package com.dalrolor.instagram;

public class ApplicationData {

	public static final String CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";
	public static final String CLIENT_SECRET = "YOUR_INSTAGRAM_CLIENT_SECRET";
	public static final String CALLBACK_URL = "instagram://connect";
}
