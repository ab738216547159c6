/*
 * Settings screen that toggles the calendar between schedule type "D" and "M", picks a background
 * colour through a popup that returns a result, opens the passcode screen, and writes a text
 * backup of the app's database tables to external storage. Preferences are read and written
 * through static Schedule calls, and each change is persisted with Schedule.setScheduleProperty.
 * The backup runs on a worker thread that reads nine tables through DataListAdapter and writes one
 * file per table with FileDbAccess. It then posts to confirmHandler, which updates the UI and the
 * stored backup date on the main thread. onDestroy waits for that thread before closing the
 * database adapter it reads from.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.IOException;
import java.sql.Date;

import net.daum.adam.publisher.AdView;

import t2v.app.life.lifecalendar.com.AddAdvert;
import t2v.app.life.lifecalendar.com.HeadView;
import t2v.app.life.lifecalendar.com.MenuPopup;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.DataListAdapter;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.protocol.FileDbAccess;
import t2v.util.CommUtil;

/**
 * 설정 
 */
public class ConfigActivity extends Activity implements View.OnClickListener {
	
	// Layout
	LinearLayout layoutMain;
	LinearLayout layoutDiaplayStyle;
	LinearLayout layoutBackgroundColor;
	LinearLayout layoutPasscodeLock;
	LinearLayout layoutBackup;
	
	// Button
	ImageView btnDayAndMonth;
	ImageView btnBackgroundColor;
	ImageView btnPasscodeLock;
	
	TextView txBackupDate;
	
	// Requst Code
	static final int REQ_BACKGROUND_COLOR_CODE = 0;
	static final int REQ_PWD_CODE = 0;
	/**
	 * Request code passed to startActivityForResult for the colour popup and matched again in
	 * onActivityResult.
	 */
	static final int REQ_COLOR = 1;
	
	// Variables
	ScheduleDBAdapter g_schDBAdapter;
	String g_usedBackgroundColor = "";
	
	PopupWindow g_popupMenu;
	ProgressDialog g_progDialog;
	/**
	 * Kept as a field so onDestroy can join it before the database adapter is closed.
	 */
	Thread g_backupThread;
	/**
	 * Static, so one FileDbAccess is shared by every instance of this screen.
	 */
	static FileDbAccess g_fass = new FileDbAccess();
	boolean g_isUpgrade = false;
	/**
	 * Set on each backup click before the worker starts, and read by that worker.
	 */
	String  g_backupSavePath = "";
	
