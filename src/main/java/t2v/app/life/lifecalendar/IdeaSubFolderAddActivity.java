/*
 * Lets the user enter or edit the name of an idea entry and saves it as an IdeaItem through
 * ScheduleDBAdapter, then returns to an idea list screen. onCreate reads the intent extras and
 * opens the adapter. In "detail" mode with a positive id it also loads the existing record, and
 * setInit uses that record to fill the edit box. paramTrsType chooses between insert and update.
 * paramIdeaType "R" or any other value chooses both the fields of a new item and which list screen
 * moveActivity opens. The adapter stays open until onDestroy closes it.
 */
package t2v.app.life.lifecalendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import t2v.app.life.lifecalendar.com.HeadView;
import t2v.app.life.lifecalendar.com.IdeaItem;
import t2v.app.life.lifecalendar.com.MenuPopup;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class IdeaSubFolderAddActivity extends Activity implements View.OnClickListener {
	ScheduleDBAdapter 	g_schDBAdapter;
	/**
	 * Holds the record being edited. It is loaded only in "detail" mode with a positive id and is
	 * null otherwise. Both setInit and the update branch of saveDday read it.
	 */
	IdeaItem				g_ideainfo;
    PopupWindow 			g_popupMenu;

    LinearLayout   		layoutMain;
	EditText			  	edIdeaContent;
    TextView			  	btnSave,btnCancel;
    
    String					paramTrsType="";
    int						paramIdeaId=0;
    int						paramUpperId=0;
    String					paramIdeaType="";
    int						paramFolderId=0;

    @SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.idea_sub_folder_add);
		
		// 글꼴 적용
		Typeface 	mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");
		ViewGroup 	root = (ViewGroup) findViewById(R.id.my_font);
		setFont(root, mFont);
		
		// Intent Receive Parameter
		Intent	intent = getIntent();
		// paramTrsType and paramIdeaType are later compared with equals, so callers must supply
		// both extras. The int extras fall back to 0.
		paramTrsType 	= intent.getStringExtra("paramTrsType");
		paramIdeaId		= intent.getIntExtra("paramIdeaId", 0);
		paramUpperId	= intent.getIntExtra("paramUpperId", 0);
		paramIdeaType	= intent.getStringExtra("paramIdeaType");
		paramFolderId   = intent.getIntExtra("paramFolderId", 0);

		// 해더 set
        HeadView.setHead(this, getString(R.string.head_tit_idea_subfolder));

        // DB Setting
		g_schDBAdapter = new ScheduleDBAdapter(this);
		g_schDBAdapter.open();
		
		g_ideainfo = null;
		// Both conditions must hold, so "detail" with id 0 leaves g_ideainfo null.
		if (paramTrsType.equals("detail") && paramIdeaId > 0) {
			g_ideainfo = g_schDBAdapter.getIdeaInfo(paramIdeaId);
		}
		
        setInit();
    }
    
    /**
     * Walks the view tree depth first and sets the typeface on every TextView. EditText and Button
     * extend TextView, so the first test already matches them. Other ViewGroups are searched
     * recursively.
     */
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
    	layoutMain = (LinearLayout) findViewById(R.id.layout_main);
        Schedule.setUserBackground(this, layoutMain);
	
		edIdeaContent = (EditText) findViewById(R.id.idea_content);
        btnSave = (TextView) findViewById(R.id.btn_save);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        
    	if (paramTrsType.equals("detail")) {
    		edIdeaContent.setText(g_ideainfo.getIdeaName().trim());
    		// Puts the cursor after the last character of the trimmed name.
    		edIdeaContent.setSelection(edIdeaContent.length());
    	}

        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

	@Override
	public void onClick(View view) {
		if (view == btnSave) {
			// Leaves the screen only when saving succeeded, so an empty name keeps the user here.
			if (saveDday()) {
				moveActivity();
			}
		} else if (view == btnCancel) {
			moveActivity();
		}
	}
	
	/**
	 * "R" returns to the main list. Any other type reopens the sub list for paramUpperId. finish()
	 * removes this screen from the back stack.
	 */
	private void moveActivity() {
		if ( paramIdeaType.equals("R") ) {
			Intent	intent = new Intent(this, IdeaMainListActivity.class);
			startActivity(intent);
			finish();
		} else {
			Intent	intent = new Intent(this, IdeaSubListActivity.class);
			intent.putExtra("paramUpperId", paramUpperId);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Returns false, shows a toast and focuses the field when the trimmed name is empty. Otherwise
	 * it builds an item and writes it, then returns true.
	 */
	private boolean saveDday() {
		String ideaName = edIdeaContent.getText().toString().trim();
		IdeaItem			ideaItem;

		if (ideaName.equals("")) {
			CommUtil.setToastPosition(IdeaSubFolderAddActivity.this, getString(R.string.msg_mandatory_idea));
			edIdeaContent.requestFocus();
			return false;
		}

		if (paramTrsType.equals("insert")) {
			if (paramIdeaType.equals("R")) {
				// The constructor arguments follow the getter order used in the update branch.
				// This root entry gets id 0, an empty upper id, depth 0 and root id 0.
				ideaItem = new IdeaItem(0, 
										ideaName, 
										0, 
										0, 
										0L, 
										"", 
										0, 
										0, 
										paramFolderId, 
										0, 
										0, 
										0, 
										0L);		
				
			} else {
				// A child entry takes its parent from paramUpperId. For paramUpperId 7 it gets
				// upper id "7", depth 1 and root id 7.
				ideaItem = new IdeaItem(0, 
										ideaName, 
										0, 
										0, 
										0L, 
										Integer.toString(paramUpperId), 
										1, 
										paramUpperId, 
										paramFolderId, 
										0, 
										0, 
										0, 
										0L);
			}
		} else {
			// Copies every field of the loaded record except the new name. It passes 0L in the
			// last slot.
			ideaItem = new IdeaItem(g_ideainfo.getIdeaId(), 
									ideaName, 
									g_ideainfo.getIdeaType(), 
									g_ideainfo.getIdeaAlarmYn(), 
									g_ideainfo.getIdeaCreDate(), 
									g_ideainfo.getUpperId(), 
									g_ideainfo.getDepth(), 
									g_ideainfo.getRootId(), 
									g_ideainfo.getFolderId(), 
									g_ideainfo.getDeleted(), 
									g_ideainfo.getPriority(), 
									g_ideainfo.getIdeaStatus(), 
									0L);	
		}
		
		if (paramTrsType.equals("insert")) {
			g_schDBAdapter.insertIdea(ideaItem);
		} else {
			g_schDBAdapter.updateIdea(ideaItem);
		}

		return true;
	}

	/**
	 * Back behaves the same as Cancel.
	 */
	@Override
	public void onBackPressed() {
		moveActivity();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Runs MenuPopup.moveDiary only when request code 800 returns RESULT_OK.
			case 800 :
				MenuPopup.moveDiary(this);
				break;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (g_schDBAdapter != null) {
			g_schDBAdapter.close();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
