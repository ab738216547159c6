/*
 * Feeds an expandable list of idea folders (groups) and the ideas inside each folder (children)
 * from two parallel lists. Child rows show the idea name and creation date, with strike-through
 * for status 1 and a priority icon for priority 1. Group rows show the folder name and an
 * add-subfolder button that launches IdeaSubFolderAddActivity for that folder. Both row types
 * reuse recycled views through holders stored as view tags.
 */
package t2v.app.life.lifecalendar.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import t2v.app.life.lifecalendar.IdeaSubFolderAddActivity;
import t2v.app.life.lifecalendar.R;
import t2v.app.life.lifecalendar.com.IdeaFolderItem;
import t2v.app.life.lifecalendar.com.IdeaItem;
import t2v.util.CommUtil;

public class IdeaExpandableListAdapter extends BaseExpandableListAdapter {
	
	private Context g_context;
	private Activity g_act;
	private ArrayList<IdeaFolderItem> groups;
	/**
	 * children.get(i) holds the ideas of groups.get(i), so the two lists must stay the same length
	 * and in the same order.
	 */
	private ArrayList<ArrayList<IdeaItem>> children;
	
	LayoutInflater groupInflater;
	/**
	 * Both inflaters are fetched lazily, only when a fresh row has to be inflated.
	 */
	LayoutInflater childInflater;
	
	Typeface tt;
	
	public class ChildViewHolder {
		//뷰 객체 저장
		TextView txIdea;
		TextView txIdeaDate;
		ImageView imgPriority;
	}
	
	public class GroupViewHolder {
		TextView txGroupName;
		ImageView btnSubFolderAdd;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		// Returning false tells the list that some rows may be disabled. isChildSelectable,
		// however, returns true for every child.
		return false;
	}
	
    public IdeaExpandableListAdapter(Context context, ArrayList<IdeaFolderItem> groups,
            ArrayList<ArrayList<IdeaItem>> children) { 

        g_context= context;
        // The context must be an Activity, because the group button starts an activity from it and
        // then finishes it.
        g_act = (Activity) context;
        this.groups= groups; 
        this.children= children;
        
        tt = Typeface.createFromAsset(g_context.getAssets(), "fonts/youn310.ttf");
    } 
  
    @Override
    public Object getChild(int groupPosition, int childPosition) { 
        return children.get(groupPosition).get(childPosition); 
    } 
  
