/*
 * Robolectric tests for BackSelectActivity against LocalServer. The back-cover list request is
 * stubbed, the test waits for the grid, and clicking a cover downloads it into the Back folder,
 * appends it to the selected slides and opens the slideshow. setUp resets external storage, the
 * maker folder and the static lists and fields the tests read, because GllobalItem and
 * CoverCatagoryJSON state outlives each test. The failure test stubs nothing, so every request
 * gets a 404.
 */
package fendevex.click.video.maker;

import static fendevex.click.video.maker.SlideShowImageActivityTest.nextStarted;
import static fendevex.click.video.maker.SlideShowImageActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.dalrolor.adapter.CoverCatagoryJSON;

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

@RunWith(RobolectricTestRunner.class)
public class BackSelectActivityTest {

	/**
	 * URL is both the image_url in the list reply and the route that serves the cover's bytes.
	 */
	static final String MAKER = "/mnt/sdcard/Video Maker", URL = "http://media.example/back/b1.png";
	LocalServer server;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
		MainActivity.DeleteRecursive(new File(MAKER));
		GllobalItem.BackItem.clear();
		CoverCatagoryJSON.NameArray.clear();
		GllobalItem.SelectedItem.clear();
		GllobalItem.DisplaySlide.clear();
		GllobalItem.BACKCOVER = null;
		server = LocalServer.start();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		MainActivity.DeleteRecursive(new File(MAKER));
	}

	@Test
	public void backCoversListAndDownloadOne() throws Exception {
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 4, 5 };
		server.on("http://videoapp.example/videomaker/api/get_back_theme",
				"{\"code\":1,\"result\":[{\"image_name\":\"b1\",\"image_url\":\"" + URL + "\"}]}")
				.on(URL, 200, png);
		// One slide is selected in advance, so the test can see the cover being appended after it
		// rather than replacing it.
		GllobalItem.SelectedItem.add("slide.jpg");
		BackSelectActivity a = Robolectric.buildActivity(BackSelectActivity.class).setup().get();
		GridView grid = a.findViewById(R.id.back_gridViewTHEMES);
		waitFor(() -> grid.getChildCount() > 0);
		assertEquals(Arrays.asList(URL), GllobalItem.BackItem);

		// The click saves the cover as image_name plus .png in the Back folder, then starts
		// SlideShowImageActivity.
		grid.getChildAt(0).performClick();
		assertEquals(SlideShowImageActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		String saved = MAKER + "/Back/b1.png";
		assertEquals(saved, GllobalItem.BACKCOVER);
		// The saved cover comes after the slide that was already selected.
		assertEquals(Arrays.asList("slide.jpg", saved), GllobalItem.SelectedItem);
		assertArrayEquals(png, Files.readAllBytes(Paths.get(saved)));
	}

	@Test
	public void aFailedCoverRequestShowsTheNetworkError() throws Exception {
		// No route is stubbed, so the cover request gets a 404 and the activity should show the
		// network-error toast.
		BackSelectActivity a = Robolectric.buildActivity(BackSelectActivity.class).setup().get();
		String error = a.getString(R.string.error_network_problem);
		waitFor(() -> ShadowToast.showedToast(error));
	}
}
