/*
 * Lists deleted folders and ideas from the recycle table and restores one when its row's recovery
 * control is tapped. Restoring a folder saves it again under a name that is not already taken.
 * Restoring an idea first re-enables its upper idea, if it has one, and removes that upper idea's
 * recycle entry from both the database and this list. In each case the tapped entry's recycle row
 * is then deleted and the entry removed from the shared list before the view is refreshed.
 */
package t2v.app.life.lifecalendar.protocol;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import t2v.app.life.lifecalendar.R;
import t2v.app.life.lifecalendar.com.IdeaFolderItem;
import t2v.app.life.lifecalendar.com.IdeaItem;
import t2v.app.life.lifecalendar.com.IdeaRecycleItem;

public class IdeaRecycleListAdapter extends BaseAdapter {
	 
    LayoutInflater inflater;
    ArrayList<IdeaRecycleItem> arSrc ;
    
    Context g_context;
    Activity g_act;
    int layout = 0 ;
    ScheduleDBAdapter g_db;
    
 
    public IdeaRecycleListAdapter(Context context, int alayout, ArrayList<IdeaRecycleItem> aarSrc, ScheduleDBAdapter schdb) {
        g_context = context;
        // The cast requires an Activity context.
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
        // Returns the recycle id rather than the entry itself.
        return arSrc.get(position).getRecycleId();
    }
 
    @Override
    public long getItemId(int position) {
        return arSrc.get(position).getRecycleId();
    }
 
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
 
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false); // layout코드를 parent 의 연관된 Context를 사용하여 객체화
        }
        
        TextView txRecycleName = (TextView)convertView.findViewById(R.id.recycle_name);
        LinearLayout btnRecovery = (LinearLayout)convertView.findViewById(R.id.btn_recovery);

        
        txRecycleName.setText(arSrc.get(position).getRecycleName());
        
        btnRecovery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// keep a reference, since removing another entry below may shift positions
				IdeaRecycleItem curItem = arSrc.get(position);

				if(  curItem.getRecycleType() == 1) { //folder

					String recoveryName = curItem.getRecycleName();
					
					// Appends "_i" to the current name each time it is taken: "Memo" taken gives
					// "Memo_1", and if that is taken too, "Memo_1_2". If no free name turns up
					// within 999 tries, no folder update runs, but the recycle entry is still
					// deleted below.
					for(int i=1; i<1000; i++) {

						if(g_db.existFolderName(recoveryName)){

							recoveryName = recoveryName + "_"+i;

						}else {
							IdeaFolderItem updateItem = new IdeaFolderItem(curItem.getDeletedId(),  recoveryName, 0);
							g_db.updateIdeaFolder(updateItem);
							break;
						}

					}

				}else if(  curItem.getRecycleType() == 2) { //idea
					
					IdeaItem Item = g_db.getIdeaInfo(curItem.getDeletedId(), 1);
					
					if( !Item.getUpperId().trim().equals("")){  //UpperId가 폴더삭제로 이미 Null이 되었으면 수행하지 않는다.					
						// The upper id is held as text, so it is parsed to an int before being
						// used for the lookups.
						int upperId = Integer.parseInt(Item.getUpperId());
						
						//UpperId 항목의 upperId 항목을 원래 Update해 주고, Recycle도 삭제해 준다.
						
						int chkId = g_db.getIdeaRecycleIdByType(2, upperId); //UpperId 아이템에 대한 recycle항목 가져온다.
						g_db.enableIdea( upperId ); //UpperId 아이템의 upperId를 recover해준다.
						g_db.deleteIdeaRecycle(chkId); //UpperId 아이템의 Recycle항목을 삭제해 준다 .
						
	
						// Removing the upper idea's entry by its recycle id keeps this list in
						// step with the database row just deleted.
						for(int i=0; i< arSrc.size(); i++) { //UpperId Recycle항목이 arSrc 항목에 있다면,  이 항목을 먼저 지워주어야 한다.
							
							if(  arSrc.get(i).getRecycleId() == chkId ) {
								arSrc.remove(i);
								break;
							}
							
						}						
					
					}
					// Re-enabling runs for every restored idea, whether or not it had an upper id.
					g_db.enableIdea( curItem.getDeletedId() );
					
				}
				
				//해당 Recycle항목을 삭제한다.
				g_db.deleteIdeaRecycle( curItem.getRecycleId() );
				arSrc.remove(curItem);
				
				// Rebinding after the removals refreshes the position captured by each row's
				// handler.
				notifyDataSetChanged();
				
			}
		});
        
        return convertView;
    } 
}
