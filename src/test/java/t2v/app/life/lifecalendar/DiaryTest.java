/*
 * Robolectric tests of the diary screens: a day's page, writing and editing entries, adding photos
 * from the gallery or camera, the month list, the single-entry view and the full-screen photo
 * gallery. setUp opens one ScheduleDBAdapter shared by the test, used both to seed entries through
 * save() and to check what the screens wrote. Screens are chained by reading the intent the
 * previous activity started: next() for plain starts, popup() for starts awaiting a result, whose
 * result answer() then delivers back to the caller. Photos are real files under
 * Schedule.getPhotoSavePath(), and camera shots are written by shoot() to paths that a content
 * provider, registered under the media store authority, hands out. These helpers do not idle the
 * looper after a click.
 */
package t2v.app.life.lifecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import t2v.app.life.lifecalendar.com.DiaryItem;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

	/**
	 * A fixed day, 15 March 2024, so tests using it do not depend on the clock; the month-list
	 * tests use the current date instead.
	 */
	static final String DAY = "20240315";

	ScheduleDBAdapter db;

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Photos live on the external storage folder, which the host reports mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Opened once per test, this adapter is where every test seeds entries and reads back what
		// the screens saved.
		db = new ScheduleDBAdapter(app);
		db.open();
	}

	// ---- helpers -------------------------------------------------------------------------

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the screen the given one started last, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	/** Opens the popup the caller started for a result; answer() hands its result back. */
	static <T extends Activity> T popup(Activity caller, Class<T> cls) {
		// peek leaves the pending for-result entry in place so answer() can take it later; popup()
		// must therefore come before answer() for the same caller.
		Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	static void answer(Activity caller, Activity popup) {
		ShadowActivity.IntentForResult sent = shadowOf(caller).getNextStartedActivityForResult();
		// The popup must have finished by now; its result code and intent are then handed to the
		// caller as the answer to the request it sent.
		assertTrue(popup.isFinishing());
		shadowOf(caller).receiveResult(sent.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
	}

	static void click(Activity a, int id) {
		// performClick returns false when no listener is set, so this fails on an unwired view.
		assertTrue(a.findViewById(id).performClick());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	long day(String yyyyMMdd) {
		// The start-of-day time is used both to place seeded entries and to format the weekday
		// names the pages are expected to show.
		return CommUtil.stringToUnixStartTime(yyyyMMdd);
	}

	int save(String yyyyMMdd, String subject, int event4, int event5, String... photos) {
		// Empty strings mark unused photo slots; up to three names fill slots 1 to 3 in order, and
		// a fourth would throw ArrayIndexOutOfBoundsException.
		String[] p = {"", "", ""};
		for (int i = 0; i < photos.length; i++) {
			p[i] = photos[i];
		}
		// The entry time is one hour after the start of the day (3600000 ms), so it falls inside
		// that day. The contents are the subject plus " text", which d1 and d7 read back. d3
		// expects feel 2 to survive an edit and d7 expects event 1 to show, both coming from these
		// fixed values. The returned row id is narrowed to int for the screens' int extras.
		return (int) db.insertDiary(new DiaryItem(0, subject, 1, day(yyyyMMdd) + 3600000, 2, 3, 1, 0, 0, event4, event5,
				subject + " text", p[0], p[1], p[2]));
	}

	static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank 40 by 30 bitmap compressed to PNG supplies the bytes for gallery picks, camera
		// shots and seeded photo files; one camera test compares a saved file's length with this.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static String photoFile(String name) throws Exception {
		// The file is written into the photo folder so an entry naming it finds a real image; the
		// name is returned to pass to save().
		FileOutputStream out = new FileOutputStream(Schedule.getPhotoSavePath() + name);
		out.write(png());
		out.close();
		return name;
	}

	/** The diary page of a day, opened from that day's overview. */
	static DiaryMainActivity diaryOf(String yyyyMMdd) {
		ScheduleTimetableDayActivity overview = open(ScheduleTimetableDayActivity.class,
				new Intent().putExtra("paramDate", yyyyMMdd));
		// Clicking the diary area of the day overview starts DiaryMainActivity for the date given
		// in paramDate.
		click(overview, R.id.layout_diary_main);
		return next(overview, DiaryMainActivity.class);
	}

	// ---- one test per job ----------------------------------------------------------------

	@Test
	public void d1DiaryPageFromMenuAndDayOverviewMovesByDayAndPicker() {
		MainDayActivity main = open(MainDayActivity.class, new Intent());
		click(main, R.id.btn_menu);
		// The menu's popup window is taken from the application shadow, and its diary entry is
		// clicked.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_menu_diary).performClick();
		Intent fromMenu = shadowOf(main).getNextStartedActivity();
		assertEquals(DiaryMainActivity.class.getName(), fromMenu.getComponent().getClassName());
		// Opened from the menu, the diary page is asked for today.
		assertEquals("today", fromMenu.getStringExtra("paramDiaryType"));

		save("20240314", "Spring walk", 0, 0);
		DiaryMainActivity page = diaryOf(DAY);
		// Only the 14th has an entry, so the page for the 15th shows the default contents string
		// in its subject.
		assertEquals(page.getString(R.string.msg_diary_default_contents), text(page, R.id.diary_subject));
		assertEquals(CommUtil.timeToString(day(DAY), "EEEE"), text(page, R.id.diary_date_2));

		// Previous moves one day back, to the 14th and its entry; next twice from there reaches
		// the 16th.
		click(page, R.id.btn_diary_pre);
		assertEquals("Spring walk", text(page, R.id.diary_subject));
		assertEquals("Spring walk text", text(page, R.id.diary_contents));
		click(page, R.id.btn_diary_next);
		click(page, R.id.btn_diary_next);
		assertEquals(CommUtil.timeToString(day("20240316"), "EEEE"), text(page, R.id.diary_date_2));

		click(page, R.id.btn_calendar);
		Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(CalendarPopupActivity.class.getName(), picker.getComponent().getClassName());
		// The calendar picker's answer, paramRtnDate, moves the page to that day.
		shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("paramRtnDate", "20240314"));
		assertEquals("Spring walk", text(page, R.id.diary_subject));
	}

	@Test
	public void d2WriteAnEntryWithFeelWeatherAndEvents() {
		DiaryMainActivity page = diaryOf(DAY);
		click(page, R.id.btn_diary_add);
		DiaryAddActivity add = next(page, DiaryAddActivity.class);
		((EditText) add.findViewById(R.id.diary_subject)).setText("Picnic");
		((EditText) add.findViewById(R.id.diary_contents)).setText("Sandwiches by the river");

		click(add, R.id.btn_emoticon);
		DiaryPopupActivity emo = popup(add, DiaryPopupActivity.class);
		click(emo, R.id.btn_feel_3);
		click(emo, R.id.btn_wea_2);
		click(emo, R.id.btn_event_1);
		click(emo, R.id.btn_event_5);
		click(emo, R.id.btn_ok);
		// OK has finished the emoticon popup; its chosen feel, weather and events now reach the
		// editor.
		answer(add, emo);

		click(add, R.id.btn_save);
		DiaryItem saved = db.getDiaryforDay(DAY);
		assertEquals("Picnic", saved.getDiarySubject());
		assertEquals("Sandwiches by the river", saved.getDiaryContents());
		assertEquals(3, saved.getDiaryFeel());
		assertEquals(2, saved.getDiaryWeather());
		assertEquals(1, saved.getDiaryEvent1());
		// Event 4 was not tapped and stays 0.
		assertEquals(0, saved.getDiaryEvent4());
		assertEquals(1, saved.getDiaryEvent5());

		DiaryMainActivity shownPage = next(add, DiaryMainActivity.class);
		assertEquals("Picnic", text(shownPage, R.id.diary_subject));
		// Only the chosen events show on the page after saving; event 2 stays hidden.
		assertTrue(shown(shownPage, R.id.event_1));
		assertFalse(shown(shownPage, R.id.event_2));
		assertTrue(shown(shownPage, R.id.event_5));
		assertTrue(shown(shownPage, R.id.feel));
	}

	@Test
	public void d3EditAnEntryFromItsPage() {
		int id = save(DAY, "Draft", 0, 0);
		DiaryMainActivity page = diaryOf(DAY);
		click(page, R.id.btn_diary_add);
		DiaryAddActivity add = next(page, DiaryAddActivity.class);
		// An entry already exists for the day, so the add button opens the editor loaded with it.
		assertEquals("Draft", text(add, R.id.diary_subject));
		((EditText) add.findViewById(R.id.diary_subject)).setText("Final");
		click(add, R.id.btn_save);

		assertEquals("Final", db.getDiaryInfo(id).getDiarySubject());
		// Only the subject was changed, so feel 2 from save() is kept.
		assertEquals(2, db.getDiaryInfo(id).getDiaryFeel());
		assertEquals("Final", text(next(add, DiaryMainActivity.class), R.id.diary_subject));
	}

	/** Taps a photo slot, picks from the gallery and the gallery app answers with an image. */
	static void pickFromGallery(DiaryAddActivity add, int slot) {
		click(add, slot);
		DiaryPopupActivity photo = popup(add, DiaryPopupActivity.class);
		assertTrue(shown(photo, R.id.btn_gallery));
		assertTrue(shown(photo, R.id.btn_camera));
		// An empty slot offers gallery and camera but no delete.
		assertFalse(shown(photo, R.id.btn_delete));
		click(photo, R.id.btn_gallery);
		Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Reading the picked Uri through the content resolver now returns PNG bytes, as a gallery
		// app's content would.
		shadowOf(add.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png()));
		// The gallery's answer goes to the popup, which then finishes and is answered back to the
		// editor.
		shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		answer(add, photo);
	}

	@Test
	public void d4AttachAPhotoFromTheGalleryThenRemoveIt() {
		DiaryMainActivity page = diaryOf(DAY);
		click(page, R.id.btn_diary_add);
		DiaryAddActivity add = next(page, DiaryAddActivity.class);

		pickFromGallery(add, R.id.diary_photo2);
		click(add, R.id.btn_save);

		String name = db.getDiaryforDay(DAY).getDiaryPhotoName1();
		// The picked image is copied into the photo folder under a name starting with "pg_".
		assertTrue(name.startsWith("pg_"));
		assertTrue(new File(Schedule.getPhotoSavePath() + name).isFile());

		page = next(add, DiaryMainActivity.class);
		click(page, R.id.btn_diary_add);
		add = next(page, DiaryAddActivity.class);
		click(add, R.id.diary_photo1);
		DiaryPopupActivity photo = popup(add, DiaryPopupActivity.class);
		// A filled slot offers delete instead of gallery.
		assertFalse(shown(photo, R.id.btn_gallery));
		click(photo, R.id.btn_delete);
		answer(add, photo);
		click(add, R.id.btn_save);

		assertEquals("", db.getDiaryforDay(DAY).getDiaryPhotoName1());
		// Removing the photo and saving clears the name and deletes its file.
		assertFalse(new File(Schedule.getPhotoSavePath() + name).exists());
	}

	/**
	 * The host's media store: for an app of this target SDK the system has it scan the file given
	 * to the camera, and the camera gets the store's Uri for that file.
	 */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Maps each Uri handed out to the file path passed to call(); ids are counted from the map
		 * size plus one, so Uris are distinct within one provider.
		 */
		final Map<Uri, String> files = new HashMap<Uri, String>();
		@Override public boolean onCreate() { return true; }
		@Override public Bundle call(String method, String path, Bundle extras) {
			Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() + 1);
			files.put(uri, path);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, uri);
			return out;
		}
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Opens the camera screen from the photo popup of the given slot; the camera is asked for a picture. */
	static DiaryPhotoSaveActivity camera(DiaryAddActivity add, int slot) {
		// A new provider is registered under MediaStore.AUTHORITY on every call and replaces
		// media, so media.files holds only the files of this camera screen.
		media = Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY).get();
		click(add, slot);
		DiaryPopupActivity photo = popup(add, DiaryPopupActivity.class);
		click(photo, R.id.btn_camera);
		// The camera button finishes the photo popup, which starts DiaryPhotoSaveActivity itself.
		assertTrue(photo.isFinishing());
		// The editor's pending request to the popup is taken off, since the popup answers nothing
		// on this path.
		shadowOf(add).getNextStartedActivityForResult();
		return next(photo, DiaryPhotoSaveActivity.class);
	}

	/**
	 * Static so shoot() can reach the provider built by the latest camera() call.
	 */
	static MediaStoreStandIn media;

	/** The camera app: writes a picture to the file behind the Uri it was given and answers OK. */
	static void shoot(DiaryPhotoSaveActivity cam) throws Exception {
		Intent capture = shadowOf(cam).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The EXTRA_OUTPUT Uri is looked up in media.files to find the file path the camera must
		// write to.
		FileOutputStream file = new FileOutputStream(media.files.get(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		file.write(png());
		file.close();
		// The capture result carries an empty intent; the picture is only in the file.
		shadowOf(cam).receiveResult(capture, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void d5TakeAPhotoWithTheCamera() throws Exception {
		DiaryMainActivity page = diaryOf(DAY);
		click(page, R.id.btn_diary_add);
		// The controller is kept so the editor can later be taken through the lifecycle it goes
		// through when the camera screen closes over it.
		ActivityController<DiaryAddActivity> addScreen = Robolectric.buildActivity(DiaryAddActivity.class,
				shadowOf(page).getNextStartedActivity()).setup();
		DiaryAddActivity add = addScreen.get();

		DiaryPhotoSaveActivity cam = camera(add, R.id.diary_photo1);
		// No photos are attached yet, so paramPhotoCnt is 0.
		assertEquals(0, cam.getIntent().getIntExtra("paramPhotoCnt", -1));
		shoot(cam);
		click(cam, R.id.btn_save);
		click(cam, R.id.btn_exit);
		assertTrue(cam.isFinishing());
		// Only after this lifecycle pass is the editor saved and the shot expected in slot 1.
		addScreen.pause().stop().restart().start().resume();

		click(add, R.id.btn_save);
		String name = db.getDiaryforDay(DAY).getDiaryPhotoName1();
		assertTrue(name.startsWith("pg_"));
		assertTrue(new File(Schedule.getPhotoSavePath() + name).isFile());
	}

	@Test
	public void d6MonthListMovesByMonthAndDeletesAnEntry() throws Exception {
		String today = CommUtil.getCurrentDate();
		String month = today.substring(0, 6);
		// The first day of the month before the current one, e.g. "20240301" gives February 2024.
		String before = CommUtil.getMonthTerm(month + "01", -1);
		save(month + "02", "This month", 0, 0);
		int old = save(before.substring(0, 6) + "03", "Last month", 0, 0, photoFile("pg_old.jpg"));

		DiaryMainActivity page = diaryOf(DAY);
		click(page, R.id.btn_diary_list);
		DiaryListActivity list = next(page, DiaryListActivity.class);
		ListView rows = list.findViewById(R.id.diary_list);
		// The list has one row per day of the shown month, entry or not.
		assertEquals(CommUtil.getLastDayOfMonth(today), rows.getAdapter().getCount());
		// The month label's tag holds the shown month as yyyyMM.
		assertEquals(month, ((TextView) list.findViewById(R.id.diary_date)).getTag());
		// Row 1 is the 2nd, which has an entry, so it carries a real id.
		assertTrue(rows.getAdapter().getItemId(1) > 0);

		click(list, R.id.btn_pre_day);
		assertEquals(before.substring(0, 6), ((TextView) list.findViewById(R.id.diary_date)).getTag());
		// In the previous month, row 2 is the 3rd and carries the seeded entry's id.
		assertEquals(old, rows.getAdapter().getItemId(2));
		// The long-click listener is called directly with that row's position and id, and delete
		// is pressed in its dialog.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 2, old);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_delete).performClick();

		assertNull(db.getDiaryInfo(old));
		assertFalse(new File(Schedule.getPhotoSavePath() + "pg_old.jpg").exists());
		// The deleted day's row stays in the list but now has id -1.
		assertEquals(-1, rows.getAdapter().getItemId(2));
		click(list, R.id.btn_next_day);
		assertEquals(month, ((TextView) list.findViewById(R.id.diary_date)).getTag());
	}

	@Test
	public void d7ReadOneEntryFromTheList() {
		String month = CommUtil.getCurrentDate().substring(0, 6);
		int id = save(month + "05", "Read me", 0, 0);
		save(month + "06", "Next day", 0, 0);
		DiaryMainActivity page = diaryOf(DAY);
		click(page, R.id.btn_diary_list);
		DiaryListActivity list = next(page, DiaryListActivity.class);
		ListView rows = list.findViewById(R.id.diary_list);
		// Position 4 is the 5th of the month; the click passes the entry id the list would give
		// its listener.
		rows.performItemClick(rows.getAdapter().getView(4, null, rows), 4, id);

		DiaryViewActivity view = next(list, DiaryViewActivity.class);
		assertEquals("Read me", text(view, R.id.diary_subject));
		assertEquals("Read me text", text(view, R.id.diary_contents));
		assertTrue(shown(view, R.id.event_1));
		// Next in the view moves to the following day's entry.
		click(view, R.id.btn_diary_next);
		assertEquals("Next day", text(view, R.id.diary_subject));
		view.onBackPressed();
		// Back starts a screen for the day last shown, the 6th, not the one first opened.
		assertEquals(month + "06", shadowOf(view).getNextStartedActivity().getStringExtra("paramDate"));
	}

	@Test
	public void d8PhotosFullScreenInASwipeGallery() throws Exception {
		int id = save(DAY, "Photos", 0, 0, photoFile("pg_a.jpg"), photoFile("pg_b.jpg"));
		DiaryMainActivity page = diaryOf(DAY);
		// With two photos, slot 2 shows and can be tapped.
		assertTrue(shown(page, R.id.diary_photo2));
		click(page, R.id.diary_photo2);
		DiaryPhotoListActivity photos = next(page, DiaryPhotoListActivity.class);
		assertEquals(id, photos.getIntent().getIntExtra("paramDiaryId", 0));
		Gallery gallery = photos.findViewById(R.id.gallery);
		// One second of looper time lets the gallery load its images.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(2, gallery.getAdapter().getCount());
		// The gallery opens on the tapped photo, the second of two.
		assertEquals(1, gallery.getSelectedItemPosition());
		// A positive X velocity flings toward the earlier photo.
		gallery.onFling(null, null, 1000, 0);
		// The gallery scrolls frame by frame; the clock moves one frame per step.
		for (int i = 0; i < 100 && gallery.getSelectedItemPosition() != 0; i++) {
			// At most 100 frames of 16 ms, 1.6 s of clock time, are run until the selection
			// reaches the first photo.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(photos.getMainLooper()).runOneTask();
		}
		assertEquals(0, gallery.getSelectedItemPosition());
	}

	// ---- rules the jobs rest on ----------------------------------------------------------

	/** The editor of an entry, opened from its page. */
	static ActivityController<DiaryAddActivity> editorOf(String yyyyMMdd) {
		DiaryMainActivity page = diaryOf(yyyyMMdd);
		click(page, R.id.btn_diary_add);
		// The controller is returned, not the activity, so tests can drive the editor's lifecycle
		// after the camera screen closes.
		return Robolectric.buildActivity(DiaryAddActivity.class, shadowOf(page).getNextStartedActivity()).setup();
	}

	@Test
	public void cameraOffersOnlyEmptySlotsKeepsOnlySavedShotsAndFillsTheTappedLastSlot() throws Exception {
		int id = save(DAY, "Two photos", 0, 0, photoFile("pg_1.jpg"), photoFile("pg_2.jpg"));
		ActivityController<DiaryAddActivity> editor = editorOf(DAY);
		DiaryAddActivity add = editor.get();

		click(add, R.id.diary_photo1);
		DiaryPopupActivity filled = popup(add, DiaryPopupActivity.class);
		// A filled slot offers no camera, only delete.
		assertFalse(shown(filled, R.id.btn_camera));
		assertTrue(shown(filled, R.id.btn_delete));
		// Back closes the popup without a choice; answer() still takes off the editor's pending
		// request.
		filled.onBackPressed();
		answer(add, filled);

		DiaryPhotoSaveActivity cam = camera(add, R.id.diary_photo3);
		// The tapped third slot is passed on as paramImageNo 3.
		assertEquals(3, cam.getIntent().getIntExtra("paramImageNo", 0));
		shoot(cam);
		// This is the single file handed out by the provider that camera() just built, the shot
		// not yet saved.
		File unsaved = new File(media.files.values().iterator().next());
		assertTrue(unsaved.isFile());
		click(cam, R.id.btn_exit);
		// Leaving the camera screen without saving deletes the shot.
		assertFalse(unsaved.exists());

		cam = camera(add, R.id.diary_photo3);
		shoot(cam);
		click(cam, R.id.btn_save);
		click(cam, R.id.btn_exit);
		editor.pause().stop().restart().start().resume();
		click(add, R.id.btn_save);

		DiaryItem saved = db.getDiaryInfo(id);
		// Slots 1 and 2 keep their files; the new shot fills the tapped slot 3.
		assertEquals("pg_1.jpg", saved.getDiaryPhotoName1());
		assertEquals("pg_2.jpg", saved.getDiaryPhotoName2());
		assertTrue(saved.getDiaryPhotoName3().startsWith("pg_"));
		assertTrue(new File(Schedule.getPhotoSavePath() + saved.getDiaryPhotoName3()).isFile());
	}

	@Test
	public void cameraSavesOnlyATakenShotAndRefillsASlotDeletedOnItsScreen() throws Exception {
		int id = save(DAY, "Two photos", 0, 0, photoFile("pg_1.jpg"), photoFile("pg_2.jpg"));
		ActivityController<DiaryAddActivity> editor = editorOf(DAY);
		DiaryPhotoSaveActivity cam = camera(editor.get(), R.id.diary_photo3);
		shoot(cam);
		click(cam, R.id.btn_save);
		cam.findViewById(R.id.photo_1).performLongClick();
		// The saved shot is deleted again on the camera screen, leaving slot 3 empty there.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_delete).performClick();

		click(cam, R.id.btn_camera);
		Intent capture = shadowOf(cam).getNextStartedActivityForResult().intent;
		// A cancelled capture has no data; the save after it must not store anything for the slot.
		shadowOf(cam).receiveResult(capture, Activity.RESULT_CANCELED, null);
		click(cam, R.id.btn_save);
		click(cam, R.id.btn_camera);
		shoot(cam);
		click(cam, R.id.btn_save);
		click(cam, R.id.btn_exit);
		editor.pause().stop().restart().start().resume();
		click(editor.get(), R.id.btn_save);

		String name = db.getDiaryInfo(id).getDiaryPhotoName3();
		assertTrue(name.startsWith("pg_"));
		// The stored file has the full PNG length, so it is the shot taken after the cancel.
		assertEquals(png().length, new File(Schedule.getPhotoSavePath() + name).length());
	}

	@Test
	public void galleryOpensOnTheTappedPhotoPastAnEmptySlot() throws Exception {
		// Slot 1 is empty and slot 2 holds the only photo.
		save(DAY, "Second slot", 0, 0, "", photoFile("pg_b.jpg"));
		DiaryMainActivity page = diaryOf(DAY);
		click(page, R.id.diary_photo2);
		Gallery gallery = next(page, DiaryPhotoListActivity.class).findViewById(R.id.gallery);
		assertEquals(1, gallery.getAdapter().getCount());
		// The gallery lists only the filled slots, so tapping slot 2 opens position 0 of one.
		assertEquals(0, gallery.getSelectedItemPosition());
	}

	@Test
	public void editorOpenedWithAnyTypeButInsertLoadsTheEntry() {
		int id = save(DAY, "Loaded", 0, 0);
		// The type is "edit" and an id is given, so the editor loads that entry.
		DiaryAddActivity add = open(DiaryAddActivity.class, new Intent().putExtra("paramTrsType", "edit")
				.putExtra("paramDiaryId", id));
		assertEquals("Loaded", text(add, R.id.diary_subject));
	}

	@Test
	public void cancelledEntryLeavesNoEntryAndNoPickedPhoto() {
		ActivityController<DiaryAddActivity> editor = editorOf(DAY);
		pickFromGallery(editor.get(), R.id.diary_photo1);
		File[] before = new File(Schedule.getPhotoSavePath()).listFiles();
		// The folder holds only the picked image at this point.
		assertEquals(1, before.length);
		click(editor.get(), R.id.btn_cancel);
		// The editor is destroyed after cancel, as when the screen closes.
		editor.pause().stop().destroy();

		assertNull(db.getDiaryforDay(DAY));
		// Cancelling stores no entry and removes the picked image's file.
		assertFalse(before[0].exists());
	}

	@Test
	public void listShowsEachEventByItsOwnFlagAndItsHeaderFollowsTheMonthShown() {
		String month = CommUtil.getCurrentDate().substring(0, 6);
		String before = CommUtil.getMonthTerm(month + "01", -1).substring(0, 6);
		// Event 4 flag set on the 1st, event 5 flag on the 2nd of last month.
		save(before + "01", "Fourth", 1, 0);
		int fifth = save(before + "02", "Fifth", 0, 1);
		DiaryMainActivity page = diaryOf(DAY);
		click(page, R.id.btn_diary_list);
		DiaryListActivity list = next(page, DiaryListActivity.class);
		click(list, R.id.btn_pre_day);

		ListView rows = list.findViewById(R.id.diary_list);
		// Row 0 is the 1st and row 1 the 2nd; each shows only the event its own flag sets.
		View row = rows.getAdapter().getView(0, null, rows);
		assertTrue(row.findViewById(R.id.diary_event4).getVisibility() == View.VISIBLE);
		assertFalse(row.findViewById(R.id.diary_event5).getVisibility() == View.VISIBLE);
		row = rows.getAdapter().getView(1, null, rows);
		assertFalse(row.findViewById(R.id.diary_event4).getVisibility() == View.VISIBLE);
		assertTrue(row.findViewById(R.id.diary_event5).getVisibility() == View.VISIBLE);

		// Editing an entry of that month from the list comes back to that month.
		rows.getOnItemLongClickListener().onItemLongClick(rows, row, 1, fifth);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_edit).performClick();
		DiaryAddActivity add = next(list, DiaryAddActivity.class);
		click(add, R.id.btn_save);
		list = next(add, DiaryListActivity.class);
		long first = CommUtil.stringToUnixStartTime(before + "01");
		// The headers follow the month shown, e.g. March 2024 gives "3.2024" and "March, 2024".
		assertEquals(CommUtil.timeToString(first, "M.yyyy"), text(list, R.id.diary_date));
		assertEquals(CommUtil.timeToString(first, "MMMM, yyyy"), text(list, R.id.today_diary_date));
		click(list, R.id.btn_next_day);
		// Next returns the list to the current month.
		assertEquals(month, ((TextView) list.findViewById(R.id.diary_date)).getTag());
	}
}
