/*
 * Runs the real ffmpeg and ffprobe programs, found through the process PATH, to check
 * FFMPEGcommand. setUp writes three red 161x121 frames numbered from 0. One test compares the
 * argument lists built for each form. The other renders without music, with music and with an
 * overlay, then measures durations, frame size and a corner colour.
 */
package fendevex.click.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FFMPEGcommandTest {

	/**
	 * EVEN rounds width and height down to even numbers, so 161x121 becomes 160x120, which libx264
	 * needs for yuv420p.
	 */
	static final String MAKER = "/mnt/sdcard/Video Maker", FRAMES = MAKER + "/.temp2/image_%d.jpg",
			OUT = MAKER + "/out/v.mp4", EVEN = "scale=trunc(iw/2)*2:trunc(ih/2)*2";

	/** Runs ffmpeg (or ffprobe) with args and returns what it printed. */
	static String run(String program, String... args) throws Exception {
		// "-v error" keeps ffprobe's output down to the asked-for values. "-y" lets ffmpeg
		// overwrite OUT each time a later form writes it again.
		List<String> cmd = new ArrayList<String>(Arrays.asList(program, "-v", "error"));
		if (program.equals("ffmpeg"))
			cmd.add("-y");
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// ISO-8859-1 maps each byte to one char, so raw rgb24 output can be read byte by byte with
		// charAt. The output is read before waitFor so the process never blocks on a full pipe.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
		p.waitFor();
		return out;
	}

	/** Writes a tone of the given seconds. */
	static String tone(String path, int seconds) throws Exception {
		run("ffmpeg", "-f", "lavfi", "-i", "sine=duration=" + seconds, path);
		return path;
	}

	/** Seconds of the file, or of its audio ("a") or video ("v") stream. */
	static double seconds(String file, String stream) throws Exception {
		// Without a stream, the duration of the whole file is printed. "-select_streams v" is
		// still passed, but it does not change a format entry.
		String entry = stream == null ? "format=duration" : "stream=duration";
		return Double.parseDouble(run("ffprobe", "-select_streams", stream == null ? "v" : stream,
				"-show_entries", entry, "-of", "csv=p=0", file).trim());
	}

	@Before
	public void setUp() throws Exception {
		MainActivity.DeleteRecursive(new File(MAKER));
		new File(MAKER + "/.temp2").mkdirs();
		// "-start_number 0" names the frames image_0 to image_2, matching the start number the
		// built commands pass.
		run("ffmpeg", "-f", "lavfi", "-i", "color=red:s=161x121", "-frames:v", "3", "-start_number", "0", FRAMES);
	}

	@After
	public void tearDown() {
		MainActivity.DeleteRecursive(new File(MAKER));
		// Clears the path so later tests use the default program name.
		System.clearProperty("ffmpeg.path");
	}

	@Test
	public void argumentsForEachForm() {
		// The property takes the place of the program name as the first argument.
		System.setProperty("ffmpeg.path", "/opt/ff");
		// Shared pieces of the expected commands. "-framerate 1/3" shows each frame for three
		// seconds.
		String in = "/opt/ff -y -framerate 1/3 -start_number 0 -i p ",
				out = " -c:v libx264 -pix_fmt yuv420p -r 25 o",
				over = "-filter_complex [1:v][0:v]scale2ref[ov][base];[base][ov]overlay," + EVEN;
		assertEquals(in + "-vf " + EVEN + out, String.join(" ", FFMPEGcommand.args("1/3", "p", null, null, null, "o")));
		// With music and no overlay, "-t" caps the music input at the given total before it is
		// read.
		assertEquals(in + "-t 6.0 -i m -vf " + EVEN + out,
				String.join(" ", FFMPEGcommand.args("1/3", "p", null, "m", "6.0", "o")));
		// scale2ref stretches the overlay input to the base frame's size, overlays it on the
		// frame, and then evens the size.
		assertEquals(in + "-i ov.png " + over + out,
				String.join(" ", FFMPEGcommand.args("1/3", "p", "ov.png", null, null, "o")));
		// With both overlay and music, apad pads the audio and "-shortest" ends the output with
		// the video.
		assertEquals(in + "-i ov.png -i m " + over + " -af apad -shortest" + out,
				String.join(" ", FFMPEGcommand.args("1/3", "p", "ov.png", "m", null, "o")));
	}

	@Test
	public void threeFramesAtThreeSecondsMakeNineSecondsInEveryForm() throws Exception {
		FFMPEGcommand.CreateVideoWithoutMusic("1/3", FRAMES, OUT);
		// 3 frames at 3 seconds each give 9 seconds, in a 160x120 frame.
		assertEquals(9, seconds(OUT, null), 0.1);
		assertEquals("160,120\n", run("ffprobe", "-show_entries", "stream=width,height", "-of", "csv=p=0", OUT));

		// The music is cut at the given total; the video keeps every frame.
		FFMPEGcommand.CreateVideoWithMusic("1/3", FRAMES, tone(MAKER + "/long.wav", 20), 6f, OUT);
		assertEquals(9, seconds(OUT, "v"), 0.1);
		// The tone lasts 20 seconds, but the audio stops at the 6 seconds passed as the total.
		assertEquals(6, seconds(OUT, "a"), 0.1);

		String overlay = MAKER + "/ov.png";
		run("ffmpeg", "-f", "lavfi", "-i", "color=blue:s=40x30", "-frames:v", "1", overlay);
		FFMPEGcommand.CreateVideoWithOverlay("1/3", FRAMES, overlay, OUT);
		assertEquals(9, seconds(OUT, null), 0.1);
		// The overlay is stretched over the whole frame, so the corner is blue.
		String corner = run("ffmpeg", "-ss", "4", "-i", OUT, "-frames:v", "1", "-vf", "crop=2:2:150:110",
				"-f", "rawvideo", "-pix_fmt", "rgb24", "-");
		// The 2x2 crop near the bottom-right corner is read as rgb24, so the first byte is red and
		// the third is blue: low red and high blue means the overlay covers it.
		assertTrue(corner.charAt(0) < 60 && corner.charAt(2) > 200);
	}
}
