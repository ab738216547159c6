/*
 * Shows a full-screen alarm for one schedule item over the lock screen and loops the default
 * ringtone on the alarm stream until the off button is pressed. The paramId extra is looked up
 * through ScheduleDBAdapter. The static Schedule.SCHEDULE_ALARM_FINISH_VIEW flag stops a second
 * copy from opening, and only the off button clears it. g_isCall, set by the phone-state listener
 * and by the off button, decides in onPause whether to just stop the sound or to post a sticky
 * notification that reopens this screen. paramNotiStatus then decides in onRestart whether the
 * sound starts again.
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
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import t2v.app.life.lifecalendar.com.AlarmSetting;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.com.ScheduleItem;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class ScheduleAlarmNotifyFinishActivity extends Activity {
	/**
	 * Value of paramNotiStatus after a pause that was not a call; a screen that restarts with it
	 * stays silent.
	 */
	private static final String KEY_HOME = "HOME";
	ScheduleDBAdapter g_schDBAdapter;	
	ScheduleItem g_alarminfo;	
	/*Variables for notification setting*/
	MediaPlayer g_audio = null;
	/**
	 * True while a call rings or after the off button is pressed; onPause reads it to choose
	 * between stopping the sound and posting the reopen notification.
	 */
	boolean g_isCall = false;
	boolean g_isScreenOn;
	TelephonyManager mTelMgr;
	int paramId = 0;
	/**
	 * Rebuilt as Schedule.SCH_NOTY_ID plus the schedule id, so each schedule gets its own
	 * notification id and PendingIntent request code.
	 */
	int paramNotiId = 0;
	String paramNotiStatus = "";
    TextView txAlarmTime;
    TextView txAlarmMessage;
    ImageView btnAlarmOff;
    
    /*
     * The activity is being created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noti_dialog);   
        
        //Initialization.
        Schedule.getScheduleProperty(this);
        
        Intent aintent = getIntent();
        paramId = aintent.getIntExtra("paramId", 0);
        paramNotiId = aintent.getIntExtra("paramNotiId", 0);
        paramNotiStatus = aintent.getStringExtra("paramNotiStatus");
        g_isCall = false;
        
        mTelMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Registered before any early finish because onDestroy always unregisters it.
        mTelMgr.listen(mCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        
        //No schedule id: close this activity.
        if (paramId == 0){
       	 finish();
        }
        
        if(paramNotiId > 0){
     	   AlarmSetting.clearSchAlarm(this, paramNotiId, false);
        }
        
      //Database process.
        g_schDBAdapter = new ScheduleDBAdapter(this);
        g_schDBAdapter.open();
 
        //알람정보
        if(paramId > 0){	      	 
	      	//알람 정보 struct.
	      	g_alarminfo = g_schDBAdapter.getScheduleItemInfo(paramId);
	      	// A deleted schedule has nothing to ring.
	      	if (g_alarminfo == null) {
	      		finish();
	      		return;
	      	}
        
	        // Another alarm screen is already showing, so this one closes without ringing.
	        if(Schedule.SCHEDULE_ALARM_FINISH_VIEW){
	        	finish();
	        	return;
	        }
	        Schedule.SCHEDULE_ALARM_FINISH_VIEW = true; 	
	        
	        txAlarmTime = (TextView)this.findViewById(R.id.alarm_time);
	        txAlarmMessage = (TextView)this.findViewById(R.id.alarm_message);
	        
	    	if(g_alarminfo != null){
	    		// Lets the alarm appear over the lock screen, dismiss a non-secure keyguard and
	    		// wake the display.
	    		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | 
	    				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | 
	    				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON );
	    		
	    		// The pattern puts the AM/PM marker before the hour, and the whole result is
	    		// lowercased.
	    		txAlarmTime.setText(CommUtil.timeToStringEn(g_alarminfo.getSchStartTime(),"a hh:mm").toLowerCase());
	    		txAlarmMessage.setText(g_alarminfo.getSchName());
	            setNotification();
	            
	    		// Rebuilt from the loaded schedule so it matches the id that onPause uses for its
	    		// notification.
	    		paramNotiId = Schedule.SCH_NOTY_ID + g_alarminfo.getSchId();
	    		AlarmSetting.clearSchAlarm(this,paramNotiId, false);
	    	}
        }
    	  	
    	btnAlarmOff = (ImageView)this.findViewById(R.id.alarm_off);
    	btnAlarmOff.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(g_audio != null){
					g_audio.stop();
				}
				// Set before finish so the next onPause takes the call branch and stops the sound
				// instead of posting the reopen notification.
				g_isCall = true;
				// Clearing the shared flag lets the next alarm open its own screen.
				Schedule.SCHEDULE_ALARM_FINISH_VIEW = false;
	        	NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// Removes every notification this app posted, including any reopen notification
				// from an earlier pause.
				mgr.cancelAll();
				finish();
			}
		});
    }
    
    private void setNotification(){
    	Uri alert;
    	 try{
    			 //play notification sound
    	        if (g_audio != null) g_audio.release();
    	        g_audio = new MediaPlayer();
    	        g_audio.setAudioStreamType(AudioManager.STREAM_ALARM);
    	        // Uses the default ringtone, but plays it on the alarm stream so alarm volume
    	        // applies.
    	        alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
    	        g_audio.setDataSource(alert.toString());
    	        g_audio.setLooping(true);
    	        g_audio.prepare();    	               
    	        g_audio.start();    
       	 } catch (Exception e) {
		}
    }
    
    /*
     * The back button is pressed.
     */
    @Override
    public void onBackPressed() {
    	//Do nothing!!!
    }

    /*
     * The activity is about to become visible.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        g_isCall = false;
        
        paramNotiId = Schedule.SCH_NOTY_ID + g_alarminfo.getSchId();
		AlarmSetting.clearSchAlarm(this,paramNotiId, false);
        
        if(paramNotiId > 0){
     	   AlarmSetting.clearSchAlarm(this, paramNotiId, false);
        }
        
        // A null status means the last pause came from a call or the off button, so the sound
        // restarts. HOME means the last pause was not a call, so the screen comes back silent.
        if (paramNotiStatus == null || !paramNotiStatus.equals(KEY_HOME)){
        	setNotification();
        }
    }

    /*
     * The activity has become visible (it is now "resumed").
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /* 
     * Another activity is taking focus (this activity is about to be "paused"). 
     */
    @Override
    public void onPause() {
        super.onPause();
        
    	// A ringing call stops the sound and resets the status, so the sound plays again when the
    	// user returns.
    	if (g_isCall){
        	paramNotiStatus = null;
    		if (g_audio != null) {
    			g_audio.stop();
        	} 	
    	}else{
    		  NotificationManager notimgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);       		
    		  paramNotiId = Schedule.SCH_NOTY_ID + g_alarminfo.getSchId();
    		  AlarmSetting.clearSchAlarm(this,paramNotiId, false);
    		  
    		  Intent nintent = new Intent(this, ScheduleAlarmNotifyFinishActivity.class);
    		  nintent.putExtra("paramId", g_alarminfo.getSchId());
    		  nintent.putExtra("paramNotiId", paramNotiId);
    		  nintent.putExtra("paramNotiStatus", KEY_HOME);
    		   
    		  paramNotiStatus = KEY_HOME;
    		   
    		  Notification noti = new Notification(R.drawable.icon,"",System.currentTimeMillis());
    		  // FLAG_NO_CLEAR keeps clear-all from removing it; the off button's cancelAll does
    		  // remove it.
    		  noti.flags |= Notification.FLAG_NO_CLEAR;

    		  PendingIntent launchIntent = PendingIntent.getActivity(this, paramNotiId, nintent, 0);
    		  noti.setLatestEventInfo(this, getString( R.string.app_name1 ),  getString( R.string.msg_run_plangood, getString( R.string.app_name1 ) ) , launchIntent);
    		  notimgr.notify(paramNotiId, noti);  
    	}
    }

    /*
     * The activity is about to be destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(g_audio != null){
			g_audio.stop();
			g_audio.release();
    	} 
        // Unregistering stops the listener from writing g_isCall after the screen is gone.
        mTelMgr.listen(mCallListener, PhoneStateListener.LISTEN_NONE);
        
        if(g_schDBAdapter != null){
  		  g_schDBAdapter.close();
        }
    }

   //Detect incoming call.
    PhoneStateListener mCallListener = new PhoneStateListener() {
        public void onCallStateChanged(int state, String incommingNumber) {
	        // Only RINGING sets the flag; OFFHOOK and IDLE both clear it.
	        switch (state) {
		        case TelephonyManager.CALL_STATE_IDLE:
		        	g_isCall = false;
		            break;
		        case TelephonyManager.CALL_STATE_RINGING:
		        	g_isCall = true;
		            break;
		        case TelephonyManager.CALL_STATE_OFFHOOK:
		        	g_isCall = false;
		            break;
		    }
        }
    };
}
