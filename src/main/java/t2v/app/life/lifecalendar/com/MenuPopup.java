/*
 * Builds the main navigation popup over the given layout and wires each menu entry to open another
 * screen. The popup and its views are kept in static fields and replaced on every call, so the
 * listeners always act on the most recently shown popup. Most entries start their target activity,
 * dismiss the popup and finish the calling activity. The diary entry first looks up the diary
 * password setting through the given ScheduleDBAdapter and may route through a login screen
 * instead. The settings icon is picked by comparing the version code from Schedule with the
 * installed package's version code.
 */
package t2v.app.life.lifecalendar.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import t2v.app.life.lifecalendar.AlarmListActivity;
import t2v.app.life.lifecalendar.ConfigActivity;
import t2v.app.life.lifecalendar.DdayListActivity;
import t2v.app.life.lifecalendar.DiaryMainActivity;
import t2v.app.life.lifecalendar.IdeaMainListActivity;
import t2v.app.life.lifecalendar.LoginActivity;
import t2v.app.life.lifecalendar.R;
import t2v.app.life.lifecalendar.ScheduleMainActivity;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.protocol.FileDbAccess;
import t2v.util.CommUtil;
import t2v.var.t2vConfig;

/**
 * Holds only static state, so one popup exists per process and a second call overwrites the first
 * popup's references.
 */
public class MenuPopup {

   Activity g_act;
   static PopupWindow popup;
   static View popupview;

   // 팝업 메뉴 요소
   static ImageView moreBtn;
      // 메뉴
   static LinearLayout  btnMenuIdea;
   /**
    * Each menu entry is a LinearLayout looked up in the screen_menu layout; a missing id there
    * would leave the field null and fail when its listener is set.
    */
   static LinearLayout  btnMenuScedule;
   static LinearLayout  btnMenuDiary;
   static LinearLayout  btnMenuAlarm;
   static LinearLayout  btnMenuDday;
   static ImageView     btMenuSetting;
   
   static FileDbAccess fass = new FileDbAccess();
   
   /**
    * Request code passed with the login screen for the diary, so the calling activity can
    * recognise that result in its own onActivityResult.
    */
   static final int REQ_DIARY_CODE = 800;
   
