/*
 * Lets the user pick the home-screen timetable widget colour from seven tappable layouts,
 * layout_color_1 to layout_color_7. A tap stores the tapped view's tag as the colour and saves the
 * schedule properties. It then broadcasts FORCE_WIDGET_UPDATE so widgets redraw, and returns the
 * widget id with RESULT_OK.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import t2v.app.life.lifecalendar.com.HeadView;
import t2v.app.life.lifecalendar.com.Schedule;

public class WidgetColorActivity extends Activity {
	
	public static String RES_COLOR_LAYOUT = "layout_color_";
	public static String FORCE_WIDGET_UPDATE = "t2v.app.life.plangood.widget.FORCE_WIDGET_UPDATE";
	static int MAX_COLOR_LAYOUT = 7;

	LinearLayout layoutColor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.widget_color);

    	HeadView.setHead(this,  getString(R.string.head_tit_widgetcolor)); 
    	
    	// Indices run 0 to 6 while view id names are numbered 1 to 7, hence i+1.
    	for (int i=0;i<MAX_COLOR_LAYOUT;i++) {
	  	  
    		int resId_color = getResources().getIdentifier(RES_COLOR_LAYOUT+(i+1), "id", getPackageName());
    		layoutColor = (LinearLayout)findViewById(resId_color);
    		layoutColor.setOnClickListener(new View.OnClickListener() {
			
    				@Override
    				public void onClick(View v) {
    					
    					// The colour value comes from each layout's tag, so every colour layout
    					// needs a tag set.
    					Schedule.setWidgetTimetableColor(v.getTag().toString());
    					Schedule.setScheduleProperty(WidgetColorActivity.this);
    					
    					Intent it = new Intent(FORCE_WIDGET_UPDATE);
    					sendBroadcast(it);
    					
    					// The widget host keeps a newly placed widget only on RESULT_OK with its id.
    					Intent result = new Intent();
    					result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
    					setResult(RESULT_OK, result);
    					finish();
    				}
    			});
    		 
    	}
		
    }
}
