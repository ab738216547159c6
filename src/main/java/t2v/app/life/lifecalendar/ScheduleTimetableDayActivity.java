/*
 * Shows one day's timetable slots, up to four D-days and the diary entry for the date string
 * passed as paramDate. onCreate opens the schedule database adapter, loads the day's data, binds
 * the views and then fills them. The same adapter serves the diary password lookup in onClick and
 * the menu popup, and onDestroy closes it. Each tap on a section opens another screen with
 * paramMovePage "TD" and finishes this one. The diary path may first go through LoginActivity and
 * continue in onActivityResult. Back returns to MainMonthActivity with the original date string.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.sql.Date;
import java.util.ArrayList;

import t2v.app.life.lifecalendar.com.DdayItem;
import t2v.app.life.lifecalendar.com.Diary;
import t2v.app.life.lifecalendar.com.DiaryItem;
import t2v.app.life.lifecalendar.com.HeadView;
import t2v.app.life.lifecalendar.com.MenuPopup;
import t2v.app.life.lifecalendar.com.PasswdItem;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.com.ScheduleItem;
import t2v.app.life.lifecalendar.protocol.DataListAdapter;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class ScheduleTimetableDayActivity  extends Activity  implements View.OnClickListener {
	
	static final int ITEM_COUNT = 9; 
	/**
	 * Number of D-day rows in the layout (dday_name_1 to dday_name_4). Further D-days for the day
	 * are not shown.
	 */
	static final int DDAY_COUNT = 4; 
	static final int REQ_DIARY_CODE = 1;
	static final int REQ_LOGIN = 4;
	/**
	 * These prefixes are joined with a number to form view id names resolved at run time by
	 * getIdentifier. For example, RES_SCH_NAME with schedule number 3 gives sch_name_3.
	 */
	static public String RES_DDAY = "dday_name_";
	static public String RES_SCH_LAYOUT = "layout_sch_";
	static public String RES_SCH_NAME = "sch_name_";
	static public String RES_SCH_ALARM = "sch_alarm_";
	static public String RES_SCH_LABEL = "sch_label_";

	ArrayList<ScheduleItem> g_schinfo_arr;
	ArrayList<DdayItem> g_ddayinfo_arr;
	DiaryItem g_diaryinfo;
	
	ScheduleDBAdapter g_schDBAdapter;
	InputMethodManager imm;
	LayoutInflater g_inflater;
	long g_currentDateTime=0;
	PopupWindow g_popupMenu;
	
	LinearLayout layoutMain;

	LinearLayout layoutTimetable;

	LinearLayout layoutDday;
	LinearLayout layoutDiary;
	LinearLayout layoutFeel;
	LinearLayout layoutEvent;

	ImageView imgFeel;
	ImageView imgWeather;
	ImageView imgPhoto;
	TextView txSchDate;
	TextView txDdayName;

	TextView txDiarySubject;
	TextView txDiaryWeek;
	TextView txDiaryDate;

	ImageView imgEvent1;
	ImageView imgEvent2;
	ImageView imgEvent3;
	ImageView imgEvent4;
	ImageView imgEvent5;

	/**
	 * The viewed day as a time value parsed from paramDate in setInit. It drives the header, the
	 * fallback diary date and the dates passed to other screens.
	 */
	long g_viewDate = 0;
	
	/**
	 * Date string from the launching intent, handed back unchanged to MainMonthActivity on back.
	 */
	String paramDate="";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.schedule_timetable);
        
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");
		ViewGroup root = (ViewGroup)findViewById(R.id.my_font);
        setFont(root, mFont);
        
        Intent i = getIntent();
        paramDate = i.getStringExtra("paramDate");

		g_schDBAdapter = new ScheduleDBAdapter(this);
		g_schDBAdapter.open();
		
   	    HeadView.setHead(this,  getString(R.string.head_tit_timetable_day));
   	    // Loading comes first because it needs only the paramDate string. setViweData must follow
   	    // setInit, which binds the views and sets the g_viewDate it reads.
   	    getViewData(paramDate);
   	    setInit();
   	    setViweData();

    }

    /**
     * Walks the view tree depth-first. EditText and Button are TextView subclasses, so the first
     * test catches all three, and only non-text ViewGroups are descended into.
     */
    public void setFont(ViewGroup parent, Typeface mFont){
        for(int i = 0; i < parent.getChildCount(); i++){
            View v = parent.getChildAt(i);
            if(v instanceof TextView||v instanceof EditText||v instanceof Button){((TextView)v).setTypeface(mFont);}
            else if(v instanceof ViewGroup){setFont((ViewGroup)v, mFont);}
        }
    }
    
	private void setInit() {
		
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		g_inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		layoutMain= (LinearLayout)findViewById(R.id.layout_main);
		
		txSchDate = (TextView)findViewById(R.id.sch_date);
		
		layoutTimetable = (LinearLayout)findViewById(R.id.layout_timetable_main);
		layoutDiary = (LinearLayout)findViewById(R.id.layout_diary_main);
		
		txDiarySubject = (TextView)findViewById(R.id.diary_subject);
		txDiaryWeek= (TextView)findViewById(R.id.diary_week);
		txDiaryDate= (TextView)findViewById(R.id.diary_date);
		
		imgEvent1= (ImageView)findViewById(R.id.event_1);
		imgEvent2= (ImageView)findViewById(R.id.event_2);
		imgEvent3= (ImageView)findViewById(R.id.event_3);
		imgEvent4= (ImageView)findViewById(R.id.event_4);
		imgEvent5= (ImageView)findViewById(R.id.event_5);
	
		layoutFeel = (LinearLayout)findViewById(R.id.layout_feel);
		layoutEvent = (LinearLayout)findViewById(R.id.layout_event);
		
		imgFeel= (ImageView)findViewById(R.id.feel);
		imgWeather= (ImageView)findViewById(R.id.weather);
		imgPhoto= (ImageView)findViewById(R.id.diary_photo);

		layoutDday= (LinearLayout)findViewById(R.id.layout_dday_main);

		// Every later date display and every outgoing date extra derives from this value, so it
		// must be set before setViweData runs.
		g_viewDate = CommUtil.stringToUnixTime(paramDate);
		
		// Korean gets a year-month-day-weekday header; every other language gets a weekday-first
		// English-style pattern.
		if (CommUtil.getLanguageInfo(this).equals("ko")) {
			txSchDate.setText(CommUtil.timeToString(g_viewDate,"yyyy년 MMMM dd일 EEEE"));
		} else {
			txSchDate.setText(CommUtil.timeToString(g_viewDate,"EEEE, MMMM dd, yyyy"));
		}
	
		layoutTimetable.setOnClickListener(this);
		layoutDday.setOnClickListener(this);
		layoutDiary.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View view) {
		
		if (view == layoutTimetable) {
			
			Intent intent = new Intent(this, ScheduleMainActivity.class);
			intent.putExtra("paramCallPage", "TIMETABLE");
			intent.putExtra("paramDate", CommUtil.timeToString(g_viewDate,"yyyyMMdd"));
			intent.putExtra("paramMovePage", "TD");
			startActivity(intent);
			
			finish();
			
		} else if (view == layoutDday) {
		
			Intent intent = new Intent(this, DdayListActivity.class);
			intent.putExtra("paramCallPage", "DDAY");
			intent.putExtra("paramMovePage", "TD");
			intent.putExtra("paramDate", CommUtil.timeToString(g_viewDate,"yyyyMMdd"));
			startActivity(intent);
			
			finish();
			
		} else if (view == layoutDiary) {
			
			// Diary password settings are stored under type "D". A missing row is treated the same
			// as password use being off.
			PasswdItem pwd_info = g_schDBAdapter.getPasswordInfo("D");
			
			if (pwd_info!=null) {
				
				if ( pwd_info.getUsePasswd()==1) {
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("paramLoginType", "D");
					intent.putExtra("paramCallPage", "MENU_DIARY");
					intent.putExtra("paramMovePage", "TD");
					// This activity is not finished here, so onActivityResult can open the diary
					// if login returns RESULT_OK.
					startActivityForResult(intent, REQ_DIARY_CODE);
				} else {
					Intent intent = new Intent(this, DiaryMainActivity.class);
					intent.putExtra("paramDiaryDate", g_viewDate);
					intent.putExtra("paramDiaryId", 0);
					intent.putExtra("paramMovePage", "TD");
					startActivity(intent);
					finish();
				}
			} else {
				Intent intent = new Intent(this, DiaryMainActivity.class);
				intent.putExtra("paramDiaryDate", g_viewDate);
				intent.putExtra("paramDiaryId", 0);
				intent.putExtra("paramMovePage", "TD");
				startActivity(intent);
				finish();
			}		
		}
		
	}

	public void getViewData(String paramDate) {
		
		// Wrapping in java.sql.Date and calling getTime yields the same millisecond value as
		// System.currentTimeMillis().
		g_currentDateTime = new Date(System.currentTimeMillis()).getTime();

		// All three queries take the same yyyyMMdd-style string, so the lists, the D-days and the
		// diary all describe one day.
		g_schinfo_arr  = DataListAdapter.getScheduleInfo(g_schDBAdapter, paramDate);	
		g_ddayinfo_arr = DataListAdapter.getDdayListForDay(g_schDBAdapter, paramDate);
		g_diaryinfo = g_schDBAdapter.getDiaryforDay(paramDate);
	}

	private void setViweData() {
		
		  int resId_layout;
		  int resId_component;
		    
		  //schedule
		  if (g_schinfo_arr!=null) {
			
			  for(int i=0; i< g_schinfo_arr.size(); i++) {

				  ScheduleItem mSchinfo = g_schinfo_arr.get(i);
				  
				  // The schedule number picks the slot, so items sharing a number write into the
				  // same layout_sch_N views.
				  int resId_schnum = getResources().getIdentifier(RES_SCH_LAYOUT+g_schinfo_arr.get(i).getSchNum(), "id", getPackageName());
				  LinearLayout layoutTime = (LinearLayout)findViewById(resId_schnum);
				
				  // 선택된 레이아웃 컬러 변경 
				  resId_layout = getResources().getIdentifier(mSchinfo.getSchColor(), "drawable", getPackageName());
				  // The schedule color is a drawable resource name, resolved by name the same way
				  // as the view ids.
				  layoutTime.setBackgroundResource(resId_layout);
				  
				  // 스케쥴 표시
				  String strLabel  ="";
				  
				  resId_component = getResources().getIdentifier(RES_SCH_NAME+g_schinfo_arr.get(i).getSchNum(), "id", getPackageName());
				  int resId_alarm = getResources().getIdentifier(RES_SCH_ALARM+g_schinfo_arr.get(i).getSchNum(), "id", getPackageName());
				  int resId_luabel = getResources().getIdentifier(RES_SCH_LABEL+g_schinfo_arr.get(i).getSchNum(), "id", getPackageName());
				  
				  TextView txName = (TextView)findViewById(resId_component);
				  ImageView imgAlarm = (ImageView)findViewById(resId_alarm);
				  TextView txLabel = (TextView)findViewById(resId_luabel);
				  
				  // Type 0 shows its note label. Other types show a time range formatted as hh:mma
				  // in lower case, e.g. start 09:30 and end 11:00 gives roughly 09:30am~11:00am. A
				  // missing end leaves "09:30am~", and a zero start leaves the label empty.
				  if (g_schinfo_arr.get(i).getSchType()==0) {
					  
					  strLabel = g_schinfo_arr.get(i).getSchNoteLabel();
				
				  } else {
					  
					  if (g_schinfo_arr.get(i).getSchStartTime()!=0) { 
						  strLabel = CommUtil.timeToStringEn(g_schinfo_arr.get(i).getSchStartTime(),"hh:mma").toLowerCase() +"~";
						  if (g_schinfo_arr.get(i).getSchEndTime()!=0) { 
							  strLabel = strLabel + CommUtil.timeToStringEn(g_schinfo_arr.get(i).getSchEndTime(),"hh:mma").toLowerCase();
						  }
					  }
					  
					  // The alarm icon can only appear for timed items, never for type 0 notes.
					  if (g_schinfo_arr.get(i).getRemainType()>0) {
						  imgAlarm.setVisibility(View.VISIBLE);
					  }
				  }
				  
				  // view data
				  txName.setText(g_schinfo_arr.get(i).getSchName());
				  txLabel.setText(strLabel);
				 
			  }
			  
		  }

		  // dday
		  if (g_ddayinfo_arr!=null) {

			  int  dday_count = g_ddayinfo_arr.size(); 
			  

			  // Fills rows up to the list size, capped at four. With two D-days, rows 1 and 2 are
			  // set. With six, the last two are not shown.
			  for(int n=1; n<=DDAY_COUNT; n++) {
				  
				  if (n>dday_count) break;
				  
				  resId_component = getResources().getIdentifier(RES_DDAY+n, "id", getPackageName());
				  txDdayName = (TextView)findViewById(resId_component);
			
				  txDdayName.setText(g_ddayinfo_arr.get(n-1).getDdayName());
				  
			  }
			  
		  } else {
			 
			  // The no-data text is shown only for a null list. An empty list leaves every row
			  // untouched.
			  txDdayName = (TextView)findViewById(R.id.dday_name_1);
			  txDdayName.setText(getString(R.string.msg_nodata));
		  }

		  // Diary
	      if (g_diaryinfo!=null) {

	    	 // A blank subject falls back to the trimmed diary body, so the row is never empty
	    	 // while an entry exists.
	    	 String strDiarySubject = g_diaryinfo.getDiarySubject().trim();
	    	  
	    	 if (strDiarySubject.equals("")) {
	    		 txDiarySubject.setText(g_diaryinfo.getDiaryContents().trim());
	    	 } else {
	    		 txDiarySubject.setText(strDiarySubject);
	    	 }
	    	  
	    	 // Korean shows the full weekday name, while other languages show the short form in
	    	 // capitals, e.g. MON.
	    	 if (CommUtil.getLanguageInfo(this).equals("ko")) {
	    		 txDiaryWeek.setText(CommUtil.timeToString(g_diaryinfo.getDiaryDate(),"EEEE"));
	    	 }else {
	    		 txDiaryWeek.setText(CommUtil.timeToString(g_diaryinfo.getDiaryDate(),"E").toUpperCase());
	    	 }
	    		
	    	 txDiaryDate.setText(CommUtil.timeToString(g_diaryinfo.getDiaryDate(),"dd"));
	    	  
	    	 // Each event flag equal to 1 reveals its icon; any other value leaves the icon as the
	    	 // layout defines it.
	    	 if (g_diaryinfo.getDiaryEvent1()==1) imgEvent1.setVisibility(View.VISIBLE);
	    	 if (g_diaryinfo.getDiaryEvent2()==1) imgEvent2.setVisibility(View.VISIBLE);
	    	 if (g_diaryinfo.getDiaryEvent3()==1) imgEvent3.setVisibility(View.VISIBLE);
	    	 if (g_diaryinfo.getDiaryEvent4()==1) imgEvent4.setVisibility(View.VISIBLE);
	    	 if (g_diaryinfo.getDiaryEvent5()==1) imgEvent5.setVisibility(View.VISIBLE);
	    	 
	    	 // A negative feel or weather value means none was chosen, and its view is removed
	    	 // from the layout.
	    	 if (g_diaryinfo.getDiaryFeel()>=0) { 
	    		 layoutFeel.setVisibility(View.VISIBLE); 
	    		 Diary.setFeelImage(imgFeel, g_diaryinfo.getDiaryFeel()); 
	    	 } else { 
	    		 layoutFeel.setVisibility(View.GONE);
	    	 }
	    	 
	    	 if (g_diaryinfo.getDiaryWeather()>=0) {
	    		 imgWeather.setVisibility(View.VISIBLE); 
	    		 Diary.setWeatherImage(imgWeather, g_diaryinfo.getDiaryWeather()); 
	    	 } else { 
	    		 imgWeather.setVisibility(View.GONE);
	    	 }
	    	 
	    	 // The photo marker appears when at least one of the three photo names is non-blank.
	    	 if (g_diaryinfo.getDiaryPhotoName1().trim().equals("") &&
	    		 g_diaryinfo.getDiaryPhotoName2().trim().equals("") &&
	    		 g_diaryinfo.getDiaryPhotoName3().trim().equals("")) {
	    	 	imgPhoto.setVisibility(View.GONE);
	    	 } else {
	    	 	imgPhoto.setVisibility(View.VISIBLE);
	    	 }
	    
	      } else {
	    	  
	    	  txDiarySubject.setText(getString(R.string.msg_nodata));
	    	  
	    	  if (CommUtil.getLanguageInfo(this).equals("ko")) {
		    		 txDiaryWeek.setText(CommUtil.timeToString(g_viewDate,"EEEE"));
		    	 }else {
		    		 txDiaryWeek.setText(CommUtil.timeToString(g_viewDate,"E").toUpperCase());
		    	 }
	    	  txDiaryDate.setText(CommUtil.timeToString(g_viewDate,"dd"));
	    	  
	    	  // INVISIBLE rather than GONE keeps the event row's space, so the diary block keeps
	    	  // its height.
	    	  layoutEvent.setVisibility(View.INVISIBLE);
	    	  layoutFeel.setVisibility(View.GONE); 
	      }
	     
		  // The weekday colour comes from g_viewDate, not the diary date, so it is applied whether
		  // or not an entry exists.
		  int dayofWeek = CommUtil.getDayOfWeek(CommUtil.timeToString(g_viewDate,"yyyyMMdd"));
		  Schedule.setWeekdayColor(this, txDiaryDate, dayofWeek);
		  Schedule.setWeekdayColor(this, txDiaryWeek, dayofWeek);
	}
	
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	Intent intent; 
	
	// Any cancelled or failed result is ignored, leaving this screen in place.
	if (resultCode == RESULT_OK) {
		
		switch(requestCode) {
			
		case REQ_DIARY_CODE : 
			
			intent = new Intent(this,DiaryMainActivity.class);
			intent.putExtra("paramDiaryDate", g_viewDate);
			intent.putExtra("paramDiaryId", 0);
			intent.putExtra("paramMovePage", "TD");
			startActivity(intent);
			finish();
			
		break;
			
		// request code used by the menu popup for the diary
		case 800 :
			MenuPopup.moveDiary(this);
		break;

		}
			
	}
		
}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode==KeyEvent.KEYCODE_MENU) {
			
			// The popup is kept in a field so onDestroy can dismiss it. The key still goes to
			// super afterwards.
			g_popupMenu = MenuPopup.setMenuPopup(this, g_schDBAdapter, layoutMain);
		}

		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);	
	
	}

	@Override
	public void onBackPressed() {
		
		// Returns to the month view for the same date, and finishing keeps this screen out of the
		// back stack.
		Intent intent = new Intent(this,MainMonthActivity.class);
		intent.putExtra("paramDate", paramDate);
		startActivity(intent);
		finish();
		
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		// Dismissing the popup before the activity goes away prevents a window from outliving it.
		if (g_popupMenu!=null) g_popupMenu.dismiss();
		
		if (g_schDBAdapter!=null) g_schDBAdapter.close();
	}
}
