/*
 * Drives the settings, passcode, backup and restore flows of the calendar app end to end under
 * Robolectric by clicking real views and following the intents each activity starts. setUp reports
 * no network and opens a ScheduleDBAdapter that tests use to seed rows and to check what the
 * screens stored. The helpers build on each other: openSettings reaches settings through the day
 * screen's menu popup, and openPasswords and backup start from it. unlock answers a code screen
 * that a caller started for a result and passes that result back by hand. Backup and restore tests
 * join the activity's g_backupThread and then idle the main looper, so work the thread posted has
 * run before anything is asserted.
 */
package t2v.app.life.lifecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import t2v.app.life.lifecalendar.com.AlarmItem;
import t2v.app.life.lifecalendar.com.DdayItem;
import t2v.app.life.lifecalendar.com.DiaryItem;
import t2v.app.life.lifecalendar.com.IdeaItem;
import t2v.app.life.lifecalendar.com.MemoItem;
import t2v.app.life.lifecalendar.com.PasswdItem;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.com.ScheduleItem;
import t2v.app.life.lifecalendar.protocol.DataListAdapter;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.protocol.FileDbAccess;
import t2v.util.CommUtil;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Context app;
	/**
	 * Shared open adapter for seeding and checking rows; tests that wipe the data close it, delete
	 * the database file and reopen it, so later reads see an empty database.
	 */
	private ScheduleDBAdapter db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// A null active network makes the app see no connection on every screen these tests open.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		db = new ScheduleDBAdapter(app);
		db.open();
	}

	// ---------- helpers ----------

	private static <T extends Activity> T open(Intent intent, Class<T> cls) {
		// Fails unless an intent was started and it targets exactly cls; it then creates, starts
		// and resumes that activity with the intent, so the intent's extras reach onCreate.
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static Intent next(Activity a) {
		// Takes and removes the next intent recorded by startActivity, so two calls return two
		// successive starts, or null once none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void click(Activity a, String idName) {
		// Resolves the view id from its resource name, which lets type build ids such as btn_num1
		// from a prefix and a digit; a name with no matching view fails the test with an
		// exception.
		a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName())).performClick();
	}

	/** Presses the digit buttons prefix0..prefix9 for each digit of code. */
	private static void type(Activity a, String prefix, String code) {
		// For prefix btn_num and code 1234 this clicks btn_num1, btn_num2, btn_num3 and btn_num4
		// in that order.
		for (char c : code.toCharArray()) {
			click(a, prefix + c);
		}
	}

	private void storePasswd(String type, String code) {
		// The code is encrypted with CommUtil.setPasswdEncrypt using the character "k", and the
		// same character is stored in the row so a typed code can be encrypted the same way again,
		// as valid does. In these tests type P is the app password and D is the diary password.
		db.insertPasswd(new PasswdItem(0, type, CommUtil.setPasswdEncrypt(code, "k"), 1, "k"));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the menu popup of a main screen and clicks one of its entries. */
	private static void menu(Activity main, int entry) {
		main.findViewById(R.id.btn_menu).performClick();
		// The popup is not in the activity's view tree, so it is found as the application's latest
		// popup window; any popup opened after the menu button would be picked instead.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(entry).performClick();
	}

	private boolean valid(String type, String code) {
		PasswdItem p = db.getPasswordInfo(type);
		// Returns true only when a row of that type exists and the code, encrypted with that row's
		// own character, matches under its id; only the encrypted forms are compared.
		return p != null && db.getIsValidPasswd(p.getPasswdId(), CommUtil.setPasswdEncrypt(code, p.getPasswdChar()));
	}

	/** Answers the code screen the caller opened for a result and hands its answer back. */
	private static void unlock(Activity caller, String code) {
		// Consumes the caller's pending startActivityForResult; if the caller started none, this
		// is null and the next line throws.
		ShadowActivity.IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
		LoginActivity login = open(req.intent, LoginActivity.class);
		type(login, "btn_num", code);
		// The code screen sets its result only after posted work runs, so the main looper is
		// advanced by 500 ms before the result code is read.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Delivers RESULT_OK and the code screen's own result intent to the caller's
		// onActivityResult, the way the system would after the code screen finishes.
		shadowOf(caller).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
	}

	private static PasswordManageActivity openPasswords() {
		ConfigActivity config = openSettings();
		config.findViewById(R.id.layout_passcode_lock).performClick();
		// The passcode lock row on the settings screen must start PasswordManageActivity.
		return open(next(config), PasswordManageActivity.class);
	}

	private static File backupDir() {
		// Folder on shared external storage that a backup writes to and a restore reads from; one
		// test puts a plain file at this path to make a backup fail.
		return new File(Environment.getExternalStorageDirectory(), "LifeCalendarPro_t2v");
	}

	private static String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(backupDir(), name).toPath()), StandardCharsets.UTF_8);
	}

	private static ConfigActivity backup() throws Exception {
		ConfigActivity config = openSettings();
		config.findViewById(R.id.layout_backup).performClick();
		// join waits until the backup thread ends, and the idle that follows runs what it posted
		// to the main thread, such as the toast, the progress dialog dismissal and the backup date
		// text.
		config.g_backupThread.join();
		ShadowLooper.idleMainLooper();
		return config;
	}

	private String everything() {
		// Joins every table's backup text in one fixed order, giving one string that can be
		// compared before a backup and after a restore.
		return "" + DataListAdapter.getBackupIdeaFolderInfo(db) + DataListAdapter.getBackupIdeaInfo(db)
				+ DataListAdapter.getBackupHolidayInfo(db) + DataListAdapter.getBackupDdayInfo(db)
				+ DataListAdapter.getBackupAlarmInfo(db) + DataListAdapter.getBackupDiaryInfo(db)
				+ DataListAdapter.getBackupPasswdInfo(db) + DataListAdapter.getBackupScheduleInfo(db)
				+ DataListAdapter.getBackupMemoInfo(db);
	}

	private AlarmItem alarm() {
		Cursor c = db.getAlarmListCursor();
		// Takes the id from column 0 of the first alarm row and reloads the full item; this
		// assumes at least one alarm exists, because the cursor has no row to read when the list
		// is empty.
		c.moveToFirst();
		int id = c.getInt(0);
		c.close();
		return db.getAlarmInfo(id);
	}

	private static ConfigActivity openSettings() {
		// Always starts from a fresh day screen and reaches settings through its menu, as a user
		// would, instead of building ConfigActivity directly.
		MainDayActivity main = Robolectric.buildActivity(MainDayActivity.class).setup().get();
		menu(main, R.id.btn_menu_setting);
		return open(next(main), ConfigActivity.class);
	}

	// ---------- unlock ----------

	@Test
	public void unlockWrongThenRightCodeOpensTheMemoList() {
		storePasswd("P", "1234");
		MemoListActivity memo = Robolectric.buildActivity(MemoListActivity.class).setup().get();
		LoginActivity login = open(next(memo), LoginActivity.class);

		type(login, "btn_num", "1235");
		// A wrong fourth digit shows the error toast and clears the entered digits, so the next
		// four presses start a new attempt.
		assertEquals(app.getString(R.string.msg_passwd_error), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(login, R.id.passwd_1) + text(login, R.id.passwd_4));

		type(login, "btn_num", "1234");
		// After the right code and the delayed work, the code screen starts the screen that asked
		// for it and finishes.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		Intent target = next(login);
		assertEquals(MemoListActivity.class.getName(), target.getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void unlockLeadsBackToTheDdayListAndTheTimetable() {
		storePasswd("P", "1234");
		// Runs the same lock path for two more guarded screens; each pass builds a fresh screen
		// and code screen, and open checks that the unlock went back to that same page.
		for (Class<? extends Activity> page : Arrays.asList(DdayListActivity.class, ScheduleMainActivity.class)) {
			Activity guarded = Robolectric.buildActivity(page).setup().get();
			LoginActivity login = open(next(guarded), LoginActivity.class);
			type(login, "btn_num", "1234");
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			open(next(login), page);
		}
	}

	// ---------- app password ----------

	@Test
	public void appPasswordIsSetChangedAndRemovedFromSettings() {
		PasswordManageActivity pm = openPasswords();
		View use = pm.findViewById(R.id.plangood_exe);

		// Checking the box shows the digit pad: the first four digits set the code and the next
		// four confirm it.
		use.performClick();
		assertEquals(View.VISIBLE, pm.findViewById(R.id.p_btn_layout_2).getVisibility());
		type(pm, "btn_p_num", "1234");
		assertEquals(app.getString(R.string.lbl_confirm_passwd), text(pm, R.id.plangood_exe_title));
		type(pm, "btn_p_num", "1234");
		assertEquals(app.getString(R.string.msg_passwd_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(valid("P", "1234"));
		assertFalse(new File(backupDir(), Schedule.CONF_DEFAULT_BACKUP_MYINFO).exists()); // not on shared storage

		// The first click clears the stored code, as the last click of this test shows, and the
		// second click starts a new entry of four digits plus four.
		use.performClick();
		use.performClick();
		type(pm, "btn_p_num", "5678");
		type(pm, "btn_p_num", "5678");
		assertTrue(valid("P", "5678"));
		assertFalse(valid("P", "1234"));

		// Unchecking the app password removes its row at once, with no code screen, unlike the
		// diary password.
		use.performClick();
		assertNull(db.getPasswordInfo("P"));
	}

	@Test
	public void aConfirmationThatDiffersStoresNoPassword() {
		PasswordManageActivity pm = openPasswords();
		pm.findViewById(R.id.plangood_exe).performClick();
		type(pm, "btn_p_num", "1234");
		type(pm, "btn_p_num", "4321");
		// When the confirmation differs, the error toast appears and no P row is written.
		assertEquals(app.getString(R.string.msg_passwd_error), ShadowToast.getTextOfLatestToast());
		assertNull(db.getPasswordInfo("P"));
	}

	// ---------- diary password ----------

	@Test
	public void diaryPasswordGuardsTheDiaryFromMenuAndDayOverview() {
		PasswordManageActivity pm = openPasswords();
		// The diary lock has its own box and its own digit buttons with the prefix btn_d_num.
		pm.findViewById(R.id.diary_exe).performClick();
		type(pm, "btn_d_num", "2468");
		type(pm, "btn_d_num", "2468");
		assertTrue(valid("D", "2468"));

		MainDayActivity main = Robolectric.buildActivity(MainDayActivity.class).setup().get();
		// With a D row stored, the menu's diary entry first starts the code screen for a result,
		// and only then starts the diary.
		menu(main, R.id.btn_menu_diary);
		unlock(main, "2468");
		open(next(main), DiaryMainActivity.class);

		Intent day = new Intent(app, ScheduleTimetableDayActivity.class).putExtra("paramDate", "20240105");
		ScheduleTimetableDayActivity overview = Robolectric.buildActivity(ScheduleTimetableDayActivity.class, day).setup().get();
		// The diary area of the day overview is a second way into the diary, and it is guarded by
		// the same code.
		overview.findViewById(R.id.layout_diary_main).performClick();
		unlock(overview, "2468");
		open(next(overview), DiaryMainActivity.class);

		// Turning the diary lock off asks for the code first; the D row is removed only after a
		// correct unlock.
		pm.findViewById(R.id.diary_exe).performClick();
		unlock(pm, "2468");
		assertNull(db.getPasswordInfo("D"));
	}

	@Test
	public void leavingTheCodeScreenKeepsTheDiaryPassword() {
		PasswordManageActivity pm = openPasswords();
		pm.findViewById(R.id.diary_exe).performClick();
		type(pm, "btn_d_num", "2468");
		type(pm, "btn_d_num", "2468");

		CheckBox use = pm.findViewById(R.id.diary_exe);
		use.performClick();
		ShadowActivity.IntentForResult req = shadowOf(pm).getNextStartedActivityForResult();
		LoginActivity login = open(req.intent, LoginActivity.class);
		// Backing out sets whatever result the code screen gives on back; after that result is
		// passed on, the box must stay checked and the stored code must still match.
		login.onBackPressed();
		shadowOf(pm).receiveResult(req.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertTrue(use.isChecked());
		assertTrue(valid("D", "2468"));
	}

	// ---------- main screen ----------

	@Test
	public void settingsSwitchTheMainScreenToTheMonth() {
		ConfigActivity config = openSettings();
		// One click on display style switches the main screen type; leaving settings then starts
		// the month screen and stores M under conf_schedule_type, which StartTest shows the intro
		// reads.
		config.findViewById(R.id.layout_display_style).performClick();
		config.onBackPressed();
		assertEquals(MainMonthActivity.class.getName(), next(config).getComponent().getClassName());
		assertEquals("M", app.getSharedPreferences("schproperty", Context.MODE_PRIVATE).getString("conf_schedule_type", ""));
	}

	// ---------- background colour ----------

	@Test
	public void chosenBackgroundColourIsAppliedToIdeaScreens() {
		ConfigActivity config = openSettings();
		config.findViewById(R.id.layout_background_color).performClick();
		ShadowActivity.IntentForResult req = shadowOf(config).getNextStartedActivityForResult();
		ColorSelectForBackgroundPopupActivity colors = open(req.intent, ColorSelectForBackgroundPopupActivity.class);
		colors.findViewById(R.id.color_3).performClick();
		// The colour popup's result is handed back by hand, because Robolectric does not deliver
		// results between activities.
		shadowOf(config).receiveResult(req.intent, shadowOf(colors).getResultCode(), shadowOf(colors).getResultIntent());

		// An idea folder screen in insert mode is built afterwards to check that the chosen
		// colour, back_3 for color_3, paints its layout_main.
		Intent add = new Intent(app, IdeaSubFolderAddActivity.class).putExtra("paramTrsType", "insert")
				.putExtra("paramIdeaType", "R").putExtra("paramFolderId", 1);
		IdeaSubFolderAddActivity screen = Robolectric.buildActivity(IdeaSubFolderAddActivity.class, add).setup().get();
		ColorDrawable bg = (ColorDrawable) screen.findViewById(R.id.layout_main).getBackground();
		assertEquals(app.getColor(R.color.back_3), bg.getColor());
	}

	// ---------- backup ----------

	@Test
	public void backupWritesAllDataToFilesOnStorage() throws Exception {
		db.insertMemo(new MemoItem(0, "buy milk", 1704412800000L));
		ConfigActivity config = backup();
		assertEquals(app.getString(R.string.msg_backup_ok), ShadowToast.getTextOfLatestToast());
		// One text file per table, nine in all, must exist in the backup folder after a successful
		// backup.
		for (String name : new String[] { "t2v_myidea.txt", "t2v_myideafolder.txt", "t2v_myholiday.txt", "t2v_mydday.txt",
				"t2v_myalarm.txt", "t2v_mydiary.txt", "t2v_mypasswd.txt", "t2v_myschedule.txt", "t2v_mymemo.txt" }) {
			assertTrue(name, new File(backupDir(), name).exists());
		}
		assertTrue(read(Schedule.CONF_DEFAULT_BACKUP_FILE_MEMO).contains("buy milk"));
		// A successful backup also fills in the last backup date shown on the settings screen.
		assertFalse(text(config, R.id.backup_date).isEmpty());
	}

	@Test
	public void aFailedBackupIsReportedOnlyAsFailed() throws Exception {
		// Only the parent folder is created, so that createNewFile can put a plain file at the
		// backup folder's path.
		backupDir().getParentFile().mkdirs();
		assertTrue(backupDir().createNewFile()); // a plain file where the folder should be
		ConfigActivity config = backup();
		// Exactly one toast is shown, so a failed backup must not also show the success message.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.msg_backup_fail), ShadowToast.getTextOfLatestToast());
		// The progress dialog must be dismissed on failure too, and the backup date must stay
		// empty.
		assertFalse(config.g_progDialog.isShowing());
		assertTrue(text(config, R.id.backup_date).isEmpty());
	}

	// ---------- restore ----------

	@Test
	public void restoreIsOfferedAtStartWhenTheDatabaseIsEmpty() throws Exception {
		// Seeds one row in each table, including texts with line breaks, so the comparison shows
		// the text files carry them through a backup and restore.
		db.insertMemo(new MemoItem(0, "buy milk\nand eggs", 0L));
		db.insertAlarm(new AlarmItem(0, "0730", "a", 1, 1, 1, 1, 1, 0, 0, 0, 0, "S", "Bell", "content://media/1", 0L, "wake\nup"));
		db.insertHoliday("20240105", "Founding day");
		db.insertDday(new DdayItem(0, "Trip", 1, "2024", "03", "01", 0));
		db.insertSchedule(new ScheduleItem(0, 1704412800000L, 2, "Maths", "room 4", 1, 1704445200000L, 1704448800000L, 1, 0, "153,153,102", 0));
		db.insertDiary(new DiaryItem(0, "Snow", 1, 1704412800000L, 2, 3, 1, 0, 0, 0, 1, "line one\nline two", "", "", ""));
		db.insertIdea(new IdeaItem(0, "Garden", 1, 0, 0L, "0", 0, 0, 1, 0, 1, 0, 0L));
		storePasswd("D", "2468");
		String before = everything();
		assertEquals(9, before.split("\n").length);
		// The creation time is kept aside to check that the restore writes back the stored value.
		long created = alarm().getAlarmCreDate();
		backup();
		// Closing first, then deleting plangood.db and reopening, leaves an empty database, which
		// is the state in which the app offers a restore.
		db.close();
		app.deleteDatabase("plangood.db");
		db.open();

		Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// The intro moves on only after a delay, so one second of looper time passes before its
		// next intent is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		MainDayActivity main = open(next(intro), MainDayActivity.class);
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The day screen offers the restore in an alert dialog; pressing its positive button runs
		// the restore on g_backupThread, which is joined before the results are checked.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		main.g_backupThread.join();
		ShadowLooper.idleMainLooper();

		assertEquals(app.getString(R.string.msg_recovery_complete), ShadowToast.getTextOfLatestToast());
		// Every table's text must match the text taken before the backup exactly, and the alarm's
		// sound fields and creation time are checked one by one as well.
		assertEquals(before, everything());
		AlarmItem alarm = alarm();
		assertEquals("Bell", alarm.getAlarmSoundName());
		assertEquals("content://media/1", alarm.getAlarmSoundUri());
		assertEquals(created, alarm.getAlarmCreDate());
	}

	@Test
	public void leavingTheScreenDuringABackupOrARestoreLetsItFinish() throws Exception {
		// 2000 memos give the backup and the restore much more to write, while the screens are
		// torn down right after the work starts.
		for (int i = 0; i < 2000; i++) {
			db.insertMemo(new MemoItem(0, "memo " + i, 0L));
		}
		ActivityController<ConfigActivity> config = Robolectric.buildActivity(ConfigActivity.class).setup();
		config.get().findViewById(R.id.layout_backup).performClick();
		// The settings screen is destroyed right after the click, yet the memo file must still
		// hold all 2000 rows.
		config.pause().stop().destroy();
		assertEquals(2000, read(Schedule.CONF_DEFAULT_BACKUP_FILE_MEMO).split("\n").length);
		db.close();
		app.deleteDatabase("plangood.db");
		db.open();

		ActivityController<MainDayActivity> main = Robolectric.buildActivity(MainDayActivity.class).setup();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The day screen is destroyed before the restore thread is joined; the count shows that
		// the restore still wrote every memo.
		main.pause().stop().destroy();
		main.get().g_backupThread.join();
		ShadowLooper.idleMainLooper();
		Cursor memos = db.getMemoList();
		assertEquals(2000, memos.getCount());
		memos.close();
	}

	@Test
	public void restoreIsNotOfferedOverStoredHolidays() throws Exception {
		// An empty schedule backup file is enough to count as a backup on storage, but a stored
		// holiday means the database is not empty, so the day screen must show no restore dialog.
		new FileDbAccess().setMakeFile(backupDir().getPath() + "/", Schedule.CONF_DEFAULT_BACKUP_FILE_SCHEDULE, "");
		db.insertHoliday("20240105", "Founding day");
		Robolectric.buildActivity(MainDayActivity.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
