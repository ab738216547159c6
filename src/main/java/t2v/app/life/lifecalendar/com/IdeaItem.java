/*
 * Holds an idea entry for several kinds of query, each constructor filling its own subset of
 * fields: a list entry (name, priority, date, folder, status), a full row with its tree position
 * and flags, a name with a count, and a D-day entry. Fields a constructor does not set keep Java
 * defaults (0 or null), so a getter gives a meaningful value only for fields its constructor
 * filled.
 */
package t2v.app.life.lifecalendar.com;

public class IdeaItem {

	public IdeaItem(int pIdeaId, String pIdeaName, int pPriority, long pCreDate, int pFolderId, int pIdeaStatus) {
		ideaId = pIdeaId;
		ideaName = pIdeaName;
		priority = pPriority;
		ideaDate = pCreDate;
		folderId = pFolderId;
		ideaStatus = pIdeaStatus;
	}
	
	/**
	 * The boxed Long date is unboxed into a primitive field, so passing null throws
	 * NullPointerException.
	 */
	public IdeaItem(int pIdeaId,String pIdeaName, int pIdeaType, int pIdeaAlarmYn, Long pIdeaDate, String pUpperId, 
					int pDepth, int pRootId, int pFolderId, int pDeleted, int pPriority, int pStatus, long pUpdDate) {

		ideaId = pIdeaId;
		ideaName = pIdeaName;
		ideaType = pIdeaType;
		ideaAlarmYn = pIdeaAlarmYn;
		ideaDate = pIdeaDate;
		upperId = pUpperId;
		depth = pDepth;
		rootId = pRootId;
		folderId = pFolderId;
		deleted = pDeleted;
		priority = pPriority;
		ideaStatus = pStatus;
		updDate = pUpdDate;
	}
	
	/**
	 * Count form: only the id, name and ideaCount are set, e.g. to show how many ideas a folder
	 * holds.
	 */
	public IdeaItem(int pIdeaId,String pIdeaName, int pIdeaCount) {

		ideaId = pIdeaId;
		ideaName = pIdeaName;
		ideaCount = pIdeaCount;
	}
	
	public IdeaItem(int pIdeaId,String pIdeaName, int pIdeaType, int pIdeaAlarmYn, Long pIdeaDate, int pIdeaDD) {
		
		ideaId = pIdeaId;
		ideaName = pIdeaName;
		ideaType = pIdeaType;
		ideaAlarmYn = pIdeaAlarmYn;
		ideaDate = pIdeaDate;
		ideaDD = pIdeaDD;
	}
	
	public int getIdeaId() {
		return ideaId;
	}
	public String getIdeaName() {
		return ideaName;
	}
	public int getIdeaType() {
		return ideaType;
	}
	public int getIdeaAlarmYn() {
		return ideaAlarmYn;
	}
	/**
	 * The primitive field is boxed on return, so this never returns null; a value of 0 means no
	 * constructor set the date.
	 */
	public Long getIdeaCreDate() {
		return ideaDate;
	}
	public int getIdeaDD() {
		return ideaDD;
	}
	public String getUpperId() {
		return upperId;
	}
	public int getDepth() {
		return depth;
	}
	public int getRootId() {
		return rootId;
	}
	public int getFolderId() {
		return folderId;
	}
	public String getFolderName() {
		return folderName;
	}
	public int getDeleted() {
		return deleted;
	}
	public int getPriority() {
		return priority;
	}
	public int getIdeaStatus() {
		return ideaStatus;
	}
	public int getIdeaCount() {
		return ideaCount;
	}
	public Long getUpdDate() {
		return updDate;
	}

	int ideaId;			// 아이디어 아이디
	String ideaName;	// 아이디어명
	int ideaType; 		// 아이디어 구분값
	int ideaAlarmYn;	// 아이디어 알람구분
	long ideaDate; 	// 아이디어 날짜
	String upperId;	// 아이디어 상위id
	int depth;			// 아이디어 레벨(뎁스)
	int rootId;			// 아이디어 최상위 레벨값
	int folderId;		// 아이디어 폴더아이디
	int deleted;		// 아이디어 삭제유무
	String folderName;	// 아이디어 폴더명
	int priority;		// 아이디어 순서(표시할때 순서)
	int ideaStatus;		// 아이디어 상태값
	int ideaCount;		// 아이디어 한폴더안에 갯수세기
	long updDate;		// 아이디어 수정날짜
	int ideaDD;			// D-DAY 값
}
