/*
 * Holds the calendar app's shared settings and static helpers. A group of `_conf_*` fields caches
 * user preferences: `getScheduleProperty` fills them from a private SharedPreferences file, the
 * setters change only the cached copy, and `setScheduleProperty` writes the cache back. Other
 * helpers use that cache, for example `mainMovePage` and `setUserBackground`. The remaining
 * methods convert 12/24-hour times and step hours and minutes, work out day counts for D-day
 * entries, and build storage paths under external storage. They also decode and size photo files,
 * rename backup files during a restore, start activities, and pick drawables and colors for list
 * rows.
 */
package t2v.app.life.lifecalendar.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import t2v.app.life.lifecalendar.DiaryListActivity;
import t2v.app.life.lifecalendar.MainDayActivity;
import t2v.app.life.lifecalendar.MainMonthActivity;
import t2v.app.life.lifecalendar.R;
import t2v.app.life.lifecalendar.ScheduleTimetableDayActivity;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

/**
 * Holds only static members and keeps one static copy of the settings per process. Every caller
 * shares the same cached values, so a setter called on one screen is seen by all others.
 */
public class Schedule {		
    public final static String ALARM_PM                    = "p";
    public final static String ALARM_AM                    = "a";
    public final static String ALARM_TYPE_SOUND        	   = "S";    
    public final static String ALARM_TYPE_VIBRATE          = "V";
    public final static String ALARM_SOUND_SYSTEM          = "S";
    public final static String ALARM_SOUND_MEDIA           = "A";
    public final static String DIARY_PHTO_PREFIX           = "pg_";
    
    /**
     * The folder names below are relative paths. They are appended to `getExternalSd()` or
     * `getPreExternalSd()`, which end in a slash, so these values must not start with one.
     */
    private final static String CONF_PHOTO_SDCARD_URL      = "LifeCalendarPro_t2v/photo/";
    private final static String CONF_BACKUP_SDCARD_URL     = "LifeCalendarPro_t2v/";
    private final static String CONF_PHOTO_OLD_SDCARD_URL  = "t2vsch/photo/";
    private final static String CONF_BACKUP_OLD_SDCARD_URL = "t2vsch/";      
    
    public final static String CONF_BACKUP_URL     = CONF_BACKUP_SDCARD_URL;
    public final static String CONF_PHOTO_URL      = CONF_PHOTO_SDCARD_URL;
    public final static String CONF_PHOTO_OLD_URL  = CONF_PHOTO_OLD_SDCARD_URL;
    public final static String CONF_BACKUP_OLD_URL = CONF_BACKUP_OLD_SDCARD_URL;
    
    public static final String CALENDAR_TYPE_L             = "L";    
    public static final String CALENDAR_TYPE_P             = "P";
    
    public final static String SCH_INSERT                  = "insert";
    public final static String SCH_DELETE                  = "delete";
    public final static String SCH_DETAIL                  = "detail";
    
    public final static String SCH_MOVE_TYPE_PRENEXT       = "PRE_NEXT";
    public final static String SCH_MOVE_TYPE_WEEKEND       = "WEEKEND";
    
    public final static String SCH_INS_TYPE_NEW            = "NEW";
    public final static String SCH_INS_TYPE_INDEX          = "INDEX";
    
    
    private static String SCH_DATE_TODAY                   = "today";
    public static final String TYPE_DATE                   = "date";
    public static final String TYPE_TODAY                  = "today";
    
    public static final int CONF_SCH_TYPE_MEMO             = 1;
    private static final int CONF_SCH_TYPE_ALARM           = 0;
    
    /**
     * These defaults match the defaults passed to the `SharedPreferences` getters in
     * `getScheduleProperty`. A first launch with no saved file therefore sees the same values
     * whether or not the loader has run.
     */
    private static boolean _conf_init                      = true;
    private static int _conf_version_code                  = 1;
    private static String _conf_version_name               = "1.0.0";
    private static String _conf_update_date                = "";
    private static long _conf_backup_date                  = 0;
    private static String _conf_background_color           = "back_8";
    private static String _conf_widget_timetable_color     = "";
    private static String _conf_widget_calendar_color      = "";
    private static String _conf_dday_alert_view_date       = "";
    
    /**
     * Name of the private SharedPreferences file. The loader and the saver both use it, so
     * changing it here leaves previously saved settings unread.
     */
    private final static String CONF_SCH_PROPERTY          = "schproperty";   
    /**
     * These backup file names are joined to the backup folder path in `setRecoveryFileRename`.
     * That method renames them in a fixed order, so changing a name changes which file it looks
     * for.
     */
    public static String CONF_DEFAULT_BACKUP_FILE_IDEA     = "t2v_myidea.txt";
    public static String CONF_DEFAULT_BACKUP_FILE_IDEAFOLDER = "t2v_myideafolder.txt";
    public static String CONF_DEFAULT_BACKUP_FILE_HOLIDAY  = "t2v_myholiday.txt";
    public static String CONF_DEFAULT_BACKUP_FILE_DDAY     = "t2v_mydday.txt";
    public static String CONF_DEFAULT_BACKUP_FILE_ALARM    = "t2v_myalarm.txt";
    public static String CONF_DEFAULT_BACKUP_FILE_DIARY    = "t2v_mydiary.txt";
    public static String CONF_DEFAULT_BACKUP_FILE_PASSWD   = "t2v_mypasswd.txt";
    public static String CONF_DEFAULT_BACKUP_FILE_SCHEDULE = "t2v_myschedule.txt";
    public static String CONF_DEFAULT_BACKUP_FILE_MEMO     = "t2v_mymemo.txt";
    public static String CONF_DEFAULT_BACKUP_MYINFO        = "t2v_myinfo.txt";
    
