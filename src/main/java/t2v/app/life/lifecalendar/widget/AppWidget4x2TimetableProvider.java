/*
 * Renders today's schedule into a 4x2 home-screen widget and refreshes it on a widget update or on
 * a FORCE_WIDGET_UPDATE broadcast. For each widget id, UpdateSchedule loads the schedule settings,
 * opens a database adapter and reads today's rows into ScheduleItem objects through
 * getScheduleInfo. It then blanks the numbered row views, fills one row per item by its slot
 * number, closes the adapter and pushes the RemoteViews. The static fields g_schDBAdapter and
 * g_scheduleInfo pass the adapter and the rows between these steps, so the adapter must be opened
 * before getScheduleInfo runs.
 */
package t2v.app.life.lifecalendar.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;

import t2v.app.life.lifecalendar.R;
import t2v.app.life.lifecalendar.ScheduleMainActivity;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.com.ScheduleItem;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class AppWidget4x2TimetableProvider extends AppWidgetProvider {
	
	/**
	 * onReceive compares incoming actions with this string; a broadcast carrying it refreshes
	 * every placed instance of this provider.
	 */
	public static String FORCE_WIDGET_UPDATE		= "t2v.app.life.plangood.widget.FORCE_WIDGET_UPDATE";

	/**
	 * These prefixes are joined with a slot number to find view ids by name, e.g. "sch_name_" + 3
	 * looks up the id named sch_name_3.
	 */
	public static String RES_SCH_LAYOUT			= "layout_sch_";
	public static String RES_SCH_NUM				= "sch_num_";
	public static String RES_SCH_NAME				= "sch_name_";
	public static String RES_SCH_ALARM			= "sch_alarm_";
	public static String RES_SCH_LABEL			= "sch_label_";
	/**
	 * The clearing loop runs i from 1 to SCH_DATA_CNT - 1, so slots 1 to 9 are blanked; filled
	 * slots come from each item's getSchNum and are not checked against this bound.
	 */
	public static int SCH_DATA_CNT				= 10;
	
	public static int WIDGET_DEF_LINE_RCOLOR_0   	= 221; // RGB
	public static int WIDGET_DEF_LINE_GCOLOR_0  	= 221; // RGB
	public static int WIDGET_DEF_LINE_BCOLOR_0  	= 221; // RGB
	public static int WIDGET_DEF_LINE_RCOLOR_1   	= 239; // RGB
	public static int WIDGET_DEF_LINE_GCOLOR_1  	= 239; // RGB
	public static int WIDGET_DEF_LINE_BCOLOR_1  	= 239; // RGB
	
	/**
	 * Components go straight into Color.rgb, so each must be 0 to 255; both text sets are 255,
	 * which makes names and labels white in either color branch.
	 */
	public static int WIDGET_TEXT_RCOLOR			= 255;
    public static int WIDGET_TEXT_GCOLOR			= 255;
    public static int WIDGET_TEXT_BCOLOR			= 255;
    public static int WIDGET_DTEXT_RCOLOR			= 255;
    public static int WIDGET_DTEXT_GCOLOR			= 255;
    public static int WIDGET_DTEXT_BCOLOR			= 255;
	
	
	/**
	 * Rows read for the widget being built; each UpdateSchedule call overwrites it, and it is null
	 * when today has no rows.
	 */
	static ArrayList<ScheduleItem> g_scheduleInfo; 
    
	/**
	 * Shared with getScheduleInfo, which reads its column indexes and query; it is replaced and
	 * reopened on every per-widget update.
	 */
	static ScheduleDBAdapter g_schDBAdapter;

	
    @Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
	        int appWidgetIds[]) {
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
        
		UpdateSchedule(context, appWidgetManager, appWidgetIds);
		
    }
    
    /**
     * Builds and pushes the complete view for one widget id; it is static, so it can run for any
     * id without a provider instance.
     */
    public static void UpdateSchedule(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        
        
        // Runs before the widget color setting and the color table are read from Schedule below.
        Schedule.getScheduleProperty(context);
		
		String colorStr = Schedule.getWidgetTimetableColor();
		boolean isBasic = false;
		
        RemoteViews views = null;

		views = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider_timetable_4x2);
    		
            // The adapter is stored in the static field before getScheduleInfo is called, because
            // that method uses it to query and to map columns.
            g_schDBAdapter = new ScheduleDBAdapter(context);
            g_schDBAdapter.open();

    		g_scheduleInfo = getScheduleInfo();
        		
    		// Both ids are looked up by name, and a tap on the background or on the select button
    		// opens ScheduleMainActivity through the same PendingIntent.
    		int idBack = context.getResources().getIdentifier("layout_select_main", "id", context.getPackageName());
    		int idBtnSelect = context.getResources().getIdentifier("btn_select", "id", context.getPackageName());
    		Intent intent = new Intent(context, ScheduleMainActivity.class);
    		PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 0);
            views.setOnClickPendingIntent(idBack, pending);
            views.setOnClickPendingIntent(idBtnSelect, pending);
            
            // Clear all rows
            for (int i = 1; i < SCH_DATA_CNT; i++) {
            	// Any exception ends the clearing loop at that slot, leaving later slots
            	// untouched.
            	try {
	                
            		int idSchNam = context.getResources().getIdentifier(RES_SCH_NAME + i, "id", context.getPackageName());
        			int idSchAlr = context.getResources().getIdentifier(RES_SCH_ALARM + i, "id", context.getPackageName());
        			int idSchLab = context.getResources().getIdentifier(RES_SCH_LABEL + i, "id", context.getPackageName());
        	        
        	        views.setTextViewText(idSchNam, "");
        	        views.setInt(idSchAlr, "setVisibility", View.GONE);
        	        views.setTextViewText(idSchLab, "");
	        	} catch (Exception e) {
	                break;
	        	}
            }
        
            
            // A null list means the query had no rows for today, so all rows stay blank.
            if (g_scheduleInfo != null) {
            	for (int i = 0; i < g_scheduleInfo.size(); i++) {
                	try {
                		
                		// With setting "0", each row gets its own background: the item's color
                		// index picks an entry in SCH_USER_COLOR_CODE, which is split on commas
                		// and parsed, e.g. "12,34,56" gives Color.rgb(12, 34, 56); an entry with
                		// fewer than three numbers throws and ends the fill loop.
                		if (colorStr.equals("0")) {
        					String colValue = Schedule.SCH_USER_COLOR_CODE[g_scheduleInfo.get(i).getSchColorIndex()];
        					
        					String[] rgb = colValue.split(",");
        					int idSchLay = context.getResources().getIdentifier(RES_SCH_LAYOUT + g_scheduleInfo.get(i).getSchNum(), "id", context.getPackageName());
        		                 
        		            views.setInt(idSchLay, "setBackgroundColor", Color.rgb(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2])));
                		}
                		
                		
        		        String schTime = "";
        		        
                		// Ids come from the item's slot number, not from the list position i, so a
                		// row lands in its slot whatever order the query returns.
                		int idSchNam = context.getResources().getIdentifier(RES_SCH_NAME + g_scheduleInfo.get(i).getSchNum(), "id", context.getPackageName());
            			int idSchAlr = context.getResources().getIdentifier(RES_SCH_ALARM + g_scheduleInfo.get(i).getSchNum(), "id", context.getPackageName());
            			int idSchLab = context.getResources().getIdentifier(RES_SCH_LABEL + g_scheduleInfo.get(i).getSchNum(), "id", context.getPackageName());
        		            		
        	        	// Type 0 shows the note label, otherwise the time range
                		if (g_scheduleInfo.get(i).getSchType() == 0) {
            				schTime = g_scheduleInfo.get(i).getSchNoteLabel();
            			} else {
            				// A zero start time leaves the label empty; otherwise the start and
            				// end are each formatted with the "hh:mma" pattern, lowercased and
            				// joined by "~", and a zero end leaves just the start.
            				if (g_scheduleInfo.get(i).getSchStartTime() != 0) {
                				schTime += CommUtil.timeToStringEn(g_scheduleInfo.get(i).getSchStartTime(), "hh:mma").toLowerCase();
                				
                				if (g_scheduleInfo.get(i).getSchEndTime() != 0) {
                    				schTime += "~" + CommUtil.timeToStringEn(g_scheduleInfo.get(i).getSchEndTime(), "hh:mma").toLowerCase();
                    			}
            				}
                			
                			// Only timed items (type other than 0) with a positive remain type
                			// show the alarm icon; every icon was hidden in the clearing pass, so
                			// any other item keeps it hidden.
                			if (g_scheduleInfo.get(i).getRemainType() > 0 ) {
        		                // set alarm icon visible
        		                views.setInt(idSchAlr, "setVisibility", View.VISIBLE);
        		            }

            			}
                		
                		// Schedule Name
                		views.setTextViewText(idSchNam, g_scheduleInfo.get(i).getSchName());
                		// Label or Time
                		views.setTextViewText(idSchLab, schTime);
                		
                        // Since isBasic stays false, the first clause holds when colorStr is "0"
                        // and the second whenever it is non-empty, so only an empty colorStr
                        // reaches the else branch, which colors only the name.
                        if ( (colorStr.equals("0") && isBasic==false) || !colorStr.equals("")){
                        	views.setTextColor(idSchNam, Color.rgb(WIDGET_TEXT_RCOLOR, WIDGET_TEXT_GCOLOR, WIDGET_TEXT_BCOLOR));
                            views.setTextColor(idSchLab, Color.rgb(WIDGET_TEXT_RCOLOR, WIDGET_TEXT_GCOLOR, WIDGET_TEXT_BCOLOR));
                        } else {
                        	views.setTextColor(idSchNam, Color.rgb(WIDGET_DTEXT_RCOLOR, WIDGET_DTEXT_GCOLOR, WIDGET_DTEXT_BCOLOR));
                        }
                        
                    	// Setting the paint flags replaces the existing ones with fake bold and
                    	// anti-aliasing.
                    	views.setInt(idSchNam, "setPaintFlags", Paint.FAKE_BOLD_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                		
                	} catch (Exception e) {
                		// An exception on one item skips the remaining items, but the views built
                		// so far are still pushed to the widget.
                		break;
                	}
                	
            	}
            }
            
            // Closing is safe at this point because the rows were already copied into ScheduleItem
            // objects.
            if (g_schDBAdapter != null) {
            	g_schDBAdapter.close();
            }
    	
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(widgetId, views);
    }
    
    /**
     * Refreshes each id in the array one at a time through the static overload.
     */
    public void UpdateSchedule(Context context, AppWidgetManager appWidgetManager,
	        int appWidgetIds[]) {
        
        for (int i = 0; i < appWidgetIds.length; ++i) {
        	int widgetId = appWidgetIds[i];
        	UpdateSchedule(context, appWidgetManager, widgetId);
        }
		
    }

	public static void updateWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {
	
	}
       
	
    public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

        // Other actions are handled only by the base class.
        if (intent.getAction().equals(FORCE_WIDGET_UPDATE)) {
			UpdateSchedule(context, intent);
		} 
    }
    
    /**
     * Every instance of this provider is refreshed.
     */
    public void UpdateSchedule(Context context, Intent intent) {
        // Built from getClass, so getAppWidgetIds returns every placed widget of this provider
        // class.
        ComponentName thisWidget = new ComponentName(context, getClass());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        
        UpdateSchedule(context, appWidgetManager, appWidgetIds);
    }
    
    
	//****************************************
	//**** Widget Data Process
	
    private static ArrayList<ScheduleItem> getScheduleInfo() {
    	
    	// Replaced by null when the cursor is null or empty, so callers get null rather than an
    	// empty list.
    	ArrayList<ScheduleItem> _items = new ArrayList<ScheduleItem>();
    	ScheduleItem newItem;
    	Cursor cursor;
    	
    	
    	// Today's date comes from CommUtil.getCurrentDate, and each column index below comes from
    	// the adapter's getters instead of fixed positions.
    	cursor = g_schDBAdapter.getScheduleListForDate( CommUtil.getCurrentDate() );
    				 
    	if (cursor != null && cursor.getCount() > 0) {
    		
    		if (cursor.moveToFirst()) {
                
                do {
                	// Arguments follow the ScheduleItem constructor's order; swapping two columns
                	// of the same type would compile but store values in the wrong fields.
                	newItem = new ScheduleItem(
                    		cursor.getInt( g_schDBAdapter.getIdxSchId() ),
                    		cursor.getLong( g_schDBAdapter.getIdxSchDate() ),
                    		cursor.getInt( g_schDBAdapter.getIdxSchNum() ),
                    		cursor.getString( g_schDBAdapter.getIdxSchName() ),
                    		cursor.getString( g_schDBAdapter.getIdxSchNoteLabel() ),
                    		cursor.getInt( g_schDBAdapter.getIdxSchType() ),
                    		cursor.getLong( g_schDBAdapter.getIdxSchStartTime() ),
                    		cursor.getLong( g_schDBAdapter.getIdxSchEndTime() ),
                    		cursor.getInt( g_schDBAdapter.getIdxSchRemainType() ),
                    		cursor.getInt( g_schDBAdapter.getIdxSchUseIndex() ),
                    		cursor.getString( g_schDBAdapter.getIdxSchColor() ),
                    		cursor.getInt( g_schDBAdapter.getIdxSchColorIndex() )
                    	
                    	  );
                    
                    _items.add(newItem);
                    
            	} while (cursor.moveToNext());
             
        	}
    		
    	} else {
    		_items = null;
    	}
    	
    	// Closes the cursor on both paths, including an empty but non-null cursor.
    	if (cursor != null) {
       		cursor.close();
    	}

    	return _items;
    	
    }

    /**
     * These lifecycle hooks only pass the call to AppWidgetProvider.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }
    
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }
    
}
