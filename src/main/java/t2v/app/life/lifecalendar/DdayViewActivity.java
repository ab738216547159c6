/*
 * Shows, full screen and without a title bar, the names of the D-day entries for the month and day
 * passed in the launching intent, one name per line, and closes on the first touch. onCreate opens
 * the schedule database adapter, builds the text with getDdayList, then calls setInit to bind the
 * views. The adapter stays open until onDestroy closes it.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;

public class DdayViewActivity extends Activity implements View.OnTouchListener {

	ScheduleDBAdapter g_schDBAdapter;
	Cursor g_ddayinfo_cursor;
	
	TextView txToday;
	TextView txNext;
	
	String paramMonth = "";
	String paramDay = "";
	String g_ddayInfo = "";
	
	LinearLayout viewLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features have to be requested before setContentView installs the layout, so this
		// call must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dday_view_dialog);	

		// 날짜정보 화면에 넘어온 정보 처리
		Intent i = getIntent();
	
		paramMonth = i.getStringExtra("paramMonth");
		paramDay = i.getStringExtra("paramDay");	
			
		// Database 접속 open
		g_schDBAdapter = new ScheduleDBAdapter(this);
		g_schDBAdapter.open();
		
		// The text is built before setInit runs, so it is ready when setInit puts it into the
		// TextView.
		g_ddayInfo = getDdayList(paramMonth, paramDay);
		
		setInit();
		
		// viewLayout is only assigned inside setInit, so the listener can be attached only after
		// that call.
		viewLayout.setOnTouchListener(this);
	}
	
	private void setInit(){
		txToday = (TextView)findViewById(R.id.view_dday);
		txToday.setText(g_ddayInfo);
		
		viewLayout = (LinearLayout)findViewById(R.id.layout_dday_view);
	}
	
	/**
	 * Walks the cursor from the first row and appends each row's name column followed by a
	 * newline. With matches "A" and "B" the result is "A\nB\n", and with no rows it is an empty
	 * string.
	 */
	public String getDdayList(String paramMonth, String paramDay){
		
		String rtnString = "";
		
		g_ddayinfo_cursor = g_schDBAdapter.getDdayNotifyCursor(paramMonth, paramDay);
    	if(g_ddayinfo_cursor!=null && g_ddayinfo_cursor.getCount() > 0){
    		
    			if (g_ddayinfo_cursor.moveToFirst()) {
    				do {
    					rtnString = rtnString +  g_ddayinfo_cursor.getString(g_schDBAdapter.getIdxDdayName()) + "\n";
    				} while(g_ddayinfo_cursor.moveToNext()); 
    			}
    		
    	}else{
    		rtnString = "";
    	}
    	
    	g_ddayinfo_cursor.close();
    	
    	return rtnString;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// Database 접속 close
        if(g_schDBAdapter!=null) g_schDBAdapter.close();
				
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		finish();
		
		// Returning false leaves the event unconsumed. The activity is already finishing on any
		// touch action, not just a tap.
		return false;
		
	}
	
}
