/*
 * Builds each home-screen widget through Robolectric's ShadowAppWidgetManager, which runs the
 * provider's update and returns the inflated view, then checks the view's contents and the
 * activity a tap starts. Because the clock is fixed in setUp, the calendar cells, memo dates and
 * today's timetable rows are predictable. The configure test finds the colour activity the way a
 * host would, through the provider XML and the manifest. The ad tests start IntroActivity with a
 * connected Wi-Fi network and a local JDK HTTP server set as the proxy for every URL, then check
 * how the saved ad list shows or hides the house ad in the schedule editor.
 */
package t2v.app.life.lifecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import t2v.app.life.lifecalendar.com.Common;
import t2v.app.life.lifecalendar.com.MemoItem;
import t2v.app.life.lifecalendar.com.ScheduleItem;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.app.life.lifecalendar.widget.AppWidget4x2CalendarProvider;
import t2v.app.life.lifecalendar.widget.AppWidget4x2MemoProvider;
import t2v.app.life.lifecalendar.widget.AppWidget4x2TimetableProvider;
import t2v.protocol.FileDbAccess;
import t2v.util.CommUtil;

/**
 * Home-screen widgets and ads. The packages that read System.currentTimeMillis are
 * instrumented so that they read Robolectric's clock, which is set to Friday 15 March 2024.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"t2v.util", "t2v.app.life.lifecalendar.widget", "t2v.app.life.lifecalendar.protocol"})
public class WidgetsAdsTest {

	// A one-entry ad list in JSON; the fetch test expects the saved file to equal it exactly, and
	// a tap on the ad to open its TO_URL.
	private static final String AD_LIST = "{\"adimg\":[{\"AD_ID\":1,\"AD_TITLE\":\"Notes\",\"IMG_NAME\":\"notes.png\","
			+ "\"IMG_URL\":\"img/\",\"TO_URL\":\"http://shop.example/notes\"}]}";

	private Application app;
	private ScheduleDBAdapter db;
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// GregorianCalendar months count from zero, so 2 is the third month; every later read of
		// the time sees this value until a test sets another.
		SystemClock.setCurrentTimeMillis(new GregorianCalendar(2024, 2, 15, 10, 0).getTimeInMillis());
		// Shadow of the application's widget manager, used to create widgets and to read back
		// their current views.
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		db = new ScheduleDBAdapter(app);
		db.open();
	}

	private View cell(View widget, int index) {
		// Calendar cells have ids cal_0 upward in row order, seven to a row, so the index is row
		// times 7 plus column; cell 7 starts the second row.
		return widget.findViewById(app.getResources().getIdentifier("cal_" + index, "id", app.getPackageName()));
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private Intent tap(View view) {
		view.performClick();
		return shadowOf(app).getNextStartedActivity();
	}

	private long at(int hour, int minute) {
		// A time on the same day as the clock set in setUp, at the given hour and minute.
		return new GregorianCalendar(2024, 2, 15, hour, minute).getTimeInMillis();
	}

	private void insertSchedule(String date, int slot, String name, String label, int type, long start, long end,
			int remind, int colorIndex) {
		// The date text is turned into that day's start time by CommUtil; the colour string stays
		// empty and the row's colour comes from colorIndex.
		db.insertSchedule(new ScheduleItem(0, CommUtil.stringToUnixStartTime(date), slot, name, label, type, start, end,
				remind, 0, "", colorIndex));
	}

	@Test
	public void calendarWidgetShowsTheMonthWithHolidaysAndOpensTheDdayList() {
		db.insertHoliday("20240320", "Spring");
		int id = widgets.createWidget(AppWidget4x2CalendarProvider.class, R.layout.appwidget_provider_calendar_4x2);
		View widget = widgets.getViewFor(id);

		assertEquals("March, 2024", text(widget, R.id.head_month));
		// 1 March 2024 is a Friday: five days of February lead, then 31 days, then April.
		assertEquals("25", ((TextView) cell(widget, 0)).getText().toString());
		// Cell index is the lead of five plus the day minus one: day 1 is cell 5 and day 31 is
		// cell 35, and the sixth row ends at cell 41 with day 6 of the next month.
		assertEquals("1", ((TextView) cell(widget, 5)).getText().toString());
		assertEquals("31", ((TextView) cell(widget, 35)).getText().toString());
		assertEquals("6", ((TextView) cell(widget, 41)).getText().toString());
		// Cell 19 is day 15, the clock's day, which gets the lc_951 background.
		assertEquals(R.drawable.lc_951, shadowOf(cell(widget, 19).getBackground()).getCreatedFromResId());
		// Cell 24 is day 20, the stored holiday, drawn in cal_hol; the holiday line shows the day
		// and the name joined by a dash.
		assertEquals(app.getResources().getColor(R.color.cal_hol), ((TextView) cell(widget, 24)).getCurrentTextColor());
		assertEquals("20-Spring", text(widget, R.id.holiday));

		Intent opened = tap(widget.findViewById(R.id.layout_widget_bottom));
		assertEquals(DdayListActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void calendarWeekendColoursFollowTheCellColumn() {
		View widget = widgets.getViewFor(
				widgets.createWidget(AppWidget4x2CalendarProvider.class, R.layout.appwidget_provider_calendar_4x2));
		// Day 2 is the first Saturday (cell 6), day 3 the first Sunday (cell 7), day 7 a Thursday.
		assertEquals(0xFF80B0FF, ((TextView) cell(widget, 6)).getCurrentTextColor());
		assertEquals(0xFFFF8080, ((TextView) cell(widget, 7)).getCurrentTextColor());
		assertEquals(0xFF80B0FF, ((TextView) cell(widget, 34)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) cell(widget, 11)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) cell(widget, 12)).getCurrentTextColor());
	}

	@Test
	public void memoWidgetListsTheFiveNewestMemosAndOpensTheMemoList() {
		for (int i = 1; i <= 6; i++) {
			// Each memo is written one clock minute later than the last, so slot 1 holds the
			// newest memo, slot 5 the fifth newest, and memo 1 is left out.
			SystemClock.setCurrentTimeMillis(at(10, i));
			db.insertMemo(new MemoItem(0, "memo " + i, 0L));
		}
		View widget = widgets.getViewFor(
				widgets.createWidget(AppWidget4x2MemoProvider.class, R.layout.appwidget_provider_memo_4x2));

		assertEquals("memo 6", text(widget, R.id.memo_name_1));
		// The date shows month and day as two digits each, joined by a dot.
		assertEquals("03.15", text(widget, R.id.memo_date_1));
		assertEquals("memo 2", text(widget, R.id.memo_name_5));
		Intent opened = tap(widget.findViewById(R.id.layout_select_main));
		assertEquals(MemoListActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void timetableWidgetShowsTodaysSchedulesAndOpensTheTimetable() {
		// Rows go to the slot matching their slot number: a type 0 row shows its label, and a type
		// 1 row shows its start and end times plus an alarm icon when remind is set.
		insertSchedule("20240315", 2, "Maths", "Room 3", 0, 0, 0, 0, 0);
		insertSchedule("20240315", 5, "Dentist", "", 1, at(9, 0), at(10, 30), 1, 0);
		// A row for the next day must not appear, so slot 3 stays empty.
		insertSchedule("20240316", 3, "Tomorrow", "", 0, 0, 0, 0, 0);
		View widget = widgets.getViewFor(
				widgets.createWidget(AppWidget4x2TimetableProvider.class, R.layout.appwidget_provider_timetable_4x2));

		assertEquals("Maths", text(widget, R.id.sch_name_2));
		assertEquals("Room 3", text(widget, R.id.sch_label_2));
		assertEquals(View.GONE, widget.findViewById(R.id.sch_alarm_2).getVisibility());
		assertEquals("Dentist", text(widget, R.id.sch_name_5));
		// Times are written in twelve-hour form with am or pm, and the start and end are joined by
		// a tilde.
		assertEquals("09:00am~10:30am", text(widget, R.id.sch_label_5));
		assertEquals(View.VISIBLE, widget.findViewById(R.id.sch_alarm_5).getVisibility());
		assertEquals("", text(widget, R.id.sch_name_3));
		Intent opened = tap(widget.findViewById(R.id.btn_select));
		assertEquals(ScheduleMainActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void widgetColourIsTheConfigureActivityAndRecoloursTheWidgets() throws Exception {
		insertSchedule("20240315", 4, "Art", "", 0, 0, 0, 0, 2);
		int id = widgets.createWidget(AppWidget4x2TimetableProvider.class, R.layout.appwidget_provider_timetable_4x2);
		// A host starts the configure activity that the provider info names, by its action.
		XmlResourceParser info = app.getResources().getXml(R.xml.appwidget_provider_timetable_4x2);
		// Advances to the first start tag, the provider element, whose android:configure attribute
		// names the activity.
		while (info.next() != XmlResourceParser.START_TAG) {
		}
		String configure = info.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
		Intent start = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(app.getPackageName());
		// The manifest must let ACTION_APPWIDGET_CONFIGURE resolve to that same class within the
		// package, as a host would find it.
		assertEquals(configure, app.getPackageManager().queryIntentActivities(start, 0).get(0).activityInfo.name);
		start.setComponent(new ComponentName(app, configure)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);

		Activity colour = Robolectric.buildActivity(WidgetColorActivity.class, start).setup().get();
		colour.findViewById(R.id.layout_color_2).performClick();
		ShadowLooper.idleMainLooper();

		assertTrue(colour.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(colour).getResultCode());
		// The result must be RESULT_OK and carry the widget id back, which Android's widget
		// configure contract requires for the host to keep the widget.
		assertEquals(id, shadowOf(colour).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// Colour "0" paints each row in its schedule's own colour (index 2 is 0,102,153).
		View row = widgets.getViewFor(id).findViewById(R.id.layout_sch_4);
		// The view is read again after the colour was chosen, so it shows the redrawn widget and
		// not the first update.
		assertEquals(Color.rgb(0, 102, 153), ((ColorDrawable) row.getBackground()).getColor());
	}

	@Test
	public void widgetsRedrawWhenAMemoIsSaved() {
		int id = widgets.createWidget(AppWidget4x2MemoProvider.class, R.layout.appwidget_provider_memo_4x2);
		// Memo slot 1 is empty before any memo exists.
		assertEquals("", text(widgets.getViewFor(id), R.id.memo_name_1));

		Activity memos = Robolectric.buildActivity(MemoListActivity.class).setup().get();
		((EditText) memos.findViewById(R.id.memo_content)).setText("Buy milk");
		memos.findViewById(R.id.btn_memo_save).performClick();
		// Saving from the memo screen must trigger a redraw of the memo widget; idling runs any
		// posted work before the view is read again.
		ShadowLooper.idleMainLooper();

		assertEquals("Buy milk", text(widgets.getViewFor(id), R.id.memo_name_1));
	}

	@Test
	public void bannerSlotsShowTheStandInBanner() {
		Activity memos = Robolectric.buildActivity(MemoListActivity.class).setup().get();
		// With no network, the layout_admob container and the ADMobAD view are visible, while
		// layout_adam is gone.
		assertEquals(View.VISIBLE, memos.findViewById(R.id.layout_admob).getVisibility());
		assertEquals(View.VISIBLE, memos.findViewById(R.id.ADMobAD).getVisibility());
		assertEquals(View.GONE, memos.findViewById(R.id.layout_adam).getVisibility());
	}

	/** Starts the app with a network whose every HTTP request goes to a server on 127.0.0.1. */
	private String startWithAdServer(int status, String reply, AtomicReference<String> request) throws Exception {
		// The latch waits for one image request only when the list is served with status 200; for
		// any other status it starts at zero, so await returns at once.
		final CountDownLatch images = new CountDownLatch(status == 200 ? 1 : 0);
		// Port 0 lets the system pick a free port, which getAddress then reports for the proxy.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			if (exchange.getRequestURI().getPath().equals("/t2v_link_advert_list.php")) {
				// Because the app connects through an HTTP proxy, the request URI is absolute, so
				// getHost gives the host the app addressed; that host, the method and the body are
				// recorded for the test to check.
				request.set(exchange.getRequestURI().getHost() + " " + exchange.getRequestMethod() + " "
						+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				byte[] body = reply.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(status, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				// An image of unknown length, which the app drops without writing anything.
				exchange.sendResponseHeaders(200, 0);
				exchange.close();
				images.countDown();
			}
		});
		server.start();
		// Every URI is sent through the local server as an HTTP proxy, so no request leaves the
		// machine; the previous selector is put back in finally.
		final Proxy proxy = new Proxy(Proxy.Type.HTTP, server.getAddress());
		ProxySelector before = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(proxy);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
		// A connected Wi-Fi network makes the app see itself as online at start.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		try {
			IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
			File saved = new File(app.getFilesDir(), Common.getAdInfoFileName());
			// Polls at most 1000 times at 10 ms each, about ten seconds, until the list file is
			// saved or the intro sets mSvrError, idling the looper on each pass so posted
			// callbacks run.
			for (int i = 0; i < 1000 && !saved.exists() && !intro.mSvrError; i++) {
				Thread.sleep(10);
				ShadowLooper.idleMainLooper();
			}
			// Waits for the image request as well, so it finishes before the server is stopped.
			images.await(10, TimeUnit.SECONDS);
			// Returns the saved list text, or null when no file was written.
			return saved.exists() ? new FileDbAccess().getFileRead(app, Common.getAdInfoFileName()) : null;
		} finally {
			ProxySelector.setDefault(before);
			server.stop(0);
		}
	}

	private Activity openScheduleEditor() {
		// Opens the schedule editor in new-item mode, a screen that shows the house ad when a
		// saved list has an entry.
		Intent edit = new Intent(app, ScheduleItemAddActivity.class).putExtra("paramInsertType", "NEW")
				.putExtra("paramTimeTag", "20240315_1");
		return Robolectric.buildActivity(ScheduleItemAddActivity.class, edit).setup().get();
	}

	@Test
	public void houseAdListIsFetchedAtStartAndShownInTheScheduleEditor() throws Exception {
		AtomicReference<String> request = new AtomicReference<String>();
		assertEquals(AD_LIST, startWithAdServer(200, AD_LIST, request));
		// The list is fetched by POST with form fields naming the counter, the mode and the market
		// type.
		assertEquals("www.appserver.example POST p_counter_name=CALENDAR&p_mode=img_ad&p_market_type=A", request.get());

		Activity editor = openScheduleEditor();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_t2vad).getVisibility());
		Intent opened = tap(editor.findViewById(R.id.t2v_ad));
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://shop.example/notes", opened.getDataString());
	}

	@Test
	public void houseAdHidesWhenTheServerFailsOrTheListIsEmpty() throws Exception {
		AtomicReference<String> request = new AtomicReference<String>();
		assertEquals(null, startWithAdServer(500, "oops", request));
		// The first 26 characters cover only the host and the method, so this check holds whatever
		// body is sent.
		assertEquals("www.appserver.example POST", request.get().substring(0, 26));
		assertEquals(View.GONE, openScheduleEditor().findViewById(R.id.layout_t2vad).getVisibility());

		// A saved list made of a single space has no entries, and it must also hide the ad.
		new FileDbAccess().setMakeFile(app, Common.getAdInfoFileName(), " ");
		assertEquals(View.GONE, openScheduleEditor().findViewById(R.id.layout_t2vad).getVisibility());
	}
}
