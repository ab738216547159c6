/*
 * Edits an existing d-day or creates a new one, depending on the paramTrsType extra ("detail" or
 * "insert"), then returns to the d-day list. onCreate reads the extras and opens the database
 * adapter; for "detail" it loads the record and seeds g_dday and g_ddayAlert, and setInit then
 * fills the views from those fields. The date picker and the alert chooser update g_dday and
 * g_ddayAlert together with their text views. saveDday validates the views, writes a DdayItem and
 * broadcasts a widget refresh. Save, cancel and back all restart DdayListActivity with
 * paramCallPage set and finish this screen.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;

import t2v.app.life.lifecalendar.com.DdayItem;
import t2v.app.life.lifecalendar.com.HeadView;
import t2v.app.life.lifecalendar.com.MenuPopup;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class DdayItemEditActivity extends Activity implements View.OnClickListener {

	/**
	 * Broadcast action sent after each successful save so that widgets reload their data.
	 */
	public static String FORCE_WIDGET_UPDATE = "t2v.app.life.plangood.widget.FORCE_WIDGET_UPDATE";
	static final String DATE_SEPARATOR = ".";
	static final int REQ_ALERT_CODE = 1;
	

	LinearLayout layoutViewDday, layoutViewAlert, layoutMain;
	TextView txTitViewDday, txTitViewAlert, txViewDday, txViewAlert, btnSave, btnCancel;
	EditText edDdayName;
	PopupWindow g_popupMenu;
	DdayItem g_ddayinfo;
	Cursor g_ddayinfo_cursor;
	ScheduleDBAdapter g_schDBAdapter;
	
	

	String paramTrsType = "";
	int paramDdayId = 0;
	/**
	 * Year digits followed by month and day; saveDday slices it at offsets 4, 6 and 8, so it needs
	 * at least eight characters.
	 */
	String g_dday = "";
	/**
	 * Index into g_alertItems, from 0 to 4.
	 */
	int g_ddayAlert = 0;
	/**
	 * Five alert labels filled from string resources in setInit; a stored alert value selects its
	 * label by index.
	 */
	String[] g_alertItems = {"","","","",""};

	
	/**
	 * Taken when the activity is created, so the date picker always opens on this date, not on the
	 * saved d-day.
	 */
	Calendar calendar = Calendar.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dday_item_edit);
		
    	Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");
    	ViewGroup root = (ViewGroup)findViewById(R.id.my_font);
    	setFont(root, mFont);
    	
		Intent intent = getIntent();
		paramDdayId = intent.getIntExtra("paramDdayId", 0);
		paramTrsType = intent.getStringExtra("paramTrsType");

		HeadView.setHead(this, getString(R.string.lbl_dday_edit_title));

    	g_schDBAdapter = new ScheduleDBAdapter(this);
    	g_schDBAdapter.open();

    	g_ddayinfo = null;
		// A record is loaded only for a positive id in "detail" mode; with the default id of 0,
		// g_ddayinfo stays null.
		if (paramTrsType.equals("detail") && paramDdayId > 0) {
	    	g_ddayinfo = g_schDBAdapter.getDdayInfo(paramDdayId);
	        // Joins the stored year, month and day strings with no separator or padding, which is
	        // the form later parsed by stringToUnixStartTime.
	        g_dday = g_ddayinfo.getDdayYear() + "" + g_ddayinfo.getDdayMonth() + "" + g_ddayinfo.getDdayDay();
	        g_ddayAlert = g_ddayinfo.getDdayAlert();

		}

        setInit();

	}

    public void setFont(ViewGroup group, Typeface font) {
        int count = group.getChildCount();
        View v;
        for(int i = 0; i < count; i++) {
            v = group.getChildAt(i);
            if(v instanceof TextView || v instanceof EditText || v instanceof Button) {
                ((TextView)v).setTypeface(font);
            } else if(v instanceof ViewGroup)
                setFont((ViewGroup)v, font);
        }
    }
    
    private void setInit() {
    	layoutMain = (LinearLayout)findViewById(R.id.layout_main);

    	g_alertItems[0] = getString(R.string.lbl_dday_alert_0);
    	g_alertItems[1] = getString(R.string.lbl_dday_alert_1);
    	g_alertItems[2] = getString(R.string.lbl_dday_alert_2);
    	g_alertItems[3] = getString(R.string.lbl_dday_alert_3);
    	g_alertItems[4] = getString(R.string.lbl_dday_alert_4);

    	layoutViewDday = (LinearLayout)findViewById(R.id.layout_view_dday);
    	layoutViewAlert = (LinearLayout)findViewById(R.id.layout_view_alert);

    	edDdayName = (EditText)findViewById(R.id.dday_name);
    	txViewDday = (TextView)findViewById(R.id.view_dday);
    	txViewAlert = (TextView)findViewById(R.id.view_alert);
    	txTitViewDday = (TextView)findViewById(R.id.tit_view_dday);
    	txTitViewAlert = (TextView)findViewById(R.id.tit_view_alert);
    	btnSave = (TextView)findViewById(R.id.btn_save);
    	btnCancel = (TextView)findViewById(R.id.btn_cancel);

    	txTitViewDday.setPaintFlags(txTitViewDday.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    	txTitViewAlert.setPaintFlags(txTitViewAlert.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    	btnCancel.setPaintFlags(btnCancel.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    	
    	// Fills the views from the loaded record, which relies on onCreate having loaded
    	// g_ddayinfo for "detail".
    	if (paramTrsType.equals("detail")) {
    		edDdayName.setText(g_ddayinfo.getDdayName().trim());
    		edDdayName.setSelection(edDdayName.length());
        	txViewDday.setText(CommUtil.timeToString(CommUtil.stringToUnixStartTime(g_dday), "E, yyyy-MM-dd") + " ");
        	// The stored alert value is used directly as an index into the five labels, so it must
        	// lie in the range 0 to 4.
        	txViewAlert.setText(g_alertItems[g_ddayinfo.getDdayAlert()] + " ");
    	}

    	layoutViewDday.setOnClickListener(this);
    	layoutViewAlert.setOnClickListener(this);
    	txViewDday.setOnClickListener(this);
    	txViewAlert.setOnClickListener(this);
    	btnSave.setOnClickListener(this);
    	btnCancel.setOnClickListener(this);

    	

    }
    
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based, hence the +1. %02d pads the month and day, so month index
			// 0 and day 5 become "01" and "05", giving the eight-character yyyyMMdd form that
			// saveDday slices.
			g_dday = String.format("%02d", year) + String.format("%02d", monthOfYear + 1) + String.format("%02d", dayOfMonth);
			txViewDday.setText(CommUtil.timeToString(CommUtil.stringToUnixStartTime(g_dday), "E, yyyy-MM-dd") + " ");
		}
		
    };

	@Override
	public void onClick(View view) {
		if (view == txViewDday || view == layoutViewDday ) {

			new DatePickerDialog(DdayItemEditActivity.this
					, dateSetListener
					, calendar.get(Calendar.YEAR)
					, calendar.get(Calendar.MONTH)
					, calendar.get(Calendar.DATE)
					).show();
			
		} else if (view == txViewAlert || view == layoutViewAlert) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			// Passing -1 preselects nothing; the tapped position is stored as the alert value, its
			// label is shown, and the dialog closes after that one tap.
			alert.setTitle(getString(R.string.alt_tit_set_alert)).setSingleChoiceItems(g_alertItems, -1, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	g_ddayAlert = which;
		        	txViewAlert.setText(g_alertItems[which] + " ");
		        	dialog.dismiss();
	            }
			}).show();
		} else if(view == btnSave) {
			// Leaves the screen only when saveDday returns true; after a validation failure the
			// user stays here with a toast.
			if (saveDday()) {
				Intent intent = new Intent(this, DdayListActivity.class);
				intent.putExtra("paramCallPage", "DDAY");
				startActivity(intent);
				finish();
			}
		} else if(view == btnCancel) {
			// paramCallPage "DDAY" makes DdayListActivity skip its password check when it opens.
			Intent intent = new Intent(this, DdayListActivity.class);
			intent.putExtra("paramCallPage", "DDAY");
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Returns true only after a record is written. The first empty field, checked in the order
	 * name, date, alert, shows its own toast and nothing is saved.
	 */
	private boolean saveDday() {

		boolean rtn_value = false;
		int DdayId = 0;
		// Insert passes id 0; any other mode reuses paramDdayId.
		if (paramTrsType.equals("insert")) {
	    	//새로 저장
			DdayId = 0;	    	    	
		} else {
			//기존일정 수정
			DdayId = paramDdayId;
		}
		

		String DdayName = "";
		DdayName = edDdayName.getText().toString().trim();

		if (DdayName.equals("")) {
			CommUtil.setToastPosition(this, getString(R.string.msg_mandatory_title));
			edDdayName.requestFocus();
		} else {
			
			// The date and alert are checked by the text their views show, not by g_dday and
			// g_ddayAlert.
			if(txViewDday.getText().toString().trim().equals("")) {
				CommUtil.setToastPosition(this, getString(R.string.msg_mandatory_dday));
	        } else if(txViewAlert.getText().toString().trim().equals("")) {
	        	CommUtil.setToastPosition(this, getString(R.string.msg_mandatory_dday_time));
	        } else {
	        	// The type is always 0 here, and the date string is split into year, month and day
	        	// at offsets 4 and 6.
	        	DdayItem dinfo = new DdayItem(DdayId, DdayName, 0, g_dday.substring(0,4), g_dday.substring(4,6), g_dday.substring(6,8), g_ddayAlert);
	        	if (paramTrsType.equals("insert")) {
	        		g_schDBAdapter.insertDday(dinfo);
		        }else{
		        	g_schDBAdapter.updateDday(dinfo);
		        }
	        	sendBroadcast(new Intent(FORCE_WIDGET_UPDATE));

	        	rtn_value = true;
	        }
		}
		
		return rtn_value;

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
				// Only an OK result for request 800 acts; every other code or result is ignored.
				case 800:
					MenuPopup.moveDiary(this);
					break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event){
		
		if(keyCode == KeyEvent.KEYCODE_MENU){
			// The menu key opens the shared popup menu anchored to layoutMain, and the key event
			// still goes on to the superclass.
			g_popupMenu = MenuPopup.setMenuPopup(this, g_schDBAdapter, layoutMain);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, DdayListActivity.class);
		intent.putExtra("paramCallPage", "DDAY");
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
		
		// Closes the adapter opened in onCreate.
		if (g_schDBAdapter != null) {
			g_schDBAdapter.close();
		}
	}


}
