/*
 * Holds one D-day entry in plain fields. Both constructors copy their arguments into
 * package-private fields, and the getters return them unchanged; the date is kept as separate
 * year, month and day strings.
 */
package t2v.app.life.lifecalendar.com;

public class DdayItem {

	public DdayItem(int pDdayId, String pDdayName, int pDdayType, String pYear, String pMonth, String pDay, int pDayAlert) {

		dDayId = pDdayId;
		dDayName = pDdayName;
		dDayType = pDdayType;
		dDayYear = pYear;
		dDayMonth = pMonth;
		dDayDay = pDay;
		dDayAlert = pDayAlert;		
	}
	
	/**
	 * Only this constructor sets dDayTerm; the shorter one leaves it at 0.
	 */
	public DdayItem(int pDdayId, String pDdayName, int pDdayType, String pYear, String pMonth, String pDay, int pDayAlert, long pDdayTerm) {

		dDayId = pDdayId;
		dDayName = pDdayName;
		dDayType = pDdayType;
		dDayYear = pYear;
		dDayMonth = pMonth;
		dDayDay = pDay;
		dDayAlert = pDayAlert;		
		dDayTerm = pDdayTerm;		
	}	
	
	public int getDdayId() {
		return dDayId;
	}
	public String getDdayName() {
		return dDayName;
	}
	public int getDdayType() {
		return dDayType;
	}
	public String getDdayYear() {
		return dDayYear;
	}
	public String getDdayMonth() {
		return dDayMonth;
	}
	public String getDdayDay() {
		return dDayDay;
	}
	public int getDdayAlert() {
		return dDayAlert;
	}
	public long getDdayTerm() {
		return dDayTerm;
	}

	int dDayId;			// 디데이아이디
	String dDayName;	// 디데이명
	int dDayType; 		// 디데이 타입
	String dDayYear; 	// 디데이 년,일정시작일자
	String dDayMonth;	// 디데이 월
	String dDayDay;		// 디데이 일,일정종료일자
	int dDayAlert;		// 디데이 알람
	long dDayTerm;
	/**
	 * No constructor sets this flag, so it starts false and only code in this package can change
	 * it.
	 */
	boolean g_FinishView = false;	// 일정 종료날짜 표현
}
