/*
 * Checks the app's two main screens, day and month, from the intro screen onward: timetable slots,
 * memos, the nearest D-day and the holiday on the day screen; marked cells, month paging and day
 * opening on the month screen. It also covers the quick memo, the menu popup, the diary password
 * prompt, the D-day popup and the date picker. Each test seeds rows through a real
 * ScheduleDBAdapter, drives the screens, and follows started intents or hands back results by hand
 * through the Robolectric shadows. Widget redraw requests are counted from recorded broadcasts,
 * and dates are handled as eight-character yyyyMMdd strings built from today.
 */
package t2v.app.life.lifecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import t2v.app.life.lifecalendar.com.DdayItem;
import t2v.app.life.lifecalendar.com.DiaryItem;
import t2v.app.life.lifecalendar.com.MemoItem;
import t2v.app.life.lifecalendar.com.PasswdItem;
import t2v.app.life.lifecalendar.com.ScheduleItem;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

/** The two main screens, quick memo, menu, D-day popup, holidays, date picker. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

	private ScheduleDBAdapter db;
	/**
	 * Today as a yyyyMMdd string; other dates are derived from it, so the tests hold on any day.
	 */
	private final String today = CommUtil.getCurrentDate();

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		// Reports no active network, so every screen started here sees the device as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The widget providers have their own tests; here only the broadcast that asks them to redraw is checked.
		for (BroadcastReceiver r : shadowOf((Application) app).getReceiversForIntent(new Intent(MainDayActivity.FORCE_WIDGET_UPDATE))) {
			// Unregistering leaves the broadcasts recorded for widgetUpdates but runs no receiver
			// for them.
			app.unregisterReceiver(r);
		}
		db = new ScheduleDBAdapter(app);
		db.open();
	}

	private static int widgetUpdates() {
		int n = 0;
		// Counts every redraw broadcast sent since the test's application started, across all the
		// screens the test opened.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (MainDayActivity.FORCE_WIDGET_UPDATE.equals(i.getAction())) n++;
		}
		return n;
	}

	@After
	public void tearDown() {
		db.close();
	}

	private <T extends Activity> T startFromLauncher(Class<T> main) {
		Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// The intro screen starts the main screen after a delay, so the clock is moved one second
		// ahead to let it fire.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = shadowOf(intro).getNextStartedActivity();
		// Which main screen opens depends on the saved conf_schedule_type preference, which the
		// month test sets to "M".
		assertEquals(main.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(main, next).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String nextClass(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Returns null when nothing was started, which the once-a-day check relies on.
		return i == null ? null : i.getComponent().getClassName();
	}

	/** The activity last started for a result (taken off both of Robolectric's lists). */
	private static ShadowActivity.IntentForResult startedForResult(Activity a) {
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		// A start for a result is also recorded as a plain start; taking it off both lists keeps a
		// later nextClass from seeing it.
		assertEquals(r.intent, shadowOf(a).getNextStartedActivity());
		return r;
	}

	/** The month cell whose tag holds the date. */
	private static TextView cell(Activity a, String date) {
		// The grid has 42 cells, cal_0 to cal_41, found by resource name; each cell's tag holds
		// its yyyyMMdd date.
		for (int i = 0; i < 42; i++) {
			TextView tv = a.findViewById(a.getResources().getIdentifier("cal_" + i, "id", a.getPackageName()));
			if (date.equals(tv.getTag())) return tv;
		}
		throw new AssertionError("no cell for " + date);
	}

	/** A finger held on the view past the long-press timeout, then lifted. */
	private static void holdAndLift(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Idling past the long-press timeout lets the long-press check posted by ACTION_DOWN run
		// before the finger lifts.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		ShadowLooper.idleMainLooper();
	}

	private int memoCount() {
		Cursor c = db.getMemoList();
		int n = c.getCount();
		c.close();
		return n;
	}

	private static String dayOf(String month, int day) {
		// Keeps the year and month (the first six characters) and appends the day padded to two
		// digits, so day 5 becomes "05".
		return month.substring(0, 6) + String.format("%02d", day);
	}

	@Test
	public void todayScreenShowsSlotsMemosNearestDdayAndHoliday() {
		// Start of today plus 12 hours in milliseconds puts the schedule at noon.
		long noon = CommUtil.stringToUnixStartTime(today) + 12 * 3600000L;
		db.insertSchedule(new ScheduleItem(0, noon, 3, "Math", "", 0, 0L, 0L, 0, 0, "lc_916", 1));
		db.insertMemo(new MemoItem(0, "buy milk", 0L));
		// Far is inserted before Exam, so showing Exam proves the nearest D-day is picked rather
		// than the first one inserted.
		String near = CommUtil.getDateTerm(today, 5), far = CommUtil.getDateTerm(today, 40);
		db.insertDday(new DdayItem(0, "Far", 0, far.substring(0, 4), far.substring(4, 6), far.substring(6), 0));
		db.insertDday(new DdayItem(0, "Exam", 0, near.substring(0, 4), near.substring(4, 6), near.substring(6), 0));
		db.insertHoliday(today, "Feast");

		MainDayActivity day = startFromLauncher(MainDayActivity.class);

		// Slot 3 holds the schedule, shown with two leading spaces, while slot 4 stays blank.
		assertEquals("  Math", text(day, R.id.time_item_3));
		assertEquals("", text(day, R.id.time_item_4).trim());
		assertEquals(1, ((ListView) day.findViewById(R.id.memo_list)).getAdapter().getCount());
		assertEquals("Exam", text(day, R.id.dday_name));
		// A D-day five days ahead reads "-5", and its date is shown as MM.dd.
		assertEquals("-5", text(day, R.id.rest_dday));
		assertEquals(near.substring(4, 6) + "." + near.substring(6), text(day, R.id.dday));
		assertEquals("Feast", text(day, R.id.tit_hol_name));
		assertEquals(View.VISIBLE, day.findViewById(R.id.tit_hol_name).getVisibility());
		assertTrue(text(day, R.id.tit_current_date).startsWith(today.substring(0, 4) + "." + today.substring(4, 6) + "."));

		day.findViewById(R.id.layout_timetable).performClick();
		assertEquals(ScheduleMainActivity.class.getName(), nextClass(day));
		// Tapping the timetable opens the schedule screen and closes the day screen.
		assertTrue(day.isFinishing());
	}

	@Test
	public void monthCalendarMarksDaysTurnsMonthsAndOpensADay() {
		// Day 15, or 16 when today is the 15th, so the marked day never coincides with today; the
		// same trick picks the diary and plain days.
		String other = dayOf(today, today.endsWith("15") ? 16 : 15);
		db.insertSchedule(new ScheduleItem(0, CommUtil.stringToUnixStartTime(other) + 3600000L, 1, "Gym", "", 0, 0L, 0L, 0, 0, "lc_916", 1));
		db.insertHoliday(other, "Feast");
		String written = dayOf(today, today.endsWith("25") ? 26 : 25);
		db.insertDiary(new DiaryItem(0, "Trip", 0, CommUtil.stringToUnixStartTime(written), 0, 0, 0, 0, 0, 0, 0, "", "", "", ""));
		String plain = dayOf(today, today.endsWith("20") ? 21 : 20);
		// Makes the launcher open the month screen instead of the day screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("schproperty", Context.MODE_PRIVATE).edit()
				.putString("conf_schedule_type", "M").commit();

		MainMonthActivity month = startFromLauncher(MainMonthActivity.class);

		TextView marked = cell(month, other);
		// Days with a schedule or a diary entry get a background and a plain day has none; a
		// holiday also turns the number bold.
		assertNotNull(marked.getBackground());
		assertNotNull(cell(month, written).getBackground());
		assertNull(cell(month, plain).getBackground());
		assertTrue((marked.getPaintFlags() & Paint.FAKE_BOLD_TEXT_FLAG) != 0);
		// The holiday line shows the day without its leading zero, so day "15" gives "15-Feast".
		assertEquals(Integer.parseInt(other.substring(6)) + "-Feast", text(month, R.id.hol_name));
		assertEquals(today.substring(0, 6), month.findViewById(R.id.head_month).getTag());

		month.findViewById(R.id.btn_next_month).performClick();
		assertEquals(CommUtil.getMonthTerm(today, 1).substring(0, 6), month.findViewById(R.id.head_month).getTag());
		// The next month has no holiday, so the line is empty; two presses back land on the
		// previous month.
		assertEquals("", text(month, R.id.hol_name));
		month.findViewById(R.id.btn_pre_month).performClick();
		month.findViewById(R.id.btn_pre_month).performClick();
		assertEquals(CommUtil.getMonthTerm(today, -1).substring(0, 6), month.findViewById(R.id.head_month).getTag());

		String tapped = dayOf(CommUtil.getMonthTerm(today, -1), 10);
		cell(month, tapped).performClick();
		Intent open = shadowOf(month).getNextStartedActivity();
		assertEquals(ScheduleTimetableDayActivity.class.getName(), open.getComponent().getClassName());
		// The tapped cell's date goes to the day timetable as paramDate, and the month screen
		// closes.
		assertEquals(tapped, open.getStringExtra("paramDate"));
		assertTrue(month.isFinishing());
	}

	/** Row of the memo list showing the text, or -1. */
	private static int row(ListView list, String memo) {
		// Makes the shadow lay out the rows, so the children can be searched.
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.memo_content)).getText().toString().equals(memo)) return i;
		}
		return -1;
	}

	private static void longPressThen(ListView list, String memo, int button) {
		int r = row(list, memo);
		// Calls the long-click listener directly with the row, position and item id a real long
		// press would pass.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(r), r, list.getItemIdAtPosition(r));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
	}

	@Test
	public void quickMemoAddEditDeleteAndOpenOnBothMainScreens() {
		for (Class<? extends Activity> screen : new Class[] { MainDayActivity.class, MainMonthActivity.class }) {
			Cursor c = db.getMemoList();
			while (c.moveToNext()) db.deleteMemo(c.getInt(0));
			c.close();
			Activity a = Robolectric.buildActivity(screen).setup().get();
			EditText memo = a.findViewById(R.id.memo_content);
			ListView list = a.findViewById(R.id.memo_list);
			View save = a.findViewById(R.id.btn_memo_save);

			memo.setText("  ");
			save.performClick();
			// A blank memo is refused with its message and, as the final count shows, sends no
			// widget update.
			assertEquals(a.getString(R.string.msg_mandatory_memo), ShadowToast.getTextOfLatestToast());
			memo.setText("first");
			save.performClick();
			assertEquals(1, memoCount());

			longPressThen(list, "first", R.id.btn_edit);
			// Edit loads the memo into the input, and the next save updates it rather than adding
			// one; the count of 2 after "second" shows this.
			assertEquals("first", memo.getText().toString());
			memo.setText("first, edited");
			save.performClick();
			memo.setText("second");
			save.performClick();
			assertEquals(2, memoCount());
			assertTrue(row(list, "first, edited") >= 0);
			assertTrue(row(list, "second") >= 0);

			int r = row(list, "second");
			list.performItemClick(list.getChildAt(r), r, list.getItemIdAtPosition(r));
			Intent open = shadowOf(a).getNextStartedActivity();
			assertEquals(MemoViewActivity.class.getName(), open.getComponent().getClassName());
			// The memo view receives the memo id, which equals the adapter's item id for that row.
			assertEquals(list.getItemIdAtPosition(r), open.getIntExtra("paramMemoId", 0));

			longPressThen(list, "first, edited", R.id.btn_delete);
			assertEquals(1, memoCount());
			assertEquals(1, list.getAdapter().getCount());
			assertEquals(-1, row(list, "first, edited"));
		}
		// Each screen sends four redraw requests: the first save, the edited save, the second save
		// and the delete; two screens make 8.
		assertEquals(8, widgetUpdates());
	}

	@Test
	public void menuEntriesOpenTheirScreens() {
		MainDayActivity day = Robolectric.buildActivity(MainDayActivity.class).setup().get();
		int[] entries = { R.id.btn_menu_idea, R.id.btn_menu_schedule, R.id.btn_menu_diary, R.id.btn_menu_alarm,
				R.id.btn_menu_dday, R.id.btn_menu_setting };
		Class<?>[] screens = { IdeaMainListActivity.class, ScheduleMainActivity.class, DiaryMainActivity.class,
				AlarmListActivity.class, DdayListActivity.class, ConfigActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// The menu is opened again on each pass, because choosing an entry closes the popup.
			day.findViewById(R.id.btn_menu).performClick();
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(menu.isShowing());
			menu.getContentView().findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), nextClass(day));
			assertFalse(menu.isShowing());
		}
		// The day screen finishes once it has opened a screen from the menu.
		assertTrue(day.isFinishing());
	}

	@Test
	public void menuDiaryAsksForTheDiaryPasswordAndOpensTheDiaryAfterIt() {
		// A stored diary password of type "D", saved encrypted through CommUtil, makes the diary
		// entry ask for a login first.
		db.insertPasswd(new PasswdItem(0, "D", CommUtil.setPasswdEncrypt("1234", "a"), 1, "a"));
		MainMonthActivity month = Robolectric.buildActivity(MainMonthActivity.class).setup().get();
		month.findViewById(R.id.btn_menu).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_menu_diary).performClick();

		ShadowActivity.IntentForResult login = startedForResult(month);
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals("D", login.intent.getStringExtra("paramLoginType"));
		// While the login runs, the month screen stays open so it can receive the login result.
		assertFalse(month.isFinishing());

		shadowOf(month).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		// An OK login result opens the diary and closes the month screen.
		assertEquals(DiaryMainActivity.class.getName(), nextClass(month));
		assertTrue(month.isFinishing());
	}

	@Test
	public void ddayMilestonePopupShowsOnceADay() {
		// The D-day started 9 days ago and counts its start as day 1, so the popup reads 10 days.
		String start = CommUtil.getDateTerm(today, -9);
		db.insertDday(new DdayItem(0, "Party", 0, start.substring(0, 4), start.substring(4, 6), start.substring(6), 1));

		MainDayActivity day = startFromLauncher(MainDayActivity.class);
		ShadowActivity.IntentForResult alert = startedForResult(day);
		assertEquals(DdayAlertActivity.class.getName(), alert.intent.getComponent().getClassName());

		DdayAlertActivity popup = Robolectric.buildActivity(DdayAlertActivity.class, alert.intent).setup().get();
		assertEquals("Party : 10" + popup.getString(R.string.lbl_days), text(popup, R.id.dday_alert).trim());
		popup.findViewById(R.id.btn_ok).performClick();
		assertTrue(popup.isFinishing());

		// Main screens started later the same day open no popup, whether month or day.
		assertNull(shadowOf(Robolectric.buildActivity(MainMonthActivity.class).setup().get()).getNextStartedActivity());
		assertNull(shadowOf(Robolectric.buildActivity(MainDayActivity.class).setup().get()).getNextStartedActivity());
	}

	/** Long press on the month cell, then the holiday screen it opens for its result. */
	private HolidayUpdateActivity holidayScreen(MainMonthActivity month, String date) {
		ShadowActivity.IntentForResult hol = startedForResult(month);
		assertEquals(HolidayUpdateActivity.class.getName(), hol.intent.getComponent().getClassName());
		// The holiday screen is opened for a result with REQ_HOL and the long-pressed date as
		// paramDate.
		assertEquals(MainMonthActivity.REQ_HOL, hol.requestCode);
		assertEquals(date, hol.intent.getStringExtra("paramDate"));
		return Robolectric.buildActivity(HolidayUpdateActivity.class, hol.intent).setup().get();
	}

	private static void giveBack(MainMonthActivity month, HolidayUpdateActivity hol) {
		assertTrue(hol.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(hol).getResultCode());
		// Delivers the holiday screen's OK result to the month, which then redraws the holiday
		// line and cell.
		shadowOf(month).receiveResult(hol.getIntent(), Activity.RESULT_OK, shadowOf(hol).getResultIntent());
	}

	@Test
	public void holidayAddRenameDeleteByLongPressInTheMonth() {
		String date = dayOf(today, today.endsWith("12") ? 13 : 12);
		// The day number without its leading zero, as the holiday line shows it.
		String dd = Integer.toString(Integer.parseInt(date.substring(6)));
		MainMonthActivity month = Robolectric.buildActivity(MainMonthActivity.class).setup().get();

		// A real touch long press is used once, to show the cell responds to it; later rounds call
		// performLongClick.
		holdAndLift(cell(month, date));
		HolidayUpdateActivity hol = holidayScreen(month, date);
		// The long press must not also count as a tap, which would open the day and close the
		// month.
		assertNull(shadowOf(month).getNextStartedActivity());
		assertFalse(month.isFinishing());
		// A date with no holiday hides the delete button, and an empty name is refused with its
		// message.
		assertEquals(View.GONE, hol.findViewById(R.id.btn_hol_delete).getVisibility());
		hol.findViewById(R.id.btn_hol_ok).performClick();
		assertEquals(hol.getString(R.string.msg_holname_mandatory), ShadowToast.getTextOfLatestToast());
		((EditText) hol.findViewById(R.id.hol_name)).setText("Feast");
		hol.findViewById(R.id.btn_hol_ok).performClick();
		giveBack(month, hol);
		assertEquals("Feast", db.getHolidayInfo(date));
		assertEquals(dd + "-Feast", text(month, R.id.hol_name));
		assertTrue((cell(month, date).getPaintFlags() & Paint.FAKE_BOLD_TEXT_FLAG) != 0);

		cell(month, date).performLongClick();
		hol = holidayScreen(month, date);
		assertEquals("Feast", text(hol, R.id.hol_name));
		((EditText) hol.findViewById(R.id.hol_name)).setText("Big feast");
		hol.findViewById(R.id.btn_hol_ok).performClick();
		giveBack(month, hol);
		assertEquals("Big feast", db.getHolidayInfo(date));
		assertEquals(dd + "-Big feast", text(month, R.id.hol_name));

		cell(month, date).performLongClick();
		hol = holidayScreen(month, date);
		assertEquals(View.VISIBLE, hol.findViewById(R.id.btn_hol_delete).getVisibility());
		hol.findViewById(R.id.btn_hol_delete).performClick();
		giveBack(month, hol);
		// After deletion the holiday lookup returns an empty string and the month shows no holiday
		// line.
		assertEquals("", db.getHolidayInfo(date));
		assertEquals("", text(month, R.id.hol_name));
		// Add, rename and delete each send one redraw request, 3 in total.
		assertEquals(3, widgetUpdates());
	}

	@Test
	public void datePickerReturnsTheChosenDate() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DiaryMainActivity.class)
				.putExtra("paramDiaryType", "today").putExtra("paramDiaryId", 0);
		DiaryMainActivity diary = Robolectric.buildActivity(DiaryMainActivity.class, open).setup().get();
		diary.findViewById(R.id.btn_calendar).performClick();
		ShadowActivity.IntentForResult pick = startedForResult(diary);
		assertEquals(CalendarPopupActivity.class.getName(), pick.intent.getComponent().getClassName());

		CalendarPopupActivity popup = Robolectric.buildActivity(CalendarPopupActivity.class, pick.intent).setup().get();
		popup.findViewById(R.id.btn_next_month).performClick();
		String chosen = dayOf(CommUtil.getMonthTerm(today, 1), 10);
		// The popup pages like the month screen; tapping a cell returns its date as paramRtnDate
		// and closes the popup.
		cell(popup, chosen).performClick();

		assertTrue(popup.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
		assertEquals(chosen, shadowOf(popup).getResultIntent().getStringExtra("paramRtnDate"));
		shadowOf(diary).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(popup).getResultIntent());
		// The diary stores the picked date as the Unix start time of that day.
		assertEquals(CommUtil.stringToUnixStartTime(chosen), diary.g_diaryDate);
	}
}
