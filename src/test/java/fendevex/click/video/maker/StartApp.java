/*
 * Has no assertions, so it fails only if launching, drawing or writing the file throws; its result
 * is the printed output and the picture. It sets the same external storage root as the other
 * tests, so the launched screen sees the same folders.
 */
package fendevex.click.video.maker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric plays the host. Launches the manifest's LAUNCHER activity, prints the
 * texts on the screen and saves a picture of it as target/start.png. Run by the README's start
 * command, not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class name comes from the manifest's launch intent; asSubclass throws
		// ClassCastException if that class is not an Activity.
		Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(start, launch).setup().get();
		// Idling runs work posted during startup, so the texts and the picture show the settled
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		System.out.println("Screen: " + start.getName());
		printTexts(screen);
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("  (toast) " + ShadowToast.getTextOfLatestToast());
		}
		// The bitmap takes the decor view's laid-out size; native graphics mode is what lets draw
		// produce real pixels.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The buildDir system property replaces target as the output folder, which must already
		// exist.
		String file = System.getProperty("buildDir", "target") + "/start.png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: " + file);
	}

	private static void printTexts(View view) {
		// Returning here skips the whole subtree, since isShown is false for a view inside any
		// hidden ancestor.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
