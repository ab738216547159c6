/*
 * Can be passed to File.listFiles(FileFilter) to keep subfolders and drop plain files.
 */
package t2v.app.life.lifecalendar;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories only.
 */
class fileFilter implements FileFilter {
	public boolean accept(File file) {
		return file.isDirectory();
	}
}
