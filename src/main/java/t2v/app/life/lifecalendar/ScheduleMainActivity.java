/*
 * Shows one week of schedules as a grid of seven date columns by nine slot rows, reading each
 * day's entries from ScheduleDBAdapter. Every rebuild runs in the same order: setViewDate fills
 * g_view_date with the week's dates, getScheduleInfoByGroup loads each day's items into
 * g_timetable and sets the month title, makeTimeTable inflates the rows and tags every cell with
 * its date and slot, and setTimeValue finds those cells by tag to paint colours, labels and names.
 * The previous and next buttons rebuild the grid for an adjacent week. Tapping a cell opens the
 * item editor, or a choice dialog when that slot is empty.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import net.daum.adam.publisher.AdView;

import t2v.app.life.lifecalendar.com.AddAdvert;
import t2v.app.life.lifecalendar.com.HeadView;
import t2v.app.life.lifecalendar.com.MenuPopup;
import t2v.app.life.lifecalendar.com.PasswdItem;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.com.ScheduleItem;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

/**
 * 스케줄 주간 타임테이블
 */
public class ScheduleMainActivity extends Activity implements OnClickListener {
	
	/**
	 * The grid has DATE_COUNT columns, one per day, and NUM_COUNT rows, one per slot; slot numbers
	 * run from 1 to NUM_COUNT.
	 */
	static final int DATE_COUNT = 7;
	static final int NUM_COUNT = 9;
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	static final int REQ_INDEX = 1;
	static final int REQ_LOGIN = 4;
	
	ScheduleDBAdapter		g_schDBAdapter;
	PopupWindow			g_popupMenu;
	
	LayoutInflater 		g_inflater;
	LinearLayout		layoutMain, layoutTimetable;
	LinearLayout		btnPre, btnNext;
	TextView			txMainTitle;
	
	/**
	 * Password record of type "P"; when it is non-null on a launch without a calling page, the
	 * login screen is opened.
	 */
	PasswdItem			g_ppwd_info;
	
	/**
	 * Row counter: setViewDate resets it to 1 and makeTimeTable adds one per row, so rows 1 to 8
	 * show the numbers 1 to 8.
	 */
	int 				RESID_TIME_LAYOUT = 1;
	
	String 				g_currnet_date = "";
	int					g_dayOfWeek = 0;
	/**
	 * One entry per non-empty column in column order; an entry is null when that day has no
	 * schedules.
	 */
	ArrayList<ArrayList<ScheduleItem>>	g_timetable;
	
	/**
	 * Date string for each column, index 0 to 6; an empty string marks a column with no date,
	 * whose cells get empty text and tags.
	 */
	String[]			g_view_date = {
							"", "", "", "", "", "", ""
						};
	String				g_dday = "";
	int					g_ddayAlert = 0;
	String[]			g_alertItems = {
							"", "", "", "", ""	
						};
	
	/**
	 * Prefixes for header view ids looked up by name with a suffix of 1 to 7, such as
	 * time_tit_week_3 for the third column.
	 */
	static final String RES_DATE = "time_day_";					// 날짜 
	static final String RES_DATE_TITLE = "time_tit_week_day_";// 일 - ex, 14
	static final String RES_WEEK_TITLE = "time_tit_week_";		// 요일 - ex, TUE
	
	
	/**
	 * Suffixes of cell tags of the form date_slot_suffix; setTimeValue builds the same suffixes as
	 * literal strings, so the two must stay equal.
	 */
	static final String TAG_ID_LAYOUT = "_layout_time";
	static final String TAG_ID_LABEL = "_label";
	static final String TAG_ID_ITEM = "_item";
	
	/**
	 * Values passed to moveTimeTableDate by the previous and next buttons.
	 */
	static final String MOVE_TYPE_PRE = "PRE";
	static final String MOVE_TYPE_NEXT = "NEXT";
	String g_moveType = "PRE_NEXT";
	
