package fendevex.click.video.maker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Encodes the numbered frames (image_0.jpg on, one per 1/framerate seconds) into an H.264 mp4
 * with the ffmpeg program; the system property ffmpeg.path names it. Each call returns when
 * ffmpeg has finished.
 */
public class FFMPEGcommand {

	/**
	 * libx264 with yuv420p needs even width and height. This rounds each down, e.g. 801x601
	 * becomes 800x600.
	 */
	private static final String EVEN = "scale=trunc(iw/2)*2:trunc(ih/2)*2";

	public static void CreateVideoWithoutMusic(String framerate, String inputPattern, String output) {
		run(args(framerate, inputPattern, null, null, null, output));
	}

	public static void CreateVideoWithMusic(String framerate, String inputPattern, String music,
			float totalDuration, String output) {
		run(args(framerate, inputPattern, null, music, String.valueOf(totalDuration), output));
	}

	public static void CreateVideoWithOverlay(String framerate, String inputPattern,
			String overlayPng, String output) {
		run(args(framerate, inputPattern, overlayPng, null, null, output));
	}

	public static void CreateVideoWithOverlayWithMusic(String framerate, String inputPattern,
			String overlayPng, String music, String output) {
		run(args(framerate, inputPattern, overlayPng, music, null, output));
	}

	/**
	 * The overlay is scaled to the frame size and drawn over every frame. Music is read for at
	 * most duration seconds when one is given, otherwise it is padded with silence and cut where
	 * the video ends.
	 */
	static List<String> args(String framerate, String inputPattern, String overlayPng, String music,
			String duration, String output) {
		// -y overwrites an existing output. -start_number 0 makes image_0 the first frame.
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("ffmpeg.path", "ffmpeg"),
				"-y", "-framerate", framerate, "-start_number", "0", "-i", inputPattern));
		if (overlayPng != null)
			command.addAll(Arrays.asList("-i", overlayPng));
		// -t placed before the music's -i limits that input only, so this order must stay.
		if (duration != null)
			command.addAll(Arrays.asList("-t", duration));
		if (music != null)
			command.addAll(Arrays.asList("-i", music));
		if (overlayPng != null)
			command.addAll(Arrays.asList("-filter_complex", "[1:v][0:v]scale2ref[ov][base];[base][ov]overlay," + EVEN));
		else
			command.addAll(Arrays.asList("-vf", EVEN));
		if (music != null && duration == null)
			command.addAll(Arrays.asList("-af", "apad", "-shortest"));
		// -r 25 sets the output rate independently of the input framerate, repeating or dropping
		// frames.
		command.addAll(Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p", "-r", "25", output));
		return command;
	}

	private static void run(List<String> args) {
		// The output is the last argument. Its path must include a parent folder, which is created
		// here.
		new File(args.get(args.size() - 1)).getParentFile().mkdirs();
		try {
			// This blocks until ffmpeg exits. inheritIO sends its output to this process's
			// streams.
			new ProcessBuilder(args).inheritIO().start().waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
