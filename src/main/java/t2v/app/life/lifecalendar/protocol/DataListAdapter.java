/*
 * Turns cursors from a ScheduleDBAdapter into item lists for calendar screens, and turns whole
 * tables into quoted text records for backup. Each reader asks the adapter for a cursor, walks it
 * from the first row to the last with the adapter's column-index getters, then closes it.
 * getDdayList adds a computed term to each D-day and sorts by it, and getDdayListOfOne and
 * DdayAlarmList both build on that sorted list. Each backup writer puts every field in double
 * quotes, joins fields with a comma and ends each row with a newline. The only state the methods
 * share is the MAX_CAL constant.
 */
package t2v.app.life.lifecalendar.protocol;

import android.app.Activity;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import t2v.app.life.lifecalendar.com.DdayItem;
import t2v.app.life.lifecalendar.com.HolidayItem;
import t2v.app.life.lifecalendar.com.MemoItem;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.com.ScheduleItem;
import t2v.util.CommUtil;

/**
 * Static helpers only; the public constructor holds no state, so calls need no instance and have
 * no required order.
 */
public class DataListAdapter {
	public DataListAdapter(){}
	
	/**
	 * Length of the flag array that getDayofHolidayCount returns; the holiday count cursor must
	 * give positions from 1 to MAX_CAL, or indexing throws ArrayIndexOutOfBoundsException.
	 */
	static final int MAX_CAL = 42;
	
	/**
	 * Makes one HolidayItem per row of getHolidayforMonth(date), in cursor order. It returns null,
	 * not an empty list, when the cursor has no rows, so callers must test for null.
	 */
	public static ArrayList<HolidayItem> getHolidayInfoForDate(final ScheduleDBAdapter schdb, final String date) {
		ArrayList<HolidayItem> items = new ArrayList<HolidayItem>();
		final Cursor cursor = schdb.getHolidayforMonth(date);
		if( cursor != null && cursor.getCount() > 0 ) {					
			
			if (cursor.moveToFirst() ) {
				do {
					HolidayItem newItem = new HolidayItem(
							  cursor.getInt(schdb.getIdxHolId())
							, cursor.getString(schdb.getIdxHolDate())
							, cursor.getString(schdb.getIdxHolName())
							, cursor.getLong(schdb.getIdxHolDateCheck())
							, cursor.getInt(schdb.getIdxHolDD())
							);
					items.add(newItem);
				} while(cursor.moveToNext());
			}
		} else {
			items = null;
		}
		cursor.close();
		
		return items;
	}	
	
	/**
	 * Returns MAX_CAL presence flags: entry i is 1 when some row's first column equals i+1. For
	 * example, rows holding 1 and 15 set _count[0] and _count[14]. A duplicate value just sets the
	 * same slot to 1 again, so the result marks days and does not count holidays.
	 */
	public static int[] getDayofHolidayCount(final ScheduleDBAdapter schdb, String _date) {
		
		int[] _count = initCntValue();
		
		final Cursor cursor = schdb.getHolidayCountList(_date);
		if( cursor != null && cursor.getCount() > 0 ) {
			if (cursor.moveToFirst() ) {
				do {
					// Column 0 is one-based, so subtracting 1 turns it into an array index.
					int pos = cursor.getInt(0)-1;
					_count[pos] = 1;
				} while(cursor.moveToNext());
			}
			cursor.close();
		}
	
		return _count;
	}
	
	/**
	 * Gives a fresh zero-filled array on every call, so flags never carry over from an earlier
	 * month.
	 */
	private static int[] initCntValue(){
		int[] _count = new int[MAX_CAL];
		for(int i=0; i<MAX_CAL; i++){
			_count[i] = 0;
		}					
		return _count;
	}	
	