	/**
	 * Intent extras: paramDate is the day to show and highlight, paramMovePage picks the back
	 * target, and a null paramCallPage triggers the password check.
	 */
	String paramCallPage = "";
	String paramDate = "";
	String paramMovePage = "";
	
	Typeface mFont;
	private AdView adView = null;
	
	private com.google.android.gms.ads.AdView adMobView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.schedule_main);
		
		// The asset font is applied to every text view in the tree under my_font.
		mFont = Typeface.createFromAsset(this.getAssets(), "fonts/youn310.ttf");
		ViewGroup rootv = (ViewGroup)findViewById(R.id.my_font);
		setFont(rootv, mFont);
		
		g_schDBAdapter = new ScheduleDBAdapter(this);
		g_schDBAdapter.open();
		
		Intent	intent = getIntent();
		paramDate = intent.getStringExtra("paramDate");
		paramMovePage = intent.getStringExtra("paramMovePage");
		paramCallPage = intent.getStringExtra("paramCallPage");
		
		// 호출페이지가 없으면 비밀번호 설정 여부 확인
		if (paramCallPage == null) {
			g_ppwd_info = g_schDBAdapter.getPasswordInfo("P");
			
			// With a password set, the activity finishes and launches the login screen; the rest
			// of onCreate still runs, and a non-OK login result calls finish again in
			// onActivityResult.
			if (g_ppwd_info != null) {
				finish();
				
				Intent lintent = new Intent(this, LoginActivity.class);
				lintent.putExtra("paramCallPage", "TIMETABLE");
				startActivityForResult(lintent, REQ_LOGIN);	
			}
		}
		
	    HeadView.setHead(this, getString(R.string.head_tit_schedule));
	    
		// setInit must run before scheduleMain, which uses layoutTimetable, txMainTitle and the
		// inflater it sets up.
		setInit();

		// Without a paramDate the current date is used and stored back, so the header highlight in
		// setViewDate always has a date to compare against.
		if (paramDate != null) {
			scheduleMain(paramDate);
		} else {
			paramDate = CommUtil.getCurrentDate();
			scheduleMain(paramDate);
		}
		
    	adView = (AdView) findViewById(R.id.adview);
    	adMobView = (com.google.android.gms.ads.AdView) findViewById(R.id.ADMobAD);
    	AddAdvert.setAdvert(this, adView, adMobView);
	}
	
    /**
     * Walks the view tree depth first and sets the typeface on every TextView it meets; other
     * groups are searched recursively.
     */
    public void setFont(ViewGroup gp, Typeface mFont){
	    	
    	int cnt = gp.getChildCount();
    	
    	for(int i=0 ; i< cnt ; i++){
    		View v = gp.getChildAt(i);
    		// EditText and Button both extend TextView, so this test matches any TextView and the
    		// cast is valid.
    		if( (v instanceof TextView) || (v instanceof EditText) || (v instanceof Button)){
    			((TextView)v).setTypeface(mFont);
    		}else if(v instanceof ViewGroup){
    			setFont((ViewGroup)v, mFont);
    		}
    	}
    }
	

	/**
	 * The order matters: the view dates feed both the database query and the cell tags, and
	 * setTimeValue finds cells by the tags that makeTimeTable has just created.
	 */
	private void scheduleMain(String startDate) {
		this.setViewDate(startDate);
		this.getScheduleInfoByGroup();
		this.makeTimeTable();
		this.setTimeValue();
	}

	// 필요한 변수 정의(findView. 등)
	// member 변수 초기화 등
	private void setInit() {
		
		g_inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		layoutMain = (LinearLayout) findViewById(R.id.layout_main);
		layoutTimetable = (LinearLayout) findViewById(R.id.layout_timetable);
		txMainTitle = (TextView) findViewById(R.id.schedule_main_tit);
		btnPre = (LinearLayout) findViewById(R.id.btn_pre);
		btnNext = (LinearLayout) findViewById(R.id.btn_next);

		// Both buttons share this activity's onClick, which tells them apart by identity.
		btnPre.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}
	
	// 테이블 생성
	private void makeTimeTable() {
		
		LinearLayout timetable = null;
		LinearLayout	layout1, layout2, layout3, layout4, layout5, layout6, layout7;
		TextView 		txLable1, txLable2, txLable3, txLable4, txLable5, txLable6, txLable7;
		TextView 		txView1, txView2, txView3, txView4, txView5, txView6, txView7;
		
		// Old rows are removed so a week change rebuilds the grid instead of adding rows below the
		// previous week.
		layoutTimetable.removeAllViews();
		
		for (int i = 0; i < NUM_COUNT; i++) {
			
			timetable = (LinearLayout) g_inflater.inflate(R.layout.schedule_item_create, null);
			layoutTimetable.addView(timetable);
			
			layout1 = (LinearLayout)timetable.findViewById(R.id.layout_time_1);
			txLable1 = (TextView)timetable.findViewById(R.id.time_day_label_1);
			txView1 = (TextView)timetable.findViewById(R.id.time_day_1);
			
			layout2 = (LinearLayout)timetable.findViewById(R.id.layout_time_2);
			txLable2 = (TextView)timetable.findViewById(R.id.time_day_label_2);
			txView2 = (TextView)timetable.findViewById(R.id.time_day_2);
			
			layout3 = (LinearLayout)timetable.findViewById(R.id.layout_time_3);
			txLable3 = (TextView)timetable.findViewById(R.id.time_day_label_3);
			txView3 = (TextView)timetable.findViewById(R.id.time_day_3);
			
			layout4 = (LinearLayout)timetable.findViewById(R.id.layout_time_4);
			txLable4 = (TextView)timetable.findViewById(R.id.time_day_label_4);
			txView4 = (TextView)timetable.findViewById(R.id.time_day_4);
			
			layout5 = (LinearLayout)timetable.findViewById(R.id.layout_time_5);
			txLable5 = (TextView)timetable.findViewById(R.id.time_day_label_5);
			txView5 = (TextView)timetable.findViewById(R.id.time_day_5);
			
			layout6 = (LinearLayout)timetable.findViewById(R.id.layout_time_6);
			txLable6 = (TextView)timetable.findViewById(R.id.time_day_label_6);
			txView6 = (TextView)timetable.findViewById(R.id.time_day_6);
			
			layout7 = (LinearLayout)timetable.findViewById(R.id.layout_time_7);
			txLable7 = (TextView)timetable.findViewById(R.id.time_day_label_7);
			txView7 = (TextView)timetable.findViewById(R.id.time_day_7);
			
			String		initItemValue = "";
			// The ninth row shows the lbl_etc string; the other rows show the counter, which
			// equals i + 1 because setViewDate reset it to 1.
			if (i + 1 == 9) {
				initItemValue = getString(R.string.lbl_etc);
			} else {
				initItemValue = Integer.toString(RESID_TIME_LAYOUT); 
			}
			
			// For column c and row i + 1, the cell layout, item text and label each get a tag such
			// as date_3_item; the text and tags stay empty when g_view_date[c] is empty.
			txView1.setText(setTimetaleItemInitVaule(g_view_date[0], initItemValue));
			layout1.setTag(setTimetaleItemTagVaule(TAG_ID_LAYOUT, g_view_date[0], i + 1));
			txView1.setTag(setTimetaleItemTagVaule(TAG_ID_ITEM, g_view_date[0], i + 1));
			txLable1.setTag(setTimetaleItemTagVaule(TAG_ID_LABEL, g_view_date[0], i + 1));
			
			txView2.setText(setTimetaleItemInitVaule(g_view_date[1], initItemValue));
			layout2.setTag(setTimetaleItemTagVaule(TAG_ID_LAYOUT, g_view_date[1], i + 1));
			txView2.setTag(setTimetaleItemTagVaule(TAG_ID_ITEM, g_view_date[1], i + 1));
			txLable2.setTag(setTimetaleItemTagVaule(TAG_ID_LABEL, g_view_date[1], i + 1));
			
			txView3.setText(setTimetaleItemInitVaule(g_view_date[2], initItemValue));
			layout3.setTag(setTimetaleItemTagVaule(TAG_ID_LAYOUT, g_view_date[2], i + 1));
			txView3.setTag(setTimetaleItemTagVaule(TAG_ID_ITEM, g_view_date[2], i + 1));
			txLable3.setTag(setTimetaleItemTagVaule(TAG_ID_LABEL, g_view_date[2], i + 1));

			txView4.setText(setTimetaleItemInitVaule(g_view_date[3], initItemValue));
			layout4.setTag(setTimetaleItemTagVaule(TAG_ID_LAYOUT, g_view_date[3], i + 1));
			txView4.setTag(setTimetaleItemTagVaule(TAG_ID_ITEM, g_view_date[3], i + 1));
			txLable4.setTag(setTimetaleItemTagVaule(TAG_ID_LABEL, g_view_date[3], i + 1));

			txView5.setText(setTimetaleItemInitVaule(g_view_date[4], initItemValue));
			layout5.setTag(setTimetaleItemTagVaule(TAG_ID_LAYOUT, g_view_date[4], i + 1));
			txView5.setTag(setTimetaleItemTagVaule(TAG_ID_ITEM, g_view_date[4], i + 1));
			txLable5.setTag(setTimetaleItemTagVaule(TAG_ID_LABEL, g_view_date[4], i + 1));
			
			txView6.setText(setTimetaleItemInitVaule(g_view_date[5], initItemValue));
			layout6.setTag(setTimetaleItemTagVaule(TAG_ID_LAYOUT, g_view_date[5], i + 1));
			txView6.setTag(setTimetaleItemTagVaule(TAG_ID_ITEM, g_view_date[5], i + 1));
			txLable6.setTag(setTimetaleItemTagVaule(TAG_ID_LABEL, g_view_date[5], i + 1));
			
			txView7.setText(setTimetaleItemInitVaule(g_view_date[6], initItemValue));
			layout7.setTag(setTimetaleItemTagVaule(TAG_ID_LAYOUT, g_view_date[6], i + 1));
			txView7.setTag(setTimetaleItemTagVaule(TAG_ID_ITEM, g_view_date[6], i + 1));
			txLable7.setTag(setTimetaleItemTagVaule(TAG_ID_LABEL, g_view_date[6], i + 1));
			
			// Labels and item texts both route taps to onClick, which reads the date and slot back
			// from the tag.
			txLable1.setOnClickListener(this);
			txLable2.setOnClickListener(this);
			txLable3.setOnClickListener(this);
			txLable4.setOnClickListener(this);
			txLable5.setOnClickListener(this);
			txLable6.setOnClickListener(this);
			txLable7.setOnClickListener(this);
			
			txView1.setOnClickListener(this);
			txView2.setOnClickListener(this);
			txView3.setOnClickListener(this);
			txView4.setOnClickListener(this);
			txView5.setOnClickListener(this);
			txView6.setOnClickListener(this);
			txView7.setOnClickListener(this);
			
			// Sets the id of the whole table container to the current counter, so after the loop
			// it equals NUM_COUNT.
			layoutTimetable.setId(RESID_TIME_LAYOUT);
			
			setIncreaseResid();		// RESID_TIME_LAYOUT  증가
		}
	}
	
	/**
	 * Returns date + "_" + itemnum + tagType, for example "20140114" with slot 3 and TAG_ID_ITEM
	 * gives "20140114_3_item"; a blank date gives "".
	 */
	private String setTimetaleItemTagVaule(String tagType, String date, int itemnum) {
		String ret_value = "";
		
		if (date.trim().equals("")) {
			ret_value = "";
		} else {
			ret_value  = date + "_" + itemnum + tagType;
		}
		
		return ret_value;
	}
	
	/**
	 * Returns the row's initial text, or "" when the column has no date.
	 */
	private String setTimetaleItemInitVaule(String date, String tagvalue) {
		String ret_value = "";
		
		if (date.trim().equals("")) {
			ret_value = "";
		} else {
			ret_value = tagvalue;
		}
		
		return ret_value;
	}

	private void setTimeValue() {
		
		LinearLayout 	itemlayout;
		TextView 		txLabel, txItem;
		
		
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display dsp = wm.getDefaultDisplay();
        // Text width for one column in pixels, for example a 720-pixel display gives 720 / 7 =
        // 102, minus 30 = 72.
        int width = dsp.getWidth()/DATE_COUNT - 30;

		if(g_timetable != null)
        {
			for (int i = 0; i < g_timetable.size(); i++) {
				ArrayList<ScheduleItem> info_item = g_timetable.get(i);
				
				if(info_item != null)
				{
		        	for (int j = 0; j < info_item.size(); j++) {
		        		
		        		ScheduleItem item = info_item.get(j);
		        		
		        		// The item date is rendered as yyyyMMdd, so these tags match the cells
		        		// only when the g_view_date strings use the same form.
		        		String layoutTag = CommUtil.timeToString(item.getSchDate(), "yyyyMMdd") + "_" + item.getSchNum() + "_layout_time";
		        		String labelTag = CommUtil.timeToString(item.getSchDate(), "yyyyMMdd") + "_" + item.getSchNum() + "_label";
		        		String ItemTag = CommUtil.timeToString(item.getSchDate(), "yyyyMMdd") + "_" + item.getSchNum() + "_item";
		        		
		        		// Cells are found by tag within layoutMain, the same tags makeTimeTable
		        		// wrote for this date and slot.
		        		itemlayout = (LinearLayout)layoutMain.findViewWithTag(layoutTag);
		        		txLabel = (TextView)layoutMain.findViewWithTag(labelTag);
		        		txItem = (TextView)layoutMain.findViewWithTag(ItemTag);
		        		
	        			// The stored colour string is used as the name of a drawable resource in
	        			// this package.
	        			int clorResid = this.getResources().getIdentifier(item.getSchColor(), "drawable", getPackageName());
	        			itemlayout.setBackgroundResource(clorResid);
	        			
		        		// 노트면
		        		if(item.getSchType() == 0) {
		        			if(!item.getSchNoteLabel().equals("") ) {
			        			txLabel.setVisibility(View.VISIBLE);
			        			txLabel.setText(item.getSchNoteLabel());
			        		}
		        		} else {
		        			// For other types the label shows the time range; with an English
		        			// AM/PM marker, "PM03:30" loses its "M" and becomes "p03:30", and an
		        			// end time appends "~" plus the same form, giving "~p05:00" when only
		        			// an end is set.
		        			if(item.getSchStartTime()!= 0 ||  item.getSchEndTime() != 0) {
		        				
		        				String timeValue = "";
		        				txLabel.setVisibility(View.VISIBLE);
		        				
		        				if(item.getSchStartTime() != 0) {
		        					timeValue = CommUtil.timeToStringEn(item.getSchStartTime(), "ahh:mm").replace("M", "").toLowerCase();
		        				}
		        				if(item.getSchEndTime() != 0) {
		        					timeValue += "~" + CommUtil.timeToStringEn(item.getSchEndTime(),"ahh:mm").replace("M", "").toLowerCase() ;
		        				}
		        				
			        			txLabel.setText(timeValue);		        				
		        			}
		        		}
	        			txLabel.setPaintFlags(txLabel.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		        			        		
		        		// The name is cut to fit the column width computed above before display.
		        		String textStr = CommUtil.getBreakText(txItem.getPaint(), item.getSchName(), width);
		        		txItem.setText(textStr);
		        		txItem.setPaintFlags(txItem.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		        	}
				}
			}	
        }
	}
	
	// RESID_TIME_LAYOUT  증가
	private void setIncreaseResid() {
		// Called once per row by makeTimeTable; setViewDate resets the counter.
		RESID_TIME_LAYOUT++;
	}
	
	// 한주 이동
	private void moveTimeTableDate(String moveType) {
		// Computes a date in the adjacent week and rebuilds the grid around it; any date works
		// because setViewDate places it in its weekday column and fills the other columns around
		// it.
		String		startDate = "";
		if (moveType.equals(MOVE_TYPE_PRE)) {								// 이전 주
			// For the previous week it steps seven days back from the first column when the start
			// date's weekday is 0 or 6, and from the last column otherwise; either result lies in
			// the prior week.
			if (g_dayOfWeek == 0 || g_dayOfWeek == DATE_COUNT - 1) {
				startDate = CommUtil.getDateTerm(g_view_date[0], -DATE_COUNT);
			} else {
				startDate = CommUtil.getDateTerm(g_view_date[DATE_COUNT-1], -DATE_COUNT);
			}
			
			scheduleMain(startDate);
		} else if (moveType.equals(MOVE_TYPE_NEXT)) {						// 다음 주
			// The last column plus seven days is the last column of the next week.
			startDate = CommUtil.getDateTerm(g_view_date[DATE_COUNT-1], DATE_COUNT);
			scheduleMain(startDate);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		
		if (v == btnPre) {
			moveTimeTableDate(MOVE_TYPE_PRE);
		} else if (v == btnNext) {
			moveTimeTableDate(MOVE_TYPE_NEXT);
		} else {
			// Cell tags have the form date_slot_suffix, so split("_") yields the date at index 0
			// and the slot number at index 1; empty tags of dateless columns do nothing.
			String itemInfo = v.getTag().toString().trim();
			
			if (itemInfo != null && !itemInfo.equals("")) {
				String[] itemValue = itemInfo.split("_");
				String schDate = itemValue[0];
				int schNum = Integer.parseInt(itemValue[1]);
				
				// An existing entry for this date and slot has a positive id; no entry gives id 0.
				ScheduleItem checkInfo = g_schDBAdapter.getScheduleItemInfo(schDate, schNum);
				
				int schId = 0;
				if (checkInfo == null) {
					schId = 0;
				} else {
					schId = checkInfo.getSchId();
				}
				
				/******************************
				 * 없으면 추가하고 있으면 들어가는 메소드입니다.
				 ******************************/
				if(schId > 0) {
					// An existing entry opens the editor with its id and the cell tag, and this
					// activity finishes.
					Intent intent = new Intent(this, ScheduleItemAddActivity.class);
					intent.putExtra("paramSchid", schId);
					intent.putExtra("paramInsertType", "NEW");
					intent.putExtra("paramTimeTag", itemInfo);
					
					startActivity(intent);
					finish();
				} else {
					// 처음 버튼을 눌렀을 때 수정이냐 색인설정이냐
					if(!itemInfo.equals("")) {
						
						// An empty slot shows a transparent, full-screen, untitled dialog offering
						// an index setting or a new item.
						LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
						View layout = inflater.inflate(R.layout.schedule_select_dialog, (ViewGroup)findViewById(R.id.select_layout));
						AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
						aDialog.setView(layout);
						final AlertDialog ad = aDialog.create();
						ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
						ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
						ad.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
						ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
						ad.show();

						TextView btnIndex = (TextView)layout.findViewById(R.id.btn_index);
						TextView btnNewItem = (TextView)layout.findViewById(R.id.btn_new_item);
						
						btnIndex.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ad.dismiss();
								
								// The index screen is started for a result; on success
								// onActivityResult reloads the week of the date it returns.
								Intent intent = new Intent(ScheduleMainActivity.this, ScheduleIndexAddActivity.class);
								intent.putExtra("paramTimeTag", itemInfo);
								startActivityForResult(intent, REQ_INDEX);
							}
						});
						
						btnNewItem.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ad.dismiss();
								
								// A new item is created from the cell tag alone, without an id,
								// and this activity finishes.
								Intent intent = new Intent(ScheduleMainActivity.this, ScheduleItemAddActivity.class);
								intent.putExtra("paramInsertType", "NEW");
								intent.putExtra("paramTimeTag", itemInfo);
								
								startActivity(intent);
								finish();
							}
						});
					}
				}
			}
		}
	}
	
	/**
	 * Fills the seven columns so that startDate lands in its weekday column, then writes the day
	 * number and English weekday name into each header.
	 */
	private void setViewDate(String startDate) {
		
		int		cnt = 0;
		
		for (int i = 0; i < DATE_COUNT; i++) {
			g_view_date[i] = "";
		}

		// Resetting the counter here lets makeTimeTable number rows from 1 on every rebuild.
		RESID_TIME_LAYOUT = 1;
		
		g_dayOfWeek = CommUtil.getDayOfWeek(startDate);						// 날짜까지 가져오고자
		
		// Fills columns from the start date's weekday back to 0 with earlier dates; for weekday 2
		// this gives start-2, start-1, start in columns 0 to 2.
		for (int i = 0; i <= g_dayOfWeek; i++) {
			if (i == 0) {
				g_view_date[g_dayOfWeek - i] = startDate;
			} else {
				g_view_date[g_dayOfWeek - i] = CommUtil.getDateTerm(startDate, -i);
			}
		}
		
		cnt = 0;
		// Fills the start column onward with later dates, so weekday 2 puts start+4 in column 6.
		for (int i = g_dayOfWeek; i < DATE_COUNT; i++) {
			g_view_date[i] = CommUtil.getDateTerm(startDate, cnt);
			cnt++;
		}

		for (int i = 0; i < DATE_COUNT; i++) {
			
			int resId = this.getResources().getIdentifier(RES_WEEK_TITLE + (i + 1), "id", getPackageName());
			int resId1 = this.getResources().getIdentifier(RES_DATE_TITLE + (i + 1), "id", getPackageName());
			
			TextView txWeekTitle = (TextView)findViewById(resId);
			TextView txDateTitle = (TextView)findViewById(resId1);
			
			
			if (!g_view_date[i].equals("")) {
				
				// The column date is normalised through a time value to yyyyMMdd and compared with
				// paramDate, so only the requested day is drawn orange and bold, the rest gray.
				String checDate = CommUtil.timeToString(CommUtil.stringToUnixStartTime(g_view_date[i]), "yyyyMMdd");
				
				if (checDate.equals(paramDate)) {
					
					txDateTitle.setTextColor(getResources().getColor(R.color.orange));
					txDateTitle.setPaintFlags(txDateTitle.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
					
                    
					txWeekTitle.setTextColor(getResources().getColor(R.color.orange));
					txWeekTitle.setPaintFlags(txDateTitle.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				} else {
					
					txDateTitle.setTextColor(getResources().getColor(R.color.gray3));
					txDateTitle.setPaintFlags(txDateTitle.getPaintFlags() & (~Paint.FAKE_BOLD_TEXT_FLAG));
					
					txWeekTitle.setTextColor(getResources().getColor(R.color.gray3));
					txWeekTitle.setPaintFlags(txDateTitle.getPaintFlags() & (~Paint.FAKE_BOLD_TEXT_FLAG));
					
				}
				
				// The header shows the two-digit day of month and the English short weekday name.
				txDateTitle.setText(CommUtil.timeToString(CommUtil.stringToUnixStartTime(g_view_date[i]), "dd"));
				
				txWeekTitle.setText(CommUtil.timeToStringEn(CommUtil.stringToUnixStartTime(g_view_date[i]), "E"));

			} else {
				txDateTitle.setText("");
				txWeekTitle.setText("");
			}
		}
		
	}
	
	private void getScheduleInfoByGroup() {
		
		// A new list is built on each call, so g_timetable always matches the current week.
		this.g_timetable = new ArrayList<ArrayList<ScheduleItem>>();
		
		int lastDatePos = 0;
		
		// Empty columns are skipped, and lastDatePos ends at the last column that has a date.
		for (int i = 0; i < DATE_COUNT; i++) {
			if (!g_view_date[i].equals("")) {
				ArrayList<ScheduleItem> item = getScheduleInfo(g_view_date[i]);
				g_timetable.add(item);
				lastDatePos = i;
			}
		}
		
		String mainTitle = "";
		
		// title 수정부분
		String startYYMM = CommUtil.timeToString(CommUtil.stringToUnixStartTime(g_view_date[0]), "yyyyMM");
		// The title is one month name when the first and last dated columns share a year and
		// month, otherwise "first - last", for example a week crossing into February reads January
		// - February.
		String checkYYMM = CommUtil.timeToString(CommUtil.stringToUnixStartTime(g_view_date[lastDatePos]), "yyyyMM");
		
		if (startYYMM.equals(checkYYMM)) {
			mainTitle = CommUtil.timeToString(CommUtil.stringToUnixStartTime(g_view_date[0]), "MMMM");
		} else {
			mainTitle = CommUtil.timeToString(CommUtil.stringToUnixStartTime(g_view_date[0]), "MMMM - ");
			mainTitle += CommUtil.timeToString(CommUtil.stringToUnixStartTime(g_view_date[lastDatePos]), "MMMM");
		}
		
		txMainTitle.setText(mainTitle);
	}
	
	// 날짜별 스케줄 목록 조회
	private ArrayList<ScheduleItem> getScheduleInfo(String date) {
		// Returns null for a blank date and for a day with no rows, so callers must handle null as
		// well as a filled list.
		Cursor cursor = null;
		ArrayList<ScheduleItem> _items = new ArrayList<ScheduleItem>();
		
		if (date.trim().equals("")) {
			_items = null;
		} else {
			cursor = g_schDBAdapter.getScheduleListForDate(date);
			
			// Each row becomes one ScheduleItem using the column indexes supplied by the adapter.
			if(cursor != null && cursor.getCount() > 0) {
				if(cursor.moveToFirst()) {
					do {
						ScheduleItem newItem = new ScheduleItem(
								cursor.getInt(g_schDBAdapter.getIdxSchId()),
			        			cursor.getLong(g_schDBAdapter.getIdxSchDate()),
			        			cursor.getInt(g_schDBAdapter.getIdxSchNum()),
			        			cursor.getString(g_schDBAdapter.getIdxSchName()),
			        			cursor.getString(g_schDBAdapter.getIdxSchNoteLabel()),
			        			cursor.getInt(g_schDBAdapter.getIdxSchType()),
			        			cursor.getLong(g_schDBAdapter.getIdxSchStartTime()),
			        			cursor.getLong(g_schDBAdapter.getIdxSchEndTime()),
			        			cursor.getInt(g_schDBAdapter.getIdxSchRemainType()),
			        			cursor.getInt(g_schDBAdapter.getIdxSchUseIndex()),
			        			cursor.getString(g_schDBAdapter.getIdxSchColor()),
			        			cursor.getInt(g_schDBAdapter.getIdxSchColorIndex())
			        		);
						
						_items.add(newItem);
					} while(cursor.moveToNext());
				}
			} else {
				_items = null;
			}
			// The cursor is closed here once the rows are copied into items.
			cursor.close();
		}
		
		return _items;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A successful index screen reloads the week of the date it returns, and request code 800
		// opens the diary through MenuPopup.
		if(resultCode == RESULT_OK) {
			switch(requestCode){
				case REQ_INDEX :
					String date = data.getStringExtra("paramDate");
					scheduleMain(date);
					break;
				case 800:
					MenuPopup.moveDiary(this);
					break;
			}
		} else if (requestCode == REQ_LOGIN) {
			// Leaving the login screen without success closes the timetable.
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// With paramMovePage set, back goes to the "TD" page for paramDate; otherwise it goes to
		// the main page, and the default back handling is not called.
		if( paramMovePage != null) {
			Schedule.movePage(this, "TD", paramDate);
		} else {
			Schedule.mainMovePage(this);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Closes the adapter that onCreate opened.
		if(g_schDBAdapter != null) {
			g_schDBAdapter.close();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    
	    // Re-applies the cell values so item names are cut again for the new display width.
	    setTimeValue();
	 
	    super.onConfigurationChanged(newConfig);
	}	
}
