package t2v.app.life.lifecalendar;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories only. The parameter is whichever file is being listed, despite its name.
 */
class fileFilter implements FileFilter {
	public boolean accept(File dir) {
		return dir.isDirectory();
	}
}
