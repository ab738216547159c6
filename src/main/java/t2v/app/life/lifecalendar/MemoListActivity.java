/*
 * Shows a searchable list of memos from the schedule database and lets the user add, edit and
 * delete them through one text box. onCreate opens ScheduleDBAdapter and may hand off to
 * LoginActivity when a password record exists. setInit then wires the widgets, and memoQuery fills
 * the list. The EditText's tag holds the id of the memo being edited: a long-press Edit sets it,
 * and Search and Save reset it to 0, so Save picks update or insert from it. Saves and deletes
 * broadcast FORCE_WIDGET_UPDATE, and onDestroy closes the database adapter.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import java.util.ArrayList;

import net.daum.adam.publisher.AdView;

import t2v.app.life.lifecalendar.com.AddAdvert;
import t2v.app.life.lifecalendar.com.HeadView;
import t2v.app.life.lifecalendar.com.MemoItem;
import t2v.app.life.lifecalendar.com.MenuPopup;
import t2v.app.life.lifecalendar.com.PasswdItem;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.DataListAdapter;
import t2v.app.life.lifecalendar.protocol.MemoListAdapter;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class MemoListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener  {
	LinearLayout layoutMain;
	EditText edMemoContent;
	LinearLayout btnMemoSearch;
	LinearLayout btnMemoSave;
	ListView myListView;
	InputMethodManager imm;
	
	ScheduleDBAdapter g_schDBAdapter;
	PasswdItem g_ppwd_info;					
	Cursor g_memoinfo_cursor;				
	/**
	 * Rows currently shown, in list order; onItemClick and the long-press handlers index it by
	 * list position, so it has to be the same list the adapter was built from.
	 */
	ArrayList<MemoItem> g_memoinfo_arr;	
	PopupWindow g_popupMenu;	
	
	/**
	 * Set from the "paramCallPage" extra, and null when the extra is absent; only that null case
	 * runs the password check.
	 */
	String paramCallPage = "";   			
	
	MemoListAdapter MyAdapter;
	
	
	static final int REQ_MEMO_VIEW =1;
	static final int REQ_LOGIN = 4;	

	
	// WIDGET Update Message
    public static String FORCE_WIDGET_UPDATE = "t2v.app.life.plangood.widget.FORCE_WIDGET_UPDATE";


    /** Ads. */
	private AdView adView = null;
	private com.google.android.gms.ads.AdView	adMobView = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memo_list);
		
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");
		ViewGroup root = (ViewGroup) findViewById(R.id.my_font);
		setFont(root, mFont);
		
		g_schDBAdapter = new ScheduleDBAdapter(this);
		g_schDBAdapter.open(); 		
		
		paramCallPage = getIntent().getStringExtra("paramCallPage");
		// A launch without the extra looks up the "P" password record; when one exists, this
		// activity finishes and LoginActivity is started with "MEMO" as its caller.
		if( paramCallPage == null ) {
			// 암호 설정 확인 
			g_ppwd_info = g_schDBAdapter.getPasswordInfo("P");	// P : Password
			if( g_ppwd_info != null ) {
				finish();
				Intent lintent = new Intent(this, LoginActivity.class);
				lintent.putExtra("paramCallPage", "MEMO");
				startActivityForResult(lintent, REQ_LOGIN); 
			} 
		}

		// header tit / menu icon
		HeadView.setHead(MemoListActivity.this, getString(R.string.head_tit_memo));				
		
		setInit(); 

		// Ad
		adView = (AdView) findViewById(R.id.adview);
		adMobView = (com.google.android.gms.ads.AdView) findViewById(R.id.ADMobAD);
		AddAdvert.setAdvert(this, adView, adMobView);
	}	

	/**
	 * Applies the font to every TextView under group and recurses into nested ViewGroups; EditText
	 * and Button are TextView subclasses, so the first test amounts to instanceof TextView.
	 */
	public void setFont(ViewGroup group, Typeface font) {
	    int count = group.getChildCount();
	    View v;
	    for(int i = 0; i < count; i++) {
	        v = group.getChildAt(i);
	        if(v instanceof TextView || v instanceof EditText || v instanceof Button ) {
	            ((TextView)v).setTypeface(font);
	        }
	        else if(v instanceof ViewGroup)
	            setFont((ViewGroup)v, font);
	    }
	}
		
	
	private void setInit() { 
		// 가상 키보드 조작
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		layoutMain = (LinearLayout) findViewById(R.id.layout_main);
		edMemoContent  = (EditText)findViewById(R.id.memo_content);
		btnMemoSearch = (LinearLayout)findViewById(R.id.btn_memo_search);
		btnMemoSave = (LinearLayout)findViewById(R.id.btn_memo_save);
		btnMemoSearch.setOnClickListener(this);
		btnMemoSave.setOnClickListener(this);
				
		myListView = (ListView)findViewById(R.id.memo_list);
		myListView.setOnItemClickListener(this);
		myListView.setOnItemLongClickListener(this);

		// memo list
		memoQuery("");
	}

	
	
	/**
	 * Rebuilds the list from the database with a fresh MemoListAdapter each time and replaces
	 * g_memoinfo_arr; setInit and Save pass "", while Search passes the typed text.
	 */
	private void memoQuery(String searchString) { 
      
		g_memoinfo_arr = DataListAdapter.getSearchMemoList(g_schDBAdapter, searchString);
		MyAdapter = new MemoListAdapter(this, R.layout.memo_list_item, g_memoinfo_arr, g_schDBAdapter);
		myListView.setAdapter(MyAdapter);
		MyAdapter.notifyDataSetChanged();
	}
	
	
	
	@Override
	public void onClick(View v) {
		if( v == btnMemoSearch ) {
			memoQuery(edMemoContent.getText().toString());
			edMemoContent.setText("");
			// an edit left for a search is dropped: the next save is a new memo
			edMemoContent.setTag(0);
			imm.hideSoftInputFromWindow(edMemoContent.getWindowToken(), 0);
		}
		else if( v == btnMemoSave ) {
			// Whitespace-only text counts as empty and is rejected with a toast; the trimmed text
			// is what gets stored.
			String memoStr = edMemoContent.getText().toString().trim();
			if( memoStr.equals("") ) {
				CommUtil.setToastPosition(this, getString(R.string.msg_mandatory_memo));
				edMemoContent.requestFocus();
			} else {
				MemoItem saveItem;
				// The tag carries the id of the memo being edited: tag 0 inserts a new memo, while
				// tag 12, set by a long-press Edit, updates memo 12.
				int memoId = Integer.parseInt(edMemoContent.getTag().toString());
				saveItem = new MemoItem(memoId, memoStr, 0L);
				if( memoId > 0) {  
					g_schDBAdapter.updateMemo(saveItem);
				} else {
					g_schDBAdapter.insertMemo(saveItem);
				}
				
				// Widget 동시 처리 
				sendBroadcast(new Intent(FORCE_WIDGET_UPDATE));				

				edMemoContent.setText("");
				// the next save is a new memo
				edMemoContent.setTag(0);
				// refresh
				memoQuery("");
				imm.hideSoftInputFromWindow(edMemoContent.getWindowToken(), 0);
			}
		}
	}


	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 800 acts, by calling MenuPopup.moveDiary. A non-OK
		// result from the memo view or from 800 is ignored, and any other non-OK result, such as a
		// cancelled REQ_LOGIN (4), finishes this activity.
		if( resultCode == RESULT_OK )  {
			if( requestCode == 800 ) {	
				// 일정월간 페이지 부르기
				MenuPopup.moveDiary(this);
			}
		} else { 
			if( requestCode == REQ_MEMO_VIEW || requestCode == 800 ) {
				return;
			} else {
				finish();
			}
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent = new Intent(this, MemoViewActivity.class);
		// The list position indexes g_memoinfo_arr, so MemoViewActivity receives the id of the
		// tapped row.
		intent.putExtra("paramMemoId", g_memoinfo_arr.get(position).getMemoId());  
		startActivityForResult(intent, REQ_MEMO_VIEW);   
	}
	
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {
		// Long-press opens a borderless dialog with Edit and Delete; position is final so both
		// click handlers act on the pressed row.
		if( parent == myListView ) {
			imm.hideSoftInputFromWindow(edMemoContent.getWindowToken(), 0);

			LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View	layout = inflater.inflate(R.layout.screen_notitle_update_dialog, (ViewGroup)findViewById(R.id.update_layout));
	
			AlertDialog.Builder aDialog = new AlertDialog.Builder(this);  
			aDialog.setView(layout);
			final AlertDialog ad = aDialog.create();
			ad.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			ad.getWindow().setBackgroundDrawable(new ColorDrawable(  
			        android.graphics.Color.TRANSPARENT));
			ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
			ad.show();
			
			ImageView btnEdit =(ImageView) layout.findViewById(R.id.btn_edit); 
			ImageView btnDelete =(ImageView) layout.findViewById(R.id.btn_delete); 
			btnEdit.setOnClickListener(new View.OnClickListener() {
			   	public void onClick(View v) {
			   		ad.dismiss();
					// Edit loads the memo into the text box and tags it with its id, so the next
					// Save updates that memo instead of inserting a new one.
					edMemoContent.setText(g_memoinfo_arr.get(position).getMemoContent());
					edMemoContent.setTag(g_memoinfo_arr.get(position).getMemoId());
					edMemoContent.setSelection(edMemoContent.length());
					imm.showSoftInput(edMemoContent, 0);
			   	}
			});
			btnDelete.setOnClickListener(new View.OnClickListener() {
			   	public void onClick(View v) {
			   		ad.dismiss();
			   		// Delete removes the memo from the database, then drops the same row from
			   		// g_memoinfo_arr (the list given to MyAdapter in memoQuery) and notifies the
			   		// adapter instead of running a new query.
			   		g_schDBAdapter.deleteMemo(g_memoinfo_arr.get(position).getMemoId());
			   		g_memoinfo_arr.remove(position);
			   		MyAdapter.notifyDataSetChanged();
			   		
			   		// WIDGET 즉시 Update
			   		sendBroadcast(new Intent(FORCE_WIDGET_UPDATE));
			   	}
			});
		}
		// Returning true consumes the long press, so onItemClick is not also fired for it.
		return true;
	}

	@Override 
	public void onBackPressed() {
		// Back goes to the page chosen by Schedule.mainMovePage in place of the default back
		// behavior.
		Schedule.mainMovePage(this);
	}	

		
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the adapter opened in onCreate.
		if( g_schDBAdapter != null ) g_schDBAdapter.close();
	}	

	
}
