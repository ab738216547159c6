/*
 * Month-calendar popup that lets the user pick a date and returns it to the calling activity.
 * onCreate opens the schedule database, builds the inner calendar subclass for today's month and
 * fills three per-day count arrays for schedules, holidays and diaries before drawing. Tapping a
 * day returns it as "paramRtnDate" with RESULT_OK. The previous/next month handlers recount and
 * redraw, and back returns RESULT_CANCELED. The database stays open until onDestroy.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;

import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class CalendarPopupActivity extends Activity {
	
	ScheduleDBAdapter g_schDBAdapter;
	myCalendar cal;
		
	/**
	 * Per-cell counts handed to setCalendar; the three arrays are parallel and indexed the same
	 * way.
	 */
	int[]  g_sch_count     = new int[42];		
	int[]  g_holiday_count = new int[42];	
	int[]  g_diary_count   = new int[42];	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(getWindow().FEATURE_NO_TITLE);
		
		g_schDBAdapter  = new ScheduleDBAdapter(this);
		g_schDBAdapter.open();
		
		setContentView(R.layout.screen_diary_calendar_dialog);
		cal = new myCalendar(this, this);
        
        // The popup always opens on the current date rather than a date passed in by the caller.
        cal.m_selected_date = CommUtil.getCurrentDate();

        // 선택한 월 일수에 따른 달력 내 스케쥴,공휴일 Count 기재
        getDayofCount(cal.m_selected_date);

		cal.setCalendar("POPUP", cal.m_selected_date, g_sch_count, g_holiday_count, g_diary_count);
		
	}
	

	/***********************************************************************/
	/* 월별 스케쥴 count 
	/***********************************************************************/
    public void getDayofCount(String _date) {
    	// The arrays are zeroed first, then each field is replaced by the array the calendar query
    	// returns for the month of _date.
    	initCntValue();
    	
		// select Month schecdule.
    	g_sch_count  = cal.getDayofScheduleCount(g_schDBAdapter, _date);
		   
    	// select holiday scedule.
        g_holiday_count = cal.getDayofHolidayCount(g_schDBAdapter, _date);
        
        // select diary scedule.
        g_diary_count = cal.getDayofDiaryCount(g_schDBAdapter, _date);
        
    }
    
    
    /***********************************************************************/
	/* 스케쥴 count value int Value setting
	/***********************************************************************/
    private void initCntValue() {
        // Zeroes the schedule, holiday and diary arrays in turn, each over the same 42 cells.
        for(int init=0; init < 42; init++)
        {
        	g_sch_count[init]  = 0;
        }
        
        for(int init=0; init < 42; init++)
        {
        	g_holiday_count[init]  = 0;
        }
     
        for(int init=0; init < 42; init++)
        {
        	g_diary_count[init]  = 0;
        }
        
    }
    
    
	class myCalendar extends CalendarView {
				
		public  myCalendar(Context context, Activity act) {
			super(context, act);
		}

		@Override
		public void myClickEvent(String _date) { 
			// The tapped date is stored before the base handler runs, so the base class sees it as
			// the selection.
			cal.m_selected_date = _date;
			super.myClickEvent(_date);
			
			Intent  intent  = new Intent();
			intent.putExtra("paramRtnDate", _date);
			
			// Sends the tapped date back under "paramRtnDate" and closes the popup, so one tap
			// both selects and dismisses.
			m_act.setResult(RESULT_OK, intent);
			m_act.finish();
		}
		
		@Override
		public void PreMonthClickEvent(String _preDate) {
			super.PreMonthClickEvent(_preDate);
			// Counts are recomputed for the new month before setCalendar draws, otherwise the old
			// month's markers would show.
			getDayofCount(_preDate);
			cal.setCalendar("POPUP", _preDate, g_sch_count, g_holiday_count, g_diary_count);
		}
		
		@Override
		public void NextMonthClickEvent(String _nextDate) {
			super.NextMonthClickEvent(_nextDate);
			getDayofCount(_nextDate);
			cal.setCalendar("POPUP", _nextDate, g_sch_count, g_holiday_count, g_diary_count);
		}
	}
	
    
	@Override
    public void onBackPressed()
    {    	
		Intent  intent  = new Intent();

		// An empty result intent with RESULT_CANCELED tells the caller no date was chosen.
		setResult(RESULT_CANCELED, intent);
		finish();

    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate.
		if (g_schDBAdapter != null )
			g_schDBAdapter.close();
	}
}
