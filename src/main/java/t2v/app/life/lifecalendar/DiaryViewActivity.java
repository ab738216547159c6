/*
 * Shows one stored diary entry read-only and lets the user step to the previous or next day.
 * onCreate opens the ScheduleDBAdapter and loads the entry named by the "paramDiaryId" extra.
 * setInit then binds the views and fills them through editInit when an entry exists, or through
 * newDiary for a blank day. g_diaryDate is the shared position: the previous/next buttons derive a
 * yyyyMMdd string from it, setMoveDiary reloads g_diaryinfo for that day and resets g_diaryDate,
 * and Back reopens the diary list at that day. The adapter stays open for the screen's lifetime
 * and is closed in onDestroy.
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

public class DiaryViewActivity extends Activity implements View.OnClickListener{
	
	ScheduleDBAdapter g_schDBAdapter;	
	
	
	/**
	 * Request codes compared in onActivityResult. A RESULT_OK for REQ_CALENDAR moves to the
	 * returned date, and any non-OK result for REQ_DIARY_CODE closes this screen.
	 */
	static final int REQ_POPUP = 1;
	static final int REQ_POPUP_PHOTO = 2;
	static final int REQ_CALENDAR = 3;
	static final int REQ_DIARY_CODE = 4;
	static final String TODAY_SEPARATOR = " : ";
	static final String DATE_SEPARATOR = ".";
	static final String RES_FEEL = "feel_";
	static final String RES_WEATHER = "wea_";
	static final String RES_EVENT = "event_";
	static final String RES_PHOTO = "diary_photo";

	TextView txDiaryDate1;	
	LinearLayout btnDiaryPre;
	LinearLayout btnDiaryNext;
	
	ImageView imgWeather;
	ImageView imgEvent;
	ImageView imgFeel;
	
	ImageView imgEvent1;
	ImageView imgEvent2;
	ImageView imgEvent3;
	ImageView imgEvent4;
	ImageView imgEvent5;
	
	ImageView imgPhoto1;
	ImageView imgPhoto2;
	ImageView imgPhoto3;	
	PopupWindow g_popupMenu;
	
	
	
	
	TextView txDiarySubject;
	TextView txDiaryContents;
	
	Cursor g_diaryinfo_cursor;
	Cursor g_photo_cursor;
	
	DiaryItem g_diaryinfo;
	/**
	 * Trimmed photo file names by slot index 0 to 2, written by editInit only for slots whose name
	 * is non-blank.
	 */
	String[] g_photoName = {"","",""};	
	/**
	 * Day currently shown, passed to CommUtil.timeToString for every date label and for the
	 * previous/next and Back calculations; it stays 0 until an entry is loaded or setMoveDiary
	 * sets it.
	 */
	long g_diaryDate = 0;
	
	String paramTrsType = "";
	
	int paramDiaryId = 0;
	long paramDiaryDate = 0;
	int parmPhotoCnt =0;
	String paramRtnType = "";
	
	LinearLayout layoutImg;
	LinearLayout layoutMain;
	TextView     txDiaryDate2;
	TextView     txDiaryDayOfWeek;
	
	ArrayList<DiaryPhotoItem> g_photo_arr;
	
	private AdView adView = null;
	private com.google.android.gms.ads.AdView adMobView = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 setContentView(R.layout.diary_view);
		 
	     Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");
	     ViewGroup root = (ViewGroup) findViewById(R.id.my_font);
	     setFont(root, mFont); 
	     
	     // A missing extra yields 0, so no entry is looked up and setInit falls through to
	     // newDiary.
	     paramDiaryId = getIntent().getIntExtra("paramDiaryId", 0);
		 HeadView.setHead(this, getString(R.string.head_tit_diary));	     

   		 g_schDBAdapter   = new ScheduleDBAdapter(this);
		 // Must be open before the getDiaryInfo lookup below and before any later setMoveDiary
		 // query; onDestroy closes it.
		 g_schDBAdapter.open();
		 
		 if (paramDiaryId > 0)	{   
			 g_diaryinfo = g_schDBAdapter.getDiaryInfo(paramDiaryId);
		 } 	
		 
		 setInit();
		 
		 adView = (AdView)findViewById(R.id.adview);
		 adMobView = (com.google.android.gms.ads.AdView)findViewById(R.id.ADMobAD);
		 AddAdvert.setAdvert(this, adView, adMobView);

	}
	
	 /**
	  * Walks the view tree depth-first. EditText and Button both extend TextView, so the first
	  * test catches every text view and the cast is valid. Any other ViewGroup is recursed into,
	  * and non-text leaves are left unchanged.
	  */
	 public void setFont(ViewGroup group, Typeface font) {
		   int count = group.getChildCount();
		   View v;
		   for(int i = 0; i < count; i++) {
		    v = group.getChildAt(i);
		    if (v instanceof TextView || v instanceof EditText || v instanceof Button) {
		     ((TextView)v).setTypeface(font);
		    } else if (v instanceof ViewGroup)
		     setFont((ViewGroup)v, font);
		   }
		 }		
	
	private void setInit() {

		layoutMain   = (LinearLayout)findViewById(R.id.layout_main);
		
		txDiaryDate1 = (TextView)findViewById(R.id.diary_date_1);
		txDiaryDate2 = (TextView)findViewById(R.id.diary_date_2);
		
		btnDiaryNext = (LinearLayout)findViewById(R.id.btn_diary_next);
		btnDiaryPre  = (LinearLayout)findViewById(R.id.btn_diary_pre);

		imgPhoto1    = (ImageView)findViewById(R.id.diary_photo1);
		imgPhoto2    = (ImageView)findViewById(R.id.diary_photo2);
		imgPhoto3    = (ImageView)findViewById(R.id.diary_photo3);
		imgFeel      = (ImageView)findViewById(R.id.feel);
		imgWeather   = (ImageView)findViewById(R.id.weather);
		
		imgEvent1    = (ImageView)findViewById(R.id.event_1);
		imgEvent2    = (ImageView)findViewById(R.id.event_2);
		imgEvent3    = (ImageView)findViewById(R.id.event_3);
		imgEvent4    = (ImageView)findViewById(R.id.event_4);
		imgEvent5    = (ImageView)findViewById(R.id.event_5);
		
		txDiarySubject = (TextView)findViewById(R.id.diary_subject);
		txDiarySubject.setSelected(true);
		txDiaryContents = (TextView)findViewById(R.id.diary_contents);
		
		btnDiaryNext.setOnClickListener(this);
		btnDiaryPre.setOnClickListener(this);
		imgPhoto1.setOnClickListener(this);
		imgPhoto2.setOnClickListener(this);
		imgPhoto3.setOnClickListener(this);
		
	    // An entry loaded in onCreate fills the views; otherwise the screen shows the blank
	    // placeholder for g_diaryDate.
	    if (g_diaryinfo!=null) {
			  editInit();		  			
		  } else {
			  newDiary();
		  }			
		
	}
	
	/**
	 * Resets every view to the empty-day state. Event icons are GONE, while feel and weather are
	 * INVISIBLE so they keep their space. The photos are cleared and made non-clickable; this
	 * matters because setOnClickListener in setInit made them clickable, and onClick would
	 * dereference g_diaryinfo, which is null for a day without an entry.
	 */
	private void newDiary() {
					
		// Korean locales get the Korean year/month/day pattern; every other language gets "MMMM
		// dd, yyyy".
		if (CommUtil.getLanguageInfo(this).equals("ko")) {
			txDiaryDate1 .setText(CommUtil.timeToString(g_diaryDate, "yyyy년 MMMM dd일"));	
		} else {
			txDiaryDate1 .setText(CommUtil.timeToString(g_diaryDate, "MMMM dd, yyyy"));
		}
		
		txDiaryDate2 .setText(CommUtil.timeToString(g_diaryDate, "EEEE"));
		txDiarySubject.setText(getString(R.string.msg_diary_default_contents));
		txDiaryContents.setText("");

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
		
		imgPhoto1.setClickable(false);
		imgPhoto2.setClickable(false);
		imgPhoto3.setClickable(false);	
		
			
	}
	
	/**
	 * Requires g_diaryinfo to be non-null and g_diaryDate to be refreshed from it first. It is
	 * called again on each move, so every indicator is first reset and then set from the current
	 * entry, and nothing from the previously shown day lingers.
	 */
	private void editInit() {

		g_diaryDate  = g_diaryinfo.getDiaryDate();
		
	     if (CommUtil.getLanguageInfo(this).equals("ko")) {
	    	txDiaryDate1.setText(CommUtil.timeToString(g_diaryDate, "yyyy년 MMMM dd일"));
	     } else {
	    	txDiaryDate1.setText(CommUtil.timeToString(g_diaryDate, "MMMM dd, yyyy"));
	     } 
	    txDiaryDate2.setText(CommUtil.timeToString(g_diaryDate, "EEEE"));		
		txDiaryContents.setText(g_diaryinfo.getDiaryContents());
		txDiarySubject.setText(g_diaryinfo.getDiarySubject());
		
						
		imgEvent1.setVisibility(View.GONE);
		imgEvent2.setVisibility(View.GONE);
		imgEvent3.setVisibility(View.GONE);
		imgEvent4.setVisibility(View.GONE);
		imgEvent5.setVisibility(View.GONE);
		
		// Each event flag shows its icon only when it equals exactly 1; any other value leaves it
		// GONE.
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
		if (g_diaryinfo.getDiaryEvent5()== 1) {
			imgEvent5.setVisibility(View.VISIBLE);
		}	
		
		
		// A negative feel or weather value means none and hides the icon; values of 0 and above
		// are handed to Diary to pick the image.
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
		
			
		// A photo slot counts as filled only if its trimmed name is non-empty. A filled slot loads
		// its image through Schedule.setPhotoImage and becomes clickable, while an empty slot is
		// cleared and made non-clickable.
		if (!g_diaryinfo.getDiaryPhotoName1().trim().equals("")) {
			imgPhoto1.setVisibility(View.VISIBLE);
			Schedule.setPhotoImage(this, imgPhoto1, g_diaryinfo.getDiaryPhotoName1().trim(), 1);
			
			g_photoName[0] = g_diaryinfo.getDiaryPhotoName1().trim();
			imgPhoto1.setClickable(true);		
			
		} else {
			imgPhoto1.setImageBitmap(null);		
			imgPhoto1.setClickable(false);		
		}
	
			
		if (!g_diaryinfo.getDiaryPhotoName2().trim().equals("")) {
			imgPhoto2.setVisibility(View.VISIBLE);
			Schedule.setPhotoImage(this, imgPhoto2, g_diaryinfo.getDiaryPhotoName2().trim(), 1);			
			
			g_photoName[1] = g_diaryinfo.getDiaryPhotoName2().trim();
			imgPhoto2.setClickable(true);				
		} else {
			imgPhoto2.setImageBitmap(null);		
			imgPhoto2.setClickable(false);		
		}	
		
		if (!g_diaryinfo.getDiaryPhotoName3().trim().equals("")) {
			imgPhoto3.setVisibility(View.VISIBLE);
			Schedule.setPhotoImage(this, imgPhoto3, g_diaryinfo.getDiaryPhotoName3().trim(), 1);

			g_photoName[2] = g_diaryinfo.getDiaryPhotoName3().trim();
			imgPhoto3.setClickable(true);					
			
		} else {
			imgPhoto3.setImageBitmap(null);		
			imgPhoto3.setClickable(false);		
		}			
	}
	
	/**
	 * date is a yyyyMMdd string from getDateTerm or the calendar result. When no entry exists for
	 * it, g_diaryDate is set to that day's start time before newDiary runs, because newDiary
	 * formats g_diaryDate for its labels.
	 */
	private void setMoveDiary(String date) {
		
		g_diaryinfo = g_schDBAdapter.getDiaryforDay(date);
 	
		if (g_diaryinfo!=null) {
			  g_diaryDate = g_diaryinfo.getDiaryDate();	  			
			  editInit();
		} else {
			  g_diaryDate  = CommUtil.stringToUnixStartTime(date);	  
			  newDiary();
		}	
	
    }	
	
	public void onClick(View v) {
	
		
		// Only reachable for slots editInit made clickable, so g_diaryinfo is non-null here. The
		// slot index 0, 1 or 2 is passed so the photo list can open at that photo.
		if (v==imgPhoto1 || v==imgPhoto2 || v==imgPhoto3) {
						
			Intent photoIntent = new Intent(this, DiaryPhotoListActivity.class);
			photoIntent.putExtra("paramDiaryId", g_diaryinfo.getDiaryId());

				
			if (v==imgPhoto1) photoIntent.putExtra("paramPhotoId", 0);
			else if (v==imgPhoto2) photoIntent.putExtra("paramPhotoId", 1);
			else if (v==imgPhoto3) photoIntent.putExtra("paramPhotoId", 2);
			
			startActivity(photoIntent);
								
		} else if (v==btnDiaryPre) {
			// Formats the current day as yyyyMMdd and shifts it by -1 day with getDateTerm; the
			// next button below does the same with +1.
			String preDate = CommUtil.getDateTerm(CommUtil.timeToString(g_diaryDate, "yyyyMMdd"), -1);
			setMoveDiary(preDate);
			
		} else if (v==btnDiaryNext) {
			String nextDate = CommUtil.getDateTerm(CommUtil.timeToString(g_diaryDate, "yyyyMMdd"), 1);

			setMoveDiary(nextDate);

		} 	
	}
	
	/**
	 * Opens the diary list at the day currently shown rather than the day first opened, then
	 * finishes so this screen does not remain behind the list.
	 */
	@Override
	public void onBackPressed()	{
		Intent diaryIntent = new Intent(this, DiaryListActivity.class);
		diaryIntent.putExtra("paramDate", CommUtil.timeToString(g_diaryDate, "yyyyMMdd"));
		startActivity(diaryIntent);			
		
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQ_CALENDAR) {
				String rtnDate = data.getStringExtra("paramRtnDate");
				setMoveDiary(rtnDate);			
			}
		} else {
			if (requestCode == REQ_DIARY_CODE) {
				finish();
			}	
		}

	} 	
	
	
	/**
	 * Closes the adapter opened in onCreate; the null check covers a destroy that happens before
	 * it was created.
	 */
	public void onDestroy() {
		super.onDestroy();
		
		if (g_schDBAdapter != null) g_schDBAdapter.close(); 
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}	

}
