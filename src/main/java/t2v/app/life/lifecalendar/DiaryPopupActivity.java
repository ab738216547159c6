/*
 * Runs as a small picker screen whose layout, window style and listeners depend on paramPopupType,
 * and hands the choice back to its caller through setResult. In EMOTICON mode each feel, weather
 * and event ImageView carries its selection in its tag, 1 for selected and 0 for not. Feel and
 * weather act as single-choice groups, events toggle freely, and OK turns the tags into numbers.
 * In PHOTO mode a gallery pick returns the picked Uri with a 1-based image number, and delete
 * removes the file and returns the slot index. The camera button hands off to
 * DiaryPhotoSaveActivity and closes. Views are found by name prefix plus index through
 * getIdentifier.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;

/**
 * Popup with two modes selected by paramPopupType. "EMOTICON" picks feel, weather and events.
 * "PHOTO" offers a gallery pick or the camera, or deletion when an image name is passed in.
 * paramPopupType must be present.
 */
public class DiaryPopupActivity extends Activity implements View.OnClickListener {
  
  /******************************************************
   * 공통 변수 선언
   ******************************************************/
  static final String   RES_FEEL      = "btn_feel_";
  /**
   * The three prefixes are joined with 1 to 5 to find ids such as btn_feel_3 by name; the counts
   * bound each loop.
   */
  static final String   RES_WEATHER   = "btn_wea_";
  static final String   RES_EVENT     = "btn_event_";
  static final int      FEEL_COUNT    = 5;
  static final int      WEA_COUNT     = 5;
  static final int      EVENT_COUNT   = 5;
  
  /**
   * Request code for the gallery pick, the only one onActivityResult handles.
   */
  static final int      REQ_GALLERY         = 2;
  static final int      REQ_PICK_FROM_CAMERA = 3;
  
  
  
  TextView btnOk;
  
  /**
   * Reused as loop cursors, so each holds whichever view was looked up last rather than a fixed
   * button.
   */
  ImageView btnFeel;
  ImageView btnWea;
  ImageView btnEvent;
  
  ImageView btnGallery;
  ImageView btnDelete;
  TextView btnCamera;
  
  Uri g_ImageCaptureUri;
  
  ScheduleDBAdapter g_schDBAdapter;
  
  /******************************************************
   * 공통 변수 선언
   ******************************************************/
  String paramPopupType = "";
  /**
   * Passed back unchanged with a gallery result.
   */
  long paramDiaryId = 0;
  String paramTrsType = "";
  
  int paramFeel = 0;
  int paramWeather = 0;
  /**
   * Colon-separated 1-based event numbers, such as "1:4".
   */
  String paramEvent = "";
  
  int paramPhotoCnt = 0;
  String paramDelImageName = "";
  String paramNullPhotoNum = "";
  /**
   * 0-based slot index; sent on as paramDelImageNo+1 wherever an image number is expected.
   */
  int paramDelImageNo = 0;
  
  String paramRtnType = "";
  
  String g_photoSaveUrl = "";
  
  String g_imgName = "";
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Schedule.getScheduleProperty(this);
    
    /* 파라메터 설정*/
    Intent intent = getIntent();
    this.paramTrsType = intent.getStringExtra("paramTrsType");
    this.paramPopupType = intent.getStringExtra("paramPopupType");
    this.paramDiaryId = intent.getLongExtra("paramDiaryId", 0);
    
