/*
 * Copies a file byte for byte into a folder it creates first, blocking the calling thread.
 */
package fendevex.click.video.maker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyFile {

	/**
	 * Copies inputPath to outputFolder + outputFileName, creating the folder; errors are only
	 * printed.
	 */
	public static void copyFile(String inputPath, String outputFileName, String outputFolder) {
		// mkdirs returns false when the folder already exists; the result is ignored and the copy
		// proceeds either way.
		new File(outputFolder).mkdirs();
		try {
			InputStream in = new FileInputStream(inputPath);
			OutputStream out = new FileOutputStream(new File(outputFolder, outputFileName));
			byte[] buffer = new byte[1024];
			int read;
			// -1 marks end of file, and only the bytes read are written, so a zero-byte source
			// gives an empty copy.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
