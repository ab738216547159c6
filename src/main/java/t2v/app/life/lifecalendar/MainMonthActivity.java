/*
 * Shows a month calendar with a D-day banner, the selected day's holiday name and a memo list, all
 * read from one ScheduleDBAdapter that is opened in onCreate and closed in onDestroy. onCreate
 * opens the database and calls setInit. setInit binds the views and picks the selected date from
 * saved state, then the "paramDate" extra, then today. It then fills the per-cell count arrays,
 * draws the calendar and reloads the memos. The inner myCalendar subclass turns taps into actions:
 * a day tap opens that day's timetable, a long press edits holidays and returns through
 * onActivityResult, and month arrows redraw in place. Memo saves and deletes write to the database
 * and broadcast FORCE_WIDGET_UPDATE.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.daum.adam.publisher.AdView;

import t2v.app.life.lifecalendar.com.AddAdvert;
import t2v.app.life.lifecalendar.com.DdayItem;
import t2v.app.life.lifecalendar.com.HeadView;
import t2v.app.life.lifecalendar.com.IdeaItem;
import t2v.app.life.lifecalendar.com.MemoItem;
import t2v.app.life.lifecalendar.com.MenuPopup;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.DataListAdapter;
import t2v.app.life.lifecalendar.protocol.MemoListAdapter;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

/**
 * One listener instance serves the menu and memo buttons and the memo list, so each handler
 * compares the source view or parent before acting.
 */
