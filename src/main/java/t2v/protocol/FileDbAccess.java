/*
 * Small file helpers. They write or read UTF-8 text in the app's private storage or in a folder
 * path, and write bitmaps as JPEG files. The text methods pass IOException on to the caller, while
 * the bitmap method turns any write failure into false.
 */
package t2v.protocol;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Reads and writes the app's text files and saves pictures. */
public class FileDbAccess {

	/** Writes text to a private file of the app, replacing what it held. */
	public void setMakeFile(Context context, String fileName, String text) throws IOException {
		// MODE_PRIVATE truncates an existing file, so its old contents are replaced, not appended
		// to.
		try (OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Writes text to a file in the given folder (ending in a slash), creating the folder. */
	public void setMakeFile(String dir, String fileName, String text) throws IOException {
		File folder = new File(dir);
		// An existing folder skips mkdirs. A plain file at that path makes mkdirs fail, and so
		// this throws.
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("Cannot create " + dir);
		}
		// new File(folder, fileName) joins the two parts itself, so the folder path works with or
		// without a trailing slash.
		try (OutputStream out = new FileOutputStream(new File(folder, fileName))) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Reads a private file of the app whole. */
	public String getFileRead(Context context, String fileName) throws IOException {
		try (InputStream in = context.openFileInput(fileName)) {
			// The whole file is read into memory first and then decoded as UTF-8.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Saves the bitmap as a JPEG at the given path; false when it cannot be written. */
	public static boolean SaveBitmapToFile(Bitmap bitmap, String path) {
		try (OutputStream out = new FileOutputStream(path)) {
			// Quality is 90 out of 100. compress returns false when the bitmap cannot be encoded,
			// and an IOException from opening or closing the stream also gives false, even after a
			// successful compress.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return false;
		}
	}
}