    private final static String CONF_INSTALL_COUNT_URL     = "http://www.app-server.example/t2v_app_install_ok.php";

    public static int  SCH_NOTY_ID         = 70000;
    public static int  SCH_ALARM_ID        = 30000;
    public static int  ALA_NOTY_ID         = 80000;
    public static int  ALA_ALARM_ID        = 50000;
    public static int  DDAY_NOTY_ID        = 90000;
    public static String NOTY_TYPE_S       = "S";
    public static String NOTY_TYPE_A       = "A";
    public static String NOTY_TYPE_D       = "D";

    /**
     * Each entry is one string of three comma-separated decimal components from 0 to 255, so a
     * reader must split on commas and parse three integers. The array holds 18 entries.
     */
    public static final String[] SCH_USER_COLOR_CODE = {"153,153,102","153,102,51","0,102,153","102,102,102",
                                                        "102,153,51","0,51,153","102,0,0","0,102,51","51,51,51",
                                                        "35,35,35","153,204,0","255,102,51","255,68,68","255,153,153",
                                                        "51,153,51","255,187,51","153,102,204","0,153,204"};
    
    public static final String CONF_SCHEDULE_TYPE_MONTH    = "M";
    public static final String CONF_SCHEDULE_TYPE_DAY      = "D";
    public static final String CONF_SCHEDULE_TYPE_TODAY    = "T";
    private static final String CONF_ADIMG_DIR             = "advert/";
    private static final String CONF_VERSION_URL           = "http://www.app-server.example/t2v_app_version_check.php";
    private static String CONF_BOARD_URL                   = "http://www.app-server.example/maz_board_ok.php";
    
    private static final String CONF_SAVEINFO_URL          = "/data/data/t2v.app.life.shedule/images/";
    private static final String CONF_DOWNIMG_URL           = "http://www.app-server.example/magazine/images/";
    private static final String CONF_ADINFO_FILENAME      = "adimg_txt.xml";
    private static final String CONF_ADINFO_EN_FILENAME    = "adimg_txt_en.xml";
    private static final String CONF_ADINFO_URL            = "http://www.app-server.example/t2v_advert_list.php";
    private static final String CONF_ADINFO_EN_URL         = "http://www.app-server.example/t2v_advert_list_en.php";
    private static final String CONF_TODAYSTUDY_URL        = "http://www.app-server.example/adr_phone_today_detail.php";
    private static final String CONF_MARKET_TYPE           = "A";
    private static final String CONF_PGM_NAME              = "CAL_CHARGE"; 
    
    private static String PARAM_PGM_NAME                   = "p_pgmname";
    private static String PARAM_AD_MODE                    = "p_mode";
    private static String PARAM_AD_VALUE                   = "text_ad";
    private static String PARAM_MARKET_TYPE                = "p_market_type";
    private static String PARAM_COUNTER_NAME               = "p_counter_name";
    private static String PARAM_SCHEDULE                   = "p_schedule";
    private static String PARAM_SCHEDULE_VALUE             = "info";
    
    private static String PARAM_BORARD_CONTENTS            = "p_board_contents";
    private static String PARAM_MODE_WRITE                 = "sch_write";

    /**
     * `MAX_HH` and `MAX_HH24` mark the hour values that wrap in `getHH24`. `MAX_MM` is the last
     * five-minute slot before `setNextMM` wraps to 0.
     */
    private static final int MAX_HH = 12;
    private static final int MAX_HH24 = 24;
    private static final int MAX_MM = 55;
    
    public static final int WIDGET_DEFAULT_RCOLOR          = 70;
    public static final int WIDGET_DEFAULT_GCOLOR          = 170;
    public static final int WIDGET_DEFAULT_BCOLOR          = 0;
    public static final int WIDGET_START_RCOLOR            = 10;
    public static final int WIDGET_START_GCOLOR            = 50;
    public static final int WIDGET_START_BCOLOR            = 0;
    public static final int WIDGET_INCR_RCOLOR             = 10;
    public static final int WIDGET_INCR_GCOLOR             = 20;
    public static final int WIDGET_INCR_BCOLOR             = 0;
    
    
    public static final String MOVE_PAGE_TIMETABLEDAY      = "TD";
    public static final String MOVE_PAGE_DIARYLIST         = "DL";
    public static final String MOVE_PAGE_DIARYMAIN         = "DM";
    