	/**
	 * Maps rows of getDdayListForDay with the seven-argument DdayItem constructor, which is given
	 * no term, and keeps cursor order with no sort. It returns null when there are no rows.
	 */
	public static ArrayList<DdayItem> getDdayListForDay(final ScheduleDBAdapter schdb, final String date){
		ArrayList<DdayItem> items = new ArrayList<DdayItem>();
		
		final Cursor cursor = schdb.getDdayListForDay(date);
		if( cursor != null && cursor.getCount() > 0 ) {					
			
			if (cursor.moveToFirst() ) {
				do {
					DdayItem newItem = new DdayItem(
							  cursor.getInt(schdb.getIdxDdayId())
							, cursor.getString(schdb.getIdxDdayName())
							, cursor.getInt(schdb.getIdxDdayType())
							, cursor.getString(schdb.getIdxDyear())
							, cursor.getString(schdb.getIdxDmonth())
							, cursor.getString(schdb.getIdxDday())
							, cursor.getInt(schdb.getIdxDdayAlert())
							);
					items.add(newItem);
				} while(cursor.moveToNext());
			}
			
		} else {
			items = null;
		}
		
		cursor.close();
		
		return items;
	}	
	
	
	/**
	 * Same row mapping as getDdayListForDay, but the rows come from the adapter's
	 * getDdayListForDate query. It returns null when there are no rows.
	 */
	public static ArrayList<DdayItem> getDdayInfoForDate(final ScheduleDBAdapter schdb, final String date){
		ArrayList<DdayItem> items = new ArrayList<DdayItem>();
		
		final Cursor cursor = schdb.getDdayListForDate(date);
		if( cursor != null && cursor.getCount() > 0 ) {					
			
			if (cursor.moveToFirst() ) {
				do {
					DdayItem newItem = new DdayItem(
							  cursor.getInt(schdb.getIdxDdayId())
							, cursor.getString(schdb.getIdxDdayName())
							, cursor.getInt(schdb.getIdxDdayType())
							, cursor.getString(schdb.getIdxDyear())
							, cursor.getString(schdb.getIdxDmonth())
							, cursor.getString(schdb.getIdxDday())
							, cursor.getInt(schdb.getIdxDdayAlert())
							);
					items.add(newItem);
				} while(cursor.moveToNext());
			}
			
		} else {
			items = null;
		}		
		cursor.close();
		
		return items;
	}
	
	/**
	 * Joins the holidays for date as "DD-name" entries separated by " , ". Two holidays with DD 3
	 * named A and DD 5 named B give "3-A , 5-B". A null list from getHolidayInfoForDate gives an
	 * empty string.
	 */
	public static String getCalendarHoliday(final ScheduleDBAdapter schdb, final String date){
		ArrayList<HolidayItem> holiday_info_arr = getHolidayInfoForDate(schdb, date);
		String ddayStr = "";
		String holStr = ddayStr;
		
		if( holiday_info_arr != null ){
			if( !ddayStr.trim().equals("")) holStr = holStr + ",";
		    for(int i=0; i<holiday_info_arr.size(); i++) {
		    	// The separator goes in front of every entry except the first, so no trailing
		    	// separator is left.
		    	if(i > 0) holStr = holStr + " , ";
		    	holStr = holStr + holiday_info_arr.get(i).getHolDD() + "-" + holiday_info_arr.get(i).getHolName();
		    }
		}
		
		return holStr;
	}
	
