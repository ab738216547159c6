/*
 * Manages idea folders: it lists the folders from getEnableIdeaFolderList, saves a new or renamed
 * folder from the name field, and opens the recycle list. A save checks that the name is not empty
 * and that existFolderName is false. It then inserts or updates depending on the integer in the
 * name field's tag, and reloads the list. setInit sets that tag to 0 and every save press resets
 * it, so a positive tag is what selects an update. Back always opens the main idea list rather
 * than returning to the caller.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import net.daum.adam.publisher.AdView;

import t2v.app.life.lifecalendar.com.AddAdvert;
import t2v.app.life.lifecalendar.com.HeadView;
import t2v.app.life.lifecalendar.com.IdeaFolderItem;
import t2v.app.life.lifecalendar.com.MenuPopup;
import t2v.app.life.lifecalendar.protocol.IdeaFolderListAdapter;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class IdeaFolderManagerActivity extends Activity implements View.OnClickListener {
    IdeaFolderListAdapter MyAdapter;
    ScheduleDBAdapter g_schDBAdapter;
    ArrayList<IdeaFolderItem> g_ideafolder_arr;
    EditText edFolderName;
    /**
     * Both buttons are LinearLayouts used as click targets, and both route to onClick.
     */
    LinearLayout btnFolderSave, btnRecycle;
    ListView myListView;
    LinearLayout layoutMain;
    PopupWindow g_popupMenu;

    private AdView             adView   = null;
    private com.google.android.gms.ads.AdView adMobView   = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idea_folder_list);

        Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");
        ViewGroup mContainer = (ViewGroup) findViewById(R.id.my_font);
        setFont(mContainer, mFont);

        g_schDBAdapter = new ScheduleDBAdapter(this);
        g_schDBAdapter.open();

        HeadView.setHead(this, getString(R.string.head_tit_foldermanager));

        setInit();
        ideaRequery();

        adView = (AdView)findViewById(R.id.adview);
        adMobView = (com.google.android.gms.ads.AdView)findViewById(R.id.ADMobAD);
        AddAdvert.setAdvert(this, adView, adMobView);
    }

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
        edFolderName = (EditText) findViewById(R.id.folder_name);
        // The tag holds the id of the folder being edited, with 0 meaning a new folder. onClick
        // parses it with Integer.parseInt, so it must stay an integer.
        edFolderName.setTag(0);
        myListView = (ListView) findViewById(R.id.folder_list);
        btnFolderSave = (LinearLayout) findViewById(R.id.btn_folder_save);
        btnRecycle = (LinearLayout) findViewById(R.id.btn_folder_disable);
        btnFolderSave.setOnClickListener(this);
        btnRecycle.setOnClickListener(this);
    }

    /**
     * A new adapter is made only when folders exist; an empty result leaves the previous adapter,
     * or null, on the list.
     */
    private void ideaRequery() {
        g_ideafolder_arr = getFolderList();

        if (g_ideafolder_arr != null) {
            MyAdapter = new IdeaFolderListAdapter(this,
                    R.layout.idea_folder_list_item, g_ideafolder_arr, g_schDBAdapter);
            myListView.clearChoices();
        }

        myListView.setAdapter(MyAdapter);
    }

    @Override
    public void onClick(View v) {

        if (v == btnFolderSave) {
            // Checks run in order: empty name, then existFolderName, then the write. A rejected
            // name shows a toast and writes nothing.
            String foldername = edFolderName.getText().toString().trim();

            if (foldername.equals("")) {
                CommUtil.setToastPosition(this, getString(R.string.msg_mandatory_foldername));
            } else if (g_schDBAdapter.existFolderName(foldername)) {
                CommUtil.setToastPosition(this, getString(R.string.msg_exist_folder));
            } else {
                // With tag 5, updateIdeaFolder gets id 5 and the new name. With tag 0,
                // insertIdeaFolder gets id 0. Both use deleted flag 0.
                int folderid = Integer.parseInt(edFolderName.getTag().toString());
                IdeaFolderItem item = new IdeaFolderItem(folderid, foldername, 0);

                if (folderid > 0)
                    g_schDBAdapter.updateIdeaFolder(item);
                else
                    g_schDBAdapter.insertIdeaFolder(item);

                // The list is reloaded only after a successful write.
                ideaRequery();
            }

            // Runs on every save press, including rejected ones, so both the text and the tag go
            // back to the new-folder state.
            edFolderName.setText("");
            edFolderName.setTag(0);
        } else if (v == btnRecycle) {
            Intent parnet = new Intent();
            // Result code 3 is set before finish; a caller sees it only if it started this screen
            // for a result.
            setResult(3, parnet);

            // Opens the recycle list and finishes, so Back from there does not return here.
            Intent intent = new Intent(IdeaFolderManagerActivity.this, IdeaRecycleListActivity.class);
            startActivity(intent);
            finish();

        }
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // Only an OK result for request code 800 leads to MenuPopup.moveDiary.
        if ((result == RESULT_OK) && (request == 800)) {
            MenuPopup.moveDiary(IdeaFolderManagerActivity.this);
        }
    }

    /**
     * Same cursor-to-list copy as the folder picker: it returns null instead of an empty list when
     * no rows come back.
     */
    private ArrayList<IdeaFolderItem> getFolderList() {
        ArrayList<IdeaFolderItem> _items = new ArrayList<IdeaFolderItem>();
        Cursor _cursor = g_schDBAdapter.getEnableIdeaFolderList();

        if (_cursor != null && _cursor.getCount() > 0) {
            if (_cursor.moveToFirst()) {
                do {
                    IdeaFolderItem newItem = new IdeaFolderItem(_cursor
                            .getInt(g_schDBAdapter.getIdxFolderId()),
                            _cursor.getString(g_schDBAdapter.getIdxFolderName()),
                            _cursor.getInt(g_schDBAdapter.getIdxFolderDeleted()));
                    _items.add(newItem);
                } while (_cursor.moveToNext());
            }
        } else {
            _items = null;
        }

        _cursor.close();

        return _items;
    }

    @Override
    public void onBackPressed() {
        // Back always starts the main idea list and finishes, regardless of which screen opened
        // this one.
        Intent intent = new Intent(this, IdeaMainListActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes the adapter opened in onCreate when the activity is destroyed.
        if (g_schDBAdapter != null) {
            g_schDBAdapter.close();
        }
    }
}
