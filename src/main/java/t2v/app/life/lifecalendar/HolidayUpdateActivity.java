/*
 * Dialog-styled screen that adds, renames or deletes the holiday for the single date passed as
 * "paramDate". onCreate sets up the window, opens ScheduleDBAdapter and looks up any holiday
 * already stored for that date. setInit shows the Delete button and prefills the name only when a
 * holiday was found. Saving or deleting broadcasts FORCE_WIDGET_UPDATE and returns RESULT_OK with
 * the date to the caller; Back returns the same result without touching the database.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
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

import t2v.app.life.lifecalendar.com.HolidayItem;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class HolidayUpdateActivity extends Activity implements View.OnClickListener{
	
	ScheduleDBAdapter g_schDBAdapter;
	
	TextView txHolTit;
	TextView btnAddHol;
	TextView btnDeleteHol;
	EditText edHolName;	


	String paramDate = "";
	String g_holidayName = "";
	long   g_currentDateTime = 0;
	
	int    g_holId   = 0;
	HolidayItem g_holidayinfo;
	
	static final String DATE_SEPARATOR = ".";
	
	/**
	 * Intent action broadcast after every add, rename or delete so receivers can refresh.
	 */
	public static String FORCE_WIDGET_UPDATE = "t2v.app.life.plangood.widget.FORCE_WIDGET_UPDATE"; 
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		// requestWindowFeature has to run before setContentView, which Android enforces by
		// throwing if the order is reversed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);				
		setContentView(R.layout.holiday_add_dialog);
		
	     Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");
	     ViewGroup root = (ViewGroup) findViewById(R.id.my_font);
	     setFont(root, mFont); 	
		
		paramDate = getIntent().getStringExtra("paramDate");
		
		g_schDBAdapter   = new ScheduleDBAdapter(this);
		g_schDBAdapter.open();
		
		g_holidayinfo = g_schDBAdapter.getHolidayforDate(paramDate);
		
		setInit();
		   
		
	}
	
	 public void setFont(ViewGroup group, Typeface font) {
		   int count = group.getChildCount();
		   View v;
		   for(int i = 0; i < count; i++) {
		    v = group.getChildAt(i);
		    if (v instanceof TextView || v instanceof EditText || v instanceof Button) {
		     ((TextView)v).setTypeface(font);
		    } else if (v instanceof ViewGroup)
		     setFont((ViewGroup)v, font);
		   }
		 }		
	
	private void setInit() {
		txHolTit      = (TextView)findViewById(R.id.hol_tit);
		btnAddHol     = (TextView)findViewById(R.id.btn_hol_ok);
		btnDeleteHol  = (TextView)findViewById(R.id.btn_hol_delete);
		edHolName     = (EditText)findViewById(R.id.hol_name);
		
		if (g_holidayinfo != null) {
		  btnDeleteHol.setVisibility(View.VISIBLE);
		  edHolName.setText(g_holidayinfo.getHolName());		
		} else {
			btnDeleteHol.setVisibility(View.GONE);
		}
		
		setTitleValue();
		
		btnAddHol.setOnClickListener(this);
		btnDeleteHol.setOnClickListener(this);
	}
	
	private void setTitleValue() {

		// An 8-character yyyyMMdd value is shown as yyyy.MM.dd after the title label, for example
		// "20250102" becomes "2025.01.02". Any other length is appended unchanged.
		if (paramDate.length() == 8) {
			txHolTit.setText(getString(R.string.lbl_title_holiday) + paramDate.substring(0, 4) + DATE_SEPARATOR
		            + paramDate.substring(4, 6) + DATE_SEPARATOR + paramDate.substring(6, 8));
		} else {
			txHolTit.setText(getString(R.string.lbl_title_holiday) + paramDate);
		}

	}	
	
	public void onClick(View v) {
		
		Intent intent = new Intent();
		
		String holName = edHolName.getText().toString().trim();
		
		// An empty trimmed name blocks Add; Delete needs no name.
		if (v == btnAddHol && holName.equals("")) {
			CommUtil.setToastPosition(this, getString(R.string.msg_holname_mandatory));				
		} else if (v == btnAddHol) {
			
			// With no existing holiday the name is inserted, and a negative id is reported as a
			// duplicate name. The early return keeps the dialog open so the user can change the
			// name. An existing holiday is renamed by its id instead.
			if (g_holidayinfo == null) { 
				long newId = g_schDBAdapter.insertHoliday(paramDate, holName);
				if (newId < 0) {
					CommUtil.setToastPosition(this, getString(R.string.msg_holname_duplicate));	
					return;
				}			
			} else {
				g_schDBAdapter.updateHoliday(g_holidayinfo.getHolId(), holName);
			}
			
			sendBroadcast(new Intent(FORCE_WIDGET_UPDATE));
			
			intent.putExtra("paramDate", paramDate);				
			setResult(RESULT_OK, intent);
			finish();		
		} else if (v == btnDeleteHol) {
			// Deletion is keyed by date, not by the id of the loaded holiday.
			g_schDBAdapter.deleteHoliday(paramDate);
			
			sendBroadcast(new Intent(FORCE_WIDGET_UPDATE));
			
			intent.putExtra("paramDate", paramDate);				
			setResult(RESULT_OK, intent);
			finish();
		}		
	}
	
	/**
	 * Returns RESULT_OK with the date even when nothing changed, so the caller follows the same
	 * path as after a save.
	 */
	public void onBackPressed()  
	{
		Intent intent = new Intent();	
		
		intent.putExtra("paramDate", paramDate);				
		setResult(RESULT_OK, intent);	
		finish();
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}	
	
	/**
	 * Closes the adapter opened in onCreate.
	 */
	public void onDestroy() {
		super.onDestroy();
		
		if (g_schDBAdapter != null) {
			g_schDBAdapter.close();
		}
	}	
}