	// ad 
	private AdView adView = null;
	private com.google.android.gms.ads.AdView adMobView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_setting);
		
		// Inititalize Theme
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf"); // font check
		ViewGroup root = (ViewGroup) findViewById(R.id.my_font); // layout home id
		setFont(root, mFont);
		// Must run before setInit, which reads the schedule type and backup date from Schedule.
		Schedule.getScheduleProperty(this);
			
		HeadView.setHead(this, getString(R.string.head_tit_settting));
		
		g_schDBAdapter = new ScheduleDBAdapter(this);
		// Opened here and closed only in onDestroy; the backup worker reads every table through
		// this adapter.
		g_schDBAdapter.open();
		
		setInit();
		
		// [START] admob
		adView = (AdView)findViewById(R.id.adview);
		adMobView = (com.google.android.gms.ads.AdView) findViewById(R.id.ADMobAD);
		AddAdvert.setAdvert(this, adView, adMobView);
		// [END] admob
		
	}
	
	
	/**
	    * 전체폰트적용
	    * @param group
	    * @param font
	    */
	   public void setFont(ViewGroup group, Typeface font) {
		       // Walks the view tree depth first. EditText and Button are TextView subclasses, so
		       // any TextView gets the typeface, other ViewGroups are descended into, and any
		       // other view is left alone.
		       int count = group.getChildCount();
		       View v;
		       for(int i = 0; i < count; i++) {
		           v = group.getChildAt(i);
		           if (v instanceof TextView || v instanceof EditText || v instanceof Button) {
		               ((TextView)v).setTypeface(font);
		           }
		           else if(v instanceof ViewGroup)
		               setFont((ViewGroup)v, font);
		       }
	  }
	
	
	
	/**
	 * 데이터 초기화
	 */
	private void setInit() {
		
		layoutMain = (LinearLayout) findViewById(R.id.layout_main);
		layoutDiaplayStyle = (LinearLayout) findViewById(R.id.layout_display_style);
		layoutBackgroundColor = (LinearLayout) findViewById(R.id.layout_background_color);
		layoutPasscodeLock = (LinearLayout) findViewById(R.id.layout_passcode_lock);
		layoutBackup = (LinearLayout) findViewById(R.id.layout_backup);
		
		txBackupDate = (TextView) findViewById(R.id.backup_date);
		
		btnDayAndMonth = (ImageView) findViewById(R.id.btn_dayandmonth);
		btnBackgroundColor = (ImageView) findViewById(R.id.btn_background_color);
		btnPasscodeLock = (ImageView) findViewById(R.id.btn_passcode_lock);
		

        layoutDiaplayStyle.setOnClickListener(this);
        layoutBackgroundColor.setOnClickListener(this);
        layoutPasscodeLock.setOnClickListener(this);
        layoutBackup.setOnClickListener(this);
        
        btnDayAndMonth.setOnClickListener(this);
        btnBackgroundColor.setOnClickListener(this);
        btnPasscodeLock.setOnClickListener(this);
        
       	// Icon 1 is shown for stored type "D", and any other stored type shows icon 2.
       	if(Schedule.getScheduleType().equals("D")){
       		setMenuImage(1);
       	} else {
       		setMenuImage(2);
       	}
       	
       	// set backup date
       	if(Schedule.getBackupDate() > 0){
       		txBackupDate.setText(CommUtil.timeToString(Schedule.getBackupDate(), "MMMM.dd"));
       	}
       	
	}
	
	/**
	 * Dispatches on the tapped view; each settings row and its icon trigger the same action.
	 */
	public void onClick(View view) {
		if(view == layoutDiaplayStyle || view == btnDayAndMonth){
			
			// Reloads the stored properties first so the toggle flips the latest saved type. For
			// example, a saved "D" becomes "M", the icon switches to 2, and the new type is saved.
			Schedule.getScheduleProperty(this);
			if(Schedule.getScheduleType().equals("D")){
				Schedule.setScheduleType("M");
				setMenuImage(2);
				
	  		} else {			  		
	  			Schedule.setScheduleType("D");		  			
	  			setMenuImage(1);
			}
			Schedule.setScheduleProperty(this);
			
		} else if(view == layoutBackgroundColor || view == btnBackgroundColor){
			
			Intent intent = new Intent(this, ColorSelectForBackgroundPopupActivity.class);
			// The chosen colour comes back in onActivityResult under REQ_COLOR.
			startActivityForResult(intent, REQ_COLOR);
			
		} else if(view == layoutPasscodeLock || view == btnPasscodeLock){
			
			Intent intent = new Intent(this, PasswordManageActivity.class);
			startActivity(intent);
			
		} else if(view == layoutBackup){
			
			 // The target folder is recomputed on every click from the external storage root that
			 // Schedule reports.
			 g_backupSavePath = Schedule.getExternalSd()+"LifeCalendarPro_t2v/";
			
			 // The spinner stays up until confirmHandler or the IOException branch dismisses it.
			 g_progDialog = new ProgressDialog(this);
			 g_progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			 g_progDialog.setMessage(getString(R.string.msg_backup_processing));
			 g_progDialog.show();

			g_backupThread = new Thread() {
				 public void run() {
					 
					 	// All nine tables are read into memory before any file is written. The
					 	// files are then written one per table in order, and the first IOException
					 	// skips the remaining writes.
					 	StringBuffer ideaFolderinfo = DataListAdapter.getBackupIdeaFolderInfo(g_schDBAdapter);
			  	   		StringBuffer ideainfo = DataListAdapter.getBackupIdeaInfo(g_schDBAdapter);
			  	   		StringBuffer holinfo = DataListAdapter.getBackupHolidayInfo(g_schDBAdapter);
			  	   		StringBuffer ddayinfo = DataListAdapter.getBackupDdayInfo(g_schDBAdapter);
			  	   		StringBuffer alarminfo = DataListAdapter.getBackupAlarmInfo(g_schDBAdapter);
			  	   		StringBuffer diaryinfo = DataListAdapter.getBackupDiaryInfo(g_schDBAdapter);
			  	   		StringBuffer passwdinfo = DataListAdapter.getBackupPasswdInfo(g_schDBAdapter);
			  	   	 	StringBuffer schinfo = DataListAdapter.getBackupScheduleInfo(g_schDBAdapter);
			  	   	 	StringBuffer memoinfo = DataListAdapter.getBackupMemoInfo(g_schDBAdapter);
					 	
						try{
							g_fass.setMakeFile(g_backupSavePath, Schedule.CONF_DEFAULT_BACKUP_FILE_IDEA, ideainfo.toString());
							g_fass.setMakeFile(g_backupSavePath, Schedule.CONF_DEFAULT_BACKUP_FILE_IDEAFOLDER, ideaFolderinfo.toString());
							g_fass.setMakeFile(g_backupSavePath, Schedule.CONF_DEFAULT_BACKUP_FILE_HOLIDAY, holinfo.toString());
							g_fass.setMakeFile(g_backupSavePath, Schedule.CONF_DEFAULT_BACKUP_FILE_DDAY, ddayinfo.toString());
							g_fass.setMakeFile(g_backupSavePath, Schedule.CONF_DEFAULT_BACKUP_FILE_ALARM, alarminfo.toString());
							g_fass.setMakeFile(g_backupSavePath, Schedule.CONF_DEFAULT_BACKUP_FILE_DIARY, diaryinfo.toString());
							g_fass.setMakeFile(g_backupSavePath, Schedule.CONF_DEFAULT_BACKUP_FILE_PASSWD, passwdinfo.toString());
							g_fass.setMakeFile(g_backupSavePath, Schedule.CONF_DEFAULT_BACKUP_FILE_SCHEDULE, schinfo.toString());
							g_fass.setMakeFile(g_backupSavePath, Schedule.CONF_DEFAULT_BACKUP_FILE_MEMO, memoinfo.toString());
							
							// Hands control to the main thread; this is sent only after all nine
							// files were written.
							confirmHandler.sendEmptyMessage(0);
						} catch(IOException ie){
						  Log.d("msg","Error==>"+ie.getMessage());
						  CommUtil.setToastPosition(ConfigActivity.this,getString(R.string.msg_backup_fail));
						  g_progDialog.dismiss();
					  }

				 }
			};

			if(g_backupThread!= null){
				   g_backupThread.start();
			} else {
				  Log.d("msg", "thread null");
			}
					
		}
	
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. A missing or blank paramColorCode changes nothing,
		// and request code 800 forwards to MenuPopup.moveDiary.
		if(resultCode == Activity.RESULT_OK) {
			switch( requestCode ){
				case REQ_COLOR:
					String paramColorCode = data.getStringExtra("paramColorCode");
					
					if(paramColorCode != null && !paramColorCode.trim().equals("")){
						Schedule.setBackgroundColor(paramColorCode);
						Schedule.setScheduleProperty(this);
					}
					
					break;
				case 800:
					MenuPopup.moveDiary(ConfigActivity.this);
					break;
			}
		}
	}
	
	@Override
    public void onBackPressed() {
    	// Finishes this screen first, then leaves navigation to Schedule.mainMovePage.
    	finish();
    	Schedule.mainMovePage(this);
    }
	
	@Override
    public void onDestroy() {
        // Blocks until a running backup thread ends, so the adapter it reads from is not closed
        // under it. Each try block swallows its own exceptions, so the handler messages are still
        // cleared and the adapter is still closed if the first block fails.
        super.onDestroy();
        
        try {
      	   if(g_backupThread != null && g_backupThread.isAlive()){
      		  g_backupThread.join();
      		  
      	   }
      	   if(g_progDialog != null) g_progDialog.dismiss();
         } catch(Exception ex){}
        try {
      	   if(confirmHandler != null){
      		 confirmHandler.removeMessages(0);
      	   }
         
  		   if(g_schDBAdapter != null) g_schDBAdapter.close();
  		 
         } catch(Exception ex){}
   }
	
	 public void onConfigurationChanged(Configuration newConfig) {
	     super.onConfigurationChanged(newConfig);
	 }
	 
	 /**
	  * Any value other than 1 or 2 leaves the current icon unchanged.
	  */
	 private void setMenuImage(int _type){
		 // 	type 1 : schedule type "D",  type 2 : schedule type "M"
		 if(_type == 1){			  		
	  		btnDayAndMonth.setImageResource(R.drawable.lc_011);
  		} else if(_type == 2){
  			btnDayAndMonth.setImageResource(R.drawable.lc_137);
  		}
	 
	 }
	 
	    
	  // Runs on the UI thread once the backup thread has finished
	  private Handler confirmHandler = new Handler() { 
	        // Dismisses the spinner and records the current time in milliseconds as the backup
	        // date. It then persists that date and shows it as month name and day, the same format
	        // setInit uses.
	        public void handleMessage(Message msg) {
	     		
	        	CommUtil.setToastPosition(ConfigActivity.this,getString(R.string.msg_backup_ok));
				g_progDialog.dismiss();
				
				// update backup date
				long backupDate = new Date(System.currentTimeMillis()).getTime();
				Schedule.setBackupDate(backupDate);
				Schedule.setScheduleProperty(ConfigActivity.this);
				
				txBackupDate.setText(CommUtil.timeToString(backupDate, "MMMM.dd"));
				
	        }	        
	    }; 
	    
	    
}
