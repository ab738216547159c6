/*
 * Robolectric tests that drive the schedule screens through clicks and check the results in the
 * schedule database, the timetable views, the alarm manager and the notification manager. Most
 * tests start from the week timetable, open the editor or template list from a slot, save, and
 * then read the row back with the adapter opened in setUp. Activities are started from the intents
 * that earlier screens queued, and ForResult hands results back between caller and callee.
 * Reminder tests fire the scheduled alarms and inspect the screens they open.
 */
package t2v.app.life.lifecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import t2v.app.life.lifecalendar.com.DdayItem;
import t2v.app.life.lifecalendar.com.DiaryItem;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.com.ScheduleItem;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

/** Weekly timetable, schedule items, templates, day overview, reminders. */
@RunWith(RobolectricTestRunner.class)
public class SchedulesTest {

	static final String DAY = "20990107"; // a Wednesday; its week runs from Sunday 20990104 to Saturday 20990110

	/**
	 * Robolectric's application context, used to build intents and to reach system-service
	 * shadows.
	 */
	Context app;
	/**
	 * Opened before and closed after every test; tests read saved items through it and insert
	 * fixtures directly into it.
	 */
	ScheduleDBAdapter db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// It is static, so it is reset before each test to keep one test's ringing screen from
		// affecting the next; aReminderOfADeletedScheduleOpensNoRingingScreen checks that it stays
		// false.
		Schedule.SCHEDULE_ALARM_FINISH_VIEW = false; // a per-process flag of the ringing screen
		db = new ScheduleDBAdapter(app);
		db.open();
	}

	@After
	public void tearDown() {
		db.close();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T launch(Intent intent) {
		// Resolves the activity class from the intent's component and runs create, start and
		// resume through setup(), so any intent taken from a shadow can be opened; an unknown
		// class fails the test.
		try {
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static Intent next(Activity a) {
		// Takes the next queued start off the shadow's queue, so each started intent can be read
		// only once; it is null when nothing was started.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The week view as the day overview opens it. */
	ScheduleMainActivity timetable(String date) {
		// The timetable reads these string extras, so the keys and values must match what it
		// expects.
		return launch(new Intent(app, ScheduleMainActivity.class).putExtra("paramCallPage", "TIMETABLE")
				.putExtra("paramDate", date).putExtra("paramMovePage", "TD"));
	}

	static TextView cell(Activity a, String date, int slot) {
		// Timetable cells are tagged "date_slot_item", e.g. "20990107_3_item"; the lookup returns
		// null for dates outside the displayed week, which the tests use to detect a week change.
		return (TextView) a.getWindow().getDecorView().findViewWithTag(date + "_" + slot + "_item");
	}

	static void dialogClick(int id) {
		// Clicks a view inside the most recently shown dialog, such as the slot menu that offers a
		// new item or a template.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	static void pickTime(View field, int hour, int minute) {
		// The click must open the picker at once, because the next line takes the latest dialog as
		// the picker.
		field.performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		// Pressing the positive button is what writes the chosen time back into the field.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Opens the editor on an empty slot through the "new schedule" choice. */
	ScheduleItemAddActivity newItem(String date, int slot) {
		ScheduleMainActivity main = timetable(date);
		cell(main, date, slot).performClick();
		// The slot menu's "new item" choice starts the editor, which is then launched from the
		// timetable's queue.
		dialogClick(R.id.btn_new_item);
		return launch(next(main));
	}

	/** Fills in a timed item from 09:00 with the given reminder (index in the reminder list). */
	static void fillTimed(ScheduleItemAddActivity add, String name, int reminder) {
		((EditText) add.findViewById(R.id.sch_name)).setText(name);
		// btn_note switches the editor to the timed type, which is saved as schType 1; btn_time
		// switches back to a note with schType 0.
		add.findViewById(R.id.btn_note).performClick();
		pickTime(add.findViewById(R.id.sch_start_time), 9, 0);
		pickTime(add.findViewById(R.id.sch_end_time), 10, 30);
		add.findViewById(R.id.btn_noti).performClick();
		// Reminder list indexes as the tests show them: 0 clears the reminder (remainType 0), 1
		// sets an alarm five minutes before the 09:00 start (08:55), and 2 sets one ten minutes
		// before (08:50).
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(reminder);
	}

	ScheduleItem item(String date, int slot) {
		// Returns null for an empty slot, which is how the tests detect deletion.
		return db.getScheduleItemInfo(date, slot);
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> target, int requestCode) {
		// Alarms are matched by target activity and request code: SCH_NOTY_ID plus the schedule id
		// for the notice, SCH_ALARM_ID plus the id for the ringing screen.
		for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
			if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(target.getName())
					&& shadowOf(a.operation).getRequestCode() == requestCode)
				return a;
		}
		// Null means no such alarm is set, which is how the tests check that an alarm was
		// cancelled.
		return null;
	}

	static long at(String date, String time) {
		// Joins a yyyyMMdd date and an HH:mm:ss time and converts them with the same CommUtil
		// routine the stored start and end times are compared against.
		return CommUtil.stringToUnixTime(date + " " + time);
	}

	@Test
	public void weeklyTimetableShowsSevenDaysOfNineSlotsAndMovesByWeek() {
		// The test enters through the day overview so that the timetable receives the extras the
		// overview sends.
		ScheduleTimetableDayActivity day = launch(new Intent(app, ScheduleTimetableDayActivity.class).putExtra("paramDate", DAY));
		day.findViewById(R.id.layout_timetable_main).performClick();
		ScheduleMainActivity main = launch(next(day));

		// Seven days from Sunday 20990104, each with slots 1 to 9; the ninth slot shows the
		// lbl_etc label.
		for (int d = 0; d < 7; d++)
			for (int slot = 1; slot <= 9; slot++)
				assertNotNull(cell(main, CommUtil.getDateTerm("20990104", d), slot));
		assertEquals(app.getString(R.string.lbl_etc), cell(main, "20990104", 9).getText().toString());
		// 20990111 is the following Sunday, so it has no cell in this week.
		assertNull(cell(main, "20990111", 1));

		// From a mid-week day, the first press must already land in the week before.
		main.findViewById(R.id.btn_pre).performClick();
		// The week before runs from Sunday 20981228 to Saturday 20990103.
		assertNotNull(cell(main, "20981228", 1));
		assertNotNull(cell(main, "20990103", 9));
		assertNull(cell(main, "20990104", 1));
		main.findViewById(R.id.btn_pre).performClick();
		assertNotNull(cell(main, "20981221", 1));
		assertNotNull(cell(main, "20981227", 1));

		// Three presses go from the 20981221 week to 20981228, then 20990104, then 20990111, which
		// runs to 20990117.
		main.findViewById(R.id.btn_next).performClick();
		main.findViewById(R.id.btn_next).performClick();
		main.findViewById(R.id.btn_next).performClick();
		assertNotNull(cell(main, "20990111", 1));
		assertNotNull(cell(main, "20990117", 9));
	}

	@Test
	public void addEditAndDeleteAScheduleItem() {
		ScheduleItemAddActivity add = newItem(DAY, 3);
		fillTimed(add, "Dentist", 2);
		add.findViewById(R.id.btn_color_select).performClick();
		// Built right after the colour button is clicked, so it takes the popup intent queued by
		// that click.
		ForResult colour = new ForResult(add);
		ColorSelectPopupActivity popup = launch(colour.intent);
		popup.findViewById(R.id.layout_color_1).performClick();
		// The popup must have finished itself after picking; its result is then passed back to the
		// editor.
		colour.deliver(popup);
		add.findViewById(R.id.btn_save).performClick();

		ScheduleItem saved = item(DAY, 3);
		assertEquals("Dentist", saved.getSchName());
		assertEquals(1, saved.getSchType());
		assertEquals(at(DAY, "09:00:00"), (long) saved.getSchStartTime());
		assertEquals(at(DAY, "10:30:00"), (long) saved.getSchEndTime());
		assertEquals(2, saved.getRemainType());
		// The colour id stored for the first colour tile.
		assertEquals("lc_919", saved.getSchColor());
		// The ten-minute reminder (index 2) on a 09:00 start gives 08:50.
		assertEquals(at(DAY, "08:50:00"),
				alarmFor(ScheduleNotifyFinishActivity.class, Schedule.SCH_NOTY_ID + saved.getSchId()).triggerAtTime);

		// Saving starts the timetable, which is launched to continue.
		ScheduleMainActivity main = launch(next(add));
		// The cell text can be split across lines, so line breaks are removed before comparing.
		assertEquals("Dentist", cell(main, DAY, 3).getText().toString().replace("\n", ""));
		cell(main, DAY, 3).performClick();
		ScheduleItemAddActivity edit = launch(next(main));
		assertEquals("Dentist", ((EditText) edit.findViewById(R.id.sch_name)).getText().toString());
		((EditText) edit.findViewById(R.id.sch_name)).setText("Doctor");
		edit.findViewById(R.id.btn_save).performClick();
		assertEquals("Doctor", item(DAY, 3).getSchName());
		// An edit keeps the schedule id, so the row is updated in place rather than added again.
		assertEquals(saved.getSchId(), item(DAY, 3).getSchId());

		main = launch(next(edit));
		cell(main, DAY, 3).performClick();
		edit = launch(next(main));
		edit.findViewById(R.id.btn_delete).performClick();
		assertNull(item(DAY, 3));
	}

	/** Opens the template list from an empty slot of DAY's week. */
	ScheduleIndexAddActivity templates(ScheduleMainActivity main, int slot) {
		cell(main, DAY, slot).performClick();
		dialogClick(R.id.btn_index);
		// Peeks instead of taking the intent, so a ForResult built on the timetable later can
		// still take the same intent and deliver the chosen template back.
		return launch(shadowOf(main).peekNextStartedActivityForResult().intent);
	}

	/** Saves a template from 09:00 with the given reminder through the template list. */
	int newTemplate(ScheduleIndexAddActivity index, String name, int reminder) {
		// The add button starts the editor for a result; the list refreshes once that result is
		// delivered.
		index.findViewById(R.id.btn_index_add).performClick();
		ForResult create = new ForResult(index);
		ScheduleItemAddActivity editor = launch(create.intent);
		fillTimed(editor, name, reminder);
		editor.findViewById(R.id.btn_save).performClick();
		create.deliver(editor);
		android.database.Cursor c = db.getScheduleListForIdex();
		// The new template's id is read from the last row of the template cursor.
		c.moveToLast();
		int id = c.getInt(db.getIdxSchId());
		c.close();
		return id;
	}

	static View tile(Activity index, int templateId) {
		// Tiles are tagged with the Integer id, not a string; the lookup is null once the tile is
		// removed.
		return index.getWindow().getDecorView().findViewWithTag(templateId);
	}

	@Test
	public void templatesAreCreatedEditedAppliedAndDeleted() {
		ScheduleMainActivity main = timetable(DAY);
		ScheduleIndexAddActivity index = templates(main, 2);
		// Takes the template-list intent queued by templates(), so picking a tile can later be
		// delivered to the timetable.
		ForResult pick = new ForResult(main);
		int id = newTemplate(index, "Gym", 1);
		assertEquals("Gym", ((TextView) tile(index, id).findViewById(R.id.index_item)).getText().toString());

		// A long press opens the edit and delete menu; a normal tap applies the template.
		tile(index, id).performLongClick();
		dialogClick(R.id.btn_edit);
		ForResult edit = new ForResult(index);
		ScheduleItemAddActivity editor = launch(edit.intent);
		((EditText) editor.findViewById(R.id.sch_name)).setText("Swim");
		editor.findViewById(R.id.btn_save).performClick();
		edit.deliver(editor);
		assertEquals("Swim", ((TextView) tile(index, id).findViewById(R.id.index_item)).getText().toString());

		// Tapping the tile makes the template list finish with a result; delivering it lets the
		// timetable copy the template into slot 2.
		tile(index, id).performClick();
		pick.deliver(index);
		ScheduleItem applied = item(DAY, 2);
		assertEquals("Swim", applied.getSchName());
		assertEquals(at(DAY, "09:00:00"), (long) applied.getSchStartTime());
		// The copy in the slot has useIndex 0.
		assertEquals(0, applied.getUseIndex());
		assertEquals("Swim", cell(main, DAY, 2).getText().toString());

		index = templates(main, 5);
		tile(index, id).performLongClick();
		dialogClick(R.id.btn_delete);
		// Deleting a template removes its tile and its row but leaves copies already applied to
		// slots.
		assertNull(tile(index, id));
		assertNull(db.getScheduleItemInfo(id));
		assertNotNull(item(DAY, 2));
	}

	@Test
	public void dayOverviewShowsTheDayAndLinksToTimetableDdaysAndDiary() {
		// Fixtures are written straight to the database: a schedule in slot 4 of DAY, a D-day on
		// 01/07 and a diary entry at 20:00 on DAY.
		db.insertSchedule(new ScheduleItem(0, CommUtil.stringToUnixStartTime(DAY), 4, "Lunch", "with Kim", 0, 0L, 0L, 0, 0, "lc_919", 1));
		db.insertDday(new DdayItem(0, "Anniversary", 0, "2090", "01", "07", 0));
		db.insertDiary(new DiaryItem(0, "Snow day", 0, at(DAY, "20:00:00"), 1, 1, 0, 0, 0, 0, 0, "Cold", "", "", ""));
		Intent open = new Intent(app, ScheduleTimetableDayActivity.class).putExtra("paramDate", DAY);

		ScheduleTimetableDayActivity day = launch(open);
		assertEquals("Lunch", ((TextView) day.findViewById(R.id.sch_name_4)).getText().toString());
		assertEquals("with Kim", ((TextView) day.findViewById(R.id.sch_label_4)).getText().toString());
		assertEquals("Anniversary", ((TextView) day.findViewById(R.id.dday_name_1)).getText().toString());
		assertEquals("Snow day", ((TextView) day.findViewById(R.id.diary_subject)).getText().toString());
		// diary_date shows the day of the month, "07".
		assertEquals("07", ((TextView) day.findViewById(R.id.diary_date)).getText().toString());

		day.findViewById(R.id.layout_timetable_main).performClick();
		Intent to = next(day);
		assertEquals(ScheduleMainActivity.class.getName(), to.getComponent().getClassName());
		assertEquals(DAY, to.getStringExtra("paramDate"));

		// Each link is tested on a fresh activity, because next() takes one started intent and
		// each click starts another.
		day = launch(open);
		day.findViewById(R.id.layout_dday_main).performClick();
		assertEquals(DdayListActivity.class.getName(), next(day).getComponent().getClassName());

		day = launch(open);
		day.findViewById(R.id.layout_diary_main).performClick();
		to = next(day);
		assertEquals(DiaryMainActivity.class.getName(), to.getComponent().getClassName());
		// The diary link passes the start of DAY as a long extra.
		assertEquals(CommUtil.stringToUnixStartTime(DAY), to.getLongExtra("paramDiaryDate", 0));
	}

	Intent fire(ShadowAlarmManager.ScheduledAlarm alarm) {
		alarms().fireAlarm(alarm);
		// The activity started by the fired PendingIntent is recorded on the application's shadow,
		// not on any activity.
		return shadowOf((Application) app).getNextStartedActivity();
	}

	NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Applies a new template with a 5-minute reminder to DAY slot 2; returns the ringing alarm. */
	ShadowAlarmManager.ScheduledAlarm templateReminder() {
		ScheduleMainActivity main = timetable(DAY);
		ScheduleIndexAddActivity index = templates(main, 2);
		// The new template uses the five-minute reminder and is applied to slot 2, so its alarm
		// rings at 08:55.
		tile(index, newTemplate(index, "Gym", 1)).performClick();
		// ShadowMediaPlayer needs media info registered for a data source before that source can
		// be prepared; here it is the default ringtone, with 60000 ms duration and no preparation
		// delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Settings.System.DEFAULT_RINGTONE_URI.toString()),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		return alarmFor(ScheduleAlarmNotifyFinishActivity.class, Schedule.SCH_ALARM_ID + item(DAY, 2).getSchId());
	}

	@Test
	public void remindersNotifyAndRingUntilTurnedOff() {
		ScheduleItemAddActivity add = newItem(DAY, 3);
		fillTimed(add, "Dentist", 2);
		add.findViewById(R.id.btn_save).performClick();
		int id = item(DAY, 3).getSchId();
		// A task whose top and base activity are the timetable is registered before the notice is
		// fired.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = new ComponentName(app, ScheduleMainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		Activity notice = launch(fire(alarmFor(ScheduleNotifyFinishActivity.class, Schedule.SCH_NOTY_ID + id)));
		Notification posted = shadowOf(notifications()).getNotification(Schedule.SCH_NOTY_ID + id);
		assertEquals("Dentist", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Advancing the main looper by one second lets the notice finish itself.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(notice.isFinishing());

		ShadowAlarmManager.ScheduledAlarm ring = templateReminder();
		assertEquals(at(DAY, "08:55:00"), ring.triggerAtTime);
		ScheduleAlarmNotifyFinishActivity ringing = launch(fire(ring));
		assertEquals("Gym", ((TextView) ringing.findViewById(R.id.alarm_message)).getText().toString());
		// The ringing screen shows the start time as "am 09:00".
		assertEquals("am 09:00", ((TextView) ringing.findViewById(R.id.alarm_time)).getText().toString());
		// The sound loops until alarm_off is pressed; then it stops, the screen finishes and every
		// notification is cleared.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ringing.g_audio).getState());
		assertTrue(ringing.g_audio.isLooping());
		ringing.findViewById(R.id.alarm_off).performClick();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(ringing.g_audio).getState());
		assertTrue(ringing.isFinishing());
		assertEquals(0, shadowOf(notifications()).size());
	}

	/** Notices closed at once, one after another: each lets the screen sleep and opens its own schedule. */
	@Test
	public void eachReminderNoticeOpensItsOwnScheduleAndLetsTheScreenSleep() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = new ComponentName(app, ScheduleMainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		for (String name : new String[] { "Dentist", "Barber" }) {
			// The insert returns the new row id as a long; it is cast to int for the paramId extra
			// and the notification id.
			int id = (int) db.insertSchedule(new ScheduleItem(0, CommUtil.stringToUnixStartTime(DAY), 3, name, "", 1,
					at(DAY, "09:00:00"), at(DAY, "10:00:00"), 2, 0, "lc_919", 1));
			// The notice is taken through its whole lifecycle at once, to check what it leaves
			// behind when closed immediately.
			Robolectric.buildActivity(ScheduleNotifyFinishActivity.class,
					new Intent(app, ScheduleNotifyFinishActivity.class).putExtra("paramId", id)).setup().pause().stop().destroy();
			// The wake lock must be released once the notice is destroyed.
			assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
			Notification posted = shadowOf(notifications()).getNotification(Schedule.SCH_NOTY_ID + id);
			// Each notice's notification must carry its own id, so the second pass checks that it
			// does not reuse the first id.
			assertEquals(id, shadowOf(posted.contentIntent).getSavedIntent().getIntExtra("paramId", 0));
		}
	}

	/** A reminder whose schedule was deleted opens no ringing screen and leaves the next one free to ring. */
	@Test
	public void aReminderOfADeletedScheduleOpensNoRingingScreen() {
		// No schedule row has id 999, so the screen finishes itself during create.
		ActivityController<ScheduleAlarmNotifyFinishActivity> gone = Robolectric.buildActivity(
				ScheduleAlarmNotifyFinishActivity.class,
				new Intent(app, ScheduleAlarmNotifyFinishActivity.class).putExtra("paramId", 999)).create();
		assertTrue(gone.get().isFinishing());
		gone.destroy();
		// After that screen is destroyed, the static flag stays false, so the next reminder can
		// still open its ringing screen.
		assertFalse(Schedule.SCHEDULE_ALARM_FINISH_VIEW);
	}

	@Test
	public void aRemovedOrDeletedReminderNoLongerFires() {
		ScheduleItemAddActivity add = newItem(DAY, 3);
		fillTimed(add, "Dentist", 2);
		add.findViewById(R.id.btn_save).performClick();
		int removed = item(DAY, 3).getSchId();
		add = newItem(DAY, 4);
		fillTimed(add, "Barber", 2);
		add.findViewById(R.id.btn_save).performClick();
		int deleted = item(DAY, 4).getSchId();
		assertNotNull(alarmFor(ScheduleNotifyFinishActivity.class, Schedule.SCH_NOTY_ID + removed));
		assertNotNull(alarmFor(ScheduleNotifyFinishActivity.class, Schedule.SCH_NOTY_ID + deleted));

		ScheduleMainActivity main = timetable(DAY);
		cell(main, DAY, 3).performClick();
		ScheduleItemAddActivity edit = launch(next(main));
		edit.findViewById(R.id.btn_noti).performClick();
		// Index 0 clears the reminder; saving must also cancel the alarm already set.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		edit.findViewById(R.id.btn_save).performClick();
		assertEquals(0, item(DAY, 3).getRemainType());
		assertNull(alarmFor(ScheduleNotifyFinishActivity.class, Schedule.SCH_NOTY_ID + removed));

		main = timetable(DAY);
		cell(main, DAY, 4).performClick();
		// Deleting the item cancels its alarm as well.
		launch(next(main)).findViewById(R.id.btn_delete).performClick();
		assertNull(alarmFor(ScheduleNotifyFinishActivity.class, Schedule.SCH_NOTY_ID + deleted));

		templateReminder();
		main = timetable(DAY);
		cell(main, DAY, 2).performClick();
		edit = launch(next(main));
		edit.findViewById(R.id.btn_noti).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		edit.findViewById(R.id.btn_save).performClick();
		// Clearing the reminder on an item applied from a template also cancels its ringing alarm,
		// so with the other two already gone no alarm is left.
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void aTimedItemTurnedIntoANoteLosesItsReminders() {
		ScheduleItemAddActivity add = newItem(DAY, 3);
		fillTimed(add, "Dentist", 2);
		add.findViewById(R.id.btn_save).performClick();
		templateReminder();
		// Both the plain item in slot 3 and the template copy in slot 2 are turned into notes with
		// btn_time.
		for (int slot : new int[] { 3, 2 }) {
			ScheduleMainActivity main = timetable(DAY);
			cell(main, DAY, slot).performClick();
			ScheduleItemAddActivity edit = launch(next(main));
			edit.findViewById(R.id.btn_time).performClick();
			edit.findViewById(R.id.btn_save).performClick();
			assertEquals(0, item(DAY, slot).getSchType());
		}
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	/** The app reads Robolectric's clock here, set to the morning of DAY. */
	@Test
	@Config(instrumentedPackages = "t2v")
	public void anItemMovedToAStartAlreadyPastLosesItsReminder() {
		// Sets the clock to 08:00 on DAY, so the 08:50 reminder lies ahead and is set.
		SystemClock.setCurrentTimeMillis(at(DAY, "08:00:00"));
		ScheduleItemAddActivity add = newItem(DAY, 3);
		fillTimed(add, "Dentist", 2);
		add.findViewById(R.id.btn_save).performClick();
		int id = item(DAY, 3).getSchId();
		assertNotNull(alarmFor(ScheduleNotifyFinishActivity.class, Schedule.SCH_NOTY_ID + id));

		ScheduleMainActivity main = timetable(DAY);
		cell(main, DAY, 3).performClick();
		ScheduleItemAddActivity edit = launch(next(main));
		// Moving the start to 07:30 puts it before the 08:00 clock, and saving removes the
		// reminder alarm.
		pickTime(edit.findViewById(R.id.sch_start_time), 7, 30);
		edit.findViewById(R.id.btn_save).performClick();
		assertEquals(at(DAY, "07:30:00"), (long) item(DAY, 3).getSchStartTime());
		assertNull(alarmFor(ScheduleNotifyFinishActivity.class, Schedule.SCH_NOTY_ID + id));
	}

	@Test
	public void theRingingScreenKnowsWhenItIsReopenedFromItsNotification() {
		Intent fired = fire(templateReminder());
		// Built with a controller rather than launch(), so the test can pause it afterwards.
		org.robolectric.android.controller.ActivityController<ScheduleAlarmNotifyFinishActivity> ringing =
				Robolectric.buildActivity(ScheduleAlarmNotifyFinishActivity.class, fired).setup();
		// Opened by the alarm, the screen has no paramNotiStatus.
		assertNull(ringing.get().paramNotiStatus);
		// Pausing the ringing screen posts a notification under SCH_NOTY_ID plus the schedule id.
		ringing.pause();
		int id = item(DAY, 2).getSchId();
		Notification reopen = shadowOf(notifications()).getNotification(Schedule.SCH_NOTY_ID + id);
		ScheduleAlarmNotifyFinishActivity again = launch(shadowOf(reopen.contentIntent).getSavedIntent());
		// Reopened from that notification, the screen gets paramNotiStatus "HOME".
		assertEquals("HOME", again.paramNotiStatus);
	}

	/** Result plumbing for an activity started for result. */
	static class ForResult {
		/**
		 * The activity that started the callee and will receive its result.
		 */
		final Activity caller;
		/**
		 * The intent the caller started for a result; it is the callee's launch intent and the key
		 * for receiveResult.
		 */
		final Intent intent;

		ForResult(Activity caller) {
			this.caller = caller;
			// Takes the next for-result start off the caller's queue, so the object must be built
			// right after the click that starts the callee and before anything else is started.
			this.intent = shadowOf(caller).getNextStartedActivityForResult().intent;
		}

		void deliver(Activity callee) {
			// The callee must have finished, i.e. set its result and closed, before anything is
			// delivered.
			assertTrue(callee.isFinishing());
			// Passes the callee's result code and data to the caller's onActivityResult, matched
			// by the original intent.
			shadowOf(caller).receiveResult(intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		}
	}
}
