/*
 * Robolectric tests, with native graphics, for SlideShowImageActivity, the slideshow setup screen,
 * and the VideoProcessActivity it starts. setUp uses the ffmpeg run helper from FFMPEGcommandTest
 * to make two 320 by 470 green JPEG slides and lists them in both SelectedItem and DisplaySlide.
 * It also resets the other GllobalItem statics the screen reads, so every test starts from the
 * same two-slide project. The work these screens do is not finished by one looper idle, so waitFor
 * and nextStarted poll with real sleeps. tearDown removes the maker and videos folders, which the
 * video test writes into.
 */
package fendevex.click.video.maker;

import static fendevex.click.video.maker.FFMPEGcommandTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideShowImageActivityTest {

	/**
	 * COLOR is the file a filter click writes.
	 */
	static final String MAKER = "/mnt/sdcard/Video Maker", VIDEOS = "/mnt/sdcard/Videos",
			COLOR = MAKER + "/temp/color.png";

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
		// Clears first, so files from an aborted earlier run are gone before new slides are made.
		tearDown();
		GllobalItem.SelectedItem.clear();
		GllobalItem.DisplaySlide.clear();
		GllobalItem.THEMEFRAME = GllobalItem.FRONTCOVER = GllobalItem.BACKCOVER = null;
		GllobalItem.MUSICSTRING = GllobalItem.SAVETHEMECOLOR = GllobalItem.DELETETHISDRAFT = null;
		GllobalItem.EncodeDone = false;
		// Two slides as the arrange screen writes them.
		new File(MAKER + "/Images").mkdirs();
		for (int i = 1; i <= 2; i++) {
			String slide = MAKER + "/Images/image_" + i + ".jpg";
			run("ffmpeg", "-f", "lavfi", "-i", "color=green:s=320x470", "-frames:v", "1", slide);
			GllobalItem.SelectedItem.add(slide);
			GllobalItem.DisplaySlide.add(slide);
		}
		// foldersize is set to match the two slides put in the lists.
		GllobalItem.foldersize = 2;
	}

	@After
	public void tearDown() {
		MainActivity.DeleteRecursive(new File(MAKER));
		MainActivity.DeleteRecursive(new File(VIDEOS));
	}

	/**
	 * Polls up to 1200 times, each time advancing the paused main looper 10 ms and sleeping 50 ms,
	 * about a minute in total, and fails if done never returns true. The assignment in the
	 * condition keeps the last result after the loop.
	 */
	public static void waitFor(BooleanSupplier done) throws Exception {
		boolean ok = false;
		for (int i = 0; i < 1200 && !(ok = done.getAsBoolean()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(50);
		}
		assertTrue(ok);
	}

	public static Intent nextStarted(Activity activity) throws Exception {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand back the intent it popped; a non-null pop
		// ends the wait, so that intent is not lost.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void secondsDialogSetsTheSlideLengthAndIgnoresAnEmptyField() {
		SlideShowImageActivity a = Robolectric.buildActivity(SlideShowImageActivity.class).setup().get();
		TextView count = a.findViewById(R.id.tvSlideCount), total = a.findViewById(R.id.tvSlideDuration);
		// With two slides the total starts at 4 seconds, meaning 2 seconds per slide.
		assertEquals("4 Seconds", total.getText().toString());
		// Typing 3 gives 3 seconds per slide and a total of 2 times 3, which is 6. The empty entry
		// must then leave both texts unchanged, so both rounds run the same asserts.
		for (String typed : new String[] { "3", "" }) {
			a.findViewById(R.id.cbSlideCount).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText(typed);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("3", count.getText().toString());
			assertEquals("6 Seconds", total.getText().toString());
		}
	}

	@Test
	public void filterClickWritesColorPng() throws Exception {
		SlideShowImageActivity a = Robolectric.buildActivity(SlideShowImageActivity.class).setup().get();
		// Clicking filter 6's thumbnail writes color.png as wide as the display and records its
		// path in SAVETHEMECOLOR.
		a.findViewById(R.id.mFilterColr6).findViewById(R.id.ivThumbColor).performClick();
		assertEquals(a.getWindowManager().getDefaultDisplay().getWidth(),
				ImageIO.read(new File(COLOR)).getWidth());
		assertEquals(COLOR, GllobalItem.SAVETHEMECOLOR);
	}

	@Test
	public void makeVideoWithFilterAndShortMusicPlaysTheWholeSlideshow() throws Exception {
		SlideShowImageActivity a = Robolectric.buildActivity(SlideShowImageActivity.class).setup().get();
		// A filter plus a 1-second tone, shorter than the slideshow, set up the case this test
		// names.
		a.findViewById(R.id.mFilterColr).findViewById(R.id.ivThumbColor).performClick();
		GllobalItem.MUSICSTRING = FFMPEGcommandTest.tone(MAKER + "/tone.wav", 1);
		a.findViewById(R.id.btn_save_share).performClick();
		// Save starts VideoProcessActivity once frames image_0 to image_2 exist in .temp2.
		Intent process = nextStarted(a);
		assertEquals(VideoProcessActivity.class.getName(), process.getComponent().getClassName());
		for (int i = 0; i <= 2; i++)
			assertTrue(new File(MAKER + "/.temp2/image_" + i + ".jpg").exists());

		// The process screen is built with the exact intent that the save started.
		Activity p = Robolectric.buildActivity(VideoProcessActivity.class, process).setup().get();
		Intent player = nextStarted(p);
		assertNotNull(player);
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertTrue(GllobalItem.VIDEOPATH.startsWith(VIDEOS + "/vid_"));
		// Three frames (image_0 repeats the first slide) at 2 seconds each; the 1 s tone is padded.
		assertEquals(6, FFMPEGcommandTest.seconds(GllobalItem.VIDEOPATH, null), 0.1);
		// After encoding, the process screen deletes the .temp2 frame folder.
		assertFalse(new File(MAKER + "/.temp2").exists());
	}

	@Test
	public void aTrackThatCannotBeLoadedLeavesTheScreenWithoutMusic() {
		// A JPEG given as music cannot load as audio, so the screen must clear MUSICSTRING and
		// show the add-music button again.
		GllobalItem.MUSICSTRING = MAKER + "/Images/image_1.jpg";
		SlideShowImageActivity a = Robolectric.buildActivity(SlideShowImageActivity.class).setup().get();
		assertNull(GllobalItem.MUSICSTRING);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ivBtnAddMusic).getVisibility());
		// Clearing the music slot with no track loaded must not throw.
		a.findViewById(R.id.ivBtnClear2).performClick();
	}

	@Test
	public void previewStopsWhenNoSlideIsLeftToShow() throws Exception {
		// A copy of the first slide becomes the back cover, giving three slides to preview.
		String back = MAKER + "/back.jpg";
		Files.copy(Paths.get(GllobalItem.DisplaySlide.get(0)), Paths.get(back));
		GllobalItem.DisplaySlide.add(GllobalItem.BACKCOVER = back);
		SlideShowImageActivity a = Robolectric.buildActivity(SlideShowImageActivity.class).setup().get();
		a.findViewById(R.id.ivBtnPreview).performClick();
		// Waits until the preview reaches index 2, the back cover.
		waitFor(() -> GllobalItem.PreviewSlide == 2);
		// The back cover is cleared while the preview shows it.
		a.findViewById(R.id.ivBtnClear4).performClick();
		// The real sleep lets the preview run past the cleared slide; the test passes as long as
		// nothing throws.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();

		// A new screen with no slides at all: the preview must stop rather than fail on the empty
		// list.
		GllobalItem.DisplaySlide.clear();
		a = Robolectric.buildActivity(SlideShowImageActivity.class).setup().get();
		a.findViewById(R.id.ivBtnPreview).performClick();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
