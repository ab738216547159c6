/*
 * Static UI helpers for diary entries: they map numeric feeling and weather codes to drawable
 * icons on an ImageView, and test whether a stored timestamp falls on today. The icon setters also
 * store the code in the view's tag, so callers can read the chosen value back from the view
 * itself.
 */
package t2v.app.life.lifecalendar.com;

import android.widget.ImageView;

import java.sql.Date;

import t2v.app.life.lifecalendar.R;
import t2v.util.CommUtil;

public class Diary {
	//================= 감정구분 이미지 셋팅 =======================
	public static void setFeelImage(ImageView image, int feel) {
		
		// Codes 1 to 5 select an icon; any other value leaves the current image in place but still
		// stores that value in the tag.
		if(feel == 1) {
			image.setImageResource(R.drawable.lc_026);	
		} else if (feel == 2) {
			image.setImageResource(R.drawable.lc_027);	
		} else if (feel == 3) {
			image.setImageResource(R.drawable.lc_028);	
		} else if (feel == 4) {
			image.setImageResource(R.drawable.lc_029);	
		} else if (feel == 5) {
			image.setImageResource(R.drawable.lc_030);	
		}
		image.setTag(feel);
	}
	
	//================= 날씨조건 이미지 셋팅 =======================
	public static void setWeatherImage(ImageView image, int weather) {
		
		if(weather == 1) {
			image.setImageResource(R.drawable.lc_032);	
		} else if (weather == 2) {
			image.setImageResource(R.drawable.lc_033);	
		} else if (weather == 3) {
			image.setImageResource(R.drawable.lc_034);	
		} else if (weather == 4) {
			image.setImageResource(R.drawable.lc_035);	
		} else if (weather == 5) {
			image.setImageResource(R.drawable.lc_036);	
		}
		image.setTag(weather);
	}
	
	//================= 기록날짜가 오늘날짜인지 구분 =======================
	public static boolean isCurrentDate(long diaryDate) {
		
		// The diary time and the current time are both formatted by CommUtil.timeToString and
		// compared as text, so the result is true only when the two strings match exactly.
		String sysDate = CommUtil.timeToString(diaryDate,"yyyMMdd");
		String currentDate = CommUtil.timeToString(new Date(System.currentTimeMillis()).getTime(),"yyyyMMdd");
		
		return sysDate.equals(currentDate);
	}
}