    public static final String LOGIN_TYPE_TIMETABLE        = "TIMETABLE";
    public static final String LOGIN_TYPE_DIARY            = "MENU_DIARY";
    public static final String LOGIN_TYPE_MEMO             = "MEMO";
    public static final String LOGIN_TYPE_DDAY             = "DDAY"; 
    public static final String LOGIN_TYPE_LOGIN            = "LOGIN";
    public static final String IDEA_TYPE_ROOT              = "R";
    public static final String IDEA_TYPE_SUB               = "S";
    
    public static final String PASSWORD_TYPE_PLANGOOD      = "P";    
    public static final String PASSWORD_TYPE_DIARY         = "D";    
    
    public static final String DIARY_POPUP_TYPE_PHOTO_CAMERA     = "PHOTO_CAMERA";
    public static final String DIARY_POPUP_TYPE_PHOTO_GALLERY    = "PHOTO_GALLERY";
    public static final String DIARY_POPUP_TYPE_EMOTICON         = "EMOTICON";
    public static final String DIARY_POPUP_TYPE_PHOTO            = "PHOTO";
         
    public static boolean ALARM_FINISH_VIEW      = false;
    public static boolean SCHEDULE_ALARM_FINISH_VIEW      = false;
    static final String DEVICE_SAMSUNG      = "samsung";
    static final String SAMSUNG_EX_STORAGE     = "/external_sd/";
    static String _conf_sound_name = "";
    public static String DIARY_PHOTO_ADD_TYPE = "";
    
    static final String  CONF_SCH_BAKUP_PREFIX = "sch_backup_";
    
    /**
     * Starts as the day view. `getScheduleProperty` overwrites it with the stored value, and
     * `mainMovePage` reads it to choose the main screen.
     */
    static String       _conf_schedule_type                = CONF_SCHEDULE_TYPE_DAY;
    
    /**
     * Reloads every cached setting from the preference file and overwrites any unsaved in-memory
     * changes. Call it before reading the getters or calling `setScheduleProperty` in a fresh
     * process, so stored values are used instead of the field defaults.
     */
    public static void getScheduleProperty(Context context) {
        SharedPreferences pref       = context.getSharedPreferences(CONF_SCH_PROPERTY, Context.MODE_PRIVATE);
        _conf_init                   = pref.getBoolean("conf_init", true);
        _conf_version_code           = pref.getInt("conf_version_code", 1);
        _conf_version_name           = pref.getString("conf_version_name","1.0.0"); 
        _conf_update_date            = pref.getString("conf_update_date","");
        _conf_schedule_type          = pref.getString("conf_schedule_type", CONF_SCHEDULE_TYPE_DAY); 
        _conf_backup_date            = pref.getLong("conf_backup_date", 0); 
        _conf_background_color       = pref.getString("conf_background_color", "back_8");
        _conf_widget_timetable_color = pref.getString("conf_widget_timetable_color", "");
        _conf_widget_calendar_color  = pref.getString("conf_widget_calendar_color", "");
        _conf_dday_alert_view_date   = pref.getString("conf_dday_alert_view_date", "");
    }
    
