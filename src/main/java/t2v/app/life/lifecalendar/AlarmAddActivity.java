/*
 * Lets the user create or edit one alarm, then writes it through ScheduleDBAdapter and returns to
 * AlarmListActivity. An alarm here is an hour, minute, am/pm flag, repeat days, sound and message.
 * onCreate opens the adapter and loads the stored AlarmItem when it is given an id above zero.
 * setInit then binds the views and fills them from that item or from defaults. Control state lives
 * on the views: each day selection is an Integer tag of 0 or 1 on a day TextView, shown by the
 * background of the matching layout_day_ layout, and the chosen sound URI is the tag of the
 * ringtone name view. onClick edits that state, onActivityResult brings back a sound picked in
 * AlarmMediaActivity, and saveAlarm reads the tags back into a new AlarmItem for insert or update.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.daum.adam.publisher.AdView;

import t2v.app.life.lifecalendar.com.AddAdvert;
import t2v.app.life.lifecalendar.com.AlarmItem;
import t2v.app.life.lifecalendar.com.AlarmSetting;
import t2v.app.life.lifecalendar.com.HeadView;
import t2v.app.life.lifecalendar.com.MenuPopup;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;

/**
 * One listener, this activity, handles every click and tells the controls apart by comparing the
 * clicked view with the fields.
 */
public class AlarmAddActivity extends Activity implements View.OnClickListener {
	
	Cursor g_alarminfo_cursor;
	/**
	 * Stored alarm being edited, or null for a new one; saveAlarm's update path reads its
	 * notification flag.
	 */
	AlarmItem g_alarminfo;
	ScheduleDBAdapter g_schDBAdapter;
	
	LinearLayout layoutMain;
	ImageView btnAmpm;
	ImageView btnHPrev;
	ImageView btnHNext;
	ImageView btnMPrev;
	ImageView btnMNext;
	TextView txAlarmHH;
	TextView txAlarmMM;

	TextView chkAllDays;
	TextView chkDay0;
	TextView chkDay1;
	TextView chkDay2;
	TextView chkDay3;
	TextView chkDay4;
	TextView chkDay5;
	TextView chkDay6;
	
	LinearLayout layoutDayAll;
	LinearLayout layoutDay0;
	LinearLayout layoutDay1;
	LinearLayout layoutDay2;
	LinearLayout layoutDay3;
	LinearLayout layoutDay4;
	LinearLayout layoutDay5;
	LinearLayout layoutDay6;
	
	LinearLayout btnRingtone;
	TextView txRingtoneName;
	EditText edAlarmMessage;
	
	AlertDialog g_soundAlert;
	PopupWindow g_popupMenu;
	
	TextView btnSave;
	TextView btnCancel;
	
	/**
	 * Am/pm flag, either "a" or "p"; btnAmpm toggles it, and saveAlarm passes it with the shown
	 * hour to Schedule.getHH24.
	 */
	String g_ampm = "a";
	
	/**
	 * Filled in setInit from the system default alarm sound; the URI becomes the sound tag of a
	 * new alarm, and the name replaces a blank ringtone name on save.
	 */
	String g_defaultSoundUri = "";
	String g_defaultSoundName = "";
	
	/**
	 * Both come from the launching Intent; "insert" makes saveAlarm insert with id 0, and any
	 * other value updates the row paramAlarmId.
	 */
	String paramTrsType = "";
	int paramAlarmId = 0;
	
	/**
	 * setDayImage appends a day index 0 to 6, or "all" for index 9, to look up the layout_day_
	 * layout by resource name.
	 */
	final static String RES_LAYOUT_DAY = "layout_day_";
	final static String DATE_TYPE_ALL = "all";
	final static String DATE_TYPE_DAY = "day";
	final static String DATE_SEPARATOR = ".";
	final static String DEFAULT_HOUR = "06";
	final static String DEFAULT_MINUTE = "30";

	/**
	 * Only choose the background in setDayImage; the selection itself is kept as the tag 1 or 0.
	 */
	final static String DAY_ENABLE = "E";
	final static String DAY_DISABLE = "D";
	
