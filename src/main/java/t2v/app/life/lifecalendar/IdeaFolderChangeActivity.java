/*
 * Shows a full-screen, transparent, untitled list of the folders returned by
 * getEnableIdeaFolderList, from which the user picks a destination folder. Tapping a row calls
 * changeIdeaFolder with paramUpperId and that folder's id, then finishes with RESULT_OK; Back
 * finishes with RESULT_CANCELED and changes nothing. g_ideafolder_arr is filled by ideaRequery and
 * read by onItemClick, so list positions map directly to its entries.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import t2v.app.life.lifecalendar.com.IdeaFolderItem;
import t2v.app.life.lifecalendar.protocol.IdeaFolderChangeListAdapter;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;

public class IdeaFolderChangeActivity extends Activity implements AdapterView.OnItemClickListener {
    IdeaFolderChangeListAdapter MyAdapter;
    ScheduleDBAdapter g_schDBAdapter;
    ListView myListView;
    ArrayList<IdeaFolderItem> g_ideafolder_arr;
    int paramUpperId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags and the no-title feature are set before setContentView, because requesting
        // a window feature after content is set throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.idea_folderchange_list);

        Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");
        ViewGroup mContainer = (ViewGroup) findViewById(R.id.my_font);
        setFont(mContainer, mFont);

        Intent intent = getIntent();
        // Id handed to changeIdeaFolder as the first argument; 0 when the extra is absent.
        paramUpperId = intent.getIntExtra("paramUpperId", 0);


        g_schDBAdapter = new ScheduleDBAdapter(this);
        g_schDBAdapter.open();

        // setInit must come first so that myListView exists when ideaRequery sets its adapter.
        setInit();
        ideaRequery();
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
        myListView = (ListView) findViewById(R.id.folder_list);
    }

    /**
     * A new adapter is built only when folders exist. With none, MyAdapter keeps its earlier value
     * (null on the first call) and that is what the list receives. The click listener is attached
     * on every call.
     */
    private void ideaRequery() {
        g_ideafolder_arr = getFolderList();

        if (g_ideafolder_arr != null) {
            MyAdapter = new IdeaFolderChangeListAdapter(this,
                    R.layout.idea_folderchange_list_item, g_ideafolder_arr, g_schDBAdapter);
            myListView.clearChoices();
        }

        myListView.setAdapter(MyAdapter);
        myListView.setOnItemClickListener(this);
    }

    /**
     * Copies each cursor row into an IdeaFolderItem using column indexes supplied by the adapter.
     * It returns null rather than an empty list when there are no rows, so callers test for null.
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
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
        // The position indexes g_ideafolder_arr directly, which holds because the list adapter was
        // built from that same list.
        g_schDBAdapter.changeIdeaFolder(paramUpperId, g_ideafolder_arr.get(position).getFolderId());

        Intent intent = new Intent();
        // RESULT_OK with an empty intent only tells the caller that the move was made; no data is
        // returned.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Cancel result: the folder is left unchanged.
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the adapter opened in onCreate.
        if (g_schDBAdapter != null) {
            g_schDBAdapter.close();
        }
    }
}