    /**
     * commit() writes synchronously on the calling thread.
     */
    public static void setScheduleProperty(Activity act) {

        // Writes all ten cached fields, not only the changed ones. If the cache was never loaded,
        // the in-memory defaults replace whatever was stored, so a caller normally loads, calls a
        // setter, then saves.
        SharedPreferences pref     = act.getSharedPreferences(CONF_SCH_PROPERTY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("conf_init", _conf_init);
        edit.putInt("conf_version_code", _conf_version_code);
        edit.putString("conf_version_name", _conf_version_name);
        edit.putString("conf_update_date", _conf_update_date);
        edit.putString("conf_schedule_type", _conf_schedule_type);        
        edit.putLong("conf_backup_date", _conf_backup_date);        
        edit.putString("conf_background_color", _conf_background_color);
        edit.putString("conf_widget_timetable_color", _conf_widget_timetable_color);
        edit.putString("conf_widget_calendar_color", _conf_widget_calendar_color);
        edit.putString("conf_dday_alert_view_date", _conf_dday_alert_view_date);

        edit.commit();
    }

    /**
     * The setters from here down only touch the static cache. Nothing is persisted until
     * `setScheduleProperty` runs.
     */
    public static void setIsInit(boolean isInit) {
        _conf_init = isInit;
    }
    
    public static void setVersionCode(int version_code) {
        _conf_version_code = version_code;
    }

    public static void setVersionName(String version_name) {
        _conf_version_name = version_name;
    }

    public static void setUpdateDate(String update_date) {
        _conf_update_date = update_date;
    }

    public static void setScheduleType(String shedule_type) {
        _conf_schedule_type = shedule_type;
    }
    
    public static void setBackupDate(long backup_date) {
        _conf_backup_date = backup_date;
    }
    
    public static void setBackgroundColor(String backgroundColor) {
        _conf_background_color = backgroundColor;
    }
    
    public static void setWidgetTimetableColor(String widgetColor) {
        _conf_widget_timetable_color = widgetColor;
    }
    public static void setWidgetCalendarColor(String widgetColor) {
        _conf_widget_calendar_color = widgetColor;
    }
    
    public static void setDdayAlertViewDate(String alertViewDate) {
        _conf_dday_alert_view_date =  alertViewDate;
    }
      
    /**
     * The getters return the cached values, which reflect the file only after
     * `getScheduleProperty` has run.
     */
    public static boolean getIsInit() {
        return _conf_init;
    }
    
    public static int getVersionCode() {
        return _conf_version_code;
    }
    
    public static String getVersionName() {
        return _conf_version_name;
    }
    
    public static String getUpdateDate() {
        return _conf_update_date;
    }
    
    public static String getScheduleType() {
        return _conf_schedule_type;
    }
 
    public static long getBackupDate() {
        return _conf_backup_date;
    }
    
    public static String getBackgroundColor() {
        return _conf_background_color;
    }
    
    public static String getWidgetTimetableColor() {
        return _conf_widget_timetable_color;
    }
    
    public static String getWidgetCalendarColor() {
        return _conf_widget_calendar_color;
    }
    
    public static String getDdayAlertViewDate() {
        return _conf_dday_alert_view_date;
    }
    /**
     * The getters from here down return fixed constants and need no loaded settings.
     */
    public static String getAdInfoUrl() {
        return CONF_ADINFO_URL;
    }

    public static String getAdInfoUrlForEn() {
        return CONF_ADINFO_EN_URL;
    }
    
    public static String getDownloadUrl() {
        return CONF_DOWNIMG_URL;
    }
    
    public static String getAdInfoFileName() {
        return CONF_ADINFO_FILENAME;
    }

    public static String getAdInfoEnFileName() {
        return CONF_ADINFO_EN_FILENAME;
    }
    
    public static String getT2vPgmname() {
        return CONF_PGM_NAME;
    }

    public static String getMarketType() {
        return CONF_MARKET_TYPE;
    }
    
    public static String getAdImgDir() {
        return CONF_ADIMG_DIR;
    }
    
    public static String getSaveUrl() {
        return CONF_SAVEINFO_URL;
    }
    
    public static String getTodayUrl() {
        return CONF_TODAYSTUDY_URL;
    }
    
    public static String getInstallCountUrl() {
        return CONF_INSTALL_COUNT_URL;
    }
    
    public static String getVersoinUrl() {
        return CONF_VERSION_URL;
    }
    
    public static String getBoardUrl() {
        return CONF_BOARD_URL;
    }
    
    public static String getParamPgmname() {
        return PARAM_PGM_NAME;
    }
    
    public static String getParamSchedule() {
        return PARAM_SCHEDULE;
    }
    
    public static String getParamCounterName() {
        return PARAM_COUNTER_NAME;
    }
    
    public static String getParamScheduleValue() {
        return PARAM_SCHEDULE_VALUE;
    }
    
    public static String getParamAdMode() {
        return PARAM_AD_MODE;
    }
    
    public static String getParamAdValue() {
        return PARAM_AD_VALUE;
    }
    
    public static String getParamMarketType() {
        return PARAM_MARKET_TYPE;
    }
    
    public static String getParamBoardContents() {
        return PARAM_BORARD_CONTENTS;
    }
    
    public static String getParamModeWrite() {
        return PARAM_MODE_WRITE;
    }
    
    public static String getSchDateToday() {
        return SCH_DATE_TODAY;
    }
    
    public static int getSchTypeAlarm() {
        return CONF_SCH_TYPE_ALARM;
    }

    public static int getSchTypeMemo() {
        return CONF_SCH_TYPE_MEMO;
    }

    /**
     * `parseBoolToInt` and `parseIntToBool` map true to 1 and false to 0. Only exactly 1 reads
     * back as true; 2 or -1 reads back as false.
     */
    public static int parseBoolToInt(boolean boolVal) {
        return boolVal ? 1 : 0;
    }
    
    public static boolean parseIntToBool(int intVal) {
        return intVal == 1 ? true : false; 
    }

    /**
     * Converts a 12-hour clock value plus an AM/PM marker into 0–23. Any marker other than
     * `ALARM_AM`, including `ALARM_PM` or an unknown string, is handled as PM. Worked cases: AM 12
     * gives 0, AM 7 gives 7, PM 12 gives 12+12=24 which folds to 12, and PM 3 gives 15. `ampm`
     * must not be null because `equals` is called on it.
     */
    public static int getHH24(String ampm, int hh) {
        int rtnHH = hh;
        if ( ampm.equals(ALARM_AM)) {
            rtnHH = (hh == MAX_HH) ? 0 : hh;          
        } else {
            rtnHH =  hh + 12; 
            rtnHH = (rtnHH == MAX_HH24) ? 12 : rtnHH;        
        }
        
        return rtnHH;
    }
    
    /**
     * Inverse of `getHH24` for display. For example, 14 gives 2, 0 gives 12, and 12 stays 12,
     * because only values above 12 are reduced.
     */
    public static int getHH(int hh) {
        int rtnValue = 0;
        
        if (hh > 12) { //14일때 
            rtnValue = hh - 12;
        } else if ( hh == 0) { //0일때 
            rtnValue = 12;
        } else {
            rtnValue = hh;
        }               
        return rtnValue;
    }  
    
    /**
     * Cycles through 1 to 12, so 12 gives 1 and 5 gives 6. No range check is done: 0 gives 1, and
     * 13 gives 14.
     */
    public static int setNextHH(int hh) {
        int rtnValue = 1;              
        rtnValue = (hh == 12) ? 1 : hh + 1;            
        return rtnValue;
    }   
    
    /**
     * Reverse of `setNextHH`: 1 gives 12 and 7 gives 6.
     */
    public static int setPrevHH(int hh) {
        int rtnValue = 1;
        rtnValue = (hh == 1) ? 12 : hh - 1;           
        return rtnValue;
    }

    /**
     * Moves to the next multiple of five and wraps at the hour. For example, 13 has a remainder of
     * 3, so it goes up by 2 to 15. An exact 15 goes to 20, and 55 or any larger value gives 0.
     */
    public static int setNextMM(int mm) {
        int rtnValue = 0;               

        rtnValue = (mm == MAX_MM || mm > MAX_MM) ? 0 : (getRest(mm) > 0) ? mm + getTerm(mm) : mm + 5;                      
            
        return rtnValue;
    }
    
    /**
     * Moves to the previous multiple of five. For example, 13 drops its remainder of 3 to become
     * 10, an exact 15 becomes 10, and 0 wraps to 55.
     */
    public static int setPrevMM(int mm) {
        int rtnValue = 0;               
        rtnValue =  (mm == 0) ? 55 : (getRest(mm) > 0) ? mm - getRest(mm) : mm - 5;                      
            
        return rtnValue;
    }
    
    /**
     * `getRest` and `getTerm` split a minute value against the five-minute grid. For 13, `getRest`
     * gives 3 and `getTerm` gives 2, the distance to the next slot.
     */
    private static int getRest(int val) {
      return val % 5;
    }
    
    private static int getTerm(int val) {
        return 5 - getRest(val);
    }

    /**
     * Returns the day count from today to the next occurrence of the given month and day, using
     * `CommUtil.getDayTerm`. Month and day are joined as strings, so both must be two-digit
     * zero-padded. For example, "1" and "5" would parse as 15 instead of 0105 and break both the
     * comparison and the date passed on. A target year later than the current year is always kept
     * as given.
     */
    public static long getDdayTerm(String year, String month, String day) {
        int termYear;
        int currentYear     = Integer.parseInt(CommUtil.getCurrentDate().substring(0, 4));
        int ddayYear        = Integer.parseInt(year);
        int currentMD       = Integer.parseInt(CommUtil.getCurrentDate().substring(4, 8));
        int ddayMD          = Integer.parseInt(month + day);
        // When today's MMdd is at or before the target, this year (or the later target year) is
        // used. Otherwise next year (or the later target year) is used. For example, today 1225 and
        // target 0105 gives 105 < 1225, so the target year is currentYear + 1.
        if (currentMD <= ddayMD) {
        	termYear = (currentYear < ddayYear) ? ddayYear : currentYear;
        } else {
        	termYear = (currentYear < ddayYear) ? ddayYear : currentYear + 1;
        }
        
        return CommUtil.getDayTerm(CommUtil.getCurrentDate(), String.format("%04d",termYear) + month + day);
    }
    
    /**
     * True only when the device or manufacturer string contains the `DEVICE_SAMSUNG` marker and
     * the backup folder on that card path holds more than one entry. A missing folder makes
     * `listFiles` return null and so gives false, as does a folder with a single entry.
     */
    public static boolean isPreExternalSd() {
        boolean rtnValue = false;
        if (Build.DEVICE.toLowerCase().contains(DEVICE_SAMSUNG) || Build.MANUFACTURER.toLowerCase().contains(DEVICE_SAMSUNG)) {
        	File outDir = new File(getPreExternalSd() + CONF_BACKUP_URL);
            File[] files = outDir.listFiles();
            if (files != null && files.length > 1) {
            	rtnValue = true;
            }
        }
        
        return rtnValue;
    }
    
    /**
     * Same folder test as `isPreExternalSd`, but on the primary external storage path and with no
     * device check.
     */
    public static boolean isExistFileExternalSd() {
        boolean rtnValue = false;

        File outDir = new File(getExternalSd() + CONF_BACKUP_URL);
        File[] files = outDir.listFiles();
        if (files != null && files.length > 1) {
        	rtnValue = true;
        }
        
        return rtnValue;
    }    
    
    /**
     * Always appends "external_sd/" to the primary storage root, whether or not that folder
     * exists. The result ends in a slash so relative folder names can be appended.
     */
    public static String getPreExternalSd() {
        String savePath                           = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"; // External Storage Path
        savePath                                      = savePath + "external_sd/";
        return savePath;
    }
    
    public static String getExternalSd() {
        String savePath                           = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"; // External Storage Path
        return savePath;
    }
    
    /**
     * When storage is not mounted, the path starts with the relative "unmounted/" instead of a
     * storage root. File operations built on it then fail to find the photos rather than touching
     * another folder.
     */
    public static String getPhotoSavePath() {
        String savePath = "";
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            savePath = getExternalSd();
        } else {
            savePath = "unmounted/";
        }
        
        savePath = savePath + CONF_PHOTO_URL;
        return savePath;
    } 
    
