/*
 * Lets the user create or edit one schedule entry, either a free-text note or a timed item with
 * start and end times, a reminder choice and a color, and stores it through ScheduleDBAdapter.
 * onCreate reads the intent extras (insert type, a "date_number" tag and a schedule id), opens the
 * adapter and, when the id is positive, loads that row. setInit then binds the views and fills
 * them, either from the loaded row through setEditInit or with blank defaults. The chosen values
 * live in view tags (start and end time strings, reminder index, "color:index"), and onClick reads
 * them back on save. Saving inserts or updates the row, sets or clears the reminder for NEW
 * entries, broadcasts a widget refresh and leaves through movePage.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import java.sql.Date;
import java.util.Calendar;

import t2v.app.life.lifecalendar.com.AlarmSetting;
import t2v.app.life.lifecalendar.com.HeadView;
import t2v.app.life.lifecalendar.com.MenuPopup;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.com.ScheduleItem;
import t2v.app.life.lifecalendar.com.T2vAdView;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

/**
 * One click listener serves every button on the screen, and onClick tells them apart by comparing
 * view identity.
 */
public class ScheduleItemAddActivity extends Activity implements View.OnClickListener{

	/**
	 * Action broadcast after each save and each delete, so that a receiver registered for it can
	 * redraw the widget.
	 */
	public static String FORCE_WIDGET_UPDATE = "t2v.app.life.plangood.widget.FORCE_WIDGET_UPDATE";
	
	/**
	 * Request code for the color picker, matched again in onActivityResult.
	 */
	static final int REQ_COLOR			= 1;
	/**
	 * Values for g_timeType, which tell the single shared time listener whether the picked time
	 * fills the start field or the end field.
	 */
	static final String TIME_TYPE_START	= "S";
	static final String TIME_TYPE_END	= "E";
	
	LinearLayout layoutMain, btnNoti, btnColorSelect;
	LinearLayout layoutStartTime, layoutEndTime, layoutNote, layoutDate, layoutAlarm, layoutTime;
	TextView txSchDate, txStartTime, txEndTime, txNotiType, txSelectedColor;
	TextView btnCancel, btnDelete, btnSave, lineBtnDelete;
	ImageView btnNote, btnTime;
	EditText edSchName, edSchNote;
	
	/**
	 * paramInsertType "NEW" means a create screen whose date and slot number come from
	 * paramTimeTag; any other value is handled as an opened entry. It is compared with equals, so
	 * the extra must be present.
	 */
	String paramInsertType		= "", paramTimeTag = "", paramColorCode = "";
	int paramSchid				= 0;
	/**
	 * g_schDate is the date part of the tag; it is converted with CommUtil.stringToUnixStartTime
	 * and used as the prefix for start and end times.
	 */
	String g_schDate			= "", g_timeType = TIME_TYPE_START;
	/**
	 * g_schId stays 0 until a stored row is loaded, and a 0 id is passed to the insert.
	 */
	int g_schNum				= 0, g_schId = 0;
	/**
	 * Eleven reminder labels whose array index is the remainType that gets saved; on save, index 0
	 * means no reminder is scheduled.
	 */
	String[] g_reminderItems	= {"", "", "", "", "", "", "", "", "", "", ""};
	ScheduleDBAdapter g_schDBAdapter;
	ScheduleItem g_schinfo;
	
