/*
 * Holds one recycle-bin entry: the deleted idea's id, its parent folder id, a type code and the
 * idea's name. The constructor copies these, and the getters return them.
 */
package t2v.app.life.lifecalendar.com;

public class IdeaRecycleItem {

	public IdeaRecycleItem(int pRecycleId, int pDeletedId, int pRecycleType, String pRecycleName) {

		recycleId = pRecycleId;
		deletedId = pDeletedId;
		recycleType = pRecycleType;
		recycleName = pRecycleName;
	}

	public int getRecycleId() {
		return recycleId;
	}
	public int getDeletedId() {
		return deletedId;
	}
	public int getRecycleType() {
		return recycleType;
	}
	public String getRecycleName() {
		return recycleName;
	}

	int recycleId;		// 삭제된 아이디어 아이디
	int deletedId;		// 삭제된 부모의 폴더 아이디
	int recycleType; 	// 구분값
	String recycleName;	// 삭제된 아이디어명
}