	/**
	 * Only the month and day of date reach the query; the first four characters are skipped. For
	 * an eight-character string, substring(4,6) takes characters five and six and substring(6,8)
	 * takes seven and eight. A shorter string throws StringIndexOutOfBoundsException.
	 */
	public static ArrayList<DdayItem> getDdayInfo(final ScheduleDBAdapter schdb, final String date){
		ArrayList<DdayItem> items = new ArrayList<DdayItem>();
		
		final Cursor cursor = schdb.getDdayNotifyCursor(date.substring(4, 6), date.substring(6, 8));		
		
		if( cursor != null && cursor.getCount() > 0 ) {					
			
			if (cursor.moveToFirst() ) {
				do {
					DdayItem newItem = new DdayItem(
							  cursor.getInt(schdb.getIdxDdayId())
							, cursor.getString(schdb.getIdxDdayName())
							, cursor.getInt(schdb.getIdxDdayType())
							, cursor.getString(schdb.getIdxDyear())
							, cursor.getString(schdb.getIdxDmonth())
							, cursor.getString(schdb.getIdxDday())
							, cursor.getInt(schdb.getIdxDdayAlert())
							);
					items.add(newItem);
				} while(cursor.moveToNext());
			}
			
		} else {
			items = null;
		}
		
		cursor.close();
		
		return items;
	}
	
	
	/**
	 * Maps each schedule row for date into a ScheduleItem from twelve columns, in constructor
	 * order. It returns null when the cursor is empty.
	 */
	public static ArrayList<ScheduleItem> getScheduleInfo(final ScheduleDBAdapter schdb, final String date){
		ArrayList<ScheduleItem> items = new ArrayList<ScheduleItem>();
		
		final Cursor cursor = schdb.getScheduleListForDate(date);
		
		if( cursor != null && cursor.getCount() > 0 ) {					
			
			if (cursor.moveToFirst() ) {
				do {
					ScheduleItem newItem = new ScheduleItem(
							  cursor.getInt(schdb.getIdxSchId())
							, cursor.getLong(schdb.getIdxSchDate())
							, cursor.getInt(schdb.getIdxSchNum())
							, cursor.getString(schdb.getIdxSchName())
							, cursor.getString(schdb.getIdxSchNoteLabel())
							, cursor.getInt(schdb.getIdxSchType())
							, cursor.getLong(schdb.getIdxSchStartTime())
							, cursor.getLong(schdb.getIdxSchEndTime())
							, cursor.getInt(schdb.getIdxSchRemainType())
							, cursor.getInt(schdb.getIdxSchUseIndex())
							, cursor.getString(schdb.getIdxSchColor())
							, cursor.getInt(schdb.getIdxSchColorIndex())
							);
					items.add(newItem);
				} while(cursor.moveToNext());
			}
			
		} else {
			items = null;
		}
		cursor.close();
		return items;
	}
	
	/**
	 * Passes memo unchanged to the adapter's search query and maps each hit to a MemoItem of id,
	 * content and date. It returns null when there are no hits.
	 */
	public static ArrayList<MemoItem> getSearchMemoList(final ScheduleDBAdapter schdb, final String memo){
		ArrayList<MemoItem> items = new ArrayList<MemoItem>();
		
		final Cursor cursor = schdb.getSearchMemoList(memo);	
				
		if( cursor != null && cursor.getCount() > 0 ) {					
			if (cursor.moveToFirst() ) {
				do {
					MemoItem newItem = new MemoItem(
							  cursor.getInt(schdb.getIdxMemoId())
							, cursor.getString(schdb.getIdxMemoContent())
							, cursor.getLong(schdb.getIdxMemoDate())
							);
					items.add(newItem);
				} while(cursor.moveToNext());
			}
			
		} else {
			items = null;
		}
		cursor.close();
		return items;
	}
	
	/**
	 * Same mapping as getSearchMemoList, over every memo the adapter's getMemoList returns. It
	 * returns null when there are none.
	 */
	public static ArrayList<MemoItem> getMemotList(final ScheduleDBAdapter schdb){
		ArrayList<MemoItem> items = new ArrayList<MemoItem>();
		
		final Cursor cursor = schdb.getMemoList();	
				
		if( cursor != null && cursor.getCount() > 0 ) {					
			if (cursor.moveToFirst() ) {
				do {
					MemoItem newItem = new MemoItem(
							  cursor.getInt(schdb.getIdxMemoId())
							, cursor.getString(schdb.getIdxMemoContent())
							, cursor.getLong(schdb.getIdxMemoDate())
							);
					items.add(newItem);
				} while(cursor.moveToNext());
			}
			
		} else {
			items = null;
		}
		cursor.close();
		return items;
	}	
	