	/**
	 * Captured once at creation, so both time pickers open at that hour and minute, not at a time
	 * picked earlier.
	 */
	Calendar calendar	= Calendar.getInstance();
	PopupWindow g_popupMenu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_item_add);
		
		// 폰트 설정
		Typeface mFont	= Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");
		ViewGroup group	= (ViewGroup)findViewById(R.id.my_font);
		setFont(group, mFont);
		
		LinearLayout layoutT2vAd	= (LinearLayout)findViewById(R.id.layout_t2vad);
		ImageView t2vAdvert			= (ImageView)findViewById(R.id.t2v_ad);
		T2vAdView.setT2VAdvert(layoutT2vAd, t2vAdvert, this);
		
		Intent intent	= getIntent();
		paramInsertType	= intent.getStringExtra("paramInsertType");
		paramTimeTag	= intent.getStringExtra("paramTimeTag");
		// Defaults to 0 when the extra is absent, and a value of 0 loads no row.
		paramSchid		= intent.getIntExtra("paramSchid", paramSchid);
		
		g_schDBAdapter	= new ScheduleDBAdapter(this);
		// Opened here and closed in onDestroy; the load, save and delete paths all use this one
		// adapter.
		g_schDBAdapter.open();
		
		// 스케줄 정보를 얻어온다 (신규일 경우도, ID가 넘어오면 실행이 되어서 세팅된다)
		if(paramSchid > 0){
			g_schinfo	= g_schDBAdapter.getScheduleItemInfo(paramSchid);
		} else { g_schinfo = null; }
		
		// 신규일 경우에 날짜와 스케줄 번호를 태그에서 얻어오기
		if(paramInsertType.equals("NEW")){
			// The tag has the form <date>_<n>. For example, a tag ending in "_3" gives g_schNum 3;
			// a tag without "_" throws on itemValue[1].
			String[] itemValue	= paramTimeTag.split("_");
			g_schDate			= itemValue[0];
			g_schNum			= Integer.parseInt(itemValue[1]);
		}
		
		
		HeadView.setHead(ScheduleItemAddActivity.this, getString(R.string.head_tit_schedule_edit));
		// Must run last, because setInit reads g_schinfo, g_schDate and g_schNum set above.
		setInit();
	}
	
	/**
	 * Walks the view tree recursively. EditText and Button both extend TextView, so the cast is
	 * valid for each match, and nested groups are descended into.
	 */
	public void setFont(ViewGroup group, Typeface font){
	    int count	= group.getChildCount();
	    View v;
	    for(int i=0; i<count; i++){
	        v	= group.getChildAt(i);
	        if (v instanceof TextView || v instanceof EditText || v instanceof Button){
	            ((TextView)v).setTypeface(font);
	        }
	        else if(v instanceof ViewGroup){
	            setFont((ViewGroup)v, font);
	        }
	    }
	}	
	
	/********************************
	 * 일정 추가화면 초기화 
	 *******************************/
	private void setInit() {

		g_timeType			= TIME_TYPE_START;
		layoutMain			= (LinearLayout)findViewById(R.id.layout_main);
		// These labels feed the reminder dialog and let setEditInit show the saved choice by its
		// index.
		g_reminderItems[0]	= getString(R.string.lbl_reminder_alert_0);
		g_reminderItems[1]	= getString(R.string.lbl_reminder_alert_1);
		g_reminderItems[2]	= getString(R.string.lbl_reminder_alert_2);
		g_reminderItems[3]	= getString(R.string.lbl_reminder_alert_3);
		g_reminderItems[4]	= getString(R.string.lbl_reminder_alert_4);
		g_reminderItems[5]	= getString(R.string.lbl_reminder_alert_5);
		g_reminderItems[6]	= getString(R.string.lbl_reminder_alert_6);
		g_reminderItems[7]	= getString(R.string.lbl_reminder_alert_7);
		g_reminderItems[8]	= getString(R.string.lbl_reminder_alert_8);
		g_reminderItems[9]	= getString(R.string.lbl_reminder_alert_9);
		g_reminderItems[10]	= getString(R.string.lbl_reminder_alert_10);
		
		txSchDate	= (TextView)findViewById(R.id.sch_date);
		edSchName	= (EditText)findViewById(R.id.sch_name);
		edSchNote	= (EditText)findViewById(R.id.sch_note);

		btnNote		= (ImageView)findViewById(R.id.btn_note);
		btnTime		= (ImageView)findViewById(R.id.btn_time);
		
		// 일정버튼(데이터입력방법) 부분
		layoutNote		= (LinearLayout)findViewById(R.id.layout_note);
		// 시작-종료시간부분
		layoutDate		= (LinearLayout)findViewById(R.id.layout_date);
		// 알람시간부분
		layoutAlarm		= (LinearLayout)findViewById(R.id.layout_alarm);
		
		// 시작시간부분
		layoutStartTime	= (LinearLayout)findViewById(R.id.layout_start_time);
		txStartTime		= (TextView)findViewById(R.id.sch_start_time);
		// 종료시간부분
		layoutEndTime	= (LinearLayout)findViewById(R.id.layout_end_time);
		txEndTime		= (TextView)findViewById(R.id.sch_end_time);
		
		btnNoti			= (LinearLayout)findViewById(R.id.btn_noti);
		txNotiType		= (TextView)findViewById(R.id.noti_type);
		
		txSelectedColor	= (TextView)findViewById(R.id.selected_color);
		btnColorSelect	= (LinearLayout)findViewById(R.id.btn_color_select);
		
		btnSave			= (TextView)findViewById(R.id.btn_save);
		btnDelete		= (TextView)findViewById(R.id.btn_delete);
		lineBtnDelete	= (TextView)findViewById(R.id.line_btn_delete);
		btnCancel		= (TextView)findViewById(R.id.btn_cancel);
		
		// Makes string appear bold
		btnSave.setPaintFlags(btnSave.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		btnCancel.setPaintFlags(btnCancel.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		btnDelete.setPaintFlags(btnDelete.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		
		
		
		// 일자(날짜) 표시하기 (신규일 경우에만)
		if(paramInsertType.equals("NEW")){
			// The header reads "NO.n / " plus the formatted start of the day; the Korean pattern
			// adds 일 after the day number.
			String schDate	= "";
			if(CommUtil.getLanguageInfo(this).equals("ko")){
				schDate	= "NO."+g_schNum+" / "+CommUtil.timeToString(CommUtil.stringToUnixStartTime(g_schDate), "EEEE, MMMM dd일, yyyy");
			} else {
				schDate	= "NO."+g_schNum+" / "+CommUtil.timeToString(CommUtil.stringToUnixStartTime(g_schDate), "EEEE, MMMM dd, yyyy");
			}
			txSchDate.setText(schDate);
		
		} else { txSchDate.setText(""); }
		
		
		
		/*****************************************************
		 * [수정 / 상세보기]일 경우 아래를 실행한다
		 ****************************************************/
		if(g_schinfo != null ){
			// setEditInit copies the stored row into the fields and also sets g_schId itself.
			setEditInit();
			g_schId	= g_schinfo.getSchId();
		/*****************************************************
		 * [신규 / 작성]일 경우 아래를 실행한다
		 ****************************************************/
		} else {
			g_schId					= 0;
			// An empty tag means no time was picked; the save path checks for "" before
			// converting.
			txStartTime.setTag("");
			txEndTime.setTag("");
			
			// A new entry has nothing to delete, so the delete button and its divider are hidden.
			lineBtnDelete.setVisibility(View.GONE);
			btnDelete.setVisibility(View.GONE);
			
			// 화면을 숨기거나 보여지게 한다
			setViewOfSchType(0);
		}
		
		// In a Korean locale, the two mode buttons get different images.
		if(CommUtil.getLanguageInfo(this).equals("ko")){
			btnTime.setImageResource(R.drawable.lc_007);
			btnNote.setImageResource(R.drawable.lc_008);
		}
		
		// 버튼에 이벤트를 부여한다.
		btnNote.setOnClickListener(this);
		btnTime.setOnClickListener(this);
		// Both the row layout and its text react to taps, so either one opens the time picker.
		layoutStartTime.setOnClickListener(this);
		txStartTime.setOnClickListener(this);
		layoutEndTime.setOnClickListener(this);
		txEndTime.setOnClickListener(this);
		btnNoti.setOnClickListener(this);
		btnColorSelect.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		
	}
	
	/*******************************************
	 * 수정화면[상세화면] 초기화
	 ******************************************/
	private void setEditInit() {
		g_schId	= g_schinfo.getSchId();
		
		edSchName.setText(g_schinfo.getSchName());
		// Puts the cursor after the loaded name.
		edSchName.setSelection(g_schinfo.getSchName().length());
		
		// The stored color name is looked up as a drawable by name. The tag uses the same
		// "name:index" form that the color picker returns and that the save path splits.
		int colorResId	= getResources().getIdentifier(g_schinfo.getSchColor(), "drawable", getPackageName());
		txSelectedColor.setBackgroundResource(colorResId);
		txSelectedColor.setTag(g_schinfo.getSchColor()+":"+g_schinfo.getSchColorIndex());
		// 알람 시간 셋팅
		if(g_schinfo.getRemainType() > 0){
			// Only a positive reminder type sets the tag and label, so 0 leaves the defaults from
			// the layout.
			txNotiType.setTag(g_schinfo.getRemainType());
			txNotiType.setText(g_reminderItems[g_schinfo.getRemainType()]+" ");
		}
		
		// 일상기록[NOTE]일 경우 시간결정[VIEW]를 숨기고 반대로 한다
		if(g_schinfo.getSchType() == 0){
			setViewOfSchType(0);
			edSchNote.setText(g_schinfo.getSchNoteLabel());
			
		} else {
			
			setViewOfSchType(1);

			// A stored time of 0 counts as unset and leaves that field as it is.
			if(g_schinfo.getSchStartTime() != 0){
				// Shown as a lower-case 12-hour time with am/pm, while the tag keeps a 24-hour
				// "HH:mm:ss" string, which is the form the save path parses.
				txStartTime.setText(CommUtil.timeToStringEn(g_schinfo.getSchStartTime(), "a hh:mm").toLowerCase());
				txStartTime.setTag(CommUtil.timeToString(g_schinfo.getSchStartTime(), "HH:mm:ss"));
			}
			
			if(g_schinfo.getSchEndTime() != 0){
				txEndTime.setText(CommUtil.timeToStringEn(g_schinfo.getSchEndTime(), "a hh:mm").toLowerCase());
				txEndTime.setTag(CommUtil.timeToString(g_schinfo.getSchEndTime(), "HH:mm:ss"));
			}
		}
	}
	
	
	/**
	 * Mode 0 shows the note editor and mode 1 shows the time and alarm rows. The tags on btnNote
	 * and btnTime record the mode: a btnNote tag of 1 means note mode, which is what the save path
	 * reads. Switching to mode 1 empties the note text. Each button's parent row is shown or
	 * hidden together with the button.
	 */
	private void setViewOfSchType(int schType) {
		
		if(schType == 0){
			btnNote.setVisibility(View.VISIBLE);				btnNote.setTag(1);
			btnTime.setVisibility(View.GONE);					btnTime.setTag(0);
			
			edSchNote.setVisibility(View.VISIBLE);
			layoutNote.setVisibility(View.VISIBLE);
			layoutDate.setVisibility(View.GONE);
			layoutAlarm.setVisibility(View.GONE);
			
			btnNoti.setVisibility(View.GONE);
			txNotiType.setVisibility(View.GONE);
		} else {
			btnNote.setVisibility(View.GONE);					btnNote.setTag(0);
			btnTime.setVisibility(View.VISIBLE);				btnTime.setTag(1);
			
			edSchNote.setVisibility(View.GONE);
			edSchNote.setText("");
			layoutNote.setVisibility(View.GONE);
			layoutDate.setVisibility(View.VISIBLE);
			layoutAlarm.setVisibility(View.VISIBLE);
			
			btnNoti.setVisibility(View.VISIBLE);
			txNotiType.setVisibility(View.VISIBLE);
		}
		((View) btnNote.getParent()).setVisibility(btnNote.getVisibility());
		((View) btnTime.getParent()).setVisibility(btnTime.getVisibility());
		
		
	}

	@Override
	public void onClick(View view) {
		
		// Each mode button is visible only in its own mode, so tapping it flips to the other mode:
		// btnNote goes to timed mode and btnTime goes back to note mode.
		if(view == btnNote) {
			
			setViewOfSchType(1);

		} else if(view == btnTime) {
			
			setViewOfSchType(0);
			
		} else if(view == layoutStartTime || view == txStartTime ) {
			
			// Set before the dialog opens, so that timeSetListenr knows which field to fill.
			g_timeType	= TIME_TYPE_START;
			new TimePickerDialog(this, timeSetListenr
					, calendar.get(Calendar.HOUR_OF_DAY)
					, calendar.get(Calendar.MINUTE), false
			).show();
			
		} else if(view == layoutEndTime || view == txEndTime ) {
			
			g_timeType	= TIME_TYPE_END;
			new TimePickerDialog(this, timeSetListenr
					, calendar.get(Calendar.HOUR_OF_DAY)
					, calendar.get(Calendar.MINUTE), false
			).show();
			
		} else if(view == btnNoti) {
			
			AlertDialog.Builder alert	= new AlertDialog.Builder(this);
			alert.setTitle(getString(R.string.alt_tit_reminder))
					.setSingleChoiceItems(g_reminderItems, -1, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							txNotiType.setTag(which);
							txNotiType.setText(g_reminderItems[which]+" ");
							
							dialog.dismiss();
						}
					})
					.show();
			
		} else if(view == btnColorSelect) {
			
			Intent intent	= new Intent(ScheduleItemAddActivity.this,ColorSelectPopupActivity.class);
			// The result comes back in onActivityResult under REQ_COLOR.
			startActivityForResult(intent, REQ_COLOR);
			
		} else if(view == btnSave) {
			
			long schStartTime	= 0L, schEndTime = 0L;
			/*******************************************
			* 일정이름을 체크한다.
			*******************************************/
			if(edSchName.getText().toString().trim().equals("")){
				// A blank or whitespace-only name stops the save before anything is written.
				CommUtil.setToastPosition(this, getString(R.string.msg_schedulename_mandatory));
				edSchName.requestFocus();
				return;
			}
			
			int schType, remainType, schColorIndex;
			long schDate	= 0;
			int schNum, schUseIndex;
			String startTime, endTime;
			
			// The mode is read back from btnNote's tag, which setViewOfSchType keeps current.
			if(Integer.parseInt(btnNote.getTag().toString()) == 1){
				// 일상기록[NOTE] = 0
				schType	= 0;
			} else {
				// 시간결정[VIEW] = 1
				schType	= 1;
			}
			/*******************************************
			 * 조회/작성 반드시 체크
			 *******************************************/
			
			// 작성화면에서 날짜 지정됨
			if(paramInsertType.equals("NEW")){
				// A NEW entry stores the start of its day and the slot number from the tag with
				// schUseIndex 0. Any other entry stores date 0, number 0 and schUseIndex 1.
				schDate		= CommUtil.stringToUnixStartTime(g_schDate);
				schNum		= g_schNum;
				schUseIndex	= 0;
			} else {
				// 조회화면은 여기서 숫자를 지정한다
				schDate		= 0L;
				schNum		= 0;
				schUseIndex	= 1;
			}
			
			// Each tag holds a 24-hour "HH:mm:ss" string or "" if no time was picked.
			startTime	= txStartTime.getTag().toString().trim();
			endTime		= txEndTime.getTag().toString().trim();
			
			/*******************************************
			* 유형별 시간 설정 
			*******************************************/
			if(Integer.parseInt(btnNote.getTag().toString()) == 1){
				// 일상기록[NOTE] = 0
				schStartTime	= 0L;
				schEndTime		= 0L;
			} else if(paramInsertType.equals("NEW")) {
				schStartTime	= 0;
				schEndTime		= 0;
				// For a NEW timed entry, each picked time is joined to the day. For example,
				// g_schDate plus " 14:05:00" becomes one instant, and an unpicked time stays 0.
				if(!startTime.equals(""))
					schStartTime	= CommUtil.stringToUnixTime(g_schDate+" "+startTime);
				if(!endTime.equals(""))
					schEndTime		= CommUtil.stringToUnixTime(g_schDate+" "+endTime);
			} else {
				schStartTime	= 0;
				schEndTime		= 0;
				// Entries that are not NEW use the fixed prefix "00000000 " in place of a day
				// before the time is converted.
				if(!startTime.equals(""))
					schStartTime	= CommUtil.stringToUnixTime("00000000 "+txStartTime.getTag().toString());
				if(!endTime.equals(""))
					schEndTime		= CommUtil.stringToUnixTime("00000000 "+txEndTime.getTag().toString());
			}
			
			// The reminder index is parsed from the tag set by the dialog or by setEditInit.
			remainType	= Integer.parseInt(txNotiType.getTag().toString());
			
			String schColor;
			// With no color tag, the entry falls back to drawable lc_923 and index 5; otherwise
			// the "name:index" tag is split at the colon.
			if(txSelectedColor.getTag().toString().trim().equals("")){
				schColor		= "lc_923";
				schColorIndex	= 5;
			} else {
				String[] colorValue	= txSelectedColor.getTag().toString().trim().split(":");
				schColor		= colorValue[0];
				schColorIndex	= Integer.parseInt(colorValue[1]);
			}
			
			// The constructor is positional, and the argument order follows the trailing field
			// comments.
			ScheduleItem saveItem	= new ScheduleItem(g_schId			// schId;
					, schDate			// schDate;
					, schNum			// schNum;
					, edSchName.getText().toString()	// schName;
					, edSchNote.getText().toString()	// schNote;
					, schType			// schType;
					, schStartTime		// schStartTime;
					, schEndTime		// schEndTime;
					, remainType		// remainType;
					, schUseIndex		// schUseIndex;
					, schColor			// schColor;
					, schColorIndex		// schColorIndex;
			);
			
			// Alarm Manager에 넘겨줄 값을 저장하기 위해
			int rowId				= 0;
			String trsType	= "";
			// A loaded row is updated and keeps g_schId as its key. A new row takes the id
			// returned by the insert, and that id is then the key for its alarm and notification.
			if(g_schinfo != null){
				g_schDBAdapter.updateSchedule(saveItem);
				rowId	= g_schId;
				trsType	= "detail";
			} else {
				trsType	= "insert";
				rowId	= (int)g_schDBAdapter.insertSchedule(saveItem);
			}
			
			// 알람 설정하기
			if(paramInsertType.equals("NEW")){
			
				// A note, a timed item with remainType 0, or one whose start has passed, has no
				// reminder: clear what was set
				if(schType == 0 || remainType == 0 || schStartTime <= System.currentTimeMillis()){
					
					// 기존 일정이라면, 알람을 초기화 해준다
					if(trsType.equals("detail")){
						
						// An existing row saved without a reminder ahead drops any notification already
						// set for it, and the ringing reminder a template or a restart set.
						AlarmSetting.clearNotification(this, AlarmSetting.getSchNotiPId(rowId));
						AlarmSetting.clearSchAlarm(this, AlarmSetting.getSchPId(rowId), true);
					}
					
				// 시간결정이면서 지정한 시간에 값을 세팅한다
				} else if(schType == 1 && remainType > 0 
						&& schStartTime > (new Date(System.currentTimeMillis())).getTime() ){
					
					// The alarm fires the reminder's lead time before the start. For example,
					// start S and lead L from Schedule.getAlaramTime give alarmTime S − L.
					long remainTime	= Schedule.getAlaramTime(remainType);
					long alarmTime	= schStartTime - remainTime;
					
					// 알람셋팅
					AlarmSetting.setNotification(this, rowId, alarmTime);
				}
			}
			
			// 위젯 업데이트하기 [강제로 업데이트 하게 Broadcast를 때린다]
			Intent intentW = new Intent(FORCE_WIDGET_UPDATE);
			// Widgets are told to refresh after the write, and then the screen exits.
			sendBroadcast(intentW);
			movePage();
			
		} else if(view == btnCancel) {
			
			// Cancel drops any edits and leaves the same way the back key does.
			movePage();
			
		} else if(view == btnDelete) {

            //alarm 취소하기
            AlarmSetting.clearSchAlarm(this, AlarmSetting.getSchPId(g_schinfo.getSchId()), true);
            // The alarm and the notification keyed by the row id are cleared before the row is
            // removed. The delete button is visible only when a row was loaded.
            AlarmSetting.clearNotification(this, AlarmSetting.getSchNotiPId(g_schinfo.getSchId()));

			g_schDBAdapter.deleteSchedle(g_schinfo.getSchId());

            // 위젯 업데이트하기 [강제로 업데이트 하게 Broadcast를 때린다]
            Intent intentW = new Intent(FORCE_WIDGET_UPDATE);
            sendBroadcast(intentW);
            movePage();
			
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			/****** 스케줄 색깔 선택하기 ******/
			case REQ_COLOR:
				
				// The extra is expected as "name:index", and an empty value keeps the current
				// color.
				paramColorCode	= data.getStringExtra("paramColorCode");
				if( !paramColorCode.trim().equals("") ){
					String[] colorValue	= paramColorCode.split(":");
					
					int resId	= getResources().getIdentifier(colorValue[0], "drawable", getPackageName());
					txSelectedColor.setBackgroundResource(resId);
					txSelectedColor.setTag(paramColorCode);
				}
				break;
			// 일정관리에서 다른메뉴로 이동할 경우
			case 800:
            	
            	// A RESULT_OK under request code 800 moves to the diary through MenuPopup.
            	MenuPopup.moveDiary(this);
                break;
			}
		}
	}
	
	
	
	// 시간설정 Listener
	TimePickerDialog.OnTimeSetListener timeSetListenr	= new TimePickerDialog.OnTimeSetListener() {
		  public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			  String ampm	= "am";
			  // Hours 12 to 23 are labelled pm.
			  if(hourOfDay >= 12) { ampm	= "pm"; }
			  
			  // The display uses Schedule.getHH for the 12-hour hour, while the tag stays 24-hour.
			  // For example, 14 and 5 give the tag "14:05:00".
			  String dateStr	= ampm+" "+String.format("%02d", Schedule.getHH(hourOfDay))+":"+String.format("%02d", minute);
			  String timeStr	= String.format("%02d", hourOfDay)+":"+String.format("%02d", minute)+":00";
			  if(g_timeType.equals(TIME_TYPE_START)){
				  txStartTime.setTag(timeStr);
				  txStartTime.setText(dateStr);
				  
			  } else {
				  txEndTime.setTag(timeStr);
				  txEndTime.setText(dateStr);
			  }
		  }		
	};
	
	
	/**
	 * A NEW entry opens the main activity on the timetable for its date and finishes. Any other
	 * entry returns RESULT_OK to its caller and finishes.
	 */
	private void movePage() {
		
		// 조회에서는 종료하고, 작성에서는 넘어간다
		if(paramInsertType.equals("NEW")){
			Intent intent	= new Intent(ScheduleItemAddActivity.this, ScheduleMainActivity.class);
			intent.putExtra("paramCallPage", "TIMETABLE");
			intent.putExtra("paramDate", g_schDate);
			startActivity(intent);
			
			finish();
		
		} else {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back behaves like cancel, and it also reports RESULT_OK to a caller when the entry is
		// not NEW.
		movePage();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter is assigned partway through onCreate, so it is checked before closing.
		if(g_schDBAdapter != null)
			g_schDBAdapter.close();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
	}
	
}
