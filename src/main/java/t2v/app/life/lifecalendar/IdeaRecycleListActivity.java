/*
 * Lists the ideas and folders sitting in the recycle bin, loaded from the database into a ListView
 * through IdeaRecycleListAdapter, which also receives the open DB adapter. The empty-bin button
 * asks for confirmation. It then permanently deletes each entry's original row, a folder for type
 * 1 or an idea for type 2, along with the entry itself, and reloads the list. Back always returns
 * to IdeaFolderManagerActivity.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import net.daum.adam.publisher.AdView;

import t2v.app.life.lifecalendar.com.AddAdvert;
import t2v.app.life.lifecalendar.com.HeadView;
import t2v.app.life.lifecalendar.com.IdeaRecycleItem;
import t2v.app.life.lifecalendar.com.MenuPopup;
import t2v.app.life.lifecalendar.protocol.IdeaRecycleListAdapter;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

// 아이디어 - 폐기된 아이디어 리스트
public class IdeaRecycleListActivity extends Activity implements View.OnClickListener {

	IdeaRecycleListAdapter		MyAdapter;
	ListView					myListView;
	LinearLayout 				btnRecycleDelete;
	LinearLayout				layoutMain;
	
	ArrayList<IdeaRecycleItem>	g_idearecycle_arr;
	ScheduleDBAdapter			g_schDBAdapter;

	PopupWindow 				g_popupMenu;
	
	private AdView adView = null;
	private com.google.android.gms.ads.AdView adMobView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.idea_recycle_list);
		
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");
		ViewGroup root = (ViewGroup)findViewById(R.id.my_font);

		setFont(root, mFont);

		HeadView.setHead(this, getString(R.string.head_tit_recycle));

		// Views are bound before the database is opened and queried, because ideaRecycleRequery
		// sets the adapter on myListView.
		setInit();
		
		g_schDBAdapter = new ScheduleDBAdapter(this);
		g_schDBAdapter.open();

		// 아이디어 폐기 새로 조회
		ideaRecycleRequery();

		adView = (AdView) findViewById(R.id.adview);
		adMobView = (com.google.android.gms.ads.AdView) findViewById(R.id.ADMobAD);
		AddAdvert.setAdvert(this, adView, adMobView);
	}
	
	/**
	 * 현재 View에 폰트 적용 
	 * @param group
	 * @param font
	 */
	public void setFont(ViewGroup group, Typeface font){
		
		int count = group.getChildCount();
		View v;
		
		for(int i = 0; i < count; i++) {
			
			v = group.getChildAt(i);
			
			if(v instanceof TextView || v instanceof EditText || v instanceof Button) 
			{
				((TextView)v).setTypeface(font);
			}else if(v instanceof ViewGroup){
				setFont((ViewGroup)v, font);
			}
		}		
	}
	
	private void setInit(){

		layoutMain = (LinearLayout)findViewById(R.id.layout_main);
		
		myListView = (ListView)findViewById(R.id.recycle_list);

		btnRecycleDelete = (LinearLayout) findViewById(R.id.btn_recycle_delete);

		btnRecycleDelete.setOnClickListener(this);
	}
	
	private void ideaRecycleRequery() {

		// 휴지통 리스트
		g_idearecycle_arr = getIdeaRecycleList();

		MyAdapter = new IdeaRecycleListAdapter(this, R.layout.idea_recycle_list_item, g_idearecycle_arr, g_schDBAdapter);
		// Earlier selections are cleared before the new adapter is installed, so no row stays
		// checked from the previous data.
		myListView.clearChoices();
		myListView.setAdapter(MyAdapter);
		
	}
	
	@Override
	public void onClick(View view) {
		if ( view == btnRecycleDelete ) {
			// getIdeaRecycleList returns null when the bin is empty, so the button does nothing
			// and no dialog is shown.
			if ( g_idearecycle_arr == null ) {
				return;
			}

			AlertDialog.Builder aDialog = new AlertDialog.Builder(IdeaRecycleListActivity.this);
			aDialog.setTitle(getString(R.string.alt_tit_delete))
					.setMessage(getString(R.string.msg_delete_confirm))
					.setPositiveButton(getString(R.string.btn_app_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// 영구삭제 처리
							for (int i = 0; i < g_idearecycle_arr.size(); i++) {

								// 원본삭제
								int deletedId = g_idearecycle_arr.get(i).getDeletedId();

								// Type 1 entries remove a folder row and type 2 entries remove an
								// idea row. An entry of any other type only loses its recycle
								// record.
								if ( g_idearecycle_arr.get(i).getRecycleType() == 1 ) {
									g_schDBAdapter.deleteIdeaFolder(deletedId);
								} else if ( g_idearecycle_arr.get(i).getRecycleType() == 2 ) {
									g_schDBAdapter.deleteIdea(deletedId);
								}
								// 휴지통삭제
								g_schDBAdapter.deleteIdeaRecycle(g_idearecycle_arr.get(i).getRecycleId());
								
							}

							CommUtil.setToastPosition(IdeaRecycleListActivity.this, getString(R.string.msg_recyclebin_clear));
							
							// 리스트 새로조회
							ideaRecycleRequery();

							dialog.dismiss();
						}
					}).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
	}
	
	private ArrayList<IdeaRecycleItem> getIdeaRecycleList() {
		ArrayList<IdeaRecycleItem> _items = new ArrayList<IdeaRecycleItem>();
		IdeaRecycleItem newItem;
		
		Cursor cursor = g_schDBAdapter.getIdeaRecycleList();
		
		if ( cursor != null && cursor.getCount()>0 ) {
			if (cursor.moveToFirst()) {
				do {
					// Column positions come from the DB adapter's index getters rather than fixed
					// numbers, unlike the fixed-position reads in IdeaMainListActivity.
					newItem = new IdeaRecycleItem(cursor.getInt(g_schDBAdapter.getIdxRecycleId()), cursor.getInt(g_schDBAdapter.getIdxDeletedId()), cursor.getInt(g_schDBAdapter.getIdxRecycleType()), cursor.getString(g_schDBAdapter.getIdxRecycleName()));
					_items.add(newItem);
				} while (cursor.moveToNext());
			}
		} else {
			// An empty or missing cursor gives null, which onClick checks before offering to empty
			// the bin.
			_items = null;
		}
		
		cursor.close();

		return _items;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if( resultCode == Activity.RESULT_OK) {
			// Only request code 800 with RESULT_OK is handled. Any other result is ignored.
			if( requestCode == 800) {
				MenuPopup.moveDiary(this);
			}
	    }
	}
	
	@Override
	public void onBackPressed() {
		// Back always goes to IdeaFolderManagerActivity and closes this screen, whatever opened
		// it.
		Intent intent = new Intent(IdeaRecycleListActivity.this, IdeaFolderManagerActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if ( g_schDBAdapter != null ) {
			// Closes the adapter opened in onCreate.
			g_schDBAdapter.close();
		}
	}
	
}
