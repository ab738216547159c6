/*
 * Accepts file names ending in one of seven common audio extensions, for use with File.list or
 * listFiles.
 */
package t2v.app.life.lifecalendar;

import java.io.File;
import java.io.FilenameFilter;

class mp3Filter implements FilenameFilter {
	
	String[] extentinItems = {".mp3",".m4a",".ogg",".wma",".aac",".wav",".amr"};
	
	 /**
	 * 확장자로 필터링
	 */
	public boolean accept(File directory, String filename) {
		boolean fileOk = false;
		
		for(int i = 0; i<extentinItems.length; i++){
			// The match is case-sensitive, so "song.mp3" passes but "song.MP3" is rejected.
			fileOk =  filename.endsWith(extentinItems[i]);
		 	if(fileOk){ break; }
		}
		return fileOk;
	}
}
