/*
 * Draws one month into a 6 by 7 grid of TextViews owned by the host activity, finding each cell by
 * ids built at run time (cal_0 to cal_41 for days, head_0 to head_6 for weekday names).
 * setCalendar fills the grid from per-day schedule, holiday and diary arrays, which the getDayof
 * methods build from ScheduleDBAdapter cursors. The color fields it picks and the current
 * selection (preSelectedResId plus the m_selected_* counts) are shared state read later by
 * setSelectedColor, setWeekend and the background helpers. Taps, long presses and the month arrows
 * end in callbacks that do nothing unless overridden.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class CalendarView extends Activity 
{
    Context m_context;
    Activity m_act;

    /**
     * 42 cells are 6 rows of 7 columns; column 0 is painted as Sunday and column 6 as Saturday by
     * setWeekend.
     */
    static final int MAX_CAL = 42;
	static final String RES_CAL_HEAD = "head_";
	static final String RES_CAL_DATE = "cal_";

	static String g_qryDate = "";
    static final String POPUP_CALENDAR   = "POPUP";

	static final int START_SUNDAY = 0;
	static final int START_SATURDAY = 6;
	static final String DATE_SEPARATOR = ".";

	/**
	 * View id of the highlighted day cell, or 0 for none; setSelectedColor restores this cell's
	 * normal look before highlighting another.
	 */
	int preSelectedResId = 0;
	String m_selected_date = "";
	String m_screenType = "";
	String m_viewType = "";

	/**
	 * Schedule, holiday and diary counts of the highlighted cell, used by setSelectedColor to
	 * repaint it when the highlight moves away.
	 */
	int m_selected_cnt = 0;
	int m_selected_hcnt = 0;
	int m_selected_dcnt = 0;
	int m_dayOfWeek = 0;
	
	/**
	 * Indexed by day of month minus one; setCalendar replaces it with the caller's holiday array,
	 * which setWeekend and setSelectedColor then read.
	 */
	int[] m_holiday_count = new int[MAX_CAL];
	int[] m_diary_count = new int[MAX_CAL-1];

	/**
	 * The main and selected text fields hold resolved color values for
	 * setTextColor, while the background and image fields hold resource ids for
	 * setBackgroundResource.
	 */
	int m_mainTextColor = 0;
    int m_mainBackgroundResourceId = 0;
    int m_selectedBackgroundResourceId = 0;
    int m_selectedTextColor = 0;
    int m_selectedImageResourceId = 0;

	/**
	 * Text size for cells of the shown month; the other size is used for the grey-out filler cells
	 * of the neighbouring months.
	 */
	public static final float TEXT_SIZE      = 13.0f;
	public static final float FILL_TEXT_SIZE = 10.0f;
	
	//생성자
	public CalendarView(Context c, Activity a) 
	{
		//액티비티의 컨텍스트와 액티비티 정보를 멤버변수에 할당
		m_context = c;
		m_act = a;
	}

	/**
	 * _date is YYYYMMDD and picks both the month and the highlighted day; each count array is
	 * indexed by day minus one and needs at least as many entries as the month has days. Cells are
	 * filled in three passes: previous-month fillers, the month's days, then next-month fillers,
	 * so every one of the 42 cells is rewritten on each call.
	 */
	public void setCalendar(String viewType, String _date, 
		                    int[] _schcnt, int[] _holiday, int[] _diary) 
	{
		//YYYYMMDD 
		m_selected_date = _date;
		m_holiday_count = _holiday;
		m_diary_count = _diary;
		
		String[] week = new String[] { 
			m_act.getString(R.string.lbl_day0),
			m_act.getString(R.string.lbl_day1),
			m_act.getString(R.string.lbl_day2),
			m_act.getString(R.string.lbl_day3),
			m_act.getString(R.string.lbl_day4),
			m_act.getString(R.string.lbl_day5),
			m_act.getString(R.string.lbl_day6)
		};

		int yyyy = Integer.parseInt(_date.substring(0, 4));
		String strmm = _date.substring(4, 6);
		int mm = Integer.parseInt(strmm);
		int dd = Integer.parseInt(_date.substring(6, 8));
		int lastDay = CommUtil.getLastDayOfMonth(_date);

		//_date의 1일의 요일번호를 반환한다.
		m_dayOfWeek = CommUtil.getDayOfWeek(yyyy, mm);

		//화면 유형에 따라 색상 리소스를 설정한다.
		if (viewType.equals(POPUP_CALENDAR))
		{
			m_screenType = "P";
			
            // The popup branch does not set m_mainBackgroundResourceId, so it keeps its initial 0
            // or the value from an earlier call.
            m_mainTextColor = m_context.getResources().getColor(R.color.black);
            m_selectedBackgroundResourceId = R.drawable.lc_912;
            m_selectedTextColor = m_context.getResources().getColor(R.color.gray2);
            m_selectedImageResourceId = R.drawable.lc_946;
		}
		else 
		{
			// Orientations other than landscape and portrait match neither branch and leave the
			// color fields from the previous call unchanged.
			if (m_act.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE) 
			{
				m_screenType = "L";
				m_mainBackgroundResourceId = R.color.main_background;
				m_mainTextColor = m_context.getResources().getColor(R.color.black);
				m_selectedBackgroundResourceId = R.color.yellow_background;
                m_selectedTextColor = m_context.getResources().getColor(R.color.text_black);
                m_selectedImageResourceId = R.drawable.lc_946;
			}
			else if (m_act.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_PORTRAIT) 
			{
				m_screenType = "P";
				m_mainBackgroundResourceId = 0;
                m_mainTextColor = m_context.getResources().getColor(R.color.black);
                m_selectedBackgroundResourceId = R.drawable.lc_912;
                m_selectedTextColor = m_context.getResources().getColor(R.color.gray2);
                m_selectedImageResourceId = R.drawable.lc_946;
			}
		}

		//해당월 표시한다.
		TextView txheadMonth = (TextView) m_act.findViewById(R.id.head_month);
		LinearLayout btnPreMonth = (LinearLayout) m_act.findViewById(R.id.btn_pre_month);
		LinearLayout btnNextMonth = (LinearLayout) m_act.findViewById(R.id.btn_next_month);

		// For Korean the month name is shown as formatted; for other languages it is upper-cased
		// before the year is appended.
		if(CommUtil.getLanguageInfo(m_act).equals("ko"))
		{
			txheadMonth.setText(new StringBuilder(CommUtil.timeToString(CommUtil.stringToUnixStartTime(_date), "MMMM"))
	            .append(" ").append(yyyy).toString());
		}
		else
		{
			txheadMonth.setText(new StringBuilder(CommUtil.timeToString(CommUtil.stringToUnixStartTime(_date), "MMMM").toUpperCase())
				.append(" ").append(yyyy).toString());
		}
		
		// Stores the shown month as YYYYMM on the header view.
		txheadMonth.setTag(new StringBuilder(_date.substring(0, 4)).append(_date.substring(4,6)).toString());
		
		btnPreMonth.setOnClickListener(new View.OnClickListener() 
		{
        	public void onClick(View v)
        	{
        		// Reads m_selected_date when the arrow is clicked, so it is the date given to the
        		// latest setCalendar call.
        		String preMonth = CommUtil.getMonthTerm(m_selected_date, -1);
        		PreMonthClickEvent(preMonth);
			}
		});

		btnNextMonth.setOnClickListener(new View.OnClickListener() 
		{
        	public void onClick(View v)
        	{
        		String nextMonth = CommUtil.getMonthTerm(m_selected_date, 1);
        		NextMonthClickEvent(nextMonth);
			}
		});

		//요일 명칭 설정
		for (int i = 0; i < 7; i++) 
		{
			int resId;
			resId = m_context.getResources().getIdentifier(RES_CAL_HEAD + i, "id", m_act.getPackageName());
			TextView txDate = (TextView) m_act.findViewById(resId);
			txDate.setText(week[i]);

		}

		//1일 이전의 칸을 이전 달 날짜로 채운다.
		int j = CommUtil.getLastDayOfMonth(CommUtil.getMonthTerm(_date, -1)) - m_dayOfWeek;
		// Example: if the 1st falls in column 3 and the previous month has 30 days, j starts at 27
		// and cells 0 to 2 show 28, 29 and 30.
		for (int i = 0; i < m_dayOfWeek; i++) 
		{
			j++;
			int resId = m_act.getResources().getIdentifier(RES_CAL_DATE + i, "id", m_act.getPackageName());
			TextView txDate = (TextView) m_act.findViewById(resId);
			txDate.setText(Integer.toString(j));
			// An empty tag marks a filler cell; the click handlers and setWeekend skip cells whose
			// tag is empty.
			txDate.setTag("");
			setBakgroundForDefault(txDate);
			txDate.setTextSize(FILL_TEXT_SIZE);
		}

		//m_dayOfWeek : 1일의 요일이 시작하는 자리를 설정한다.
		int lastPos = m_dayOfWeek; 

		//해당 월의 1일부터 말일까지 날짜 설정
		preSelectedResId = 0;
		// lastPos starts at the 1st's column and moves one cell per day, so day d lands in cell
		// m_dayOfWeek + d - 1.
		for (int i = 0; i < lastDay; i++) 
		{
			int resId = m_act.getResources().getIdentifier(RES_CAL_DATE + lastPos, "id", m_act.getPackageName());
			TextView txDate = (TextView) m_act.findViewById(resId);
			setBakgroundForDefault(txDate);

			//태그에 조회 날짜를 넣는다.
			txDate.setTag(new StringBuilder(String.format("%04d", yyyy)).append(String.format("%02d", mm)).append(String.format("%02d", (i + 1))).toString());

			txDate.setTextSize(TEXT_SIZE);
			// Copied into finals so each cell's listener keeps the counts of its own day.
			final int cnt = _schcnt[i];
			final int hcnt = _holiday[i];
			final int dcnt = _diary[i];
			
			//선택된 일자인 경우
			if (dd == (i + 1)) 
			{
				// Called with preSelectedResId already reset to 0, so no cell of an earlier month
				// is repainted as deselected.
				setSelectedColor(txDate);
				m_selected_cnt = cnt;
				m_selected_hcnt = hcnt;
				m_selected_dcnt = dcnt;
				preSelectedResId = resId;
			}
			else if (cnt > 0 || dcnt > 0) 
			{
				// Days with a schedule or a diary entry get the marker image; a holiday-only day
				// gets its color later from setHoliday.
				setBakgroundForExist(txDate, hcnt, dcnt);
			}

			lastPos++;
			
			txDate.setOnClickListener(new View.OnClickListener() 
			{
            	public void onClick(View v) 
            	{
            		TextView tv = (TextView)v;

            		// The same views are reused on every call and the filler loops do not remove
            		// listeners, so a former day cell can keep one; its empty tag makes the tap do
            		// nothing.
            		if (!tv.getTag().toString().equals("")) 
            		{
						// Must run before the counts below are overwritten, since setSelectedColor
						// uses them to restore the previously highlighted cell.
						setSelectedColor(tv);
						m_selected_cnt = cnt;
						m_selected_hcnt = hcnt;
						m_selected_dcnt = dcnt;
						preSelectedResId = v.getId();
					
						//선택한 Tag값을 묶어서 처리한다.
						myClickEvent(v.getTag().toString());
					}
				}
			});

			txDate.setOnLongClickListener(new View.OnLongClickListener() 
			{
				public boolean onLongClick(View v) 
				{
					TextView tv = (TextView)v;
					
					if (!tv.getTag().toString().equals("")) 
					{
						setSelectedColor(tv);
						// A long press moves the highlight but leaves the m_selected_* counts of
						// the earlier cell unchanged.
						preSelectedResId = v.getId();
						String date = v.getTag().toString();
						myLongClickEvent(date);
					}

                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
				}
			});

			txDate.setText(Integer.toString(i + 1));
			// Repaints weekend columns across the grid after each day is placed, overriding the
			// day colors just set on cells in columns 0 and 6.
			setWeekend();

			if (_holiday[i] > 0) 
			{
				setHoliday(txDate);
			}

		}

		// Trailing fillers count up from 1 for the next month.
		j = 0;

		//해당월의 말일이후 부터 달력에 날짜를 채운다.
		for (int i = lastPos; i < MAX_CAL; i++) 
		{
			j++;
			int resId = m_context.getResources().getIdentifier(RES_CAL_DATE + i, "id", m_context.getPackageName());
			TextView txDate = (TextView) m_act.findViewById(resId);
			txDate.setText(Integer.toString(j));
			txDate.setTag("");
			setBakgroundForDefault(txDate);
			txDate.setTextSize(FILL_TEXT_SIZE);

		}
	}

	/**
	 * Colors columns 0 and 6 of all six rows, then marks those cells bold as holidays when
	 * m_holiday_count has a hit for the day number in the cell and the cell is not a filler.
	 */
	private void setWeekend() 
	{
		int suPos = 0; //일
		int stPos = 6; //토

		// One pass per grid row; both positions advance by 7 to the next row.
		for (int i = 0; i < 6; i++) 
		{
			int suRresId = m_context.getResources().getIdentifier(RES_CAL_DATE + suPos, "id", m_context.getPackageName());
			int stRresId = m_context.getResources().getIdentifier(RES_CAL_DATE + stPos, "id", m_context.getPackageName());
			TextView suTv = (TextView) m_act.findViewById(suRresId);
			TextView stTv = (TextView) m_act.findViewById(stRresId);

			suTv.setTextColor(m_context.getResources().getColor(R.color.cal_sun));
			stTv.setTextColor(m_context.getResources().getColor(R.color.cal_sat));

			//일요일인 경우
			try 
			{
				// Parsing the cell text gives the day index; a parse error or an index beyond the
				// holiday array is caught and that cell keeps its weekend color.
				int suIdx = Integer.parseInt(suTv.getText().toString())-1;
				if (m_holiday_count[suIdx] > 0 && !"".equals(suTv.getTag())) 
				{
					setHoliday(suTv);
				}
			}
			catch(Exception ex)
			{}

			//토요일인 경우
			try 
			{
				int stIdx = Integer.parseInt(stTv.getText().toString())-1;
				if (m_holiday_count[stIdx] > 0 && !"".equals(stTv.getTag())) 
				{
					setHoliday(stTv);
				}
			}
			catch(Exception ex)
			{}

			suPos += 7;
			stPos += 7;

		}
	}

    /**
     * Moves the highlight: the old cell is first repainted with its marker image or the plain
     * background, in holiday or normal text color. The new cell then gets the selected background
     * and either the holiday style or the selected text color. setWeekend runs last and can
     * recolor the new cell if it sits in column 0 or 6.
     */
    private void setSelectedColor(TextView tv) 
    {
        if(preSelectedResId > 0) 
        {
            TextView preTv = (TextView)m_act.findViewById(preSelectedResId);
            if (m_selected_cnt > 0 || m_selected_dcnt > 0) 
            {
				setBakgroundForExist(preTv, m_selected_hcnt, m_selected_dcnt);
			}
			else 
			{
				preTv.setBackgroundResource(m_mainBackgroundResourceId);

				if (m_selected_hcnt > 0) 
				{
					preTv.setTextColor(m_context.getResources().getColor(R.color.cal_hol));
				}
				else 
				{
					preTv.setTextColor(m_mainTextColor);
				}
        	}
        }

		String dd = tv.getText().toString().trim();
		int currVal = 0;

		if(dd.equals("")==false) 
		{
			//공휴일 여부
			int idx = Integer.parseInt(tv.getText().toString())-1;
			// A cell reading 0 would give -1, so the holiday lookup is skipped and the cell gets
			// the selected text color.
			if(idx >= 0) 
			{
				currVal = m_holiday_count[idx];
			}
		}

		tv.setBackgroundResource(m_selectedBackgroundResourceId);

		//공휴일인 경우 색상 처리가 다름
		if (currVal > 0) 
		{
			setHoliday(tv);
		}
		else 
		{
			tv.setTextColor(m_selectedTextColor);
		}
		
		//공휴일 정보를 읽어서 표시하도록 한다.
		setWeekend();
    }

    private void setHoliday(TextView tv) 
    {
	    tv.setTextColor(m_context.getResources().getColor(R.color.cal_hol));
	    // Bold is added with a paint flag; setBakgroundForDefault clears that flag when a cell is
	    // reset.
	    tv.setPaintFlags(tv.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG); //굵게 표시
    }

	/**
	 * Puts the marker image behind a day that has entries and uses the holiday style when the
	 * holiday count is positive.
	 */
	private void setBakgroundForExist(TextView tv, int selected_hcnt, int selected_dcnt) 
	{
		tv.setBackgroundResource(m_selectedImageResourceId);

		if (selected_hcnt > 0) 
		{
			setHoliday(tv);
		}
		else 
		{
			tv.setTextColor(m_mainTextColor);
		}
	}

	/**
	 * Resets a cell to the plain look, including removing holiday bold left from an earlier month.
	 */
	private void setBakgroundForDefault(TextView tv) 
	{
		tv.setBackgroundResource(m_mainBackgroundResourceId);
		tv.setTextColor(m_mainTextColor);
		tv.setPaintFlags(tv.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
	}

	//event 정의
	public void myClickEvent(String _date) 
	{
	}

	/**
	 * Together with myClickEvent and the two month callbacks below, these receive a YYYYMMDD date
	 * (or the month-shifted date) and do nothing in this class; behavior comes from an overriding
	 * subclass.
	 */
	public void myLongClickEvent(String _date) 
	{
	}

	public void PreMonthClickEvent(String _preDate) 
	{
	}

	public void NextMonthClickEvent(String _nextDate) 
	{
	}
	
	//value 초기화
	private int[] initCntValue()
    {
        // Returns 42 zeros, one slot per grid cell, so any day index 0 to 41 is in range.
        int[] _count = new int[MAX_CAL];
        
        for(int i = 0 ; i < MAX_CAL ; i++)
        {
            _count[i] = 0;
        }

        return _count;
    }


    /**
     * Each cursor row gives a day of month in column 0 and a count in column 1; day d writes slot
     * d-1, so days must be 1 to 42. Days without a row stay 0.
     */
    public int[] getDayofScheduleCount(ScheduleDBAdapter schdb, String _date)
    {
        int[] sch_count = initCntValue();

        Cursor cursor = schdb.getScheduleCountList(_date);
        if(cursor != null)
        {
            if(cursor.getCount() > 0)
            {
            	if(cursor.moveToFirst()) 
            	{
                    do
                    { 
                            int pos = cursor.getInt(0) - 1; 
                            int val = cursor.getInt(1);
                            sch_count[pos] = val;
                    }
                    while(cursor.moveToNext());
            	}
                
                cursor.close();
            }
        }

        return sch_count;
    }

    /**
     * Stores 1 for every day that has a holiday row, regardless of how many rows share that day.
     */
    public int[] getDayofHolidayCount(ScheduleDBAdapter schdb, String _date)
    {
        int[] _count = initCntValue();
        Cursor cursor = schdb.getHolidayCountList(_date);
        if(cursor != null && cursor.getCount() > 0)
        {
        	if(cursor.moveToFirst()) 
        	{
                do{
                	int pos = cursor.getInt(0) - 1; 
                	_count[pos] = 1;
                }while(cursor.moveToNext());
            }
            cursor.close();
        }
        
        return _count;
    }
    
    /**
     * Same flag pattern as the holiday counts: 1 for each day that appears in the diary cursor.
     */
    public int[] getDayofDiaryCount(ScheduleDBAdapter schdb, String _date)
    {
        int[] _count = initCntValue();
        Cursor cursor = schdb.getDiaryCountList(_date);
 
        if(cursor != null && cursor.getCount() > 0)
        {
        	if(cursor.moveToFirst()) 
        	{
                do
                {
                	int pos = cursor.getInt(0) - 1; 
                	_count[pos] = 1;
                }while(cursor.moveToNext());
        	}
            cursor.close();
         
        }

        return _count;
    }
}
