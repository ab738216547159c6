/*
 * Holds one advertisement image's id, title, file name, image URL and target URL as public fields
 * that the constructor sets together.
 */
package t2v.app.life.lifecalendar.com;

public class AdImageItem {
	
	public int imgId;
	public String adTitle;
	public String imgName;
	public String imgUrl;
	public String toUrl;
	
	public AdImageItem(int pImgId, String pAdTitle, String pImgName, String pImgUrl, String pToUrl){
		imgId = pImgId;
		adTitle = pAdTitle;
		imgName = pImgName;
		imgUrl = pImgUrl;
		toUrl = pToUrl;
	}
	
	public String getAdImageUrl(){
		return imgUrl;
	}
}
