/*
 * Drives the idea screens end to end, starting each test from the main day screen's menu and
 * following each started intent into the next screen with next(). Every test seeds ideas, folders
 * and recycle rows through a real ScheduleDBAdapter, clicks through the UI, then reads the same
 * database back to check what the screens wrote. The helpers idle the main looper after every
 * click, so list refreshes and dialogs are in place before the next lookup. The tests rely on a
 * fresh database holding one enabled folder, "Temporary", with id 1, and on the next inserted
 * folder getting id 2.
 */
package t2v.app.life.lifecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import t2v.app.life.lifecalendar.com.IdeaFolderItem;
import t2v.app.life.lifecalendar.com.IdeaItem;
import t2v.app.life.lifecalendar.com.IdeaRecycleItem;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;

@RunWith(RobolectricTestRunner.class)
public class IdeasTest {

	/**
	 * Opened before and closed after every test; it both seeds the data the screens read and
	 * checks what they wrote.
	 */
	private ScheduleDBAdapter db;

	@Before
	public void openDb() {
		// Built on the same application context the activities use, so it sees the rows they
		// write.
		db = new ScheduleDBAdapter(RuntimeEnvironment.getApplication());
		db.open();
	}

	@After
	public void closeDb() {
		db.close();
	}

	// ---- helpers ----

