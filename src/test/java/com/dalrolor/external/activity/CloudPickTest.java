/*
 * Robolectric tests for the cloud photo sources reached through CloudbaseLoginActivity.
 * GllobalItem.activity chooses what a click on llview opens: here 2 leads to FacebookAlbumActivity
 * and 3 to InstagramPhotoActivity, and the Google test reaches GooglePhotoActivity after the
 * picker's Google button sets 4. Graph, Instagram and Picasa replies come from LocalServer over
 * https through the proxy. Album and selection lists are static, so setUp clears the ones the
 * tests read and drops any Facebook token. Each test then follows the intents one activity starts
 * into the next activity it builds.
 */
package com.dalrolor.external.activity;

import static org.junit.Assert.assertEquals;
import static fendevex.click.video.maker.SlideShowImageActivityTest.nextStarted;
import static fendevex.click.video.maker.SlideShowImageActivityTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import com.dalrolor.facebook.FacebookAlbumActivity;
import com.dalrolor.facebook.Utilities;
import com.dalrolor.google.GooglePhotoActivity;
import com.dalrolor.instagram.InstagramPhotoActivity;
import com.facebook.AccessToken;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;


import me.iwf.photopicker.PhotoPickerActivity;
import me.iwf.photopicker.fragment.PhotoPickerFragment;
import net.pocketmagic.android.DynamicGridView.DynamicGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import fendevex.click.video.maker.GllobalItem;
import fendevex.click.video.maker.LocalServer;
import fendevex.click.video.maker.MainActivity;
import fendevex.click.video.maker.R;

