/*
 * Lets the user write the text of one idea and store it, either as a new row or as an edit of an
 * existing row. onCreate reads the launch extras and opens the database adapter. In "detail" mode
 * it also loads the stored idea, and then setInit fills the editor. Save runs saveDday, which
 * checks the text, inserts or updates the row, and then calls moveActivity to return to a list
 * chosen by the idea type. Cancel and Back skip the save and call moveActivity directly. The
 * adapter opened in onCreate is held for the activity's life and closed in onDestroy.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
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

public class IdeaAddActivity extends Activity implements View.OnClickListener {
    EditText edIdeaContent;
    TextView btnSave, btnCancel;
    ScheduleDBAdapter g_schDBAdapter;
    LinearLayout layoutMain;
    PopupWindow g_popupMenu;
    /**
     * Transaction mode from the intent: "detail" loads and prefills an existing idea, "insert"
     * writes a new row, and any other value takes the update path in saveDday.
     */
    String paramTrsType = "";
    int paramIdeaId = 0;
    int paramUpperId = 0;
    String paramUpperName = "";
    /**
     * "R" makes the main list the return target and creates a top-level row on insert; any other
     * value works under the parent paramUpperId.
     */
    String paramIdeaType = "";
    int paramFolderId = 0;
    /**
     * Existing row being edited; stays null unless the mode is "detail" and paramIdeaId is above
     * 0.
     */
    IdeaItem g_ideainfo;

    private AdView             adView   = null;
    private com.google.android.gms.ads.AdView adMobView   = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idea_add);

        // The font is applied to every text view under R.id.my_font before any text is set.
        Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");
        ViewGroup mContainer = (ViewGroup) findViewById(R.id.my_font);
        setFont(mContainer, mFont);

        Intent intent = getIntent();
        paramTrsType = intent.getStringExtra("paramTrsType");
        // Int extras fall back to 0 when absent, and paramIdeaId must be above 0 for a stored row
        // to be loaded.
        paramIdeaId = intent.getIntExtra("paramIdeaId", 0);
        paramUpperId = intent.getIntExtra("paramUpperId", 0);
        paramUpperName = intent.getStringExtra("paramUpperName");
        paramIdeaType = intent.getStringExtra("paramIdeaType");
        paramFolderId = intent.getIntExtra("paramFolderId", 0);

        HeadView.setHead(this, getString(R.string.head_tit_idea_edit));

        // The adapter must be open before getIdeaInfo and stays open until onDestroy.
        g_schDBAdapter = new ScheduleDBAdapter(this);
        g_schDBAdapter.open();
        g_ideainfo = null;

        if (paramTrsType.equals("detail") && paramIdeaId > 0) {
            g_ideainfo = g_schDBAdapter.getIdeaInfo(paramIdeaId);
        }

        // Must run after g_ideainfo is loaded, because in "detail" mode setInit reads the stored
        // name into the editor.
        setInit();

        adView = (AdView)findViewById(R.id.adview);
        adMobView = (com.google.android.gms.ads.AdView)findViewById(R.id.ADMobAD);
        AddAdvert.setAdvert(this, adView, adMobView);
    }

    /**
     * Walks the view tree depth first. EditText and Button are TextView subclasses, so the first
     * test catches every text view, and only non-text containers are recursed into.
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

        // Prefills the stored name, trimmed, and moves the cursor past its last character so that
        // typing appends.
        if (paramTrsType.equals("detail")) {
            edIdeaContent.setText(g_ideainfo.getIdeaName().trim());
            edIdeaContent.setSelection(edIdeaContent.length());
        }

        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Save leaves the screen only when saveDday returns true; empty text keeps the user here.
        if (v == btnSave) {
            if (saveDday()) {
                moveActivity();
            }
        } else if (v == btnCancel) {
            moveActivity();
        }
    }

    private void moveActivity() {
        // "R" returns to the main list with no extras; otherwise the sub list gets the parent's id
        // and name so it reopens on the same parent. Both branches call finish, so this screen
        // does not stay on the back stack.
        if (paramIdeaType.equals("R")) {
            Intent intent = new Intent(IdeaAddActivity.this, IdeaMainListActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(IdeaAddActivity.this, IdeaSubListActivity.class);
            intent.putExtra("paramUpperId", paramUpperId);
            intent.putExtra("paramUpperName", paramUpperName);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Trims the text and rejects it when empty, with a toast and focus back on the editor.
     * Otherwise it builds an IdeaItem and calls insertIdea in "insert" mode or updateIdea in any
     * other mode. The result reflects only the emptiness check, not the outcome of the write.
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
                    // New top-level idea: an empty upper-id string, depth 0 and root 0, with only
                    // the text and the target folder set.
                    iteminfo = new IdeaItem(0, _idea, 0, 0, Long.valueOf(0), "", 0, 0, paramFolderId, 0, 0, 0, 0);
                } else {
                    // New child idea: the parent id goes in both the upper-id slot (as a string)
                    // and the root slot, with depth 1. For example, paramUpperId 7 gives upper
                    // "7", depth 1 and root 7.
                    iteminfo = new IdeaItem(0, _idea, 0, 0, Long.valueOf(0), Integer.toString(paramUpperId), 1, paramUpperId, paramFolderId, 0, 0, 0, 0);
                }
            } else {
                // An edit copies every stored field from g_ideainfo and replaces only the text;
                // the last argument is 0 in all three branches.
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
        // Back acts like Cancel: nothing is saved.
        moveActivity();
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // Only an OK result for request code 800 goes on to MenuPopup.moveDiary; every other
        // result is ignored.
        if ((result == RESULT_OK) && (request == 800)) {
            MenuPopup.moveDiary(IdeaAddActivity.this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check lets onDestroy run even if onCreate never created the adapter.
        if (g_schDBAdapter != null) {
            g_schDBAdapter.close();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