	/** Opens the screen the last one started, as the system would. */
	private <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each start can be
		// followed only once; a second call for the same start returns null and fails on
		// getComponent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The new screen is built from the captured intent so it receives the caller's extras, and
		// setup runs it up to resumed.
		return show(Robolectric.buildActivity(cls, intent).setup().get());
	}

	private <T extends Activity> T show(T act) {
		// Runs work posted during setup, such as adapter loads, so the screen's lists are filled
		// when the caller looks at them.
		ShadowLooper.idleMainLooper();
		return act;
	}

	private void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	private void click(Activity act, int id) {
		// performClick returns false when the view has no click listener, so the assert fails on a
		// button that isn't wired.
		assertTrue(act.findViewById(id).performClick());
		ShadowLooper.idleMainLooper();
	}

	/** The shown row of a list whose text view {@code textId} reads {@code text}. */
	private View row(AbsListView list, int textId, String text) {
		// Idles first so a pending refresh has laid the rows out; only laid-out children are
		// searched, so a row scrolled out of view counts as missing.
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView tv = list.getChildAt(i).findViewById(textId);
			// Matches the whole text exactly, and the first matching row wins.
			if (tv != null && text.equals(tv.getText().toString())) return list.getChildAt(i);
		}
		throw new AssertionError("no row " + text);
	}

	private void itemClick(AbsListView list, View row) {
		// The position comes from the view and the id from the adapter, so the item-click listener
		// gets the same arguments a real tap would give it.
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		ShadowLooper.idleMainLooper();
	}

	/** Long press on a row, then a click on one button of the idea_update_dialog popup. */
	private void popup(View row, int buttonId) {
		// performLongClick must report the press as handled, otherwise no popup is expected.
		assertTrue(row.performLongClick());
		// The dialog opened by the long press is the most recent one the shadow has recorded.
		AlertDialog ad = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.findViewById(buttonId).performClick();
		ShadowLooper.idleMainLooper();
	}

	private IdeaMainListActivity ideasFromMenu() {
		MainDayActivity main = Robolectric.buildActivity(MainDayActivity.class).setup().get();
		main.findViewById(R.id.btn_menu).performClick();
		// Reaches the popup through the activity's own g_popupMenu field to press the ideas entry.
		main.g_popupMenu.getContentView().findViewById(R.id.btn_menu_idea).performClick();
		// The day screen finishes itself when it opens the idea list, and the test checks that.
		assertTrue(main.isFinishing());
		return next(main, IdeaMainListActivity.class);
	}

	private IdeaItem idea(int id) {
		// Returns null once an idea is deleted, which the delete checks assert.
		return db.getIdeaInfo(id);
	}

	private int ideaId(String name) {
		// Finds an idea by its exact name, so names must be unique within a test; column 0 is the
		// idea id.
		Cursor c = db.getIdeaCursor("idea_name = '" + name + "'", "");
		try {
			// Returns 0 when no row has that name, so the lookups that follow get no idea for it.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			// Closed in finally so the cursor is released even when the read throws.
			c.close();
		}
	}

	private int count(Cursor c) {
		// Takes ownership of the cursor and closes it, so callers can pass a freshly opened one
		// inline.
		int n = c.getCount();
		c.close();
		return n;
	}

	private int topIdea(String name, int folder) {
		// Id 0 lets the database assign one; the id is then looked up by name. A top-level idea
		// has an empty upper-id string, and the two ints after it are 0.
		db.insertIdea(new IdeaItem(0, name, 0, 0, 0L, "", 0, 0, folder, 0, 0, 0, 0L));
		return ideaId(name);
	}

	private int subIdea(String name, int upper, int folder) {
		// Differs from topIdea only in the upper-id string and the two ints after it; h4 shows a
		// sub idea added through the UI gets the parent's id as that string.
		db.insertIdea(new IdeaItem(0, name, 0, 0, 0L, Integer.toString(upper), 1, upper, folder, 0, 0, 0, 0L));
		return ideaId(name);
	}

	private ExpandableListView expanded(IdeaMainListActivity act, int group) {
		ExpandableListView list = act.findViewById(R.id.idea_list);
		// Groups follow folder order, so group 0 is folder 1 and group 1 is the next folder; a
		// group must be expanded before its idea rows are laid out.
		list.expandGroup(group);
		ShadowLooper.idleMainLooper();
		return list;
	}

	// ---- one test per job ----

	@Test
	public void h1_quickAddGoesIntoFolderOne() {
		IdeaMainListActivity act = ideasFromMenu();
		// The padding checks that the quick-add field is trimmed, because ideaId looks the idea up
		// by its exact trimmed name.
		type(act, R.id.idea_content, "  buy a kite  ");
		click(act, R.id.btn_idea_save);

		IdeaItem saved = idea(ideaId("buy a kite"));
		assertEquals(1, saved.getFolderId());
		// The field is cleared after a successful save, so another idea can be typed right away.
		assertEquals("", ((EditText) act.findViewById(R.id.idea_content)).getText().toString());
		row(expanded(act, 0), R.id.idea_content, "buy a kite");
	}

	@Test
	public void h2_addIntoAChosenFolder() {
		// Being the first folder added, Work gets id 2, which the final assert expects.
		db.insertIdeaFolder(new IdeaFolderItem(0, "Work", 0));
		IdeaMainListActivity act = ideasFromMenu();
		ExpandableListView list = act.findViewById(R.id.idea_list);
		// Each group header carries its own add button, which opens the add screen for that
		// folder.
		row(list, R.id.group_name, "Work").findViewById(R.id.btn_idea_add).performClick();

		IdeaSubFolderAddActivity add = next(act, IdeaSubFolderAddActivity.class);
		type(add, R.id.idea_content, "ship it");
		click(add, R.id.btn_save);
		// Saving returns by starting the main list again, which next() follows and checks.
		next(add, IdeaMainListActivity.class);

		assertEquals(2, idea(ideaId("ship it")).getFolderId());
	}

	@Test
	public void h3_topLevelIdeaDonePriorityEditDelete() {
		int id = topIdea("paint", 1);
		subIdea("blue", id, 1);
		IdeaMainListActivity act = ideasFromMenu();

		// Completing a top-level idea also completes its sub idea, as the next two asserts check.
		popup(row(expanded(act, 0), R.id.idea_content, "paint"), R.id.btn_complete);
		assertEquals(1, idea(id).getIdeaStatus());
		assertEquals(1, idea(ideaId("blue")).getIdeaStatus());

		// The list is expanded again before each popup, because each action refreshes it.
		popup(row(expanded(act, 0), R.id.idea_content, "paint"), R.id.btn_priority);
		assertEquals(1, idea(id).getPriority());

		popup(row(expanded(act, 0), R.id.idea_content, "paint"), R.id.btn_edit);
		IdeaAddEditActivity edit = next(act, IdeaAddEditActivity.class);
		assertEquals("paint", ((EditText) edit.findViewById(R.id.idea_content)).getText().toString());
		type(edit, R.id.idea_content, "paint the fence");
		click(edit, R.id.btn_save);
		// Saving the edit starts a new main list, so act is replaced and later lookups use the new
		// screen.
		act = next(edit, IdeaMainListActivity.class);
		assertEquals("paint the fence", idea(id).getIdeaName());

		popup(row(expanded(act, 0), R.id.idea_content, "paint the fence"), R.id.btn_delete);
		// Deleting the parent also bins its child: the idea row is gone, the recycle list holds
		// two rows, and the group is left with no children.
		assertNull(idea(id));
		assertEquals(2, count(db.getIdeaRecycleList()));
		assertEquals(0, ((ExpandableListView) act.findViewById(R.id.idea_list)).getExpandableListAdapter().getChildrenCount(0));
	}

	private IdeaSubListActivity subListOf(IdeaMainListActivity act, String name) {
		ExpandableListView list = expanded(act, 0);
		// Tapping a top-level idea row opens the sub list for that idea.
		itemClick(list, row(list, R.id.idea_content, name));
		return next(act, IdeaSubListActivity.class);
	}

	@Test
	public void h4_subIdeasAddDonePriorityEditDelete() {
		int id = topIdea("trip", 1);
		IdeaSubListActivity sub = subListOf(ideasFromMenu(), "trip");
		click(sub, R.id.btn_idea_add);
		IdeaAddActivity add = next(sub, IdeaAddActivity.class);
		type(add, R.id.idea_content, "tickets");
		click(add, R.id.btn_save);
		sub = next(add, IdeaSubListActivity.class);
		int s = ideaId("tickets");
		// A sub idea added from the sub list is tied to its parent by the parent id as a string,
		// and it inherits the parent's folder.
		assertEquals(Integer.toString(id), idea(s).getUpperId());
		assertEquals(1, idea(s).getFolderId());
		ListView list = sub.findViewById(R.id.idea_list);

		popup(row(list, R.id.idea_content, "tickets"), R.id.btn_complete);
		assertEquals(1, idea(s).getIdeaStatus());
		// Completing a sub idea leaves its parent untouched, unlike completing a parent in h3.
		assertEquals(0, idea(id).getIdeaStatus());
		// A second complete toggles the status back to 0.
		popup(row(list, R.id.idea_content, "tickets"), R.id.btn_complete);
		assertEquals(0, idea(s).getIdeaStatus());

		popup(row(list, R.id.idea_content, "tickets"), R.id.btn_priority);
		assertEquals(1, idea(s).getPriority());
		// After the priority is set, the row shows its priority marker.
		assertEquals(View.VISIBLE, row(list, R.id.idea_content, "tickets").findViewById(R.id.idea_priority).getVisibility());

		popup(row(list, R.id.idea_content, "tickets"), R.id.btn_edit);
		IdeaAddEditActivity edit = next(sub, IdeaAddEditActivity.class);
		type(edit, R.id.idea_content, "train tickets");
		click(edit, R.id.btn_save);
		sub = next(edit, IdeaSubListActivity.class);
		assertEquals("train tickets", idea(s).getIdeaName());

		// The list is fetched again because the save started a new sub-list screen.
		list = sub.findViewById(R.id.idea_list);
		popup(row(list, R.id.idea_content, "train tickets"), R.id.btn_delete);
		assertNull(idea(s));
		assertEquals(0, list.getAdapter().getCount());
		// Only the one sub idea is binned; the parent stays.
		assertEquals(1, count(db.getIdeaRecycleList()));
	}

	@Test
	public void h5_readAnIdea() {
		int id = topIdea("a long story about a garden", 1);
		subIdea("roses", id, 1);
		IdeaSubListActivity sub = subListOf(ideasFromMenu(), "a long story about a garden");

		// The header text of the sub list opens the parent idea itself for reading.
		click(sub, R.id.idea_content);
		IdeaViewActivity view = next(sub, IdeaViewActivity.class);
		assertEquals("a long story about a garden", ((TextView) view.findViewById(R.id.content)).getText().toString());
		// Tapping the text closes the reading screen.
		click(view, R.id.content);
		assertTrue(view.isFinishing());

		ListView list = sub.findViewById(R.id.idea_list);
		// A tap on a child row opens that sub idea rather than the parent.
		itemClick(list, row(list, R.id.idea_content, "roses"));
		view = next(sub, IdeaViewActivity.class);
		assertEquals("roses", ((TextView) view.findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void h6_moveAnIdeaToAnotherFolder() {
		db.insertIdeaFolder(new IdeaFolderItem(0, "Work", 0));
		int id = topIdea("report", 1);
		int s = subIdea("charts", id, 1);
		IdeaSubListActivity sub = subListOf(ideasFromMenu(), "report");

		click(sub, R.id.btn_chg_folder);
		// peek leaves the intent on the queue for next(); the request is kept so the result can be
		// delivered to the right call.
		Intent request = shadowOf(sub).peekNextStartedActivityForResult().intent;
		IdeaFolderChangeActivity change = next(sub, IdeaFolderChangeActivity.class);
		ListView folders = change.findViewById(R.id.folder_list);
		itemClick(folders, row(folders, R.id.folder_name, "Work"));
		assertTrue(change.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
		// Robolectric does not route the finished screen's result back on its own, so it is handed
		// to the sub list here.
		shadowOf(sub).receiveResult(request, Activity.RESULT_OK, shadowOf(change).getResultIntent());

		assertEquals(2, idea(id).getFolderId());
		// Moving the parent also moves its sub idea into folder 2.
		assertEquals(2, idea(s).getFolderId());
		sub.onBackPressed();
		IdeaMainListActivity main = next(sub, IdeaMainListActivity.class);
		// Group 1 is folder 2, Work, so the moved idea must be listed there.
		row(expanded(main, 1), R.id.idea_content, "report");
	}

	@Test
	public void h7_foldersCreateRenameDelete() {
		IdeaMainListActivity act = ideasFromMenu();
		click(act, R.id.btn_folder_manager);
		IdeaFolderManagerActivity mgr = next(act, IdeaFolderManagerActivity.class);
		ListView list = mgr.findViewById(R.id.folder_list);

		type(mgr, R.id.folder_name, "Home");
		click(mgr, R.id.btn_folder_save);
		row(list, R.id.folder_name, "Home");
		// The built-in Temporary folder hides its delete button, so it cannot be removed.
		assertEquals(View.GONE, row(list, R.id.folder_name, "Temporary").findViewById(R.id.btn_folder_delete).getVisibility());

		// A blank name is refused with its own message, and repeating an existing name is refused
		// with another; the count of 2 shows neither added a folder.
		type(mgr, R.id.folder_name, "   ");
		click(mgr, R.id.btn_folder_save);
		assertEquals(mgr.getString(R.string.msg_mandatory_foldername), ShadowToast.getTextOfLatestToast());
		type(mgr, R.id.folder_name, "Home");
		click(mgr, R.id.btn_folder_save);
		assertEquals(mgr.getString(R.string.msg_exist_folder), ShadowToast.getTextOfLatestToast());
		assertEquals(2, count(db.getEnableIdeaFolderList()));

		// The update button loads the name into the same input, so the next save renames that
		// folder instead of adding one; the count staying at 2 shows this.
		row(list, R.id.folder_name, "Home").findViewById(R.id.btn_folder_update).performClick();
		EditText name = mgr.findViewById(R.id.folder_name);
		assertEquals("Home", name.getText().toString());
		name.setText("House");
		click(mgr, R.id.btn_folder_save);
		row(list, R.id.folder_name, "House");
		assertEquals(2, count(db.getEnableIdeaFolderList()));

		// A delete asks for confirmation, and only the positive button goes on.
		row(list, R.id.folder_name, "House").findViewById(R.id.btn_folder_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// A deleted folder is only disabled, leaving one enabled and one disabled, and it gets a
		// row in the recycle bin.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, count(db.getEnableIdeaFolderList()));
		assertEquals(1, count(db.getDisableIdeaFolderList()));
		assertEquals(1, count(db.getIdeaRecycleList()));
	}

	private IdeaRecycleListActivity recycleBinFromMenu() {
		IdeaMainListActivity act = ideasFromMenu();
		click(act, R.id.btn_folder_manager);
		IdeaFolderManagerActivity mgr = next(act, IdeaFolderManagerActivity.class);
		// The recycle bin is reached from the folder manager's btn_folder_disable button.
		click(mgr, R.id.btn_folder_disable);
		return next(mgr, IdeaRecycleListActivity.class);
	}

	/** Deletes like the lists do: the flag, then a recycle row (type 1 folder, 2 idea). */
	private void toBin(int type, int id, String name) {
		// Type 1 sets a folder's deleted flag and any other type sets an idea's, so the bin holds
		// entries the screens themselves could have made.
		if (type == 1) db.updateIdeaFolderDeleted(id, 1);
		else db.updateMainIdeaDeleted(id, 1);
		db.insertRecycle(new IdeaRecycleItem(0, id, type, name));
	}

	@Test
	public void h8_recycleBinRestoreAndEmpty() {
		db.insertIdeaFolder(new IdeaFolderItem(0, "Old", 0));
		// Old is the first folder added, so its id is 2.
		toBin(1, 2, "Old");
		int keep = topIdea("keep me", 1);
		toBin(2, keep, "keep me");
		int gone = topIdea("forget me", 1);
		toBin(2, gone, "forget me");
		IdeaRecycleListActivity bin = recycleBinFromMenu();
		ListView list = bin.findViewById(R.id.recycle_list);

		row(list, R.id.recycle_name, "Old").findViewById(R.id.btn_recovery).performClick();
		row(list, R.id.recycle_name, "keep me").findViewById(R.id.btn_recovery).performClick();
		assertEquals(2, count(db.getEnableIdeaFolderList()));
		assertEquals("keep me", idea(keep).getIdeaName());
		// Both restored entries leave the bin, leaving only "forget me".
		assertEquals(1, list.getAdapter().getCount());

		click(bin, R.id.btn_recycle_delete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Emptying the bin, once confirmed, shows the cleared message and removes every recycle
		// row.
		assertEquals(bin.getString(R.string.msg_recyclebin_clear), ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(db.getIdeaRecycleList()));
		// The binned idea is no longer returned by getIdeaInfo(gone, 1) once the bin is emptied.
		assertNull(db.getIdeaInfo(gone, 1));
		assertEquals(0, list.getAdapter().getCount());
	}

	// ---- rules the jobs rest on ----

	@Test
	public void blankIdeasAreRefusedWithTheirMessage() {
		db.insertIdeaFolder(new IdeaFolderItem(0, "Work", 0));
		topIdea("trip", 1);
		IdeaMainListActivity act = ideasFromMenu();
		// All three add paths use this same message.
		String msg = act.getString(R.string.msg_mandatory_idea);

		type(act, R.id.idea_content, "   ");
		click(act, R.id.btn_idea_save);
		assertEquals(msg, ShadowToast.getTextOfLatestToast());
		// Only the seeded "trip" is in folder 1, so the blank quick add saved nothing.
		assertEquals(1, count(db.getIdeaListByGroup(1)));

		ExpandableListView list = act.findViewById(R.id.idea_list);
		row(list, R.id.group_name, "Work").findViewById(R.id.btn_idea_add).performClick();
		IdeaSubFolderAddActivity folderAdd = next(act, IdeaSubFolderAddActivity.class);
		click(folderAdd, R.id.btn_save);
		assertEquals(msg, ShadowToast.getTextOfLatestToast());
		// The add screen stays open after a refused save, so the user can correct the text.
		assertFalse(folderAdd.isFinishing());
		assertEquals(0, count(db.getIdeaListByGroup(2)));

		IdeaSubListActivity sub = subListOf(ideasFromMenu(), "trip");
		click(sub, R.id.btn_idea_add);
		IdeaAddActivity add = next(sub, IdeaAddActivity.class);
		type(add, R.id.idea_content, " ");
		// Clears the toast history so the next assert cannot pass on the earlier toast, which has
		// the same text.
		ShadowToast.reset();
		click(add, R.id.btn_save);
		assertEquals(msg, ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(0, count(db.getSubIdeaCursor(ideaId("trip"))));
	}

	@Test
	public void restoringKeepsNamesUniqueAndBringsBackTheParentIdea() {
		db.insertIdeaFolder(new IdeaFolderItem(0, "Old", 0));
		// The binned folder keeps id 2 and the second Old gets id 3, so restoring id 2 meets a
		// name clash.
		toBin(1, 2, "Old");
		db.insertIdeaFolder(new IdeaFolderItem(0, "Old", 0));
		int parent = topIdea("paint", 1);
		int child = subIdea("blue", parent, 1);
		// Only the child's recycle row is added by hand; the child's own deleted flag stays unset.
		db.insertRecycle(new IdeaRecycleItem(0, child, 2, "blue"));
		toBin(2, parent, "paint");
		IdeaRecycleListActivity bin = recycleBinFromMenu();
		ListView list = bin.findViewById(R.id.recycle_list);

		row(list, R.id.recycle_name, "Old").findViewById(R.id.btn_recovery).performClick();
		// The restored folder keeps its id but is renamed Old_1, because an enabled Old already
		// exists.
		assertEquals(1, count(db.getIdeaFolderList("folder_id = 2 and folder_name = 'Old_1' and deleted = 0")));

		row(list, R.id.recycle_name, "blue").findViewById(R.id.btn_recovery).performClick();
		assertEquals("blue", idea(child).getIdeaName());
		assertEquals("paint", idea(parent).getIdeaName());
		// Restoring the child also brings back the binned parent and clears its recycle row,
		// leaving the bin empty.
		assertEquals(0, count(db.getIdeaRecycleList()));
		assertEquals(0, list.getAdapter().getCount());
	}
}