	final static int REQ_MEDIA_SOUND = 1;
	
	private AdView adView = null;
	
	private com.google.android.gms.ads.AdView adMobView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alarm_add);

		// setup font
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");
		// The font is applied only to views under the layout with id my_font.
		ViewGroup root = (ViewGroup)findViewById(R.id.my_font);
		setFont(root, mFont );		
				
		Intent intent = getIntent();
		paramAlarmId = intent.getIntExtra("paramAlarmId", 0);
		paramTrsType = intent.getStringExtra("paramTrsType");
		
		// set Header Text
		HeadView.setHead(this, getString(R.string.head_tit_alarm_edit));		
		
		g_schDBAdapter = new ScheduleDBAdapter(this);
		// Opened here and closed in onDestroy; the adapter serves the lookup below and the insert
		// or update in saveAlarm.
		g_schDBAdapter.open();
		
		g_alarminfo = null;
		// An id of 0, which is also the Intent default, skips the lookup so setInit fills in
		// new-alarm defaults.
		if ( paramAlarmId > 0 ) {
			g_alarminfo =  g_schDBAdapter.getAlarmInfo(paramAlarmId);
		}
		
		// Must run after g_alarminfo is assigned, because setInit branches on whether it is null.
		setInit();

		adView = (AdView) findViewById(R.id.adview);
		adMobView = (com.google.android.gms.ads.AdView) findViewById(R.id.ADMobAD);
		
		AddAdvert.setAdvert(this, adView, adMobView); 
		
	}
	
	// setting font for child view
	public void setFont(ViewGroup group, Typeface font) {
	    // Recurses into nested ViewGroups; EditText and Button both extend TextView, so the one
	    // cast covers every match.
	    int count = group.getChildCount();
	    View v;
	    for(int i = 0; i < count; i++) {
	        v = group.getChildAt(i);
	        if(v instanceof TextView || v instanceof EditText|| v instanceof Button){
	            ((TextView)v).setTypeface(font);
	        }else if(v instanceof ViewGroup)
	            setFont((ViewGroup)v, font);
	    }
	}
	
	private void setInit() {
		
		layoutMain = (LinearLayout)findViewById(R.id.layout_main);
		
		Uri alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		if ( alarmUri != null ) {
		    // The default sound's name comes from the first row of the query. It stays empty when
		    // the query returns no cursor or no rows.
		    Cursor c = getContentResolver().query(alarmUri, null, null, null, null);
		    if ( c != null ) {
		    	c.moveToFirst();
		    	if ( c.getCount() > 0 ) g_defaultSoundName = c.getString(1);
		    	else g_defaultSoundName = "";
		    	c.close();
		    }
		}
	    g_defaultSoundUri = alarmUri.toString();
		
		btnAmpm = (ImageView)findViewById(R.id.btn_ampm);
		btnHPrev = (ImageView)findViewById(R.id.btn_h_prev);
		btnHNext = (ImageView)findViewById(R.id.btn_h_next);
		btnMPrev = (ImageView)findViewById(R.id.btn_m_prev);
		btnMNext = (ImageView)findViewById(R.id.btn_m_next);
		txAlarmHH = (TextView)findViewById(R.id.alarm_hh);
		txAlarmMM = (TextView)findViewById(R.id.alarm_mm);
		
		layoutDayAll = (LinearLayout)findViewById(R.id.layout_day_all);
		layoutDay0 = (LinearLayout)findViewById(R.id.layout_day_0);
		layoutDay1 = (LinearLayout)findViewById(R.id.layout_day_1);
		layoutDay2 = (LinearLayout)findViewById(R.id.layout_day_2);
		layoutDay3 = (LinearLayout)findViewById(R.id.layout_day_3);
		layoutDay4 = (LinearLayout)findViewById(R.id.layout_day_4);
		layoutDay5 = (LinearLayout)findViewById(R.id.layout_day_5);
		layoutDay6 = (LinearLayout)findViewById(R.id.layout_day_6);
		
		chkDay1 = (TextView)findViewById(R.id.day_1);
		chkDay2 = (TextView)findViewById(R.id.day_2);
		chkDay3 = (TextView)findViewById(R.id.day_3);
		chkDay4 = (TextView)findViewById(R.id.day_4);
		chkDay5 = (TextView)findViewById(R.id.day_5);
		chkDay6 = (TextView)findViewById(R.id.day_6);
		chkDay0 = (TextView)findViewById(R.id.day_0);
		chkAllDays = (TextView)findViewById(R.id.day_all);
		
		btnRingtone = (LinearLayout)findViewById(R.id.btn_ringtone);
		edAlarmMessage = (EditText)findViewById(R.id.alarm_message);
		txRingtoneName = (TextView)findViewById(R.id.ringtone_name);
		
		btnSave = (TextView)findViewById(R.id.btn_save);
		btnCancel = (TextView)findViewById(R.id.btn_cancel);
		
        btnAmpm.setOnClickListener(this);
        btnHPrev.setOnClickListener(this);
        btnHNext.setOnClickListener(this);
        btnMPrev.setOnClickListener(this);
        btnMNext.setOnClickListener(this);
        
        layoutDayAll.setOnClickListener(this);
        layoutDay0.setOnClickListener(this);
        layoutDay1.setOnClickListener(this);
        layoutDay2.setOnClickListener(this);
        layoutDay3.setOnClickListener(this);
        layoutDay4.setOnClickListener(this);
        layoutDay5.setOnClickListener(this);
        layoutDay6.setOnClickListener(this);
        
        chkDay0.setOnClickListener(this);
        chkDay1.setOnClickListener(this);
        chkDay2.setOnClickListener(this);
        chkDay3.setOnClickListener(this);
        chkDay4.setOnClickListener(this);
        chkDay5.setOnClickListener(this);
        chkDay6.setOnClickListener(this);
        chkAllDays.setOnClickListener(this);
        
        btnRingtone.setOnClickListener(this);
        txRingtoneName.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        
		// set fake bold
		btnSave.setPaintFlags(btnSave.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		btnCancel.setPaintFlags(btnCancel.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        
		if ( g_alarminfo != null ) {
			g_ampm = g_alarminfo.getAlarmAmPm();
			// The stored time has the form "HH:MM"; the hour goes through Schedule.getHH before
			// display, and the minute is shown as stored.
			String alarmTime[] = g_alarminfo.getAlarmTime().split(":");
			// The am/pm image must match g_ampm, since the AM/PM button swaps image and flag
			// together.
			if ( g_ampm.equals("a") ) {	// AM
				btnAmpm.setImageResource(R.drawable.lc_077);
			} else {	// PM
				btnAmpm.setImageResource(R.drawable.lc_078);
			}
			txAlarmHH.setText(String.format("%02d", Schedule.getHH(Integer.parseInt(alarmTime[0]))));
			txAlarmMM.setText(alarmTime[1]);
			
			// A stored all-days flag of 1 marks only the all-days control; otherwise every control
			// is first reset to 0, then each stored day flag of 1 is marked.
			if ( g_alarminfo.getAlarmTypeAll() == 1 )  setEnableDayValue(chkAllDays, 9);
			else {
				setDisableDayValue(chkDay0, 0);
				setDisableDayValue(chkDay1, 1);
				setDisableDayValue(chkDay2, 2);
				setDisableDayValue(chkDay3, 3);
				setDisableDayValue(chkDay4, 4);
				setDisableDayValue(chkDay5, 5);
				setDisableDayValue(chkDay6, 6);
				setDisableDayValue(chkAllDays, 9);
				
				if ( g_alarminfo.getAlarmType0() == 1 ) setEnableDayValue(chkDay0, 0);
				if ( g_alarminfo.getAlarmType1() == 1 ) setEnableDayValue(chkDay1, 1);
				if ( g_alarminfo.getAlarmType2() == 1 ) setEnableDayValue(chkDay2, 2);
				if ( g_alarminfo.getAlarmType3() == 1 ) setEnableDayValue(chkDay3, 3);
				if ( g_alarminfo.getAlarmType4() == 1 ) setEnableDayValue(chkDay4, 4);
				if ( g_alarminfo.getAlarmType5() == 1 ) setEnableDayValue(chkDay5, 5);
				if ( g_alarminfo.getAlarmType6() == 1 ) setEnableDayValue(chkDay6, 6);
				
			}
			
			txRingtoneName.setText(g_alarminfo.getAlarmSoundName());
			txRingtoneName.setTag(g_alarminfo.getAlarmSoundUri());
			edAlarmMessage.setText(g_alarminfo.getAlarmMessage());
			// Places the cursor after the loaded message text.
			edAlarmMessage.setSelection(edAlarmMessage.length());
		} else {
			// New alarm: am, all days selected, 06:30, an empty sound name shown and the default
			// sound URI kept as the tag.
			g_ampm = "a";
			setEnableDayValue(chkAllDays, 9);			
			btnAmpm.setImageResource(R.drawable.lc_077);

			txRingtoneName.setText("");
			txRingtoneName.setTag(g_defaultSoundUri);
			
			g_ampm = "a";				
			txAlarmHH.setText(DEFAULT_HOUR);
			txAlarmMM.setText(DEFAULT_MINUTE);
		}
	       
	}
	
	/**
	 * Marks a day selected by giving its layout the enabled background and its TextView the
	 * Integer tag 1.
	 */
	private void setEnableDayValue(TextView tx, int week) {
		setDayImage(DAY_ENABLE, week);
		tx.setTag(1);
	}
	
	/**
	 * Counterpart of setEnableDayValue: disabled background and tag 0.
	 */
	private void setDisableDayValue(TextView tx, int week) {
		setDayImage(DAY_DISABLE, week);
		tx.setTag(0);
	}
	
	private void setDayImage(String enableType, int week) {
		int resId;
		
		// Index 9 stands for the all-days row; any other index is used as the digit in the
		// resource name.
		if ( week == 9 ) resId = getResources().getIdentifier(RES_LAYOUT_DAY + "all", "id", this.getPackageName());
		else resId = getResources().getIdentifier(RES_LAYOUT_DAY + week, "id", this.getPackageName());
		LinearLayout dayLayout = (LinearLayout)findViewById(resId);
		if ( enableType.equals(DAY_ENABLE) ) {
			dayLayout.setBackgroundResource(R.drawable.lc_916);
		} else {
			dayLayout.setBackgroundResource(R.drawable.lc_917);
		}
	}

	public void onClick(View view) {

		// Each tap flips g_ampm and its image together, so they never disagree.
		if( view == btnAmpm) {
			if ( g_ampm.equals("a") ) {	// AM
				btnAmpm.setImageResource(R.drawable.lc_078);
				g_ampm = "p";
			} else {	// PM
				btnAmpm.setImageResource(R.drawable.lc_077);
				g_ampm = "a";
			}
		}
		else if( view == btnHPrev) {
			// Schedule computes the neighbouring hour from the shown one, and the result is padded
			// to two digits, so 7 shows as "07".
			int hh = Schedule.setPrevHH(Integer.parseInt(txAlarmHH.getText().toString()));
			txAlarmHH.setText(String.format("%02d", hh));
		}
		else if( view == btnHNext) {
			int hh = Schedule.setNextHH(Integer.parseInt(txAlarmHH.getText().toString()));
			txAlarmHH.setText(String.format("%02d", hh));
		}
		else if( view == btnMPrev) {
			// Minutes follow the same pattern, using Schedule.setPrevMM and setNextMM.
			int mm = Schedule.setPrevMM(Integer.parseInt(txAlarmMM.getText().toString()));
			txAlarmMM.setText(String.format("%02d", mm));
		}
		else if( view == btnMNext) {
			int mm = Schedule.setNextMM(Integer.parseInt(txAlarmMM.getText().toString()));
			txAlarmMM.setText(String.format("%02d", mm));
		}
		else if( view == chkAllDays || view == layoutDayAll ) {
			setDayValue(chkAllDays, DATE_TYPE_ALL, 9);
			setDisableDayValue(chkDay0, 0);
			setDisableDayValue(chkDay1, 1);
			setDisableDayValue(chkDay2, 2);
			setDisableDayValue(chkDay3, 3);
			setDisableDayValue(chkDay4, 4);
			setDisableDayValue(chkDay5, 5);
			setDisableDayValue(chkDay6, 6);
		}
		else if( view == chkDay0 || view == layoutDay0 ) {
			setDayValue(chkDay0, DATE_TYPE_DAY, 0);
		}
		else if( view == chkDay1 || view == layoutDay1 ) {
			setDayValue(chkDay1, DATE_TYPE_DAY, 1);
		}
		else if( view == chkDay2 || view == layoutDay2 ) {
			setDayValue(chkDay2, DATE_TYPE_DAY, 2);
		}
		else if( view == chkDay3 || view == layoutDay3 ) {
			setDayValue(chkDay3, DATE_TYPE_DAY, 3);
		}
		else if( view == chkDay4 || view == layoutDay4 ) {
			setDayValue(chkDay4, DATE_TYPE_DAY, 4);
		}
		else if( view == chkDay5 || view == layoutDay5 ) {
			setDayValue(chkDay5, DATE_TYPE_DAY, 5);
		}
		else if( view == chkDay6 || view == layoutDay6 ) {
			setDayValue(chkDay6, DATE_TYPE_DAY, 6);
		}
		else if( view == btnRingtone || view == txRingtoneName ) {
			// Asks for a system sound ("S") or an audio file on storage ("A") before opening the
			// picker.
			String items[] = { getString(R.string.lbl_sound_sysetm), getString(R.string.lbl_sound_audio) };
			g_soundAlert = new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(AlarmAddActivity.this, AlarmMediaActivity.class);
					intent.putExtra("paramSoundType", which == 0 ? "S" : "A");
					startActivityForResult(intent, REQ_MEDIA_SOUND);
				}
			}).create();
			g_soundAlert.show();
		}
		else if( view == btnSave) {
			// Saving needs at least one of the eight day tags to read "1"; with none selected the
			// tap does nothing.
			if ( chkAllDays.getTag().toString().equals("1") || chkDay0.getTag().toString().equals("1") || chkDay1.getTag().toString().equals("1") || chkDay2.getTag().toString().equals("1") || chkDay3.getTag().toString().equals("1") || chkDay4.getTag().toString().equals("1") || chkDay5.getTag().toString().equals("1") || chkDay6.getTag().toString().equals("1")) {
				// The write finishes before the list activity starts, and this screen then closes.
				this.saveAlarm();
				Intent intent = new Intent(this, AlarmListActivity.class);		
		        startActivity(intent);
		        finish();
			}
		}
		else if( view == btnCancel) {
			// Cancel discards edits: nothing is written, the list opens and this screen closes.
			Intent intent = new Intent(this, AlarmListActivity.class);		
	        startActivity(intent);
	        finish();
		}

	}
	
	private void saveAlarm() {
		// The shown hour and g_ampm are combined by Schedule.getHH24 into the hour that is stored.
		int hh = Schedule.getHH24(g_ampm, Integer.parseInt(txAlarmHH.getText().toString()));
		
		int alarmId = paramTrsType.equals("insert") ? 0 : paramAlarmId;
		
		// Must run before the AlarmItem is built, since the item reads the day tags as
		// setAlaramDays leaves them.
		setAlaramDays();
		String ringtonName = txRingtoneName.getText().toString().trim();
		if ( ringtonName.equals("") ) ringtonName = g_defaultSoundName;
		
		// The time string is the padded hour, a colon and the shown minute; hh 7 with minute text
		// "30" gives "07:30".
		AlarmItem item = new AlarmItem(alarmId, 
				new StringBuilder(String.format("%02d", hh)).append(":").append(txAlarmMM.getText().toString()).toString(), 
				g_ampm, 
				Integer.parseInt(chkDay0.getTag().toString()), 
				Integer.parseInt(chkDay1.getTag().toString()), 
				Integer.parseInt(chkDay2.getTag().toString()), 
				Integer.parseInt(chkDay3.getTag().toString()), 
				Integer.parseInt(chkDay4.getTag().toString()), 
				Integer.parseInt(chkDay5.getTag().toString()), 
				Integer.parseInt(chkDay6.getTag().toString()), 
				Integer.parseInt(chkAllDays.getTag().toString()), 
				0, "S", 
				ringtonName,  
				txRingtoneName.getTag().toString(),  
				0L, edAlarmMessage.getText().toString().trim());

		// Insert gets alarm id 0; update keeps paramAlarmId and reschedules through
		// AlarmSetting.setAlarm only when the stored alarm's notification flag is 1.
		if ( paramTrsType.equals("insert") ) {
			g_schDBAdapter.insertAlarm(item);
		} else {
			g_schDBAdapter.updateAlarm(item);
			if ( g_alarminfo.getAlarmNotiYn() == 1 ) AlarmSetting.setAlarm(this, item);
		}
	}
	
	/**
	 * Normalizes the tags into one form: all-days on with every single day 0, or all-days off with
	 * only single days. If all seven days are 1, they are cleared and all-days is set to 1.
	 * Backgrounds are not updated, since the screen closes after saving.
	 */
	private void setAlaramDays() {
		if ( Integer.parseInt(chkAllDays.getTag().toString()) == 1 ) {
			chkDay0.setTag(0);
			chkDay1.setTag(0);
			chkDay2.setTag(0);
			chkDay3.setTag(0);
			chkDay4.setTag(0);
			chkDay5.setTag(0);
			chkDay6.setTag(0);
		} else {
			if ( Integer.parseInt(chkDay0.getTag().toString()) == 1 &&
					Integer.parseInt(chkDay1.getTag().toString()) == 1 &&
					Integer.parseInt(chkDay2.getTag().toString()) == 1 &&
					Integer.parseInt(chkDay3.getTag().toString()) == 1 &&
					Integer.parseInt(chkDay4.getTag().toString()) == 1 &&
					Integer.parseInt(chkDay5.getTag().toString()) == 1 &&
					Integer.parseInt(chkDay6.getTag().toString()) == 1 ) {
				chkDay0.setTag(0);
				chkDay1.setTag(0);
				chkDay2.setTag(0);
				chkDay3.setTag(0);
				chkDay4.setTag(0);
				chkDay5.setTag(0);
				chkDay6.setTag(0);
				chkAllDays.setTag(1);
			} else {
				chkAllDays.setTag(0);
			}
		}
	}
	
	private void setDayValue(TextView tx, String dayType, int type) {
		if ( dayType.equals(DATE_TYPE_DAY) ) setDisableDayValue(chkAllDays, 9);
		
		// Turns the tag into a toggle: tag 0 gives -1 and selects the day, tag 1 gives 0 and
		// deselects it.
		int selected = Integer.parseInt(tx.getTag().toString()) - 1;
		if ( selected < 0 )
			setEnableDayValue(tx, type);
		else
			setDisableDayValue(tx, type);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; a cancelled picker leaves the sound unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Request code 800 is handled by MenuPopup.moveDiary.
				case 800 :
					MenuPopup.moveDiary(this);
					break;
				case REQ_MEDIA_SOUND :
					// Both extras are trimmed, and a blank value keeps the current name or URI, so
					// a result can change one without the other.
					String suri = data.getStringExtra("paramResultUri").trim();
					String sname = data.getStringExtra("paramResultName").trim();
					if ( !sname.equals("") ) txRingtoneName.setText(sname);
					if ( !suri.equals("") ) txRingtoneName.setTag(suri);
					break;
			}
		}
	}	

	
	@Override
	public void onBackPressed() {
		// Back behaves like Cancel: it opens the list and closes this screen without saving.
		Intent intent = new Intent(this, AlarmListActivity.class);		
        startActivity(intent);
        finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the adapter opened in onCreate; the null check covers a destroy that happens
		// before it was created.
		if ( g_schDBAdapter != null ) g_schDBAdapter.close();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
