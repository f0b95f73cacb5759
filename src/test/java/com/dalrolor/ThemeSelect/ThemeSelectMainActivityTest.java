/*
 * Robolectric tests that drive ThemeSelectMainActivity against LocalServer. Each test stubs the
 * theme API replies, builds the activity and waits for its background loading. It then checks the
 * static lists in GllobalItem and, after a click, the file that was downloaded. setUp points
 * external storage at a fixed path and empties the maker folder and the GllobalItem fields the
 * tests read, because those statics outlive each test. tearDown stops the server, which also
 * clears its proxy properties.
 */
package com.dalrolor.ThemeSelect;

import static fendevex.click.video.maker.SlideShowImageActivityTest.nextStarted;
import static fendevex.click.video.maker.SlideShowImageActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import fendevex.click.video.maker.GllobalItem;
import fendevex.click.video.maker.LocalServer;
import fendevex.click.video.maker.MainActivity;
import fendevex.click.video.maker.R;
import fendevex.click.video.maker.SlideShowImageActivity;

@RunWith(RobolectricTestRunner.class)
public class ThemeSelectMainActivityTest {

	/**
	 * MAKER has to match the folder the activity writes under the external storage directory set
	 * in setUp.
	 */
	static final String API = "http://backend.example/videomaker/api/", MAKER = "/mnt/sdcard/Video Maker";
	LocalServer server;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
		// Removes files left by earlier runs, so the byte check on the saved theme reads only this
		// run's download.
		MainActivity.DeleteRecursive(new File(MAKER));
		GllobalItem.Catagory.clear();
		GllobalItem.Catagoryid.clear();
		GllobalItem.THEMEFRAME = null;
		// Started last so the proxy properties and TLS defaults are in place before the activity
		// opens any connection.
		server = LocalServer.start();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		MainActivity.DeleteRecursive(new File(MAKER));
	}

	@Test
	public void onlineThemesListAndDownloadOne() throws Exception {
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		// The routes are chained. The image route answers status 200 with the raw bytes in png,
		// which the last assertion compares against the saved file.
		server.on(API + "get_theme_category", "{\"code\":1,\"result\":[{\"category\":\"Love\",\"id\":7}]}")
				.on(API + "get_theme", "{\"code\":1,\"result\":[{\"image_url\":\"http://media.example/t/heart.png\","
						+ "\"image_name\":\"heart\",\"id\":1}]}")
				.on("http://media.example/t/heart.png", 200, png);
		ThemeSelectMainActivity a = Robolectric.buildActivity(ThemeSelectMainActivity.class).setup().get();
		SuperAwesomeCardFragment online = null;
		// Picks the pager fragment whose "position" argument is 0. If there are several, the last
		// match wins.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof SuperAwesomeCardFragment && f.getArguments().getInt("position") == 0)
				online = (SuperAwesomeCardFragment) f;
		final SuperAwesomeCardFragment page = online;
		// Loading runs off the main thread, so waitFor polls until the grid has at least one child
		// view.
		waitFor(() -> page.grid.getChildCount() > 0);
		assertEquals(Arrays.asList("All", "Love"), GllobalItem.Catagory);
		// "All" is selected first, so the themes are asked for with an empty category.
		assertEquals("category=", server.requests.get(1).body);
		// Each theme's image_url from the reply ends up in ThemeItem, in reply order.
		assertEquals(Arrays.asList("http://media.example/t/heart.png"), GllobalItem.ThemeItem);

		// Clicking the first cell downloads that image and starts SlideShowImageActivity.
		// nextStarted returns that intent.
		page.grid.getChildAt(0).performClick();
		assertEquals(SlideShowImageActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		// The saved path is the Themes folder under MAKER plus image_name with a .png ending.
		assertEquals(MAKER + "/Themes/heart.png", GllobalItem.THEMEFRAME);
		assertArrayEquals(png, Files.readAllBytes(Paths.get(GllobalItem.THEMEFRAME)));
	}

	@Test
	public void aFailedThemeRequestShowsTheNetworkError() throws Exception {
		// Only the category route is stubbed, so the theme request gets the server's 404 with an
		// empty body, and the activity should answer that with the network-error toast.
		server.on(API + "get_theme_category", "{\"code\":1,\"result\":[]}");
		ThemeSelectMainActivity a = Robolectric.buildActivity(ThemeSelectMainActivity.class).setup().get();
		String error = a.getString(R.string.error_network_problem);
		waitFor(() -> ShadowToast.showedToast(error));
		assertTrue(GllobalItem.ThemeItem.isEmpty());
	}
}
