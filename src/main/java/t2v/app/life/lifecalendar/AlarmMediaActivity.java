/*
 * Lets the user pick an alarm sound and returns the choice to the calling activity. The
 * paramSoundType extra selects the source: "S", also the default, lists RingtoneManager sounds,
 * and any other value scans external-storage folders whose names match DIR_NAMES, collecting audio
 * files through getFileList. Both paths build AlarmSoundItem entries, and the adapter pre-checks
 * the entry matching paramSoundUri. Tapping an entry plays it looping and remembers its uri and
 * name, and back stops playback and returns them with RESULT_OK. Playback also stops on pause, a
 * ringing call and destroy.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import t2v.app.life.lifecalendar.com.AlarmSoundItem;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.AlarmSoundListAdapter;

public class AlarmMediaActivity extends Activity implements AdapterView.OnItemClickListener {

	ListView myListView;
	AlarmSoundListAdapter MyAdapter;
	ArrayList<AlarmSoundItem> g_alarmsound_arr;
	String paramSoundType = "S";
	String paramSoundUri = "";
	Uri g_alert;
	MediaPlayer g_audio = null;
	boolean g_isPlay = false;
	/**
	 * Stays empty until an item is tapped, so backing out without a tap returns empty strings.
	 */
	String g_soundUri = "";
	String g_soundName = "";
	PhoneStateCheckListener phoneCheckListener;
	
	/**
	 * Matched case-insensitively as substrings of top-level folder names, so a folder named
	 * "MyMusic" matches "Music".
	 */
	static final String[] DIR_NAMES = { "mp3", "audio", "media",
			Environment.DIRECTORY_ALARMS, Environment.DIRECTORY_MUSIC,
			Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_RINGTONES };
	/**
	 * Collects file paths for one matched folder; it is reset for each folder and filled
	 * recursively by getFileList.
	 */
	List<String> g_soundList;  

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		paramSoundType = intent.getStringExtra("paramSoundType");
		if (paramSoundType == null)
			paramSoundType = "S";
		if (paramSoundType.equals("S"))
			setTitle(getString(R.string.lbl_sound_sysetm));
		paramSoundUri = intent.getStringExtra("paramSoundUri");
		if (paramSoundUri == null)
			paramSoundUri = "";
		setContentView(R.layout.alarm_media);
		setInit();
		phoneCheckListener = new PhoneStateCheckListener(this);
		TelephonyManager telephonyManager = (TelephonyManager) AlarmMediaActivity.this
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneCheckListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	private void setInit() {
		myListView = (ListView) findViewById(R.id.sound_list);
		myListView.setItemsCanFocus(false);
		myListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		if (paramSoundType.equals("S")) {
			getSystemSongList();
		} else {
			getAudioSongList();
		}
	}

	/**
	 * TYPE_ALL lists ringtone, notification and alarm sounds together; each item's uri joins the
	 * cursor's base URI column and row id with "/".
	 */
	public void getSystemSongList() {
		RingtoneManager rm = new RingtoneManager(AlarmMediaActivity.this);
		rm.setType(RingtoneManager.TYPE_ALL);
		Cursor cursor = rm.getCursor();
		g_alarmsound_arr = new ArrayList<AlarmSoundItem>();

		if (cursor.moveToFirst()) {
			do {
				AlarmSoundItem fileItem = new AlarmSoundItem(
						cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX), cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/"
								+ cursor.getString(RingtoneManager.ID_COLUMN_INDEX));
				g_alarmsound_arr.add(fileItem);
			} while (cursor.moveToNext());
		}
		startManagingCursor(cursor);
		MyAdapter = new AlarmSoundListAdapter(AlarmMediaActivity.this,
				g_alarmsound_arr, paramSoundUri);
		myListView.setAdapter(MyAdapter);
		// The adapter returns -1 when no entry matches paramSoundUri; otherwise that row is
		// checked in single-choice mode.
		int selected = MyAdapter.getSelectedIndex();
		if (selected > -1) {
			myListView.setItemChecked(selected, true);
		}

		myListView.setOnItemClickListener(this);
	}
	
	public void getAudioSongList() {
		String savePath = "";  
		
        // Paths are later joined by plain concatenation, so savePath must end with a separator;
        // the "unmounted/" fallback is a relative path that normally does not exist, so list()
        // returns null and no sounds are shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
            savePath = Schedule.getExternalSd();  
        } else {  
            savePath = "unmounted/";  
        }  
        File sdDir = new File(savePath);  
        String[] subDirs = sdDir.list();  
        // list() gives null when the directory is missing or unreadable
        if (subDirs == null) {
            subDirs = new String[0];
        }
        g_alarmsound_arr = new ArrayList<AlarmSoundItem>();   
        for (int i = 0; i < subDirs.length; i++) {  
        	boolean isValidDir = false;
        	 for (int j = 0; j < DIR_NAMES.length; j++) {  
                 if (subDirs[i].toLowerCase().contains(DIR_NAMES[j].toLowerCase())) {  
                     isValidDir = true;    
                     break;
                 }
             }              
        	 if(isValidDir) {
        		  File newFile = new File(savePath+subDirs[i]);  
		          g_soundList = new ArrayList<String>();  
		          getFileList(newFile);  
		          if(g_soundList!=null && !g_soundList.equals("")) {
		        	  for(int j=0;j<g_soundList.size();j++) {
		        		  // The display name is the text between the last "/" and the last ".";
		        		  // for example, "/sd/Music/song.mp3" gives "song".
		        		  AlarmSoundItem fileItem = new AlarmSoundItem(
		      		       	g_soundList.get(j).substring(g_soundList.get(j).lastIndexOf("/")+1,g_soundList.get(j).lastIndexOf(".")), g_soundList.get(j));	
		        		  g_alarmsound_arr.add(fileItem);
		        	  }
		          }
	        }         
        }    
        MyAdapter = new AlarmSoundListAdapter(AlarmMediaActivity.this,
        		g_alarmsound_arr, paramSoundUri);
        myListView.setAdapter(MyAdapter);
        int selected=MyAdapter.getSelectedIndex();  
        if(selected>-1) {
            myListView.setItemChecked(selected, true);
        }
		myListView.setOnItemClickListener(this);  	
	}
	
	  /**
	   * For a directory, this adds the files accepted by mp3Filter and then recurses into the
	   * entries accepted by fileFilter; a plain file adds itself. For a plain file, listFiles
	   * returns null, so the loop throws and the catch ends that branch after logging; any other
	   * exception also stops the rest of that directory's scan.
	   */
	  private void getFileList(File file) {  
	        try { 
	        	if(file.isDirectory()) {
		        	File[] files = file.listFiles(new mp3Filter());           
		        	for (File lfile : files) {  
		        		g_soundList.add(lfile.getPath());           
		            }  
		        } else {
		        	g_soundList.add(file.getPath());   
		        }
	            File[] files = file.listFiles(new fileFilter());  
	            for (File lfile : files) {  
	                getFileList(lfile);  
	            }  
	        } catch (Exception e) {  
	            Log.d("msg", "Error ==>" + e.getMessage());  
	        }  
	}
	  
	  

	/**
	 * Returns the last tapped uri and name with RESULT_OK even when nothing was tapped; the caller
	 * receives empty strings then.
	 */
	@Override
	public void onBackPressed() {
		if (g_audio != null) {
			g_audio.stop();
		}
		Intent intent = new Intent();
		intent.putExtra("paramResultUri", g_soundUri);
		intent.putExtra("paramResultName", g_soundName);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The old player is stopped and released before a new one is made. This screen previews on
		// the music stream, while the volume preview in the list screen uses the alarm stream.
		g_isPlay = true;
		if (g_audio != null) {
			g_audio.stop();
			g_audio.release();
		}
		g_audio = new MediaPlayer();
		g_audio.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			// The uri and name are recorded before setDataSource, so a sound that fails to play
			// still counts as the selection returned on back.
			g_soundUri = g_alarmsound_arr.get(position).getSounduri();
			g_soundName = g_alarmsound_arr.get(position).getSoundName();
			g_audio.setDataSource(g_alarmsound_arr.get(position).getSounduri());
			g_audio.setLooping(true);
			g_audio.prepare();
			g_audio.start();
		} catch (Exception e) {

		}
	}

	@Override
	public void onDestroy() {
		// Stops and releases playback before super.onDestroy.
		if (g_audio != null) {
			g_audio.stop();
			g_audio.release();
		}
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
				phoneCheckListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// As in the list screen, an IllegalStateException from stop() is ignored so that pausing
		// still completes.
		try {
			if (g_audio != null) {
				g_audio.stop();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public class PhoneStateCheckListener extends PhoneStateListener {
		AlarmMediaActivity mediaAct;

		PhoneStateCheckListener(AlarmMediaActivity _main) {
			mediaAct = _main;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Only a ringing call acts, stopping playback; the player is not released here, so
			// onDestroy still releases it.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				break;

			case TelephonyManager.CALL_STATE_RINGING:
				if (g_audio != null) {
					g_audio.stop();
				}
				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			}
		}
	}

}
