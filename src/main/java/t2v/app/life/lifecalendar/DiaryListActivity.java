/*
 * Shows one month of diary entries as a list with one row per calendar day, and lets the user step
 * between months and open, edit or delete a day's entry. onCreate opens the ScheduleDBAdapter,
 * takes the start date (yyyyMMdd) from the intent or from today, and builds the rows with
 * getDiaryList. getDiaryList fills one placeholder per day via setEmptyDiary, then overwrites the
 * days found in the database. onClick reads the yyyyMM kept in txDiaryDate's tag, shifts it by a
 * month and reloads through getDiaryRequery. The database adapter stays open from onCreate to
 * onDestroy, and the item handlers index g_diaryinfo_arr by list position, so the array and the
 * list adapter are always replaced together.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import net.daum.adam.publisher.AdView;

import t2v.app.life.lifecalendar.com.AddAdvert;
import t2v.app.life.lifecalendar.com.DiaryItem;
import t2v.app.life.lifecalendar.com.HeadView;
import t2v.app.life.lifecalendar.com.MenuPopup;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.DiaryListAdapter;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class DiaryListActivity  extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	static final int REQ_DIARY_ADD = 0;
	/**
	 * Used to build the "M.yyyy" month label shown in txDiaryDate.
	 */
	static final String DATE_SEPARATOR = ".";
	static final String TODAY_SEPARATOR = " : ";
	
	/**
	 * Holds a yyyyMMdd string; onCreate reads its characters 6 to 8 as the day of month.
	 */
	String paramDate 	= "";
	String paramMovePage = "";
	
	LinearLayout layoutMain;
	LinearLayout btnPreDay;
	LinearLayout btnNextDay; 
	TextView txDiaryDate;
	TextView txTodayDiaryDate;
	ListView myListView;
	
	
	ScheduleDBAdapter g_schDBAdapter;
	ArrayList<DiaryItem> g_diaryinfo_arr;
	DiaryListAdapter MyAdapter;
	DiaryItem g_diaryinfo;
	DiaryItem g_todayDiary; 
	
	/**
	 * Shared field reassigned by every getDiaryList call and closed before that call returns.
	 */
	Cursor g_diaryinfo_cursor;
	
	

	PopupWindow g_popupMenu;
	
	
	private AdView 		adView = null;
	private com.google.android.gms.ads.AdView adMobView = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.diary_list);
		
		// The asset font is applied to every text view found under R.id.my_font.
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");
		 
		ViewGroup root = (ViewGroup) findViewById(R.id.my_font);
		setFont(root, mFont);
		
		HeadView.setHead(this, getString(R.string.head_tit_diary_list));
		
		
		
		g_schDBAdapter = new ScheduleDBAdapter(this);
 		// Must be open before getDiaryList runs below; it is closed only in onDestroy.
 		g_schDBAdapter.open();
		

 		paramDate = getIntent().getStringExtra("paramDate");
 		
 		// Without the extra, today's date is used, and it is then parsed as yyyyMMdd like the
 		// passed value.
 		if (paramDate == null) {
 			paramDate = CommUtil.getCurrentDate();
 		}
 		
 		// Looks up myListView and the labels, which the adapter and scroll steps below depend on.
 		setInit();
 		
		g_diaryinfo_arr = getDiaryList(paramDate);
		
		
		if (g_diaryinfo_arr != null) {
			MyAdapter = new DiaryListAdapter(this, R.layout.diary_list_item, g_diaryinfo_arr);
			myListView.clearChoices();
		}
		
		
		myListView.setAdapter(MyAdapter);
		
		
		//  Scroll to selected Date
		int selPosition = Integer.parseInt(paramDate.substring(6, 8)) - 1;		
		
		// Puts the chosen day's row at the very top of the list.
		myListView.setSelectionFromTop(selPosition, 0);
		
		
		adView = (AdView) findViewById(R.id.adview);		
		adMobView = (com.google.android.gms.ads.AdView) findViewById(R.id.ADMobAD);
		
		AddAdvert.setAdvert(this, adView, adMobView);
		
	}
	
	
	
	/**
	 * Recurses through nested ViewGroups; EditText and Button both extend TextView, so the cast on
	 * the matched branch always holds.
	 */
	public void setFont(ViewGroup group, Typeface font) 
	{
		int count = group.getChildCount();
	    View v;
	    for(int i = 0; i < count; i++) 
	    {
	        v = group.getChildAt(i);
	        if(v instanceof TextView || v instanceof EditText || v instanceof Button)
	        {
	            ((TextView)v).setTypeface(font);
	        }
	        else if(v instanceof ViewGroup)
	        	setFont((ViewGroup)v, font);
	    }
	}
	
	
	private void setInit() {
		
		layoutMain = (LinearLayout) findViewById(R.id.layout_main);
		
		btnPreDay = (LinearLayout) findViewById(R.id.btn_pre_day);
		btnNextDay = (LinearLayout) findViewById(R.id.btn_next_day);
		
		
		txDiaryDate = (TextView) findViewById(R.id.diary_date);
		txTodayDiaryDate = (TextView) findViewById(R.id.today_diary_date);
		
		myListView = (ListView) findViewById(R.id.diary_list);
		
		
		// The tag keeps the month as yyyyMM; onClick appends "01" to it to rebuild a full date.
		txDiaryDate.setText(CommUtil.timeToString( CommUtil.stringToUnixStartTime(paramDate), "M" + DATE_SEPARATOR + "yyyy"));
		txDiaryDate.setTag(CommUtil.timeToString( CommUtil.stringToUnixStartTime(paramDate), "yyyyMM"));
		
		
		// Korean locales get a year-then-month heading; all others get "month name, year".
		if (CommUtil.getLanguageInfo(this).equals("ko")) {
			txTodayDiaryDate.setText(CommUtil.timeToString( CommUtil.stringToUnixStartTime(paramDate), "yyyy년 MMMM"));
		}
		else {
			txTodayDiaryDate.setText(CommUtil.timeToString( CommUtil.stringToUnixStartTime(paramDate), "MMMM, yyyy"));
		}
		
		
		btnPreDay.setOnClickListener(this);
		btnNextDay.setOnClickListener(this);
		
		myListView.setOnItemClickListener(this);
		myListView.setOnItemLongClickListener(this);
		
	}
		
	
	
	/**
	 * Unlike onCreate, this does not scroll to a day, so a reloaded month shows from its first
	 * row.
	 */
	private void getDiaryRequery(String date) {
		
		g_diaryinfo_arr = getDiaryList(date);
		
		
		if (g_diaryinfo_arr != null) {
			MyAdapter = new DiaryListAdapter(this, R.layout.diary_list_item, g_diaryinfo_arr);
		}
		
		
		myListView.setAdapter(MyAdapter);
		
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		String makeDate = "";
		String newDate = "";
		
		
		// The first day of the displayed month is the base that getMonthTerm shifts by one month.
		makeDate = txDiaryDate.getTag().toString() + "01";	// yyyyMMdd
		
		if(v == btnPreDay) {
			newDate = CommUtil.getMonthTerm(makeDate, -1);
		}
		else if( v == btnNextDay) {
			newDate = CommUtil.getMonthTerm(makeDate, 1);
		}
		
						
		// Any other clicked view leaves the screen unchanged.
		if( (v == btnPreDay) || (v == btnNextDay) ) {
			
			if (CommUtil.getLanguageInfo(this).equals("ko")) {
				txTodayDiaryDate.setText(CommUtil.timeToString( CommUtil.stringToUnixStartTime(newDate), "yyyy년 MMMM"));
			}
			else {
				txTodayDiaryDate.setText(CommUtil.timeToString( CommUtil.stringToUnixStartTime(newDate), "MMMM, yyyy"));
			}
			
			txDiaryDate.setText(CommUtil.timeToString( CommUtil.stringToUnixStartTime(newDate), "M" + DATE_SEPARATOR + "yyyy"));
			// Stores only yyyyMM, so the next arrow press starts from the month now shown.
			txDiaryDate.setTag(newDate.substring(0, 6));
			
			getDiaryRequery(newDate);
						
		}
		
	}
	
	
	
	/**
	 * 해당하는 달의 일기 내용을 Return the Diary Data for a month
	 */
	public ArrayList<DiaryItem> getDiaryList(String date) {
				
		ArrayList<DiaryItem> _items = new ArrayList<DiaryItem>();
		
		_items.clear();
		
		// Fetches only the rows for the month of the given date.
		g_diaryinfo_cursor = g_schDBAdapter.getDiaryforMonth(date);
		
		
		// The day count sets the list length, so each day has exactly one slot.
		int lastDay = CommUtil.getLastDayOfMonth(date);
		
		
		_items = setEmptyDiary(date, lastDay);
		
		
		
		if(g_diaryinfo_cursor != null && g_diaryinfo_cursor.getCount() > 0) {
						
			if (g_diaryinfo_cursor.moveToFirst()) {
				do {
					// Takes the day of month from the entry's stored timestamp; an entry on day 9
					// lands in slot 8.
					int dd = Integer.parseInt(CommUtil.timeToString(g_diaryinfo_cursor.getLong(g_schDBAdapter.getIdxDiaryDate()), "dd"));
					
					int idx = dd - 1;
					
					DiaryItem newItem = new DiaryItem(g_diaryinfo_cursor.getInt(g_schDBAdapter.getIdxDiaryId()),
							 							 g_diaryinfo_cursor.getString(g_schDBAdapter.getIdxDiarySubject()),
							 							 g_diaryinfo_cursor.getInt(g_schDBAdapter.getIdxDiaryStatus()),
							 							 g_diaryinfo_cursor.getLong(g_schDBAdapter.getIdxDiaryDate()),
							 							 g_diaryinfo_cursor.getInt(g_schDBAdapter.getIdxDiaryFeel()),
							 							 g_diaryinfo_cursor.getInt(g_schDBAdapter.getIdxDiaryWeather()),
							 							 g_diaryinfo_cursor.getInt(g_schDBAdapter.getIdxDiaryEvent1()),
							 							 g_diaryinfo_cursor.getInt(g_schDBAdapter.getIdxDiaryEvent2()),
							 							 g_diaryinfo_cursor.getInt(g_schDBAdapter.getIdxDiaryEvent3()),
							 							 g_diaryinfo_cursor.getInt(g_schDBAdapter.getIdxDiaryEvent4()),
							 							 g_diaryinfo_cursor.getInt(g_schDBAdapter.getIdxDiaryEvent5()),
							 							 g_diaryinfo_cursor.getString(g_schDBAdapter.getIdxDiaryContents()),
							 							 g_diaryinfo_cursor.getString(g_schDBAdapter.getIdxDiaryPhotoName1()),
							 							 g_diaryinfo_cursor.getString(g_schDBAdapter.getIdxDiaryPhotoName2()),
							 							 g_diaryinfo_cursor.getString(g_schDBAdapter.getIdxDiaryPhotoName3())
						); 
								
					// Replaces that day's placeholder; if two rows share a day, the later cursor
					// row wins.
					_items.set(idx, newItem);
	    			
				} while (g_diaryinfo_cursor.moveToNext());
				
			}
		
		}	// if end
		
	
		g_diaryinfo_cursor.close();
		
		return _items;
		
	}
	
	
	
	/**
	 * Builds one placeholder per day with id -1 and empty text, dated at the start of that day; a
	 * 30-day month yields 30 items for days 01 to 30.
	 */
	private ArrayList<DiaryItem> setEmptyDiary(String date, int lastDay) {
		
		ArrayList<DiaryItem> _items = new ArrayList<DiaryItem>();
		
		for (int i = 0; i < lastDay; i++) {
			
			// Keeps the yyyyMM part of the date and appends the zero-padded day number.
			String newDate = date.substring(0, 4) + date.substring(4, 6) + String.format("%02d", i + 1);
			
			
			DiaryItem newItem = new DiaryItem(-1, "", 0, CommUtil.stringToUnixStartTime(newDate), 
												  0, 0, 0,
												  0, 0, 0,
												  0,
												  "", "", 
												  "", "");
			
			_items.add(newItem);
				
			
		}
		
		
		return _items;
		
	}




	/**
	 * Long press Item : Edit/Delete Dialog
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		
		// Placeholder rows have id -1 and are ignored, but the long press is still consumed by
		// returning true.
		if( (parent == myListView) && (g_diaryinfo_arr.get(position).getDiaryId() > 0) ) {
		
			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.screen_update_dialog, (ViewGroup) findViewById(R.id.update_layout));
							
	        AlertDialog.Builder aDialog = new AlertDialog.Builder(this);        
		    aDialog.setView(layout);	 
		    
		    // The dialog is shown first; its buttons are looked up in the inflated layout
		    // afterwards.
		    final AlertDialog ad = aDialog.create();
		    ad.show();
		    
		    
		    
			ImageView btnDelete 	= (ImageView) layout.findViewById(R.id.btn_delete);
			ImageView btnEdit 		= (ImageView) layout.findViewById(R.id.btn_edit);
			
		    btnDelete.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					
					// Removes the database row first; the item's photo names are still read from
					// the current array below.
					g_schDBAdapter.deleteDiary(g_diaryinfo_arr.get(position).getDiaryId());
					
					// Reloads whichever month is currently displayed, not the month from the
					// intent.
					String makeDate = txDiaryDate.getTag().toString() + "01";	// yyyyMMdd
					
					
					
					// Each of the three photo names is removed only when it is non-blank after
					// trimming.
					if (! g_diaryinfo_arr.get(position).getDiaryPhotoName1().trim().equals("")) {
						Schedule.removePhotoData(g_diaryinfo_arr.get(position).getDiaryPhotoName1().trim());
					}
					
					if (! g_diaryinfo_arr.get(position).getDiaryPhotoName2().trim().equals("")) {
						Schedule.removePhotoData(g_diaryinfo_arr.get(position).getDiaryPhotoName2().trim());
					}
					
					if (! g_diaryinfo_arr.get(position).getDiaryPhotoName3().trim().equals("")) {
						Schedule.removePhotoData(g_diaryinfo_arr.get(position).getDiaryPhotoName3().trim());
					}
					
					
					// Replaces g_diaryinfo_arr and the adapter, so the deleted day reverts to an
					// empty placeholder.
					getDiaryRequery(makeDate);
					
					ad.dismiss();
				}
			});
		    
		    btnEdit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Opens the entry for editing with its id and date, the "detail" mode and the
					// "DL" return marker; this activity then finishes.
					Intent intent = new Intent(DiaryListActivity.this, DiaryAddActivity.class);
					intent.putExtra("paramDiaryId", g_diaryinfo_arr.get(position).getDiaryId());
					intent.putExtra("paramDiaryDate", g_diaryinfo_arr.get(position).getDiaryDate());
					intent.putExtra("paramTrsType", "detail");
					intent.putExtra("paramMovePage", "DL");
					
					startActivity(intent);
					finish();
				}
			});
			
		}
	    
	    return true;
	}
	
	
	
	
	/**
	 * Short Click Item : View Contents
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Only rows with a stored entry (id above zero) open the viewer; empty days ignore taps.
		if( (parent == myListView) && (g_diaryinfo_arr.get(position).getDiaryId() > 0) ) {
			// diary is exist..
			
			Intent intent = new Intent(this, DiaryViewActivity.class);
			
			intent.putExtra("paramDiaryId", g_diaryinfo_arr.get(position).getDiaryId());
    		
    		startActivity(intent);
    		// Finishing removes this list from the back stack, so leaving the viewer does not
    		// return here.
    		finish();
			
		}
		
	}
	
	
	
	/**
	 * Back always goes to DiaryMainActivity in "today" mode instead of the previous screen.
	 */
	@Override
	public void onBackPressed() {
		
	
		Intent intent = new Intent(this, DiaryMainActivity.class);		
		intent.putExtra("paramDiaryType", "today");
		
		startActivity(intent);
		
		finish();
		
	}

	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		// Only a successful result for request code 800 triggers the move to the diary screen.
		if(resultCode == Activity.RESULT_OK && requestCode == 800) {
				
			MenuPopup.moveDiary(this);
			
		}
		
	}

	
	
	/**
	 * Only the default handling runs here; nothing is rebuilt on a configuration change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    
		// Closes the database connection that onCreate opened.
		if(g_schDBAdapter != null)
			g_schDBAdapter.close();		
	    
	}

	

}
