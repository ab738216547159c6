package t2v.app.life.lifecalendar.com;

/**
 * Holder for one diary photo. Its fields are package-private, and outside code gets getters only.
 */
public class DiaryPhotoItem {

	public DiaryPhotoItem(int pPhotoId, String pPhotoName, int pPhotoNum) {
		photoId = pPhotoId;
		photoName = pPhotoName;
		photoNum = pPhotoNum;
	}

	public int getPhotoId() {
		return photoId;
	}

	public String getPhotoName() {
		return photoName;
	}
	
	public int getPhotoNum() {
		return photoNum;
	}
	
	int photoId;		// 일기 사진정보 아이디
	String photoName;	// 사진이 저장된 위치 경로 및 사진명
	int photoNum;		// 사용번호
}
