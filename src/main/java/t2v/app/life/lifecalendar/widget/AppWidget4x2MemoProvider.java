/*
 * Shows up to five recent memos, content and MM.dd date, in a 4x2 home-screen widget, and opens
 * MemoListActivity on tap. Each redraw opens a ScheduleDBAdapter into the shared static
 * g_schDBAdapter. getMemoInfo reads rows through it into g_memoInfo, and the adapter is closed
 * after the rows are written. All five text slots are blanked before memos are written, so slots
 * past the last memo stay empty. Redraws start from onUpdate or from a FORCE_WIDGET_UPDATE
 * broadcast, and both lead to the static per-id UpdateMemo.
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
import android.widget.RemoteViews;

import java.util.ArrayList;

import t2v.app.life.lifecalendar.MemoListActivity;
import t2v.app.life.lifecalendar.R;
import t2v.app.life.lifecalendar.com.MemoItem;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class AppWidget4x2MemoProvider extends AppWidgetProvider {
	/**
	 * Same action string as the calendar provider's constant; onReceive here redraws this
	 * provider's instances when it arrives.
	 */
	public static String FORCE_WIDGET_UPDATE = "t2v.app.life.plangood.widget.FORCE_WIDGET_UPDATE";
	public static String RES_MEMO_LAYOUT = "layout_memo_";
	public static String RES_MEMO_NUM = "memo_num_";
	public static String RES_MEMO_NAME = "memo_name_";
	public static String RES_MEMO_DATE = "memo_date_";

	public static int WIDGET_DEF_LINE_RCOLOR_0 = 221;
	public static int WIDGET_DEF_LINE_GCOLOR_0 = 221;
	public static int WIDGET_DEF_LINE_BCOLOR_0 = 221;
	public static int WIDGET_DEF_LINE_RCOLOR_1 = 239;
	public static int WIDGET_DEF_LINE_GCOLOR_1 = 239;
	public static int WIDGET_DEF_LINE_BCOLOR_1 = 239;
	public static int WIDGET_TEXT_RCOLOR = 255;
	public static int WIDGET_TEXT_GCOLOR = 255;
	public static int WIDGET_TEXT_BCOLOR = 255;
	public static int WIDGET_DTEXT_RCOLOR = 255;
	public static int WIDGET_DTEXT_GCOLOR = 255;
	public static int WIDGET_DTEXT_BCOLOR = 255;

	/**
	 * The slot loop runs from 1 up to but not including this value, covering memo_name_1 to
	 * memo_name_5 and memo_date_1 to memo_date_5.
	 */
	public static int MEMO_DATA_CNT = 6;
	static ScheduleDBAdapter g_schDBAdapter;
	/**
	 * Null when the query returns no rows; otherwise it holds at most five items in cursor order.
	 */
	static ArrayList<MemoItem> g_memoInfo;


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
		UpdateMemo(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * The call order is fixed: the adapter must be open before getMemoInfo, which reads the static
	 * adapter directly.
	 */
	public static void UpdateMemo(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		Schedule.getScheduleProperty(context);
		String check = Schedule.getWidgetTimetableColor();
		// Always false here, so the color choice below depends only on the style setting.
		boolean tlm = false;
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider_memo_4x2);
		g_schDBAdapter = new ScheduleDBAdapter(context);
		g_schDBAdapter.open();
		g_memoInfo = getMemoInfo();
		int resid_full = context.getResources().getIdentifier("layout_select_main", "id", context.getPackageName());
		int resid_btn = context.getResources().getIdentifier("btn_select", "id", context.getPackageName());
		Intent dintent = new Intent(context, MemoListActivity.class);
		PendingIntent dpendingIntent = PendingIntent.getActivity(context, 0, dintent, 0);
		// The whole panel and the button both launch MemoListActivity through the same
		// PendingIntent.
		views.setOnClickPendingIntent(resid_full, dpendingIntent);
		views.setOnClickPendingIntent(resid_btn, dpendingIntent);
		int resid_name = 0;
		int resid_date = 0;

		// Blanks all five slots first, because RemoteViews would otherwise keep text from an
		// earlier update when fewer memos come back now.
		for (int index = 1; index < MEMO_DATA_CNT; index++) {
			resid_name = context.getResources().getIdentifier(RES_MEMO_NAME + index, "id", context.getPackageName());
			resid_date = context.getResources().getIdentifier(RES_MEMO_DATE + index, "id", context.getPackageName());
			views.setTextViewText(resid_name, "");
			views.setTextViewText(resid_date, "");
		}

		// Item index 0 goes to slot 1, and so on; the query limit of five keeps indexes within the
		// slots.
		if (g_memoInfo != null) {
			for (int index = 0; index < g_memoInfo.size(); index++) {
				resid_name = context.getResources().getIdentifier(RES_MEMO_NAME + (index + 1), "id", context.getPackageName());
				resid_date = context.getResources().getIdentifier(RES_MEMO_DATE + (index + 1), "id", context.getPackageName());
				// A setting of "0" or empty recolors only the name. Any other value recolors both
				// name and date with the WIDGET_TEXT color.
				if (check.equals("0") || tlm || check.equals("")) {
                    views.setTextColor(resid_name, Color.rgb(WIDGET_DTEXT_RCOLOR,WIDGET_DTEXT_GCOLOR, WIDGET_DTEXT_BCOLOR));
                }else {
                    views.setTextColor(resid_name,Color.rgb(WIDGET_TEXT_RCOLOR,WIDGET_TEXT_GCOLOR, WIDGET_TEXT_BCOLOR));
                    views.setTextColor(resid_date, Color.rgb(WIDGET_TEXT_RCOLOR, WIDGET_TEXT_GCOLOR , WIDGET_TEXT_BCOLOR));
                }
				views.setTextViewText(resid_name, g_memoInfo.get(index).getMemoContent() );
				// The stored long memo date is shown as month and day, for example 03.07.
				views.setTextViewText(resid_date, CommUtil.timeToString(g_memoInfo.get(index).getMemoDate(), "MM.dd"));
			}
		}
		// Closed after getMemoInfo has copied every row, so nothing reads the cursor after this
		// point.
		if (g_schDBAdapter != null) g_schDBAdapter.close();

		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
	public void UpdateMemo(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int idx = 0; idx < appWidgetIds.length; idx++) {
			int appWidgetId = appWidgetIds[idx];
			UpdateMemo(context, appWidgetManager, appWidgetId);
		}
	}
	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (intent.getAction().equals(FORCE_WIDGET_UPDATE) == true) {
			UpdateMemo(context, intent);
		}
	}    

	/**
	 * Redraws every instance of this provider.
	 */
	public void UpdateMemo(Context context, Intent intent) {
		ComponentName thisWidget = new ComponentName(context, getClass());
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		UpdateMemo(context, appWidgetManager, appWidgetIds);
	}
	/**
	 * Copies id, content and date from each cursor row into MemoItem objects, using the adapter's
	 * column-index getters.
	 */
	private static ArrayList<MemoItem> getMemoInfo() {
		ArrayList<MemoItem> _items = new ArrayList<MemoItem>();
		int id = 0;
		String content = "";
		long lDate = 0;

		// Asks the adapter for at most five memo rows, matching the five widget slots.
		Cursor cur = g_schDBAdapter.getMemoListForSize(5);
		if (cur != null && cur.getCount() > 0) {

			if ( cur.moveToFirst() ) {

				do {
					id = cur.getInt(g_schDBAdapter.getIdxMemoId());
					content = cur.getString(g_schDBAdapter.getIdxMemoContent());
					lDate = cur.getLong(g_schDBAdapter.getIdxMemoDate());

					MemoItem newItem = new MemoItem(id, content, lDate);
					_items.add(newItem);
				} while(cur.moveToNext());
			}
		} else _items = null;
		// The cursor is closed in both branches once its rows are copied.
		if (cur != null) cur.close();
		return _items;
	}
}
