/*
 * Robolectric tests for the arrange screen, DynamicGridView, which reads and rewrites the static
 * lists in GllobalItem. setUp clears those statics and the other shared ones, and deletes both
 * working folders, so no test sees another's leftovers. tearDown deletes the folders again and
 * stops the local server. The first test merges the pickers' choices into the grid, drags, removes
 * and moves on to the slideshow, then checks the slide images it wrote. The second saves a draft
 * and reopens it through MainActivity's list and a MyAdapter2 row.
 */
package net.pocketmagic.android.DynamicGridView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static fendevex.click.video.maker.SlideShowImageActivityTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.dalrolor.facebook.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import fendevex.click.video.maker.GllobalItem;
import fendevex.click.video.maker.LocalServer;
import fendevex.click.video.maker.MainActivity;
import fendevex.click.video.maker.MyAdapter2;
import fendevex.click.video.maker.R;
import fendevex.click.video.maker.SlideShowImageActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DynamicGridViewTest {

	/**
	 * MAKER is the app output folder the assertions inspect; PICS holds the source photos each
	 * test writes.
	 */
	static final String MAKER = "/mnt/sdcard/Video Maker", PICS = "/mnt/sdcard/arrange-test";
	/**
	 * Set only by the first test; tearDown stops it when it is non-null.
	 */
	LocalServer server;

	@Before
	public void setUp() {
		// Roots external storage at the folder that both MAKER and PICS lie under.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
		MainActivity.DeleteRecursive(new File(MAKER));
		MainActivity.DeleteRecursive(new File(PICS));
		new File(PICS).mkdirs();
		GllobalItem.SelectedItem.clear();
		GllobalItem.PhotoPickerSelect = new ArrayList<String>();
		GllobalItem.DisplaySlide.clear();
		GllobalItem.foldersize = 0;
		MyAdapter2.draftOpened = false;
		MainActivity.filesofFolerImage.clear();
		Utilities.SelectFBPhotos.clear();
	}

	@After
	public void tearDown() throws Exception {
		if (server != null) {
			server.stop();
		}
		MainActivity.DeleteRecursive(new File(MAKER));
		MainActivity.DeleteRecursive(new File(PICS));
	}

	static Bitmap bitmap(int color, int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/**
	 * Writes a 40x20 PNG of one colour into PICS and returns its path; PNG is lossless, so the
	 * colour reads back exactly.
	 */
	static String photo(String name, int color) throws Exception {
		File f = new File(PICS, name);
		FileOutputStream out = new FileOutputStream(f);
		bitmap(color, 40, 20).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getPath();
	}

	/**
	 * getLeft and getTop are relative to the grid, so the event lands at the centre of the given
	 * cell in the grid's own coordinates; idling the main looper then runs any posted work before
	 * the caller asserts.
	 */
	static void touch(GridView grid, int action, View over) {
		grid.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
				over.getLeft() + over.getWidth() / 2f, over.getTop() + over.getHeight() / 2f, 0));
		ShadowLooper.idleMainLooper();
	}

	// Red-dominant, blue-dominant or black, whatever JPEG did to the exact values.
	static String colour(int p) {
		// For example, pure red gives red 255 > 150 and blue 0 < 100, so "red"; a pixel of (10,
		// 10, 10) sums to 30 < 60, so "black".
		return Color.red(p) > 150 && Color.blue(p) < 100 ? "red"
				: Color.blue(p) > 150 && Color.red(p) < 100 ? "blue"
				: Color.red(p) + Color.green(p) + Color.blue(p) < 60 ? "black" : "other";
	}

	@Test
	public void arrangeMergesMovesRemovesAndGoesOn() throws Exception {
		String a = photo("a.png", Color.RED), b = photo("b.png", Color.BLUE);
		String url = "http://media.example/photos/c.png";
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap(Color.RED, 40, 20).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Serves a red PNG with status 200 at the remote address, so the third item decodes as red
		// like a.
		server = LocalServer.start().on(url, 200, png.toByteArray());
		GllobalItem.SelectedItem.add(a);
		// The cloud screens fill PhotoPickerSelect only; a path already shown is not repeated.
		GllobalItem.PhotoPickerSelect.addAll(Arrays.asList(b, a, url));

		DynamicGridView activity = Robolectric.buildActivity(DynamicGridView.class).setup().get();
		ShadowLooper.idleMainLooper();
		// The trace is [a] from SelectedItem followed by [b, a, url] from the pickers, with the
		// second a skipped, giving [a, b, url].
		assertEquals(Arrays.asList(a, b, url), GllobalItem.SelectedItem);
		GridView grid = (GridView) activity.findViewById(R.id.arrange_grid);
		assertEquals(3, grid.getChildCount());

		// Long-press the first cell and drag it over the third.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		// Moving the first cell to index 2 shifts the other two left: [a, b, url] becomes [b, url,
		// a].
		touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
		touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
		assertEquals(Arrays.asList(b, url, a), GllobalItem.SelectedItem);
		// Later moves without a long-press do nothing.
		touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(0));
		assertEquals(Arrays.asList(b, url, a), GllobalItem.SelectedItem);

		// Removing b also drops it from the pickers' list, so a return here does not add it back.
		grid.getChildAt(0).findViewById(R.id.arrange_item_remove).performClick();
		assertEquals(Arrays.asList(url, a), GllobalItem.SelectedItem);
		assertFalse(GllobalItem.PhotoPickerSelect.contains(b));

		// Two items remain, so two slides are expected: image_1 and image_2, with no image_3.
		activity.findViewById(R.id.arrange_next).performClick();
		// Polls until the start is recorded before the intent is read.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(SlideShowImageActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, GllobalItem.foldersize);
		assertEquals(Arrays.asList(MAKER + "/Images/image_1.jpg", MAKER + "/Images/image_2.jpg"),
				GllobalItem.DisplaySlide);
		assertFalse(new File(MAKER + "/Images/image_3.jpg").exists());
		Bitmap background = BitmapFactory.decodeFile(MAKER + "/temp/background.jpg");
		int w = background.getWidth(), h = background.getHeight();
		assertEquals("black", colour(background.getPixel(w / 2, h / 2)));
		// Each slide is the photo scaled to the screen width, centred on the black background.
		for (String slide : GllobalItem.DisplaySlide) {
			Bitmap s = BitmapFactory.decodeFile(slide);
			assertEquals(w, s.getWidth());
			assertEquals(h, s.getHeight());
			assertEquals("red", colour(s.getPixel(w / 2, h / 2)));
			// x = 2 is red because the photo spans the full width. y = 2 is black because a 40x20
			// photo scaled to width w is only w/2 tall, which leaves black bands above and below
			// when h is larger.
			assertEquals("red", colour(s.getPixel(2, h / 2)));
			assertEquals("black", colour(s.getPixel(w / 2, 2)));
		}
		// Shows that the remote photo was fetched from the server with a GET.
		assertEquals("GET", server.requests.get(0).method);
	}

	@Test
	public void draftIsSavedAndOpensAgain() throws Exception {
		String a = photo("a.png", Color.RED), b = photo("b.png", Color.BLUE);
		GllobalItem.SelectedItem.addAll(Arrays.asList(b, a));
		DynamicGridView activity = Robolectric.buildActivity(DynamicGridView.class).setup().get();
		activity.findViewById(R.id.arrange_draft).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("Trip");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File folder = new File(MAKER + "/.Drafts/Trip.VM");
		// Waits for the saved toast before counting files; the folder holds one file per arranged
		// photo.
		waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.arrange_draft_saved)));
		assertEquals(2, folder.list().length);

		// The main screen lists the draft; its row opens the arrange screen with the copies.
		GllobalItem.SelectedItem.clear();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity lists the one saved draft folder.
		assertEquals(Arrays.asList(folder.getPath()), MainActivity.filesofFolder);
		new MyAdapter2(main).getView(0, null, new FrameLayout(main)).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(DynamicGridView.class.getName(), open.getComponent().getClassName());
		Robolectric.buildActivity(DynamicGridView.class, open).setup();
		// The reopened screen loads the copies from the draft folder in their saved order: b,
		// which is blue, then a, which is red. Pixel (20, 10) is the centre of a 40x20 photo.
		assertEquals(2, GllobalItem.SelectedItem.size());
		String[] colours = new String[2];
		for (int i = 0; i < 2; i++) {
			String path = GllobalItem.SelectedItem.get(i);
			assertTrue(path.startsWith(folder.getPath() + "/"));
			colours[i] = colour(BitmapFactory.decodeFile(path).getPixel(20, 10));
		}
		assertArrayEquals(new String[] { "blue", "red" }, colours);
		assertFalse(MyAdapter2.draftOpened);
	}
}