	/**
	 * Builds one "name : alert text" line, ending in a newline, for each sorted D-day whose
	 * Schedule.getDdayAlert text is not empty. It returns an empty string when no D-day has alert
	 * text.
	 */
	public static String DdayAlarmList(Activity act, final ScheduleDBAdapter schdb){
		ArrayList<DdayItem> dday_arr = getDdayList(schdb);
		String ddayList = "";
		if( dday_arr != null ){
		    for(int i=0; i<dday_arr.size(); i++) {
		    	String ddayInfo = "";
		    	// Year, month and day strings are joined with no separator before parsing, so
		    	// their stored format must match what stringToUnixStartTime expects.
		    	long dday = CommUtil.stringToUnixStartTime(dday_arr.get(i).getDdayYear() + dday_arr.get(i).getDdayMonth() + dday_arr.get(i).getDdayDay());
		    	String times = Schedule.getDdayAlert(act, dday_arr.get(i).getDdayAlert(), dday);
		    	if( !times.equals("")){
		    		ddayInfo += dday_arr.get(i).getDdayName() + " : " + times + "\n";
		    	}
		    	// ddayInfo stays empty for an entry with no alert text, so that entry adds nothing
		    	// to the result.
		    	ddayList += ddayInfo;
		    }
		}
		
		return ddayList;
	}

	/**
	 * Returns the first entry of the sorted list, which is the D-day with the smallest term, or
	 * null when there is none.
	 */
	public static DdayItem getDdayListOfOne(final ScheduleDBAdapter schdb){
		
		ArrayList<DdayItem> _items = DataListAdapter.getDdayList(schdb);
				
		DdayItem dayitem = null;

		if( _items != null && _items.size() > 0 ){
			dayitem = _items.get(0);	 
		}
		
		return dayitem;
	}

	
	/**
	 * Unlike the other readers, this computes each item's term with Schedule.getDdayTerm from the
	 * same year, month and day columns. It returns the items sorted by term, and gives an empty
	 * list, not null, when there are no rows.
	 */
	public static ArrayList<DdayItem> getDdayList(final ScheduleDBAdapter schdb){
		
		final Cursor cursor = schdb.getDdayListCursor();
		ArrayList<DdayItem> _items = new ArrayList<DdayItem>();
		ArrayList<DdayItem> _sortedItems = new ArrayList<DdayItem>();
		 
		if( cursor != null && cursor.getCount() > 0 ) {					
			
			if (cursor.moveToFirst() ) {
				do {
					DdayItem newItem = new DdayItem(
							  cursor.getInt(schdb.getIdxDdayId())
							, cursor.getString(schdb.getIdxDdayName())
							, cursor.getInt(schdb.getIdxDdayType())
							, cursor.getString(schdb.getIdxDyear())
							, cursor.getString(schdb.getIdxDmonth())
							, cursor.getString(schdb.getIdxDday())
							, cursor.getInt(schdb.getIdxDdayAlert())
							, Schedule.getDdayTerm(cursor.getString(schdb.getIdxDyear()), cursor.getString(schdb.getIdxDmonth()), cursor.getString(schdb.getIdxDday()))
							);
					_items.add(newItem);
				} while(cursor.moveToNext());
			}
			
		} else {
			// Setting _items to null makes the sort below skip, so _sortedItems stays as the empty
			// list it was made as.
			_items = null;
		}
		
		cursor.close();
		
		if( _items != null){
			_sortedItems = setArraySort(_items);
		}
		
		return _sortedItems;
	}
	
