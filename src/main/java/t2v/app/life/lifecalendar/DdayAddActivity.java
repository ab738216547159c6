/*
 * Form for creating or editing one D-day entry: a name, a date chosen with a DatePickerDialog and
 * one of five alert options. The intent extras set the mode. With paramTrsType "detail" and a
 * positive paramDdayId, the stored entry is loaded into g_ddayinfo, g_dday and g_ddayAlert before
 * setInit fills the fields; "insert" starts with empty fields. Saving validates the fields,
 * inserts or updates through ScheduleDBAdapter, broadcasts FORCE_WIDGET_UPDATE and opens
 * DdayListActivity. Cancel and back open the same list without saving.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;

import net.daum.adam.publisher.AdView;

import t2v.app.life.lifecalendar.com.AddAdvert;
import t2v.app.life.lifecalendar.com.DdayItem;
import t2v.app.life.lifecalendar.com.HeadView;
import t2v.app.life.lifecalendar.com.MenuPopup;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class DdayAddActivity extends Activity implements View.OnClickListener {
	
	static final String DATE_SEPARATOR = ".";
	static final int REQ_ALERT_CODE = 1;
	
	// System Parameters: trsType, ddayId
	String paramTrsType = "";
	/**
	 * Stays 0 when the extra is absent, and 0 means no stored entry is loaded.
	 */
	int paramDdayId = 0;
	
	ScheduleDBAdapter g_schDBAdapter;
	PopupWindow 	  g_popupMenu;
	
	// Layout
	LinearLayout layoutMain;
	LinearLayout layoutViewDday;
	LinearLayout layoutViewAlert;
	
	// Button
	EditText edDdayName;
	TextView txViewDday;
	TextView txViewAlert;
	TextView txDdayDay;
	TextView txTitViewAlert;
	
	TextView btnSave;
	TextView btnCancel;
	TextView btnAdd;
	
	Cursor 		g_ddayinfo_cursor;
	DdayItem 	g_ddayinfo;
	/**
	 * Date as yyyyMMdd digits; saveDday slices it at 4, 6 and 8, so it needs at least eight
	 * characters when saving.
	 */
	String 		g_dday = "";
	/**
	 * Index into g_alertItems, from 0 to 4.
	 */
	int    		g_ddayAlert = 0;
	/**
	 * Filled with localized labels in setInit; both the dialog's choice and the stored alert value
	 * index into it.
	 */
	String[]	g_alertItems = {"","","","",""};
	
	/**
	 * Only seeds the picker's start date and is never moved to the chosen date, so the picker
	 * always opens on the day this activity was created.
	 */
	Calendar calendar = Calendar.getInstance ( );
	
	// ad 
	private AdView adView = null;
	private com.google.android.gms.ads.AdView adMobView = null;
	
	/**
	 * Action of the broadcast sent after every successful save.
	 */
	public static String FORCE_WIDGET_UPDATE = "t2v.app.life.plangood.widget.FORCE_WIDGET_UPDATE";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dday_add);
		
		// Inititalize Theme
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf"); // font check
		ViewGroup root = (ViewGroup) findViewById(R.id.my_font); // layout home id
		setFont(root, mFont);
		
		Intent intent = getIntent();
		paramDdayId = intent.getIntExtra("paramDdayId", 0);
		// paramTrsType is compared with equals later in onCreate, setInit and saveDday, so callers
		// must always supply this extra.
		paramTrsType = intent.getStringExtra("paramTrsType");
		
		HeadView.setHead(this, getString(R.string.head_tit_dday_edit));
		
		g_schDBAdapter = new ScheduleDBAdapter(this);
		g_schDBAdapter.open();
		
		g_ddayinfo = null;
		
		// Builds g_dday by concatenating the stored year, month and day values in that order.
		if(paramTrsType.equals("detail") && paramDdayId > 0){
			g_ddayinfo = g_schDBAdapter.getDdayInfo(paramDdayId);
			
			g_dday = new StringBuilder()
					.append(g_ddayinfo.getDdayYear()).append(g_ddayinfo.getDdayMonth())
			    	.append(g_ddayinfo.getDdayDay()).toString();
		   
			g_ddayAlert = g_ddayinfo.getDdayAlert();
				    
		}
		
		setInit();
		
		// [START] admob
		adView = (AdView)findViewById(R.id.adview);
		adMobView = (com.google.android.gms.ads.AdView) findViewById(R.id.ADMobAD);
		AddAdvert.setAdvert(this, adView, adMobView);
		// [END] admob
	}
	
	/**
    * 전체폰트적용
    * @param group
    * @param font
    */
   public void setFont(ViewGroup group, Typeface font) {
	       int count = group.getChildCount();
	       View v;
	       for(int i = 0; i < count; i++) {
	           v = group.getChildAt(i);
	           if (v instanceof TextView || v instanceof EditText || v instanceof Button) {
	               ((TextView)v).setTypeface(font);
	           }
	           else if(v instanceof ViewGroup)
	               setFont((ViewGroup)v, font);
	       }
  }
   

	private void setInit() {
		
		layoutMain = (LinearLayout) findViewById(R.id.layout_main);
		
		g_alertItems[0] = getString(R.string.lbl_dday_alert_0);
		g_alertItems[1] = getString(R.string.lbl_dday_alert_1);
		g_alertItems[2] = getString(R.string.lbl_dday_alert_2);
		g_alertItems[3] = getString(R.string.lbl_dday_alert_3);
		g_alertItems[4] = getString(R.string.lbl_dday_alert_4);
		
		layoutViewDday = (LinearLayout) findViewById(R.id.layout_view_dday);
		layoutViewAlert = (LinearLayout) findViewById(R.id.layout_view_alert);
		
		edDdayName = (EditText) findViewById(R.id.dday_name);
		txViewDday = (TextView) findViewById(R.id.view_dday);
		txViewAlert = (TextView) findViewById(R.id.view_alert);
		
		btnSave = (TextView) findViewById(R.id.btn_save);
		btnCancel = (TextView) findViewById(R.id.btn_cancel);
		
		btnCancel.setPaintFlags(btnCancel.getPaintFlags() |  Paint.FAKE_BOLD_TEXT_FLAG);
		btnSave.setPaintFlags(btnSave.getPaintFlags() |  Paint.FAKE_BOLD_TEXT_FLAG);
		
		// Relies on g_ddayinfo having been loaded in onCreate, which happens only when paramDdayId
		// is positive.
		if(paramTrsType.equals("detail")){
			
			edDdayName.setText(g_ddayinfo.getDdayName().trim());
			edDdayName.setSelection(edDdayName.length());
			txViewDday.setText(CommUtil.timeToString(CommUtil.stringToUnixStartTime(g_dday), "E, yyyy-MM-dd") + " ");			
			txViewAlert.setText(g_alertItems[g_ddayinfo.getDdayAlert()] + " ");
					
		} 
		
		layoutViewDday.setOnClickListener(this);
		layoutViewAlert.setOnClickListener(this);
		
		txViewDday.setOnClickListener(this);
		txViewAlert.setOnClickListener(this);
				
		btnSave.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
	}
	
	public void onClick(View view) {
		
		if(view == txViewDday || view == layoutViewDday){
			
			new DatePickerDialog(this, dateSetListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH)).show();
			
		}  else if(view == txViewAlert || view == layoutViewAlert){
			
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			// Starts with no item checked (-1). The tapped index becomes g_ddayAlert and its label
			// is shown, then the dialog closes.
			alert.setTitle(getString(R.string.alt_tit_set_alert)).setSingleChoiceItems(g_alertItems, -1, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	g_ddayAlert = which;
	            	txViewAlert.setText(g_alertItems[which] + " ");	            	
	            	dialog.dismiss();
	            }
	        }).show();
			
		} else if(view == btnSave){
			
			// Leaves the screen only when validation passed; otherwise the form stays open with
			// the toast shown.
			if(saveDday() == true){
				
				Intent intent = new Intent(this, DdayListActivity.class);
				intent.putExtra("paramCallPage", "DDAY");
				startActivity(intent);
				
				finish();
			}
			
		} else if(view == btnCancel){
			
			Intent intent = new Intent(this, DdayListActivity.class);
			intent.putExtra("paramCallPage", "DDAY");
			startActivity(intent);
			
			finish();
		}
	}
	
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
	    public void onDateSet(DatePicker view, int year, int monthOfYear,
	                          int dayOfMonth) {
	    	// Zero-pads each part and turns the picker's 0-based month into a 1-based one. For
	    	// example, monthOfYear 0 becomes "01" and dayOfMonth 5 becomes "05".
	    	g_dday = new StringBuilder()
    		.append(String.format("%02d", year))
    		.append(String.format("%02d", monthOfYear + 1))
    		.append(String.format("%02d", dayOfMonth)).toString();
	    	
	    	txViewDday.setText(CommUtil.timeToString(CommUtil.stringToUnixStartTime(g_dday), "E, yyyy-MM-dd") + " ");	    	
	    }
	};
	
	/**
	 * Checks the name, then the date label, then the alert label. The first empty one shows a
	 * toast and returns false, and an empty name also refocuses the name field. Otherwise it
	 * builds a DdayItem from the trimmed name, the three slices of g_dday and g_ddayAlert, saves
	 * it and returns true.
	 */
	private boolean saveDday(){
		
		boolean bIsSaved = false;
		
		int ddayId = 0;
		
		// Mode "insert" always saves with id 0, and any other mode updates the entry with
		// paramDdayId.
		if(paramTrsType.equals("insert")){
			ddayId = 0;
		} else {
			ddayId = paramDdayId;
		}
		
		String ddayName = edDdayName.getText().toString().trim();
		
		if(ddayName.equals("")){
			CommUtil.setToastPosition(this, getString(R.string.msg_mandatory_title));
			edDdayName.requestFocus();
		} else if(txViewDday.getText().toString().trim().equals("")){
			CommUtil.setToastPosition(this, getString(R.string.msg_mandatory_dday));
		} else if(txViewAlert.getText().toString().trim().equals("")){
			CommUtil.setToastPosition(this, getString(R.string.msg_mandatory_dday_time));
		} else { 
			
			 DdayItem curSchedule = new DdayItem(ddayId, ddayName,  
					   0, g_dday.substring(0, 4), 
					   g_dday.substring(4, 6), g_dday.substring(6, 8), g_ddayAlert);
			
			if(paramTrsType.equals("insert")){
				 g_schDBAdapter.insertDday(curSchedule);
				 
			} else {
				 g_schDBAdapter.updateDday(curSchedule);
			} 
			
			// broadcast 발송
            Intent intent = new Intent(FORCE_WIDGET_UPDATE);
            // Lets receivers of FORCE_WIDGET_UPDATE refresh after an insert or an update.
            this.sendBroadcast(intent);

			
			bIsSaved = true;
		}
		
		return bIsSaved;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 800 with RESULT_OK is handled, and it forwards to MenuPopup.moveDiary.
		if(resultCode == Activity.RESULT_OK) {
			switch( requestCode ){
			
				case 800:
					MenuPopup.moveDiary(DdayAddActivity.this);
					break;
			}
		}
	}

	@Override
    public void onBackPressed() {
		// Back acts like cancel: it opens DdayListActivity with paramCallPage "DDAY" and finishes
		// without saving.
		Intent intent = new Intent(this, DdayListActivity.class);
		intent.putExtra("paramCallPage", "DDAY");
		startActivity(intent);
		
		finish();
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        
        if(g_schDBAdapter != null) g_schDBAdapter.close();
    }
	
	 public void onConfigurationChanged(Configuration newConfig) {
	     super.onConfigurationChanged(newConfig);
	 }
}
