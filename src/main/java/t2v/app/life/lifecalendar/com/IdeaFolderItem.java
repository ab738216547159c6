/*
 * Holds an idea folder's id, name and deleted flag, copied from the constructor and returned by
 * the getters.
 */
package t2v.app.life.lifecalendar.com;

public class IdeaFolderItem {

	public IdeaFolderItem(int pFolderId, String pFolderName, int pDeleted) {

		folderId = pFolderId;
		folderName = pFolderName;
		deleted = pDeleted;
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
	
	int folderId;		// 아이디어 폴더 아이디
	String folderName;	// 아이디어 폴더명
	int deleted;		// 아이디어 폴더 삭제여부
}
