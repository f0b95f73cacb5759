/*
 * Streams a URL's response body into a local file through HttpURLConnection in 1 KB chunks,
 * blocking the calling thread.
 */
package com.dalrolor.adapter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile {

	/**
	 * Saves the body of url to the file fileName; errors are only printed.
	 */
	public static void DownloadFromUrl(String url, String fileName) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(fileName);
			byte[] buffer = new byte[1024];
			int read;
			// read returns -1 at end of stream; only the bytes read on each pass are written.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			// The caller gets no signal of failure, and a partly written file may remain.
			e.printStackTrace();
		}
	}
}
