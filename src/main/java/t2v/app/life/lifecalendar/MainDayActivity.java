/*
 * Runs the calendar's "today" screen: timetable cells filled from the day's schedule, a memo list
 * with an inline editor, and the nearest D-day. onCreate opens the shared ScheduleDBAdapter, then
 * calls getViewData to load data into fields, setInit to bind views and setViweData to draw; that
 * order matters because drawing reads both the loaded lists and the bound views. Every handler
 * uses the same adapter, and onDestroy closes it. If no recovery has run and a backup file exists,
 * a dialog offers a restore; recoveryData then runs on a background thread and confirmHandler
 * reloads and redraws on the main thread. Memo saves, edits and deletes go through the adapter and
 * broadcast FORCE_WIDGET_UPDATE.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;

import net.daum.adam.publisher.AdView;

import t2v.app.life.lifecalendar.com.AddAdvert;
import t2v.app.life.lifecalendar.com.DdayItem;
import t2v.app.life.lifecalendar.com.HeadView;
import t2v.app.life.lifecalendar.com.MemoItem;
import t2v.app.life.lifecalendar.com.MenuPopup;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.com.ScheduleItem;
import t2v.app.life.lifecalendar.com.VerticalTextView;
import t2v.app.life.lifecalendar.protocol.DataListAdapter;
import t2v.app.life.lifecalendar.protocol.MemoListAdapter;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class MainDayActivity extends Activity  implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {						
	
	LayoutInflater      g_inflater;

	LinearLayout layoutMain, layoutDday, layoutTimetable, layoutTDDay;	
	LinearLayout layoutRestDday;	
	LinearLayout btnMemoSearch, btnMemoSave;
	
	EditText edMemoContent;	
	TextView txDdayName, txDday, txDdayRest ;
	ImageView btnMenu;
	
	Thread g_backupThread;
	ProgressDialog g_progDialog;
		
	ScheduleDBAdapter g_schDBAdapter;		
	
	ArrayList<ScheduleItem> g_schinfo_arr ;
	ArrayList<MemoItem> g_memoinfo_arr ;
	DdayItem g_ddayinfo ;
	
	ListView myListView;	// 메모 List
	MemoListAdapter MyAdapter;
	long g_currentDateTime = 0;
	/**
	 * Set by the first back press, which only shows a toast; the next back press finishes. Nothing
	 * in this class resets it, so after one warning any later back press exits.
	 */
	boolean g_isExit  = false;	
	boolean g_menuShow = false;
	/**
	 * Today's date string from CommUtil. It is set once in onCreate and reused by confirmHandler,
	 * so a reload after a restore queries the same day.
	 */
	String paramDate = "";	
	/**
	 * The only value assigned in this class is "today", so onBackPressed always takes the
	 * two-press exit path.
	 */
	String paramViewType = "today";
	
	static final int REQ_UPGRADE = 95;  // 업그레이드  
	static final int ITEM_COUNT = 9;	
	/**
	 * Prefix joined with a schedule number to find a timetable cell by resource name. For example,
	 * schNum 3 gives "time_item_3".
	 */
	static final  String RES_TIME_ITEM = "time_item_";
	/**
	 * Action broadcast after each memo insert, update or delete.
	 */
	public static String FORCE_WIDGET_UPDATE = "t2v.app.life.plangood.widget.FORCE_WIDGET_UPDATE";
	
	PopupWindow g_popupMenu;
	InputMethodManager imm;
	
	private AdView adView = null;
	private com.google.android.gms.ads.AdView adMobView = null;
		
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

			setContentView(R.layout.main_day);			
			// The font is loaded from assets and applied to the whole tree under R.id.my_font
			// before any other view is bound.
			Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");
			ViewGroup root = (ViewGroup) findViewById(R.id.my_font);
			setFont(root, mFont);
			
			//############################################################################
			// 오늘 날짜와 현재 시간 셋팅함.
			//############################################################################
			paramDate = CommUtil.getCurrentDate();
			Schedule.getScheduleProperty(MainDayActivity.this);			
			g_schDBAdapter = new ScheduleDBAdapter(this);
			// The adapter is opened before getViewData runs its queries and stays open until
			// onDestroy.
			g_schDBAdapter.open();	
			
			HeadView.setHead(this, getString(R.string.head_tit_today));			
			getViewData(paramDate);					
			setInit();				
			setViweData();				
			//############################################################################
			// 복구 모드 관련 처리 
			//############################################################################
			if(g_schDBAdapter.isRecovery() == false) {
				String savePath = Schedule.getExternalSd();					
				File chkfile  = new File(savePath + "LifeCalendarPro_t2v/" + Schedule.CONF_DEFAULT_BACKUP_FILE_SCHEDULE) ;				
				if(chkfile.exists()) { 
					// Non-cancelable, so the user has to choose restore or cancel before using the
					// screen.
					new AlertDialog.Builder(MainDayActivity.this)
					.setIcon(R.drawable.icon)
					.setCancelable(false)
					.setTitle(getString(R.string.alt_tit_recovery))
					.setMessage(getString(R.string.msg_recovery))
					.setPositiveButton(getString(R.string.btn_app_recovery) , 
							new DialogInterface.OnClickListener(){
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Kept in a field so that confirmHandler can dismiss it when the
							// restore finishes.
							g_progDialog=new ProgressDialog(MainDayActivity.this);
					    	g_progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					    	g_progDialog.setMessage(getString(R.string.msg_recovery_processing));
					        g_progDialog.show();
				
					        // recoveryData runs off the main thread. The empty message (what 0)
					        // then goes to confirmHandler, which was created on the main thread,
					        // so the reload and the view updates run there.
					        g_backupThread =new Thread(){
					        	public void run(){				        
					        	g_schDBAdapter.recoveryData();
					        	confirmHandler.sendEmptyMessage(0);
					            }				            
					        };
					        if(g_backupThread!=null) g_backupThread.start();
					        dialog.dismiss();	
						} 
					})
					
					.setNegativeButton(getString(R.string.btn_app_cancel), 
							new DialogInterface.OnClickListener(){
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancelling renames the backup file with argument 9. A finished
								// restore in confirmHandler passes 1.
								Schedule.setRecoveryFileRename(g_schDBAdapter, 9);
								dialog.dismiss();
							}
					}).show();
				}
			}
								
			//########################################################################
			// DDAY 알림창 표시함 
			//########################################################################
			setDdayAlert();
			adView = (AdView) findViewById(R.id.adview); 			
			adMobView = (com.google.android.gms.ads.AdView) findViewById(R.id.ADMobAD);
			AddAdvert.setAdvert(this, adView, adMobView);				   
	}
	
	
	// 폰트 커스텀 팁
	public void setFont(ViewGroup group, Typeface font) {
	    int count = group.getChildCount();
	    View v;
	    for(int i = 0; i < count; i++) {
	        v = group.getChildAt(i);
	        if(v instanceof TextView || v instanceof EditText || v instanceof Button)
	            ((TextView)v).setTypeface(font);    
	        else if(v instanceof ViewGroup)
	            setFont((ViewGroup)v, font);
	    }
	}
	
	//############################################################################
	// DDAY 알림창 표시함 
	//############################################################################
	private void setDdayAlert() {				
		// Opens the alert only when the stored alert date differs from today and the alarm list
		// string is not empty. It uses request code 0, which onActivityResult ignores.
		if(!Schedule.getDdayAlertViewDate().equals(CommUtil.getCurrentDate()) && !DataListAdapter.DdayAlarmList(MainDayActivity.this, g_schDBAdapter).equals("")) {
			Intent ddayintent = new Intent(MainDayActivity.this, DdayAlertActivity.class);			
			startActivityForResult(ddayintent,0);
		}
	}
			
	/**
	 * Must run before setViweData and before any click can arrive, because both use these fields.
	 */
	private void setInit() {	
		
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		 
		g_inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		
		layoutMain = (LinearLayout) findViewById(R.id.layout_main);
		layoutDday = (LinearLayout) findViewById(R.id.layout_dday_main);
		
		layoutTimetable = (LinearLayout) findViewById(R.id.layout_timetable);		
		layoutTDDay = (LinearLayout)findViewById(R.id.btn_main_dday);
		
		edMemoContent		= (EditText) findViewById(R.id.memo_content);
		// The editor's tag holds the id of the memo being edited, and 0 means a new memo. onClick
		// reads this tag to choose between insert and update.
		edMemoContent.setTag(0);
		
		btnMemoSearch = (LinearLayout) findViewById(R.id.btn_memo_search);
		btnMemoSave = (LinearLayout) findViewById(R.id.btn_memo_save);
						
		btnMenu = (ImageView) findViewById(R.id.btn_menu);		

		myListView 	= (ListView) findViewById(R.id.memo_list);
					
		layoutTimetable.setOnClickListener(this);
		layoutTDDay.setOnClickListener(this);
		btnMemoSearch.setOnClickListener(this);
		btnMemoSave.setOnClickListener(this);
				
		btnMenu.setOnClickListener(this); 
		
		myListView.setOnItemClickListener(this);
		myListView.setOnItemLongClickListener(this);
		
		layoutRestDday = (LinearLayout) findViewById(R.id.layout_dday);
		
		txDdayName = (TextView) findViewById(R.id.dday_name);		
		txDday = (TextView) findViewById(R.id.dday);		
		txDdayRest = (TextView) findViewById(R.id.rest_dday);	
	}
	
	/**
	 * The timetable, D-day and memo-search branches each start another screen and finish this one.
	 * The menu button toggles the popup: it dismisses the popup if it is showing and otherwise
	 * creates a new one.
	 */
	public void onClick(View v) {
		if(v == layoutTimetable) { 
			// 시간표 컬럼을 클릭하여 TIMETABLE 페이지로 이동 한다.
			Intent intent = new Intent(MainDayActivity.this, ScheduleMainActivity.class);
			intent.putExtra("paramCallPage", "TIMETABLE");
			startActivity(intent);
			finish(); 
		} else if(v == btnMenu) {
			// 소프트키 MENU 호출
			if(g_popupMenu != null && g_popupMenu.isShowing()) {
				g_popupMenu.dismiss();
			} else {
				g_popupMenu = MenuPopup.setMenuPopup(MainDayActivity.this, g_schDBAdapter, layoutMain);
			}
		} else if(v == layoutTDDay) {
			// D-DAY 클릭하여 DDAY LIST 페이지로 이동 한다.
			Intent intent = new Intent(MainDayActivity.this, DdayListActivity.class);
			intent.putExtra("paramCallPage", "TIMETABLE");
			startActivity(intent);
			finish(); 
		} else if(v == btnMemoSearch) {
			// MEMO LIST  페이지로 이동 한다.
			Intent intent = new Intent(MainDayActivity.this, MemoListActivity.class);
			intent.putExtra("paramCallPage", "MEMO");
			startActivity(intent);
			finish(); 
		} else if(v == btnMemoSave) {
			// 메모 저장 및 수정
			String memoStr = edMemoContent.getText().toString().trim();
			if(memoStr.equals("")) {
				CommUtil.setToastPosition(MainDayActivity.this, getString(R.string.msg_mandatory_memo));			
				edMemoContent.requestFocus();
			} else {
				// The tag chooses the operation. For example, after a long-press edit of memo 12
				// the tag is 12, so Save updates memo 12; with tag 0 the text is inserted as a new
				// memo.
				int memoId = Integer.parseInt(edMemoContent.getTag().toString());
				MemoItem saveItem = new MemoItem(memoId, memoStr, 0L);
				if(memoId > 0) {
					g_schDBAdapter.updateMemo(saveItem);
				} else {
					g_schDBAdapter.insertMemo(saveItem);
				}
				
				sendBroadcast(new Intent(FORCE_WIDGET_UPDATE));  // 위젯 강제 업데이트 
				// The memo list is reloaded from the database and given a new adapter, so the
				// screen shows the stored result, including any new id.
				g_memoinfo_arr = DataListAdapter.getMemotList(g_schDBAdapter);				
				MyAdapter = new MemoListAdapter(this,  R.layout.memo_list_item, g_memoinfo_arr) ;				
				myListView.setAdapter(MyAdapter);
				edMemoContent.setText("");
				// 다음 저장은 새 메모로 처리
				edMemoContent.setTag(0);
				// EditText 처리 
				imm.hideSoftInputFromWindow(edMemoContent.getWindowToken(), 0);				
			}
		}
		
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
		if(parent ==myListView) {
			
			Intent intent= new Intent(MainDayActivity.this,MemoViewActivity.class);
			// The position indexes g_memoinfo_arr, the list that MyAdapter was last built from.
			intent.putExtra("paramMemoId", g_memoinfo_arr.get(position).getMemoId());
			startActivityForResult(intent,0);
		}
	}
	
	/**
	 * Shows a small custom dialog with edit and delete actions for the pressed memo. It returns
	 * true so the long press is consumed.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		if(parent == myListView) {
			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.screen_notitle_update_dialog, (ViewGroup) findViewById(R.id.update_layout));
			AlertDialog.Builder aDialog = new AlertDialog.Builder(MainDayActivity.this);
			aDialog.setView(layout);
			final AlertDialog ad = aDialog.create();
			ad.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);			
			ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// The dialog is made full-screen, transparent and without a title, so only the
			// inflated layout shows.
			ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
			ad.show();
			ImageView btnEdit  = (ImageView) layout.findViewById(R.id.btn_edit);
			ImageView btnDelete = (ImageView) layout.findViewById(R.id.btn_delete);
			btnEdit.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {					
					ad.dismiss();
					// Edit only loads the memo's text and id into the editor. Nothing is saved
					// until the Save button runs the update branch in onClick.
					edMemoContent.setText(g_memoinfo_arr.get(position).getMemoContent());
					edMemoContent.setTag(g_memoinfo_arr.get(position).getMemoId());
					edMemoContent.setSelection(edMemoContent.length());
  				    imm.showSoftInput(edMemoContent, 0);			
				}
			});	
			
			btnDelete.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {					
					ad.dismiss();
					// The database row is deleted first, then the same position is removed from
					// the in-memory list, the adapter is notified, and widgets are told to
					// refresh.
					g_schDBAdapter.deleteMemo(g_memoinfo_arr.get(position).getMemoId());
					g_memoinfo_arr.remove(position);
					MyAdapter.notifyDataSetChanged();			
					sendBroadcast(new Intent(FORCE_WIDGET_UPDATE));
				}
			});	
		}
		return true;
	}
	
	//############################################################################
   // 일정 정보 조회 
   //############################################################################	
	public void getViewData(String date) {		
		
		g_currentDateTime = new Date(System.currentTimeMillis()).getTime();
		
		//##############################################################
	    // 일정정보를 가져온다
	    //##############################################################
		g_schinfo_arr = DataListAdapter.getScheduleInfo(g_schDBAdapter,date);
		//##############################################################
	    // 메모 정보를 가져온다 
	    //##############################################################	
		g_memoinfo_arr = DataListAdapter.getMemotList(g_schDBAdapter);
		
		//##############################################################
	    // D-DAY 정보를 가져온다  
	    //##############################################################
		g_ddayinfo = DataListAdapter.getDdayListOfOne(g_schDBAdapter);
		
   }	
	
   /**
    * Draws the loaded data into the views bound by setInit. It has to run after both getViewData
    * and setInit.
    */
   private void setViweData() {
	   
	   //########################################################################
	   // 일정 정보를 그린다.
	   //########################################################################
	   if(g_schinfo_arr != null) {
		   for(int i=0; i< g_schinfo_arr.size(); i++) {
				ScheduleItem item = g_schinfo_arr.get(i);			
				// Each item's number is mapped to a view id by name, and its color string is
				// looked up as a drawable name. For example, schNum 4 finds R.id.time_item_4.
				int resId = getResources().getIdentifier( RES_TIME_ITEM + item.getSchNum(), "id", getPackageName()); 		
				VerticalTextView txView = (VerticalTextView) findViewById(resId); 		
				txView.setText("  " + item.getSchName());						
				
				int colorResId = getResources().getIdentifier(item.getSchColor(), "drawable", getPackageName());						
				txView.setBackgroundResource(colorResId);	
				// 글자를 강제로 굵게 표시
				txView.setPaintFlags(txView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);					
		   }
	   }
		
	   if(g_memoinfo_arr != null) {	   
		   // When the memo list is null, MyAdapter keeps its earlier value, and that value is
		   // passed to setAdapter below.
		   MyAdapter= new MemoListAdapter(this,  R.layout.memo_list_item, g_memoinfo_arr) ;	   
		   myListView.clearChoices();
	   }

	   myListView.setAdapter(MyAdapter);
	   
	   
	   if(g_ddayinfo !=null) {
		   txDdayName.setText(g_ddayinfo.getDdayName());
		   txDdayName.setTag(g_ddayinfo.getDdayId());
		   // For example, month 5, day 20 and term 12 show as "5.20" and "-12".
		   txDday.setText(g_ddayinfo.getDdayMonth()+"."+g_ddayinfo.getDdayDay());		   
		   txDdayRest.setText("-"+Long.toString(g_ddayinfo.getDdayTerm()));
	   }
	   
   }
     
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Each MENU key press creates the popup again. Unlike btnMenu it does not toggle, and
			// the key is still passed on to the superclass.
			g_popupMenu = MenuPopup.setMenuPopup(MainDayActivity.this, g_schDBAdapter, layoutMain);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected  void onActivityResult(int requestCode,int resultCode,Intent data)        
	{
		// Only request code 800 with RESULT_OK is handled. Results from the D-day alert and the
		// memo view (request code 0) are ignored.
		if(resultCode==RESULT_OK &&  requestCode ==800) {
			MenuPopup.moveDiary(MainDayActivity.this);				
		}
		
	}
    
	public void onConfigurationChanged(Configuration newConfig) {		
		// Any open menu popup is dismissed when the configuration changes.
		if(g_popupMenu != null) g_popupMenu.dismiss();	
	}

	//############################################################################
	// Android 시스템 백버튼 이벤트 
	//############################################################################
	@Override
	public void onBackPressed() {		
		if(paramViewType.equals("today") ) {
			if(g_isExit == false ) {
				g_isExit  = true;					
				Toast.makeText(MainDayActivity.this, R.string.msg_exit, Toast.LENGTH_SHORT).show();
			} else {
				finish();							
			}
		} else {
			finish();
		}
	}

	//############################################################################
	// 시작 프로세스 종료시 필요한 작업들...
	//############################################################################
	public  void onDestroy() { 		
	 	super.onDestroy(); 		
	 	if(g_popupMenu != null) g_popupMenu.dismiss();
	 	// Pending restore messages are dropped so the handler does not touch views or the adapter
	 	// after the activity is gone. The adapter is closed after that. A restore still running is
	 	// waited for first, so it neither writes to a closed adapter nor posts after that.
	 	if(g_backupThread != null) try { g_backupThread.join(); } catch(InterruptedException e) {}
	 	if(confirmHandler != null)confirmHandler.removeMessages(0);
	 	if(g_schDBAdapter !=null) g_schDBAdapter.close();
	} 	
	
	
	 /************************************************************************
	 * 복구버튼을 누른 경우 백업파일을 복구한 뒤 
	 * 데이터를 다시 가져오고 화면을 다시 뿌려준다.
	 ************************************************************************/
	    private Handler confirmHandler=new Handler() {
		     // Runs on the main thread once recoveryData has finished. It reloads and redraws
		     // today's data, renames the used backup file, checks the D-day alert again, then
		     // reports completion and closes the progress dialog.
		     public void handleMessage(Message msg) {
		    	 
		    	 getViewData(paramDate);
		    	 setViweData();
		    	 
		    	 // 복구에 사용한 백업 파일의 이름을 변경한다.
		    	 Schedule.setRecoveryFileRename(g_schDBAdapter, 1);
		    	
		    	 setDdayAlert();			       		    	
		    	 
		    	 CommUtil.setToastPosition(MainDayActivity.this, getString(R.string.msg_recovery_complete));
		    	 g_progDialog.dismiss();
	        }
	     };
	     
	
}
