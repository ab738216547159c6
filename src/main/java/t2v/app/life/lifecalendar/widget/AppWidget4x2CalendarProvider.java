/*
 * Draws a month calendar into a 4x2 home-screen widget. The grid has 42 cells: trailing days of
 * the previous month, the current month's days, then leading days of the next month. Each redraw
 * opens a ScheduleDBAdapter and loads per-day holiday counts into the shared static
 * g_holiday_count. setCalendar then fills the grid from those counts and reads the holiday label
 * from the same adapter, which is closed only afterwards. Redraws start from onUpdate or from a
 * FORCE_WIDGET_UPDATE broadcast, and both paths end in the static per-id UpdateCalendar.
 */
package t2v.app.life.lifecalendar.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.RemoteViews;

import java.sql.Date;

import t2v.app.life.lifecalendar.DdayListActivity;
import t2v.app.life.lifecalendar.R;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.DataListAdapter;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class AppWidget4x2CalendarProvider extends AppWidgetProvider {
	/**
	 * Broadcast action that onReceive matches to redraw every instance of this provider.
	 */
	public static String FORCE_WIDGET_UPDATE = "t2v.app.life.plangood.widget.FORCE_WIDGET_UPDATE";
    public static String COLORTYPE = "colortype";

	public static int WIDGET_BACK_RCOLOR_0 = 239;
	public static int WIDGET_BACK_GCOLOR_0 = 239;
	public static int WIDGET_BACK_BCOLOR_0 = 239;
	/**
	 * Text color applied to the header labels, the adjacent-month filler cells and the current
	 * month's inner-column cells; 255,255,255 gives white.
	 */
	public static int WIDGET_DTEXT_RCOLOR = 255;
	public static int WIDGET_DTEXT_GCOLOR = 255;
	public static int WIDGET_DTEXT_BCOLOR = 255;

	/**
	 * Six rows of seven columns, for cells cal_0 to cal_41.
	 */
	static final int MAX_CAL = 42;
	static final String RES_CAL_HEAD = "head_";
	static final String RES_CAL_DATE = "cal_";
	/**
	 * Passed to setTextSize for previous- and next-month filler cells so they draw smaller than
	 * current-month days.
	 */
	static final int FILL_TEXT_SIZE = 5;
	static ScheduleDBAdapter g_schDBAdapter;
	/**
	 * Indexed by day of month minus one and replaced on each redraw; setCalendar treats a count
	 * above zero as a holiday.
	 */
	static int g_holiday_count[] = new int[MAX_CAL];


	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		UpdateCalendar(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * The order matters: the adapter must be open before the holiday counts load and before
	 * setCalendar runs, because setCalendar also queries the holiday label.
	 */
	public static void UpdateCalendar(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider_calendar_4x2);
        g_schDBAdapter = new ScheduleDBAdapter(context);
        g_schDBAdapter.open();
        g_holiday_count = DataListAdapter.getDayofHolidayCount(g_schDBAdapter, CommUtil.getCurrentDate());
		setCalendar(context, views);
		// Closed only after setCalendar, since its last step still reads from g_schDBAdapter.
		if (g_schDBAdapter != null) 
            g_schDBAdapter.close();
		Intent dintent = new Intent(context, DdayListActivity.class);
		PendingIntent dpendingIntent = PendingIntent.getActivity(context, 0, dintent, 0);
		// Tapping the bottom area of the widget opens DdayListActivity.
		views.setOnClickPendingIntent(R.id.layout_widget_bottom, dpendingIntent);

		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
	public void UpdateCalendar(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int idx = 0; idx < appWidgetIds.length; idx++) {
			int appWidgetId = appWidgetIds[idx];
			UpdateCalendar(context, appWidgetManager, appWidgetId);
		}
	}
	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
	}

	/**
	 * Resolves every cell by building its resource name at runtime (cal_ plus the cell index) and
	 * looking up the id. So the layout must define ids cal_0 to cal_41 and head_1 to head_5.
	 */
	private static void setCalendar(Context context, RemoteViews views) {
		int resid;

		int rcolor;
		int gcolor;
		int bcolor;
		Schedule.getScheduleProperty(context);
		String check = Schedule.getWidgetTimetableColor();
		// The style setting picks today's background: lc_951 when it is "basic", "0" or empty,
		// otherwise lc_912.
		boolean tlm = (check.equals("basic") || check.equals("0") || check.equals("")) ? true : false;

        rcolor = WIDGET_DTEXT_RCOLOR;
        gcolor = WIDGET_DTEXT_GCOLOR;
        bcolor = WIDGET_DTEXT_BCOLOR;

		views.setTextViewText(R.id.head_month, 
				CommUtil.timeToString(new Date(System.currentTimeMillis()).getTime(), "MMMM, yyyy"));
		int lastday = CommUtil.getLastDayOfMonth(CommUtil.getCurrentDate());
        String date = CommUtil.getCurrentDate();
        // The current date is read as a yyyyMMdd string: characters 0-4 give the year, 4-6 the
        // month and 6-8 the day.
        int currentDD = Integer.parseInt(date.substring(6, 8));
        int yyyy = Integer.parseInt(date.substring(0, 4));
        int mm = Integer.parseInt(date.substring(4, 6));

        // Used as the number of leading cells before day 1, so it must fall between 0 and 6 for
        // the month to fit the grid.
        int m_dayOfWeek = CommUtil.getDayOfWeek(yyyy, mm);
        // Only head_1 to head_5 are recolored; head_0 and head_6 keep the colors set in the
        // layout.
        for(int i = 1; i < 6; i ++) {
			resid = context.getResources().getIdentifier(RES_CAL_HEAD + i, "id", context.getPackageName());
			views.setTextColor(resid, Color.rgb(rcolor, gcolor, bcolor));
        }

        String premonth = CommUtil.getMonthTerm(CommUtil.getCurrentDate(), -1);
        // Start value for the countdown. For example, a 30-day previous month with 3 leading cells
        // gives 27, and the loop writes 28, 29 and 30 into cells 0 to 2.
        int stlastday = CommUtil.getLastDayOfMonth(premonth) - m_dayOfWeek;

        // Leading cells: trailing days of the previous month
        for(int i = 0; i < m_dayOfWeek; i ++) {
        	stlastday ++;
			resid = context.getResources().getIdentifier(RES_CAL_DATE + i, "id", context.getPackageName());
			views.setTextViewText(resid, Integer.toString(stlastday));
			views.setTextColor(resid, Color.rgb(rcolor, gcolor, bcolor));
			views.setFloat(resid, "setTextSize", FILL_TEXT_SIZE);
        }

        // Grid cell index of the current day; it starts right after the leading cells.
        int realIdx = m_dayOfWeek;
        for(int i = 0; i < lastday; i ++) {
			resid = context.getResources().getIdentifier(RES_CAL_DATE + realIdx, "id", context.getPackageName());
			if (currentDD == (i + 1)) {
                int check_resid = -1;
                if (tlm)  check_resid = context.getResources().getIdentifier("lc_951", "drawable", context.getPackageName());
                else check_resid = context.getResources().getIdentifier("lc_912", "drawable", context.getPackageName());
                views.setInt(resid, "setBackgroundResource", check_resid);
            }
            else views.setInt(resid, "setBackgroundResource", 0);
            realIdx ++;
            views.setTextViewText(resid, Integer.toString(i + 1));
            // After the increment, realIdx - 1 is this cell's index. Cells in column 0 or 6 (index
            // % 7 == 0 or 6) skip this color and keep their layout color; for example, cell 6
            // gives realIdx 7, so it is skipped.
            if ((realIdx - 1) % 7 != 0 && realIdx % 7 != 0) views.setTextColor(resid, Color.rgb(rcolor, gcolor, bcolor));
			// Indexed by day minus one, not by cell, so g_holiday_count must hold at least lastday
			// entries.
			if (g_holiday_count[i] > 0) {
                setHoliday(context, views, resid);
            }
        }

        // Remaining cells: leading days of the next month
       int nextday = 0;
        // Fills what remains of the 42 cells. For example, 3 leading cells plus a 31-day month end
        // at realIdx 34, so cells 34 to 41 show 1 to 8.
        for(int i = realIdx; i < MAX_CAL; i ++) {
        	nextday ++;
			resid = context.getResources().getIdentifier(RES_CAL_DATE + i, "id", context.getPackageName());
			views.setTextViewText(resid, Integer.toString(nextday));
			views.setTextColor(resid, Color.rgb(rcolor, gcolor, bcolor));
			views.setFloat(resid, "setTextSize", FILL_TEXT_SIZE);
        }

        // Holiday text for the current date, read while the adapter opened by UpdateCalendar is
        // still open.
        String holiday = DataListAdapter.getCalendarHoliday(g_schDBAdapter, CommUtil.getCurrentDate());
        views.setTextViewText(R.id.holiday, holiday);

	}



	/**
	 * Holiday days get the cal_hol color and fake-bold anti-aliased paint; this runs after the
	 * column color, so it takes effect on every column.
	 */
	private static void setHoliday(Context context, RemoteViews views, int resid) {
	    views.setTextColor(resid, context.getResources().getColor(R.color.cal_hol));
		views.setInt(resid, "setPaintFlags", Paint.ANTI_ALIAS_FLAG|Paint.FAKE_BOLD_TEXT_FLAG);
    }


	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// Any other action is left to the base class, which sends the standard update to onUpdate.
		if (intent.getAction().equals(FORCE_WIDGET_UPDATE) == true) {
			UpdateCalendar(context, intent);
		}
	}    

	/**
	 * Redraws every instance of this provider.
	 */
	public void UpdateCalendar(Context context, Intent intent) {
		// Looks up every instance id registered for this provider class and redraws each one.
		ComponentName thisWidget = new ComponentName(context, getClass());
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		UpdateCalendar(context, appWidgetManager, appWidgetIds);
	}
}
