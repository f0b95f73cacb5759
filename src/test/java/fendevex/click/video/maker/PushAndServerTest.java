/*
 * Robolectric tests for GCMIntentService's push handling and for code that talks to a LocalServer.
 * A push goes through push, which hands the intent to the library's receiver, runs the service
 * start that the receiver queued and polls for notification 0; opens then returns the intent
 * behind that notification. Other tests check the registration POSTs, SubStringBetween and the app
 * list that ApplicationsActivity loads from a stubbed URL. setUp gives each test a new server and
 * service and clears the static URL lists and contact fields; tearDown stops the server.
 */
package fendevex.click.video.maker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.dalrolor.adapter.CoverCatagoryJSON;
import com.dalrolor.external.activity.NotificationPhotoActivity;
import com.google.android.gcm.GCMBroadcastReceiver;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushAndServerTest {

	/**
	 * Records every request in requests and answers URLs stubbed with on.
	 */
	LocalServer server;
	GCMIntentService service;

	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
		service = Robolectric.setupService(GCMIntentService.class);
		CoverCatagoryJSON.ImageUrl.clear();
		CoverCatagoryJSON.ApplicationUrl.clear();
		MainActivity.phoneNumber = MainActivity.emailid = null;
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/**
	 * price becomes the ticker text. A non-empty price1 makes the notification open a store page
	 * for that id instead of a screen; activity selects which screen.
	 */
	Notification message(String marketId, String activity) throws Exception {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.putExtra("price", "New themes");
		intent.putExtra("price1", marketId);
		intent.putExtra("price2", "");
		intent.putExtra("price3", "");
		intent.putExtra("activity", activity);
		return push(intent);
	}

	/**
	 * Delivers the intent as the push service would: the manifest's receiver starts
	 * GCMIntentService, whose worker thread posts the notification.
	 */
	Notification push(Intent intent) throws Exception {
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling first makes the poll below wait for this push's notification, not one left by
		// an earlier push.
		nm.cancelAll();
		new GCMBroadcastReceiver().onReceive(service, intent);
		// The receiver only queues the service start, so onStartCommand is called by hand with the
		// queued intent.
		service.onStartCommand(shadowOf(service).getNextStartedService(), 0, 1);
		// The notification is posted from a worker thread, so this polls up to 100 times at 20 ms,
		// about 2 seconds, and returns null if nothing arrives.
		for (int i = 0; i < 100 && shadowOf(nm).getNotification(0) == null; i++) {
			Thread.sleep(20);
		}
		return shadowOf(nm).getNotification(0);
	}

	static Intent opens(Notification n) {
		// The intent saved in the PendingIntent's shadow is what tapping the notification would
		// start.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void messageOpensNamedScreen() throws Exception {
		// The activity extra is an index: 0 opens the picker, 1 and 2 the photo screen, 3 the main
		// screen; the service also stores it in GllobalItem.activity.
		Class<?>[] screens = { PhotoPickerActivity.class, NotificationPhotoActivity.class,
				NotificationPhotoActivity.class, MainActivity.class };
		for (int i = 0; i < screens.length; i++) {
			Notification n = message("", String.valueOf(i));
			assertEquals(screens[i].getName(), opens(n).getComponent().getClassName());
			assertEquals(i, GllobalItem.activity);
			assertEquals("New themes", n.tickerText.toString());
		}
		// A non-empty store id overrides the screen index and yields a view intent for that id.
		Intent market = opens(message("com.example.app", "1"));
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.app", market.getDataString());
	}

	@Test
	public void deletedMessagesNotice() throws Exception {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.putExtra("message_type", "deleted_messages");
		// total_deleted arrives as a string, and the notice formats it as the number 3 in
		// gcm_deleted.
		intent.putExtra("total_deleted", "3");
		Notification n = push(intent);
		assertEquals(service.getString(R.string.gcm_deleted, 3), n.tickerText.toString());
		assertEquals(MainActivity.class.getName(), opens(n).getComponent().getClassName());
	}

	@Test
	public void registrationReachesServer() {
		MainActivity.emailid = "me@example.com";
		// on returns the server, so stubs chain; both endpoints answer with an empty JSON object.
		server.on(GllobalItem.urlTheme + "register", "{}").on(GllobalItem.urlTheme + "unregister", "{}");
		service.onRegistered(service, "id-1");
		service.onUnregistered(service, "id-1");
		assertEquals(2, server.requests.size());
		LocalServer.Request r = server.requests.get(0);
		assertEquals("POST", r.method);
		assertEquals(GllobalItem.urlTheme + "register", r.url);
		// The body is form-encoded: phoneNumber, set to null in setUp, is sent empty, the @ in the
		// email is escaped, and the id comes last.
		assertEquals("phone=&email=me%40example.com&regId=id-1", r.body);
		assertEquals(GllobalItem.urlTheme + "unregister", server.requests.get(1).url);
		assertEquals("regId=id-1", server.requests.get(1).body);
	}

	@Test
	public void subStringBetweenTakesLastBeforeAheadOfLastAfter() {
		// In these cases, the result runs from after the last before-string up to the last
		// after-string: "my.song.mp3" gives "my.song", and an input without the before-string
		// gives an empty string.
		assertEquals("rose", SubStringBetween.subStringBetween("http://media.example/covers/rose.png", "/", ".png"));
		assertEquals("rose", SubStringBetween.subStringBetween("/mnt/sdcard/Video Maker/Front/rose.png", "/", ".png"));
		assertEquals("Trip", SubStringBetween.subStringBetween("/mnt/sdcard/Video Maker/.Drafts/Trip.VM", "s/", ".VM"));
		assertEquals("my.song", SubStringBetween.subStringBetween("/mnt/sdcard/a.b/my.song.mp3", "/", "."));
		assertEquals("", SubStringBetween.subStringBetween("rose.jpg", "/", ".png"));
	}

	@Test
	public void moreAppsListOpensApp() throws Exception {
		server.on("http://videoapp.example/videomaker/api/get_adlist", "{\"code\":1,\"result\":"
				+ "[{\"image_url\":\"http://media.example/app.png\",\"store_url\":\"market://details?id=a.b\"}]}");
		ApplicationsActivity a = Robolectric.buildActivity(ApplicationsActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.apps_gridView);
		// The grid's count changes only when CollectAllApplications notifies appAdapter.
		for (int i = 0; i < 100 && grid.getCount() == 0; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertEquals(1, grid.getCount());
		// Clicking the single item starts a view intent for its store_url.
		grid.performItemClick(null, 0, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("market://details?id=a.b", open.getDataString());
	}
}
