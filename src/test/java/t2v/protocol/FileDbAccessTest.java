/*
 * Checks under Robolectric that FileDbAccess replaces a private file's text when the same name is
 * written twice, writes into a nested folder given as a path string, and throws IOException when a
 * missing file is read.
 */
package t2v.protocol;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDbAccessTest {

	@Test
	public void writesAndReadsPrivateAndFolderFiles() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		FileDbAccess fass = new FileDbAccess();
		fass.setMakeFile(context, "ad.xml", "first");
		// The second write must replace the first rather than append, and the Korean text checks
		// that non-ASCII characters survive the round trip.
		fass.setMakeFile(context, "ad.xml", "second 한글");
		assertEquals("second 한글", fass.getFileRead(context, "ad.xml"));

		File dir = new File(context.getCacheDir(), "backup/nested");
		// The folder path ends in a slash, and the nested folders are not created beforehand.
		fass.setMakeFile(dir.getPath() + "/", "memo.txt", "1,'memo'\n");
		assertEquals("1,'memo'\n", new String(Files.readAllBytes(new File(dir, "memo.txt").toPath()), "UTF-8"));
	}

	@Test(expected = IOException.class)
	public void readingAMissingFileFails() throws IOException {
		new FileDbAccess().getFileRead(RuntimeEnvironment.getApplication(), "none.xml");
	}
}