	/**
	 * Copies ddayList into a new list and sorts the copy by getDdayTerm, smallest first; the list
	 * passed in is not reordered. Terms 5, -2 and 0 come out as -2, 0, 5. Collections.sort is
	 * stable, so items with equal terms keep their cursor order.
	 */
	private static ArrayList<DdayItem> setArraySort(ArrayList<DdayItem> ddayList ){
		ArrayList<DdayItem> myArrayData = new ArrayList<DdayItem>();		
		
		for(int i=0; i<ddayList.size(); i++) {			
			myArrayData.add(ddayList.get(i));
		}		
				
		Comparator<DdayItem> myComparator = new Comparator<DdayItem>() {
			@Override
			public int compare(DdayItem object1, DdayItem object2) {
				// Comparing with == and > gives -1, 0 or 1 without subtracting, so large terms
				// cannot overflow the comparison.
				int rtn_value = 0;
				//동점
				if(object1.getDdayTerm() == object2.getDdayTerm()){
					rtn_value = 0;
				}
				//왼쪽값이 더 크다면 나열순서를 오른쪽으로 한다.
				else if (object1.getDdayTerm() > object2.getDdayTerm()){
					rtn_value = 1;
				}
				else if (object1.getDdayTerm() < object2.getDdayTerm()){
					rtn_value = -1;
				}
				return rtn_value;
     		}
		};
		
		Collections.sort(myArrayData, myComparator);
		
		return myArrayData;
	}
	
	/**
	 * Writes only the ideas matched by the "deleted = 0" condition, as fourteen quoted fields per
	 * line, for example "7","name",...,"upd". Only the name goes through Schedule.convertEnter;
	 * every other field is written as the cursor returns it.
	 */
	public static StringBuffer getBackupIdeaInfo(final ScheduleDBAdapter shdb){
		StringBuffer ideaInfo = new StringBuffer();
		Cursor csr = shdb.getIdeaCursor("  deleted = 0 ", "");
		if( csr != null && csr.getCount() > 0 ) {					
			
			if (csr.moveToFirst() ) {
				do {
					ideaInfo.append("\"").append(csr.getInt(shdb.getIdxIdeaId())).append("\",\"")
												 .append(Schedule.convertEnter(csr.getString(shdb.getIdxIdeaName()))).append("\",\"")
							 					 .append(csr.getInt(shdb.getIdxIdeaType())).append("\",\"")
							 					 .append(csr.getInt(shdb.getIdxIdeaAlarmYn())).append("\",\"")
							 					 .append(csr.getLong(shdb.getIdxIdeaCreDate())).append("\",\"")
							 					 .append(csr.getInt(shdb.getIdxIdeaDD())).append("\",\"")
							 					 .append(csr.getString(shdb.getIdxIdeaUpperId())).append("\",\"")
							 					 .append(csr.getInt(shdb.getIdxIdeaDepth())).append("\",\"")
							 					 .append(csr.getInt(shdb.getIdxIdeaRootId())).append("\",\"")
							 					 .append(csr.getInt(shdb.getIdxIdeaFolderId())).append("\",\"")
							 					 .append(csr.getInt(shdb.getIdxIdeaDeleted())).append("\",\"")
							 					 .append(csr.getInt(shdb.getIdxIdeaPriority())).append("\",\"")
							 					 .append(csr.getInt(shdb.getIdxIdeaStatus())).append("\",\"")
							 					 .append(csr.getLong(shdb.getIdxIdeaUpdDate()));
					// The field chain above ends without a closing quote, so this line closes the
					// last field and ends the record.
					ideaInfo.append("\"").append("\n");
					
				} while(csr.moveToNext());
			}			
		} else {
			// An empty cursor appends nothing, so the caller gets an empty buffer, never null.
			ideaInfo.append("");
		}
		
		csr.close();
		
		return ideaInfo;
	}
	
	/**
	 * Writes each idea folder as three quoted fields: id, name and the deleted flag.
	 */
	public static StringBuffer getBackupIdeaFolderInfo(final ScheduleDBAdapter shdb){
		StringBuffer ideafolderInfo = new StringBuffer();
		Cursor csr = shdb.getIdeaFolderList("");
		if( csr != null && csr.getCount() > 0 ) {					
			if (csr.moveToFirst() ) {
				do {
					ideafolderInfo.append("\"").append(csr.getInt(shdb.getIdxFolderId())).append("\",\"")
							 					 .append(csr.getString(shdb.getIdxFolderName())).append("\",\"")
							 					 .append(csr.getInt(shdb.getIdxFolderDeleted()));
					ideafolderInfo.append("\"").append("\n");
					
				} while(csr.moveToNext());
			}			
		} else {
			ideafolderInfo.append("");
		}
		
		csr.close();
		
		return ideafolderInfo;
	}
	
