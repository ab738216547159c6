/*
 * Shows a full-screen alarm screen for one alarm loaded from the database by the "paramId" extra,
 * and plays its sound or vibration until the user dismisses it. The static
 * Schedule.ALARM_FINISH_VIEW flag lets only one screen ring at a time. g_isCall is shared by the
 * call listener, the off button and onPause. When it is true, onPause stops playback. Otherwise
 * onPause posts a non-clearable notification that relaunches this activity with status HOME, and
 * onRestart then leaves the still-running sound alone. onDestroy releases the player, vibrator,
 * call listener and database.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import t2v.app.life.lifecalendar.com.AlarmItem;
import t2v.app.life.lifecalendar.com.AlarmSetting;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;

public class AlarmNotifyFinishActivity extends Activity{
	private static final String KEY_HOME = "HOME";
	
	TelephonyManager mTelMgr;
	
	MediaPlayer  g_audio = null;
	Vibrator  g_vibe = null;
	
	String  g_alarmTime = "";
	AlarmItem  g_alarminfo;
	ScheduleDBAdapter g_schDBAdapter;
	
	TextView  txAlarmTime;
	TextView  txAlarmMessage;
	ImageView btnAlarmOff;
    
	boolean   g_isCall = false;
	boolean   g_isScreenOn;
	
	int paramId 	 = 0;
	int paramNotiId  = 0;
	String paramNotiStatus = "";
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_notify);
        Schedule.getScheduleProperty(this);
        
        // 이전 Activty queue 값을 읽는다.
		Intent aintent    = getIntent();
		paramId			  = aintent.getIntExtra("paramId", 0);	
		paramNotiId       = aintent.getIntExtra("paramNotiId", 0);	
		paramNotiStatus   = aintent.getStringExtra("paramNotiStatus");	
        
		g_isCall          = false;
		
        // 전화 check, 전화오면 자동 해지
		mTelMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        // The listener stays registered until onDestroy unregisters it with LISTEN_NONE.
        mTelMgr.listen(mCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        
        if ( paramId == 0){
        	finish();
        }

        // 이전  notification 을 clear.
		if (paramNotiId > 0 )
		    AlarmSetting.clearAlarm(this, paramNotiId, false);
        
        // DB Disk access.
		g_schDBAdapter = new ScheduleDBAdapter(this);
		g_schDBAdapter.open();
        
		if ( paramId > 0 ) {
			// Loads the alarm row whose time, message, notification type and sound URI drive
			// everything below.
			g_alarminfo = g_schDBAdapter.getAlarmInfo(paramId);
			// A deleted alarm has nothing to ring.
			if (g_alarminfo == null) {
				finish();
				return;
			}
	        
			/*****************************************************************/
			/* 알람 중복방지용 처리                                                                                                                                       */
			/****************************************************************/
			if (Schedule.ALARM_FINISH_VIEW) {
				// Another alarm screen is already ringing, so this alarm is handed back to
				// AlarmSetting.setAlarm and this instance closes without making any sound.
				AlarmSetting.setAlarm(this, g_alarminfo);
				finish();
				return;
			}
	        
			// Set before anything is shown; in this class only the off button resets it to false.
			Schedule.ALARM_FINISH_VIEW = true;
			
			txAlarmTime    = (TextView)findViewById(R.id.alarm_time);
			txAlarmMessage = (TextView)findViewById(R.id.alarm_message);
			
	
			if (g_alarminfo != null){
				// These flags let the screen appear over the lock screen, dismiss the keyguard and
				// switch the display on.
				this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD  |
					     				  WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED   |
					     				  WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
								
				String arrTime[] = g_alarminfo.getAlarmTime().split(":");
				// Builds the AM/PM value plus "m", a newline, then a two-digit hour from
				// Schedule.getHH. For a stored time "07:30", arrTime is ["07","30"], 7 is passed
				// to getHH, and "30" is appended unchanged after the colon.
				g_alarmTime = g_alarminfo.getAlarmAmPm()+"m" + "\n"+  String.format("%02d", Schedule.getHH(Integer.parseInt(arrTime[0])));
				g_alarmTime += ":" + arrTime[1];
				
				txAlarmTime.setText(g_alarmTime);
				txAlarmMessage.setText(g_alarminfo.getAlarmMessage());
				setNotification();
		
				// 알람 Clear 
				paramNotiId = Schedule.ALA_NOTY_ID + g_alarminfo.getAlarmId();
				
			    // Uses the same id that onPause gives to its relaunch notification and
			    // PendingIntent, so any notification left from an earlier pause is cleared.
			    AlarmSetting.clearAlarm(this, paramNotiId, false);
			}
		}	

		// Button Action
		btnAlarmOff = (ImageView)findViewById(R.id.alarm_off);
		btnAlarmOff.setOnClickListener(new OnClickListener() {
           public void onClick(View v) {
        	   if (g_audio != null )
        		   g_audio.stop();
        	   
        	   if (g_vibe != null )
        		   g_vibe.cancel();
        	
        	   // Setting this makes the onPause triggered by finish() take the stop branch instead
        	   // of posting the relaunch notification.
        	   g_isCall = true;
        	   
        	   Schedule.ALARM_FINISH_VIEW = false;
        	   
        	   NotificationManager mgr  = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			   // Cancels every notification of the app, including the non-clearable relaunch one
			   // posted by onPause.
			   mgr.cancelAll();
           	   
           	   // The dismissed alarm is passed back to AlarmSetting.setAlarm before the screen
           	   // closes.
           	   AlarmSetting.setAlarm(AlarmNotifyFinishActivity.this, g_alarminfo);
               AlarmNotifyFinishActivity.this.finish();
           }
		});
    }
    
	/*-----------------------------------------------------------------*/
	/* 전화 상황 체크 Listener
	/*-----------------------------------------------------------------*/
	PhoneStateListener mCallListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber){
			// Only RINGING sets the flag, so the pause caused by the incoming-call screen stops
			// the sound. IDLE and OFFHOOK clear it again.
			switch (state)  {
				case TelephonyManager.CALL_STATE_IDLE : 		// 벨이 울리거나, 통화 중이 아닐때
					g_isCall = false;
					break;
				case TelephonyManager.CALL_STATE_RINGING : 	// 전화가 걸려 왔을때
					g_isCall = true;
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK : 	// 통화상태 (전화를 받거나 걸었을 때)
					g_isCall = false;
					break;
				default :
			}
		}
	};
    
    
    /*********************************************
     *  알람 선택 처리 함수 
     * ******************************************/    
    private void setNotification() {
    	
		// sound 알림
    	if ( g_alarminfo.getAlarmNotiType().equals("S") ){
			// setNotification can run again from onRestart, so any earlier player is released
			// before a new one is created.
			if (g_audio != null )
				g_audio.release();
			g_audio = new MediaPlayer();
			// AudioManager.STREAM_ALARM 를 사용하면 , 무음 모드에서도 알람 소리 발생.
			g_audio.setAudioStreamType(AudioManager.STREAM_ALARM);
			try {
				// A bad or unreadable sound URI throws here and drops into the fallback below.
				g_audio.setDataSource(g_alarminfo.getAlarmSoundUri());
		        g_audio.setLooping(true);
				g_audio.prepare();
				g_audio.start();
			} catch (Exception e) {
				// Resets the same player and retries with the default notification sound. If that also
				// fails, the error is swallowed and nothing plays.
				try {
					// 지정 사운드 재생 실패시 기본 알림음 사용
					Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					g_audio.reset();
			    	g_audio.setDataSource(alert.toString());
			        g_audio.setLooping(true);
					g_audio.prepare();
					g_audio.start();
				} catch (Exception ex) { }
			}
		}
		else {
			g_vibe = (Vibrator)getSystemService(VIBRATOR_SERVICE);
			// The first value is the delay before starting, then on/off durations in milliseconds
			// alternate. Repeat index 0 loops the whole pattern from the start until cancel() is
			// called.
			long pattern[] = { 50,100,1000,100,1000,100 } ;
			g_vibe.vibrate(pattern, 0);				
		}
    }

	/*********************************************
     *  Back KEY 처리 무시.
     * 
     * ******************************************/
	@Override
    public void onBackPressed()
    {
    }

	@Override
    public void onRestart() {
    	super.onRestart();

    	// Each return to the screen starts with no call assumed; the listener sets the flag again
    	// if a call rings.
    	g_isCall = false;
    	
    	// 알람 재설정
		paramNotiId = Schedule.ALA_NOTY_ID + g_alarminfo.getAlarmId();
	    AlarmSetting.clearAlarm(this, paramNotiId, false);
    	
		if (paramNotiId > 0 )
		    AlarmSetting.clearAlarm(this, paramNotiId, false);
		
	    // HOME means onPause took the notification branch and left sound or vibration running, so
	    // nothing is restarted. After the call branch the status is null and playback starts
	    // again.
	    if (paramNotiStatus != null && paramNotiStatus.equals(KEY_HOME) ) {
	    }
	    else {
	    	setNotification();
	    }
    }
	
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	
    	// 전화 통화중이면 자동 해제
    	if (g_isCall ) {
    		// Clearing the status makes onRestart restart the sound once the call screen goes
    		// away.
    		paramNotiStatus = null;
    		
    		if (g_audio != null )
	        	g_audio.stop();
           	   
	        if (g_vibe != null )
	           	   g_vibe.cancel();
    	}
    	else {
    		NotificationManager notimgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	    	
	        // 여기서 무조건 Alarm 을 다시 걸어놓음. 
	    	// 그래야 화면이 다시 보이거나, KEY_HOME 버튼 눌러도 ring 이 재발생
	    	paramNotiId = Schedule.ALA_NOTY_ID + g_alarminfo.getAlarmId();
			AlarmSetting.clearAlarm(this, paramNotiId, false);
			
	    	// The relaunch intent carries the same alarm id and notification id, plus KEY_HOME, so
	    	// a relaunch via onCreate clears this notification and finds the alarm again.
	    	Intent nintent = new Intent(this, AlarmNotifyFinishActivity.class);
	    	nintent.putExtra("paramId",        g_alarminfo.getAlarmId());
	    	nintent.putExtra("paramNotiId",    paramNotiId);
	    	nintent.putExtra("paramNotiStatus",KEY_HOME);
			paramNotiStatus = KEY_HOME;
			
	    	Notification noti = new Notification(R.drawable.icon,  // 상태바 아이콘
	    			                             "", 	   // 상태바 글씨
	    			                             System.currentTimeMillis());

			noti.flags |= Notification.FLAG_NO_CLEAR; // 사용자가 지울 수 없음
			
			// The per-alarm notification id is also the request code, so PendingIntents for
			// different alarms stay separate.
			PendingIntent launchIntent = PendingIntent.getActivity(this, paramNotiId, nintent, 0);
			noti.setLatestEventInfo(this, 
									getString(R.string.app_name1), 
									getString(R.string.msg_run_plangood, getString(R.string.app_name1)), 
									launchIntent);
			
			// 여기서 무조건 Alarm 을 다시 걸어놓음. 
	    	// 그래야 화면이 다시 보이거나, KEY_HOME 버튼 눌러도 ring 이 재발생
		    notimgr.notify(paramNotiId, noti);
    	}
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
		
		// sound & vibrator
		if (g_audio != null ) {
	   		 g_audio.stop();
	   		 g_audio.release();
		}
		
		if (g_vibe != null )
	   		 g_vibe.cancel();
		
		// Stops call-state callbacks once the screen is gone.
		mTelMgr.listen(mCallListener, PhoneStateListener.LISTEN_NONE);
        
        // Database Close
		if (g_schDBAdapter != null )
			g_schDBAdapter.close();        
    }

}
