/*
 * Shows a transparent, full-screen, title-less dialog listing the d-day alarms read from the
 * schedule database, and closes itself at once when that list is empty. onCreate loads the
 * schedule properties, styles the window, applies the asset font, opens the database adapter and
 * then fills the text. The OK button records today's date as the alert view date and saves the
 * properties before closing. The database adapter stays open from onCreate until onDestroy.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.DataListAdapter;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class DdayAlertActivity extends Activity implements View.OnClickListener {
	
	TextView btnOk;
	TextView txDdayAlert;
	ScheduleDBAdapter g_schDBAdapter;
	String paramDayType;
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	Schedule.getScheduleProperty(this);
    	

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        	     WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to run before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dday_alert_dialog);
        
    	Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");
    	ViewGroup root = (ViewGroup)findViewById(R.id.my_font);
    	setFont(root, mFont);

    	g_schDBAdapter = new ScheduleDBAdapter(this);
    	g_schDBAdapter.open();

        setInit();

    }
    
    /**
     * Walks the view tree depth-first and sets the font on every text view it finds; EditText and
     * Button both extend TextView, so the cast holds for all three checks.
     */
    public void setFont(ViewGroup group, Typeface font) {
        int count = group.getChildCount();
        View v;
        for(int i = 0; i < count; i++) {
            v = group.getChildAt(i);
            if(v instanceof TextView || v instanceof EditText || v instanceof Button) {
                ((TextView)v).setTypeface(font);
            } else if(v instanceof ViewGroup)
                setFont((ViewGroup)v, font);
        }
    }

    
    private void setInit() {

    	
    	btnOk = (TextView)findViewById(R.id.btn_ok);
    	txDdayAlert = (TextView)findViewById(R.id.dday_alert);

    	btnOk.setPaintFlags(btnOk.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    	btnOk.setOnClickListener(this);

    	String ddayList = DataListAdapter.DdayAlarmList(this, g_schDBAdapter);
    	txDdayAlert.setText(ddayList);
    	
    	// An empty list means no alarm text to show, so the dialog closes without being seen.
    	if(ddayList.equals("")) {
    		finish();
    	}
    	

    }


	@Override
	public void onClick(View view) {

		if (view == btnOk) {
			// Stores today as the date the alert was last viewed, then hands it to
			// setScheduleProperty.
			Schedule.setDdayAlertViewDate(CommUtil.getCurrentDate());
			Schedule.setScheduleProperty(this);
			finish();
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (g_schDBAdapter != null) {
			g_schDBAdapter.close();
		}
	}
}