	/**
	 * Writes each holiday as five quoted fields; the id is read as a string here, not as the int
	 * getHolidayInfoForDate reads.
	 */
	public static StringBuffer getBackupHolidayInfo(final ScheduleDBAdapter shdb){
		StringBuffer holinfo = new StringBuffer();
		Cursor csr = shdb.getAllHolidayInfo();
		if( csr != null && csr.getCount() > 0 ) {					
			if (csr.moveToFirst() ) {
				do {
					holinfo.append("\"").append(csr.getString(shdb.getIdxHolId())).append("\",\"")
							 					 .append(csr.getString(shdb.getIdxHolDate())).append("\",\"")
							 					 .append(csr.getString(shdb.getIdxHolName())).append("\",\"")
							 					 .append(csr.getLong(shdb.getIdxHolDateCheck())).append("\",\"")
							 					 .append(csr.getInt(shdb.getIdxHolDD()));
						holinfo.append("\"").append("\n");
					
				} while(csr.moveToNext());
			}			
		} else {
			holinfo.append("");
		}
		
		csr.close();
		
		return holinfo;
	}
	
	/**
	 * Writes each alarm as seventeen quoted fields: the id, time and AM/PM marker, seven per-type
	 * values plus the all-type value, the notify flag and type, sound name and URI, creation date,
	 * and the message last. Only the message goes through convertEnter.
	 */
	public static StringBuffer getBackupAlarmInfo(final ScheduleDBAdapter shdb){
		StringBuffer alarminfo = new StringBuffer();
		Cursor csr = shdb.getAlarmListCursor();
		if( csr != null && csr.getCount() > 0 ) {					
			if (csr.moveToFirst() ) {
				do {
					alarminfo.append("\"").append(csr.getString(shdb.getIdxAlaId())).append("\",\"")
					 					 .append(csr.getString(shdb.getIdxAlaTime())).append("\",\"")
					 					 .append(csr.getString(shdb.getIdxAlaAmPm())).append("\",\"")
			 					 		 .append(csr.getLong(shdb.getIdxAlaType0())).append("\",\"")
			 					 		 .append(csr.getLong(shdb.getIdxAlaType1())).append("\",\"")
			 					 		 .append(csr.getLong(shdb.getIdxAlaType2())).append("\",\"")
			 					 		 .append(csr.getLong(shdb.getIdxAlaType3())).append("\",\"")
			 					 		 .append(csr.getLong(shdb.getIdxAlaType4())).append("\",\"")
			 					 		 .append(csr.getLong(shdb.getIdxAlaType5())).append("\",\"")
			 					 		 .append(csr.getLong(shdb.getIdxAlaType6())).append("\",\"")
			 					 		 .append(csr.getLong(shdb.getIdxAlaTypeAll())).append("\",\"")
			 					 		 .append(csr.getLong(shdb.getIdxAlaNotiYn())).append("\",\"")
			 					 		 .append(csr.getString(shdb.getIdxAlaNotiType())).append("\",\"")
			 					 		 .append(csr.getString(shdb.getIdxAlaSoundName())).append("\",\"")
			 					 		 .append(csr.getString(shdb.getIdxAlaSoundUri())).append("\",\"")
			 					 		 .append(csr.getLong(shdb.getIdxAlaCreDate())).append("\",\"")
			 					 		 .append(Schedule.convertEnter(csr.getString(shdb.getIdxAlaMessage())));
					alarminfo.append("\"").append("\n");
					
				} while(csr.moveToNext());
			}			
		} else {
			alarminfo.append("");
		}
		
		csr.close();
		
		return alarminfo;
	}
	
