/*
 * Robolectric tests that drive the D-day and memo screens by clicks, starting from MainDayActivity
 * and moving on with follow(), which builds the next activity from the intent the current one
 * recorded as started. D-day rows are written straight into ScheduleDBAdapter by addDday() so a
 * list opens with known data. The tests read results back through the list adapter with rows()
 * and, for saved fields, through the database. Every helper that opens or clicks idles the main
 * looper afterwards, so work the screens post is done before anything is asserted. Dates travel as
 * yyyyMMdd strings cut into year, month and day parts.
 */
package t2v.app.life.lifecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import t2v.app.life.lifecalendar.com.DdayItem;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;

/** D-days and memos, started from the main screen and driven by clicks. */
@RunWith(RobolectricTestRunner.class)
public class DdayMemoTest {

	/**
	 * Each test gets a fresh instance, so every relative date in a test is counted from the same
	 * today.
	 */
	private final LocalDate today = LocalDate.now();

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		// A null active network makes the connectivity manager report no connection for every
		// test.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views are ready to
		// find and click.
		T act = Robolectric.buildActivity(cls, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return act;
	}

	/** Opens the screen that the given one started, checking it is the expected one. */
	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// This pops the recorded intent, so each started screen can be followed once; if nothing
		// was started, next is null and the test fails at the next line.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return open(cls, next);
	}

	private static void click(View v) {
		// performClick returns false when the view has no click listener, so clicking an unwired
		// view fails the test.
		assertTrue(v.performClick());
		ShadowLooper.idleMainLooper();
	}

	private static String date(LocalDate d) {
		// Zero padding keeps the parts a fixed width, e.g. 7 March 2024 gives "20240307", so
		// substrings 0–4, 4–6 and 6–8 in addDday() and term() are always year, month and day.
		return String.format("%04d%02d%02d", d.getYear(), d.getMonthValue(), d.getDayOfMonth());
	}

	private static void addDday(String name, LocalDate d) {
		ScheduleDBAdapter db = new ScheduleDBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		String s = date(d);
		// The date string is split into "2024", "03" and "07" style parts, the form DdayItem
		// takes.
		db.insertDday(new DdayItem(0, name, 0, s.substring(0, 4), s.substring(4, 6), s.substring(6, 8), 0));
		db.close();
	}

	/** The D-day list, opened as a user does: main screen, menu, D-day. */
	private static DdayListActivity ddayList() {
		MainDayActivity main = open(MainDayActivity.class, new Intent());
		click(main.findViewById(R.id.btn_menu));
		// The menu button shows main.g_popupMenu, and the D-day entry is found inside that popup's
		// content view.
		click(main.g_popupMenu.getContentView().findViewById(R.id.btn_menu_dday));
		return follow(main, DdayListActivity.class);
	}

	/** The memo list, opened from the main screen's search button. */
	private static MemoListActivity memoList() {
		MainDayActivity main = open(MainDayActivity.class, new Intent());
		click(main.findViewById(R.id.btn_memo_search));
		return follow(main, MemoListActivity.class);
	}

	/** The texts of one view in each row of a list, in list order. */
	private static List<String> rows(ListView list, int textId) {
		List<String> out = new ArrayList<>();
		// A list with no adapter yields an empty list rather than failing, which the delete
		// assertions compare against List.of().
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// getView with a null convert view builds a fresh row, so texts are read for every
			// position whether or not it is laid out on screen.
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return out;
	}

	private static View row(ListView list, int position) {
		// A ListView creates its child rows only when measured and laid out; the 480 by 800 box
		// gives it room for the first rows.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Children are indexed from the first visible position, so a position scrolled off screen
		// gives null here.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void itemClick(ListView list, int position) {
		// The adapter's item id is passed along, the value the list's item-click listener
		// receives.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		ShadowLooper.idleMainLooper();
	}

	/** Long-presses a row and returns the edit/delete dialog it opens. */
	private static Dialog longPress(ListView list, int position) {
		assertTrue(row(list, position).performLongClick());
		ShadowLooper.idleMainLooper();
		// This returns whichever dialog was shown last, so the long-click listener must show its
		// dialog for the caller to get it.
		return ShadowDialog.getLatestDialog();
	}

	private static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	@Test
	public void ddayListShowsDaysToGo() {
		addDday("Trip", today.plusDays(10));
		addDday("Exam", today);
		DdayListActivity list = ddayList();
		ListView lv = list.findViewById(R.id.dday_list);
		// Exam was added second but comes first, so the assertion holds the list to nearest date
		// first rather than insertion order.
		assertEquals(List.of("Exam", "Trip"), rows(lv, R.id.dday_name));
		// A D-day on today's date shows "Today"; one ten days ahead shows "D-10".
		assertEquals(List.of("Today", "D-10"), rows(lv, R.id.dday_term));
	}

	@Test
	public void ddayAddSavesNameDateAndAlert() {
		DdayListActivity list = ddayList();
		click(list.findViewById(R.id.dday_add));
		DdayAddActivity add = follow(list, DdayAddActivity.class);
		type(add, R.id.dday_name, "Party");
		click(add.findViewById(R.id.view_dday));
		LocalDate d = today.plusDays(3);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from zero, hence the minus one.
		picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		click(add.findViewById(R.id.view_alert));
		AlertDialog alerts = (AlertDialog) ShadowDialog.getLatestDialog();
		alerts.getListView().performItemClick(null, 2, 2);
		click(add.findViewById(R.id.btn_save));

		// Saving starts the D-day list again, which is followed to read the new row.
		ListView lv = follow(add, DdayListActivity.class).findViewById(R.id.dday_list);
		assertEquals(List.of("Party"), rows(lv, R.id.dday_name));
		assertEquals(List.of("D-3"), rows(lv, R.id.dday_term));
		ScheduleDBAdapter db = new ScheduleDBAdapter(add);
		db.open();
		// The adapter's item id is the database id, which getDdayInfo takes as an int.
		DdayItem saved = db.getDdayInfo((int) lv.getAdapter().getItemId(0));
		db.close();
		// The three stored strings join back into yyyyMMdd, e.g. "2024" + "03" + "10" gives
		// "20240310".
		assertEquals(date(d), saved.getDdayYear() + saved.getDdayMonth() + saved.getDdayDay());
		assertEquals(2, saved.getDdayAlert());
	}

	@Test
	public void ddayEditChangesTheItem() {
		addDday("Trip", today.plusDays(10));
		DdayListActivity list = ddayList();
		itemClick((ListView) list.findViewById(R.id.dday_list), 0);
		DdayItemEditActivity edit = follow(list, DdayItemEditActivity.class);
		assertEquals("Trip", ((EditText) edit.findViewById(R.id.dday_name)).getText().toString());
		type(edit, R.id.dday_name, "Long trip");
		click(edit.findViewById(R.id.btn_save));

		ListView lv = follow(edit, DdayListActivity.class).findViewById(R.id.dday_list);
		assertEquals(List.of("Long trip"), rows(lv, R.id.dday_name));
		assertEquals(List.of("D-10"), rows(lv, R.id.dday_term));
	}

	@Test
	public void ddayDeleteRemovesTheItem() {
		addDday("Trip", today.plusDays(10));
		addDday("Exam", today.plusDays(2));
		DdayListActivity list = ddayList();
		ListView lv = list.findViewById(R.id.dday_list);
		// Row 0 is Exam, two days out and so nearer than Trip; its long-press dialog's delete
		// button removes it.
		click(longPress(lv, 0).findViewById(R.id.btn_delete));
		// The same ListView is refreshed in place after the delete.
		assertEquals(List.of("Trip"), rows(lv, R.id.dday_name));
		// Opening the list anew shows the delete was stored, not just hidden.
		assertEquals(List.of("Trip"), rows(ddayList().findViewById(R.id.dday_list), R.id.dday_name));
	}

	@Test
	public void ddayViewShowsTheDdaysOfItsMonthAndDay() {
		// The three dates differ in year; only month and day decide what the view shows.
		addDday("Birthday", LocalDate.of(1990, 3, 7));
		addDday("Wedding", LocalDate.of(2015, 3, 7));
		addDday("Other", LocalDate.of(2015, 3, 8));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DdayViewActivity.class)
				.putExtra("paramMonth", "03").putExtra("paramDay", "07");
		DdayViewActivity view = open(DdayViewActivity.class, intent);
		// Both 7 March entries are listed, each followed by a newline, and the 8 March one is left
		// out.
		assertEquals("Birthday\nWedding\n", ((TextView) view.findViewById(R.id.view_dday)).getText().toString());
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (5, 5) on the root layout is expected to close the screen.
		view.findViewById(R.id.layout_dday_view).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(view.isFinishing());
	}

	/** The days to go count to this year's date, next year's once it has passed, or a later target year. */
	@Test
	public void ddayTermCountsToTheNextOccurrence() {
		assertEquals(0, term(today));
		assertEquals(5, term(today.plusDays(5)));
		LocalDate passed = today.minusDays(1);
		LocalDate old = passed.withYear(1990);
		// The wrap case runs only when yesterday is in this year and withYear kept its day (29
		// February becomes the 28th in 1990). Example: today 2024-03-15 gives old 1990-03-14,
		// which counts to 2025-03-14, 364 days away.
		if (passed.getYear() == today.getYear() && old.getDayOfMonth() == passed.getDayOfMonth()) {
			assertEquals(ChronoUnit.DAYS.between(today, passed.plusYears(1)), term(old));
		}
		// A target four years ahead counts straight to that date even though its month and day
		// have passed this year.
		LocalDate later = passed.withYear(today.getYear() + 4);
		assertEquals(ChronoUnit.DAYS.between(today, later), term(later));
		LocalDate laterAhead = today.plusDays(1).withYear(today.getYear() + 4);
		assertEquals(ChronoUnit.DAYS.between(today, laterAhead), term(laterAhead));
	}

	private static long term(LocalDate d) {
		String s = date(d);
		// getDdayTerm takes the year, month and day as separate strings.
		return Schedule.getDdayTerm(s.substring(0, 4), s.substring(4, 6), s.substring(6, 8));
	}

	@Test
	public void memoListAddsSearchesEditsAndDeletes() {
		MemoListActivity memos = memoList();
		ListView lv = memos.findViewById(R.id.memo_list);
		// Each save of the content box adds one memo, giving two rows.
		type(memos, R.id.memo_content, "Buy milk");
		click(memos.findViewById(R.id.btn_memo_save));
		type(memos, R.id.memo_content, "Call mom");
		click(memos.findViewById(R.id.btn_memo_save));
		assertEquals(2, rows(lv, R.id.memo_content).size());

		// The same box holds the search text; "milk" matches only the first memo as a substring.
		type(memos, R.id.memo_content, "milk");
		click(memos.findViewById(R.id.btn_memo_search));
		assertEquals(List.of("Buy milk"), rows(lv, R.id.memo_content));

		// Edit from the long-press dialog loads the memo's text back into the content box.
		click(longPress(lv, 0).findViewById(R.id.btn_edit));
		EditText box = memos.findViewById(R.id.memo_content);
		assertEquals("Buy milk", box.getText().toString());
		box.setText("Buy oat milk");
		click(memos.findViewById(R.id.btn_memo_save));
		// After an edited memo is saved, the list shows all memos again, and the count of 2 shows
		// the memo was updated, not added.
		assertTrue(rows(lv, R.id.memo_content).contains("Buy oat milk"));
		assertEquals(2, rows(lv, R.id.memo_content).size());

		type(memos, R.id.memo_content, "mom");
		click(memos.findViewById(R.id.btn_memo_search));
		// The search for "mom" leaves one row, so deleting row 0 empties the shown list.
		click(longPress(lv, 0).findViewById(R.id.btn_delete));
		assertEquals(List.of(), rows(lv, R.id.memo_content));
		// A freshly opened list shows the delete was stored and the edit kept.
		assertEquals(List.of("Buy oat milk"), rows(memoList().findViewById(R.id.memo_list), R.id.memo_content));
	}

	/** After an edit is saved, or left for a search, the next memo typed is a new one and leaves the edited one alone. */
	@Test
	public void memoSavedAfterAnEditIsANewMemo() {
		MemoListActivity memos = memoList();
		ListView lv = memos.findViewById(R.id.memo_list);
		type(memos, R.id.memo_content, "First");
		click(memos.findViewById(R.id.btn_memo_save));
		click(longPress(lv, 0).findViewById(R.id.btn_edit));
		type(memos, R.id.memo_content, "First, edited");
		click(memos.findViewById(R.id.btn_memo_save));
		type(memos, R.id.memo_content, "Second");
		click(memos.findViewById(R.id.btn_memo_save));
		List<String> shown = rows(lv, R.id.memo_content);
		assertEquals(2, shown.size());
		assertTrue(shown.containsAll(List.of("First, edited", "Second")));

		// This edit is started and then left for a search, so which row it opens does not matter.
		click(longPress(lv, 0).findViewById(R.id.btn_edit));
		type(memos, R.id.memo_content, "Sec");
		click(memos.findViewById(R.id.btn_memo_search));
		type(memos, R.id.memo_content, "Third");
		// Saving after the search must add a third memo rather than overwrite the one whose edit
		// was left.
		click(memos.findViewById(R.id.btn_memo_save));
		shown = rows(lv, R.id.memo_content);
		assertEquals(3, shown.size());
		assertTrue(shown.containsAll(List.of("First, edited", "Second", "Third")));
	}

	@Test
	public void memoViewShowsOneMemo() {
		MemoListActivity memos = memoList();
		type(memos, R.id.memo_content, "Dentist at 3");
		click(memos.findViewById(R.id.btn_memo_save));
		// Clicking a row opens MemoViewActivity for that memo.
		itemClick((ListView) memos.findViewById(R.id.memo_list), 0);
		MemoViewActivity view = follow(memos, MemoViewActivity.class);
		TextView content = view.findViewById(R.id.content);
		assertEquals("Dentist at 3", content.getText().toString());
		// Clicking the content text is expected to close the view.
		click(content);
		assertTrue(view.isFinishing());
	}
}
