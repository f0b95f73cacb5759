/*
 * Robolectric tests, with native graphics, for PhotoEditActivity, which edits the photo at one
 * index of GllobalItem.SelectedItem. edit writes a real PNG of a given size, places it in the
 * middle of a three-item list and opens the activity on it through open. Tests then click the edit
 * buttons and dialogs and check the shown bitmap, the JPEG saved under the editor folder and the
 * intent back to DynamicGridView. setUp and tearDown delete the maker folder and clear the shared
 * selection lists, because the activity writes into both.
 */
package fendevex.click.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Random;

import net.pocketmagic.android.DynamicGridView.DynamicGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditActivityTest {

	/**
	 * The activity saves edited photos in MAKER's editor subfolder; PICS holds the source pictures
	 * each test writes and is removed afterward.
	 */
	static final String MAKER = "/mnt/sdcard/Video Maker", PICS = "/mnt/sdcard/edit-test";

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
		MainActivity.DeleteRecursive(new File(MAKER));
		// FileOutputStream in edit needs this folder to exist; mkdirs is a no-op if it already
		// does.
		new File(PICS).mkdirs();
		GllobalItem.SelectedItem.clear();
		GllobalItem.PhotoPickerSelect.clear();
	}

	@After
	public void tearDown() {
		MainActivity.DeleteRecursive(new File(MAKER));
		MainActivity.DeleteRecursive(new File(PICS));
	}

	private static PhotoEditActivity edit(int width, int height) throws Exception {
		String photo = PICS + "/wide.png";
		// A blank bitmap is enough, because the tests check only sizes and files, never pixels.
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(photo);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Two placeholder names surround the real photo, so the tests can check that only index 1
		// changes.
		GllobalItem.SelectedItem.addAll(Arrays.asList("first.jpg", photo, "last.jpg"));
		return open(photo);
	}

	private static PhotoEditActivity open(String photo) {
		// The activity reads the path from "StringPath" and the list index from "position"; 1
		// matches where edit placed the photo.
		Intent intent = new Intent().putExtra("StringPath", photo).putExtra("position", 1);
		return Robolectric.buildActivity(PhotoEditActivity.class, intent).setup().get();
	}

	@Test
	public void applyBeforeAnyEffectThenRotateThenDoneReplacesThePhotoInPlace() throws Exception {
		PhotoEditActivity activity = edit(60, 30);
		// Apply with no effect chosen must leave the 60 by 30 image intact; the rotate that
		// follows must show it as 30 by 60.
		activity.findViewById(R.id.btnApply).performClick();
		activity.findViewById(R.id.btnRoate).performClick();
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivEdit))
				.getDrawable()).getBitmap();
		assertEquals(30, shown.getWidth());
		assertEquals(60, shown.getHeight());

		// Done saves a JPEG named IMG_ plus digits in the editor folder and puts its path at index
		// 1, keeping the list at three items. It then starts DynamicGridView with ok set to true
		// and finishes.
		activity.findViewById(R.id.btnDone).performClick();
		assertEquals(3, GllobalItem.SelectedItem.size());
		String edited = GllobalItem.SelectedItem.get(1);
		assertTrue(edited, edited.matches(MAKER + "/editor/IMG_\\d+\\.jpg"));
		Bitmap saved = BitmapFactory.decodeFile(edited);
		assertEquals(30, saved.getWidth());
		assertEquals(60, saved.getHeight());
		assertEquals("last.jpg", GllobalItem.SelectedItem.get(2));
		Intent back = shadowOf(activity).getNextStartedActivity();
		assertEquals(DynamicGridView.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra("ok", false));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void reEditingAnEditedPhotoSavesANewFileAndDropsTheOld() throws Exception {
		PhotoEditActivity first = edit(60, 30);
		// Both activities get the same seed, so any value they draw from rand repeats; even so,
		// the re-edited file must exist and the first edited file must be gone.
		first.rand = new Random(1);
		first.findViewById(R.id.btnDone).performClick();
		String edited = GllobalItem.SelectedItem.get(1);
		// The file saved by the first edit, now at index 1, is opened as the next photo to edit.
		PhotoEditActivity again = open(edited);
		again.rand = new Random(1);
		again.findViewById(R.id.btnDone).performClick();
		String reEdited = GllobalItem.SelectedItem.get(1);
		assertTrue(reEdited, new File(reEdited).isFile());
		assertFalse(new File(edited).exists());
	}

	@Test
	public void aPhotoThatFailsToDownloadLeavesTheEditBarHidden() throws Exception {
		LocalServer server = LocalServer.start();
		// Runs AsyncTask work on the calling thread, so the download finishes, and fails, inside
		// setup and before the asserts.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			PhotoEditActivity activity = open("https://media.example/missing.jpg");
			// Exactly one request must reach the server, and with no image returned the edit bar
			// llEditView must stay GONE.
			assertEquals(1, server.requests.size());
			assertEquals(View.GONE, activity.findViewById(R.id.llEditView).getVisibility());
		} finally {
			// In finally, so the server stops even when an assert fails.
			server.stop();
		}
	}

	@Test
	public void textOnAPhotoLargerThanTheScreenIsCroppedThenSaved() throws Exception {
		// A photo of 1000 by 600 is the size this test relies on to reach the crop dialog after
		// adding text.
		PhotoEditActivity activity = edit(1000, 600);
		activity.findViewById(R.id.btnText).performClick();
		// getLatestDialog returns the most recent dialog, so each call must follow its click: the
		// text dialog here, the word dialog after btnADD, the crop dialog after btntextOK.
		Dialog text = ShadowDialog.getLatestDialog();
		text.findViewById(R.id.btnADD).performClick();
		Dialog word = ShadowDialog.getLatestDialog();
		((EditText) word.findViewById(R.id.edtAddText)).setText("Hello");
		word.findViewById(R.id.btnAddText).performClick();
		// Runs what adding the word posted before the word dialog is closed.
		shadowOf(Looper.getMainLooper()).idle();
		word.findViewById(R.id.btnokDone).performClick();
		text.findViewById(R.id.btntextOK).performClick();
		Dialog crop = ShadowDialog.getLatestDialog();
		// Runs what the crop dialog posted when it opened, before its OK button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		crop.findViewById(R.id.btncropOK).performClick();
		assertFalse(crop.isShowing());

		activity.findViewById(R.id.btnDone).performClick();
		String edited = GllobalItem.SelectedItem.get(1);
		assertTrue(edited, edited.matches(MAKER + "/editor/IMG_\\d+\\.jpg"));
		assertTrue(new File(edited).isFile());
	}

	@Test
	public void cropOfATallPhotoKeepsItsShape() throws Exception {
		// This photo is exactly twice as tall as it is wide, and the cropped bitmap must keep that
		// ratio.
		PhotoEditActivity activity = edit(300, 600);
		activity.findViewById(R.id.btnCrop).performClick();
		Dialog crop = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		crop.findViewById(R.id.btncropOK).performClick();
		assertEquals(2 * activity.crop.getWidth(), activity.crop.getHeight());
	}
}
