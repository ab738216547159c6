/*
 * Re-registers the stored alarms and schedule notifications with the system through AlarmSetting,
 * then closes itself without user interaction. onCreate opens the database, reads two lists
 * through getAlarmList and getScheduleList, schedules each entry, closes the database and calls
 * finish. Both readers return null instead of an empty list when their cursor has no rows, and
 * each loop skips a null list. The database adapter is a static field, so it is shared by every
 * instance of this activity.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.app.AlarmManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

import t2v.app.life.lifecalendar.com.AlarmItem;
import t2v.app.life.lifecalendar.com.AlarmSetting;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.com.ScheduleItem;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;

public class MyServiceRestartActivity extends Activity {
	ScheduleItem g_schinfo;
	AlarmItem g_alarminfo;
	static ScheduleDBAdapter g_schDBAdapter;
	AlarmManager g_aManager; 

	ArrayList<ScheduleItem> g_schinfo_arr;	
	ArrayList<AlarmItem> g_alarminfo_arr;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window setup precedes setContentView because the no-title feature has to be requested
		// before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.alarm_dialog);

		// DB
		g_schDBAdapter = new ScheduleDBAdapter(this);
		g_schDBAdapter.open(); 
		
		// Alarms are registered before schedule notifications, but the two loops do not depend on
		// each other.
		g_alarminfo_arr = getAlarmList();
		if( g_alarminfo_arr != null ) {
			for( int i=0; i<g_alarminfo_arr.size(); i++ ) {
				g_alarminfo = g_alarminfo_arr.get(i);
				AlarmSetting.setAlarm(this, g_alarminfo);
			}
		} 		
		
		g_schinfo_arr = getScheduleList();
		if( g_schinfo_arr != null ) {
			for( int i=0; i<g_schinfo_arr.size(); i++ ) {
				g_schinfo = g_schinfo_arr.get(i);
				// The notification fires remainTime before the schedule starts: a start time of
				// 1,000,000 and an offset of 300,000 from getAlaramTime put the alarm at 700,000.
				long remainTime = Schedule.getAlaramTime( g_schinfo.getRemainType() );
				long alarmTime = g_schinfo.getSchStartTime() - remainTime;
				AlarmSetting.setScheduleAlarm(this, g_schinfo.getSchId(), alarmTime); 
			}
		}

		// Closed as soon as both lists are read and scheduled, because nothing else in this
		// activity uses the database.
		if( g_schDBAdapter != null ) g_schDBAdapter.close();

		finish(); 
	}

	
	
	/**
	 * Builds one AlarmItem per cursor row, reading each column through the adapter's index
	 * getters; returns null, not an empty list, when the cursor is null or has no rows.
	 */
	private ArrayList<AlarmItem> getAlarmList() {
		AlarmItem	newItem;
		ArrayList<AlarmItem> _items = new ArrayList<AlarmItem>();
		Cursor cursor = g_schDBAdapter.getRestartAlarmListCursor(); 		

		if( cursor != null && cursor.getCount() > 0 ) {
			// moveToFirst followed by a do-while visits every row once, including the first.
			if( cursor.moveToFirst() == true ){				
				do {
					newItem = new AlarmItem(cursor.getInt(g_schDBAdapter.getIdxAlaId()),
								cursor.getString(g_schDBAdapter.getIdxAlaTime()),
								cursor.getString(g_schDBAdapter.getIdxAlaAmPm()),
								cursor.getInt(g_schDBAdapter.getIdxAlaType0()),
								cursor.getInt(g_schDBAdapter.getIdxAlaType1()),
								cursor.getInt(g_schDBAdapter.getIdxAlaType2()),
								cursor.getInt(g_schDBAdapter.getIdxAlaType3()),
								cursor.getInt(g_schDBAdapter.getIdxAlaType4()),
								cursor.getInt(g_schDBAdapter.getIdxAlaType5()),
								cursor.getInt(g_schDBAdapter.getIdxAlaType6()),
								cursor.getInt(g_schDBAdapter.getIdxAlaTypeAll() ),
								cursor.getInt(g_schDBAdapter.getIdxAlaNotiYn()),								
								cursor.getString(g_schDBAdapter.getIdxAlaNotiType()),
								cursor.getString(g_schDBAdapter.getIdxAlaSoundName()),
								cursor.getString(g_schDBAdapter.getIdxAlaSoundUri()),
								cursor.getLong(g_schDBAdapter.getIdxAlaCreDate()),
								cursor.getString(g_schDBAdapter.getIdxAlaMessage()));					
					_items.add(newItem);
				} while(cursor.moveToNext()); 
			}
		}else { 
			_items = null;
		}
		
		cursor.close();
		return _items;
	}
	
	/**
	 * Reads the cursor the adapter provides for restarting schedule notifications, one
	 * ScheduleItem per row, with the same null-on-empty rule as getAlarmList.
	 */
	private ArrayList<ScheduleItem> getScheduleList() {
		ScheduleItem	newItem;
		ArrayList<ScheduleItem> _items = new ArrayList<ScheduleItem>();
		Cursor cursor = g_schDBAdapter.getRestartSchduleCursorForNotify(); 		

		if( cursor != null && cursor.getCount() > 0 ) {
			if( cursor.moveToFirst() == true ){				
				do {
					newItem = new ScheduleItem(cursor.getInt(g_schDBAdapter.getIdxSchId()),
								cursor.getLong(g_schDBAdapter.getIdxSchDate()),
								cursor.getInt(g_schDBAdapter.getIdxSchNum()),
								cursor.getString(g_schDBAdapter.getIdxSchName()),
								cursor.getString(g_schDBAdapter.getIdxSchNoteLabel()),
								cursor.getInt(g_schDBAdapter.getIdxSchType()),
								cursor.getLong(g_schDBAdapter.getIdxSchStartTime()),
								cursor.getLong(g_schDBAdapter.getIdxSchEndTime()),
								cursor.getInt(g_schDBAdapter.getIdxSchRemainType()),
								cursor.getInt(g_schDBAdapter.getIdxSchUseIndex()),
								cursor.getString(g_schDBAdapter.getIdxSchColor()),
								cursor.getInt(g_schDBAdapter.getIdxSchColorIndex()));
					
					_items.add(newItem);
				} while(cursor.moveToNext()); 
			}
		}else { 
			_items = null; 
		}
		
		cursor.close();
		return _items;
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		if( g_schDBAdapter != null ) g_schDBAdapter.close();
	}	
	
}
