/*
 * Adapter that lists alarm sounds by name with a radio button per row. It takes a default sound
 * URI and records the row position whose URI equals it, but only while that row is being drawn.
 * getSelectedIndex therefore returns -1 until the matching row has gone through getView, and it
 * keeps the last matched position afterwards.
 */
package t2v.app.life.lifecalendar.protocol;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

import t2v.app.life.lifecalendar.CheckableLinearLayout;
import t2v.app.life.lifecalendar.R;
import t2v.app.life.lifecalendar.com.AlarmSoundItem;

public class AlarmSoundListAdapter extends BaseAdapter {

   Context g_context;
   Activity g_act;
   
   ArrayList<AlarmSoundItem> arSrc;   
   int layout;
   
   String g_defaultSound = "";
   /**
    * -1 means no drawn row has matched the default sound yet.
    */
   int g_defaultSoundIndex = -1;
   
   LayoutInflater inflater;
   
    public Hashtable<Integer, View> hashConvertView = new Hashtable<Integer, View>();
   
   public AlarmSoundListAdapter(Context context, ArrayList<AlarmSoundItem> aarSrc, String defaultSound) {
      
      arSrc = aarSrc;
      g_context = context;
      g_act = (Activity) context;
      g_defaultSound = defaultSound;
   }

   public int getSelectedIndex() {
      return g_defaultSoundIndex;
   }

   public int getCount() {
      return arSrc == null ? 0 : arSrc.size();
   }

   public Object getItem(int position) {
      // Returns the sound's URI string; this is the same value compared with the default sound in
      // getView.
      return arSrc.get(position).getSounduri();
   }

   public long getItemId(int position) {
      return 0;
   }

   public View getView(final int position, View convertView, ViewGroup parent) {
      if (convertView == null){
         // A new row is inflated from alarm_media_item and cast to CheckableLinearLayout, so the
         // layout's root must be that type.
         convertView = (CheckableLinearLayout) LayoutInflater.from(g_context).inflate(R.layout.alarm_media_item, parent, false);
      }

      TextView txMediaName= (TextView)convertView.findViewById(R.id.media_name);
      RadioButton rdMediaSelect = (RadioButton)convertView.findViewById(R.id.media_select);

      // Every row starts unchecked here; the adapter itself never marks the default sound's row as
      // checked.
      rdMediaSelect.setChecked(false);
      
      // The default string is the receiver of equals, so a null URI on an item gives no match
      // rather than an exception, while a null default sound passed to the constructor throws.
      if (g_defaultSound.equals(arSrc.get(position).getSounduri()))
      {
         g_defaultSoundIndex = position;
      }
      
      txMediaName.setText(arSrc.get(position).getSoundName());
      
      return convertView;
   }
   
   static class ViewHolder {
      TextView txMediaName;
      RadioButton rdMediaSelect;
}

}