    @Override
    public long getChildId(int groupPosition, int childPosition) { 
        // Child ids are just positions within the group, so an id changes whenever items are
        // inserted, removed or reordered.
        return childPosition; 
    } 
    
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) { 
    	
    	IdeaItem item = (IdeaItem) getChild(groupPosition, childPosition);
    	
    	ChildViewHolder dHolder;
    	
    	if(convertView == null) {
    		
    		dHolder = new ChildViewHolder();
        	
    		childInflater= (LayoutInflater) g_context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    		// Inflating with a null parent means the layout params declared on the root of
    		// idea_child_layout are not applied.
    		convertView = childInflater.inflate(R.layout.idea_child_layout, null);
    		convertView.setTag(dHolder);
    		
    	} else { 
    		dHolder = (ChildViewHolder) convertView.getTag();
    	}
    	
    	//태그의 종류별로 객체를 저장하고 데이터를 처리
        dHolder.txIdea= (TextView)convertView.findViewById(R.id.idea_content); 
        // Selecting the text view lets a marquee ellipsis scroll, if the layout sets one.
        dHolder.txIdea.setSelected(true);
        dHolder.txIdea.setTypeface(tt);
        dHolder.txIdeaDate= (TextView)convertView.findViewById(R.id.idea_date); 
        dHolder.txIdeaDate.setTypeface(tt);
        dHolder.imgPriority = (ImageView) convertView.findViewById(R.id.idea_priority);
        
        dHolder.txIdea.setText(item.getIdeaName());
        dHolder.txIdeaDate.setText(CommUtil.timeToString(item.getIdeaCreDate(), "MM.dd E"));
        
        // Status 1 ORs in the strike-through flag. Any other status masks it out with AND-NOT,
        // which clears it from recycled rows and keeps the other paint flags.
        if(item.getIdeaStatus() == 1){
        	dHolder.txIdea.setPaintFlags(dHolder.txIdea.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
        	dHolder.txIdea.setPaintFlags(dHolder.txIdea.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        
        // Only priority 1 shows the priority icon. Every other value hides it.
        if(item.getPriority() == 1){
        	dHolder.imgPriority.setVisibility(View.VISIBLE);
        }else{
        	dHolder.imgPriority.setVisibility(View.GONE);
        }
        
        return convertView; 
    } 
  
    @Override
    public int getChildrenCount(int groupPosition) { 
    	
    	// Returns 0 when the outer children list or the group's inner list is null. A
    	// groupPosition past the end of children still throws.
    	int rtnCount = 0;
    	
    	if(children != null){
    		if(children.get(groupPosition) != null){
    			rtnCount = children.get(groupPosition).size();
    		}
    	}
    	
        return rtnCount; 
    } 
  
    @Override
    public Object getGroup(int groupPosition) { 
        return groups.get(groupPosition); 
    } 
  
    @Override
    public int getGroupCount() { 
        // Unlike getChildrenCount, this has no null check, so groups must be non-null.
        return groups.size(); 
    } 
  
    @Override
    public long getGroupId(int groupPosition) { 
        return groupPosition; 
    } 
  
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) { 

    	// The item is final so the click listener below captures this group's folder.
    	final IdeaFolderItem item = (IdeaFolderItem) getGroup(groupPosition);

        GroupViewHolder dHolder;
        
        if(convertView == null) { 
        	
        	dHolder = new GroupViewHolder();
        	
            groupInflater= (LayoutInflater) g_context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE); 
            convertView= groupInflater.inflate(R.layout.idea_group_layout, null); 
            convertView.setTag(dHolder);
            
        } else {
        	dHolder = (GroupViewHolder) convertView.getTag();
        }
        
        //태그의 종류별로 객체를 저장하고 데이터를 처리
        dHolder.txGroupName= (TextView)convertView.findViewById(R.id.group_name); 
        dHolder.txGroupName.setSelected(true);
        dHolder.txGroupName.setTypeface(tt);
        dHolder.btnSubFolderAdd = (ImageView)convertView.findViewById(R.id.btn_idea_add);
        
        dHolder.txGroupName.setText(item.getFolderName());

        // Folder id 1 gets no add-subfolder button. The button's parent container is then given
        // the same visibility, so for that folder the whole button area collapses.
        if(item.getFolderId() == 1){
    		dHolder.btnSubFolderAdd.setVisibility(View.GONE);
    	}else{
    		dHolder.btnSubFolderAdd.setVisibility(View.VISIBLE);
    	}
        ((View) dHolder.btnSubFolderAdd.getParent()).setVisibility(dHolder.btnSubFolderAdd.getVisibility());
        
        //서브폴더 추가
        dHolder.btnSubFolderAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Launches IdeaSubFolderAddActivity in insert mode with type "R" and this folder's
				// id as the parent folder, then finishes the current activity.
				Intent intent = new Intent(g_act, IdeaSubFolderAddActivity.class);
				intent.putExtra("paramTrsType", "insert");
				intent.putExtra("paramIdeaType", "R");
				intent.putExtra("paramFolderId", item.getFolderId());	//상위폴더
				g_act.startActivity(intent);
				g_act.finish();
			}
		});
        
        return convertView; 
    } 
  
    @Override
    public boolean hasStableIds() { 
        // Stable ids are reported even though the ids here are positions.
        return true; 
    } 
  
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) { 
        return true; 
    } 
	
}
