/*
 * Shows idea folders in a list and lets each row start a rename or a deletion of its folder.
 * getView binds the name, hides the edit and delete controls for the folder whose id is 1, and
 * wires two click handlers. The edit handler loads the folder into the screen's folder name field
 * for editing. The delete handler asks for confirmation, then flags the folder deleted in
 * ScheduleDBAdapter, records it as a recycle entry and drops it from the backing list. The list
 * passed in is shared with the caller and changed in place.
 */
package t2v.app.life.lifecalendar.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import t2v.app.life.lifecalendar.R;
import t2v.app.life.lifecalendar.com.IdeaFolderItem;
import t2v.app.life.lifecalendar.com.IdeaRecycleItem;

public class IdeaFolderListAdapter extends BaseAdapter {
	 
    LayoutInflater inflater;
    ArrayList<IdeaFolderItem> arSrc ;
    
    Context g_context;
    Activity g_act;
    int layout = 0 ;
    ScheduleDBAdapter g_db;
    
 
    public IdeaFolderListAdapter(Context context, int alayout, ArrayList<IdeaFolderItem> aarSrc,  ScheduleDBAdapter schdb) {
        g_context = context;
        // The context is cast to Activity, so the adapter must be built with an Activity; it is
        // used to build dialogs and to reach the input method service.
        g_act = (Activity) context;
        g_db = schdb;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arSrc = aarSrc;
        layout=alayout;
    }
 
    @Override
    public int getCount() {
        return (arSrc == null) ? 0 : arSrc.size();
        }
 
    @Override
    public Object getItem(int position) {
        // Returns the folder id instead of the IdeaFolderItem, the same value that getItemId
        // gives.
        return arSrc.get(position).getFolderId();
    }
 
    @Override
    public long getItemId(int position) {
        return arSrc.get(position).getFolderId();
    }
 
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
 
    	
    	// The edit field is looked up from the root view, outside the row, so it is the screen's
    	// shared name field rather than a widget of this row.
    	View folderMainView = parent.getRootView();
    	final EditText edFolderName = (EditText)folderMainView.findViewById(R.id.folder_name);
    	  
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false); // layout코드를 parent 의 연관된 Context를 사용하여 객체화
        }
        
        TextView txFolderName = (TextView)convertView.findViewById(R.id.folder_name);
        ImageView btnFolderUpdate = (ImageView)convertView.findViewById(R.id.btn_folder_update);
        ImageView btnFolderDelete = (ImageView)convertView.findViewById(R.id.btn_folder_delete);

        
        // Visibility is set in both branches because a recycled row may still carry the state of a
        // previous folder.
        if( arSrc.get(position).getFolderId() == 1 ) {
        	btnFolderUpdate.setVisibility(View.GONE);
        	btnFolderDelete.setVisibility(View.GONE);
        }else {
        	
        	btnFolderUpdate.setVisibility(View.VISIBLE);
        	btnFolderDelete.setVisibility(View.VISIBLE);
        }
        ((View) btnFolderUpdate.getParent()).setVisibility(btnFolderUpdate.getVisibility());
        ((View) btnFolderDelete.getParent()).setVisibility(btnFolderDelete.getVisibility());
        	
        
        txFolderName.setText(arSrc.get(position).getFolderName());
        

        btnFolderUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				edFolderName.setText(arSrc.get(position).getFolderName());
				// Places the cursor after the last character; for example, a 4-letter name puts it
				// at index 4.
				edFolderName.setSelection(arSrc.get(position).getFolderName().length());
				// The folder id is kept in the field's tag so the edited text can be matched to
				// the folder being renamed.
				edFolderName.setTag(arSrc.get(position).getFolderId());
				
				InputMethodManager imm = (InputMethodManager)g_act.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edFolderName, 0);	
				
			}
		});
        
        
        btnFolderDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder aDialog = new AlertDialog.Builder(g_act);
				aDialog.setTitle(g_act.getString(R.string.alt_tit_delete)).setMessage(g_act.getString(R.string.msg_delete_confirm))
				.setPositiveButton(g_act.getString(R.string.btn_app_ok), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					
						// The database row is flagged first, while the position captured by this
						// closure still points at the right item because the list has not changed
						// yet.
						g_db.updateIdeaFolderDeleted(arSrc.get(position).getFolderId(), 1);
						
						// Recycle type 1 is the value that IdeaRecycleListAdapter treats as a
						// folder when restoring.
						IdeaRecycleItem rItem = new IdeaRecycleItem(0, arSrc.get(position).getFolderId(), 1,  arSrc.get(position).getFolderName() );
						g_db.insertRecycle(rItem);
						
						// Removing shifts later rows up by one; notifyDataSetChanged rebinds them
						// so their handlers capture the new positions.
						arSrc.remove(position);
						notifyDataSetChanged();
						dialog.dismiss();
					}
				})
				.setNegativeButton(g_act.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}
		});
        
        return convertView;
    }
}
