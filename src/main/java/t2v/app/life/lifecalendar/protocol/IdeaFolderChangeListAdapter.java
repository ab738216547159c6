/*
 * Shows each IdeaFolderItem from the given list as a single row holding its folder name. getItem
 * and getItemId both return the folder id.
 */
package t2v.app.life.lifecalendar.protocol;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import t2v.app.life.lifecalendar.R;
import t2v.app.life.lifecalendar.com.IdeaFolderItem;

public class IdeaFolderChangeListAdapter extends BaseAdapter {

	ScheduleDBAdapter g_db;
	Context g_context;
	Activity g_act;
	
	LayoutInflater inflater;
	
	ArrayList<IdeaFolderItem> arSrc;
	int layout;
	
	public IdeaFolderChangeListAdapter(Context context, int alayout,
			ArrayList<IdeaFolderItem> aarSrc, ScheduleDBAdapter schdb) {
		g_context = context;
		g_act = (Activity) context;
		// The database adapter passed in is only stored; nothing in this class reads it.
		g_db = schdb;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrc = aarSrc;
		layout = alayout;
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty, while the other lookups index it directly.
		return (arSrc == null) ? 0 : arSrc.size();
	}

	@Override
	public Object getItem(int position) {
		return arSrc.get(position).getFolderId();
	}

	@Override
	public long getItemId(int position) {
		return arSrc.get(position).getFolderId();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Only new views are inflated. Recycled ones are reused, and the name view is looked up
		// again each time because there is no holder.
		if(convertView == null)
			convertView = inflater.inflate(layout, parent, false);
		
		TextView txFolderName = (TextView)convertView.findViewById(R.id.folder_name);
		txFolderName.setText(arSrc.get(position).getFolderName());
		
		return convertView;
	}
	
}
