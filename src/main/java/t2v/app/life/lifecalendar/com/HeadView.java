/*
 * Fills the shared header of a screen with the given title, today's date in the "yyyy.MM.dd E"
 * format, and the name of today's holiday if there is one. It opens a ScheduleDBAdapter only for
 * the single holiday lookup and closes it before touching any views. The current layout must
 * contain tit_navigation, tit_current_date and tit_hol_name, because findViewById returns null for
 * a missing id.
 */
package t2v.app.life.lifecalendar.com;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.sql.Date;

import t2v.app.life.lifecalendar.R;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class HeadView {
	/**
	 * These static view references are replaced on each setHead call, so they point at the header
	 * of the activity passed last.
	 */
	static ImageView btnCalendar;
	static TextView titNavigation;
	static TextView titDate;
	static TextView titHolName;

	static ScheduleDBAdapter g_schDBAdapter;
	
	//================= 헤드뷰 설정 =======================
	public static void setHead(Activity act, String headTitle) {		

		g_schDBAdapter = new ScheduleDBAdapter(act);
		g_schDBAdapter.open();
		
		String holName = g_schDBAdapter.getHolidayInfo(CommUtil.getCurrentDate());
				
		g_schDBAdapter.close();
		
		titNavigation = (TextView) act.findViewById(R.id.tit_navigation); 
		titDate = (TextView) act.findViewById(R.id.tit_current_date); 
		titHolName = (TextView) act.findViewById(R.id.tit_hol_name);
		
		titNavigation.setText(headTitle);
		titDate.setText(CommUtil.timeToString( new Date(System.currentTimeMillis()).getTime(), "yyyy.MM.dd E"));

		// 공휴일명 표시
		if (holName.trim().equals("")) {
			// A blank or whitespace-only holiday name hides the label completely rather than
			// leaving an empty gap.
			titHolName.setVisibility(View.GONE);
		} else {
			titHolName.setVisibility(View.VISIBLE);
			titHolName.setText(holName);
		}
		titHolName.setSelected(true);	// 공휴일명 스크롤 표시

	}
}
