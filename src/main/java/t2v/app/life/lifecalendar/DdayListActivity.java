/*
 * Lists the user's d-days sorted by their computed term, and routes to the add, edit, delete and
 * calendar actions. onCreate opens the database adapter and may divert to the login screen. It
 * then reads every d-day row into DdayItem objects through getDdayList, sorts a copy with
 * setArraySort, binds that sorted list to the ListView and sets up the ads. Item taps and long
 * presses index into g_sortinfo_arr, so their positions match the sorted order the adapter shows.
 * The add and edit actions finish this screen, and the database adapter stays open until
 * onDestroy.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.daum.adam.publisher.AdView;

import t2v.app.life.lifecalendar.com.AddAdvert;
import t2v.app.life.lifecalendar.com.DdayItem;
import t2v.app.life.lifecalendar.com.HeadView;
import t2v.app.life.lifecalendar.com.MenuPopup;
import t2v.app.life.lifecalendar.com.PasswdItem;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.DdayListAdapter;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;

public class DdayListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {

	public static String FORCE_WIDGET_UPDATE = "t2v.app.life.plangood.widget.FORCE_WIDGET_UPDATE";
	static final String DATE_SEPARATOR = ".";
	static final int REQ_DDAY_ADD = 1;
	static final int REQ_CALENDAR = 3;
	static final int REQ_LOGIN = 4;	


	ListView myListView;
	LinearLayout btnAddDay;
	DdayListAdapter MyAdapter;
	ArrayList<DdayItem> g_ddayinfo_arr, g_sortinfo_arr;
	DdayItem g_ddayinfo;
	Cursor g_ddayinfo_cursor;
	ScheduleDBAdapter g_schDBAdapter;
	ImageView btnCalendar;
	LinearLayout layoutMain;
	PopupWindow g_popupMenu;
	PasswdItem g_ppwd_info;
	/**
	 * A null value makes onCreate check for a stored password before showing the list.
	 */
	String paramCallPage = "";
	String paramMovePage = "";
	String paramDate = "";

	private AdView adView = null;
	private com.google.android.gms.ads.AdView adMobView = null;	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dday_list);
		
    	Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");
    	ViewGroup root = (ViewGroup)findViewById(R.id.my_font);
    	setFont(root, mFont);
		
    	g_schDBAdapter = new ScheduleDBAdapter(this);
    	g_schDBAdapter.open();
    	
		Intent intent = getIntent();
		paramCallPage = intent.getStringExtra("paramCallPage");
		paramMovePage = intent.getStringExtra("paramMovePage");
		paramDate = intent.getStringExtra("paramDate");

    	// Opening the list directly, without a calling page, requires login when a password record
    	// of type "P" exists. In that case this activity finishes and LoginActivity is started for
    	// a result under REQ_LOGIN.
    	if (paramCallPage == null) {
			g_ppwd_info = g_schDBAdapter.getPasswordInfo("P");
			if (g_ppwd_info != null) {
				finish();
				Intent lintent = new Intent(this, LoginActivity.class);
				lintent.putExtra("paramCallPage", "DDAY");
				startActivityForResult(lintent, REQ_LOGIN);
			}
    	}

        setInit();

		HeadView.setHead(this, getString(R.string.head_tit_dday));
		
        // getDdayList returns null when there are no rows; then no adapter is built, and
        // setAdapter below receives null, which leaves the list empty.
        g_ddayinfo_arr = getDdayList();
		
		if(g_ddayinfo_arr != null){

        	g_sortinfo_arr = setArraySort(g_ddayinfo_arr);
        	
          	MyAdapter = new DdayListAdapter(this, R.layout.dday_list_item, g_sortinfo_arr);

          	myListView.clearChoices();
        	
        }

        myListView.setAdapter(MyAdapter);
        
        adView = (AdView)findViewById(R.id.adview);
		adMobView = (com.google.android.gms.ads.AdView)findViewById(R.id.ADMobAD);
		AddAdvert.setAdvert(this, adView, adMobView);

	}
	
    public void setFont(ViewGroup group, Typeface font) {
        int count = group.getChildCount();
        View v;
        for(int i = 0; i < count; i++) {
            v = group.getChildAt(i);
            // The same depth-first font walk as in the other screens; EditText and Button extend
            // TextView, so the cast holds.
            if(v instanceof TextView || v instanceof EditText || v instanceof Button) {
                ((TextView)v).setTypeface(font);
            } else if(v instanceof ViewGroup)
                setFont((ViewGroup)v, font);
        }
    }


    
	/**
	 * Copies the list element by element and sorts the copy, leaving the input order untouched.
	 * The comparator orders by getDdayTerm ascending, so terms 5, -3 and 0 come out as -3, 0, 5.
	 * Collections.sort is stable, so equal terms keep their database order.
	 */
	private ArrayList<DdayItem> setArraySort(ArrayList<DdayItem> ddayList) {
        ArrayList<DdayItem> myArrayData = new ArrayList<DdayItem>();

        for (int i = 0; i < ddayList.size(); i++) {
    	   myArrayData.add(ddayList.get(i)); 
    	}

		Comparator<DdayItem> myComparator = new Comparator<DdayItem>() {
            @Override
            public int compare(DdayItem object1, DdayItem object2) {

                 int rtn_value = 0;

                 // The explicit comparisons return -1, 0 or 1 and avoid the overflow that
                 // subtracting two ints could cause.
                 if (object1.getDdayTerm() == object2.getDdayTerm()) {
                 	rtn_value = 0;
                 } else if(object1.getDdayTerm() > object2.getDdayTerm()) {
                 	rtn_value = 1;
                 } else if(object1.getDdayTerm() < object2.getDdayTerm()) {
                 	rtn_value = -1;
                 }
                                
                 return rtn_value;

            }
       };

       Collections.sort(myArrayData, myComparator);

       return myArrayData;
	}

    
    private void setInit() {
    	layoutMain = (LinearLayout)findViewById(R.id.layout_main);
    	btnCalendar = (ImageView)findViewById(R.id.btn_calendar);
		btnAddDay = (LinearLayout)findViewById(R.id.dday_add);
        
        myListView = (ListView)findViewById(R.id.dday_list);
        
    	btnCalendar.setOnClickListener(this);
        btnAddDay.setOnClickListener(this);
        myListView.setOnItemClickListener(this);
        myListView.setOnItemLongClickListener(this);

    }

    @Override
	public void onClick(View view) {
		if (view == btnAddDay) {
			Intent intent = new Intent(this, DdayAddActivity.class);
			intent.putExtra("paramDdayId", "0");
			intent.putExtra("paramTrsType", "insert");
			startActivity(intent);
			finish();
		} else if(view == btnCalendar) {
			Intent intent = new Intent(this, CalendarPopupActivity.class);
			// The REQ_CALENDAR result comes back to onActivityResult, where an OK result does
			// nothing further.
			startActivityForResult(intent, REQ_CALENDAR);
		}
	}
    
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		
		if (parent == myListView) {
		    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    
		    // Reuses the update dialog layout but hides the edit button, its parent and the
		    // divider, leaving only delete.
		    View layout = inflater.inflate(R.layout.screen_update_dialog, (ViewGroup) findViewById(R.id.update_layout));
			
			final AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
			aDialog.setView(layout); 
			
			final AlertDialog ad = aDialog.create();
	        ad.show();
	        
	        ImageView btnDelete = (ImageView)layout.findViewById(R.id.btn_delete);
	       
	        ImageView btnEdit = (ImageView)layout.findViewById(R.id.btn_edit);
	        btnEdit.setVisibility(View.GONE);
	        ((View) btnEdit.getParent()).setVisibility(View.GONE);
	        layout.findViewById(R.id.line_btn).setVisibility(View.GONE);
	        
	        btnDelete.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// Deletes by the id at this position in the sorted list, then removes the same
	            	// entry from g_sortinfo_arr, the list given to the adapter, so the row
	            	// disappears after notifyDataSetChanged.
	            	g_schDBAdapter.deleteDday(g_sortinfo_arr.get(position).getDdayId());
	            	g_sortinfo_arr.remove(position);
	            	MyAdapter.notifyDataSetChanged();

	            	ad.dismiss();

	        		// Widgets are told to reload after each delete.
	        		sendBroadcast(new Intent(FORCE_WIDGET_UPDATE));
	            }
	        });
		}
		return true;
	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == myListView) {
			Intent intent = new Intent(this, DdayItemEditActivity.class);
			// Passes the id as an int extra, which DdayItemEditActivity reads with getIntExtra.
			intent.putExtra("paramDdayId", g_sortinfo_arr.get(position).getDdayId());
			intent.putExtra("paramTrsType", "detail");

		    startActivity(intent);
		    finish();
		}
	}

	/**
	 * Reads each cursor row into a DdayItem and computes its term from the row's year, month and
	 * day through Schedule.getDdayTerm. Returns null rather than an empty list when the cursor is
	 * null or has no rows, and closes the cursor before returning.
	 */
	public ArrayList<DdayItem> getDdayList() {
		
		ArrayList<DdayItem> _items = new ArrayList<DdayItem>();
		g_ddayinfo_cursor = g_schDBAdapter.getDdayListCursor();
		
		if (g_ddayinfo_cursor != null && g_ddayinfo_cursor.getCount() > 0) {
			if (g_ddayinfo_cursor.moveToFirst ()) {
				do{
		        	DdayItem newItem = new DdayItem(
		        		g_ddayinfo_cursor.getInt(g_schDBAdapter.getIdxDdayId())
		        		, g_ddayinfo_cursor.getString(g_schDBAdapter.getIdxDdayName())
		        		, g_ddayinfo_cursor.getInt(g_schDBAdapter.getIdxDdayType())
		        		, g_ddayinfo_cursor.getString(g_schDBAdapter.getIdxDyear())
		        		, g_ddayinfo_cursor.getString(g_schDBAdapter.getIdxDmonth())
		        		, g_ddayinfo_cursor.getString(g_schDBAdapter.getIdxDday())
		        		, g_ddayinfo_cursor.getInt(g_schDBAdapter.getIdxDdayAlert())
		        		, Schedule.getDdayTerm(
		        			g_ddayinfo_cursor.getString(g_schDBAdapter.getIdxDyear())
		            		, g_ddayinfo_cursor.getString(g_schDBAdapter.getIdxDmonth())
		            		, g_ddayinfo_cursor.getString(g_schDBAdapter.getIdxDday()))
		        		);
		        	_items.add(newItem);
		        } while(g_ddayinfo_cursor.moveToNext());
			}
		}else{
			_items = null;
		}
		
		g_ddayinfo_cursor.close();
		
		return _items;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {

			switch (requestCode) {

				case REQ_CALENDAR:
					break;

				case 800:
					MenuPopup.moveDiary(this);
					break;
			}
		} else {
			// A login that returns anything other than OK closes this screen as well.
			switch (requestCode) {
			case REQ_LOGIN:
				finish();
				break;
			}
		}
		
	}

	
	@Override
	public void onBackPressed() {
		
		// When the activity was started with a move-page extra, Back goes to the "TD" page for
		// paramDate and this activity is not finished here; otherwise Back goes to the main page
		// and finishes.
		if (paramMovePage != null) {
			Schedule.movePage(this, "TD", paramDate);
		} else {
			Schedule.mainMovePage(this);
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
		
		// Closes the adapter opened in onCreate.
		if (g_schDBAdapter != null) {
			g_schDBAdapter.close();
		}
	}

}
