/*
 * Shows enabled idea folders as groups of an ExpandableListView, with each folder's ideas as
 * children, all read through a ScheduleDBAdapter that is opened in onCreate and closed in
 * onDestroy. getIdeaFolderList builds the folder list and, as a side effect, rebuilds g_childGroup
 * so its outer index matches the folder order. ideaRequery then wraps both lists in a fresh
 * adapter, so it must be called after setInit has bound the list view and after the DB adapter is
 * open. Saving text, or toggling an idea's completed or priority state, writes to the database and
 * calls ideaRequery. Deleting an idea instead records it in the recycle bin and patches the
 * in-memory list directly.
 */
package t2v.app.life.lifecalendar;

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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import net.daum.adam.publisher.AdView;

import t2v.app.life.lifecalendar.com.AddAdvert;
import t2v.app.life.lifecalendar.com.HeadView;
import t2v.app.life.lifecalendar.com.IdeaFolderItem;
import t2v.app.life.lifecalendar.com.IdeaItem;
import t2v.app.life.lifecalendar.com.IdeaRecycleItem;
import t2v.app.life.lifecalendar.com.MenuPopup;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.IdeaExpandableListAdapter;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

// 아이디어 - 메인폴더 리스트
public class IdeaMainListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener {

	IdeaExpandableListAdapter	MyAdapter;
	ExpandableListView			myListView;
	LinearLayout 				btnIdeaSave, btnIdeaFolderManager;
	LinearLayout				layoutMain;
	TextView					txMsg;
	EditText 					edIdeaContent;
	ArrayList<IdeaFolderItem>	g_parentGroup;		// 상위그룹
	ArrayList<ArrayList<IdeaItem>>	g_childGroup;	// 하위그룹 
	ArrayList<IdeaItem>			g_schinfo_arr;
	ScheduleDBAdapter			g_schDBAdapter;

	/**
	 * Group to expand after each reload; -1 (the default when the intent has no extra) leaves
	 * every group collapsed.
	 */
	int							paramUpperPosition = 0;
	PopupWindow 				g_popupMenu;
	InputMethodManager 			imm;
	
	IdeaItem g_schinfo;
	
