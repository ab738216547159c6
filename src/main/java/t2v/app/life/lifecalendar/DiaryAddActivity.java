/*
 * Edits one diary entry: a new entry for a given date when the transfer type is "insert",
 * otherwise an existing entry loaded by id. Mood, weather and up to five event flags come back
 * from a popup activity. Up to three photos arrive through a photo popup (gallery or delete) or
 * through a camera flow that onRestart reads back from a temporary photo table. Each photo slot is
 * tracked twice, by its name in g_photoName and by its ImageView tag, where 1 counts as occupied.
 * Saving builds a DiaryItem, inserts or updates it, clears the temp rows and moves to the diary
 * main or list screen. initialPhotoTemp removes leftover temp photo files and rows when the screen
 * starts and when it is destroyed.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import net.daum.adam.publisher.AdView;

import t2v.app.life.lifecalendar.com.AddAdvert;
import t2v.app.life.lifecalendar.com.DiaryItem;
import t2v.app.life.lifecalendar.com.DiaryPhotoItem;
import t2v.app.life.lifecalendar.com.HeadView;
import t2v.app.life.lifecalendar.com.MenuPopup;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.protocol.FileDbAccess;
import t2v.util.CommUtil;

public class DiaryAddActivity extends Activity implements View.OnClickListener {	

	/**
	 * Prefix of the three photo view id names. Appending 1, 2 or 3 gives the name that
	 * getIdentifier resolves to a view id.
	 */
	final static String RES_PHOTO 		= "diary_photo";
		
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them.
	 */
	final static int REQ_POPUP			= 1;
	final static int REQ_POPUP_PHOTO	= 2;
	
	final static String DATE_SEPARATOR = "-";

	ScheduleDBAdapter g_schDBAdapter;
	
	Cursor g_diaryinfo_cursor;
	Cursor g_photo_cursor;
	
	DiaryItem g_diaryinfo;
	ArrayList<DiaryPhotoItem> g_photo_arr;
	
	/**
	 * File name for each photo slot: index 0 to 2 matches diary_photo1 to diary_photo3, and an
	 * empty string means no photo.
	 */
	String g_photoName[] = {"","",""};
	String paramTrsType = "";
	String paramDiaryType = "";
	int paramDiaryId = 0;
	long paramDiaryDate = 0;
	String paramMovePage = "";
	int paramPhotoCnt = 0;
	String paramNullPhotoNum = "";
	String paramRtnType = "";			// Popup 처리후 돌아오는 타입
	int paramDelImageNo = 0;			// Image 삭제 처리 번호
	
	private AdView adView = null;
	private com.google.android.gms.ads.AdView adMobView = null;

	TextView txDiaryDate;
	
	TextView btnCancel;
	TextView btnSave;
	ImageView btnEmoticon;	
	EditText edSubject;			
	EditText edContents;	
	
	ImageView imgPhoto1;
	ImageView imgPhoto2;
	ImageView imgPhoto3;
	
	LinearLayout layoutMain;
	LinearLayout layoutImg;
	ScrollView svView;
	PopupWindow g_popupMenu;	
	LayoutInflater g_inflater;	
	Bitmap g_selPhoto;
	/**
	 * Emoticon state sent to and returned from the popup. g_event joins 1-based event numbers with
	 * colons, for example "1:3".
	 */
	int g_feel = 0;
	int g_wea = 0;
	String g_event = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_add);
		
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");
		ViewGroup group = (ViewGroup)findViewById(R.id.my_font);
		setFont(group, mFont);
		
		// Cleared at start so that onRestart does not act on a camera marker left over from an
		// earlier screen.
		Schedule.DIARY_PHOTO_ADD_TYPE = "";
		
		// 날짜정보 화면에 넘어온 정보 처리
		Intent i = getIntent();
	
		paramTrsType = i.getStringExtra("paramTrsType");
		paramDiaryType = i.getStringExtra("paramDiaryType");
		paramDiaryId = i.getIntExtra("paramDiaryId", 0);
		paramDiaryDate = i.getLongExtra("paramDiaryDate", 0);
		paramMovePage = i.getStringExtra("paramMovePage");
		
		HeadView.setHead(this, getString(R.string.head_tit_diary_edit));	
		
		// Database 접속 open
		g_schDBAdapter = new ScheduleDBAdapter(this);
		g_schDBAdapter.open();
		// Every type except "insert" loads the entry with a positive id, as editInit, used for
		// those types, reads it.
		if(!paramTrsType.equals("insert")){
			if(paramDiaryId > 0){
				g_diaryinfo = g_schDBAdapter.getDiaryInfo(paramDiaryId);
			}
		}
		
		// For non-insert types setInit calls editInit, which reads g_diaryinfo, so the entry must
		// be loaded before this call.
		setInit();
		
		// 광고 처리
        adView = (AdView) findViewById(R.id.adview);
		adMobView = (com.google.android.gms.ads.AdView) findViewById(R.id.ADMobAD);
        AddAdvert.setAdvert(this, adView, adMobView);
	}
	
	/**
	 * Recursively applies the font to every TextView under group, since EditText and Button are
	 * TextView subclasses, and descends into nested ViewGroups.
	 */
	public void setFont(ViewGroup group, Typeface font) {
		int count = group.getChildCount();
		View v;
		for (int i = 0; i < count; i++) {
			v = group.getChildAt(i);
			if (v instanceof TextView || v instanceof EditText || v instanceof Button) {
				((TextView) v).setTypeface(font);
			} else if (v instanceof ViewGroup) {
				setFont((ViewGroup) v, font);
			}
		}
	}
				
	private void setInit(){
		
		// 속성값 셋팅
		g_inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		svView = (ScrollView)findViewById(R.id.sv_main);
		layoutMain = (LinearLayout)findViewById(R.id.layout_main);
		txDiaryDate = (TextView)findViewById(R.id.diary_date);		
		btnEmoticon = (ImageView)findViewById(R.id.btn_emoticon);
		edSubject = (EditText)findViewById(R.id.diary_subject);
		edContents = (EditText)findViewById(R.id.diary_contents);
		// When the contents field gains focus, a task posted with a 100 ms delay scrolls the
		// ScrollView down by 2000 pixels, but only if the text runs past seven lines.
		edContents.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				if (hasFocus) { 
					svView.postDelayed(new Runnable() {
					 @Override
					 public void run() {
						
						EditText content = (EditText)v;
						if(content.getLineCount() > 7){
							int scrollY = 2000;
							svView.smoothScrollBy(0, scrollY);
						}
					 }
					}, 100L);
				}
	        } });
		btnSave = (TextView)findViewById(R.id.btn_save);
		btnCancel = (TextView)findViewById(R.id.btn_cancel);
		
		imgPhoto1 = (ImageView)findViewById(R.id.diary_photo1);
		imgPhoto2 = (ImageView)findViewById(R.id.diary_photo2);
		imgPhoto3 = (ImageView)findViewById(R.id.diary_photo3);
		
		btnSave.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnEmoticon.setOnClickListener(this);
		imgPhoto1.setOnClickListener(this);
		imgPhoto2.setOnClickListener(this);
		imgPhoto3.setOnClickListener(this);
		
		// Leftover temp photos are cleared before the add or edit setup runs, so the temp table
		// holds only rows added during this session.
		initialPhotoTemp();
		
		if(paramTrsType.equals("insert")){
			
			addInit();
			
		}else{
			
			editInit();
				
		}
	}
	
	private void addInit(){
	
		if(CommUtil.getLanguageInfo(this).equals("ko")){
			txDiaryDate.setText(CommUtil.timeToString(paramDiaryDate, "yyyy년 MMMM dd일 EEEE"));
		}
		else{
			txDiaryDate.setText(CommUtil.timeToString(paramDiaryDate, "EEEE,MMMM,dd, yyyy"));
		}
	}

	private void editInit(){
		
		if(CommUtil.getLanguageInfo(this).equals("ko")){
			txDiaryDate.setText(CommUtil.timeToString(g_diaryinfo.getDiaryDate(), "yyyy년 MMMM dd일 EEEE"));
		}
		else{
			txDiaryDate.setText(CommUtil.timeToString(g_diaryinfo.getDiaryDate(), "EEEE,MMMM,dd, yyyy"));
		} 
		edSubject.setText(g_diaryinfo.getDiarySubject());
		edSubject.setSelection(edSubject.length());
		edContents.setText(g_diaryinfo.getDiaryContents());
		
		//Emoticon 정보
		g_feel = g_diaryinfo.getDiaryFeel();
		g_wea = g_diaryinfo.getDiaryWeather();
		
		// Builds g_event from the five flags. Each flag equal to 1 adds its 1-based position, with
		// ':' before every number after the first. Flags 1,0,1,0,1 give "1:3:5", and all zeros
		// give "".
		boolean isFirst = true;
		int event[] = {
				g_diaryinfo.getDiaryEvent1(),
				g_diaryinfo.getDiaryEvent2(),
				g_diaryinfo.getDiaryEvent3(),
				g_diaryinfo.getDiaryEvent4(),
				g_diaryinfo.getDiaryEvent5(),				
		};
		g_event = "";
		
		for(int i=0;i<event.length;i++){
			
			int num = i+1;
			if(isFirst == false && event[i] == 1){
				
				g_event += ":";
				
			}
			
			if(event[i] == 1){
				g_event += num;
				isFirst = false;
			}
		}
		
		//Photo1 Display
		if(!g_diaryinfo.getDiaryPhotoName1().trim().equals("")){	
			Schedule.setPhotoImage(this, imgPhoto1, g_diaryinfo.getDiaryPhotoName1().trim(), 1);
			g_photoName[0] = g_diaryinfo.getDiaryPhotoName1().trim();
		}
		
		//Photo2 Display
		if(!g_diaryinfo.getDiaryPhotoName2().trim().equals("")){	
			Schedule.setPhotoImage(this, imgPhoto2, g_diaryinfo.getDiaryPhotoName2().trim(), 1);
			g_photoName[1] = g_diaryinfo.getDiaryPhotoName2().trim();
		}
		
		//Photo3 Display
		if(!g_diaryinfo.getDiaryPhotoName3().trim().equals("")){	
			Schedule.setPhotoImage(this, imgPhoto3, g_diaryinfo.getDiaryPhotoName3().trim(), 1);
			g_photoName[2] = g_diaryinfo.getDiaryPhotoName3().trim();
		}		
	}
	
	//Button Click Process
	@Override
	public void onClick(View view) {

		if (view == btnEmoticon) {	
	
			Intent i = new Intent(this, DiaryPopupActivity.class);
			i.putExtra("paramPopupType", "EMOTICON");
			i.putExtra("paramTrsType", paramTrsType);
			i.putExtra("paramFeel", g_feel);
			i.putExtra("paramWeather", g_wea);
			i.putExtra("paramEvent", g_event);
			startActivityForResult(i, REQ_POPUP);
			
		} else if (view == btnSave) {	
			 
			// A failed save only shows a toast; the temp rows are still cleared and the screen
			// moves on.
			if(!saveDiary()){
				CommUtil.setToastPosition(this, this.getString(R.string.msg_save_fail));
			}
			
			// Clearing the temp rows before movePage finishes the activity means the onDestroy
			// cleanup finds no rows and leaves the saved photo files in place. After cancel or
			// back, the rows remain and their files are removed.
			g_schDBAdapter.initialDiaryPhotoTemp();
			movePage();			
			
		} else if (view == btnCancel) {	
			
			// Cancel always returns to today's diary main screen and ignores paramMovePage.
			Intent i = new Intent(this, DiaryMainActivity.class);
			i.putExtra("paramDiaryType", "today");
			i.putExtra("paramDiaryId", 0);
			startActivity(i);
			finish();
		} else if (view == imgPhoto1 || view == imgPhoto2 || view == imgPhoto3 ) {	
			
			// Counts occupied slots by tag and collects each empty slot number followed by ':'.
			// With only slot 2 filled, paramPhotoCnt is 1 and paramNullPhotoNum is "1:3:".
			Schedule.DIARY_PHOTO_ADD_TYPE = "";
			paramPhotoCnt = 0;
			paramNullPhotoNum = "";
			for(int i=1;i<4;i++){
								
				int resId = getResources().getIdentifier(RES_PHOTO+i, "id", this.getPackageName());	
				ImageView photoImg = (ImageView)findViewById(resId);				
								
				if(Integer.parseInt(photoImg.getTag().toString()) == 1){
					paramPhotoCnt++;
				}else{
					paramNullPhotoNum += i + ":";
				}
			}

			Intent i = new Intent(this, DiaryPopupActivity.class);
			
			ImageView delImage = (ImageView)view;
			// A filled slot opens the popup in delete mode. An empty slot opens it without a
			// transfer type. Either way the popup gets the slot's stored name and its 0-based
			// index.
			if(Integer.parseInt(delImage.getTag().toString()) == 1){
				i.putExtra("paramTrsType", "delete");
			}
			i.putExtra("paramPopupType", "PHOTO");
			i.putExtra("paramPhotoCnt", paramPhotoCnt);
			i.putExtra("paramNullPhotoNum", paramNullPhotoNum);
		
			if(view == imgPhoto1)		i.putExtra("paramDelImageName", g_photoName[0]);
			else if(view == imgPhoto2)	i.putExtra("paramDelImageName", g_photoName[1]);
			else if(view == imgPhoto3)	i.putExtra("paramDelImageName", g_photoName[2]);
			
			if(view == imgPhoto1)		i.putExtra("paramDelImageNo", 0);
			else if(view == imgPhoto2)	i.putExtra("paramDelImageNo", 1);
			else if(view == imgPhoto3)	i.putExtra("paramDelImageNo", 2);
			
			startActivityForResult(i, REQ_POPUP_PHOTO);
		}
	}
	
	// Popup 결과 처리 (Emoticon, Gallery, Delete, Home)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		// Any result other than RESULT_OK is ignored, leaving all state unchanged.
		if(resultCode == RESULT_OK) {
				
			switch(requestCode) {
			
				case REQ_POPUP:
					
					g_feel = data.getIntExtra("paramFeel", 0);
					g_wea = data.getIntExtra("paramWea", 0);
					g_event = data.getStringExtra("paramEvent");					
										
					break;
					
				case REQ_POPUP_PHOTO:
					
					paramRtnType = data.getStringExtra("paramRtnType");
					
					if(paramRtnType != null){						
						if(paramRtnType.equals("PHOTO_GALLERY")){
							
							// The popup reports a 1-based slot number, defaulting to 1. It selects
							// the view id and, minus one, the g_photoName index.
							int imgNo = data.getIntExtra("paramImageNo", 1);						
							
							Uri selImg = data.getData();
							
							try {
								
								Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), selImg);
								
								// The copy is saved as "pg_" plus the current millis plus ".jpg".
								// It is also recorded in the temp table with type "G", so the
								// cleanup can delete it if the entry is never saved.
								String tmpName = "pg_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
								String imgName = Schedule.getPhotoSavePath() + tmpName;
								FileDbAccess.SaveBitmapToFile(bm, imgName);
								
								g_schDBAdapter.insertTempPhto(tmpName, "G", imgNo);

								int resId = getResources().getIdentifier(RES_PHOTO+imgNo, "id", this.getPackageName());
								ImageView photoImg = (ImageView)findViewById(resId);
								
								Schedule.setPhotoImage(this, photoImg, tmpName, 1);
								g_photoName[imgNo-1] = tmpName;
							} catch (Exception e) {
								// Any failure while reading, writing or showing the image is only
								// logged, and the slot's name is not updated.
								Log.d("msg", "[Diary Add]Gallery Photo get error ==>" + e.getMessage());
							}							
						} else if(paramRtnType.equals("delete")){
							
							// The returned index is 0-based, so 1 is added to build the view id.
							// Resetting the tag to 0 makes the save and the next slot count treat
							// the slot as empty.
							paramDelImageNo = data.getIntExtra("paramDelImageNo", 0);							
							
							int num = paramDelImageNo+1;							
							int resId = getResources().getIdentifier(RES_PHOTO+num, "id", this.getPackageName());	
							ImageView delImage = (ImageView)findViewById(resId);
							delImage.setTag(0);
							delImage.setImageBitmap(null);
							g_photoName[paramDelImageNo] = "";						
						}
					}	
					
					break;	
				
				case 800:		
					MenuPopup.moveDiary(this);
					
					break;	
			}
			
		}
	}

	// 카메라 사진 Get처리
	@Override
	public void onRestart(){
		super.onRestart();		
		
		// In the camera flow, temp rows of type "C" are shown in the slot given by their photo
		// number, 1 to 3; any other number is skipped.
		if(Schedule.DIARY_PHOTO_ADD_TYPE.equals("PHOTO_CAMERA")){
			
			g_photo_arr = getPhotoList("C");
			
			if(g_photo_arr != null){
				for(int i=0;i<g_photo_arr.size();i++){
					
					int imgNum = g_photo_arr.get(i).getPhotoNum();
					
					if(imgNum == 1){
						Schedule.setPhotoImage(this, imgPhoto1, g_photo_arr.get(i).getPhotoName(), 1);
						g_photoName[0] = g_photo_arr.get(i).getPhotoName();
					}else if(imgNum == 2){
						Schedule.setPhotoImage(this, imgPhoto2, g_photo_arr.get(i).getPhotoName(), 1);
						g_photoName[1] = g_photo_arr.get(i).getPhotoName();
					}else if(imgNum == 3){
						Schedule.setPhotoImage(this, imgPhoto3, g_photo_arr.get(i).getPhotoName(), 1);
						g_photoName[2] = g_photo_arr.get(i).getPhotoName();
					}
				}
			}				
		}
		// Reset after every restart so that later restarts do not apply the same camera rows
		// again.
		Schedule.DIARY_PHOTO_ADD_TYPE = "";		
	}
	
	// Diary 데이타 저장 처리
	private boolean saveDiary(){
		
		ArrayList<String> tmpNames = new ArrayList<String>();
		String[] savePhotoName = {"","",""};
		
		try{
			
			// An insert uses id 0 and the date from the intent; an edit keeps the loaded entry's
			// id and date.
			int sId = 0;
			long date = 0;
			
			if(paramTrsType.equals("insert")){				
				sId = 0;
				date = paramDiaryDate;
				
			}else{

				sId = g_diaryinfo.getDiaryId();
				date = g_diaryinfo.getDiaryDate();
			}
			
			// Occupied slots are compacted to the front. With photos only in slots 1 and 3,
			// tmpNames is [name1, name3] and the saved names become name1, name3, "".
			for(int i=0;i<g_photoName.length;i++){
				
				int resId = getResources().getIdentifier(RES_PHOTO+(i+1), "id", this.getPackageName());	
				ImageView photo = (ImageView)findViewById(resId);			
				
				if(Integer.parseInt(photo.getTag().toString()) == 1){
					tmpNames.add(g_photoName[i]);
				}
			}

			for(int i=0;i<tmpNames.size();i++){
				savePhotoName[i] = tmpNames.get(i);
			}
			
			// Event 일정 설정
			int eventCalc[] = new int[5];			
			// Turns g_event back into flags: "2:5" sets eventCalc[1] and eventCalc[4] to 1. A
			// number outside 1 to 5, or a non-number, throws, and the catch below makes the save
			// return false.
			if(!g_event.trim().equals("")){
				
				String[] arr = g_event.split(":");				
				for(int i=0;i<arr.length;i++){					
					eventCalc[Integer.parseInt(arr[i])-1] = 1;
				}		
			}
			
			DiaryItem diary = new DiaryItem(
					sId,
					edSubject.getText().toString().trim(),
					1,
					date,
					g_feel,
					g_wea,
					eventCalc[0],
					eventCalc[1],
					eventCalc[2],
					eventCalc[3],
					eventCalc[4],
					edContents.getText().toString().trim(),
					savePhotoName[0],
					savePhotoName[1],
					savePhotoName[2]			
					);
			
			// 저장 처리
			if(paramTrsType.equals("insert")){
				
				g_schDBAdapter.insertDiary(diary);
				
			}else{
				
				g_schDBAdapter.updateDiary(diary);
			}
			
			return true;
		
		}catch (Exception e) {
            Log.d("msg", "Diary Save Error ==>" + e.getMessage());
        }
		return false;
	}	
	
	// TEMP Photo 리스트 관리
	public ArrayList<DiaryPhotoItem> getPhotoList(String phtoType){
		 
		// Returns null rather than an empty list when no rows match, so callers test for null.
		ArrayList<DiaryPhotoItem> _items = new ArrayList<DiaryPhotoItem>();
        
		g_photo_cursor = g_schDBAdapter.getDiaryPhotoTemp(phtoType);
        
		if(g_photo_cursor!=null && g_photo_cursor.getCount() > 0){   
        	
        	if(g_photo_cursor.moveToFirst()){
    			do { 		
    				DiaryPhotoItem newItem = new DiaryPhotoItem(
    						g_photo_cursor.getInt(g_schDBAdapter.getIdxTmpPhotoId()),
    						g_photo_cursor.getString(g_schDBAdapter.getIdxTmpPhotoName()),
    						g_photo_cursor.getInt(g_schDBAdapter.getIdxTmpPhotoNum()));
    				_items.add(newItem);
    			}while(g_photo_cursor.moveToNext());
    		}
        }else{        	
        	_items = null;
        }
		g_photo_cursor.close();
		
		return _items;
	}
	
	// 화면 Move 처리
	public void movePage(){
		
		// A null or empty paramMovePage and "DM" both open the diary main screen with the type and
		// date. Any other value opens the list for that day, formatted yyyyMMdd.
		if(paramMovePage == null || paramMovePage.equals("")){
			
			Intent i = new Intent(this, DiaryMainActivity.class);
			i.putExtra("paramDiaryType", paramDiaryType);
			i.putExtra("paramDiaryDate", paramDiaryDate);
			i.putExtra("paramDiaryId", 0);
			startActivity(i);
			
		}else{
			
			if(paramMovePage.equals("DM")){
				Intent i = new Intent(this, DiaryMainActivity.class);
				i.putExtra("paramDiaryType", paramDiaryType);
				i.putExtra("paramDiaryDate", paramDiaryDate);
				i.putExtra("paramDiaryId", 0);
				startActivity(i);
				
			}else{
				Intent i = new Intent(this, DiaryListActivity.class);
				i.putExtra("paramDate", CommUtil.timeToString(paramDiaryDate, "yyyyMMdd"));				
				startActivity(i);
			}
		}
		finish();
	}
	
	@Override
	public void onBackPressed(){
		// Back skips super and navigates as after a save, but without saving. Any temp rows are
		// left for onDestroy to clean up.
		movePage();
	}
	
	// 사진 데이타 초기화
	private void initialPhotoTemp(){
		
		// When getPhotoList returns null, no files are removed and the table is not cleared.
		g_photo_arr = getPhotoList("");
			
		if(g_photo_arr != null){
			
			for(int i=0;i<g_photo_arr.size();i++){
				
				Schedule.removePhotoData(g_photo_arr.get(i).getPhotoName());
			}			
			
			g_schDBAdapter.initialDiaryPhotoTemp();
		}		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	
		// Runs before the adapter is closed, because the cleanup reads and clears temp rows
		// through it.
		initialPhotoTemp();
		
		// Database 접속 close
        if(g_schDBAdapter!=null) g_schDBAdapter.close();
	}	
}
