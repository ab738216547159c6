/*
 * Shows the photos of one diary entry in a swipe gallery that opens on the thumbnail the user
 * tapped. onCreate opens the database adapter and calls getSelectPhotoList, which builds the file
 * path list and sets g_startIdx. The list then goes to an ImageAdapter on the OneFlingGallery, and
 * its size sets the GalleryNavigator's count. The navigator follows the gallery's selection, and
 * onDestroy recycles bitmaps and views before closing the adapter.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import t2v.app.life.lifecalendar.com.DiaryItem;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.photo.GalleryNavigator;
import t2v.app.life.lifecalendar.photo.ImageAdapter;
import t2v.app.life.lifecalendar.photo.OneFlingGallery;
import t2v.app.life.lifecalendar.photo.RecycleUtils;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;

public class DiaryPhotoListActivity extends Activity { 

	private ImageAdapter g_adapter;
	
	DiaryItem g_photo_info;
	
	/**
	 * Gallery index to open on, set by getSelectPhotoList from the tapped slot.
	 */
	int g_startIdx = 0;
	boolean g_isFirst = true;  // 첫 선택 시 시작 위치를 표시하기 위해.
	
	// 일기장 정보
	int paramDiaryId = 0;
	int paramPhotoId = 0;
	ScheduleDBAdapter g_schDBAdapter;
	 
	
	
	ArrayList<String> g_photoImgList = new ArrayList<String>(); 
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.diary_photo_gallery);
        
        Intent intent = getIntent(); 
        paramDiaryId = intent.getIntExtra("paramDiaryId", 0);
        paramPhotoId = intent.getIntExtra("paramPhotoId", 0);
        
        g_schDBAdapter = new ScheduleDBAdapter(this);
		g_schDBAdapter.open();
        
        // Must run after open(), since it reads the entry and also computes g_startIdx used just
        // below.
        g_photoImgList = getSelectPhotoList(paramDiaryId); 
        
        final ArrayList<String> mResourceList = g_photoImgList;
        g_adapter = new ImageAdapter(this, mResourceList);
        
        OneFlingGallery gallery = (OneFlingGallery) findViewById(R.id.gallery);
        final GalleryNavigator navi = (GalleryNavigator) findViewById(R.id.navi);
        // The navigator's count matches the list, which holds only the non-empty photo slots, so
        // it can be 0 to 3.
        navi.setSize(mResourceList.size());

        gallery.setAdapter(g_adapter);
        gallery.setSelection(g_startIdx);
        
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if(g_isFirst)
                {
                    navi.setPosition(g_startIdx);
                    g_isFirst = false;
                }
                else navi.setPosition(pos);
                // Redraws the navigator so the new position shows at once.
                navi.invalidate();
            }
            
            public void onNothingSelected(AdapterView<?> parent) {   
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        // Bitmaps and the view tree are recycled before the adapter is closed and super.onDestroy
        // runs.
        g_adapter.recycle();
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
        if (g_schDBAdapter != null) {
        	g_schDBAdapter.close();
        }
        super.onDestroy();
    }
    
    
    // 로컬 이미지 정보를 가져온다.
	public ArrayList<String> getSelectPhotoList(int diaryid) {

		// Loads the entry by the id passed from the main diary screen; each non-empty name becomes
		// a full path under Schedule.getPhotoSavePath.
		g_photo_info = g_schDBAdapter.getDiaryInfo(diaryid); 
		
		ArrayList<String> _items = new ArrayList<String>();
		
		if (!g_photo_info.getDiaryPhotoName1().equals("")) {
			_items.add(Schedule.getPhotoSavePath()+g_photo_info.getDiaryPhotoName1().trim());
		}
		
		if (!g_photo_info.getDiaryPhotoName2().equals("")) {
			_items.add(Schedule.getPhotoSavePath()+g_photo_info.getDiaryPhotoName2().trim());
		}
		
		if (!g_photo_info.getDiaryPhotoName3().equals("")) {
			_items.add(Schedule.getPhotoSavePath()+g_photo_info.getDiaryPhotoName3().trim());
		}
		

		// paramPhotoId is the tapped slot, 0 to 2; each empty slot before it is left out of the
		// list, so the gallery start index moves back by one for each.
		this.g_startIdx = paramPhotoId;
		// Example: slots 1 and 3 hold photos and slot 3 is tapped, so paramPhotoId is 2 and the
		// list has two items; name 1 is not empty, name 2 is, so the index drops from 2 to 1, the
		// second list item.
		if (paramPhotoId > 0 && g_photo_info.getDiaryPhotoName1().equals("")) this.g_startIdx--;
		if (paramPhotoId > 1 && g_photo_info.getDiaryPhotoName2().equals("")) this.g_startIdx--;
		
		return _items;
		
	}
   
}
