/*
 * Drives the alarm feature end to end. Each test sets the fake clock, stores alarms or reminders
 * directly through ScheduleDBAdapter, then opens the real screens, clicks their views, and checks
 * the database, the PendingIntents held by the shadow AlarmManager, the shadow MediaPlayers and
 * the notifications. host fills the fake content resolver with a default alarm sound and two alarm
 * sounds and registers playable media, so the screens have sounds to list and play. Helpers chain
 * screen to screen by following the last started Intent, and ring and fired turn an armed alarm
 * into its ringing screen.
 */
package t2v.app.life.lifecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

import t2v.app.life.lifecalendar.com.AlarmItem;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.com.ScheduleItem;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;

/**
 * Alarms. The app's classes are instrumented so that their System.currentTimeMillis
 * reads Robolectric's clock, which each test sets; the host's parts (ringtones, media store,
 * MediaPlayer, AlarmManager, telephony, notifications) are Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "t2v")
public class AlarmsTest {
	/**
	 * Content URIs of the two alarm sounds. The default alarm setting row in host points at BELL,
	 * and both are registered as playable media.
	 */
	static final String BELL = "content://media/internal/audio/media/1";
	static final String CHIME = "content://media/internal/audio/media/2";

	Application app;
	ScheduleDBAdapter db;
	/**
	 * Every MediaPlayer created during a test, in creation order, filled by the create listener
	 * set in host. Tests take the last one as the player most recently started.
	 */
	final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void host() {
		app = RuntimeEnvironment.getApplication();
		// Static, so it would outlive a test whose ringing screen was not switched off.
		Schedule.ALARM_FINISH_VIEW = false;
		// The default alarm setting is faked as one row whose value column holds BELL, so a screen
		// that resolves the default sound finds a real entry.
		ShadowContentResolver resolver = shadowOf(app.getContentResolver());
		// The settings row behind the default alarm sound, and two alarm sounds in the media store.
		resolver.setCursor(Settings.System.DEFAULT_ALARM_ALERT_URI,
				cursor(new String[] { "_id", "name", "value" }, new Object[] { 1, "alarm_alert", BELL }));
		// The titles are what the sound list and the chosen-name label show, as picksASystemSound
		// checks with "Chime".
		for (String title : new String[] { "Bell", "Chime" }) {
			ContentValues v = new ContentValues();
			v.put(MediaStore.Audio.Media.TITLE, title);
			v.put(MediaStore.Audio.Media.TITLE_KEY, title.toLowerCase());
			v.put(MediaStore.Audio.Media.IS_ALARM, 1);
			app.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, v);
		}
		// ShadowMediaPlayer rejects a data source it has no info for, so every source a screen may
		// play gets 60 seconds of media. That includes the default ringtone used by the volume
		// preview and the notification sound used as the fallback.
		for (String sound : new String[] { BELL, CHIME, Settings.System.DEFAULT_RINGTONE_URI.toString(),
				Settings.System.DEFAULT_NOTIFICATION_URI.toString() })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Rows written through this adapter are the rows the screens then read through the app's
		// own adapter.
		db = new ScheduleDBAdapter(app);
		db.open();
	}

	/**
	 * Builds a fake cursor with the given columns, each row an Object[] in column order.
	 */
	static RoboCursor cursor(String[] columns, Object[]... rows) {
		RoboCursor c = new RoboCursor();
		c.setColumnNames(Arrays.asList(columns));
		c.setResults(rows);
		return c;
	}

	/**
	 * Parses in the default time zone, the same zone the app's Calendar arithmetic uses, so
	 * expected trigger times line up with armed ones.
	 */
	static long time(String when) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(when).getTime();
	}

	/**
	 * Sets Robolectric's wall clock, which the instrumented app code reads through
	 * System.currentTimeMillis.
	 */
	static void clockAt(String when) throws Exception {
		SystemClock.setCurrentTimeMillis(time(when));
	}

	/** Stores an alarm through the app's adapter; days are 0 (Sunday) to 6, none for every day. */
	int storeAlarm(String hhmm, boolean on, String message, int... days) {
		return storeAlarm(hhmm, on, message, BELL, days);
	}

	int storeAlarm(String hhmm, boolean on, String message, String sound, int... days) {
		// Days become seven 0/1 flags indexed from Sunday to Saturday. With no days, the every-day
		// flag is 1 and all weekday flags are 0. The am/pm letter follows the hour, so 06:30 gives
		// "a" and 19:35 gives "p".
		int[] d = new int[7];
		for (int day : days)
			d[day] = 1;
		int id = (int) db.insertAlarm(new AlarmItem(0, hhmm, Integer.parseInt(hhmm.substring(0, 2)) < 12 ? "a" : "p",
				d[0], d[1], d[2], d[3], d[4], d[5], d[6], days.length == 0 ? 1 : 0, 0, "S", "Bell", sound, 0L, message));
		// Switching on here only sets the flag in the database and arms nothing, which is why
		// tests that need a PendingIntent switch alarms on through the list.
		if (on)
			db.updateAlarmForNotify(id, 1);
		return id;
	}

	/** A timed schedule with a reminder 10 minutes before (remain type 2), stored through the app's adapter. */
	int storeReminder(String start) throws Exception {
		long at = time(start);
		// The event runs one hour from the given start (at plus 3,600,000 ms), and the start day's
		// midnight is stored with it. A 15:00 start is armed at 14:50.
		return (int) db.insertSchedule(new ScheduleItem(0, time(start.substring(0, 10) + " 00:00:00"), 2, "Dentist", "",
				1, at, at + 3600000L, 2, 0, "", 0));
	}

	ShadowAlarmManager alarmManager() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Looks for a scheduled alarm whose saved Intent opens the given screen with paramId equal to
	 * id. Null means the alarm was never armed or has been cancelled.
	 */
	ShadowAlarmManager.ScheduledAlarm armed(Class<?> screen, int id) {
		for (ShadowAlarmManager.ScheduledAlarm a : alarmManager().getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (i.getComponent().getClassName().equals(screen.getName()) && i.getIntExtra("paramId", 0) == id)
				return a;
		}
		return null;
	}

	Long armedAt(int alarmId) {
		ShadowAlarmManager.ScheduledAlarm a = armed(AlarmNotifyFinishActivity.class, alarmId);
		return a == null ? null : a.triggerAtTime;
	}

	/**
	 * Checks that the Intent targets the expected screen before building it, then takes it through
	 * setup to resumed and visible.
	 */
	static <T extends Activity> T follow(Intent next, Class<T> screen) {
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// getNextStartedActivity takes the Intent off the source's queue, so each started screen
		// can be followed only once.
		return follow(shadowOf(from).getNextStartedActivity(), screen);
	}

	/** A row as the list's own adapter binds it afresh, as a redraw of the list does. */
	static View row(Activity screen, int list, int position) {
		ListView lv = (ListView) screen.findViewById(list);
		// A null convertView forces a newly bound row, so it reflects the adapter's current data.
		// Clicks go to this new view, not to one attached to the list.
		return lv.getAdapter().getView(position, null, lv);
	}

	static View alarmSwitch(AlarmListActivity list, int position) {
		return row(list, R.id.alarm_list, position).findViewById(R.id.alarm_set_yn);
	}

	/** Opens the alarm list and switches these alarms on. */
	AlarmListActivity switchOn(int... ids) {
		// Uses a fresh list screen on each call and matches ids against the adapter's item ids.
		// Each matching switch is clicked once, which toggles it, so an alarm that is already on
		// would be turned off.
		AlarmListActivity list = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.alarm_list);
		for (int id : ids)
			for (int i = 0; i < lv.getAdapter().getCount(); i++)
				if (lv.getAdapter().getItemId(i) == id)
					alarmSwitch(list, i).performClick();
		return list;
	}

	/** Switches the alarm on and fires what AlarmManager holds for it: the ringing screen. */
	ActivityController<AlarmNotifyFinishActivity> ring(int id) {
		// A stored alarm has no PendingIntent until it is switched on, so it is armed through the
		// list first.
		switchOn(id);
		// fireAlarm sends the PendingIntent without regard to the clock. The activity it starts is
		// read back from the application's started-activity queue.
		alarmManager().fireAlarm(armed(AlarmNotifyFinishActivity.class, id));
		Intent fired = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmNotifyFinishActivity.class.getName(), fired.getComponent().getClassName());
		return Robolectric.buildActivity(AlarmNotifyFinishActivity.class, fired).setup();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void listSwitchesAnAlarmOnAndOffAndDeletesIt() throws Exception {
		// The clock is before 06:30, so the first switch-on arms today's 06:30 rather than
		// tomorrow's.
		clockAt("2025-06-04 05:00:00");
		int id = storeAlarm("06:30", false, "Wake up");
		MainDayActivity main = Robolectric.buildActivity(MainDayActivity.class).setup().get();
		click(main, R.id.btn_menu);
		// The menu button opens a popup whose content view holds the alarm entry, and clicking
		// that entry starts the list.
		main.g_popupMenu.getContentView().findViewById(R.id.btn_menu_alarm).performClick();
		AlarmListActivity list = follow(main, AlarmListActivity.class);
		assertEquals("06:30 am", ((TextView) row(list, R.id.alarm_list, 0).findViewById(R.id.alarm_time)).getText().toString());

		// The same switch view is clicked three times. Each click toggles the stored flag, the
		// armed PendingIntent and the tag, which are read back through newly bound rows.
		View onOff = alarmSwitch(list, 0);
		onOff.performClick();
		assertEquals(1, db.getAlarmInfo(id).getAlarmNotiYn());
		assertEquals(Long.valueOf(time("2025-06-04 06:30:00")), armedAt(id));
		// The tag holds "1" or "0" for the switch's current state.
		assertEquals("1", alarmSwitch(list, 0).getTag().toString());

		onOff.performClick();
		assertEquals(0, db.getAlarmInfo(id).getAlarmNotiYn());
		assertNull(armedAt(id));
		assertEquals("0", alarmSwitch(list, 0).getTag().toString());

		// The third click turns the alarm on again, so the delete that follows must also cancel an
		// armed alarm.
		onOff.performClick();
		ListView lv = (ListView) list.findViewById(R.id.alarm_list);
		// The long-click listener is called directly with the alarm id as the row id, and the
		// dialog it opens holds the delete button.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, R.id.alarm_list, 0), 0, id);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
		assertNull(db.getAlarmInfo(id));
		assertNull(armedAt(id));
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void volumePanelSetsTheAlarmVolumeAndPreviewsIt() {
		ActivityController<AlarmListActivity> screen = Robolectric.buildActivity(AlarmListActivity.class).setup();
		AlarmListActivity list = screen.get();
		// The volume button toggles the panel between VISIBLE and GONE.
		click(list, R.id.btn_alarm_vol);
		assertEquals(View.VISIBLE, list.findViewById(R.id.layout_volume).getVisibility());

		((SeekBar) list.findViewById(R.id.vol_level)).setProgress(5);
		// setProgress above runs the bar's change listener just as a drag would, so the volume
		// write, the label and the preview have already happened here.
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		assertEquals(list.getString(R.string.lbl_vol_level) + 5, text(list, R.id.vol_level_text));
		assertEquals(1, players.size());
		ShadowMediaPlayer preview = shadowOf(players.get(0));
		assertEquals(State.STARTED, preview.getState());
		assertEquals(DataSource.toDataSource(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString()),
				preview.getDataSource());

		// Closing the panel stops the preview but keeps the player until the next preview is made.
		click(list, R.id.btn_alarm_vol);
		assertEquals(View.GONE, list.findViewById(R.id.layout_volume).getVisibility());
		assertEquals(State.STOPPED, preview.getState());

		// The next preview frees the stopped one; leaving the screen frees the last and stops
		// listening for calls.
		click(list, R.id.btn_alarm_vol);
		((SeekBar) list.findViewById(R.id.vol_level)).setProgress(3);
		assertEquals(State.END, preview.getState());
		ShadowMediaPlayer last = shadowOf(players.get(1));
		assertEquals(State.STARTED, last.getState());
		// As on a device, a released player throws when it is stopped again.
		last.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// Destroying the screen must release the last player. With EMULATE, stopping that released
		// player a second time would throw here.
		screen.pause().stop().destroy();
		assertEquals(State.END, last.getState());
		// Changing the call state after destroy must reach no listener of the closed screen, so
		// the released player is not touched and nothing throws.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING, "0101234567");
	}

	/** Add from the list: time, am/pm, days, message; saved and back on the list. */
	@Test
	public void addsAnAlarmFromTheList() {
		AlarmListActivity list = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
		click(list, R.id.btn_alarm_add);
		AlarmAddActivity add = follow(list, AlarmAddActivity.class);
		// A new alarm starts at 06 in the hour field.
		assertEquals("06", text(add, R.id.alarm_hh));
		// Starting from the default, the am/pm toggle, one hour step and one minute step produce
		// the stored 24-hour 19:35 with "p".
		click(add, R.id.btn_ampm);
		click(add, R.id.btn_h_next);
		click(add, R.id.btn_m_next);
		// Clicking the whole day-1 layout and clicking the day-5 box both select a day, giving the
		// Monday and Friday flags. The eighth flag, every day, stays 0.
		click(add, R.id.layout_day_1);
		click(add, R.id.day_5);
		((TextView) add.findViewById(R.id.alarm_message)).setText(" Gym ");
		// Save trims the message, so " Gym " set above is stored as "Gym".
		click(add, R.id.btn_save);

		// Saving starts the list screen again, and follow asserts that it did.
		follow(add, AlarmListActivity.class);
		AlarmItem saved = db.getAlarmInfo(1);
		assertEquals("19:35", saved.getAlarmTime());
		assertEquals("p", saved.getAlarmAmPm());
		assertEquals(Arrays.asList(0, 1, 0, 0, 0, 1, 0, 0), Arrays.asList(saved.getAlarmType0(), saved.getAlarmType1(),
				saved.getAlarmType2(), saved.getAlarmType3(), saved.getAlarmType4(), saved.getAlarmType5(),
				saved.getAlarmType6(), saved.getAlarmTypeAll()));
		assertEquals("Gym", saved.getAlarmMessage());
		// No sound was chosen, so the default alarm setting URI itself is stored, not BELL that it
		// points at.
		assertEquals(Settings.System.DEFAULT_ALARM_ALERT_URI.toString(), saved.getAlarmSoundUri());
		// New alarms are saved switched off.
		assertEquals(0, saved.getAlarmNotiYn());
	}

	/** With no cursor for the default alarm sound, a new alarm still opens and saves that sound. */
	@Test
	public void addsAnAlarmWhenTheDefaultSoundHasNoCursor() {
		// Replaces the cursor set in host with null, so looking up the default sound's name
		// returns no cursor.
		shadowOf(app.getContentResolver()).setCursor(Settings.System.DEFAULT_ALARM_ALERT_URI, null);
		AlarmAddActivity add = Robolectric.buildActivity(AlarmAddActivity.class,
				new Intent().putExtra("paramTrsType", "insert")).setup().get();
		click(add, R.id.btn_save);
		assertEquals(Settings.System.DEFAULT_ALARM_ALERT_URI.toString(), db.getAlarmInfo(1).getAlarmSoundUri());
	}

	/** The sound button, system sounds: the chosen ringtone is played, returned and saved. */
	@Test
	public void picksASystemSound() {
		AlarmAddActivity add = Robolectric.buildActivity(AlarmAddActivity.class,
				new Intent().putExtra("paramTrsType", "insert")).setup().get();
		click(add, R.id.btn_ringtone);
		// Item 0 of the sound-type dialog is system sounds, which starts AlarmMediaActivity for a
		// result with type "S".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
		assertEquals("S", request.intent.getStringExtra("paramSoundType"));

		AlarmMediaActivity media = follow(request.intent, AlarmMediaActivity.class);
		ListView sounds = (ListView) media.findViewById(R.id.sound_list);
		// The fake media store keeps one table for both volumes, so each sound is listed twice.
		assertEquals(4, sounds.getAdapter().getCount());
		// getItem returns the sound's URI string, so the list's items are the URIs themselves.
		assertEquals(CHIME, sounds.getAdapter().getItem(2));
		// Tapping a sound plays it at once as a preview.
		sounds.performItemClick(row(media, R.id.sound_list, 2), 2, 0);
		assertEquals(State.STARTED, shadowOf(players.get(0)).getState());
		assertEquals(DataSource.toDataSource(CHIME), shadowOf(players.get(0)).getDataSource());
		// Back stops the preview and sets the result that the add screen receives next.
		media.onBackPressed();
		assertEquals(State.STOPPED, shadowOf(players.get(0)).getState());

		// The media screen's result is handed to the add screen by hand, then shown as the chosen
		// name and saved with the URI.
		shadowOf(add).receiveResult(request.intent, shadowOf(media).getResultCode(), shadowOf(media).getResultIntent());
		assertEquals("Chime", text(add, R.id.ringtone_name));
		click(add, R.id.btn_save);
		assertEquals(CHIME, db.getAlarmInfo(1).getAlarmSoundUri());
		assertEquals("Chime", db.getAlarmInfo(1).getAlarmSoundName());
	}

	/** The armed PendingIntent opens the ringing screen; off stops it and arms the next day. */
	@Test
	public void alarmRingsAndOffArmsTheNextOccurrence() throws Exception {
		clockAt("2025-06-04 06:00:00");
		int id = storeAlarm("06:30", false, "Wake up");
		// With the clock just past 06:30, ring's switch-on arms the alarm for the next day, and
		// fireAlarm fires it anyway.
		clockAt("2025-06-04 06:30:02");
		AlarmNotifyFinishActivity ringing = ring(id).get();
		// The ringing screen shows am/pm on its own line above the time.
		assertEquals("am\n06:30", text(ringing, R.id.alarm_time));
		assertEquals("Wake up", text(ringing, R.id.alarm_message));
		// The last created player is the one the ringing screen started.
		MediaPlayer player = players.get(players.size() - 1);
		assertEquals(State.STARTED, shadowOf(player).getState());
		assertEquals(DataSource.toDataSource(BELL), shadowOf(player).getDataSource());

		// No notification may remain after off; the reopen notice is posted only when the screen
		// is left while it still rings.
		click(ringing, R.id.alarm_off);
		assertEquals(State.STOPPED, shadowOf(player).getState());
		assertTrue(ringing.isFinishing());
		assertEquals(Long.valueOf(time("2025-06-05 06:30:00")), armedAt(id));
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().isEmpty());
	}

	/** Fires what AlarmManager holds for the alarm and creates its screen, as far as one finished there gets. */
	ActivityController<AlarmNotifyFinishActivity> fired(int id) {
		// Only create runs, so a screen that finishes in onCreate can be checked with isFinishing
		// before it would resume.
		alarmManager().fireAlarm(armed(AlarmNotifyFinishActivity.class, id));
		return Robolectric.buildActivity(AlarmNotifyFinishActivity.class, shadowOf(app).getNextStartedActivity()).create();
	}

	/**
	 * An alarm deleted after it was armed opens no ringing screen; one that fires while another
	 * rings closes at once, adds no sound and is armed for its next time.
	 */
	@Test
	public void aDeletedOrSecondAlarmOpensNoRingingScreen() throws Exception {
		clockAt("2025-06-04 06:30:00");
		// Three alarms at the clock's own minute. gone and second are armed now, and first is
		// armed later by ring.
		int gone = storeAlarm("06:30", false, "");
		int first = storeAlarm("06:30", false, "");
		int second = storeAlarm("06:30", false, "");
		switchOn(gone, second);
		// Deleting straight through the adapter leaves gone's PendingIntent armed, so firing it
		// reaches a screen whose alarm row is missing.
		db.deleteAlarm(gone);
		ActivityController<AlarmNotifyFinishActivity> deleted = fired(gone);
		assertTrue(deleted.get().isFinishing());
		deleted.destroy();

		// first now rings and holds the sound, and second fires while it does.
		ring(first);
		MediaPlayer sound = players.get(players.size() - 1);
		ActivityController<AlarmNotifyFinishActivity> again = fired(second);
		assertTrue(again.get().isFinishing());
		again.destroy();
		// No new player was made, so the last one created is still first's, and it keeps playing.
		assertEquals(sound, players.get(players.size() - 1));
		assertEquals(State.STARTED, shadowOf(sound).getState());
		// Although it never rang, second is armed again for the next day.
		assertEquals(Long.valueOf(time("2025-06-05 06:30:00")), armedAt(second));
	}

	/** BOOT_COMPLETED re-arms the alarms that are on and the reminders still ahead, today's too. */
	@Test
	public void bootArmsAlarmsAndRemindersAgain() throws Exception {
		clockAt("2025-06-04 12:00:00");
		// Monday and Wednesday at 07:00, stored on. The clock is Wednesday noon, so the next time
		// is the following Monday.
		int on = storeAlarm("07:00", true, "", 1, 3);
		int off = storeAlarm("08:00", false, "");
		int later = storeReminder("2025-06-04 15:00:00");
		// past's reminder time has gone by, so boot must not arm it. Each future reminder is armed
		// ten minutes before its start.
		int past = storeReminder("2025-06-04 09:00:00");
		int tomorrow = storeReminder("2025-06-05 10:00:00");

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Running the main looper delivers the broadcast. The receiver starts
		// MyServiceRestartActivity, which is built here and must already be finishing.
		shadowOf(Looper.getMainLooper()).idle();
		MyServiceRestartActivity restart = follow(shadowOf(app).getNextStartedActivity(), MyServiceRestartActivity.class);
		assertTrue(restart.isFinishing());
		assertEquals(Long.valueOf(time("2025-06-09 07:00:00")), armedAt(on));
		assertNull(armedAt(off));
		assertEquals(time("2025-06-04 14:50:00"), armed(ScheduleAlarmNotifyFinishActivity.class, later).triggerAtTime);
		assertNull(armed(ScheduleAlarmNotifyFinishActivity.class, past));
		assertEquals(time("2025-06-05 09:50:00"), armed(ScheduleAlarmNotifyFinishActivity.class, tomorrow).triggerAtTime);
	}

	/** The weekday rules of AlarmSetting, seen on a Wednesday at 07:00 and a Saturday at 23:00. */
	@Test
	public void weeklyAlarmsAreArmedForTheNextChosenDay() throws Exception {
		// On a Wednesday at 07:00: Monday/Friday gives Friday; Wednesday alone waits a week
		// because 06:30 has passed; Wednesday/Sunday at 08:00 is still ahead today; Tuesday gives
		// next Tuesday; every day gives tomorrow; and Saturday at 21:00 gives this Saturday.
		clockAt("2025-06-04 07:00:00");
		int monFri = storeAlarm("06:30", false, "", 1, 5);
		int wed = storeAlarm("06:30", false, "", 3);
		int wedSunLater = storeAlarm("08:00", false, "", 0, 3);
		int tue = storeAlarm("08:00", false, "", 2);
		int daily = storeAlarm("06:30", false, "");
		int satEvening = storeAlarm("21:00", false, "", 6);
		switchOn(monFri, wed, wedSunLater, tue, daily, satEvening);
		assertEquals(Long.valueOf(time("2025-06-06 06:30:00")), armedAt(monFri));
		assertEquals(Long.valueOf(time("2025-06-11 06:30:00")), armedAt(wed));
		assertEquals(Long.valueOf(time("2025-06-04 08:00:00")), armedAt(wedSunLater));
		assertEquals(Long.valueOf(time("2025-06-10 08:00:00")), armedAt(tue));
		assertEquals(Long.valueOf(time("2025-06-05 06:30:00")), armedAt(daily));
		assertEquals(Long.valueOf(time("2025-06-07 21:00:00")), armedAt(satEvening));

		// On a Saturday at 23:00, a Sunday alarm falls on the next day, while Saturday's 22:00 has
		// passed and so waits a full week.
		clockAt("2025-06-07 23:00:00");
		int sun = storeAlarm("22:00", false, "", 0);
		int sat = storeAlarm("22:00", false, "", 6);
		switchOn(sun, sat);
		assertEquals(Long.valueOf(time("2025-06-08 22:00:00")), armedAt(sun));
		assertEquals(Long.valueOf(time("2025-06-14 22:00:00")), armedAt(sat));
	}

	/** Edit: the stored alarm is shown, a save needs a day, and an alarm that is on is armed anew. */
	@Test
	public void editsAnAlarmAndArmsItAgainWhenOn() throws Exception {
		clockAt("2025-06-04 05:00:00");
		// Stored on, for Monday and Friday at 19:35, so the edit screen shows 07 in its 12-hour
		// field.
		int id = storeAlarm("19:35", true, "Gym", 1, 5);
		AlarmListActivity list = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.alarm_list);
		// A row click passes the alarm id as the row id, which opens the edit screen on that
		// alarm.
		lv.performItemClick(row(list, R.id.alarm_list, 0), 0, id);
		AlarmAddActivity edit = follow(list, AlarmAddActivity.class);
		assertEquals("07", text(edit, R.id.alarm_hh));
		assertEquals("35", text(edit, R.id.alarm_mm));
		assertEquals("Gym", text(edit, R.id.alarm_message));

		// Unselecting both days leaves none, so save stays on the screen and starts nothing.
		click(edit, R.id.day_1);
		click(edit, R.id.day_5);
		click(edit, R.id.btn_save);
		assertFalse(edit.isFinishing());
		assertNull(shadowOf(edit).getNextStartedActivity());

		// Selecting Wednesday and stepping the hour back once gives 18:35. Because the alarm is on
		// and the clock reads 05:00, saving arms it for that evening.
		click(edit, R.id.day_3);
		click(edit, R.id.btn_h_prev);
		click(edit, R.id.btn_save);
		assertTrue(edit.isFinishing());
		AlarmItem saved = db.getAlarmInfo(id);
		assertEquals("18:35", saved.getAlarmTime());
		assertEquals(Arrays.asList(0, 0, 1, 0), Arrays.asList(saved.getAlarmType1(), saved.getAlarmType2(),
				saved.getAlarmType3(), saved.getAlarmTypeAll()));
		assertEquals(Long.valueOf(time("2025-06-04 18:35:00")), armedAt(id));
	}

	/** The gap mended: the sound button also offers audio files found on storage. */
	@Test
	public void soundButtonOffersAudioFilesOnStorage() throws Exception {
		// Of the four files, only song.mp3 under Music and beep.ogg under Ringtones are expected
		// in the list; the text file and the mp3 under Podcasts are not.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File sd = Environment.getExternalStorageDirectory();
		File song = new File(sd, "Music/album/song.mp3");
		for (File f : new File[] { song, new File(sd, "Music/notes.txt"), new File(sd, "Ringtones/beep.ogg"),
				new File(sd, "Podcasts/talk.mp3") }) {
			f.getParentFile().mkdirs();
			f.createNewFile();
		}
		// Only song gets media info, since it is the one played.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new MediaInfo(60000, 0));

		AlarmAddActivity add = Robolectric.buildActivity(AlarmAddActivity.class,
				new Intent().putExtra("paramTrsType", "insert")).setup().get();
		// Tapping the sound name opens the same type dialog as the sound button, and its item 1 is
		// audio files, type "A".
		click(add, R.id.ringtone_name);
		ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(add.getString(R.string.lbl_sound_audio), choice.getItems()[1].toString());
		choice.clickOnItem(1);
		ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
		assertEquals("A", request.intent.getStringExtra("paramSoundType"));

		AlarmMediaActivity media = follow(request.intent, AlarmMediaActivity.class);
		ListView files = (ListView) media.findViewById(R.id.sound_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < files.getAdapter().getCount(); i++)
			names.add(((TextView) row(media, R.id.sound_list, i).findViewById(R.id.media_name)).getText().toString());
		// The row labels collected above show file names without folder or extension.
		assertEquals(2, names.size());
		assertTrue(names.contains("song") && names.contains("beep"));
		int at = names.indexOf("song");
		files.performItemClick(row(media, R.id.sound_list, at), at, 0);
		assertEquals(State.STARTED, shadowOf(players.get(0)).getState());
		media.onBackPressed();

		shadowOf(add).receiveResult(request.intent, shadowOf(media).getResultCode(), shadowOf(media).getResultIntent());
		assertEquals("song", text(add, R.id.ringtone_name));
		click(add, R.id.btn_save);
		// An audio file is saved as its plain file path, not as a content URI.
		assertEquals(song.getPath(), db.getAlarmInfo(1).getAlarmSoundUri());
	}

	/**
	 * A sound that no longer plays falls back to the default notification sound; a ringing call
	 * silences the alarm without the reopen notification, which leaving the screen otherwise posts.
	 */
	@Test
	public void ringingFallsBackToTheNotificationSoundAndGivesWayToACall() throws Exception {
		String gone = "/sdcard/Music/gone.mp3";
		// Any player given this path throws IOException, so the alarm's own sound cannot play.
		ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new IOException("no such file"));
		clockAt("2025-06-04 06:30:00");
		int id = storeAlarm("06:30", false, "", gone);
		ActivityController<AlarmNotifyFinishActivity> ringing = ring(id);
		MediaPlayer player = players.get(players.size() - 1);
		// The screen then retries with the default notification sound.
		assertEquals(DataSource.toDataSource(Settings.System.DEFAULT_NOTIFICATION_URI.toString()),
				shadowOf(player).getDataSource());
		assertEquals(State.STARTED, shadowOf(player).getState());

		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// While a call rings, pausing the screen stops the sound and posts nothing.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "0101234567");
		ringing.pause();
		assertEquals(State.STOPPED, shadowOf(player).getState());
		ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		assertTrue(notes.getAllNotifications().isEmpty());

		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		// Once the call has ended, bringing the screen back starts a new player.
		ringing.stop().restart().start().resume();
		assertEquals(State.STARTED, shadowOf(players.get(players.size() - 1)).getState());

		// Pausing with no call posts the reopen notification under ALA_NOTY_ID plus the alarm id.
		// It cannot be cleared, and its Intent reopens the ringing screen for this alarm.
		ringing.pause();
		Notification reopen = notes.getNotification(Schedule.ALA_NOTY_ID + id);
		assertTrue((reopen.flags & Notification.FLAG_NO_CLEAR) != 0);
		Intent back = shadowOf(reopen.contentIntent).getSavedIntent();
		assertEquals(AlarmNotifyFinishActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(id, back.getIntExtra("paramId", 0));
	}
}