	/**
	 * Writes each diary entry as eighteen quoted fields. The eight event columns sit between
	 * weather and contents, and the three photo names come last. Only the contents go through
	 * convertEnter; the subject is written as read.
	 */
	public static StringBuffer getBackupDiaryInfo(final ScheduleDBAdapter shdb){
		StringBuffer diaryinfo = new StringBuffer();
		Cursor csr = shdb.getDiaryListCursor("");
		if( csr != null && csr.getCount() > 0 ) {					
			if (csr.moveToFirst() ) {
				do {
					diaryinfo.append("\"").append(csr.getInt(shdb.getIdxDiaryId())).append("\",\"")
					 					 .append(csr.getString(shdb.getIdxDiarySubject())).append("\",\"")
					 					 .append(csr.getInt(shdb.getIdxDiaryStatus())).append("\",\"")
			 					 		 .append(csr.getLong(shdb.getIdxDiaryDate())).append("\",\"")
			 					 		 .append(csr.getInt(shdb.getIdxDiaryFeel())).append("\",\"")
			 					 		 .append(csr.getInt(shdb.getIdxDiaryWeather())).append("\",\"")
			 					 		 .append(csr.getInt(shdb.getIdxDiaryEvent1())).append("\",\"")
			 					 		 .append(csr.getInt(shdb.getIdxDiaryEvent2())).append("\",\"")
			 					 		 .append(csr.getInt(shdb.getIdxDiaryEvent3())).append("\",\"")
			 					 		 .append(csr.getInt(shdb.getIdxDiaryEvent4())).append("\",\"")
			 					 		 .append(csr.getInt(shdb.getIdxDiaryEvent5())).append("\",\"")
			 					 		 .append(csr.getInt(shdb.getIdxDiaryEvent6())).append("\",\"")
			 					 		 .append(csr.getInt(shdb.getIdxDiaryEvent7())).append("\",\"")
			 					 		 .append(csr.getInt(shdb.getIdxDiaryEvent8())).append("\",\"")
			 					 		 .append(Schedule.convertEnter(csr.getString(shdb.getIdxDiaryContents()))).append("\",\"")
			 					 		 .append(csr.getString(shdb.getIdxDiaryPhotoName1())).append("\",\"")
			 					 		 .append(csr.getString(shdb.getIdxDiaryPhotoName2())).append("\",\"")
			 					 		 .append(csr.getString(shdb.getIdxDiaryPhotoName3()));
					diaryinfo.append("\"").append("\n");
				} while(csr.moveToNext());
			}			
		} else {
			diaryinfo.append("");
		}
		
		csr.close();
		
		return diaryinfo;
	}

	/**
	 * Reads the same getDdayListCursor as getDdayList but writes the seven stored columns with no
	 * computed term, in cursor order, not sorted.
	 */
	public static StringBuffer getBackupDdayInfo(final ScheduleDBAdapter shdb){
		StringBuffer ddayinfo = new StringBuffer();
		Cursor csr = shdb.getDdayListCursor();
		if( csr != null && csr.getCount() > 0 ) {					
			if (csr.moveToFirst() ) {
				do {
					ddayinfo.append("\"").append(csr.getInt(shdb.getIdxDdayId())).append("\",\"")
					 					 .append(csr.getString(shdb.getIdxDdayName())).append("\",\"")
					 					 .append(csr.getInt(shdb.getIdxDdayType())).append("\",\"")
			 					 		 .append(csr.getString(shdb.getIdxDyear())).append("\",\"")
			 					 		 .append(csr.getString(shdb.getIdxDmonth())).append("\",\"")
			 					 		 .append(csr.getString(shdb.getIdxDday())).append("\",\"")
			 					 		 .append(csr.getInt(shdb.getIdxDdayAlert()));
					ddayinfo.append("\"").append("\n");
					
				} while(csr.moveToNext());
			}			
		} else {
			ddayinfo.append("");
		}
		
		csr.close();
		
		return ddayinfo;
	}