   // 메뉴 팝업창 열기
   public static PopupWindow setMenuPopup(Activity act, final ScheduleDBAdapter shdb,LinearLayout mainlayout) {
      
      // Schedule 공용정보 얻기
      Schedule.getScheduleProperty(act);
      
      // Inflated without a parent; the PopupWindow below supplies the window it lives in.
      popupview = View.inflate(act, R.layout.screen_menu, null);

      // 가로:화면, 세로: 자동계산
      popup = new PopupWindow(popupview, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
      // 화면 외 터치시 닫기
      popup.setOutsideTouchable(true);

      // 백그라운드 설정
      popup.setBackgroundDrawable(new BitmapDrawable());

      // 화면 중앙에 띄움
      popup.showAtLocation(mainlayout, Gravity.CENTER, 0, 0);

      // 메뉴
      btnMenuIdea     = (LinearLayout) popupview.findViewById(R.id.btn_menu_idea);
      // Lookups happen after showAtLocation, but they only need the inflated view tree, not the
      // shown window.
      btnMenuScedule = (LinearLayout) popupview.findViewById(R.id.btn_menu_schedule);
      btnMenuDiary   = (LinearLayout) popupview.findViewById(R.id.btn_menu_diary);
      btnMenuAlarm   = (LinearLayout) popupview.findViewById(R.id.btn_menu_alarm);
      btnMenuDday     = (LinearLayout) popupview.findViewById(R.id.btn_menu_dday);
      btMenuSetting   = (ImageView)    popupview.findViewById(R.id.btn_menu_setting);


      // 화면 크기 정보 얻기
      DisplayMetrics metrics = new DisplayMetrics();
      act.getWindowManager().getDefaultDisplay().getMetrics(metrics);

      // 팝업 내부 이벤트 처리
      final Activity myActivity = act;


      // 아이디어메뉴 이벤트
      btnMenuIdea.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent intent = new Intent(myActivity, IdeaMainListActivity.class);
            myActivity.startActivity(intent);

            // 팝업창 닫기
            popup.dismiss();
            // 현재 Activity 소멸
            myActivity.finish();
         }
      });
      
      // 일정메뉴 이벤트
      btnMenuScedule.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent intent = new Intent(myActivity, ScheduleMainActivity.class);
            intent.putExtra("paramCallPage", "TIMETABLE");
            myActivity.startActivity(intent);

            // 팝업창 닫기
            popup.dismiss();
            // 현재 Activity 소멸
            myActivity.finish();
         }
      });
      
      // 다이어리메뉴 이벤트
      btnMenuDiary.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         
            // Type "D" selects the diary's password record; a null result is treated the same as a
            // disabled password.
            PasswdItem pwd_info = shdb.getPasswordInfo("D");
            
            if (pwd_info != null)
            {
               // Only the value 1 means the password is in use; any other value opens the diary
               // directly.
               if (pwd_info.getUsePasswd() == 1)
               {
                  Intent intent = new Intent(myActivity, LoginActivity.class);
                  intent.putExtra("paramLoginType", "D"); // 다이어리
                  intent.putExtra("paramCallPage", "MENU_DIARY");   
                  // The calling activity is not finished here, unlike the other entries, so it
                  // stays alive to receive the login result under REQ_DIARY_CODE.
                  myActivity.startActivityForResult(intent, REQ_DIARY_CODE);
                  popup.dismiss();
               }
               else
               {
                  // Same extras as moveDiary: the "today" diary with id 0.
                  Intent intent = new Intent(myActivity, DiaryMainActivity.class);
                  intent.putExtra("paramDiaryType", "today"); // 다이어리구분
                  intent.putExtra("paramDiaryId", 0);    // 다이어리Id
                  myActivity.startActivity(intent);

                  // 팝업창 닫기
                  popup.dismiss();
                  // 현재 Activity 소멸
                  myActivity.finish();
               }
            }
            else
            {
               Intent intent = new Intent(myActivity, DiaryMainActivity.class);
               intent.putExtra("paramDiaryType", "today"); // 다이어리구분
               intent.putExtra("paramDiaryId", 0);    // 다이어리Id
               myActivity.startActivity(intent);

               // 팝업창 닫기
               popup.dismiss();
               // 현재 Activity 소멸
               myActivity.finish();
            }
         }
      });
      
      // 알람메뉴 이벤트
      btnMenuAlarm.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent intent = new Intent(myActivity, AlarmListActivity.class);
            myActivity.startActivity(intent);

            // 팝업창 닫기
            popup.dismiss();
            // 현재 Activity 소멸
            myActivity.finish();
         }
      });
      
      // D-DAY메뉴 이벤트
      btnMenuDday.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent intent = new Intent(myActivity, DdayListActivity.class);
            intent.putExtra("paramCallPage", "DDAY");
            myActivity.startActivity(intent);

            // 팝업창 닫기
            popup.dismiss();
            // 현재 Activity 소멸
            myActivity.finish();
         }
      });
      
      // 설정 이벤트
      int vCode = Integer.parseInt(CommUtil.getT2vPackageInfo(act, t2vConfig.getPkgType1()));

      // The Schedule state read here is loaded by getScheduleProperty at the top of the method. If
      // that version code is higher than the installed one, lc_132 is shown; otherwise, including
      // equal codes, lc_116 is used.
      if (Schedule.getVersionCode() > vCode)
         btMenuSetting.setImageResource(R.drawable.lc_132);
      else
         btMenuSetting.setImageResource(R.drawable.lc_116);
      
      btMenuSetting.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent intent = new Intent(myActivity, ConfigActivity.class);
            myActivity.startActivity(intent);

            // 팝업창 닫기
            popup.dismiss();
            // 현재 Activity 소멸
            myActivity.finish();
         }
      });

      return popup;
   }
   
   /**
    * Opens today's diary and finishes act, with the same extras as the menu's direct diary path;
    * callers can use it once a diary login has succeeded.
    */
   public static void moveDiary(Activity act) {
      Intent intent = new Intent(act, DiaryMainActivity.class);
      intent.putExtra("paramDiaryType", "today"); // 다이어리구분
      intent.putExtra("paramDiaryId", 0);    // 다이어리Id
      act.startActivity(intent);
      act.finish();
   }
   
}