@RunWith(RobolectricTestRunner.class)
public class CloudPickTest {

	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
		// Drops a token a previous test may have left, so each test starts signed out.
		AccessToken.setCurrentAccessToken(null);
		PhotoPickerFragment.AlbumsNAME.clear();
		PhotoPickerFragment.Photo_AlbumName.clear();
		Utilities.SelectGPPhotos.clear();
		GllobalItem.PhotoPickerSelect.clear();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/**
	 * Returns the next intent the activity started and fails unless its component is the expected
	 * class.
	 */
	private static Intent started(final Activity activity, Class<?> expected) throws Exception {
		Intent next = nextStarted(activity);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * The source has to be set before the login is built, because the llview click reads it to
	 * decide what to open.
	 */
	private static CloudbaseLoginActivity signIn(int source) {
		GllobalItem.activity = source;
		CloudbaseLoginActivity login = Robolectric.buildActivity(CloudbaseLoginActivity.class).setup().get();
		login.findViewById(R.id.llview).performClick();
		return login;
	}

	@Test
	public void facebookAlbumsThenAnAlbumsPhotosThenAnEmptyAlbum() throws Exception {
		// Album template filled with name, id and cover file name. Both albums claim a count of 2.
		String album = "{\"name\":\"%s\",\"id\":\"%s\",\"count\":\"2\",\"picture\":{\"data\":{\"url\":\"https://media.example/%s\"}}}";
		server.on("https://graph.facebook.com/me/", "{\"albums\":{\"data\":[" + String.format(album, "Trip", "77", "cover.jpg")
				+ "," + String.format(album, "Empty", "78", "e.jpg") + "]}}");
		// Album 77 returns two photos, each with one image source, plus a paging cursor.
		server.on("https://graph.facebook.com/77", "{\"photos\":{\"data\":[{\"images\":[{\"source\":\"https://media.example/1.jpg\"}]},"
				+ "{\"images\":[{\"source\":\"https://media.example/2.jpg\"}]}],\"paging\":{\"cursors\":{\"after\":\"x\"}}}}");
		// Album 78's reply has no photos field at all.
		server.on("https://graph.facebook.com/78", "{\"id\":\"78\"}");
		// No wait is needed here: the album lists are already filled by the time the started
		// intent is read.
		Intent albums = started(signIn(2), FacebookAlbumActivity.class);
		assertEquals(Arrays.asList("Trip", "Empty"), PhotoPickerFragment.AlbumsNAME);
		assertEquals(Arrays.asList("77", "78"), PhotoPickerFragment.AlbumsID);
		assertEquals("https://media.example/cover.jpg", PhotoPickerFragment.AlbumsCover.get(0));

		// Built with the intent the login sent, so it sees the same extras the real flow would.
		FacebookAlbumActivity photos = Robolectric.buildActivity(FacebookAlbumActivity.class, albums).setup().get();
		// Photos load in the background, so the test polls until both URLs have arrived.
		waitFor(() -> FacebookAlbumActivity.imageUrls.size() == 2);
		assertEquals(Arrays.asList("https://media.example/1.jpg", "https://media.example/2.jpg"),
				FacebookAlbumActivity.imageUrls);

		// an empty album's reply has no photos field: the progress bar stops and the empty grid shows
		((Spinner) photos.findViewById(R.id.spinnerFbAlbums)).setSelection(1);
		View progress = photos.findViewById(R.id.progressBar1);
		// Both conditions are polled together: the list must be emptied for the new album and the
		// progress bar hidden.
		waitFor(() -> FacebookAlbumActivity.imageUrls.isEmpty() && progress.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, photos.findViewById(R.id.gridView1).getVisibility());
	}

	@Test
	public void instagramFirstPageThenTheNext() throws Exception {
		// Stores the token and user id the Instagram code reads. commit writes synchronously, so
		// the values are there before the login is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("Instagram_Preferences", Context.MODE_PRIVATE).edit()
				.putString("access_token", "tok").putString("id", "42").commit();
		String feed = "https://api.instagram.com/v1/users/42/media/recent/";
		String item = "{\"images\":{\"standard_resolution\":{\"url\":\"https://media.example/%s\"}}}";
		// First page: next_max_id is m1, with one image and one clip URL. The final assertion
		// shows only the .jpg is kept.
		server.on(feed, "{\"pagination\":{\"next_max_id\":\"m1\"},\"data\":[" + String.format(item, "a.jpg") + ","
				+ String.format(item, "clip.mp4") + "]}");
		Intent photos = started(signIn(3), InstagramPhotoActivity.class);

		Robolectric.buildActivity(InstagramPhotoActivity.class, photos).setup();
		waitFor(() -> !InstagramPhotoActivity.imageUrls.isEmpty());
		// The route is swapped after the first page arrives, so the follow-up request gets this
		// second page, whose pagination has no next_max_id.
		server.on(feed, "{\"pagination\":{},\"data\":[" + String.format(item, "b.jpg") + "]}");
		waitFor(() -> InstagramPhotoActivity.imageUrls.size() == 2);
		assertEquals(Arrays.asList("https://media.example/a.jpg", "https://media.example/b.jpg"),
				InstagramPhotoActivity.imageUrls);
		// The first request carries count=20 and the token; the follow-up puts max_id=m1 in front
		// of them.
		assertEquals(feed + "?count=20&access_token=tok", server.requests.get(0).url);
		assertTrue(server.requests.stream().anyMatch(r -> r.url.equals(feed + "?max_id=m1&count=20&access_token=tok")));
	}

	@Test
	public void aSeriesSavedWithinOneSecondKeepsEachImage() throws Exception {
		// A fresh temp directory serves as external storage, so the file counts below see only
		// this test's saves.
		File sd = Files.createTempDirectory("sd").toFile();
		ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
		Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// Two saves per activity run back to back, well within one second. Finding two files in
		// each folder shows the second save did not overwrite the first.
		for (int i = 0; i < 2; i++) {
			// The activities are only created, not set up, since SaveImageSeries is called
			// directly.
			Robolectric.buildActivity(InstagramPhotoActivity.class).get().SaveImageSeries(image, i);
			Robolectric.buildActivity(GooglePhotoActivity.class).get().SaveImageSeries(image, i);
		}
		assertEquals(2, new File(sd, "Instagram/Images").list().length);
		assertEquals(2, new File(sd, "Google/Images").list().length);
		MainActivity.DeleteRecursive(sd);
	}

	@Test
	public void googleAlbumsForTheAccountThenDoneAndTheEmptyFeedToast() throws Exception {
		// The account added here is what the Picasa feed URL is built from; the user route below
		// uses the part of its name before the @.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
				.addAccount(new Account("someone@example.com", "com.google"));
		String user = "https://picasaweb.google.com/data/feed/api/user/someone";
		// User feed with one album: id 5, one photo, titled Holiday, and a feed link ending in
		// ?alt=json. The stored album id is that link without the query, matching the route below.
		server.on(user, "{\"feed\":{\"entry\":[{\"id\":{\"$t\":\"5\"},\"gphoto$numphotos\":{\"$t\":\"1\"},"
				+ "\"title\":{\"$t\":\"Holiday\"},\"link\":[{\"rel\":\"http://schemas.google.com/g/2005#feed\","
				+ "\"href\":\"" + user + "/albumid/5?alt=json\"}],"
				+ "\"media$group\":{\"media$thumbnail\":[{\"url\":\"https://media.example/t.jpg\"}]}}]}}");
		server.on(user + "/albumid/5", "{\"feed\":{\"entry\":[{\"id\":{\"$t\":\"p\"},"
				+ "\"content\":{\"src\":\"https://media.example/g.jpg\"}}]}}");

		PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class).setup().get();
		// The Google button sets the source to 4 and starts the login activity.
		picker.findViewById(R.id.btn_google).performClick();
		assertEquals(4, GllobalItem.activity);
		CloudbaseLoginActivity login = Robolectric.buildActivity(CloudbaseLoginActivity.class,
				started(picker, CloudbaseLoginActivity.class)).setup().get();
		login.findViewById(R.id.llview).performClick();
		Intent album = started(login, GooglePhotoActivity.class);
		assertEquals(Arrays.asList("Holiday"), PhotoPickerFragment.Photo_AlbumName);
		assertEquals(Arrays.asList(user + "/albumid/5"), PhotoPickerFragment.Photo_AlbumId);

		GooglePhotoActivity photos = Robolectric.buildActivity(GooglePhotoActivity.class, album).setup().get();
		final GridView grid = (GridView) photos.findViewById(R.id.gridView1);
		waitFor(() -> grid.getChildCount() == 1);
		// The toggle selects the only photo. The get-selected button then starts DynamicGridView
		// and leaves the selection in PhotoPickerSelect.
		grid.getChildAt(0).findViewById(R.id.toggleButton1).performClick();
		photos.findViewById(R.id.btn_get_selected).performClick();
		started(photos, DynamicGridView.class);
		assertEquals(Arrays.asList("https://media.example/g.jpg"), GllobalItem.PhotoPickerSelect);

		// The user feed is replaced with an empty one, so signing in again finds no albums and
		// shows the no-photo toast.
		server.on(user, "{\"feed\":{}}");
		login.findViewById(R.id.llview).performClick();
		waitFor(() -> login.getString(R.string.toast_there_no_photo).equals(ShadowToast.getTextOfLatestToast()));
	}
}
