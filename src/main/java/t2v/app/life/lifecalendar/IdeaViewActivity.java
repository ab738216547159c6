/*
 * Shows one idea's name in a full-screen, transparent, titleless window and closes when the text
 * is tapped. onCreate reads paramIdeaId, opens ScheduleDBAdapter and loads the record into the
 * single TextView. The adapter is closed in onDestroy.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import t2v.app.life.lifecalendar.com.IdeaItem;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;

public class IdeaViewActivity extends Activity implements View.OnClickListener {
	ScheduleDBAdapter 	g_schDBAdapter;
	IdeaItem				g_ideainfo;

	TextView			  	txIdeaContent;
    
    String					paramTrsType="";
    int						paramIdeaId=0;
    int						paramUpperId=0;
    String					paramIdeaType="";
    int						paramFolderId=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature must come before setContentView, because Android throws if a
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_view_dialog);

		// Intent Receive Parameter
		Intent	intent = getIntent();
		paramIdeaId		= intent.getIntExtra("paramIdeaId", 0);
		
        // DB Setting
		g_schDBAdapter = new ScheduleDBAdapter(this);
		g_schDBAdapter.open();
		
		g_ideainfo = null;
		
		// Only positive ids are looked up. A missing extra defaults to 0 and leaves g_ideainfo
		// null, and then the screen shows no text.
		if (paramIdeaId > 0) {
			g_ideainfo = g_schDBAdapter.getIdeaInfo(paramIdeaId);
		}
		
	    txIdeaContent = (TextView) findViewById(R.id.content);
	    if (g_ideainfo != null) txIdeaContent.setText(g_ideainfo.getIdeaName());
	    txIdeaContent.setOnClickListener(this);
	}
    
	@Override
	public void onClick(View view) {
		if (view == txIdeaContent) {
			// finish() without setResult returns RESULT_CANCELED, so the onActivityResult handlers
			// of the callers take no action.
			finish();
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
