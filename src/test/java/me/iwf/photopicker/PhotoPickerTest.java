/*
 * Robolectric tests for the photo picker and the week photo screen, both of which query the media
 * store. setUp registers the nested Media provider under the "media" authority, so the screens'
 * image queries run as SQL against an in-memory table; addPhoto inserts rows into it with chosen
 * dates. Tests then idle the main looper, click grid cells and the done menu item, and check the
 * DynamicGridView intent and the GllobalItem selection lists, which setUp clears because they are
 * static.
 */
package me.iwf.photopicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.dalrolor.external.activity.NotificationPhotoActivity;
import com.dalrolor.external.activity.WeekFragment;

import java.time.Duration;
import java.util.Arrays;

import me.iwf.photopicker.adapter.PhotoGridAdapter;
import me.iwf.photopicker.utils.PhotoPickerIntent;
import net.pocketmagic.android.DynamicGridView.DynamicGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fendevex.click.video.maker.GllobalItem;
import fendevex.click.video.maker.R;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

	/** MediaStore's images table, in memory, so the grids run their real queries. */
	public static class Media extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create(null) opens a database held only in memory, so each provider instance starts
			// empty.
			db = SQLiteDatabase.create(null);
			// Only _id and the columns addPhoto fills exist; a query asking for any other column
			// would fail.
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER,"
					+ " datetaken INTEGER, mime_type TEXT)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The URI is ignored: every query, whatever its path, reads the single images table.
			return db.query("images", projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Appends the new row id to the given URI; SQLiteDatabase.insert returns -1 when the
			// insert fails.
			return ContentUris.withAppendedId(uri, db.insert("images", null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * In milliseconds, so day is 86,400,000; JUnit makes a new instance per test, so now is read
	 * once per test.
	 */
	private final long now = System.currentTimeMillis(), day = 24 * 3600 * 1000L;

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(Media.class, "media");
		GllobalItem.SelectedItem.clear();
		GllobalItem.PhotoPickerSelect.clear();
	}

	/**
	 * taken is a Long, so null leaves datetaken empty; added arrives in milliseconds and is stored
	 * in seconds, which is the unit DATE_ADDED uses.
	 */
	private void addPhoto(String path, Long taken, long added) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, path);
		values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
		values.put(MediaStore.Images.Media.DATE_ADDED, added / 1000);
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	private static void idle() {
		// Advances the paused main looper by 200 ms, so queued and delayed work such as delivering
		// query results runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void picksDevicePhotosUpToTheMaxThenDone() {
		addPhoto("/mnt/sdcard/DCIM/a.jpg", now, now - 3000);
		addPhoto("/mnt/sdcard/DCIM/b.jpg", now, now - 2000);
		addPhoto("/mnt/sdcard/DCIM/c.jpg", now, now - 1000);
		PhotoPickerIntent intent = new PhotoPickerIntent(RuntimeEnvironment.getApplication());
		// Allows at most two photos, shows the camera cell, shows the Facebook button and hides
		// Instagram; the Google button is expected to be visible without any setting.
		intent.setPhotoCount(2);
		intent.setShowCamera(true);
		intent.setShowFacebook(true);
		intent.setShowInstagram(false);
		PhotoPickerActivity activity = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_facebook).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_instagram).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_google).getVisibility());

		// cell 0 takes a photo, then the newest first: c, b, a
		GridView grid = (GridView) activity.findViewById(R.id.gv_photos);
		grid.getChildAt(0).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
				shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		// Clicks a in cell 3, then c in cell 1. The third click, on b, goes over the limit of 2,
		// so it only shows the over-max toast and b stays unpicked.
		grid.getChildAt(3).performClick();
		grid.getChildAt(1).performClick();
		grid.getChildAt(2).performClick();
		assertEquals(activity.getString(R.string.picker_over_max_count_tips, 2), ShadowToast.getTextOfLatestToast());

		shadowOf(activity).clickMenuItem(R.id.done);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DynamicGridView.class.getName(), next.getComponent().getClassName());
		// The selection keeps click order, a then c, and done copies it into both lists.
		assertEquals(Arrays.asList("/mnt/sdcard/DCIM/a.jpg", "/mnt/sdcard/DCIM/c.jpg"), GllobalItem.SelectedItem);
		assertEquals(GllobalItem.SelectedItem, GllobalItem.PhotoPickerSelect);
	}

	@Test
	public void weekShowsOnlyThePhotosOfTheLastSevenDays() {
		// The four rows cover both date columns: one taken a day ago, one taken 30 days ago but
		// added now, and two with no date taken, added a minute ago and 30 days ago.
		addPhoto("/p/yesterday.jpg", now - day, now - day);
		addPhoto("/p/old_added_now.jpg", now - 30 * day, now);
		addPhoto("/p/no_date_taken.jpg", null, now - 60000);
		addPhoto("/p/old_no_date_taken.jpg", null, now - 30 * day);
		NotificationPhotoActivity activity = Robolectric.buildActivity(NotificationPhotoActivity.class).setup().get();
		idle();
		WeekFragment week = (WeekFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.photoPickerFragment);
		PhotoGridAdapter adapter = week.getPhotoGridAdapter();
		// Only two rows pass. The old photo added now is dropped for its date taken, and the
		// undated old one for its date added, which shows the seven-day window uses datetaken when
		// present and date_added otherwise. The newer one, added a minute ago, comes first.
		assertEquals(2, adapter.getCount());
		assertEquals("/p/no_date_taken.jpg", adapter.getItem(0).getPath());
		assertEquals("/p/yesterday.jpg", adapter.getItem(1).getPath());

		((GridView) week.getView()).getChildAt(1).performClick();
		shadowOf(activity).clickMenuItem(R.id.done);
		assertEquals(DynamicGridView.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Arrays.asList("/p/yesterday.jpg"), GllobalItem.PhotoPickerSelect);

		// a second message opens the screen again: yesterday's photo picked again stays once
		activity = Robolectric.buildActivity(NotificationPhotoActivity.class).setup().get();
		idle();
		week = (WeekFragment) activity.getSupportFragmentManager().findFragmentById(R.id.photoPickerFragment);
		((GridView) week.getView()).getChildAt(1).performClick();
		((GridView) week.getView()).getChildAt(0).performClick();
		shadowOf(activity).clickMenuItem(R.id.done);
		// Picking yesterday's photo again and then the undated one gives a list in which
		// yesterday's photo appears only once, first.
		assertEquals(Arrays.asList("/p/yesterday.jpg", "/p/no_date_taken.jpg"), GllobalItem.SelectedItem);
	}
}
