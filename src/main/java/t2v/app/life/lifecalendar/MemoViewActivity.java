/*
 * Shows one memo's text in a full-screen, transparent, untitled window and closes when the text is
 * tapped. onCreate reads the memo id from the "paramMemoId" extra, loads the memo through
 * ScheduleDBAdapter and fills the content view; the adapter stays open until onDestroy closes it.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import t2v.app.life.lifecalendar.com.MemoItem;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;

public class MemoViewActivity extends Activity implements View.OnClickListener {
	TextView txContent;
	
	ScheduleDBAdapter g_schDBAdapter;
	MemoItem g_memoinfo;
	String paramTrsType = "";
	int	paramMemoId = 0;  

	 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags and the no-title feature come before setContentView, since Android requires
		// window features to be requested before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(  
                android.graphics.Color.TRANSPARENT)); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.screen_view_dialog);
		
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");
		ViewGroup root = (ViewGroup) findViewById(R.id.my_font);
		setFont(root, mFont);
 
		
		// Defaults to 0 when the extra is missing; only a positive id is looked up, otherwise
		// g_memoinfo stays null.
		this.paramMemoId = getIntent().getIntExtra("paramMemoId", 0);
		
		g_schDBAdapter = new ScheduleDBAdapter(this);
		g_schDBAdapter.open();
		
		// 메모 조회
		g_memoinfo = null;
		if( paramMemoId > 0 ) g_memoinfo = g_schDBAdapter.getMemoInfo(paramMemoId); 

		txContent = (TextView)findViewById(R.id.content);
		txContent.setText(g_memoinfo.getMemoContent());
		txContent.setOnClickListener(this);
	}

	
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
	
	
	
	@Override
	public void onClick(View v) {
		// A tap on the memo text finishes without setting a result, so MemoListActivity receives
		// RESULT_CANCELED for REQ_MEMO_VIEW and ignores it.
		if( v == txContent ) {
			finish();
		}
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}	 

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if( g_schDBAdapter != null ) g_schDBAdapter.close();
	}	

	
}
