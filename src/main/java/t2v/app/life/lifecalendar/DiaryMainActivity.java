/*
 * Shows one day's diary entry read-only, with date, weekday, subject, contents, mood and weather
 * icons, up to five event icons and up to three photo thumbnails, all read from the schedule
 * database. onCreate opens the ScheduleDBAdapter and picks the entry by today's date, by id or by
 * a passed date. setInit then binds the views and calls editInit when an entry exists, or newDiary
 * to blank the screen for an empty day. The previous and next buttons and the calendar popup
 * result all go through setMoveDiary, which reloads the entry for a yyyyMMdd string and redraws
 * the same views. g_diaryDate and g_diaryinfo are the state that the click and back handlers read,
 * and the adapter stays open until onDestroy closes it.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.sql.Date;
import java.util.ArrayList;

import net.daum.adam.publisher.AdView;

import t2v.app.life.lifecalendar.com.AddAdvert;
import t2v.app.life.lifecalendar.com.Diary;
import t2v.app.life.lifecalendar.com.DiaryItem;
import t2v.app.life.lifecalendar.com.DiaryPhotoItem;
import t2v.app.life.lifecalendar.com.HeadView;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class DiaryMainActivity extends  Activity implements View.OnClickListener{
	
	final static int REQ_POPUP = 1;
	final static int REQ_POPUP_PHOTO = 2;
	/**
	 * Request code for the calendar popup; onActivityResult matches it to read the picked date.
	 */
	final static int REQ_CALENDAR = 3;
	/**
	 * Checked in onActivityResult only when the result is not RESULT_OK, and the activity then
	 * finishes.
	 */
	final static int REQ_DIARY_CODE = 4;
	
	final static String RES_PHOTO = "diary_photo";
	final static String RES_FEEL = "feel_";
	final static String RES_WEATHER = "wea_";
	final static String RES_EVENT = "event_";
	
	final static String DATE_SEPARATOR = ".";
	final static String TODAY_SEPARATOR = " : ";
	
	ScheduleDBAdapter g_schDBAdapter;
	// 플로팅 버튼 윈도우
	PopupWindow g_popupMenu;
	LinearLayout btnDiaryAdd;
	LinearLayout btnDiaryNext; 
	LinearLayout btnDiaryPre; 
	LinearLayout btnCalendar; 
	
	
	TextView txDiaryDate1;
	TextView txDiaryDate2;
	TextView txDiaryDayOfWeek; 
	LinearLayout btnDiaryList; 
	LinearLayout layoutMain;
	
	ImageView imgPhoto1;
	ImageView imgPhoto2;
	ImageView imgPhoto3;
	ImageView imgFeel;
	ImageView imgWeather;
	 
	ImageView imgEvent1;
	ImageView imgEvent2;
	ImageView imgEvent3;
	ImageView imgEvent4;
	ImageView imgEvent5;
	
	LinearLayout layoutImg; 
	TextView txDiarySubject;
	TextView txDiaryContents;
	
	ImageView btnPhoto; 
	ImageView btnFeel; 
	ImageView btnWeather;
	ImageView btnEvent;  
	ImageView imgEvent; 
	
	/**
	 * Trimmed photo file names by slot; editInit writes a slot only when that entry's photo name
	 * is non-blank.
	 */
	String[] g_photoName = {"", "", ""};
	
	/**
	 * Milliseconds of the day on screen; the date labels, prev/next steps, back navigation and the
	 * add screen's extras are all derived from it.
	 */
	long  g_diaryDate = 0;       
	Cursor g_diaryinfo_cursor;
	Cursor g_photo_cursor;
	/**
	 * Null means the shown day has no stored entry; onClick uses this to send "insert" rather than
	 * "detail" to the add screen.
	 */
	DiaryItem  g_diaryinfo;
	
	// ---- 다이어리 조회 관련 변수 -------------------------------
	String paramTrsType = "";
	String paramDiaryType = "";
	int paramDiaryId = 0;
	long paramDiaryDate = 0;
	int parmPhotoCnt = 0;
	String paramRtnType = "";
	String paramMovePage = "";
	
	
	ArrayList<DiaryPhotoItem> g_photo_arr;
	
	// admob
	private AdView adView = null;
	private com.google.android.gms.ads.AdView adMobView = null;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.diary_main); 
		
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");
		ViewGroup mContainer = (ViewGroup) findViewById(R.id.my_font);
		setFont(mContainer, mFont);
		
		// ----- activity 파라미터 세팅 ---------------------------------------------------------
		Intent intent = getIntent(); 
		paramDiaryType = intent.getStringExtra("paramDiaryType");
		paramDiaryId = intent.getIntExtra("paramDiaryId", 0);
		paramDiaryDate = intent.getLongExtra("paramDiaryDate", 0);
		paramMovePage = intent.getStringExtra("paramMovePage");
		
		HeadView.setHead(this, getString(R.string.head_tit_diary)); 
		
		g_schDBAdapter = new ScheduleDBAdapter(this);
		g_schDBAdapter.open();
		
		// "today" looks the entry up by CommUtil's current date string; otherwise an id above 0
		// wins over a date; if both are 0, g_diaryinfo stays null and newDiary formats the labels
		// from a g_diaryDate of 0.
		if (paramDiaryType != null && paramDiaryType.equals("today")) {
			// The java.sql.Date wrapper returns the same millisecond value, so this equals
			// System.currentTimeMillis().
			g_diaryDate = new Date(System.currentTimeMillis()).getTime();
			g_diaryinfo = g_schDBAdapter.getDiaryforDay(CommUtil.getCurrentDate());
		} else {
			g_diaryDate = paramDiaryDate;
			if (paramDiaryId > 0) {
				// editInit later replaces g_diaryDate with the stored entry's own date, so the
				// passed date only labels a day without an entry.
				g_diaryinfo = g_schDBAdapter.getDiaryInfo(paramDiaryId); 
			} else if (paramDiaryDate > 0) {
				g_diaryinfo = g_schDBAdapter.getDiaryforDay(CommUtil.timeToString(g_diaryDate, "yyyyMMdd"));
			}
		}
		
		// Must run after g_diaryinfo is chosen, because setInit decides between editInit and
		// newDiary from it.
		setInit();
		
		/* admob - 애드몹을 추가해줌. */
		adView = (AdView)findViewById(R.id.adview);
		adMobView = (com.google.android.gms.ads.AdView)findViewById(R.id.ADMobAD);
		AddAdvert.setAdvert(this, adView, adMobView );
    }
    
    /**
     * Walks the view tree recursively; EditText and Button are TextView subclasses, so the first
     * test alone catches them, and only non-TextView groups are descended into.
     */
    public void setFont(ViewGroup group, Typeface font) {
		int count = group.getChildCount();
		View v;
		for (int i = 0; i < count; i++) {
			v = group.getChildAt(i);
			if (v instanceof TextView || v instanceof EditText || v instanceof Button) {
				((TextView) v).setTypeface(font);
			}
			else if (v instanceof ViewGroup)
				setFont((ViewGroup) v, font);
		}
	}
    
    private void setInit() {
		layoutMain = (LinearLayout) findViewById(R.id.layout_main);
		
		txDiaryDate1 = (TextView) findViewById(R.id.diary_date_1);
		txDiaryDate2 = (TextView) findViewById(R.id.diary_date_2);
		btnDiaryAdd = (LinearLayout) findViewById(R.id.btn_diary_add);
		btnDiaryNext = (LinearLayout) findViewById(R.id.btn_diary_next);
		btnDiaryPre = (LinearLayout) findViewById(R.id.btn_diary_pre);
		btnCalendar = (LinearLayout) findViewById(R.id.btn_calendar);
		btnDiaryList = (LinearLayout) findViewById(R.id.btn_diary_list);
		
		imgPhoto1 = (ImageView) findViewById(R.id.diary_photo1);
		imgPhoto2 = (ImageView) findViewById(R.id.diary_photo2);
		imgPhoto3 = (ImageView) findViewById(R.id.diary_photo3);
		imgFeel = (ImageView) findViewById(R.id.feel);
		imgWeather = (ImageView) findViewById(R.id.weather);
		
		imgEvent1 = (ImageView) findViewById(R.id.event_1);
		imgEvent2 = (ImageView) findViewById(R.id.event_2);
		imgEvent3 = (ImageView) findViewById(R.id.event_3);
		imgEvent4 = (ImageView) findViewById(R.id.event_4);
		imgEvent5 = (ImageView) findViewById(R.id.event_5);
		
		txDiarySubject = (TextView) findViewById(R.id.diary_subject);
		// A TextView must be in the selected state for a marquee ellipsize to scroll.
		txDiarySubject.setSelected(true);
		txDiaryContents = (TextView) findViewById(R.id.diary_contents);
		
		btnDiaryAdd.setOnClickListener(this);
		btnDiaryNext.setOnClickListener(this);
		btnDiaryPre.setOnClickListener(this);
		btnCalendar.setOnClickListener(this);
		btnDiaryList.setOnClickListener(this);
		
		// Photo listeners are always attached; editInit and newDiary switch each thumbnail's
		// clickability per day.
		imgPhoto1.setOnClickListener(this);
		imgPhoto2.setOnClickListener(this);
		imgPhoto3.setOnClickListener(this);
		
		if (g_diaryinfo != null ) {
			editInit();
		} else {
			newDiary();
		} 
		
	}
    
    private void newDiary() {
    	// Korean locale gets a year-month-day pattern, every other language gets "MMMM dd, yyyy".
    	if (CommUtil.getLanguageInfo(this).equals("ko")) {
    		txDiaryDate1.setText(CommUtil.timeToString(g_diaryDate, "yyyy년 MMMM dd일"));
    	} else {
    		txDiaryDate1.setText(CommUtil.timeToString(g_diaryDate, "MMMM dd, yyyy"));
    	}
    	
    	txDiaryDate2.setText(CommUtil.timeToString(g_diaryDate, "EEEE"));
		// An empty day shows a default subject string instead of leaving the subject blank.
		txDiarySubject.setText(getString(R.string.msg_diary_default_contents));
		txDiaryContents.setText("");
		
		// Every view an entry could fill is reset here, because setMoveDiary reuses the same views
		// when moving from a day with an entry to one without.
		imgEvent1.setVisibility(View.GONE);
    	imgEvent2.setVisibility(View.GONE);
    	imgEvent3.setVisibility(View.GONE);
    	imgEvent4.setVisibility(View.GONE);
    	imgEvent5.setVisibility(View.GONE);
    	
    	imgFeel.setVisibility(View.INVISIBLE);
    	imgWeather.setVisibility(View.INVISIBLE);
    	
    	imgPhoto1.setImageBitmap(null);
    	imgPhoto2.setImageBitmap(null);
    	imgPhoto3.setImageBitmap(null);
    	
    	// Keeps taps from reaching onClick's photo branch, which reads g_diaryinfo and would have
    	// no entry here.
    	imgPhoto1.setClickable(false);
    	imgPhoto2.setClickable(false);
    	imgPhoto3.setClickable(false);
    	
    	
    }
    
    private void editInit() {
    	
    	g_diaryDate = g_diaryinfo.getDiaryDate();
    	
    	if (CommUtil.getLanguageInfo(this).equals("ko")) {
    		txDiaryDate1.setText(CommUtil.timeToString(g_diaryDate, "yyyy년 MMMM dd일"));
    	} else {
    		txDiaryDate1.setText(CommUtil.timeToString(g_diaryDate, "MMMM dd, yyyy"));
    	}
    	
    	txDiaryDate2.setText(CommUtil.timeToString(g_diaryDate, "EEEE"));
		txDiaryContents.setText(g_diaryinfo.getDiaryContents());
		txDiarySubject.setText(g_diaryinfo.getDiarySubject());
		
		// All five are hidden first, so only flags equal to exactly 1 show an icon; any other
		// value keeps it hidden.
		imgEvent1.setVisibility(View.GONE);
    	imgEvent2.setVisibility(View.GONE);
    	imgEvent3.setVisibility(View.GONE);
    	imgEvent4.setVisibility(View.GONE);
    	imgEvent5.setVisibility(View.GONE);
    	if (g_diaryinfo.getDiaryEvent1() == 1) {
    		imgEvent1.setVisibility(View.VISIBLE);
    	} 
    	if (g_diaryinfo.getDiaryEvent2() == 1) {
    		imgEvent2.setVisibility(View.VISIBLE);
    	} 
    	if (g_diaryinfo.getDiaryEvent3() == 1) {
    		imgEvent3.setVisibility(View.VISIBLE);
    	} 
    	if (g_diaryinfo.getDiaryEvent4() == 1) {
    		imgEvent4.setVisibility(View.VISIBLE);
    	} 
    	if (g_diaryinfo.getDiaryEvent5() == 1) {
    		imgEvent5.setVisibility(View.VISIBLE);
    	} 
    	
    	// A negative value means no mood was chosen and hides the icon; 0 and above is handed to
    	// Diary.setFeelImage.
    	if (g_diaryinfo.getDiaryFeel() >= 0) {
    		imgFeel.setVisibility(View.VISIBLE); 
    		Diary.setFeelImage(imgFeel, g_diaryinfo.getDiaryFeel());
    	} else {
    		imgFeel.setVisibility(View.INVISIBLE);
    	}
    	
    	if (g_diaryinfo.getDiaryWeather() >= 0) {
    		imgWeather.setVisibility(View.VISIBLE);
    		Diary.setWeatherImage(imgWeather, g_diaryinfo.getDiaryWeather());
    	} else {
    		imgWeather.setVisibility(View.INVISIBLE); 
    	}
    	
    	// Names are trimmed first, so a whitespace-only name counts as no photo.
    	if (!g_diaryinfo.getDiaryPhotoName1().trim().equals("")) {
			imgPhoto1.setVisibility(View.VISIBLE); 
			Schedule.setPhotoImage(this, imgPhoto1, g_diaryinfo.getDiaryPhotoName1().trim(), 1);
			g_photoName[0] = g_diaryinfo.getDiaryPhotoName1().trim();
			imgPhoto1.setClickable(true);
		} else {
			
			imgPhoto1.setClickable(false);
			imgPhoto1.setImageBitmap(null);
			
		}
    	
    	if (!g_diaryinfo.getDiaryPhotoName2().trim().equals("")) {
			imgPhoto2.setVisibility(View.VISIBLE); 
			Schedule.setPhotoImage(this, imgPhoto2, g_diaryinfo.getDiaryPhotoName2().trim(), 1);
			
			g_photoName[1] = g_diaryinfo.getDiaryPhotoName2().trim();
			imgPhoto2.setClickable(true);
		} else {
			imgPhoto2.setClickable(false);
			imgPhoto2.setImageBitmap(null);
				
		}
    	
    	if (!g_diaryinfo.getDiaryPhotoName3().trim().equals("")) {
			imgPhoto3.setVisibility(View.VISIBLE);
			
			Schedule.setPhotoImage(this, imgPhoto3, g_diaryinfo.getDiaryPhotoName3().trim(), 1);
			g_photoName[2] = g_diaryinfo.getDiaryPhotoName3().trim();
			imgPhoto3.setClickable(true);
		} else {
			
			imgPhoto3.setClickable(false);
			imgPhoto3.setImageBitmap(null);
		}
    }
    
    /**
     * strDate is yyyyMMdd; a found entry supplies its own date, otherwise the date comes from
     * CommUtil.stringToUnixStartTime of the string so the empty-day labels still match.
     */
    private void setMoveDiary(String strDate) {
    	g_diaryinfo = g_schDBAdapter.getDiaryforDay(strDate);
		if (g_diaryinfo != null) {
			g_diaryDate = g_diaryinfo.getDiaryDate();
			editInit();
		} else {
			g_diaryDate = CommUtil.stringToUnixStartTime(strDate);
			newDiary(); 
		}
    }
    
    @Override
    public void onClick(View v) {
    	int diaryId = 0;
    	Intent intent;
    	if (v == btnDiaryAdd) {
    		intent = new Intent(this, DiaryAddActivity.class);
    		// Diary.isCurrentDate picks "today" or "date", telling the add screen how to treat the
    		// day.
    		if (Diary.isCurrentDate(g_diaryDate)) {
    			intent.putExtra("paramDiaryType", "today");
    		} else {
    			intent.putExtra("paramDiaryType", "date");
    		}
    		// An existing entry is opened as "detail" with its id; otherwise "insert" is sent with
    		// id 0.
    		if (g_diaryinfo != null) {
    			diaryId = g_diaryinfo.getDiaryId();
    			intent.putExtra("paramTrsType", "detail");
    		} else {
    			intent.putExtra("paramTrsType", "insert"); 
    		}
    		intent.putExtra("paramDiaryId", diaryId);
    		intent.putExtra("paramDiaryDate", g_diaryDate);
    		// "DM" tells the add screen which page to return to; this screen finishes, so the
    		// return path goes through that code.
    		intent.putExtra("paramMovePage", "DM");
    		startActivity(intent);
    		finish();
    		
    	} else if (v == imgPhoto1 || v == imgPhoto2 || v == imgPhoto3 ) {
    		intent = new Intent(this, DiaryPhotoListActivity.class);
    		intent.putExtra("paramDiaryId", g_diaryinfo.getDiaryId());
    		if (v == imgPhoto1) {
    			intent.putExtra("paramPhotoId", 0); 
    		} else if (v == imgPhoto2) {
    			intent.putExtra("paramPhotoId", 1);
    		} else if (v == imgPhoto3) {
    			intent.putExtra("paramPhotoId", 2);
    		}
    		startActivity(intent);
    		
    	} else if (v == btnDiaryPre) {
    		// Formats the shown day as yyyyMMdd, shifts it one day back with CommUtil.getDateTerm
    		// and reloads whatever is stored for that day.
    		setMoveDiary(CommUtil.getDateTerm(CommUtil.timeToString(g_diaryDate, "yyyyMMdd"), -1)); 
			
		} else if (v == btnDiaryNext) {
			// 다음 이동
			setMoveDiary(CommUtil.getDateTerm(CommUtil.timeToString(g_diaryDate, "yyyyMMdd"), 1));  
			
		} else if (v == btnDiaryList) {
			intent = new Intent(this, DiaryListActivity.class);
    		startActivity(intent);
    		finish();
    		
    	} else if (v == btnCalendar) {
    		intent = new Intent(this, CalendarPopupActivity.class);
    		// The picked day comes back through onActivityResult under REQ_CALENDAR.
    		startActivityForResult(intent, REQ_CALENDAR);
    	}
    	
    }
    
	@Override
	public void onBackPressed() {
		// With a caller page code, Schedule.movePage gets that code and the shown day; only the
		// branch without one calls finish here.
		if (paramMovePage != null) {
			Schedule.movePage(this, paramMovePage, CommUtil.timeToString(g_diaryDate, "yyyyMMdd"));
		} else {
			Schedule.mainMovePage(this);
			finish();
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_CALENDAR) {
				// The popup returns a date string in paramRtnDate, which goes through the same
				// reload as the prev/next buttons.
				String rtnDate = data.getStringExtra("paramRtnDate"); 
        		setMoveDiary(rtnDate);
       		
   			} 
		} else if (requestCode == REQ_DIARY_CODE) {
			
			finish();
        	
 
        }
       
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        
        if (g_schDBAdapter != null) {
        	// Closes the adapter opened in onCreate; the null check covers a destroy before it was
        	// created.
        	g_schDBAdapter.close();
        }        
 
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// Runs only for changes the manifest declares as handled; it just delegates, so the
		// activity is not recreated and keeps the shown day.
		super.onConfigurationChanged(newConfig);
		
		
		
	}
	
}
