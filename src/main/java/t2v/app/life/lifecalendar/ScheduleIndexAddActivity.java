/*
 * Shows the saved index schedules as a grid of two cells per row, with a plus cell at the end. A
 * tapped index schedule is copied into a new schedule on the date and slot given by the
 * paramTimeTag extra. onCreate splits that tag, opens ScheduleDBAdapter and builds the grid
 * through getIndexScheduleList and makeIdexItem. Any change, whether a delete here or an add or
 * edit in ScheduleItemAddActivity, clears layoutIndexMain and rebuilds the grid the same way. A
 * tap inserts the copy with its times moved onto the chosen date, may set an alarm, broadcasts a
 * widget refresh and returns the date to the caller.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import t2v.app.life.lifecalendar.com.AlarmSetting;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.com.ScheduleItem;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class ScheduleIndexAddActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Broadcast action sent after a schedule is created, so that listening widgets can refresh.
	 */
	public static String FORCE_WIDGET_UPDATE = "t2v.app.life.plangood.widget.FORCE_WIDGET_UPDATE";
	
	/**
	 * Shared by the add and the edit launches; a RESULT_OK for it rebuilds the grid.
	 */
	static final int REQ_NEW_INDEX = 1;
	static final int COLUMN_COUNT = 2;
	ScheduleDBAdapter g_schDBAdapter;
	LayoutInflater g_inflater;
	ArrayList<ScheduleItem> g_indexsch_arr;
	LinearLayout layoutMain;
	LinearLayout layoutIndexMain;
	LinearLayout layoutIndexItem;
	LinearLayout layoutIndexAdd;
	
	ImageView btnAdd;
	ImageView btnIndex;
	/**
	 * The date part of paramTimeTag; new schedules are saved on this day and it is returned as
	 * paramDate.
	 */
	String g_schDate = "";
	/**
	 * Slot number after the underscore, stored on each new schedule.
	 */
	int g_schNum = 0;
	/**
	 * Cells in the last grid row once the items are placed; 0 means that row is full or there are
	 * no items, so the plus cell needs a new row.
	 */
	int g_addItemPos = 0;
	
    String paramTimeTag = ""; //yyyyMMdd_n
    	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.schedule_index_dialog);
        
		// Font setting
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");

		ViewGroup root = (ViewGroup) findViewById(R.id.my_font);
		// Applies the bundled font to every text view under the my_font root.
		setFont(root, mFont);
        
        Intent intent = getIntent();
        paramTimeTag = intent.getStringExtra("paramTimeTag");

        // The tag must hold an underscore followed by an integer, or the indexing or parseInt here
        // throws.
        String[] itemValue = paramTimeTag.split("_");
		g_schDate = itemValue[0];
		g_schNum = Integer.parseInt(itemValue[1]);
        
        //Database process.
        g_schDBAdapter = new ScheduleDBAdapter(this);
        g_schDBAdapter.open();
        
        //Get schedule_arr list
        g_indexsch_arr = getIndexScheduleList();
        
        setInit();
    }
	
	// Font setting
    public void setFont(ViewGroup group, Typeface font) {
        // Walks the children recursively. EditText and Button are TextView subclasses, so the cast
        // holds, and any other view group is searched in turn.
        int count = group.getChildCount();
        View v;
        for (int i = 0; i < count; i++) {
            v = group.getChildAt(i);
            if(v instanceof TextView || v instanceof EditText
                    || v instanceof Button) {
                ((TextView) v).setTypeface(font);
            }else if(v instanceof ViewGroup)
                setFont((ViewGroup) v, font);
        }
    }  
   
	private void setInit(){
		g_inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutMain = (LinearLayout)findViewById(R.id.layout_main);
		layoutIndexMain = (LinearLayout)findViewById(R.id.layout_index_main);
		layoutIndexItem = (LinearLayout)findViewById(R.id.layout_index_item);
		layoutIndexAdd = (LinearLayout)findViewById(R.id.layout_index_add);
		
		makeIdexItem();
	}
	
	@Override
	public void onClick(View view) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled sub-screen leaves the grid unchanged.
		if(resultCode == RESULT_OK){
			switch(requestCode)
			{
				case REQ_NEW_INDEX:
					// Old rows are removed first because makeIdexItem only appends.
					layoutIndexMain.removeAllViews();
					g_indexsch_arr = getIndexScheduleList();
					makeIdexItem();
					break;
			}
		}
	}
	
	private void makeIdexItem(){
		LinearLayout addNewlayout = null;
		if (g_indexsch_arr != null) {
			// Add List View
			int count = 0;
			
			for (int i = 0; i < g_indexsch_arr.size(); i++) {
				count = count + 1;
	
				// Make new line
				if (count > COLUMN_COUNT || i == 0) {
					count = 1;
					addNewlayout = new LinearLayout(this);
					layoutIndexMain.addView(addNewlayout);
				}
	
				LinearLayout addItemlayout = (LinearLayout) g_inflater.inflate(R.layout.schedule_index_create, null);
				
				LinearLayout itemlayout = (LinearLayout)addItemlayout.findViewById(R.id.layout_index_item);
	
				TextView txItemLabel = (TextView)addItemlayout.findViewById(R.id.index_item_label);
				TextView txItem = (TextView)addItemlayout.findViewById(R.id.index_item);
				
				// The schedule id is kept as the tag, and the click handlers parse it back from
				// its string form.
				txItem.setTag(g_indexsch_arr.get(i).getSchId());
				itemlayout.setTag(g_indexsch_arr.get(i).getSchId());
				
				txItem.setPaintFlags(txItem.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				
				//Set backgroung color
		    	int clorResid = getResources().getIdentifier(g_indexsch_arr.get(i).getSchColor(), "drawable",  getPackageName());		    	
		    	itemlayout.setBackgroundResource(clorResid);		
		    	
				txItem.setText(g_indexsch_arr.get(i).getSchName());
				
				// Type 0 items show their note label; every other type shows its time range.
				if (g_indexsch_arr.get(i).getSchType() == 0){
					txItemLabel.setText(g_indexsch_arr.get(i).getSchNoteLabel());
				}else{
				   String startTime = "";
			  	   String endTime = "";
			  	   
				   if(g_indexsch_arr.get(i).getSchStartTime() != 0){
					  // The capital M is stripped and the rest lowercased, so a marker of PM
					  // before 03:30 shows as p03:30.
					  startTime = CommUtil.timeToStringEn(g_indexsch_arr.get(i).getSchStartTime(),"ahh:mm").replace("M","" ).toLowerCase();
				   }				    
   				      if(g_indexsch_arr.get(i).getSchEndTime() != 0){
					    endTime = "~" + CommUtil.timeToStringEn(g_indexsch_arr.get(i).getSchEndTime(),"ahh:mm").replace("M","" ).toLowerCase();
				   }
				   
				  // A zero start or end time leaves its part empty, so an item with only an end
				  // time shows just ~ and that time.
				  String timeStr = startTime + endTime;				   
				  txItemLabel.setText(timeStr);
				 }

				txItemLabel.setPaintFlags(txItemLabel.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				
				//Long Click event: Delete or edit item
				itemlayout.setOnLongClickListener(new View.OnLongClickListener() {
				     public boolean onLongClick(View v) {
				        final int schId = Integer.parseInt(v.getTag().toString());
				        
				        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				        View layout = inflater.inflate(R.layout.screen_update_dialog, (ViewGroup) findViewById(R.id.update_layout));
						
						AlertDialog.Builder aDialog = new AlertDialog.Builder(ScheduleIndexAddActivity.this);
						aDialog.setView(layout);						
						final AlertDialog ad = aDialog.create();
						ad.show();
						
						ImageView btnDelete = (ImageView)layout.findViewById(R.id.btn_delete);
		                ImageView btnEdit = (ImageView)layout.findViewById(R.id.btn_edit);
		                
		                btnDelete.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ad.dismiss();
								
								// Deletes the long-pressed index schedule, then rebuilds the grid
								// from the database.
								g_schDBAdapter.deleteSchedle(schId);		
								
								layoutIndexMain.removeAllViews();
								g_indexsch_arr = getIndexScheduleList();
								makeIdexItem();
							}
						});
		                
		                btnEdit.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ad.dismiss();
								
								Intent intent = new Intent(ScheduleIndexAddActivity.this, ScheduleItemAddActivity.class);
								intent.putExtra("paramInsertType", "INDEX");
								intent.putExtra("paramSchid", schId);
								
								startActivityForResult(intent, REQ_NEW_INDEX);	
							}
						});
						
						// Returning true consumes the long press, so the normal click does not
						// also copy the item.
						return true;
				    }
				});
				
				//Click event: Move to main screen
				itemlayout.setOnClickListener(new View.OnClickListener() {
				     @Override
				     public void onClick(View v) {
				    	//여기서 해당 아이디로 부터 자료를 생성한다.  	    	
			    		ScheduleItem indexInfo = g_schDBAdapter.getScheduleItemInfo(Integer.parseInt(v.getTag().toString()));
			    				    		
			    		//System Save time process.
						long schStartTime = 0;
						long schEndTime = 0;
						
						long schDate = CommUtil.stringToUnixStartTime(g_schDate);
			    		
			    		if(indexInfo.getSchType() == 1){
			    			if(indexInfo.getSchStartTime() != 0){
			    				// Keeps only the clock time of the index schedule and attaches it
			    				// to g_schDate, so the copy runs at the same time on the chosen
			    				// day.
			    				schStartTime = CommUtil.stringToUnixTime(g_schDate + " " + CommUtil.timeToString(indexInfo.getSchStartTime(),"HH:mm:ss"), "yyyyMMdd HH:mm:ss");
			    			}
			    			
			    			if(indexInfo.getSchEndTime() != 0){
			    				schEndTime = CommUtil.stringToUnixTime(g_schDate + " " + CommUtil.timeToString(indexInfo.getSchEndTime(),"HH:mm:ss"), "yyyyMMdd HH:mm:ss");
			    			}
			    		}
			    			    		
			    		//Save and move to main Screen   		
			    		ScheduleItem saveItem = new ScheduleItem(0, schDate, g_schNum, indexInfo.getSchName(), indexInfo.getSchNoteLabel() , indexInfo.getSchType(), schStartTime, schEndTime, indexInfo.getRemainType(), 0, indexInfo.getSchColor(), indexInfo.getSchColorIndex());
				    	int rowId = (int) g_schDBAdapter.insertSchedule(saveItem);	
						
			    		if(indexInfo.getSchType() == 1){	
			    	    	// An alarm is set only for type 1 items that have a reminder type and
			    	    	// a start still in the future. Wrapping the time in java.sql.Date
			    	    	// gives back the same millisecond count.
			    	    	if(indexInfo.getRemainType() > 0 && schStartTime > new java.sql.Date(System.currentTimeMillis()).getTime()){
								long remainTime = Schedule.getAlaramTime(indexInfo.getRemainType());
								// getAlaramTime turns the reminder type into an offset, and the
								// alarm fires that long before the start.
								long alarmTime = schStartTime - remainTime;
								AlarmSetting.setScheduleAlarm(ScheduleIndexAddActivity.this, rowId, alarmTime);
							}
						}	
			    		
			    		sendBroadcast(new Intent(FORCE_WIDGET_UPDATE));
			    		
				    	Intent intent = new Intent();
				    	intent.putExtra("paramDate", g_schDate);
						setResult(RESULT_OK, intent);		  
						finish();
				     }
				});
				
				// addNewlayout is never null here, because the first pass of the loop always
				// creates a row.
				addNewlayout.addView(addItemlayout);
			}
			
			// For example, three items give 1, so the plus cell joins item 2's row. Four items
			// give 0, so the plus cell gets its own row.
			g_addItemPos = g_indexsch_arr.size()%COLUMN_COUNT;
		}else{
			// With no index schedules, the plus cell goes alone into a fresh row.
			g_addItemPos = 0;
		}
				
		//Add plus image
		if(g_addItemPos == 0){
			addNewlayout = new LinearLayout(this);
			layoutIndexMain.addView(addNewlayout);
		}

		LinearLayout addItemlayout = (LinearLayout) g_inflater.inflate(R.layout.schedule_index_create, null);
		final LinearLayout layoutIndexItem = (LinearLayout) addItemlayout.findViewById(R.id.layout_index_item);
		final LinearLayout layoutIndexAdd = (LinearLayout) addItemlayout.findViewById(R.id.layout_index_add);

		addNewlayout.addView(addItemlayout);
		
		// The plus cell reuses the item layout by hiding the item part and showing the add part.
		layoutIndexItem.setVisibility(View.GONE);
		layoutIndexAdd.setVisibility(View.VISIBLE);

		//Index add button.
		ImageView btnItemAdd = (ImageView) addItemlayout.findViewById(R.id.btn_index_add);
		btnItemAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScheduleIndexAddActivity.this, ScheduleItemAddActivity.class);
				intent.putExtra("paramInsertType", "INDEX");
				intent.putExtra("paramTimeTag", ""); //yyyyMMdd_n
				startActivityForResult(intent, REQ_NEW_INDEX);	
			}
		});
	}
	
	public ArrayList<ScheduleItem> getIndexScheduleList(){
		ArrayList<ScheduleItem> _items = new ArrayList<ScheduleItem>();

		// Returns null, not an empty list, when there are no rows; makeIdexItem then draws only
		// the plus cell.
		Cursor cursor = g_schDBAdapter.getScheduleListForIdex();
	
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					// Column positions come from the adapter's getIdx methods, and the argument
					// order must follow the ScheduleItem constructor.
					ScheduleItem newItem = new ScheduleItem(cursor.getInt(g_schDBAdapter.getIdxSchId()),
									cursor.getLong(g_schDBAdapter.getIdxSchDate()),
									cursor.getInt(g_schDBAdapter.getIdxSchNum()),
									cursor.getString(g_schDBAdapter.getIdxSchName()),
									cursor.getString(g_schDBAdapter.getIdxSchNoteLabel()),
									cursor.getInt(g_schDBAdapter.getIdxSchType()),
									cursor.getLong(g_schDBAdapter.getIdxSchStartTime()),
									cursor.getLong(g_schDBAdapter.getIdxSchEndTime()),									
									cursor.getInt(g_schDBAdapter.getIdxSchRemainType()),
									cursor.getInt(g_schDBAdapter.getIdxSchUseIndex()),
									cursor.getString(g_schDBAdapter.getIdxSchColor()),
									cursor.getInt(g_schDBAdapter.getIdxSchColorIndex()));
						_items.add(newItem);
				} while (cursor.moveToNext());
			}
		}else{
			_items = null;
		}
		
		cursor.close();
		return _items;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(g_schDBAdapter != null){
			g_schDBAdapter.close();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
	}
}
