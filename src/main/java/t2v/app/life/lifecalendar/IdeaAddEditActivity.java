/*
 * Lets the user add an idea or edit one idea's text, and also opens a popup menu on the hardware
 * menu key. onCreate reads the extras, opens the database adapter, loads the stored idea in
 * "detail" mode and then calls setInit to fill the editor. Save goes through saveDday, which
 * checks the text and inserts or updates, and then through moveActivity, which picks the main or
 * sub list from the idea type. Cancel and Back go straight to moveActivity. The same open adapter
 * serves the lookups, the writes and the menu popup, and it is closed in onDestroy.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.daum.adam.publisher.AdView;

import t2v.app.life.lifecalendar.com.AddAdvert;
import t2v.app.life.lifecalendar.com.HeadView;
import t2v.app.life.lifecalendar.com.IdeaItem;
import t2v.app.life.lifecalendar.com.MenuPopup;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class IdeaAddEditActivity extends Activity implements View.OnClickListener {
    EditText edIdeaContent;
    TextView btnSave, btnCancel;
    ScheduleDBAdapter g_schDBAdapter;
    LinearLayout layoutMain;
    PopupWindow g_popupMenu;
    /**
     * Mode from the intent: "detail" prefills from a stored row, "insert" adds a new row, and any
     * other value is saved as an update.
     */
    String paramTrsType = "";
    int paramIdeaId = 0;
    int paramUpperId = 0;
    String paramUpperName = "";
    /**
     * "R" means a top-level idea that returns to the main list; any other value means a child of
     * paramUpperId that returns to that parent's sub list.
     */
    String paramIdeaType = "";
    int paramFolderId = 0;
    /**
     * Loaded only when the mode is "detail" and paramIdeaId is above 0; otherwise it stays null.
     */
    IdeaItem g_ideainfo;

    private AdView             adView   = null;
    private com.google.android.gms.ads.AdView adMobView   = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idea_add_edit);

        // The typeface is set on the whole layout before the extras are read or any text is
        // filled.
        Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");
        ViewGroup mContainer = (ViewGroup) findViewById(R.id.my_font);
        setFont(mContainer, mFont);

        Intent intent = getIntent();
        paramTrsType = intent.getStringExtra("paramTrsType");
        // Missing int extras read as 0, so paramIdeaId 0 never triggers the lookup below.
        paramIdeaId = intent.getIntExtra("paramIdeaId", 0);
        paramUpperId = intent.getIntExtra("paramUpperId", 0);
        paramUpperName = intent.getStringExtra("paramUpperName");
        paramIdeaType = intent.getStringExtra("paramIdeaType");
        paramFolderId = intent.getIntExtra("paramFolderId", 0);

        HeadView.setHead(this, getString(R.string.head_tit_idea_edit));

        // The adapter is opened here and used by getIdeaInfo, saveDday and the menu popup, so it
        // must stay open until onDestroy.
        g_schDBAdapter = new ScheduleDBAdapter(this);
        g_schDBAdapter.open();
        g_ideainfo = null;

        if (paramTrsType.equals("detail") && paramIdeaId > 0) {
            g_ideainfo = g_schDBAdapter.getIdeaInfo(paramIdeaId);
        }

        // Called after the lookup because in "detail" mode it copies g_ideainfo's name into the
        // editor.
        setInit();

        adView = (AdView)findViewById(R.id.adview);
        adMobView = (com.google.android.gms.ads.AdView)findViewById(R.id.ADMobAD);
        AddAdvert.setAdvert(this, adView, adMobView);
    }

    /**
     * Recursive walk: every TextView, including EditText and Button, gets the font, and only other
     * ViewGroups are descended into.
     */
    public void setFont(ViewGroup mContainer, Typeface mFont) {
        View mView = null;
        int mCount = mContainer.getChildCount();

        for (int i = 0; i < mCount; i++) {
            mView = mContainer.getChildAt(i);

            if (mView instanceof TextView || mView instanceof EditText
                    || mView instanceof Button)
                ((TextView) mView).setTypeface(mFont);
            else if (mView instanceof ViewGroup)
                setFont((ViewGroup) mView, mFont);
        }
    }

    private void setInit() {
        layoutMain = (LinearLayout) findViewById(R.id.layout_main);
        edIdeaContent = (EditText) findViewById(R.id.idea_content);
        btnSave = (TextView) findViewById(R.id.btn_save);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);

        // Shows the stored name trimmed, with the cursor placed at its end.
        if (paramTrsType.equals("detail")) {
            edIdeaContent.setText(g_ideainfo.getIdeaName().trim());
            edIdeaContent.setSelection(edIdeaContent.length());
        }

        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A failed save (empty text) leaves the user on this screen; only a successful one
        // navigates away.
        if (v == btnSave) {
            if (saveDday()) {
                moveActivity();
            }
        } else if (v == btnCancel) {
            moveActivity();
        }
    }

    private void moveActivity() {
        // Picks the return screen; the sub list needs the parent id and name, while the main list
        // needs no extras. Both paths finish this activity.
        if (paramIdeaType.equals("R")) {
            Intent intent = new Intent(IdeaAddEditActivity.this, IdeaMainListActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(IdeaAddEditActivity.this, IdeaSubListActivity.class);
            intent.putExtra("paramUpperId", paramUpperId);
            intent.putExtra("paramUpperName", paramUpperName);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns false with a toast when the trimmed text is empty. Otherwise it writes a new or
     * updated IdeaItem and returns true. Insert happens only in "insert" mode, and every other
     * mode updates.
     */
    private boolean saveDday() {
        boolean result = false;
        String _idea = edIdeaContent.getText().toString().trim();

        if (_idea.equals("")) {
            CommUtil.setToastPosition(this, getString(R.string.msg_mandatory_idea));
            edIdeaContent.requestFocus();
            result = false;
        } else {
            IdeaItem iteminfo = null;

            if (paramTrsType.equals("insert")) {
                if (paramIdeaType.equals("R")) {
                    // Top-level insert: id 0, empty upper-id string, depth 0 and root 0, plus the
                    // text and paramFolderId.
                    iteminfo = new IdeaItem(0, _idea, 0, 0, Long.valueOf(0), "", 0, 0, paramFolderId, 0, 0, 0, 0);
                } else {
                    // Child insert: the upper id is stored as text and the root as an int, both
                    // from paramUpperId, at depth 1. With paramUpperId 12 the values are "12", 1
                    // and 12.
                    iteminfo = new IdeaItem(0, _idea, 0, 0, Long.valueOf(0), Integer.toString(paramUpperId), 1, paramUpperId, paramFolderId, 0, 0, 0, 0);
                }
            } else {
                // The update keeps all stored fields, such as type, alarm flag, creation date,
                // hierarchy, folder, deleted flag, priority and status, and swaps in only the new
                // text.
                iteminfo = new IdeaItem(g_ideainfo.getIdeaId(),
                                        _idea,
                                        g_ideainfo.getIdeaType(),
                                        g_ideainfo.getIdeaAlarmYn(),
                                        g_ideainfo.getIdeaCreDate(),
                                        g_ideainfo.getUpperId(),
                                        g_ideainfo.getDepth(),
                                        g_ideainfo.getRootId(),
                                        g_ideainfo.getFolderId(),
                                        g_ideainfo.getDeleted(),
                                        g_ideainfo.getPriority(),
                                        g_ideainfo.getIdeaStatus(),
                                        0);
            }

            if (paramTrsType.equals("insert")) {
                g_schDBAdapter.insertIdea(iteminfo);
            } else {
                g_schDBAdapter.updateIdea(iteminfo);
            }

            result = true;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Back never saves; it returns to the same list that Cancel would.
        moveActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key builds a popup anchored at layoutMain using the shared adapter and keeps it
        // in g_popupMenu. The event still reaches super.onKeyDown, so default handling runs as
        // well.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                g_popupMenu = MenuPopup.setMenuPopup(IdeaAddEditActivity.this, g_schDBAdapter, layoutMain);
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // MenuPopup.moveDiary runs only for RESULT_OK with request code 800.
        if ((result == RESULT_OK) && (request == 800)) {
            MenuPopup.moveDiary(IdeaAddEditActivity.this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes the adapter opened in onCreate; the check covers an adapter that was never
        // created.
        if (g_schDBAdapter != null) {
            g_schDBAdapter.close();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
