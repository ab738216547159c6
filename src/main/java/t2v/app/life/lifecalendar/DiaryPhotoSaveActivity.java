/*
 * Takes photos with the device camera and stages up to three of them in thumbnail slots for a
 * diary entry. onCreate opens the database adapter, prepares the slots, then starts the camera at
 * once. Each capture is written to a new timestamped file under the photo save path and previewed
 * in the main image. Saving copies the preview into the first empty slot and records the file in
 * the temp photo table. Each slot's tag reads "state:imageNo", with state 0 empty and 1 filled.
 * g_isSave tells whether the current capture is stored, so exit, back and retake delete an unsaved
 * capture file.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class DiaryPhotoSaveActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {
  
  /**
   * Joined with 1 to 3 to look up the thumbnail ids photo_1 to photo_3 by name.
   */
  static final String RES_PHOTO     = "photo_";
  static final int    REQ_PICK_FROM_CAMERA = 0;
  static final int    MAX_PHOTO = 3;
  
  ImageView imgPhoto;
  ImageView imgPhoto1;
  ImageView imgPhoto2;
  ImageView imgPhoto3;
  ImageView btnExit;
  ImageView btnCamera;
  ImageView btnSave;

  // 카메라 촬영 이미지 저장 위치 Uri
  private Uri g_ImageCaptureUri;
  
  /******************************************************
   * 공통 변수 선언
   ******************************************************/
  ScheduleDBAdapter g_schDBAdapter;
  
  /**
   * The caller's photo count; setInit turns it into g_checkCount.
   */
  int paramPhotoCnt = 0;
  /**
   * Colon-separated image numbers, one per shown slot; read only when more than one slot is shown.
   */
  String paramNullPhotoNum = "";
  int paramImageNo = 0;
  /**
   * Number of visible slots, and the upper bound for g_SaveCount.
   */
  int g_checkCount = 0;
  
  /**
   * Slots filled so far: raised on save, lowered when a filled slot is deleted.
   */
  int g_SaveCount = 0;
  String g_photoSaveUrl = "";

  int g_saveId = 1;

  /**
   * True once the current capture sits in a slot; setCamera sets it back to false.
   */
  boolean g_isSave = false;
  String g_imgName = "";
  /**
   * File name saved into each slot, by slot index, so a long-press delete knows which file to
   * remove.
   */
  String[] g_saveImgName = {"", "", ""};
  
  Bitmap g_bm;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.diary_photo_save);
    
    // Shared static marker; DiaryPopupActivity sets it to PHOTO_GALLERY on its gallery path.
    Schedule.DIARY_PHOTO_ADD_TYPE = "PHOTO_CAMERA";
    
    /* 파라메터 설정*/
    Intent intent = getIntent();
    this.paramPhotoCnt = intent.getIntExtra("paramPhotoCnt", 0);
    // Must be present whenever more than one slot is shown, because setInit calls equals on it.
    this.paramNullPhotoNum = intent.getStringExtra("paramNullPhotoNum");
    this.paramImageNo = intent.getIntExtra("paramImageNo", 0);
    
    g_schDBAdapter = new ScheduleDBAdapter(this);
    g_schDBAdapter.open();
    
    // setInit must run first: it sets g_photoSaveUrl, which setCamera uses to build the capture
    // file.
    setInit();
    setCamera();
    
  }
  
  public void setInit() {
    
    this.g_photoSaveUrl = Schedule.getPhotoSavePath();
    
    // 메인 이미지 컨트롤
    this.imgPhoto = (ImageView)findViewById(R.id.diary_photo);
    
    // 임시 저장 이미지 컨트롤
    this.imgPhoto1 = (ImageView)findViewById(R.id.photo_1);
    this.imgPhoto2 = (ImageView)findViewById(R.id.photo_2);
    this.imgPhoto3 = (ImageView)findViewById(R.id.photo_3);
    
    this.btnExit = (ImageView)findViewById(R.id.btn_exit); 
    this.btnCamera = (ImageView)findViewById(R.id.btn_camera); 
    this.btnSave = (ImageView)findViewById(R.id.btn_save); 

    this.imgPhoto1.setOnLongClickListener(this);
    this.imgPhoto2.setOnLongClickListener(this);
    this.imgPhoto3.setOnLongClickListener(this);

    this.btnExit.setOnClickListener(this);
    this.btnCamera.setOnClickListener(this);
    this.btnSave.setOnClickListener(this);
    
    // 임시 저장이미지 테이블 삭제 처리
    this.g_schDBAdapter.initialDiaryPhotoTemp();
    
    // Examples: 3 photos give 1 slot, 1 photo gives 2 slots, 0 photos give 3. A full set still
    // gets one slot, tied to paramImageNo.
    if(this.paramPhotoCnt == MAX_PHOTO) {
      this.g_checkCount = 1;
    }
    else {
      this.g_checkCount = MAX_PHOTO - this.paramPhotoCnt;
    }
    
    // With one slot only photo_1 is shown; for paramImageNo 2 its tag becomes "0:2".
    if(this.g_checkCount == 1) {
      
      this.imgPhoto1.setVisibility(View.VISIBLE);
      
      String strTag = "0:"+this.paramImageNo;
      this.imgPhoto1.setTag(strTag);
    }
    else {
      
      if(!this.paramNullPhotoNum.equals("")) {
        
        // For "2:3" and two slots, photo_1 gets "0:2" and photo_2 gets "0:3"; the string needs at
        // least g_checkCount parts.
        String[] imgNum = this.paramNullPhotoNum.split(":");
        
        for(int i = 1; i <= this.g_checkCount; i++) {
          
          int resId = getResources().getIdentifier(RES_PHOTO+i, "id", getPackageName());
          ImageView photoImg = (ImageView)findViewById(resId);
          
          photoImg.setVisibility(View.VISIBLE);
          String strTag = "0:"+imgNum[i - 1];
          photoImg.setTag(strTag);
        }
      }
    }
    
  }

  @Override
  public void onClick(View view) {
    
    if(view == this.btnSave) {
      
      // Refused when every shown slot already holds a saved photo.
      if(this.g_SaveCount == this.g_checkCount) {
        CommUtil.setToastPosition(this, getString(R.string.msg_photo_max_err));
      } else if(!this.g_isSave && new File(this.g_photoSaveUrl, this.g_imgName).length() == 0) {
        // A cancelled capture leaves the file empty or absent, so there is nothing to store.
        CommUtil.setToastPosition(this, getString(R.string.msg_photo_get_err));
      } else {
        
        // A second press for the same capture only reports that it was already saved.
        if(!this.g_isSave) {
          
          // 태그가 "0:번호"인 첫 번째 빈 슬롯에 저장
          for(int i = 0;i < MAX_PHOTO;i++) {
            
            // Fewer than g_checkCount slots are filled here, so an empty tagged slot is met before
            // any slot past g_checkCount, which setInit leaves untagged.
            int resId = getResources().getIdentifier(RES_PHOTO+(i+1), "id", getPackageName());
            ImageView photoImg = (ImageView)findViewById(resId);
            
            String[] imgTag = photoImg.getTag().toString().split(":");
            
            if(Integer.parseInt(imgTag[0]) == 0) {
              
              Schedule.setPhotoImage(this, photoImg, this.g_imgName, 1);
              this.g_saveImgName[i] = this.g_imgName;
              // The image number after the colon goes to the temp table and stays in the tag when
              // the slot is marked filled.
              this.g_schDBAdapter.insertTempPhto(this.g_imgName, "C", Integer.parseInt(imgTag[1]));
              photoImg.setTag("1:"+imgTag[1]);
              
              break;
            }
            
          }
          
          // The stored file name lives on in g_saveImgName for later deletes.
          this.g_imgName = "";
          this.g_isSave = true;
          g_SaveCount++;
          
          this.btnCamera.setImageResource(R.drawable.lc_052);
          
          CommUtil.setToastPosition(this, getString(R.string.msg_photo_save));
          
        }
        else {
          CommUtil.setToastPosition(this, getString(R.string.msg_photo_saved));
        }
      }
    }
    else if(view == this.btnCamera) {
      
      // An unsaved capture is deleted before the next one gets a fresh file.
      if(!this.g_isSave) {
        
        Schedule.removePhotoData(this.g_imgName);
      }
      
      setCamera();
    }
    else if(view == this.btnExit) {
      
      onBackPressed();
    }
  }

  private void setCamera() {
    
    // Each call starts a new capture, which stays unsaved until the save button stores it.
    this.g_isSave = false;
    
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    
    // Names take the form pg_<millis>.jpg, so each capture gets its own file.
    this.g_imgName = "pg_"+String.valueOf(System.currentTimeMillis())+".jpg";
    this.g_ImageCaptureUri = Uri.fromFile(new File(this.g_photoSaveUrl, this.g_imgName));
    
    // The camera writes the full image to this file; onActivityResult shows it by name and never
    // reads the returned data.
    intent.putExtra(MediaStore.EXTRA_OUTPUT, this.g_ImageCaptureUri);
    
    intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
    startActivityForResult(intent, REQ_PICK_FROM_CAMERA);
  }

  @Override
  public boolean onLongClick(View view) {
    
    if(view == this.imgPhoto1 || view == this.imgPhoto2 || view == this.imgPhoto3) {
      
      // 메시지 박스 생성 처리
      LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
      View layout = inflater.inflate(R.layout.delete_dialog, (ViewGroup)findViewById(R.id.delete_layout));
      
      AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
      
      aDialog.setView(layout);
      aDialog.setInverseBackgroundForced(true);
      
      final AlertDialog ad = aDialog.create();
      ad.show();
      
      // 삭제 버튼 이벤트 설정
      ImageView btnDelete = (ImageView)layout.findViewById(R.id.btn_delete);
      btnDelete.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          
          String delName = "";
          
          // delName comes from g_saveImgName by slot index, and stays empty for a slot not saved
          // on this screen.
          if(view == imgPhoto1) {
            
            delName = g_saveImgName[0];
          }
          else if(view == imgPhoto2) {
            
            delName = g_saveImgName[1];
          }
          else if(view == imgPhoto3) {
            
            delName = g_saveImgName[2];
          }
          
          ImageView delImage = (ImageView)view;
          
          // 이미지 번호는 유지하고 빈 슬롯으로 되돌림
          String[] delTag = String.valueOf(delImage.getTag()).split(":");
          delImage.setTag("0:"+delTag[delTag.length - 1]);
          // Only a filled slot gives back a save, so it can be filled again.
          if(delTag[0].equals("1")) g_SaveCount--;
          // Both the thumbnail and the main preview are cleared.
          delImage.setImageBitmap(null);
          imgPhoto.setImageBitmap(null);
          
          Schedule.removePhotoData(delName);
          g_schDBAdapter.deleteDiaryPhotoTemp(delName);
          
          btnCamera.setImageResource(R.drawable.lc_052);
          
          ad.dismiss();
        }
      });
      
    }
    
    // Returning false leaves the long-click unconsumed.
    return false;
  }
  

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    
    // A cancelled capture returns here with no preview; the save button then finds its file empty
    // or absent.
    if(resultCode != RESULT_OK) {
      return;
    }
    
    switch(requestCode) {
      case REQ_PICK_FROM_CAMERA :
        
        if (!this.g_imgName.trim().equals("")) {
          
          // 카메라 촬영 이미지 출력 처리
          
          Schedule.setPhotoImage(this, this.imgPhoto, this.g_imgName, 1);
          // The camera button icon changes after a capture and changes back after a save or
          // delete.
          this.btnCamera.setImageResource(R.drawable.lc_050);
          
        }
        else {
          
          CommUtil.setToastPosition(this, getString(R.string.msg_photo_get_err));
        }
        
      break;
    }
  }
  
  // 폰의 백키
  @Override
  public void onBackPressed() {
    
    // Same rule as retake: an unsaved capture file is removed before closing.
    if(!this.g_isSave) {
      
      Schedule.removePhotoData(this.g_imgName);
    }
    
    finish();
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
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }
}
