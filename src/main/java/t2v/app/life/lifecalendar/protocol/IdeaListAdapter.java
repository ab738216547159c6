/*
 * Binds idea rows for a list. Each row shows the idea text and its creation date as month.day,
 * strikes through the text when the idea's status is 1, and shows a priority icon when its
 * priority is 1. It only reads the supplied list and changes neither the list nor any database.
 */
package t2v.app.life.lifecalendar.protocol;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import t2v.app.life.lifecalendar.R;
import t2v.app.life.lifecalendar.com.IdeaItem;
import t2v.util.CommUtil;

public class IdeaListAdapter extends BaseAdapter {
	 
    LayoutInflater inflater;
    ArrayList<IdeaItem> arSrc ;
    
    Context g_context;
    Activity g_act;
    int layout = 0 ;
    
    
    AlarmManager g_aManager;
    
 
    public IdeaListAdapter(Context context, int alayout, ArrayList<IdeaItem> aarSrc) {
        g_context = context;
        // The cast requires an Activity context.
        g_act = (Activity) context;
        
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
        // Gives back the idea id, matching getItemId, rather than the IdeaItem.
        return arSrc.get(position).getIdeaId();
    }
 
    @Override
    public long getItemId(int position) {
        return arSrc.get(position).getIdeaId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
 
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false); // 이 부분이 XML 파일을 읽어들이는 역할을 한다.

        }
        
        TextView ideaContent = (TextView) convertView.findViewById(R.id.idea_content);
        TextView ideaDate = (TextView) convertView.findViewById(R.id.idea_date);
        ImageView imgPriority = (ImageView)convertView.findViewById(R.id.idea_priority);
        
        ideaContent.setText(arSrc.get(position).getIdeaName());
        // The "MM.dd" pattern keeps only month and day, so ideas created on the same day of
        // different years show the same date text.
        ideaDate.setText(CommUtil.timeToString(arSrc.get(position).getIdeaCreDate(), "MM.dd"));
        
        // The flag is set with OR and cleared with AND-NOT so other paint flags survive and a
        // recycled row does not keep a stale strike-through.
        if( arSrc.get(position).getIdeaStatus() == 1 )
        	ideaContent.setPaintFlags(ideaContent.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        else
        	ideaContent.setPaintFlags(ideaContent.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        	
        
        // Any priority other than 1 hides the icon, and GONE also frees its space in the layout.
        if( arSrc.get(position).getPriority() == 1)
        	imgPriority.setVisibility(View.VISIBLE);
        else
        	imgPriority.setVisibility(View.GONE);
        	
               
        return convertView;
    }
}
