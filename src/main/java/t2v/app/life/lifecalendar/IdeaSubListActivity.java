/*
 * Shows one parent idea, with its name and creation date, above a list of its child ideas read
 * from ScheduleDBAdapter by paramUpperId. onCreate opens the adapter and loads the parent record.
 * setInit then binds the views, and ideaRequery builds the list. g_subidea_arr is the list that
 * both the list adapter and the long-press dialog index by position. A tap opens a read-only view.
 * A long press opens a dialog whose complete, priority, edit and delete buttons write to the
 * database. The header buttons lead to the add screen or the folder-change screen, and Back
 * returns to the main list.
 */
package t2v.app.life.lifecalendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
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
import t2v.app.life.lifecalendar.com.IdeaItem;
import t2v.app.life.lifecalendar.com.IdeaRecycleItem;
import t2v.app.life.lifecalendar.com.MenuPopup;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.IdeaListAdapter;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class IdeaSubListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Opened in onCreate and closed in onDestroy, so it is valid for the life of the screen.
	 */
	ScheduleDBAdapter 	g_schDBAdapter;
    PopupWindow 			g_popupMenu;
    
    /**
     * ideaRequery replaces this list. Delete instead removes the row in place and only notifies
     * MyAdapter.
     */
    ArrayList<IdeaItem> 	g_subidea_arr;
	
	IdeaListAdapter 	MyAdapter;

    InputMethodManager 	imm;
    LinearLayout   		layoutMain;
	TextView			  	txCreDate,txIdeaContent; 
	LinearLayout			btnIdeaAdd,btnChgFolder;
    ListView				myListView;
    
    /**
     * The parent record, loaded once in onCreate. Its folder id is passed on to the add and edit
     * screens.
     */
    IdeaItem				g_subidea_info;
	
	/**
	 * A RESULT_OK for this request code triggers a full requery.
	 */
	static final int		REQ_FOLDER_CHG  = 1;	// 폴더 변경
	
	/**
	 * Used only to return the main list to this position when Back is pressed.
	 */
	int						paramUpperPosition	= 0;		// 상위아이디어 Position Index
    int						paramUpperId    	= 0;		// 상위아이디어 ID
    String 					paramUpperName      = "";		// 상위아이디어 Name

    private AdView adView = null;
    private com.google.android.gms.ads.AdView adMobView = null; 	//에드몹
    
    @SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.idea_sub_list);
		
		// 글꼴 적용
		Typeface 	mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");
		ViewGroup 	root = (ViewGroup) findViewById(R.id.my_font);
		setFont(root, mFont);
		
		// Intent Receive Parameter
		Intent	intent = getIntent();
		paramUpperPosition	= intent.getIntExtra("paramUpperPosition", 0);
		paramUpperId 		= intent.getIntExtra("paramUpperId", 0);
		// Used as the header title and forwarded to the add and edit screens.
		paramUpperName 		= intent.getStringExtra("paramUpperName");

		// 해더 set
        HeadView.setHead(this, paramUpperName);

        // DB Setting
		g_schDBAdapter = new ScheduleDBAdapter(this);
		g_schDBAdapter.open();
		// Must be loaded before setInit, which reads its name and creation date.
		g_subidea_info = g_schDBAdapter.getIdeaInfo(paramUpperId);
		
        // setInit must run first because ideaRequery attaches the adapter to myListView, which
        // setInit looks up.
        setInit();
        ideaRequery();

        /* 광고 처리 */
        adView = (AdView) findViewById(R.id.adview);
		adMobView = (com.google.android.gms.ads.AdView)findViewById(R.id.ADMobAD); // 구글
        // AddAdvert receives both ad views and takes care of showing them.
        AddAdvert.setAdvert(this, adView,  adMobView);

    }
    
    public void setFont(ViewGroup group,Typeface font) {
	    int count = group.getChildCount();
	    View v;
	    for(int i = 0; i < count; i++) {
	        v = group.getChildAt(i);
	        if(v instanceof TextView || v instanceof EditText || v instanceof Button ){
	            ((TextView)v).setTypeface(font);
	        } else if(v instanceof ViewGroup)
	            setFont((ViewGroup)v, font);
	    }
    }

    @SuppressLint("InflateParams")
