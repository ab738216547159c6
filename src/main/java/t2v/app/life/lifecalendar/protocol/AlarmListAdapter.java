/*
 * Adapter that turns a list of alarm items into list rows, each showing the time, the repeat days
 * and an on/off icon. Tapping the icon flips the alarm's notify flag in the database and in the
 * in-memory item, then schedules or cancels it through AlarmSetting. The context must be an
 * Activity, because it is cast to one and used for string resources and alarm calls.
 */
package t2v.app.life.lifecalendar.protocol;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import t2v.app.life.lifecalendar.R;
import t2v.app.life.lifecalendar.com.AlarmItem;
import t2v.app.life.lifecalendar.com.AlarmSetting;
import t2v.app.life.lifecalendar.com.Schedule;

public class AlarmListAdapter extends BaseAdapter {

   Context g_context;
   Activity g_act;

   /**
    * Row data; a null list gives zero rows, but the item methods index it directly.
    */
   ArrayList<AlarmItem> arSrc;   
   int layout;
   Typeface tt;

   AlarmManager g_aManager;
   ScheduleDBAdapter g_db;
   boolean g_isAlarmSet = false;
   
   LayoutInflater inflater;

   public AlarmListAdapter(Context context, int alayout, ArrayList<AlarmItem> aarSrc, ScheduleDBAdapter schdb) {
      g_context = context;
      g_act = (Activity) context;
      g_db = schdb;
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      arSrc = aarSrc;
      layout = alayout;
      
      // The font is loaded once per adapter and applied to the time and day text of every row.
      tt = Typeface.createFromAsset(g_context.getAssets(),"fonts/youn310.ttf");
   }

   public int getCount() {
      return arSrc == null ? 0 : arSrc.size();
   }

   /**
    * Returns the alarm id, boxed, rather than the AlarmItem itself.
    */
   public Object getItem(int position) {
      return arSrc.get(position).getAlarmId();
   }

   public long getItemId(int position) {
      return arSrc.get(position).getAlarmId();
   }

   /**
    * Rows are reused through convertView, with the holder stored as the view's tag, and every
    * field and listener is set again for the current position.
    */
   public View getView(final int position, View convertView, ViewGroup parent) {
      PersonViewHolder viewHolder;
      
      if (convertView == null) {
         
         viewHolder = new PersonViewHolder();
         
         convertView = inflater.inflate(layout, parent, false);
         convertView.setTag(viewHolder);
      
      } else {
      
         viewHolder = (PersonViewHolder) convertView.getTag();
      
      }
      
      // Views are looked up again on each call, so a reused row always points at its own children.
      viewHolder.alarmTime = (TextView) convertView.findViewById(R.id.alarm_time);
      viewHolder.alarmTime.setTypeface(tt);   // 폰트 적용
      viewHolder.alarmWeek = (TextView) convertView.findViewById(R.id.alarm_week);
      viewHolder.alarmWeek.setTypeface(tt);   // 폰트 적용
      viewHolder.alarmYn = (ImageView) convertView.findViewById(R.id.alarm_set_yn);
      
      //  시간과 분을 구분짓기 위해서 사용
      String[] arrTime = arSrc.get(position).getAlarmTime().split(":");

      // arSrc.get(position).getAlarmAmPm() - AM, PM
      viewHolder.alarmTime.setText(String.format("%02d", Schedule.getHH(Integer.parseInt(arrTime[0]))) + ":" + arrTime[1] + " " + arSrc.get(position).getAlarmAmPm() + "m");
      
      // The text is built as follows: when the "all days" flag is 1, only the all-days label is
      // shown. Otherwise labels for flags 0 to 6 are joined in that order, each followed by a
      // space except the day6 label. For example, with flags 1 and 3 set the result is the day1
      // label, a space, the day3 label and a trailing space.
      StringBuffer week = new StringBuffer();
      
      // 매일일 경우
      if (arSrc.get(position).getAlarmTypeAll() == 1)
      {
         week.append(g_act.getString(R.string.lbl_alarm_alldays));
      }
      else
      {
         if (arSrc.get(position).getAlarmType0() == 1)
            week.append(g_act.getString(R.string.lbl_alarm_day0)+" ");

         if (arSrc.get(position).getAlarmType1() == 1)
            week.append(g_act.getString(R.string.lbl_alarm_day1)+" ");

         if (arSrc.get(position).getAlarmType2() == 1)
            week.append(g_act.getString(R.string.lbl_alarm_day2)+" ");

         if (arSrc.get(position).getAlarmType3() == 1)
            week.append(g_act.getString(R.string.lbl_alarm_day3)+" ");

         if (arSrc.get(position).getAlarmType4() == 1)
            week.append(g_act.getString(R.string.lbl_alarm_day4)+" ");

         if (arSrc.get(position).getAlarmType5() == 1)
            week.append(g_act.getString(R.string.lbl_alarm_day5)+" ");

         if (arSrc.get(position).getAlarmType6() == 1)
            week.append(g_act.getString(R.string.lbl_alarm_day6));
      }
      
      viewHolder.alarmWeek.setText(week.toString());
      
      //알람 설정시 (1:설정 그 외: 미설정)
      if (arSrc.get(position).getAlarmNotiYn() == 1)
      {
         // The tag mirrors the notify flag as an Integer so the click handler can read the current
         // state from the view.
         viewHolder.alarmYn.setImageResource(R.drawable.lc_082); // 1
         viewHolder.alarmYn.setTag(1);
      }
      else
      {
         viewHolder.alarmYn.setImageResource(R.drawable.lc_083); // 0
         viewHolder.alarmYn.setTag(0);
      }
      
      // The click compares the tag's text with "0": Integer 0 gives "0", so that state turns the
      // alarm on, and any other tag turns it off.
      viewHolder.alarmYn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ImageView img = (ImageView)v;
            if (img.getTag().toString().equals("0"))
            {
               img.setTag(1);
               img.setImageResource(R.drawable.lc_082);
               // DB 알람 업데이트
               g_db.updateAlarmForNotify(arSrc.get(position).getAlarmId(), 1);
               arSrc.get(position).setAlarmNotiYn(1);

               // The item is passed to setAlarm only after its notify flag is set to 1, so it
               // already carries the new state.
               AlarmItem item = arSrc.get(position);
               
               AlarmSetting.setAlarm(g_act, item);
            }
            else
            {
               img.setTag(0);
               img.setImageResource(R.drawable.lc_083);
               // DB 알람 업데이트
               g_db.updateAlarmForNotify(arSrc.get(position).getAlarmId(), 0);
               arSrc.get(position).setAlarmNotiYn(0);
               // Cancelling uses an id derived from the alarm id by AlarmSetting.getAlarmPId, not
               // the raw alarm id.
               AlarmSetting.clearAlarm(g_act, AlarmSetting.getAlarmPId(arSrc.get(position).getAlarmId()), true);
            }
         }
      });

      return convertView;
   }

   /**
    * Caches the three child views of a row; it is stored as the row's tag.
    */
   public class PersonViewHolder {
      TextView alarmTime;
      TextView alarmWeek;
      ImageView alarmYn;
   }
   
}