    /**
     * Same construction as `getPhotoSavePath`, but for the older photo folder name.
     */
    public static String getPhotoOldSavePath() {
        String savePath = "";
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            savePath = getExternalSd();
        } else {
            savePath = "unmounted/";
        }
        
        savePath = savePath + CONF_PHOTO_OLD_URL;
        return savePath;
    } 
    
    /**
     * `imgName` is resolved against the current photo folder only.
     */
    public static void setPhotoImage(Activity act, ImageView img, String imgName, int imgTag) {
        try {
            String fileName = getPhotoSavePath() + imgName;
            BitmapFactory.Options options = new BitmapFactory.Options();                
            // A sample size of 4 decodes at a quarter of the width and height, which cuts memory
            // before the thumbnail is made.
            options.inSampleSize = 4;
            
            Bitmap bitmap     = BitmapFactory.decodeFile(fileName,options);
            
            int dstWidth    = 100;
            int dstHeight   = 100;
            // Scales to a fixed 100x100 whatever the source proportions are. If the file cannot be
            // decoded, the bitmap is null and scaling throws. The catch then logs the error,
            // leaving the image and its tag unchanged.
            Bitmap resized  = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);

            img.setImageBitmap(resized);
            // The tag is set only after a successful decode, so a caller reading the tag can tell
            // which slot this view shows.
            img.setTag(imgTag);        
        } catch (Exception e) {
            Log.d("msg","Get diary Image Error==>" + e.getMessage());
        }
    }
    
    /**
     * With `inJustDecodeBounds` only the image header is read and no pixel memory is allocated.
     * The width comes back in `options` instead of as a bitmap. Any exception leaves the result at
     * 0.
     */
    public static int getBitmapOfWidth(String fileName){
        int rtnValue = 0;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
            rtnValue = options.outWidth;
        } catch(Exception e) {}
        
        return rtnValue;
    }
    
    /**
     * Height counterpart of `getBitmapOfWidth`, read the same way through `inJustDecodeBounds`.
     */
    public static int getBitmapOfHeight(String fileName){
        int rtnValue = 0;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
            rtnValue = options.outHeight;
        } catch(Exception e) {}
        
        return rtnValue;
    }
    /**
     * Deletes only from the current photo folder. A name that exists only in the old folder is
     * left in place, and a missing file is ignored.
     */
    public static void removePhotoData(String imageName) {
        File file = new File(getPhotoSavePath() + imageName);
        
        if (file.exists()) {
            file.delete();
        }
    }
    
    
    /**
     * Maps a remind-before code to milliseconds. Codes 1–4 are 5, 10, 20 and 40 minutes, and codes
     * 5–10 are 1 to 6 hours. For example, 5 gives 60000*60 = 3600000. Any other code, including 0,
     * gives 0.
     */
    public static long getAlaramTime(int remainType) {
        long alarmTime = 0;
        long termTime = 60000;
        long termTimeH = termTime * 60;
        if (remainType == 1) {
            alarmTime = termTime * 5;
        } else if (remainType == 2) {
            alarmTime = termTime * 10;
        } else if (remainType == 3) {
            alarmTime = termTime * 20;
        } else if (remainType == 4) {
            alarmTime = termTime * 40;
        } else if (remainType == 5) {
            alarmTime = termTimeH * 1;
        } else if (remainType == 6) {
            alarmTime = termTimeH * 2;
        } else if (remainType == 7) {
            alarmTime = termTimeH * 3;
        } else if (remainType == 8) {
            alarmTime = termTimeH * 4;
        } else if (remainType == 9) {
            alarmTime = termTimeH * 5;
        } else if (remainType == 10) {
            alarmTime = termTimeH * 6;
        }
        
        return alarmTime;
    }
    
    /**
     * First records the recovery flag through the database adapter. It then renames each backup
     * file in the backup folder by appending "_" and the current date, which moves them aside.
     */
    public static void setRecoveryFileRename(ScheduleDBAdapter sch_db, int recoveryYn) {
        sch_db.insertRecovery(recoveryYn);
        String savePath    = Schedule.getExternalSd() + Schedule.CONF_BACKUP_URL;
        String currntDate  = CommUtil.getCurrentDate();
        
        File ifile = new File(savePath + Schedule.CONF_DEFAULT_BACKUP_FILE_IDEA);
        File ifileRename = new File(savePath + Schedule.CONF_DEFAULT_BACKUP_FILE_IDEA + "_" + currntDate);
        // Every later rename runs only if the previous one succeeded. A missing or locked file
        // stops the chain, and the files after it keep their original names. The order of these
        // blocks is therefore the order in which files get renamed.
        boolean result = ifile.renameTo(ifileRename);
        
        if (result) {
            File iffile = new File(savePath + Schedule.CONF_DEFAULT_BACKUP_FILE_IDEAFOLDER);
            File iffileRename = new File(savePath + Schedule.CONF_DEFAULT_BACKUP_FILE_IDEAFOLDER + "_" + currntDate);
            result = iffile.renameTo(iffileRename);
        }
        
        if (result) {
            File hfile = new File(savePath + Schedule.CONF_DEFAULT_BACKUP_FILE_HOLIDAY);
            File hfileRename = new File(savePath + Schedule.CONF_DEFAULT_BACKUP_FILE_HOLIDAY + "_" + currntDate);
            result = hfile.renameTo(hfileRename);
        }
        
        if (result) {
            File dfile = new File(savePath + Schedule.CONF_DEFAULT_BACKUP_FILE_DDAY);
            File dfileRename = new File(savePath + Schedule.CONF_DEFAULT_BACKUP_FILE_DDAY + "_" + currntDate);
            result = dfile.renameTo(dfileRename);
        }
        
        if (result) {
            File afile = new File(savePath + Schedule.CONF_DEFAULT_BACKUP_FILE_ALARM);
            File afileRename = new File(savePath + Schedule.CONF_DEFAULT_BACKUP_FILE_ALARM + "_" + currntDate);
            result = afile.renameTo(afileRename);
        }
        
        if (result) {
            File difile = new File(savePath + Schedule.CONF_DEFAULT_BACKUP_FILE_DIARY);
            File difileRename = new File(savePath + Schedule.CONF_DEFAULT_BACKUP_FILE_DIARY + "_" + currntDate);
            result = difile.renameTo(difileRename);
        }
        
        if (result) {
            File pfile = new File(savePath + Schedule.CONF_DEFAULT_BACKUP_FILE_PASSWD);
            File pifileRename = new File(savePath + Schedule.CONF_DEFAULT_BACKUP_FILE_PASSWD+ "_" + currntDate);
            result = pfile.renameTo(pifileRename);
        }
        
        if (result) {
            File sfile = new File(savePath + Schedule.CONF_DEFAULT_BACKUP_FILE_SCHEDULE);
            File sfileRename = new File(savePath + Schedule.CONF_DEFAULT_BACKUP_FILE_SCHEDULE + "_" + currntDate);
            result = sfile.renameTo(sfileRename);
        }
        
        if (result) {
            File mfile = new File(savePath + Schedule.CONF_DEFAULT_BACKUP_FILE_MEMO);
            File mfileRename = new File(savePath + Schedule.CONF_DEFAULT_BACKUP_FILE_MEMO + "_" + currntDate);
            result = mfile.renameTo(mfileRename);
        }
    }
    
    /**
     * Chooses the month or day screen from the cached schedule type. `getScheduleProperty` must
     * have run for the stored choice to take effect; otherwise the default day screen opens.
     * `FLAG_ACTIVITY_CLEAR_TOP` brings an existing instance forward and removes activities above
     * it. The caller is finished so Back does not return to it.
     */
    public static void mainMovePage(Activity act) {
        if (getScheduleType().equals(Schedule.CONF_SCHEDULE_TYPE_MONTH)) {
            Intent intent = new Intent(act, MainMonthActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            act.startActivity(intent);
            act.finish();
        } else {
            Intent intent = new Intent(act, MainDayActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            act.startActivity(intent);
            act.finish();
        }
    }
    
    /**
     * Only the timetable-day and diary-list codes start a new screen, each passing `date` as the
     * "paramDate" extra. `MOVE_PAGE_DIARYMAIN` and any other code just finish the caller.
     * `pageInfo` must not be null.
     */
    public static void movePage(Activity act, String pageInfo, String date) {
        if (pageInfo.equals(Schedule.MOVE_PAGE_TIMETABLEDAY)) {
            Intent intent = new Intent(act, ScheduleTimetableDayActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("paramDate", date);
            act.startActivity(intent);  
            act.finish();
        } else if (pageInfo.equals(Schedule.MOVE_PAGE_DIARYLIST)) {
            Intent intent = new Intent(act, DiaryListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("paramDate", date);
            act.startActivity(intent);  
            act.finish();
        } else {
            act.finish();
        }
    }
    
    
    /**
     * Reloads all settings before reading the background color, so a color saved by another screen
     * is applied.
     */
    public static void setUserBackground(Context context,LinearLayout layoutMain) {
        getScheduleProperty(context);
        setUserBackground(context, layoutMain, getBackgroundColor());
    }
    
    /**
     * `colorName` is looked up as a color resource name in the app package. A blank name skips the
     * change, and a null name throws on `trim()`. An unknown name makes `getIdentifier` return 0,
     * which removes the background.
     */
    public static void setUserBackground(Context context,LinearLayout layoutMain, String colorName) {
        if (!colorName.trim().equals("")) {
            int colorResId = context.getResources().getIdentifier(colorName,"color",context.getPackageName());
            layoutMain.setBackgroundResource(colorResId);
        }
    }  
    
    /**
     * The drawable set depends on whether the language reported by `CommUtil` is "ko"; every other
     * language uses the second set. The 1/0 tag on the completed image records its state for click
     * handlers. Only a value of exactly 1 counts as completed.
     */
    public static void setIdeaCompltedImage(Activity act, ImageView completedImg, ImageView priorityImg, ImageView editImg, ImageView deleteImg, int completed) {
        if (CommUtil.getLanguageInfo(act).equals("ko")) {
            if (completed == 1) {
                completedImg.setImageResource(R.drawable.lc_127);
                completedImg.setTag(1);
            } else {
                completedImg.setImageResource(R.drawable.lc_126);
                completedImg.setTag(0);
            }
            
            priorityImg.setImageResource(R.drawable.lc_125);
            editImg.setImageResource(R.drawable.lc_124);
            deleteImg.setImageResource(R.drawable.lc_123);
        } else {
            if (completed == 1) {
                completedImg.setImageResource(R.drawable.lc_117);
                completedImg.setTag(1);
            } else {
                completedImg.setImageResource(R.drawable.lc_085);
                completedImg.setTag(0);
            }
            
            priorityImg.setImageResource(R.drawable.lc_097);
            editImg.setImageResource(R.drawable.lc_020);
            deleteImg.setImageResource(R.drawable.lc_019);
            
        }
    }
    
    /**
     * Uses the same language split and 1/0 tag scheme as `setIdeaCompltedImage`. The unset
     * priority drawables match the ones that method assigns, so both leave the row in the same
     * state.
     */
    public static void setIdeaPriortyImage(Activity act, ImageView priorityImg,int priority) {
        if (CommUtil.getLanguageInfo(act).equals("ko")) {
            if (priority == 1) {
                priorityImg.setImageResource(R.drawable.lc_104);
                priorityImg.setTag(1);
            } else {
                priorityImg.setImageResource(R.drawable.lc_125);
                priorityImg.setTag(0);
            }
        } else {
            if (priority == 1) {
                priorityImg.setImageResource(R.drawable.lc_086);
                priorityImg.setTag(1);
            } else {
                priorityImg.setImageResource(R.drawable.lc_097);
                priorityImg.setTag(0);
            } 
        }
    }
    
    /**
     * 0 and 6 get the colors named for Sunday and Saturday. Any other value leaves the view's
     * current text color unchanged.
     */
    public static void setWeekdayColor(Context context, TextView txView, int dayofWeek) {
        if (dayofWeek == 0) {
            txView.setTextColor(context.getResources().getColor(R.color.cal_sun));
        } else if (dayofWeek == 6) {
            txView.setTextColor(context.getResources().getColor(R.color.cal_sat));
        }
    }
    
    /**
     * Builds the milestone label for a D-day shown today, or returns an empty string when today is
     * not a milestone. `term` is `CommUtil.getDayTerm(date, today)` plus one. For example, a
     * result of 99 gives term 100, which passes all of type 1's %10, type 2's %50 and type 3's
     * %100 checks, and yields "100" followed by the days label.
     */
    public static String getDdayAlert(Activity act, int ddayAlertType, long date) {
        String rtnValue    = "";
        String date1       = CommUtil.timeToString(date, "yyyyMMdd");
        String date2       = CommUtil.getCurrentDate(); 
        long term          = CommUtil.getDayTerm(date1, date2) + 1;
          
        if (ddayAlertType == 1) {
            if ((term % 10) == 0) {
                rtnValue = term + act.getString(R.string.lbl_days);
            } 
        } else if (ddayAlertType  == 2 ) {
            if ((term % 50) == 0) {
                rtnValue = term + act.getString(R.string.lbl_days);
            }
        } else if (ddayAlertType  == 3 ) {
            if ((term % 100) == 0) {
                rtnValue = term + act.getString(R.string.lbl_days);
            }
        } else if (ddayAlertType  == 4 ) {
            // Type 4 ignores `term` and matches only the month and day. The label is the
            // whole-year difference, so a start date three years back gives "3" plus the times
            // label. The same year gives 0 and no label.
            if (CommUtil.getCurrentDate().substring(4,8).equals(CommUtil.timeToString(date,"MMdd"))) {
                int currYY     = Integer.parseInt(CommUtil.getCurrentDate().substring(0, 4));
                int ddayYY     = Integer.parseInt(CommUtil.timeToString(date, "yyyy"));
                int yyterm     = currYY - ddayYY;
                
                if (yyterm > 0) {
                    rtnValue = yyterm  + act.getString(R.string.lbl_times);
                }
            }
        }
        
        return rtnValue;
    }
    
    /**
     * "\r\n" is replaced first so a Windows line break becomes one `<br>` instead of two. Bare
     * "\n" and "\r" are then each replaced.
     */
    public static String convertEnter(String contents) {
        return contents.replace("\r\n", "<br>").replace("\n","<br>").replace("\r","<br>");
    }
    
    /**
     * Every `<br>` becomes "\n", so text that had "\r\n" or "\r" comes back with plain "\n" line
     * breaks. A literal `<br>` typed by the user also turns into a line break.
     */
    public static String revertEnter(String contents) {
        return contents.replace("<br>","\n");
        
    }
    
}