private void setInit() {
    	imm 			= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

    	layoutMain = (LinearLayout) findViewById(R.id.layout_main);
        Schedule.setUserBackground(this, layoutMain);

	    txCreDate = (TextView) findViewById(R.id.idea_cre_date);
	    txIdeaContent = (TextView) findViewById(R.id.idea_content);
	    btnIdeaAdd = (LinearLayout) findViewById(R.id.btn_idea_add);
	    btnChgFolder = (LinearLayout) findViewById(R.id.btn_chg_folder);
	    myListView = (ListView) findViewById(R.id.idea_list);
	    
	    // DataSetting
	    txIdeaContent.setText(g_subidea_info.getIdeaName());
		// The creation time is formatted by CommUtil.timeToString with the "yyyy.MM.dd" pattern.
		txCreDate.setText(CommUtil.timeToString(g_subidea_info.getIdeaCreDate(), "yyyy.MM.dd"));
	    
		txIdeaContent.setOnClickListener(this);
        btnIdeaAdd.setOnClickListener(this);
        btnChgFolder.setOnClickListener(this);
		myListView.setOnItemClickListener(this);
		myListView.setOnItemLongClickListener(this);
    }
    
	/**
	 * Each call reads the children again from the database and attaches a new adapter built on
	 * that list.
	 */
	private void ideaRequery() {
    	g_subidea_arr = getSubIdeaList();
		MyAdapter = new IdeaListAdapter(this,R.layout.idea_sub_list_item,g_subidea_arr);
		myListView.setAdapter(MyAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == myListView) {
			Intent	intent = new Intent(this, IdeaViewActivity.class);
			intent.putExtra("paramIdeaId", g_subidea_arr.get(position).getIdeaId());
			startActivityForResult(intent, 0);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.idea_update_dialog, (ViewGroup) findViewById(R.id.update_layout));
		AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
		aDialog.setView(layout);
		final AlertDialog ad = aDialog.create();

		// Makes the dialog window full screen with a transparent background, so only the inflated
		// layout shows.
		ad.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);

		ad.show();

		ImageView btnComplete   = (ImageView) layout.findViewById(R.id.btn_complete);
		ImageView btnPriority   = (ImageView) layout.findViewById(R.id.btn_priority);
		ImageView btnEdeit  	= (ImageView) layout.findViewById(R.id.btn_edit);
		ImageView btnDelete   	= (ImageView) layout.findViewById(R.id.btn_delete);

		// The complete and priority handlers parse their button's tag as an integer. A tag of 0
		// writes 1, and any other value writes 0.
		Schedule.setIdeaCompltedImage(this, btnComplete, btnPriority, btnEdeit, btnDelete,g_subidea_arr.get(position).getIdeaStatus());
		btnComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, tag "0" marks the idea completed (1) and tag "1" clears it (0).
				int completed = (Integer.parseInt(v.getTag().toString()) == 0 ? 1 : 0);

				g_schDBAdapter.setCompletedIdea(g_subidea_arr.get(position).getIdeaId(), completed);
				// The list is requeried before the dialog closes so that it shows the new state.
				ideaRequery();
				ad.dismiss();
			}
		});
		btnEdeit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens IdeaAddEditActivity in "detail" mode for a child ("S") and passes the
				// parent id, parent name and the parent's folder id. finish() means the list is
				// rebuilt from a new intent when the user comes back.
				ad.dismiss();
				Intent	intent = new Intent(IdeaSubListActivity.this, IdeaAddEditActivity.class);
				intent.putExtra("paramTrsType", "detail");
				intent.putExtra("paramIdeaType", "S");
				intent.putExtra("paramIdeaId", g_subidea_arr.get(position).getIdeaId());
				intent.putExtra("paramUpperId", paramUpperId);
				intent.putExtra("paramUpperName", paramUpperName);
				intent.putExtra("paramFolderId", g_subidea_info.getFolderId());
				startActivity(intent);
				finish();
			}
		});
		// Sets the priority button's image from the row's current priority before its handler is
		// attached.
		Schedule.setIdeaPriortyImage(this, btnPriority, g_subidea_arr.get(position).getPriority());
		btnPriority.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int priority = (Integer.parseInt(v.getTag().toString()) == 0 ? 1 : 0);

				// Toggles priority the same way completion is toggled, then refreshes and closes
				// the dialog.
				g_schDBAdapter.setPriorityIdea(g_subidea_arr.get(position).getIdeaId(), priority);
				ideaRequery();
				ad.dismiss();
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flags the idea as deleted (1) instead of removing its row. It also records it in
				// the recycle table with its id, the value 2 and its name.
				g_schDBAdapter.updateIdeaDeleted(g_subidea_arr.get(position).getIdeaId(), 1);

				IdeaRecycleItem ridea = new IdeaRecycleItem(0,g_subidea_arr.get(position).getIdeaId(),2,g_subidea_arr.get(position).getIdeaName());
				g_schDBAdapter.insertRecycle(ridea);

				// The item and its name must be read before this remove, because removing shifts
				// the later rows down one index.
				g_subidea_arr.remove(position);
				MyAdapter.notifyDataSetChanged();
				ad.dismiss();
			}
		});
		// Returning true consumes the long press, so onItemClick is not also called for it.
		return true;
	}

	@Override
	public void onClick(View view) {
		// Tapping the parent's text opens the same read-only view that is used for a child.
		if (view == txIdeaContent) {
			Intent	intent = new Intent(this, IdeaViewActivity.class);
			intent.putExtra("paramIdeaId", paramUpperId);
			startActivityForResult(intent, 0);
		} else if (view == btnIdeaAdd) {
			// Opens the add screen in "insert" mode for a child of this parent and closes this
			// list.
			Intent	intent = new Intent(this, IdeaAddActivity.class);
			intent.putExtra("paramTrsType", "insert");
			intent.putExtra("paramIdeaType", "S");
			intent.putExtra("paramUpperId", paramUpperId);
			intent.putExtra("paramUpperName", paramUpperName);
			intent.putExtra("paramFolderId", g_subidea_info.getFolderId());
			startActivity(intent);
			finish();
		} else if (view == btnChgFolder) {
			// Waits for a result so that the list can be refreshed after a folder change.
			Intent	intent = new Intent(this, IdeaFolderChangeActivity.class);
			intent.putExtra("paramUpperId", paramUpperId);
			startActivityForResult(intent, REQ_FOLDER_CHG);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_FOLDER_CHG :
				ideaRequery();
				break;
			case 800 :
				MenuPopup.moveDiary(this);
				break;
			}
		}
	}

	/**
	 * Builds one IdeaItem per cursor row. Column positions come from the adapter's index getters
	 * and the arguments follow the constructor order. When the cursor is null or has no rows it
	 * returns null, not an empty list.
	 */
	private ArrayList<IdeaItem> getSubIdeaList() {
		ArrayList<IdeaItem> _items = new ArrayList<IdeaItem>();
		IdeaItem newItem;
		Cursor 	cursor;
		
		cursor = g_schDBAdapter.getSubIdeaCursor(paramUpperId);
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					newItem = new IdeaItem(cursor.getInt(g_schDBAdapter.getIdxIdeaId()), 
										cursor.getString(g_schDBAdapter.getIdxIdeaName()), 
										cursor.getInt(g_schDBAdapter.getIdxIdeaType()), 
										cursor.getInt(g_schDBAdapter.getIdxIdeaAlarmYn()), 
										cursor.getLong(g_schDBAdapter.getIdxIdeaCreDate()), 
										cursor.getString(g_schDBAdapter.getIdxIdeaUpperId()), 
										cursor.getInt(g_schDBAdapter.getIdxIdeaDepth()), 
										cursor.getInt(g_schDBAdapter.getIdxIdeaRootId()), 
										cursor.getInt(g_schDBAdapter.getIdxIdeaFolderId()), 
										cursor.getInt(g_schDBAdapter.getIdxIdeaDeleted()), 
										cursor.getInt(g_schDBAdapter.getIdxIdeaPriority()), 
										cursor.getInt(g_schDBAdapter.getIdxIdeaStatus()), 
										cursor.getLong(g_schDBAdapter.getIdxIdeaUpdDate()));
					
					_items.add(newItem);
					
				} while (cursor.moveToNext());
			}
		} else {
			_items = null;
		}

		cursor.close();
		
		return _items;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Back always opens the main list at paramUpperPosition instead of returning to the previous
	 * screen on the stack.
	 */
	@Override
	public void onBackPressed() {
		Intent	intent = new Intent(this, IdeaMainListActivity.class);
		intent.putExtra("paramUpperPosition", paramUpperPosition);
		startActivity(intent);
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (g_schDBAdapter != null) {
			g_schDBAdapter.close();
		}
	}

}
