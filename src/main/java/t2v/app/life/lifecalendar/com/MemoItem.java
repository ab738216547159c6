/*
 * Holds a memo's id, content and date; the date is a boxed Long kept exactly as passed, so it may
 * be null.
 */
package t2v.app.life.lifecalendar.com;

public class MemoItem {

	public MemoItem(int pMemoId, String pMemoContent, Long pMemoDate) {

		memoId = pMemoId;
		memoContent = pMemoContent;
		memoDate = pMemoDate;
	}
	

	
	public int getMemoId() {
		return memoId;
	}
	public String getMemoContent() {
		return memoContent;
	}
	public Long getMemoDate() {
		return memoDate;
	}

	int memoId;			// 메모 아이디
	String memoContent;	// 메모 내용
	Long memoDate;		// 메모 날짜
}
