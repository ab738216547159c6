/*
 * Holds app-wide settings and helpers for a calendar app: server endpoint URLs, request parameter
 * names, and static settings that getLinkProperty loads from the private "linkproperty"
 * SharedPreferences file and setLinkProperty writes back. The setters change only the in-memory
 * static fields, so a change lasts past a restart only if setLinkProperty runs afterwards. The
 * remaining methods keep no state: they parse the advert image list from JSON, load bitmaps from
 * files or assets into an ImageView with an asset fallback, map URLs to local file names, look up
 * colours by index and delete files or directory trees.
 */
package t2v.app.life.lifecalendar.com;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Common { 
    
	/**
	 * Expected server reply for a successful request; it is package-private, so only classes in
	 * this package can compare against it.
	 */
	static final String REULT_SUCCESS = "OK";		// Server recv result
	public static final String HTTP_SVR_ERROR = "SVR_ERROR";
	
	/**
	 * Every server endpoint below is built from this base, so changing it moves the version check,
	 * advert list, install count and notice URLs together.
	 */
	public static final String CONF_SERVER_URL = "http://www.appserver.example/";
	
	/********** Image directory URL Set *********/
	public static final String CONF_SAVEIMG_URL = "/data/data/t2v.app.life.lifecalendar/images/";
	/**
	 * Advert images go in a subfolder of the app image folder, e.g. ".../images/advert/".
	 */
	public static final String CONF_AD_SAVEIMG_URL = CONF_SAVEIMG_URL + "advert/";
	
	public static final String LINK_DOWNLOAD_TYPE_ADIMG = "adimg";
	
	private static final String CONF_PROPERTY = "linkproperty";		//공유변수 파일
	
	private static final String CONF_VERSION_URL = CONF_SERVER_URL + "t2v_app_version_check.php";
	private static final String CONF_ADINFO_URL = CONF_SERVER_URL + "t2v_link_advert_list.php";
	private static final String CONF_INSTALL_COUNT_URL = CONF_SERVER_URL + "t2v_app_install_ok.php";
	
	public static final String CONF_NOTICE_URL = CONF_SERVER_URL + "t2v_app_notice_calendar.php";
	
	public static final String NOMEDIA_FILE_NAME = ".nomedia";
	
	/**
	 * In-memory copies of the saved settings; their initial values equal the defaults in
	 * getLinkProperty, so reading before loading gives the same result as an empty preferences
	 * file.
	 */
	private static boolean _conf_manual_view = true;
	private static boolean _conf_init = true;
	// version
	private static int _conf_version_code = 1;	//버전코드
	private static String _conf_version_name = "1.0.0";	//버전명
	// notice date
	private static String _conf_noti_date = "";	//공지확인 날짜
	// notice type
	private static int _conf_noti_type = 0;	//공지 타입
	
	private static final String CONF_ADINFO_FILENAME = "ad.xml";
	
	// 배너광고 Parameter
	private static String PARAM_APP_ID = "p_app_type_id";
	private static String PARAM_PGM_NAME = "p_pgmname";
	public static String PARAM_MARKET_TYPE = "p_market_type";
	private static String PARAM_COUNTER_NAME = "p_counter_name";
	private static String PARAM_AD_MODE = "p_mode";
	private static String PARAM_AD_TXT_VALUE = "text_ad";
	private static String PARAM_AD_IMG_VALUE = "img_ad";	
	
	////////////////////////////////
	// 업종별로 상이한부분
	private static final String CONF_MARKET_TYPE = "A";		// 애플리케이션 스토어 구분
	private static final String CONF_PGM_NAME = "CALENDAR";		// 애플리케이션명
	////////////////////////////////

	private static String UPGRADE_VIEW = "N";			// Upgrade여부 체크
	public static String PASSWORD_CHECK = "N";
	public static String LINK_MOVE_MAIN = "M";
	public static String LINK_MOVE_SUB = "S";
	public static String NOTICE_VIEW = "N";
		
	//// SET/GET Link Properties Value ---------------------------------------
	// 공통 속성 변수 가져오기
	public static void getLinkProperty(Activity act) {
         // Call this before relying on the getters below; until then they return the field initial
         // values.
         SharedPreferences pref = act.getSharedPreferences(CONF_PROPERTY, Activity.MODE_PRIVATE);
         // Each key here must match the one written in setLinkProperty; a mismatch falls back to
         // the default without any error.
         _conf_manual_view = pref.getBoolean("conf_manual_view", true);
         _conf_init = pref.getBoolean("conf_init", true);
        _conf_version_code = pref.getInt("conf_version_code", 1);
         _conf_version_name = pref.getString("conf_version_name", "1.0.0");
         _conf_noti_type = pref.getInt("conf_noti_type", 0);
         _conf_noti_date = pref.getString("conf_noti_date", "");
	}
	
	// 공통 속성 변수 셋팅하기
	public static void setLinkProperty(Activity act) {
         SharedPreferences pref = act.getSharedPreferences(CONF_PROPERTY, Activity.MODE_PRIVATE);
         SharedPreferences.Editor ed = pref.edit();
		 ed.putBoolean("conf_manual_view", _conf_manual_view);
		 ed.putBoolean("conf_init", _conf_init);		 
		 ed.putInt("conf_version_code", _conf_version_code);
         ed.putString("conf_version_name", _conf_version_name);
         ed.putInt("conf_noti_type", _conf_noti_type);
         ed.putString("conf_noti_date", _conf_noti_date);
         // commit writes on the calling thread and returns a success flag, which is ignored here.
         ed.commit();
	}
	
	// Manual View Flag 가져오기 및 저장
	public static void setManualView(boolean manual_view) {
		_conf_manual_view = manual_view;
	}
	public static boolean getManualView() {
		return _conf_manual_view;
	}
	
	// 최초 실행여부 가져오기 및 셋팅
	public static void setIsInit(boolean isInit) {
		_conf_init = isInit;
	}
	public static boolean getIsInit() {
		return _conf_init;
	}
	public static void setVersionCode(int version_code) {
		_conf_version_code = version_code;
	}
	public static int getVersionCode() {
		return _conf_version_code;
	}
	public static void setVersionName(String version_name) {
		_conf_version_name = version_name;
	}
	public static String getVersionName() {
		return _conf_version_name;
	}
	public static void setNotiDate(String noti_date) {
		_conf_noti_date = noti_date;
	}
	public static String getNotiDate() {
		return _conf_noti_date;
	}
	public static void setNotiType(int noti_type) {
		_conf_noti_type = noti_type;
	}
	public static int getNotiType() {
		return _conf_noti_type;
	}
	public static String getVersoinUrl() {
		return CONF_VERSION_URL;
	}
	public static String getInstallCountUrl() {
		return CONF_INSTALL_COUNT_URL;
	}
	public static String getAdInfoUrl() {
		
		return CONF_ADINFO_URL;
	}
	public static String getAdInfoFileName() {		
		return CONF_ADINFO_FILENAME;
	}
	/**
	 * The upgrade flag holds "Y" or "N" in memory only and is not among the saved preferences, so
	 * it is back to "N" after a process restart.
	 */
	public static void setUpgradeView() {
		UPGRADE_VIEW = "Y";
	}
	public static void resetUpgradeView() {
		UPGRADE_VIEW = "N";
	}
	public static String getUpgradeView() {
		return UPGRADE_VIEW;
	}
	
	public static String getParamPgmname() {
		return PARAM_PGM_NAME;
	}	
	public static String getT2vPgmname() {
		return CONF_PGM_NAME;
	}
	public static String getMarketType() {
		return CONF_MARKET_TYPE;
	}	
	public static String getParamCounterName() {
		return PARAM_COUNTER_NAME;
	}
	public static String getParamAdMode() {
		return PARAM_AD_MODE;
	}
	public static String getParamTxtAdValue() {
		return PARAM_AD_TXT_VALUE;
	}
	public static String getParamImgAdValue() {
		return PARAM_AD_IMG_VALUE;
	}
	public static String getParamMarketType() {
		return PARAM_MARKET_TYPE;
	}
	public static String getParamAppId() {
		return PARAM_APP_ID;
	}

	public static String getExternalSd() {
		String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		return savePath;
	}	
	// 광고이미지 JSON Parsing
	public static ArrayList<AdImageItem> parseAdImage(String adImgInfo) {
		// Expects an object whose "adimg" value is an array of objects, each with an int AD_ID and
		// the strings AD_TITLE, IMG_NAME, IMG_URL and TO_URL; e.g. {"adimg":[{"AD_ID":3,...}]}
		// yields one AdImageItem with id 3.
		ArrayList<AdImageItem> pArr = new ArrayList<AdImageItem>();
		try {
			JSONObject jsonObject = new JSONObject(adImgInfo);
			// getString returns the array's JSON text, which is then parsed again into a
			// JSONArray.
			JSONArray jarray = new JSONArray(jsonObject.getString("adimg"));
			for(int i=0; i < jarray.length(); i++){

				AdImageItem item = new AdImageItem(
						jarray.getJSONObject(i).getInt("AD_ID")
						, jarray.getJSONObject(i).getString("AD_TITLE")
						, jarray.getJSONObject(i).getString("IMG_NAME")
						, jarray.getJSONObject(i).getString("IMG_URL")
						, jarray.getJSONObject(i).getString("TO_URL"));
				pArr.add(item);
			}
			// An empty array gives an empty list, while any parse error or missing key is logged
			// and gives null, so callers must handle both results.
			return pArr;		
		} catch (Exception e) {		
			Log.d("msg", "Ad Image Parsing Error :" + e.getMessage());
		}			
		return null;
	}

	// 이미지 등록(Asset의 Default값)
	public static void getAssetImage(Activity act, String uri, ImageView img) 
	{
		AssetManager am = act.getAssets();
		// try-with-resources closes the asset stream even if decoding or setImageBitmap throws; an
		// undecodable image gives a null bitmap, which clears the view.
		try (InputStream is = am.open(uri)) {
			Bitmap bm = BitmapFactory.decodeStream(is);
		    img.setImageBitmap(bm);
		} catch (IOException e) {
			Log.d("msg", "Asset Image get Error ==>" + e.getMessage());
		}
	}
	// 이미지 등록(로컬)
	public static void getImage(Activity act, String imgUrl, ImageView img) 
	{
		try {
	    	File imgfile = new File(imgUrl); 
	    	Uri uri = Uri.fromFile(imgfile); 
	        Bitmap bm = MediaStore.Images.Media.getBitmap(act.getContentResolver(), uri);
			img.setImageBitmap(bm);
		} catch (IOException e) {
			// When the file is missing or unreadable, the view is cleared first and then the last
			// path segment is looked up in the assets as a default image; getAssetImage handles
			// its own IOException, so the inner catch sees only other exceptions.
			img.setImageBitmap(null);
			try {
				Common.getAssetImage(act, Common.getAssetImageUrl(imgUrl), img);
			} catch (Exception e1) {
				Log.d("msg", "Image get Error ==>" + e.getMessage());
			}
		}
	}
	//광고이미지 등록
	public static void setAdImage(Activity act, String imgUrl, ImageView img) 
	{
		try {
	    	File imgfile = new File(imgUrl); 
	    	Uri uri = Uri.fromFile(imgfile); 
	        Bitmap bm = MediaStore.Images.Media.getBitmap(act.getContentResolver(), uri);		
			img.setImageBitmap(bm);
		} catch (IOException e) {
			// Unlike getImage there is no asset fallback here, so a failed load leaves the view
			// empty.
			img.setImageBitmap(null);
		}
	}
	public static String getAssetImageUrl(String url) 
	{
		int index = url.lastIndexOf("/");
		String imgUrl = url.substring(index + 1);
		return imgUrl;
	}
	public static String getImageUrl(String url) 
	{
		int index = url.lastIndexOf("/");
		// Maps a remote URL to its local copy, e.g. ".../img/b.jpg" becomes CONF_SAVEIMG_URL +
		// "b.jpg"; two URLs that end in the same file name map to the same local path.
		String imgUrl = CONF_SAVEIMG_URL + url.substring(index + 1);
		return imgUrl;
	}
	// 기본색상 반환
	public static int getDefaultColor(Activity act, int colorIndex) {
		// Colours are found by resource name, e.g. index 2 looks up main_color2; an index with no
		// such resource gives id 0, and getColor then throws Resources.NotFoundException.
		String RES_COLOR = "main_color" + colorIndex;
		int colorResId = act.getResources().getIdentifier(RES_COLOR, "color", act.getPackageName());
		int rtnColor = act.getResources().getColor(colorResId);
		return rtnColor;
	}

	public static boolean deleteFile( File file ) { // 파일을 삭제하고자 할때 이용한다. (폴더가 아닌 파일)
	    // Returns true whether or not the file existed or was removed.
	    if( file.exists() ) {
	        file.delete();
	    }
	    
	    return true;
	}

	public static boolean deleteDirectory( File path ) { // 폴더를 삭제하고자 할때 이용한다. (파일과 폴더를 모두 삭제)
	    if( path.exists() ) { // 해당 경로에 파일이 존재한다면
	        // Children are removed depth-first because File.delete removes only an empty
	        // directory; the final delete of the path gives the return value, which is false if
	        // the path did not exist.
	        File[] files = path.listFiles();
	        for(int i = 0; i < files.length; i++) {
	            if(files[i].isDirectory()) {
	                deleteDirectory( files[i] );
	            }else {
	                files[i].delete();
	            }
	        }
	    }
	        return( path.delete() );
	}
	
	public static void creatNoMediaFile( File dir ) { //nomedia 파일 생성
		File file;
		// Below API 9 the class's own ".nomedia" constant is used, and from API 9 the platform
		// constant with the same name is used; the file tells the media scanner to skip this
		// directory.
		if (Build.VERSION.SDK_INT < 9) {
			file = new File(dir, NOMEDIA_FILE_NAME);
		} else {
			file = new File(dir, MediaStore.MEDIA_IGNORE_FILENAME);
		}
		// Creation is skipped when the file already exists, so repeated calls create nothing new.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				file.mkdirs();
			}
		}
	}


}
