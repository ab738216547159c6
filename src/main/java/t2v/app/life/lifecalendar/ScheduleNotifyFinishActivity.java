/*
 * Runs briefly when a schedule alert fires. It reads the schedule id from the launching intent,
 * loads that item from the database, keeps the screen on and alerts the user, then closes itself
 * about one second later. If the foreground task's top and root activity classes match, it posts a
 * status-bar notification with the default sound that reopens ScheduleMainActivity. Otherwise it
 * plays the default notification ringtone through a MediaPlayer. The wake lock is shared by
 * onCreate, the delayed handler built in notifyAck and onDestroy, and each checks isHeld before
 * releasing it.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.com.ScheduleItem;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class ScheduleNotifyFinishActivity extends Activity {

	int paramId=0;
	TextView txMsg;
	
	private int NOTIFY_ME_ID;
	NotificationManager mNotimgr;
	ScheduleDBAdapter mSchDBAdapter;
	ScheduleItem  mSchinfo;
	LinearLayout layoutNoti;
	
	Handler mHandler;
	/**
	 * Screen-bright wake lock. It is created on every launch but acquired only when a schedule
	 * item is found.
	 */
	PowerManager.WakeLock wl;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.noti_dialog);

		Schedule.getScheduleProperty(this);        
	
		Intent i = getIntent();
		int paramId = i.getIntExtra("paramId", 0);
		
		mSchDBAdapter = new ScheduleDBAdapter(this);
		mSchDBAdapter.open();
		
		mNotimgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		wl  = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "WordKeeper - Read mode");
		
		// An id of 0 (the default when the extra is missing) or below skips all alerting, but the
		// activity still closes through notifyAck.
		if (paramId>0) {
			
			// The notification id is offset per schedule. It is also the PendingIntent request
			// code, so FLAG_UPDATE_CURRENT only rewrites the extras of an earlier pending intent
			// for the same schedule.
			NOTIFY_ME_ID  = Schedule.SCH_NOTY_ID + paramId;
		
			mSchinfo  = mSchDBAdapter.getScheduleItemInfo(paramId);
			
			if (mSchinfo!=null) {
				
				wl.acquire();
				
				ActivityManager actvityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> runningtaskinfo;  
				// Only the top task is requested, and its top and base activity class names decide
				// how the user is alerted.
				runningtaskinfo = actvityManager.getRunningTasks(1);  
				String topActivity  =  runningtaskinfo.get(0).topActivity.getClassName();
				String baseActivity =  runningtaskinfo.get(0).baseActivity.getClassName();
				
		    	if (topActivity.equals(baseActivity)) {
		    		
		    		CommUtil.setToastPosition(this, mSchinfo.getSchName());
		    		//get notification resources
		    		Context context = getApplicationContext();
			        Intent it = new Intent(this, ScheduleMainActivity.class);
			        it.putExtra("paramNotiId", NOTIFY_ME_ID);	
			        it.putExtra("paramId", paramId);
			        it.putExtra("paramDayType", Schedule.getSchDateToday());
				    PendingIntent launchIntent = PendingIntent.getActivity(context, NOTIFY_ME_ID, it, PendingIntent.FLAG_UPDATE_CURRENT);
				 	        
				    Notification noti = new Notification(R.drawable.icon,"",System.currentTimeMillis());
			        
				    noti.defaults = Notification.DEFAULT_SOUND;
				
				    noti.setLatestEventInfo(context, getString(R.string.app_name1), mSchinfo.getSchName(),launchIntent);
	
			        // Earlier notifications from the app are cleared first, so this one replaces
			        // them.
			        mNotimgr.cancelAll();
			        mNotimgr.notify(NOTIFY_ME_ID, noti);

		    	} else {
		    		
		    		MediaPlayer audio = null;
		    		
		    		try {
		    			
		    			CommUtil.setToastPosition(this, mSchinfo.getSchName());
		    			
		    			audio = new MediaPlayer(); 
		    			// The player is held only in this local variable, so after a successful
		    			// start this listener is what frees it.
		    			audio.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		    				public void onCompletion(MediaPlayer mp) { mp.release(); }
		    			});
		    			audio.setDataSource(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
				        audio.prepare();
				        audio.start();
		    		
		    		} catch (Exception e) {
		    			// If setup fails part-way, the player is freed here, because a player that
		    			// never started never reaches the completion listener.
		    			if (audio != null) audio.release();
		    		}
		    	}
			}
		}

		// Called on every path, so the activity finishes even when no schedule was found.
		notifyAck(wl);
	}
		
	private void notifyAck(final PowerManager.WakeLock wakeLock) {
				
			mHandler = new Handler() {
		
			public void handleMessage(Message msg) {
			
				// the lock is only held when a schedule was found
				if (wakeLock!=null && wakeLock.isHeld()) wakeLock.release();
					finish();
				}
				
			};
				
			// One second is how long the screen is forced on before the activity closes.
			mHandler.sendEmptyMessageDelayed(0, 1000);
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		// Drops the pending finish message if the activity is destroyed first, so the lock is
		// released here instead of in handleMessage.
		if (mHandler!=null) mHandler.removeMessages(0);
		if (wl!=null && wl.isHeld()) wl.release();
		if (mSchDBAdapter!=null) mSchDBAdapter.close();	
	}
	
}