	private AdView adView = null;
	private com.google.android.gms.ads.AdView adMobView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.idea_main_list);
		
		Intent intent = getIntent();
		paramUpperPosition = intent.getIntExtra("paramUpperPosition", -1);
		
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");
		ViewGroup root = (ViewGroup)findViewById(R.id.my_font);

		setFont(root, mFont);
		
		HeadView.setHead(this, getString(R.string.head_tit_idea));

		// Views must be bound here before ideaRequery, which sets the adapter on myListView.
		setInit();
		
		g_schDBAdapter = new ScheduleDBAdapter(this);
		g_schDBAdapter.open();

		// 아이디어 새로 조회
		ideaRequery();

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
		
		// EditText and Button both extend TextView, so the first branch catches all three kinds.
		// Only non-text ViewGroups are descended into, so the font reaches text views at any
		// depth.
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
		 
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		layoutMain = (LinearLayout)findViewById(R.id.layout_main);
		
		edIdeaContent = (EditText) findViewById(R.id.idea_content);
		
		btnIdeaSave = (LinearLayout) findViewById(R.id.btn_idea_save);

		btnIdeaFolderManager = (LinearLayout) findViewById(R.id.btn_folder_manager);
		
		myListView = (ExpandableListView)findViewById(R.id.idea_list);
		
		myListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
	        
			@Override
	        public void onGroupCollapse(int groupPosition) {
	        }
	    });
		myListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return false;
			}
		});
		myListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
	         
	        @Override
	        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
	 
	        	Intent intent = new Intent(IdeaMainListActivity.this, IdeaSubListActivity.class);
				intent.putExtra("paramUpperPosition", groupPosition);
				// The child's idea id and its folder's name go to IdeaSubListActivity, indexed by
				// the same group and child positions the adapter was built from.
				intent.putExtra("paramUpperId", g_childGroup.get(groupPosition).get(childPosition).getIdeaId());
				intent.putExtra("paramUpperName", g_parentGroup.get(groupPosition).getFolderName());
				startActivity(intent);
				// This screen closes on the way out, so returning here means starting it again
				// with a fresh query.
				finish();
	        	
	            return false;
	        }
	    });

		myListView.setOnItemLongClickListener(this);
		
		btnIdeaSave.setOnClickListener(this);
		btnIdeaFolderManager.setOnClickListener(this);
	}
	
	private void ideaRequery() {
		
		// 메인 아이디어 폴더 그룹 리스트
		g_parentGroup = getIdeaFolderList();
		MyAdapter = new IdeaExpandableListAdapter(this, g_parentGroup, g_childGroup);
		
		myListView.setAdapter(MyAdapter);
		
		// 페이지 이동후 펼치기
		if ( paramUpperPosition >= 0 ) {
			// Only applied when a position was passed in, for example by a screen that returns
			// here with the group to reopen.
			myListView.expandGroup(paramUpperPosition);
		}
		
	}
	
	@Override
	public void onClick(View view) {
		if ( view == btnIdeaSave) {
			String ideaContent = edIdeaContent.getText().toString().trim();
			
			// Input is trimmed first, so text made only of spaces counts as empty and just shows
			// the mandatory-input toast.
			if ( ideaContent.equals("") ) { 
				CommUtil.setToastPosition(this, getString(R.string.msg_mandatory_idea)); 
			} else {				
				
				// 아이디어 DB저장
				IdeaItem item = new IdeaItem( 0, ideaContent, 1, 0, (long) 0, "", 0, 0, 1, 0, 0, 0, 0L );
				// Only the content comes from the user; every other field is a fixed starting
				// value. After the insert, the whole list is reloaded from the database rather
				// than patched.
				g_schDBAdapter.insertIdea( item );
				
				// 아이디어 새로 조회
				ideaRequery();
				
				edIdeaContent.setText("");
				
			}
			//키보드 내리기
			imm.hideSoftInputFromWindow(edIdeaContent.getWindowToken(), 0);
		} else if ( view == btnIdeaFolderManager ) {

			Intent intent = new Intent(IdeaMainListActivity.this, IdeaFolderManagerActivity.class);
			startActivity(intent);
			finish();
			
		}
	}
	
	private ArrayList<IdeaFolderItem> getIdeaFolderList() {
		ArrayList<IdeaFolderItem> _items = new ArrayList<IdeaFolderItem>();
		
		Cursor cursor = g_schDBAdapter.getEnableIdeaFolderList();
		
		// Reset before the loop so each call starts from an empty child list. One entry is added
		// per folder row, keeping g_childGroup.get(i) aligned with folder i.
		g_childGroup = new ArrayList<ArrayList<IdeaItem>>();
		
		if ( cursor != null && cursor.getCount()>0 ) {
			if (cursor.moveToFirst()) {
				do {
					IdeaFolderItem newItem = new IdeaFolderItem(cursor.getInt(g_schDBAdapter.getIdxFolderId()), cursor.getString(g_schDBAdapter.getIdxFolderName()), cursor.getInt(g_schDBAdapter.getIdxFolderDeleted()));
					_items.add(newItem);
					
					// 폴더별 아이디어 리스트
					ArrayList<IdeaItem> idea_items = getIdeaListByGroup(cursor.getInt(g_schDBAdapter.getIdxFolderId()));
					g_childGroup.add(idea_items);
					
				} while (cursor.moveToNext());
			}
		} else {
			// With no enabled folders the method returns null instead of an empty list.
			_items = null;
		}
		
		cursor.close();

		return _items;
	}
	
	private ArrayList<IdeaItem> getIdeaListByGroup(int folderId) {
		ArrayList<IdeaItem> _items = new ArrayList<IdeaItem>();
		IdeaItem newItem;
		
		Cursor cursor = g_schDBAdapter.getIdeaListByGroup(folderId);
		
		if ( cursor != null && cursor.getCount()>0 ) {
			if (cursor.moveToFirst()) {
				do {
					// Columns are read by fixed position 0 to 5, so this depends on the column
					// order of the cursor from getIdeaListByGroup.
					newItem = new IdeaItem(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getLong(3), cursor.getInt(4), cursor.getInt(5));
					_items.add(newItem);
				} while (cursor.moveToNext());
			}
		} else {
			// A folder with no ideas gets null rather than an empty list, and that null is what
			// g_childGroup stores for it.
			_items = null;
		}
		
		cursor.close();

		return _items;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		// The flat row position is converted to a packed position so that group header rows can be
		// told apart from idea rows.
		long lngPackedPosition = myListView.getExpandableListPosition(position);
		
		final int type = ExpandableListView.getPackedPositionType(lngPackedPosition); 

		// 하위 아이템을 길게 누른 경우에만 편집 창 표시
		if ( type == ExpandableListView.PACKED_POSITION_TYPE_CHILD ) {
			// Group and child indexes are taken from the packed id. They are captured as finals so
			// the dialog's button listeners below index the same entry of g_childGroup.
			final int groupPosition = ExpandableListView.getPackedPositionGroup(id);
			final int childPosition = ExpandableListView.getPackedPositionChild(id);
			
			LayoutInflater inflater= (LayoutInflater)this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			View layout = inflater.inflate(R.layout.idea_update_dialog,(ViewGroup) this.findViewById(R.id.update_layout)); 
			
			AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
			aDialog.setView(layout);
			
			// 알림창 객체 생성
			final AlertDialog ad = aDialog.create();
			
			//알림창 풀스크린 적용 
			ad.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			//알림창의 배경을 투명하게 처리. 투명하지 않으면 자동으로 사각 프레임이 들어감. 풀스크린 적용시
			ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					
			//타이틀 레이아웃 숨김
			ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
			//알림창 보여주기
			ad.show();
					
			ImageView btnComplete = (ImageView) layout.findViewById(R.id.btn_complete);
			ImageView btnPriority = (ImageView) layout.findViewById(R.id.btn_priority);
			ImageView btnEdeit = (ImageView) layout.findViewById(R.id.btn_edit);
			ImageView btnDelete = (ImageView) layout.findViewById(R.id.btn_delete);

			// The current idea status is passed in to choose the dialog's button images.
			Schedule.setIdeaCompltedImage(this, btnComplete, btnPriority, btnEdeit, btnDelete, g_childGroup.get(groupPosition).get(childPosition).getIdeaStatus()); 
			
			btnComplete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					int completed = 0;
					// The button's tag holds the current state. Tag 0 means "set to 1", and any
					// other value means "set to 0"; for example, tag "1" stores completed = 0.
					if (Integer.parseInt(v.getTag().toString()) == 0)
						completed = 1;
					g_schDBAdapter.setCompletedMainIdea(g_childGroup.get(groupPosition).get(childPosition).getIdeaId(), completed);
					
					// 아이디어 새로 조회
					ideaRequery();

					ad.dismiss();
				}
			});
			
			btnEdeit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The dialog is dismissed before leaving, and this screen finishes after
					// IdeaAddEditActivity is started.
					ad.dismiss();
					
					Intent intent = new Intent(IdeaMainListActivity.this, IdeaAddEditActivity.class);
					intent.putExtra("paramTrsType", "detail");
					intent.putExtra("paramIdeaType", "R");
					intent.putExtra("paramIdeaId", g_childGroup.get(groupPosition).get(childPosition).getIdeaId());
					intent.putExtra("paramUpperId", 0);
					intent.putExtra("paramFolderId", g_childGroup.get(groupPosition).get(childPosition).getFolderId());
					startActivity(intent);
					finish();
				}
			});
			
			Schedule.setIdeaPriortyImage(this, btnPriority, g_childGroup.get(groupPosition).get(childPosition).getPriority());
			btnPriority.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					int priority = 0;
					// This uses the same toggle as the completed button: tag 0 gives priority 1,
					// and anything else gives 0.
					if (Integer.parseInt(v.getTag().toString()) == 0)
						priority = 1;
					g_schDBAdapter.setPriorityIdea(g_childGroup.get(groupPosition).get(childPosition).getIdeaId(), priority);

					// 아이디어 새로 조회
					ideaRequery();
					
					ad.dismiss();
				}
			});
			
			btnDelete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

						// 서브아이디어 삭제 처리
						Cursor cursor = g_schDBAdapter.getSubIdeaCursor(g_childGroup.get(groupPosition).get(childPosition).getIdeaId());
						if ( cursor != null && cursor.getCount()>0 ) {
							if (cursor.moveToFirst()) {
								do {
									IdeaRecycleItem item = new IdeaRecycleItem( 0, cursor.getInt(g_schDBAdapter.getIdxIdeaId()), 2, cursor.getString(g_schDBAdapter.getIdxIdeaName()) );
									g_schDBAdapter.insertRecycle( item );
								} while (cursor.moveToNext());
							}
						} 
						cursor.close();
						
						// The main idea is only flagged as deleted here. Its row is removed later,
						// when the recycle bin is emptied.
						g_schDBAdapter.updateMainIdeaDeleted(g_childGroup.get(groupPosition).get(childPosition).getIdeaId(), 1);
						
						IdeaRecycleItem item = new IdeaRecycleItem( 0, g_childGroup.get(groupPosition).get(childPosition).getIdeaId(), 2, g_childGroup.get(groupPosition).get(childPosition).getIdeaName() );
						g_schDBAdapter.insertRecycle( item );
						
						// The list is updated in memory instead of by ideaRequery, so the removal
						// shows at once without rebuilding the adapter.
						g_childGroup.get(groupPosition).remove(childPosition);
						MyAdapter.notifyDataSetChanged();
						
						ad.dismiss();
					
				}
			});
			
			// Returning true consumes the long press on idea rows. Group rows fall through to
			// false.
			return true;
		}
		
		return false;
	}
	
	@Override
	public void onBackPressed() {
		
		// Back goes to the page chosen by Schedule.mainMovePage and closes this one, instead of
		// going to the previous activity.
		Schedule.mainMovePage(this);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if( resultCode == Activity.RESULT_OK) {
			// Only request code 800 with RESULT_OK leads to MenuPopup.moveDiary. A result code of
			// 3 from any request closes this screen.
			if( requestCode == 800) {
				MenuPopup.moveDiary(this);
			}
	    } else if (resultCode == 3) {
	    	finish();	    	
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if ( g_schDBAdapter != null ) {
			// Closes the adapter opened in onCreate. The null check covers a teardown before it
			// was created.
			g_schDBAdapter.close();
		}
	}
	
}
