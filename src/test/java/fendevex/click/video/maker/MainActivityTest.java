/*
 * Robolectric tests that drive MainActivity's two pager pages against real files under
 * /mnt/sdcard: the videos page at position 0 and the drafts page at position 1. Each test creates
 * files with touch, builds the activity with start, then walks the view tree with page, find and
 * row to click rows and buttons. It checks the started intents and the static lists and
 * GllobalItem fields the activity fills. Those statics outlive a test, so setUp resets them and
 * clears both folders before every test, and tearDown deletes the folders again after it.
 */
package fendevex.click.video.maker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;
import net.pocketmagic.android.DynamicGridView.DynamicGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Path of the one video the list tests create; its row is expected to read "trip", the file
	 * name without folder or extension.
	 */
	static final String VIDEO = "/mnt/sdcard/Videos/trip.mp4";
	/**
	 * A draft is a folder under .Drafts; creating any file inside it is enough to make a draft row
	 * labelled "Trip" appear.
	 */
	static final String DRAFT = "/mnt/sdcard/Video Maker/.Drafts/Trip.VM";

	@Before
	public void setUp() {
		// Points the external storage root at /mnt/sdcard so the folders the activity scans are
		// the ones the tests write and delete.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
		// Clearing first means files left by an aborted earlier run cannot show up as extra rows.
		tearDown();
		// These statics persist across tests in the same JVM, so one test's click could otherwise
		// leak into the next test's asserts.
		MyAdapter2.draftOpened = false;
		GllobalItem.VIDEOPATH = GllobalItem.DELETETHISDRAFT = null;
	}

	@After
	public void tearDown() {
		MainActivity.DeleteRecursive(new File("/mnt/sdcard/Videos"));
		MainActivity.DeleteRecursive(new File("/mnt/sdcard/Video Maker"));
	}

	/**
	 * Creates any missing parent folders, then writes three bytes and overwrites an existing file;
	 * the listing only needs the file to exist.
	 */
	static void touch(String path) throws Exception {
		Files.createDirectories(Paths.get(path).getParent());
		Files.write(Paths.get(path), new byte[] { 1, 2, 3 });
	}

	static ActivityController<MainActivity> start() {
		// setup runs create, start and resume; idling the main looper afterward runs whatever
		// those callbacks posted before any assert looks at the screen.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		return c;
	}

	/**
	 * Finds the pager fragment by the tag a FragmentPagerAdapter gives it: "android:switcher:",
	 * then the pager id, then the position. getView throws NullPointerException if no fragment has
	 * that tag.
	 */
	static View page(MainActivity a, int position) {
		return a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + position).getView();
	}

	/**
	 * Pre-order depth-first search: a view comes before its children, so get(0) is the first match
	 * in layout order, and an empty list means no match. Leaf views fail the instanceof test, so
	 * they skip the loop.
	 */
	static <T extends View> List<T> find(View v, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(v)) {
			found.add(type.cast(v));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			found.addAll(find(((ViewGroup) v).getChildAt(i), type));
		}
		return found;
	}

	static View row(MainActivity a, int position) {
		// First child of the first ListView on the page, which is the top row; get(0) throws
		// IndexOutOfBoundsException when the page has no list.
		return find(page(a, position), ListView.class).get(0).getChildAt(0);
	}

	static String started(MainActivity a) {
		// Each call pops one intent from the shadow's queue, so successive calls return successive
		// starts.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void emptyStatesOpenPickerAndRegister() {
		MainActivity a = start().get();
		// With no files, both lists are empty and the drafts page's first TextView shows the
		// empty-draft title.
		assertTrue(MainActivity.videoFiles.isEmpty() && MainActivity.filesofFolder.isEmpty());
		assertEquals(a.getString(R.string.draft_text_title),
				find(page(a, 1), TextView.class).get(0).getText().toString());
		// Starting the activity also starts a service whose intent carries a registration_id
		// extra.
		Intent service = shadowOf(a).getNextStartedService();
		assertNotNull(service.getStringExtra("registration_id"));

		// On the empty videos page, the first Button opens the picker with a limit of 100 and
		// finishes the main screen.
		find(page(a, 0), Button.class).get(0).performClick();
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals(100, picker.getIntExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void listedVideoPlays() throws Exception {
		touch(VIDEO);
		MainActivity a = start().get();
		assertEquals(Arrays.asList(VIDEO), MainActivity.videoFiles);
		View row = row(a, 0);
		assertEquals("trip", ((TextView) row.findViewById(R.id.grid_item_text)).getText().toString());

		// The click leaves the path in GllobalItem.VIDEOPATH, which is how VideoPlayerActivity,
		// built without extras below, finds what to play.
		row.performClick();
		assertEquals(VideoPlayerActivity.class.getName(), started(a));
		assertEquals(VIDEO, GllobalItem.VIDEOPATH);
		VideoPlayerActivity p = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
		assertEquals(VIDEO, shadowOf((VideoView) p.findViewById(R.id.video_player_view)).getVideoPath());
		// Back starts MainActivity afresh and finishes the player.
		p.onBackPressed();
		assertEquals(MainActivity.class.getName(),
				shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		assertTrue(p.isFinishing());
	}

	@Test
	public void headerButtonsWithVideos() throws Exception {
		touch(VIDEO);
		MainActivity a = start().get();
		a.findViewById(R.id.main_more_apps).performClick();
		// started pops one intent per click, so the next assert reads the second click's intent;
		// like the empty-state button, the new-video button also finishes MainActivity.
		assertEquals(ApplicationsActivity.class.getName(), started(a));
		a.findViewById(R.id.main_new_video).performClick();
		assertEquals(PhotoPickerActivity.class.getName(), started(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void deleteVideo() throws Exception {
		touch(VIDEO);
		ActivityController<MainActivity> c = start();
		row(c.get(), 0).findViewById(R.id.grid_item_delete).performClick();
		// Idling runs anything the click posted, so the checks see the final state of the file,
		// the list and the page.
		ShadowLooper.idleMainLooper();
		assertFalse(new File(VIDEO).exists());
		assertTrue(MainActivity.videoFiles.isEmpty());
		// Once the last video is deleted, the page no longer contains any ListView.
		assertTrue(find(page(c.get(), 0), ListView.class).isEmpty());
	}

	@Test
	public void draftOpensInArrangeScreen() throws Exception {
		touch(DRAFT + "/image_1.jpg");
		MainActivity a = start().get();
		View row = row(a, 1);
		assertEquals("Trip", ((TextView) row.findViewById(R.id.grid_item_text)).getText().toString());

		// Opening a draft sets draftOpened, stores the draft path in DELETETHISDRAFT and fills
		// filesofFolerImage with the draft's image paths before starting DynamicGridView.
		row.performClick();
		assertEquals(DynamicGridView.class.getName(), started(a));
		assertTrue(MyAdapter2.draftOpened);
		assertEquals(DRAFT, GllobalItem.DELETETHISDRAFT);
		assertEquals(Arrays.asList(DRAFT + "/image_1.jpg"), MainActivity.filesofFolerImage);
	}

	@Test
	public void deleteDraft() throws Exception {
		touch(DRAFT + "/image_1.jpg");
		ActivityController<MainActivity> c = start();
		// Same flow as deleteVideo on the drafts page; once the only draft is gone, the page falls
		// back to the empty-draft title.
		row(c.get(), 1).findViewById(R.id.grid_item_delete).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(new File(DRAFT).exists());
		assertTrue(MainActivity.filesofFolder.isEmpty());
		assertEquals(c.get().getString(R.string.draft_text_title),
				find(page(c.get(), 1), TextView.class).get(0).getText().toString());
	}
}
