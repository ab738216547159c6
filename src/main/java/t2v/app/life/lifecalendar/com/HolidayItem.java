/*
 * Holds one public holiday: id, date string, name, and a long holDateCheck and an int holDD. The
 * constructor copies all five values, and the getters return them.
 */
package t2v.app.life.lifecalendar.com;

public class HolidayItem {

	public HolidayItem(int pHolId, String pHolDate, String pHolName, long pHolDateCheck, int pHolDD) {

		holId = pHolId;
		holDate = pHolDate;
		holName = pHolName;
		holDateCheck = pHolDateCheck;
		holDD = pHolDD;
	}
	
	public int getHolId() {
		return holId;
	}
	public String getHolDate() {
		return holDate;
	}
	public String getHolName() {
		return holName;
	}
	public long getHolDateCheck() {
		return holDateCheck;
	}
	public int getHolDD() {
		return holDD;
	}

	int holId;			// 공휴일 아이디
	String holDate;		// 공휴일 날짜
	String holName;		// 공휴일명
	long holDateCheck;
	int holDD;
}