public class MainMonthActivity extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

	/**
	 * Set by the first back press so that the second one finishes the activity; nothing in this
	 * class sets it back to false.
	 */
	boolean g_isExit = false;
	
	LinearLayout layoutMain, layoutCalMain;
	
	//화면 헤드메뉴
	LinearLayout btnMenu;
	/**
	 * Null until the menu is first opened; the menu button toggles it and a configuration change
	 * dismisses it.
	 */
	PopupWindow g_popupMenu = null;
	
	myCalendar cal;				// 달력보기
	
	ScheduleDBAdapter g_schDBAdapter;					// Database 선언
	
	String g_selectedDate = "";
	String paramDate = "";
	/**
	 * One slot per calendar cell, 7 columns by 6 rows, indices 0 to CNT_MAX; getDayofCount
	 * replaces these arrays with the ones cal returns.
	 */
	int g_sch_count[] = new int[42];	// 7 * 6
	int g_holiday_count[] = new int[42];
	int g_diary_count[] = new int[42];
	
	TextView txDdayName, txDday, txDdayRest;
	DdayItem g_ddayinfo;
	
	//메모용
	EditText edMemoContent;
	LinearLayout btnMemoSearch, btnMemoSave;
	ListView myListView;
	MemoListAdapter MyAdapter;
	
	IdeaItem g_schinfo;
	ArrayList<IdeaItem> g_schinfo_arr;
	ArrayList<MemoItem> g_memoinfo_arr;
	static final int REQ_HOL = 94;
	static final int REQ_UPGRADE = 95;
	
	TextView txHolName;
	InputMethodManager imm;
	
	/**
	 * Largest cell index: 42 cells minus one gives 41.
	 */
	static final int CNT_MAX = 41;	// 달력에 보이는 일자의 최대 인덱스

	private AdView adView = null;
	private com.google.android.gms.ads.AdView adMobView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.main_month);
		
        // 아빠폰트 설정
		Typeface mFont = Typeface.createFromAsset(this.getAssets(),"fonts/youn310.ttf");
		// Every TextView-based child under this root gets the asset font through setFont's
		// recursion.
		ViewGroup root = (ViewGroup) findViewById(R.id.my_font);	
		setFont(root, mFont);
        
        // Loads the stored properties before the D-day alert check below reads the alert view
        // date.
        Schedule.getScheduleProperty(this);
        
        Intent intent = getIntent();
		// Null when the caller gave no extra; setInit then falls back to today's date.
		paramDate = intent.getStringExtra("paramDate");
        
        // Database Open
        g_schDBAdapter = new ScheduleDBAdapter(this);
        // Must be open before setInit, because setInit queries day counts, holidays and memos
        // through this adapter.
        g_schDBAdapter.open();
       
        // 화면 초기화
        HeadView.setHead(this, getString(R.string.head_tit_calendar));
        // Runs before the D-day block because it binds txDdayName, txDday and txDdayRest; without
        // it the block below would hit null views.
        setInit(savedInstanceState);
        
        // Only one D-day item is shown; when none comes back the banner keeps the text the layout
        // gives it.
        g_ddayinfo = DataListAdapter.getDdayListOfOne(g_schDBAdapter);
        if (g_ddayinfo != null) {
        	txDdayName.setText(g_ddayinfo.getDdayName());
        	txDdayName.setTag(g_ddayinfo.getDdayId());
        	txDday.setText(g_ddayinfo.getDdayMonth() + "." + g_ddayinfo.getDdayDay());
        	// Shows the remaining term with a minus sign, so a term of 5 is shown as "-5".
        	txDdayRest.setText("-" + Long.toString(g_ddayinfo.getDdayTerm()));

        }
        
        // D-day 알림 설정
        // 하루에 한번만 보이도록 한다
        if(!Schedule.getDdayAlertViewDate().equals(CommUtil.getCurrentDate())) {
	        // The alert opens only when the alarm list text is non-empty, and the outer check
	        // skips it when the stored view date already equals today, so it appears at most once
	        // a day.
	        if (!DataListAdapter.DdayAlarmList(this, g_schDBAdapter).equals("")) {
	        	Intent ddayintent = new Intent(this, DdayAlertActivity.class);
	    		startActivityForResult(ddayintent, 0);
	        }
        }
        
        adView = (AdView)findViewById(R.id.adview); 
		adMobView = (com.google.android.gms.ads.AdView) this.findViewById(R.id.ADMobAD);
		AddAdvert.setAdvert(this, adView, adMobView);

	}
	
	/**
     * 아빠폰트 설정
     * @param group
     * @param font
     */
	public void setFont(ViewGroup group, Typeface font) {
        // The TextView test also covers EditText and Button, since both extend TextView; any other
        // ViewGroup is searched recursively and other views are left alone.
        int count = group.getChildCount();     
        View v;
        for(int i = 0; i < count; i++) {
            v = group.getChildAt(i);
            if (v instanceof TextView || v instanceof EditText || v instanceof Button) {
                ((TextView)v).setTypeface(font);
            } else if(v instanceof ViewGroup) 
                setFont((ViewGroup)v, font);
        }
    }
	
	public void setInit(Bundle savedInstanceState) {
		
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
		// 메인 배경 Layout
    	layoutMain = (LinearLayout)findViewById(R.id.layout_main);
    	layoutCalMain = (LinearLayout)findViewById(R.id.layout_cal_main);

		// 디데이
    	txDdayRest = (TextView)findViewById(R.id.rest_dday);
    	txDdayName = (TextView)findViewById(R.id.dday_name);
    	txDday = (TextView)findViewById(R.id.dday);
    	
		// 메뉴
		btnMenu = (LinearLayout)findViewById(R.id.btn_menu);
		btnMenu.setOnClickListener(this);
		
		edMemoContent = (EditText)findViewById(R.id.memo_content);
		
		btnMemoSearch = (LinearLayout)findViewById(R.id.btn_memo_search);
		btnMemoSave = (LinearLayout)findViewById(R.id.btn_memo_save);
		
		txHolName = (TextView)findViewById(R.id.hol_name);
		
		// 리스트
		btnMemoSearch.setOnClickListener(this);
		btnMemoSave.setOnClickListener(this);
		
		myListView = (ListView)findViewById(R.id.memo_list);
		myListView.setOnItemClickListener(this);
		myListView.setOnItemLongClickListener(this);
		
		//달력
	    cal = new myCalendar(this, this);
	    
	    // Saved state wins over the intent extra so a recreated activity stays on the date it was
	    // showing; with neither, today is used.
	    if (savedInstanceState != null) {
	        g_selectedDate = savedInstanceState.getString("g_selectedDate");
	        cal.m_selected_date = g_selectedDate;
	    }
	    else {
	        if (paramDate == null)
	        	cal.m_selected_date = CommUtil.getCurrentDate();
	        else 
	        	cal.m_selected_date = paramDate;
	    }
	    
	    // 일자별 건수를 알아온다
        getDayofCount(cal.m_selected_date);
        
        // 화면에 출력한다
    	cal.setCalendar("", cal.m_selected_date, g_sch_count, g_holiday_count, g_diary_count);
		
		// 해당월의 리스트를 갱신한다
		requeryList(cal.m_selected_date);
		
	}
	
	/**
	 * 날짜 카운트 구하기
	 * @param _date
	 */
	public void getDayofCount(String _date) {
		
		// Zeroes all three count arrays before the calendar queries for the given month run.
		initCntValue();
		
		// 스케줄 건수
        g_sch_count = cal.getDayofScheduleCount(g_schDBAdapter, _date);
        
        // 해당월 휴일
        g_holiday_count = cal.getDayofHolidayCount(g_schDBAdapter, _date);
        
        // 해당월 일기
        g_diary_count = cal.getDayofDiaryCount(g_schDBAdapter, _date);
        
	}
	
	/**
	 * Clears all 42 slots of each count array; the loop bound matches the array length.
	 */
	private void initCntValue() {
		
		int i = 0;
		
		// 스케줄 건수
		for ( i = 0 ; i < 42 ; i++)
			g_sch_count[i] = 0;

		// 해당월 휴일
		for ( i = 0 ; i < 42 ; i++)
			g_holiday_count[i] = 0;

		// 해당월 일기
		for ( i = 0 ; i < 42 ; i++)
			g_diary_count[i] = 0;
	}
	
	/**
	 *  화면 리스트를 갱신하는 부분
	 */
	public void requeryList(String requeryDate) {

		// 메모 알아온다			
		g_memoinfo_arr = DataListAdapter.getMemotList(g_schDBAdapter);
		// A null result is replaced by an empty list so the adapter and the position lookups in
		// the click handlers always have a list.
		if (g_memoinfo_arr != null)
			myListView.clearChoices();
		else {
			g_memoinfo_arr = new ArrayList<MemoItem>();
			g_memoinfo_arr.clear();
		}
		
		// 공휴일 정보를 가져온다
		String holStr = DataListAdapter.getCalendarHoliday(g_schDBAdapter, requeryDate);
		// setSelected(true) on the next line lets a long holiday name scroll when the layout gives
		// this view marquee ellipsizing.
		txHolName.setText(holStr);
		txHolName.setSelected(true);
		
		// A new adapter is built on every call so the list always shows the memo array loaded just
		// above.
		MyAdapter = new MemoListAdapter(this, R.layout.memo_list_item, g_memoinfo_arr);
		myListView.setAdapter(MyAdapter);
		MyAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		
		// Opens the memo list with caller tag "MEMO" and finishes this activity, so the calendar
		// is not left on the back stack.
		if(view == btnMemoSearch) {
			Intent intent = new Intent(this, MemoListActivity.class);
			intent.putExtra("paramCallPage", "MEMO");
			startActivity(intent);
			
			finish();
			
		} else if(view == btnMenu) {
			
			// The menu button toggles the popup: it closes a popup that is showing, or else builds
			// and shows a new one.
			if (g_popupMenu != null && g_popupMenu.isShowing()) {
				g_popupMenu.dismiss();
			} else {
				g_popupMenu = MenuPopup.setMenuPopup(this, g_schDBAdapter, layoutMain);
			}
			
		} else if (view == btnMemoSave) {

			//메모
			String memoStr = edMemoContent.getText().toString().trim();
			// Input that is blank after trimming saves nothing; it shows a toast and puts focus
			// back in the editor.
			if (memoStr.equals("")) {
				CommUtil.setToastPosition(this, 
						getString(R.string.msg_mandatory_memo));
				edMemoContent.requestFocus();
			} else {
				// The editor's tag holds the id of the memo being edited. A positive id updates
				// that memo and anything else inserts a new one; the long-press edit sets the tag
				// and a finished save resets it to 0.
				int memoId = Integer.parseInt(edMemoContent.getTag().toString());
				MemoItem saveItem = new MemoItem(memoId, memoStr, 0L);
				if (memoId > 0)
   					g_schDBAdapter.updateMemo(saveItem);
   				else
   					g_schDBAdapter.insertMemo(saveItem);

   				// 위젯 갱신을 호출
   				sendBroadcast(new Intent(FORCE_WIDGET_UPDATE));
   				
   				// Reloads from the database rather than patching the list, so an inserted memo
   				// shows up with its stored id and position.
   				g_memoinfo_arr = DataListAdapter.getMemotList(g_schDBAdapter);
   				MyAdapter = new MemoListAdapter(this, R.layout.memo_list_item, g_memoinfo_arr);
   				myListView.setAdapter(MyAdapter);
   				
   				edMemoContent.setText("");
   				// Resetting the tag to 0 makes the next save insert instead of overwriting the
   				// memo just edited.
   				edMemoContent.setTag(0);
   				imm.hideSoftInputFromWindow(edMemoContent.getWindowToken(), 0);
			}
		}
					
	}
	
	/**
     * 리스트 선택
     */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if ( parent == myListView) {
			Intent intent = new Intent(this, MemoViewActivity.class);
			// The position indexes g_memoinfo_arr, which is the same list the current adapter
			// displays.
			intent.putExtra("paramMemoId", g_memoinfo_arr.get(position).getMemoId());
			startActivityForResult(intent, 0);
		}
	}

	/**
     * 리스트 클릭 후 데이터 수정 및 삭제 기능
     */
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

		if ( parent == myListView) { // 메모 수정/삭제
			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.screen_notitle_update_dialog, (ViewGroup) findViewById(R.id.update_layout));

			AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
			aDialog.setView(layout);

			final AlertDialog ad = aDialog.create();
			

			// Dialog 스타일 지정
	        ad.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
			ad.show();
			
			// The edit and delete buttons are looked up in the inflated dialog layout, not in the
			// activity's views.
			ImageView btnEdit   = (ImageView) layout.findViewById(R.id.btn_edit);
			ImageView btnDelete = (ImageView) layout.findViewById(R.id.btn_delete);

			// 수정 버튼
			btnEdit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ad.dismiss();
					edMemoContent.setText(g_memoinfo_arr.get(position).getMemoContent());
					// Storing the memo id in the tag turns the next save into an update of this
					// memo.
					edMemoContent.setTag(g_memoinfo_arr.get(position).getMemoId());
					edMemoContent.setSelection(edMemoContent.length());
	   				imm.showSoftInput(edMemoContent, 0);
				}
			});

			// 삭제 버튼
			btnDelete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ad.dismiss();
					// Deletes the row, then removes the same position from the in-memory list so
					// the adapter stays in step without a new query.
					g_schDBAdapter.deleteMemo(g_memoinfo_arr.get(position).getMemoId());
   					g_memoinfo_arr.remove(position);
   					MyAdapter.notifyDataSetChanged();
   					
   					// 위젯 갱신을 호출
   					sendBroadcast(new Intent(FORCE_WIDGET_UPDATE));
				}
			});
		}
		// Returning true consumes the long press, so a normal item click does not also fire for
		// it.
		return true;
	}
	
	/**
	 * Intent action broadcast after every memo save and delete so widgets refresh their content.
	 */
	public static String FORCE_WIDGET_UPDATE = "t2v.app.life.plangood.widget.FORCE_WIDGET_UPDATE";
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    	// Canceled or other non-OK results are ignored, whatever the request code.
    	if( resultCode == RESULT_OK ) {
    		
    		if (requestCode == REQ_HOL) {
				
    			// The holiday editor returns the date to show, so the counts, the calendar and the
    			// list are all rebuilt for that date.
    			cal.m_selected_date = data.getStringExtra("paramDate");
    			
    			// 일자별 건수를 알아온다
	    		getDayofCount(cal.m_selected_date);
    	    	
    	    	// 화면에 출력한다
    	    	cal.setCalendar("", cal.m_selected_date, g_sch_count, g_holiday_count, g_diary_count);
    			
    	    	// 해당 리스트를 갱신한다
    	    	requeryList(cal.m_selected_date);

	    		HeadView.setHead(this, getString(R.string.head_tit_calendar));
    		} else if(requestCode == 800) { 
    			// A request code of 800 passes control on to MenuPopup.moveDiary.
    			MenuPopup.moveDiary(this);
    		} 
    	} 
    	
    }
    
    @Override
    public void onBackPressed() {
    	// The first back press only warns with a toast; a later press finishes the activity.
    	if( g_isExit == false ) {
    		g_isExit = true;
    		Toast.makeText(this, R.string.msg_exit, Toast.LENGTH_SHORT).show();
    		
	    } else
	    	finish();
    }
    
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the key that setInit reads back, so the selected date survives recreation.
        outState.putString("g_selectedDate", cal.m_selected_date);
        
        super.onSaveInstanceState(outState);
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event){ 
    	
    	// The hardware menu key builds a new popup each time and does not toggle one that is
    	// already showing.
    	if(keyCode == KeyEvent.KEYCODE_MENU) {
    		g_popupMenu = MenuPopup.setMenuPopup(this, g_schDBAdapter, layoutMain);
    	}
    	
    	return super.onKeyDown(keyCode, event); 
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	
    	// Dismisses any popup on a configuration change.
    	if(g_popupMenu != null) {
    		g_popupMenu.dismiss();
    	}
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();

    	// Closes the database that onCreate opened.
    	if (g_schDBAdapter != null) g_schDBAdapter.close();
    }
	
	/**
	 * Hooks CalendarView's tap callbacks so each one updates this activity's selection, counts and
	 * list.
	 */
	class myCalendar extends CalendarView {
		
		public myCalendar(Context context, Activity act) {
			super(context, act);
		}

		public void myClickEvent(String _date) {
			// The selection is set before calling super, so the base handling and the code after
			// it both see the tapped date.
			cal.m_selected_date = _date;
	    	
			super.myClickEvent(cal.m_selected_date);
	    	
			requeryList(cal.m_selected_date);	// 해당 리스트를 다시 재조회한다.
			
			Intent intent = new Intent(cal.m_act, ScheduleTimetableDayActivity.class);
			intent.putExtra("paramDate", cal.m_selected_date);
			cal.m_act.startActivity(intent);
			
			// Finishing after the timetable starts leaves the month view off the back stack.
			cal.m_act.finish();
			
		}

		@Override
		 public void myLongClickEvent(String _date) {
			cal.m_selected_date = _date;
	    	
			super.myLongClickEvent(cal.m_selected_date);
			
			Intent intent = new Intent(cal.m_act, HolidayUpdateActivity.class);
			intent.putExtra("paramDate", cal.m_selected_date);
			
			// Started for REQ_HOL so onActivityResult redraws the month with the date the editor
			// returns.
			cal.m_act.startActivityForResult(intent, REQ_HOL);
		  }
		
		@Override
		public void PreMonthClickEvent(String _preDate) {
			// After the base class moves to the previous month, the counts are queried again for
			// _preDate before the grid is redrawn, so the cell badges match the new month.
			super.PreMonthClickEvent(_preDate);
			
			// 해당월 스케줄 건수
	        getDayofCount(_preDate);
	        
	        cal.setCalendar("", _preDate, g_sch_count, g_holiday_count, g_diary_count);
			
			// 해당 리스트를 갱신한다
			requeryList(_preDate);	
		}
		
		@Override
		public void NextMonthClickEvent(String _nextDate) {
			// Same sequence as the previous-month handler: base handling, then fresh counts,
			// redraw and list reload for _nextDate.
			super.NextMonthClickEvent(_nextDate);
			
			// 해당월 스케줄 건수
	        getDayofCount(_nextDate);
	        
	        cal.setCalendar("", _nextDate, g_sch_count, g_holiday_count, g_diary_count);
			
			// 해당 리스트를 갱신한다
			requeryList(_nextDate);
			
		}
		
	}
}
