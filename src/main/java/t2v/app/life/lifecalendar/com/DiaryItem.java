/*
 * Holds one diary entry: subject, status, date, feeling and weather codes, five event values, text
 * content and up to three photo names. The full constructor fills all of these, and the short one
 * builds a photo-only record. The fields are package-private, so classes in this package can read
 * or change them directly as well as through the getters.
 */
package t2v.app.life.lifecalendar.com;

public class DiaryItem {

	public DiaryItem(int pDiaryId, String pDiarySubject, int pDiaryStatus, long pDiaryDate, int pDiaryFeel, int pDiaryWeather,
							int pDiaryEvent1, int pDiaryEvent2, int pDiaryEvent3, int pDiaryEvent4, int pDiaryEvent5,
							String pDiaryContents, String pDiaryPhotoName1, String pDiaryPhotoName2, String pDiaryPhotoName3) {

		diaryId = pDiaryId;
		diarySubject = pDiarySubject;
		diaryStatus = pDiaryStatus;
		diaryDate = pDiaryDate;
		diaryFeel = pDiaryFeel;
		diaryWeather = pDiaryWeather;
		diaryEvent1 = pDiaryEvent1;
		diaryEvent2 = pDiaryEvent2;
		diaryEvent3 = pDiaryEvent3;
		diaryEvent4 = pDiaryEvent4;
		diaryEvent5 = pDiaryEvent5;
		diaryContents = pDiaryContents;
		diaryPhotoName1 = pDiaryPhotoName1;
		diaryPhotoName2 = pDiaryPhotoName2;
		diaryPhotoName3 = pDiaryPhotoName3;
	}
	
	//================================= 사진 필드만 =========================
	public DiaryItem(int pDiaryId, String pDiaryPhotoName1, String pDiaryPhotoName2, String pDiaryPhotoName3) {
		
		diaryId = pDiaryId;
		diaryPhotoName1 = pDiaryPhotoName1;
		diaryPhotoName2 = pDiaryPhotoName2;
		diaryPhotoName3 = pDiaryPhotoName3;
	}
	
	public int getDiaryId() {
		return diaryId;
	}
	public String getDiarySubject() {
		return diarySubject;
	}
	public int getDiaryStatus() {
		return diaryStatus;
	}
	public long getDiaryDate() {
		return diaryDate;
	}
	public int getDiaryFeel() {
		return diaryFeel;
	}
	public int getDiaryWeather() {
		return diaryWeather;
	}
	public int getDiaryEvent1() {
		return diaryEvent1;
	}
	public int getDiaryEvent2() {
		return diaryEvent2;
	}
	public int getDiaryEvent3() {
		return diaryEvent3;
	}
	public int getDiaryEvent4() {
		return diaryEvent4;
	}
	public int getDiaryEvent5() {
		return diaryEvent5;
	}
	public String getDiaryContents() {
		return diaryContents;
	}
	public String getDiaryPhotoName1() {
		return diaryPhotoName1;
	}
	public String getDiaryPhotoName2() {
		return diaryPhotoName2;
	}
	public String getDiaryPhotoName3() {
		return diaryPhotoName3;
	}
	
	int diaryId;			// 일기아이디
	String diarySubject;	// 일기제목
	int diaryStatus;		// 일기 상태
	long diaryDate;			// 일기날짜	
	int diaryFeel;			// 일기 감정상태
	int diaryWeather;		// 일기 날씨상태
	int diaryEvent1;		// 이벤트1
	int diaryEvent2;		// 이벤트2
	int diaryEvent3;		// 이벤트3
	int diaryEvent4;		// 이벤트4	
	int diaryEvent5;		// 이벤트5
	int diaryEvent6;		// 이벤트6
	int diaryEvent7;		// 이벤트7
	int diaryEvent8;		// 이벤트8
	String diaryContents; 	// 일기내용
	String diaryPhotoName1; // 사용한 사진경로
	String diaryPhotoName2; // 사용한 사진경로
	String diaryPhotoName3; // 사용한 사진경로
}