    // requestWindowFeature must come before setContentView, which is why the layouts are set
    // further down.
    if(paramPopupType.equals("PHOTO")) {
      requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    else if(paramPopupType.equals("EMOTICON")) {
      // EMOTICON also runs full screen.
      getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
      // A fully transparent background, so only the dialog content is visible.
      getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    
    this.paramFeel = intent.getIntExtra("paramFeel", 0);
    this.paramWeather = intent.getIntExtra("paramWeather", 0);
    // Must be non-null in EMOTICON mode, where setInit calls trim on it.
    this.paramEvent = intent.getStringExtra("paramEvent");
    
    this.paramPhotoCnt = intent.getIntExtra("paramPhotoCnt", 0);
    // May be absent; setInit checks it for null before use.
    this.paramDelImageName = intent.getStringExtra("paramDelImageName");
    this.paramDelImageNo = intent.getIntExtra("paramDelImageNo", 0);
    this.paramNullPhotoNum = intent.getStringExtra("paramNullPhotoNum");
    
    if(this.paramPopupType.equals("PHOTO")) {
      setContentView(R.layout.diary_photo_dialog);
    }
    else if(this.paramPopupType.equals("EMOTICON")) {
      setContentView(R.layout.diary_emoticon_dialog);
    }
    
    g_schDBAdapter = new ScheduleDBAdapter(this);
    g_schDBAdapter.open();
    
    setInit(this.paramPopupType);
    
  }
  
  private void setInit(String popupType) {
    
    if(popupType.equals("EMOTICON")) {
      
      this.btnOk = (TextView)findViewById(R.id.btn_ok);
      
      this.btnOk.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
          
          int rtnFeel = 0;
          int rtnWeather = 0;
          StringBuffer rtnEventList = new StringBuffer();
          
          boolean isFirst = true;
          
          int resId = 0;
          
          // The first feel whose tag is 1 wins; 0 is returned if none is set.
          for(int i = 1; i <= FEEL_COUNT; i++) {
            
            resId = getResources().getIdentifier(RES_FEEL+i, "id", getPackageName());
            btnFeel = (ImageView)findViewById(resId);
            
            if(Integer.parseInt(btnFeel.getTag().toString()) == 1) {
              rtnFeel = i;
              break;
            }
          }
          
          for(int i = 1; i <= WEA_COUNT; i++) {
            
            resId = getResources().getIdentifier(RES_WEATHER+i, "id", getPackageName());
            btnWea = (ImageView)findViewById(resId);
            
            if(Integer.parseInt(btnWea.getTag().toString()) == 1) {
              rtnWeather = i;
              break;
            }
          }
          
          // Every selected event is joined with colons, so events 2 and 5 give "2:5" and none
          // gives an empty string.
          for(int i = 1; i <= EVENT_COUNT; i++) {
            
            resId = getResources().getIdentifier(RES_EVENT+i, "id", getPackageName());
            btnEvent = (ImageView)findViewById(resId);
            
            if(Integer.parseInt(btnEvent.getTag().toString()) == 1) {
              
              if(!isFirst) {
                rtnEventList.append(":");
              }
              
              rtnEventList.append(i);
              
              isFirst = false;
            }
          }
          
          Intent intent = new Intent();
          // The weather goes back under the key paramWea, not the paramWeather key read in
          // onCreate.
          intent.putExtra("paramFeel", rtnFeel);
          intent.putExtra("paramWea", rtnWeather);
          intent.putExtra("paramEvent", rtnEventList.toString());
          
          setResult(RESULT_OK, intent);
          finish();
        }
      });
      
      int resId = 0;
      boolean isFeel = false;
      