	/**
	 * Writes each password row as five quoted fields: id, type, password value, use flag and the
	 * extra character column.
	 */
	public static StringBuffer getBackupPasswdInfo(final ScheduleDBAdapter shdb){
		StringBuffer passwdinfo = new StringBuffer();
		Cursor csr = shdb.getPasswordList("");
		if( csr != null && csr.getCount() > 0 ) {					
			if (csr.moveToFirst() ) {
				do {
					passwdinfo.append("\"").append(csr.getInt(shdb.getIdxPasswdId())).append("\",\"")
					 					 .append(csr.getString(shdb.getIdxPasswdType())).append("\",\"")
					 					 .append(csr.getString(shdb.getIdxPasswd())).append("\",\"")
			 					 		 .append(csr.getInt(shdb.getIdxUsePasswd())).append("\",\"")
			 					 		 .append(csr.getString(shdb.getIdxPasswdChar()));
					passwdinfo.append("\"").append("\n");
					
				} while(csr.moveToNext());
			}			
		} else {
			passwdinfo.append("");
		}
		
		csr.close();
		
		return passwdinfo;
	}	
	
		
	/**
	 * Writes each schedule row as twelve quoted fields, in the same column order that
	 * getScheduleInfo passes to ScheduleItem. The name and note label are written as read, without
	 * convertEnter.
	 */
	public static StringBuffer getBackupScheduleInfo(final ScheduleDBAdapter shdb){
		StringBuffer schinfo = new StringBuffer();
		Cursor csr = shdb.getScheduleList("");
		if( csr != null && csr.getCount() > 0 ) {					
			if (csr.moveToFirst() ) {
				do {
					schinfo.append("\"").append(csr.getInt(shdb.getIdxSchId())).append("\",\"")
					 					 .append(csr.getLong(shdb.getIdxSchDate())).append("\",\"")
					 					 .append(csr.getInt(shdb.getIdxSchNum())).append("\",\"")
			 					 		 .append(csr.getString(shdb.getIdxSchName())).append("\",\"")
			 					 		 .append(csr.getString(shdb.getIdxSchNoteLabel())).append("\",\"")
			 					 		 .append(csr.getInt(shdb.getIdxSchType())).append("\",\"")
			 					 		 .append(csr.getLong(shdb.getIdxSchStartTime())).append("\",\"")
			 					 		 .append(csr.getLong(shdb.getIdxSchEndTime())).append("\",\"")
			 					 		 .append(csr.getInt(shdb.getIdxSchRemainType())).append("\",\"")
			 					 		 .append(csr.getInt(shdb.getIdxSchUseIndex())).append("\",\"")
			 					 		 .append(csr.getString(shdb.getIdxSchColor())).append("\",\"")
			 					 		 .append(csr.getInt(shdb.getIdxSchColorIndex()));
					schinfo.append("\"").append("\n");
					
				} while(csr.moveToNext());
			}			
		} else {
			schinfo.append("");
		}
		
		csr.close();
		
		return schinfo;
	}	
	
	/**
	 * Writes each memo as three quoted fields: id, content after convertEnter, and date.
	 */
	public static StringBuffer getBackupMemoInfo(final ScheduleDBAdapter shdb){
		StringBuffer memoinfo = new StringBuffer();
		Cursor csr = shdb.getMemoList();
		if( csr != null && csr.getCount() > 0 ) {					
			if (csr.moveToFirst() ) {
				do {
					memoinfo.append("\"").append(csr.getInt(shdb.getIdxMemoId())).append("\",\"")
					 					 .append(Schedule.convertEnter(csr.getString(shdb.getIdxMemoContent()))).append("\",\"")
					 					 .append(csr.getLong(shdb.getIdxMemoDate()));
					memoinfo.append("\"").append("\n");
					
				} while(csr.moveToNext());
			}			
		} else {
			memoinfo.append("");
		}
		
		csr.close();
		
		return memoinfo;
	}	
}