      for(int i = 1; i <= FEEL_COUNT; i++) {
        
        resId = getResources().getIdentifier(RES_FEEL+i, "id", getPackageName());
        this.btnFeel = (ImageView)findViewById(resId);
        
        // setSelectValue with 0 marks the view selected, so the passed-in feel starts highlighted.
        if(paramFeel == i) {
          
          setSelectValue(btnFeel, 0);
          
          isFeel = true;
        }
        
        // Clears the rest of the group, then selects the tapped view if it is not already
        // selected. A tapped feel that is already selected keeps tag 1, so either way it ends as
        // the only selection.
        this.btnFeel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            
            ImageView imageview = (ImageView) view;
            
            // 선택되어 있는 아이템 삭제 처리
            setUnSelected(RES_FEEL, imageview);
            
            int tagValue = Integer.parseInt(imageview.getTag().toString());
            
            if(tagValue == 0) {
              setSelectValue(imageview, tagValue);
            }
          }
        });
      }
      
      // With no match, such as paramFeel 0, the first feel is selected as the default.
      if(!isFeel) {
        
        this.btnFeel = (ImageView)findViewById(R.id.btn_feel_1);
        setSelectValue(btnFeel, 0);
      }
      
      boolean isWeather = false;
      
      for(int i = 1; i <= WEA_COUNT; i++) {
        
        resId = getResources().getIdentifier(RES_WEATHER+i, "id", getPackageName());
        this.btnWea = (ImageView)findViewById(resId);
        
        if(paramWeather == i) {
          
          setSelectValue(btnWea, 0);
          
          isWeather = true;
        }
        
        // Same single-choice rule as the feel group.
        this.btnWea.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            
            ImageView imageview = (ImageView) view;
            
            // 선택되어 있는 아이템 삭제 처리
            setUnSelected(RES_WEATHER, imageview);
            
            int tagValue = Integer.parseInt(imageview.getTag().toString());
            
            if(tagValue == 0) {
              setSelectValue(imageview, tagValue);
            }
            
          }
        });
      }
      
      // Weather defaults to the first item in the same way.
      if(!isWeather) {
        
        this.btnWea = (ImageView)findViewById(R.id.btn_wea_1);
        setSelectValue(btnWea, 0);
      }
      
      // Flags by 0-based index: "2:5" sets event[1] and event[4]; each number must lie in 1 to 5.
      int[] event = new int[EVENT_COUNT];
      
      if(!paramEvent.trim().equals("")) {
        
        String[] elist = paramEvent.split(":");
        
        for(int i = 0; i < elist.length; i++) {
          event[Integer.parseInt(elist[i]) - 1] = 1;
        }
      }
      
      for(int i = 1; i <= EVENT_COUNT; i++) {
        
        resId = getResources().getIdentifier(RES_EVENT+i, "id", getPackageName());
        this.btnEvent = (ImageView)findViewById(resId);
        
        if(event[i - 1] == 1) {
          setSelectValue(btnEvent, 0);
        }
        
        // Events toggle on their own: the current tag is passed in, so 0 becomes selected and 1
        // becomes cleared.
        this.btnEvent.setOnClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View view) {
            
            ImageView imageview = (ImageView) view;
            
            setSelectValue(imageview, Integer.parseInt(imageview.getTag().toString()));
          }
        });
      }
    }
    else if(popupType.equals("PHOTO")) {
      
      this.btnGallery = (ImageView)findViewById(R.id.btn_gallery);
      this.btnDelete = (ImageView)findViewById(R.id.btn_delete);
      this.btnCamera = (TextView)findViewById(R.id.btn_camera);
      
      this.btnGallery.setOnClickListener(this);
      this.btnDelete.setOnClickListener(this);
      this.btnCamera.setOnClickListener(this);
      
      this.g_photoSaveUrl = Schedule.getPhotoSavePath();
      
      // With an image name passed in, only delete is offered: gallery and camera are hidden, along
      // with the gallery's parent view, and delete and its parent are shown.
      if(this.paramDelImageName != null && !this.paramDelImageName.equals("")) {
        
        this.btnGallery.setVisibility(View.GONE);
        this.btnCamera.setVisibility(View.GONE);
        this.btnDelete.setVisibility(View.VISIBLE);
        ((View) this.btnGallery.getParent()).setVisibility(View.GONE);
        ((View) this.btnDelete.getParent()).setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Resets every view in the group except img to tag 0 and the unselected image. Callers parse
   * tags through toString, so these Integer tags read as numbers.
   */
  private void setUnSelected(String emoticonType, ImageView img) {
    
    int resId = 0;
    
    if(emoticonType.equals(RES_FEEL)) {
      
      for(int i = 1; i <= FEEL_COUNT; i++) {
        
        resId = getResources().getIdentifier(RES_FEEL+i, "id", getPackageName());
        this.btnFeel = (ImageView)findViewById(resId);
        
        if(this.btnFeel != img) {
          
          this.btnFeel.setTag(0);
          this.btnFeel.setImageResource(R.drawable.lc_042);
        }
      }
    }
    else if(emoticonType.equals(RES_WEATHER)) {
      
      for(int i = 1; i <= WEA_COUNT; i++) {
        
        resId = getResources().getIdentifier(RES_WEATHER+i, "id", getPackageName());
        this.btnWea = (ImageView)findViewById(resId);
        
        if(this.btnWea != img) {
          
          this.btnWea.setTag(0);
          this.btnWea.setImageResource(R.drawable.lc_042);  
        }
      }
    }
  }
  
  /**
   * _value is the view's current state: 0 selects it (tag 1, lc_041), and anything else clears it
   * (tag 0, lc_042).
   */
  private void setSelectValue(ImageView imgview, int _value) {
    
    if(_value == 0) {
      
      imgview.setTag(1);
      imgview.setImageResource(R.drawable.lc_041);
    }
    else {
      imgview.setTag(0);
      imgview.setImageResource(R.drawable.lc_042);
    }
  }

  @Override
  public void onClick(View view) {
    
    if(view == this.btnGallery) {
      
      // Shared static marker; the camera screen sets it to PHOTO_CAMERA.
      Schedule.DIARY_PHOTO_ADD_TYPE = "PHOTO_GALLERY";
      
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_GET_CONTENT);
      intent.setType("image/*");
      startActivityForResult(intent, REQ_GALLERY);
    }
    else if(view == this.btnCamera) {
      
      // The camera screen takes the slot count and the empty slots, and the tapped slot as a
      // 1-based image number; it hands its photos to the editor through the temp photo table.
      Intent intent = new Intent(this, DiaryPhotoSaveActivity.class);
      intent.putExtra("paramPhotoCnt", this.paramPhotoCnt);
      intent.putExtra("paramNullPhotoNum", this.paramNullPhotoNum);
      intent.putExtra("paramImageNo", this.paramDelImageNo+1);
      startActivity(intent);
      
      // Finishing without setResult hands the caller RESULT_CANCELED, the Android default.
      finish();
    }
    else if(view == this.btnDelete) {
      
      // The file is removed here; the caller learns which slot was deleted through
      // paramDelImageNo, with paramRtnType set to delete.
      Schedule.removePhotoData(this.paramDelImageName);
      
      Intent intent = new Intent();
      intent.putExtra("paramRtnType", "delete");
      intent.putExtra("paramDelImageNo", this.paramDelImageNo);
      
      setResult(RESULT_OK, intent);
      
      finish();
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    
    // A cancelled pick leaves the popup open.
    if(resultCode != RESULT_OK) {
      return;
    }
    
    switch(requestCode) {
      case REQ_GALLERY :
        
        try {
          
          // The Uri goes back as the result intent's data, with slot index 1 sent as image number
          // 2.
          Uri imgUri = data.getData();
          
          Intent intent = new Intent();
          intent.putExtra("paramTrsType", this.paramTrsType);
          intent.putExtra("paramDiaryId", this.paramDiaryId);
          intent.putExtra("paramImageNo", this.paramDelImageNo+1);
          intent.putExtra("paramRtnType", "PHOTO_GALLERY");
          
          intent.setData(imgUri);
          
          setResult(RESULT_OK, intent);
          
          finish();
          
        } catch (Exception e) {
          
          // Failures, such as a result with no data, are only logged, and the popup stays open.
          Log.d("msg", "get gallery Error :"+e.getMessage());
        }
        
        break;
    }
  }
  
  @Override
  public void onBackPressed() {
    
    // PHOTO returns RESULT_OK with an empty intent and no paramRtnType; EMOTICON returns
    // RESULT_CANCELED.
    if(this.paramPopupType.equals("PHOTO")) {
      
      Intent intent = new Intent();
      setResult(RESULT_OK, intent);
      finish();
    }
    else {
      
      Intent intent = new Intent();
      setResult(RESULT_CANCELED, intent);
      finish();
    }
  }
  
  // 디바이스가 회전되면 호출해 줌
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }
  
  // 표시된 화면이 지워지기전에 호출(화면종료)
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Closes the adapter opened in onCreate.
    if(this.g_schDBAdapter != null) {
      this.g_schDBAdapter.close();
    }
  }
}
