/*
 * Wraps one SQLite database with insert, update, delete and query methods for ideas, idea folders
 * and their recycle bin, schedules, holidays, D-days, alarms, diaries, temporary photos, passwords
 * and memos. The nested SchDBOpenHelper creates every table and seeds a default folder and an
 * install row when the file is first made. open() must then fill the shared db field that all
 * other methods use, and close() releases it. Writes copy item objects into ContentValues keyed by
 * the KEY_* names, and reads return Cursors laid out as the IDX_* constants describe, or items
 * built from the first row. Recovery methods replay quoted backup files from external storage
 * through the same inserts.
 */
package t2v.app.life.lifecalendar.protocol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Date;

import t2v.app.life.lifecalendar.com.AlarmItem;
import t2v.app.life.lifecalendar.com.DdayItem;
import t2v.app.life.lifecalendar.com.DiaryItem;
import t2v.app.life.lifecalendar.com.HolidayItem;
import t2v.app.life.lifecalendar.com.IdeaFolderItem;
import t2v.app.life.lifecalendar.com.IdeaItem;
import t2v.app.life.lifecalendar.com.IdeaRecycleItem;
import t2v.app.life.lifecalendar.com.MemoItem;
import t2v.app.life.lifecalendar.com.PasswdItem;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.com.ScheduleItem;
import t2v.util.CommUtil;

/**
 * Every data method uses the db field directly, so a call made before open() has run throws
 * NullPointerException. Callers pair open() and close() around their work. Insert methods return
 * the new row id, or -1 when SQLite rejects the row. Update and delete methods return true when at
 * least one row changed.
 */
public class ScheduleDBAdapter {

    /*--------------- Database and table names ----------------*/
    public static final String KEY_ROW_ID     = "rowid";
    /**
     * SQLiteOpenHelper creates this file in the app's private database directory. Changing the
     * name starts a new, empty database; the old file is not renamed.
     */
    private static final String SCH_DATABASE_NAME = "plangood.db";
    /**
     * Table names are shared by the create statements, the queries and isRecovery. onCreate runs
     * only for a new file and onUpgrade is empty. A renamed constant would therefore point queries
     * at a table that existing installs never created.
     */
    private static final String IDEA_TABLE = "tbl_idea";
    private static final String INSTALL_TABLE = "tbl_app_install";
    private static final String HOLIDAY_TABLE = "tbl_holiday";
    private static final String RECOVERY_TABLE = "tbl_recovery";
    private static final String DDAY_TABLE = "tbl_dday";
    private static final String ALARM_TABLE = "tbl_alarm";
    private static final String DIARY_TABLE = "tbl_diary";
    private static final String PHOTO_TEMP_TABLE = "tbl_photo_temp";
    private static final String PASSWD_TABLE = "tbl_passwd";
    private static final String IDEA_FOLDER_TABLE = "tbl_idea_folder";
    private static final String IDEA_RECYCLE_TABLE = "tbl_idea_recycle";
    private static final String SCHEDULE_TABLE = "tbl_schedule";
    private static final String MEMO_TABLE = "tbl_memo";
    /**
     * Version handed to SQLiteOpenHelper. Raising it only calls the empty onUpgrade, so existing
     * databases would keep their old tables and columns.
     */
    private static final int DATABASE_VERSION              = 1;
    /**
     * Written into ins_type of the single install row that initData creates, just as
     * APP_LIMITED_DAY below is written into limited_term. Nothing else in this class reads either
     * value back.
     */
    private static final String APP_VERSION_VERSION = "CHARGE";
    private static final int APP_LIMITED_DAY = 0;

    /**
     * Only the install, idea and holiday statements lack IF NOT EXISTS. They run from onCreate on
     * a fresh file, and initialHoliday drops the holiday table before re-running its statement, so
     * the plain CREATE never meets an existing table.
     */
    private static final String	DATABASE_INSTALL_TABLE = " create table " +INSTALL_TABLE +
            " ( ins_id integer primary key, ins_date long, ins_type integer(1) , limited_term integer  ) " ;

    /**
     * upper_id is declared text while root_id and folder_id are integers. That is why
     * changeIdeaFolder and getSubIdeaCursor quote the parent id in their where clauses. idea_dd
     * holds the day of month derived from idea_date when the row is inserted.
     */
    private static final String	DATABASE_CREATE_IDEA = " create table " +IDEA_TABLE +
            " ( idea_id integer primary key, idea_name text not null,idea_type integer(5) , alarm_yn integer(1) , " +
            "idea_date long, idea_dd integer(2), upper_id text,depth integer, root_id integer, folder_id integer, " +
            "deleted integer, priority integer, status integer(2), upd_date long  ) " ;

    /**
     * hol_date keeps the holiday as the caller's date string. hol_date_check holds the value
     * CommUtil.stringToUnixStartTime returns for that string, so the month lookups can compare
     * numbers. hol_dd holds the number formed by characters 6-7 of hol_date.
     */
    private static final String	DATABASE_CREATE_HOLIDAY = " create table " +HOLIDAY_TABLE +
            " ( hol_id integer primary key, hol_date text , hol_name text not null, hol_date_check long , hol_dd integer(2)  ) " ;

    /**
     * This table has no primary key. insertRecovery appends a timestamped row on every call, and
     * isRecovery treats any row here as proof that data already exists.
     */
    private static final String	DATABASE_CREATE_RECOVERY = " CREATE TABLE IF NOT EXISTS " +RECOVERY_TABLE +
            " ( recover_date long,  recovery_yn integer(2) ) " ;

    /**
     * Seven flags, alarm_type_0 to alarm_type_6, plus alarm_type_all are copied from AlarmItem as
     * given. noti_yn defaults to '0' and is changed only through updateAlarmForNotify, whose value
     * getRestartAlarmListCursor reads back.
     */
    private static final String	DATABASE_CREATE_ALARM = " CREATE TABLE IF NOT EXISTS " +ALARM_TABLE +
            " ( alarm_id integer primary key, alarm_time text, alarm_ampm text, " +
            "alarm_type_0 integer(2), alarm_type_1 integer(2), alarm_type_2 integer(2), alarm_type_3 integer(2), " +
            "alarm_type_4 integer(2), alarm_type_5 integer(2), alarm_type_6 integer(2), alarm_type_all integer(2), " +
            "noti_yn integer(2) default '0', noti_type text, alarm_sound_name text, alarm_sound_uri text, " +
            "alarm_cre_date long, alarm_message text   ) " ;

    /**
     * Year, month and day are stored as text. getDdayNotifyCursor and the other lookups therefore
     * compare strings, and getDdayListCursor sorts lexically. Writers and readers must use the
     * same zero padding, or a stored 03 will not match a queried 3.
     */
    private static final String	DATABASE_CREATE_DDAY = " CREATE TABLE IF NOT EXISTS  " +DDAY_TABLE +
            " ( dday_id integer primary key, dday_name text, dday_type integer(2), dday_year text, " +
            "dday_month text, dday_day text, dday_alert integer(2)  ) " ;

    /**
     * The KEY_DIARY_* constants must match these column names character for character. diary_dd is
     * filled by insertDiary with the day of month of diary_date. getDiaryListCursor's projection
     * does not include it.
     */
    private static final String	DATABASE_CREATE_DIARY = " CREATE TABLE IF NOT EXISTS " +DIARY_TABLE +
            " ( diary_id integer primary key, diary_subject text, diary_status integer, diary_date long, " +
            "diray_feel integer, diray_weather integer, diray_event_1 integer, diray_event_2 integer, " +
            "diray_event_3 integer, diray_event_4 integer, diray_event_5 integer, diray_event_6 integer, " +
            "diray_event_7 integer, diray_event_8 integer, diary_contents text,    photo_name_1 text,    " +
            "photo_name_2 text,    photo_name_3 text,    diary_dd integer   ) " ;

    /**
     * Rows are added by insertTempPhto, looked up by type in getDiaryPhotoTemp, removed by name in
     * deleteDiaryPhotoTemp, and emptied all at once by initialDiaryPhotoTemp.
     */
    private static final String	DATABASE_CREATE_PHOTO_TMP = " CREATE TABLE IF NOT EXISTS " +PHOTO_TEMP_TABLE +
            " ( photo_id integer primary key, photo_type text, photo_name text, photo_num integer  ) " ;

    /**
     * Rows are keyed by passwd_id but also selected by passwd_type. getPasswordInfo reads only the
     * first row of a type, so the readers expect one row per type.
     */
    private static final String	DATABASE_CREATE_PASSWD = " CREATE TABLE IF NOT EXISTS " +PASSWD_TABLE +
            " ( passwd_id integer primary key, passwd_type text, passwd text, use_passwd integer," +
            "passwd_char text  ) " ;

    /**
     * deleted is a 0/1 flag. Rows with 0 are listed by getEnableIdeaFolderList and checked by
     * existFolderName; rows with 1 are listed by getDisableIdeaFolderList. initData inserts folder
     * id 1 here.
     */
    private static final String	DATABASE_CREATE_FOLDER = " CREATE TABLE IF NOT EXISTS " +IDEA_FOLDER_TABLE +
            " ( folder_id integer primary key, folder_name text, deleted integer  ) " ;

    /**
     * deleted_id together with recycle_type identifies the removed item. getIdeaRecycleIdByType
     * looks up the bin row for such a pair.
     */
    private static final String	DATABASE_CREATE_RECYCLE = " CREATE TABLE IF NOT EXISTS " +IDEA_RECYCLE_TABLE +
            " ( recycle_id integer primary key, deleted_id integer, recycle_type integer, recycle_name text  ) " ;

    /**
     * sch_date holds epoch milliseconds and is what the day and month range queries use. sch_dd is
     * its day of month, recomputed on every insert and update so getScheduleCountList can group by
     * it.
     */
    private static final String	DATABASE_CREATE_SCHEDULE = " CREATE TABLE IF NOT EXISTS " +SCHEDULE_TABLE +
            " ( sch_id integer primary key, sch_date long ,sch_num integer, sch_name text, sch_note_lable text, " +
            "sch_type integer, start_time long, end_time long, remain_type integer, use_index integer, " +
            "sch_color text, sch_dd integer, sch_color_index integer  ) " ;

    /**
     * memo_date is set to the current time on insert and on every update. All memo lists sort on
     * it in descending order.
     */
    private static final String	DATABASE_CREATE_MEMO = " CREATE TABLE IF NOT EXISTS " +MEMO_TABLE +
            " ( memo_id integer primary key, memo_content text ,memo_date long  ) " ;

    /**
     * Column name constants, each equal to the name in its create statement. KEY_IDEA_FOLDER_ID
     * and KEY_FOLDER_ID both name folder_id, and KEY_IDEA_DELETED and KEY_FOLDER_DELETED both name
     * deleted. The folder code therefore uses either constant for the folder table.
     */
    public static final String KEY_IDEA_ID		= "idea_id";
    public static final String KEY_IDEA_NAME    	= "idea_name";
    public static final String KEY_IDEA_TYPE    	= "idea_type";
    public static final String KEY_IDEA_ALARM_YN	= "alarm_yn";
    public static final String KEY_IDEA_CRE_DATE	= "idea_date";
    public static final String KEY_IDEA_DD    	= "idea_dd";
    public static final String KEY_IDEA_UPPER_ID	= "upper_id";
    public static final String KEY_IDEA_DEPTH    	= "depth";
    public static final String KEY_IDEA_ROOT_ID	= "root_id";
    public static final String KEY_IDEA_FOLDER_ID   = "folder_id";
    public static final String KEY_IDEA_DELETED   	= "deleted";
    public static final String KEY_IDEA_PRIORITY	= "priority";
    public static final String KEY_IDEA_STATUS  	= "status";
    public static final String KEY_IDEA_UPD_DATE  	= "upd_date";

    /**
     * Columns of the install table; initData writes them once, inside onCreate.
     */
    public static final String KEY_INSARLL_ID		= "ins_id";
    public static final String KEY_INSTALL_DATE 	= "ins_date";
    public static final String KEY_INSTALL_TYPE 	= "ins_type";
    public static final String KEY_LIMITED_TERM    	= "limited_term";

    public static final String KEY_HOL_ID		= "hol_id";
    public static final String KEY_HOL_DATE    	= "hol_date";
    public static final String KEY_HOL_NAME    	= "hol_name";
    public static final String KEY_HOL_DATE_CHECK    	= "hol_date_check";
    public static final String KEY_HOL_DD    	= "hol_dd";

    public static final String KEY_DDAY_ID		= "dday_id";
    public static final String KEY_DDAY_NAME    	= "dday_name";
    public static final String KEY_DDAY_TYPE    	= "dday_type";
    public static final String KEY_DDAY_YEAR    	= "dday_year";
    public static final String KEY_DDAY_MONTH   	= "dday_month";
    public static final String KEY_DDAY_DAY    	= "dday_day";
    public static final String KEY_DDAY_ALERT    	= "dday_alert";

    /**
     * Columns of the recovery table. insertRecovery fills the date with the current time.
     */
    public static final String KEY_RCV_DATE		= "recover_date";
    public static final String KEY_RCV_YN    	= "recovery_yn";

    public static final String KEY_ALARM_ID		= "alarm_id";
    public static final String KEY_ALARM_TIME    	= "alarm_time";
    public static final String KEY_ALARM_AMPM    	= "alarm_ampm";
    public static final String KEY_ALARM_TYPE_0    	= "alarm_type_0";
    public static final String KEY_ALARM_TYPE_1    	= "alarm_type_1";
    public static final String KEY_ALARM_TYPE_2    	= "alarm_type_2";
    public static final String KEY_ALARM_TYPE_3    	= "alarm_type_3";
    public static final String KEY_ALARM_TYPE_4    	= "alarm_type_4";
    public static final String KEY_ALARM_TYPE_5    	= "alarm_type_5";
    public static final String KEY_ALARM_TYPE_6    	= "alarm_type_6";
    public static final String KEY_ALARM_TYPE_ALL    	= "alarm_type_all";
    public static final String KEY_ALARM_NOTI_YN    	= "noti_yn";
    public static final String KEY_ALARM_NOTI_TYPE    	= "noti_type";
    public static final String KEY_ALARM_SOUND_NAME    	= "alarm_sound_name";
    public static final String KEY_ALARM_SOUND_URI    	= "alarm_sound_uri";
    public static final String KEY_ALARM_CRE_DATE    	= "alarm_cre_date";
    public static final String KEY_ALARM_MESSAGE    	= "alarm_message";

    public static final String KEY_DIARY_ID		= "diary_id";
    public static final String KEY_DIARY_SUBJECT    	= "diary_subject";
    public static final String KEY_DIARY_STATUS    	= "diary_status";
    public static final String KEY_DIARY_DATE    	= "diary_date";
    public static final String KEY_DIARY_FEEL    	= "diray_feel";
    public static final String KEY_DIARY_WEATHER    	= "diray_weather";
    public static final String KEY_DIARY_EVENT_1    	= "diray_event_1";
    public static final String KEY_DIARY_EVENT_2    	= "diray_event_2";
    public static final String KEY_DIARY_EVENT_3    	= "diray_event_3";
    public static final String KEY_DIARY_EVENT_4    	= "diray_event_4";
    public static final String KEY_DIARY_EVENT_5    	= "diray_event_5";
    public static final String KEY_DIARY_EVENT_6    	= "diray_event_6";
    public static final String KEY_DIARY_EVENT_7    	= "diray_event_7";
    public static final String KEY_DIARY_EVENT_8    	= "diray_event_8";
    public static final String KEY_DIARY_CONTENTS    	= "diary_contents";
    public static final String KEY_DIARY_PHOTO_NAME_1    	= "photo_name_1";
    public static final String KEY_DIARY_PHOTO_NAME_2    	= "photo_name_2";
    public static final String KEY_DIARY_PHOTO_NAME_3    	= "photo_name_3";
    public static final String KEY_DIARY_DD    	= "diary_dd";

    public static final String KEY_T_PHOTO_ID		= "photo_id";
    public static final String KEY_T_PHOTO_TYPE    	= "photo_type";
    public static final String KEY_T_PHOTO_NAME    	= "photo_name";
    public static final String KEY_T_PHOTO_NUM    	= "photo_num";

    public static final String KEY_PASSWD_ID		= "passwd_id";
    public static final String KEY_PASSWD_TYPE    	= "passwd_type";
    public static final String KEY_PASSWD    	= "passwd";
    public static final String KEY_USE_PASSWD    	= "use_passwd";
    public static final String KEY_PASSWD_CHAR    	= "passwd_char";

    public static final String KEY_FOLDER_ID		= "folder_id";
    public static final String KEY_FOLDER_NAME    	= "folder_name";
    public static final String KEY_FOLDER_DELETED    	= "deleted";

    public static final String KEY_RECYCLE_ID		= "recycle_id";
    public static final String KEY_DELETED_ID    	= "deleted_id";
    public static final String KEY_RECYCLE_TYPE    	= "recycle_type";
    public static final String KEY_RECYCLE_NAME    	= "recycle_name";

    public static final String KEY_SCH_ID		= "sch_id";
    public static final String KEY_SCH_DATE    	= "sch_date";
    public static final String KEY_SCH_NUM    	= "sch_num";
    public static final String KEY_SCH_NAME    	= "sch_name";
    public static final String KEY_SCH_NOTE_LABEL    	= "sch_note_lable";
    public static final String KEY_SCH_TYPE    	= "sch_type";
    public static final String KEY_SCH_START_TIME    	= "start_time";
    public static final String KEY_SCH_END_TIME    	= "end_time";
    public static final String KEY_SCH_REMAIN_TYPE    	= "remain_type";
    public static final String KEY_SCH_USE_INDEX    	= "use_index";
    public static final String KEY_SCH_COLOR    	= "sch_color";
    public static final String KEY_SCH_DD    	= "sch_dd";
    public static final String KEY_SCH_COLOR_INDEX    	= "sch_color_index";

    public static final String KEY_MEMO_ID		= "memo_id";
    public static final String KEY_MEMO_CONTENT    	= "memo_content";
    public static final String KEY_MEMO_DATE    	= "memo_date";

    /*--------------- Cursor column indexes ----------------*/
    public static final int IDX_IDEA_ID		= 0;
    /**
     * IDX_IDEA_* values are positions in the fourteen-column projection of getIdeaCursor(String,
     * String), which getIdeaInfo reads. Cursors from getIdeaListByGroup, getIdeaCountList and
     * getAllSchduleCursor select other column lists, so these numbers do not apply to them.
     */
    public static final int IDX_IDEA_NAME    	= 1;
    public static final int IDX_IDEA_TYPE    	= 2;
    public static final int IDX_IDEA_ALARM_YN	= 3;
    public static final int IDX_IDEA_CRE_DATE	= 4;
    public static final int IDX_IDEA_DD    	= 5;
    public static final int IDX_IDEA_UPPER_ID	= 6;
    public static final int IDX_IDEA_DEPTH    	= 7;
    public static final int IDX_IDEA_ROOT_ID	= 8;
    public static final int IDX_IDEA_FOLDER_ID	= 9;
    public static final int IDX_IDEA_DELETED	= 10;
    public static final int IDX_IDEA_PRIORITY	= 11;
    public static final int IDX_IDEA_STATUS	= 12;
    public static final int IDX_IDEA_UPD_DATE	= 13;

    /**
     * Positions in the five-column holiday projection shared by getAllHolidayInfo and
     * getHolidayInfo.
     */
    public static final int IDX_HOL_ID		= 0;
    public static final int IDX_HOL_DATE    	= 1;
    public static final int IDX_HOL_NAME    	= 2;
    public static final int IDX_HOL_DATE_CHECK	= 3;
    public static final int IDX_HOL_DD    	= 4;
    public static final int IDX_HOL_TYPE    	= 5;

    /**
     * Positions in the seven-column projection of getDdayListCursor.
     */
    public static final int IDX_DDAY_ID		= 0;
    public static final int IDX_DDAY_NAME    	= 1;
    public static final int IDX_DDAY_TYPE    	= 2;
    public static final int IDX_DDAY_YEAR    	= 3;
    public static final int IDX_DDAY_MONTH    	= 4;
    public static final int IDX_DDAY_DAY    	= 5;
    public static final int IDX_DDAY_ALERT    	= 6;

    /**
     * Positions for a cursor over the recovery table's two columns, in the order they are
     * declared.
     */
    public static final int IDX_RCV_DATE		= 0;
    public static final int IDX_RCV_YN    	= 1;

    /**
     * Positions in the seventeen-column projection of getAlarmListCursor, which follows the alarm
     * table's column order.
     */
    public static final int IDX_ALA_ID		= 0;
    public static final int IDX_ALA_TIME    	= 1;
    public static final int IDX_ALA_AMPM    	= 2;
    public static final int IDX_ALA_TYPE_0    	= 3;
    public static final int IDX_ALA_TYPE_1    	= 4;
    public static final int IDX_ALA_TYPE_2    	= 5;
    public static final int IDX_ALA_TYPE_3    	= 6;
    public static final int IDX_ALA_TYPE_4    	= 7;
    public static final int IDX_ALA_TYPE_5    	= 8;
    public static final int IDX_ALA_TYPE_6    	= 9;
    public static final int IDX_ALA_TYPE_ALL    	= 10;
    public static final int IDX_ALA_NOTI_YN    	= 11;
    public static final int IDX_ALA_NOTI_TYPE    	= 12;
    public static final int IDX_ALA_SOUND_NAME    	= 13;
    public static final int IDX_ALA_SOUND_URI    	= 14;
    public static final int IDX_ALA_CRE_DATE    	= 15;
    public static final int IDX_ALA_MESSAGE    	= 16;

    /**
     * Positions in getDiaryListCursor's projection, which lists the diary columns in table order
     * starting from diary_id.
     */
    public static final int IDX_DIARY_ID		= 0;
    public static final int IDX_DIARY_SUBJECT    	= 1;
    public static final int IDX_DIARY_STATUS    	= 2;
    public static final int IDX_DIARY_DATE    	= 3;
    public static final int IDX_DIARY_FEEL    	= 4;
    public static final int IDX_DIARY_WEATHER    	= 5;
    public static final int IDX_DIARY_EVENT_1    	= 6;
    public static final int IDX_DIARY_EVENT_2    	= 7;
    public static final int IDX_DIARY_EVENT_3    	= 8;
    public static final int IDX_DIARY_EVENT_4    	= 9;
    public static final int IDX_DIARY_EVENT_5    	= 10;
    public static final int IDX_DIARY_EVENT_6    	= 11;
    public static final int IDX_DIARY_EVENT_7    	= 12;
    public static final int IDX_DIARY_EVENT_8    	= 13;
    public static final int IDX_DIARY_CONTENTS    	= 14;
    public static final int IDX_DIARY_PHOTO_NAME_1    	= 15;
    public static final int IDX_DIARY_PHOTO_NAME_2    	= 16;
    public static final int IDX_DIARY_PHOTO_NAME_3    	= 17;
    public static final int IDX_DIARY_DD    	= 18;

    /**
     * Positions in the four-column projection of getDiaryPhotoTemp.
     */
    public static final int IDX_T_PHOTO_ID		= 0;
    public static final int IDX_T_PHOTO_TYPE    	= 1;
    public static final int IDX_T_PHOTO_NAME    	= 2;
    public static final int IDX_T_PHOTO_NUM    	= 3;

    /**
     * Positions in the five-column projection of getPasswordList.
     */
    public static final int IDX_PASSWD_ID		= 0;
    public static final int IDX_PASSWD_TYPE    	= 1;
    public static final int IDX_PASSWD    	= 2;
    public static final int IDX_USE_PASSWD    	= 3;
    public static final int IDX_PASSWD_CHAR    	= 4;

    /**
     * Positions in the three-column projection of getIdeaFolderList.
     */
    public static final int IDX_FOLDER_ID		= 0;
    public static final int IDX_FOLDER_NAME    	= 1;
    public static final int IDX_FOLDER_DELETED    	= 2;

    /**
     * Positions in the four-column projection of getIdeaRecycleList.
     */
    public static final int IDX_RECYCLE_ID		= 0;
    public static final int IDX_DELETED_ID    	= 1;
    public static final int IDX_RECYCLE_TYPE    	= 2;
    public static final int IDX_RECYCLE_NAME    	= 3;

    /**
     * Positions in the thirteen-column projection of getScheduleList, which matches the schedule
     * table's create order.
     */
    public static final int IDX_SCH_ID		= 0;
    public static final int IDX_SCH_DATE    	= 1;
    public static final int IDX_SCH_NUM    	= 2;
    public static final int IDX_SCH_NAME    	= 3;
    public static final int IDX_SCH_NOTE_LABEL    	= 4;
    public static final int IDX_SCH_TYPE    	= 5;
    public static final int IDX_SCH_START_TIME    	= 6;
    public static final int IDX_SCH_END_TIME    	= 7;
    public static final int IDX_SCH_REMAIN_TYPE    	= 8;
    public static final int IDX_SCH_USE_INDEX    	= 9;
    public static final int IDX_SCH_COLOR    	= 10;
    public static final int IDX_SCH_DD    	= 11;
    public static final int IDX_SCH_COLOR_INDEX    	= 12;

    /**
     * Positions in the three-column projection of getMemoList.
     */
    public static final int IDX_MEMO_ID		= 0;
    public static final int IDX_MEMO_CONTENT    	= 1;
    public static final int IDX_MEMO_DATE    	= 2;

    /**
     * Instance accessors that return the static IDX_* values unchanged. The item builders in this
     * class call them when they read cursor rows.
     */
    public int getIdxIdeaId()			{	return IDX_IDEA_ID;	}
    public int getIdxIdeaName()    	{	return IDX_IDEA_NAME;	}
    public int getIdxIdeaType()    	{	return IDX_IDEA_TYPE;	}
    public int getIdxIdeaAlarmYn()		{	return IDX_IDEA_ALARM_YN;	}
    public int getIdxIdeaCreDate()		{	return IDX_IDEA_CRE_DATE;	}
    public int getIdxIdeaDD()    		{	return IDX_IDEA_DD;	}
    public int getIdxIdeaUpperId()    	{	return IDX_IDEA_UPPER_ID;	}
    public int getIdxIdeaDepth()    	{	return IDX_IDEA_DEPTH;	}
    public int getIdxIdeaRootId()    	{	return IDX_IDEA_ROOT_ID;	}
    public int getIdxIdeaFolderId()		{	return IDX_IDEA_FOLDER_ID;	}
    public int getIdxIdeaDeleted()    	{	return IDX_IDEA_DELETED;	}
    public int getIdxIdeaPriority()    	{	return IDX_IDEA_PRIORITY;	}
    public int getIdxIdeaStatus()    	{	return IDX_IDEA_STATUS;	}
    public int getIdxIdeaUpdDate()    	{	return IDX_IDEA_UPD_DATE;	}

    public int getIdxHolId()			{	return IDX_HOL_ID;	}
    public int getIdxHolDate()    		{	return IDX_HOL_DATE;	}
    public int getIdxHolName()       	{	return IDX_HOL_NAME;	}
    public int getIdxHolDateCheck()    	{	return IDX_HOL_DATE_CHECK;	}
    public int getIdxHolDD()    		{	return IDX_HOL_DD;	}
    public int getIdxHolType()     { return IDX_HOL_TYPE; }

    public int getIdxDdayId()			{	return IDX_DDAY_ID;	}
    public int getIdxDdayName()    	{	return IDX_DDAY_NAME;	}
    public int getIdxDdayType()    	{	return IDX_DDAY_TYPE;	}
    public int getIdxDyear()    		{	return IDX_DDAY_YEAR;	}
    public int getIdxDmonth()    		{	return IDX_DDAY_MONTH;	}
    public int getIdxDday()    		{	return IDX_DDAY_DAY;	}
    public int getIdxDdayAlert()    	{	return IDX_DDAY_ALERT;	}

    public int getIdxRcvDate()		{	return IDX_RCV_DATE;	}
    public int getIdxRcvInitYn()    {	return IDX_RCV_YN;	}

    public int getIdxAlaId()		{	return IDX_ALA_ID;	}
    public int getIdxAlaTime()		{	return IDX_ALA_TIME;	}
    public int getIdxAlaAmPm()		{	return IDX_ALA_AMPM;	}
    public int getIdxAlaType0()		{	return IDX_ALA_TYPE_0;	}
    public int getIdxAlaType1()		{	return IDX_ALA_TYPE_1;	}
    public int getIdxAlaType2()		{	return IDX_ALA_TYPE_2;	}
    public int getIdxAlaType3()		{	return IDX_ALA_TYPE_3;	}
    public int getIdxAlaType4()		{	return IDX_ALA_TYPE_4;	}
    public int getIdxAlaType5()    	{	return IDX_ALA_TYPE_5;	}
    public int getIdxAlaType6()    	{	return IDX_ALA_TYPE_6;	}
    public int getIdxAlaTypeAll()	{	return IDX_ALA_TYPE_ALL;	}
    public int getIdxAlaNotiYn()	{	return IDX_ALA_NOTI_YN;	}
    public int getIdxAlaNotiType()	{	return IDX_ALA_NOTI_TYPE;	}
    public int getIdxAlaSoundName()	{	return IDX_ALA_SOUND_NAME;	}
    public int getIdxAlaSoundUri()	{	return IDX_ALA_SOUND_URI;	}
    public int getIdxAlaCreDate()	{	return IDX_ALA_CRE_DATE;	}
    public int getIdxAlaMessage()	{	return IDX_ALA_MESSAGE;	}

    public int getIdxDiaryId()		{	return IDX_DIARY_ID;	}
    public int getIdxDiarySubject()		{	return IDX_DIARY_SUBJECT;	}
    public int getIdxDiaryStatus()    	{	return IDX_DIARY_STATUS;	}
    public int getIdxDiaryDate()    	{	return IDX_DIARY_DATE;	}
    public int getIdxDiaryFeel()    	{	return IDX_DIARY_FEEL;	}
    public int getIdxDiaryWeather()    	{	return IDX_DIARY_WEATHER;	}
    public int getIdxDiaryEvent1()    	{	return IDX_DIARY_EVENT_1;	}
    public int getIdxDiaryEvent2()    	{	return IDX_DIARY_EVENT_2;	}
    public int getIdxDiaryEvent3()    	{	return IDX_DIARY_EVENT_3;	}
    public int getIdxDiaryEvent4()    	{	return IDX_DIARY_EVENT_4;	}
    public int getIdxDiaryEvent5()    	{	return IDX_DIARY_EVENT_5;	}
    public int getIdxDiaryEvent6()    	{	return IDX_DIARY_EVENT_6;	}
    public int getIdxDiaryEvent7()    	{	return IDX_DIARY_EVENT_7;	}
    public int getIdxDiaryEvent8()    	{	return IDX_DIARY_EVENT_8;	}
    public int getIdxDiaryContents()    	{	return IDX_DIARY_CONTENTS;	}
    public int getIdxDiaryPhotoName1()    	{	return IDX_DIARY_PHOTO_NAME_1;	}
    public int getIdxDiaryPhotoName2()    	{	return IDX_DIARY_PHOTO_NAME_2;	}
    public int getIdxDiaryPhotoName3()    	{	return IDX_DIARY_PHOTO_NAME_3;	}
    public int getIdxDiaryDD()    	{	return IDX_DIARY_DD;	}

    public int getIdxTmpPhotoId()	{	return IDX_T_PHOTO_ID;	}
    public int getIdxTmpPhotoType()    	{	return IDX_T_PHOTO_TYPE;	}
    public int getIdxTmpPhotoName()    	{	return IDX_T_PHOTO_NAME;	}
    public int getIdxTmpPhotoNum()    	{	return IDX_T_PHOTO_NUM;	}

    public int getIdxPasswdId()		{	return IDX_PASSWD_ID;	}
    public int getIdxPasswdType()    	{	return IDX_PASSWD_TYPE;	}
    public int getIdxPasswd()    	{	return IDX_PASSWD;	}
    public int getIdxUsePasswd()    	{	return IDX_USE_PASSWD;	}
    public int getIdxPasswdChar()    	{	return IDX_PASSWD_CHAR;	}

    public int getIdxFolderId()		{	return IDX_FOLDER_ID;	}
    public int getIdxFolderName()    	{	return IDX_FOLDER_NAME;	}
    public int getIdxFolderDeleted()    {	return IDX_FOLDER_DELETED;	}

    public int getIdxRecycleId()		{	return IDX_RECYCLE_ID;	}
    public int getIdxDeletedId()		{	return IDX_DELETED_ID;	}
    public int getIdxRecycleType()    	{	return IDX_RECYCLE_TYPE;	}
    public int getIdxRecycleName()    	{	return IDX_RECYCLE_NAME;	}

    public int getIdxSchId()		{	return IDX_SCH_ID;	}
    public int getIdxSchDate()		{	return IDX_SCH_DATE;	}
    public int getIdxSchNum()    	{	return IDX_SCH_NUM;	}
    public int getIdxSchName()    	{	return IDX_SCH_NAME;	}
    public int getIdxSchNoteLabel()    	{	return IDX_SCH_NOTE_LABEL;	}
    public int getIdxSchType()    	{	return IDX_SCH_TYPE;	}
    public int getIdxSchStartTime()    	{	return IDX_SCH_START_TIME;	}
    public int getIdxSchEndTime()    	{	return IDX_SCH_END_TIME;	}
    public int getIdxSchRemainType()    	{	return IDX_SCH_REMAIN_TYPE;	}
    public int getIdxSchUseIndex()    	{	return IDX_SCH_USE_INDEX;	}
    public int getIdxSchColor()    	{	return IDX_SCH_COLOR;	}
    public int getIdxSchDD()    	{	return IDX_SCH_DD;	}
    public int getIdxSchColorIndex()    	{	return IDX_SCH_COLOR_INDEX;	}

    public int getIdxMemoId()		{	return IDX_MEMO_ID;	}
    public int getIdxMemoContent()		{	return IDX_MEMO_CONTENT;	}
    public int getIdxMemoDate()    	{	return IDX_MEMO_DATE;	}

    /**
     * Created once in the constructor and reused by every open() call.
     */
    private SchDBOpenHelper dbHelper;
    /**
     * Connection shared by every method. It stays null until open() succeeds. close() closes it
     * without clearing the field.
     */
    private SQLiteDatabase db;
    /**
     * Stored by the constructor and passed to the helper.
     */
    Context context;

    /*--------------- Table creation ----------------*/
    private static class SchDBOpenHelper extends SQLiteOpenHelper {

        /**
         * Forwards to SQLiteOpenHelper. The file is opened or created lazily, on the first
         * getWritableDatabase or getReadableDatabase call, not here.
         */
        public SchDBOpenHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Runs once, inside the helper's transaction, when the database file is first created. The
         * tables are made in order, then initData seeds the default folder and the install row. If
         * any statement throws, the transaction rolls back and the version is not recorded, so the
         * next open tries again from scratch.
         */
        @Override
        public void onCreate(SQLiteDatabase _db) {
            _db.execSQL(DATABASE_INSTALL_TABLE);
            _db.execSQL(DATABASE_CREATE_IDEA);
            _db.execSQL(DATABASE_CREATE_HOLIDAY);
            _db.execSQL(DATABASE_CREATE_RECOVERY);
            _db.execSQL(DATABASE_CREATE_ALARM);
            _db.execSQL(DATABASE_CREATE_DDAY);
            _db.execSQL(DATABASE_CREATE_DIARY);
            _db.execSQL(DATABASE_CREATE_PHOTO_TMP);
            _db.execSQL(DATABASE_CREATE_PASSWD);
            _db.execSQL(DATABASE_CREATE_FOLDER);
            _db.execSQL(DATABASE_CREATE_RECYCLE);
            _db.execSQL(DATABASE_CREATE_SCHEDULE);
            _db.execSQL(DATABASE_CREATE_MEMO);

            initData(_db);
        }

        /**
         * Empty, so a higher DATABASE_VERSION leaves every existing table untouched. Only new
         * installs pick up changed create statements.
         */
        @Override
        public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
        }
    }

    /*
     * Makes sure the photo folder exists on the storage and prepares the DB helper.
     */
    public ScheduleDBAdapter (Context _context) {
        // Before the helper exists, the constructor makes sure the photo folder is there. With
        // storage unmounted, the prefix becomes the relative path unmounted/. The result of mkdirs
        // is not checked, so a folder that could not be created goes unnoticed.
        this.context = _context;

        String path = "";
        // Schedule.getExternalSd() is joined straight onto the folder name without a separator, so
        // its value has to end with one. The recovery methods build their file paths the same way.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Schedule.getExternalSd();
        }
        else {
            path = "unmounted/";
        }

        File _file = new File(path+"LifeCalendarPro_t2v/photo/");
        if(! _file.exists()){
            _file.mkdirs();
        }

        // Nothing touches the database file yet; that waits for open().
        dbHelper = new SchDBOpenHelper(context, SCH_DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Closes only a connection that was opened. The field still points at the closed handle
     * afterwards, so data calls fail until open() runs again.
     */
    public void close() {
        if(db != null) {
            db.close();
        }
    }

    /*
     * Opens the database for writing, falling back to read-only access.
     */
    public void open() {
        // getWritableDatabase creates the file and runs onCreate when needed. If it throws
        // SQLiteException, the read-only handle is used instead, and after that every insert,
        // update and delete fails. An exception from the fallback call itself propagates to the
        // caller.
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            Log.d("msg", "DB Open Error ==> "+ex.getMessage());
            db = dbHelper.getReadableDatabase();
        }
    }

    /**
     * Static and given the _db from onCreate, because the adapter's db field is not set at that
     * point. Folder id 1 is written explicitly for two reasons: recoveryIdeaFolder removes exactly
     * that id, and isRecovery expects this single folder row on an untouched install.
     */
    private static void initData(SQLiteDatabase _db) {

        ContentValues newTaskvalues = null;

        // default idea folder
        IdeaFolderItem newitem = new IdeaFolderItem(1,"Temporary",0);
        newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_IDEA_FOLDER_ID, newitem.getFolderId());
        newTaskvalues.put(KEY_FOLDER_NAME, newitem.getFolderName());
        newTaskvalues.put(KEY_FOLDER_DELETED, 0);
        _db.insert(IDEA_FOLDER_TABLE	, null, newTaskvalues);

        // install record
        Date nowDate = new Date(System.currentTimeMillis());
        newTaskvalues = new ContentValues();
        // The time is System.currentTimeMillis. Wrapping it in java.sql.Date and calling getTime
        // returns the same milliseconds, a pattern repeated in the other timestamping methods.
        newTaskvalues.put(KEY_INSTALL_DATE, nowDate.getTime());
        newTaskvalues.put(KEY_INSTALL_TYPE, APP_VERSION_VERSION);
        newTaskvalues.put(KEY_LIMITED_TERM, APP_LIMITED_DAY);
        _db.insert(INSTALL_TABLE, null, newTaskvalues);
    }

    /*----------------- Memo ---------------------*/
    public long insertMemoForRecovery(MemoItem _item) {
        // Restore variant that takes the memo date from the backup item, so restored memos keep
        // their places in the date-sorted lists. memo_id is left for SQLite to assign.
        ContentValues newTaskvalues = null;

        newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_MEMO_CONTENT, _item.getMemoContent());
        newTaskvalues.put(KEY_MEMO_DATE, _item.getMemoDate());

        return db.insert(MEMO_TABLE, null, newTaskvalues);
    }

    /**
     * Stamps memo_date with the current time instead of any date on the item. The new memo
     * therefore comes first in getMemoList's descending order.
     */
    public long insertMemo(MemoItem _item) {
        ContentValues newTaskvalues = null;

        newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_MEMO_CONTENT, _item.getMemoContent());

        Date nowDate = new Date(System.currentTimeMillis());
        newTaskvalues.put(KEY_MEMO_DATE, nowDate.getTime());
        return db.insert(MEMO_TABLE, null, newTaskvalues);
    }

    /*------------------- Schedule ---------------------*/
    public long insertSchedule(ScheduleItem item) {
        // sch_id is never written, so SQLite assigns the next id even if the item carries one.
        // sch_dd is the string from CommUtil.timeToStringForDD parsed as an int, so a result of 07
        // is stored as 7. A non-numeric result throws NumberFormatException before anything is
        // inserted.
        ContentValues newTaskvalues = null;

        int dd = 0;

        newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_SCH_DATE, item.getSchDate());
        newTaskvalues.put(KEY_SCH_NUM, item.getSchNum());
        newTaskvalues.put(KEY_SCH_NAME, item.getSchName());
        newTaskvalues.put(KEY_SCH_NOTE_LABEL, item.getSchNoteLabel());
        newTaskvalues.put(KEY_SCH_TYPE, item.getSchType());
        newTaskvalues.put(KEY_SCH_START_TIME, item.getSchStartTime());
        newTaskvalues.put(KEY_SCH_END_TIME, item.getSchEndTime());
        newTaskvalues.put(KEY_SCH_REMAIN_TYPE, item.getRemainType());
        newTaskvalues.put(KEY_SCH_USE_INDEX, item.getUseIndex());
        newTaskvalues.put(KEY_SCH_COLOR, item.getSchColor());
        dd = Integer.parseInt(CommUtil.timeToStringForDD(item.getSchDate()));
        newTaskvalues.put(KEY_SCH_DD, dd);
        newTaskvalues.put(KEY_SCH_COLOR_INDEX, item.getSchColorIndex());

        return db.insert(SCHEDULE_TABLE, null, newTaskvalues);
    }

    /*------------------- Idea ---------------------*/
    // used by recovery: keeps the original id and dates
    public long insertIdeaForRecovery(IdeaItem _item) {
        // Writes the saved idea_id explicitly so that the upper_id and root_id values in other
        // restored ideas still point at the right rows. If that id already exists, the primary key
        // rejects the row and insert returns -1. Type and alarm flag are forced to 1 and 0, and
        // idea_dd is recomputed from the saved creation date.
        ContentValues newTaskvalues = null;

        int dd = 0;

        newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_IDEA_ID, _item.getIdeaId());
        newTaskvalues.put(KEY_IDEA_NAME, _item.getIdeaName());
        newTaskvalues.put(KEY_IDEA_TYPE, 1);
        newTaskvalues.put(KEY_IDEA_ALARM_YN, 0);
        newTaskvalues.put(KEY_IDEA_UPPER_ID, _item.getUpperId());
        newTaskvalues.put(KEY_IDEA_DEPTH, _item.getDepth());
        newTaskvalues.put(KEY_IDEA_ROOT_ID, _item.getRootId());
        newTaskvalues.put(KEY_IDEA_FOLDER_ID, _item.getFolderId());
        newTaskvalues.put(KEY_IDEA_DELETED, _item.getDeleted());
        newTaskvalues.put(KEY_IDEA_PRIORITY, _item.getPriority());
        newTaskvalues.put(KEY_IDEA_CRE_DATE, _item.getIdeaCreDate());
        newTaskvalues.put(KEY_IDEA_STATUS, _item.getIdeaStatus());
        dd = Integer.parseInt(CommUtil.timeToStringForDD(_item.getIdeaCreDate()));
        newTaskvalues.put(KEY_IDEA_DD, dd);

        return db.insert(IDEA_TABLE, null, newTaskvalues);
    }

    /**
     * A new idea gets the current time as idea_date and that time's day of month as idea_dd.
     * Status and upd_date are not written, so they start out NULL. Type is always 1 and the alarm
     * flag always 0.
     */
    public long insertIdea(IdeaItem _item) {
        ContentValues newTaskvalues = null;

        int dd = 0;

        newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_IDEA_NAME, _item.getIdeaName());
        newTaskvalues.put(KEY_IDEA_TYPE, 1);
        newTaskvalues.put(KEY_IDEA_ALARM_YN, 0);
        newTaskvalues.put(KEY_IDEA_UPPER_ID, _item.getUpperId());
        newTaskvalues.put(KEY_IDEA_DEPTH, _item.getDepth());
        newTaskvalues.put(KEY_IDEA_ROOT_ID, _item.getRootId());
        newTaskvalues.put(KEY_IDEA_FOLDER_ID, _item.getFolderId());
        newTaskvalues.put(KEY_IDEA_DELETED, _item.getDeleted());
        newTaskvalues.put(KEY_IDEA_PRIORITY, _item.getPriority());

        Date nowDate = new Date(System.currentTimeMillis());
        newTaskvalues.put(KEY_IDEA_CRE_DATE, nowDate.getTime());

        dd = Integer.parseInt(CommUtil.timeToStringForDD(nowDate.getTime()));
        newTaskvalues.put(KEY_IDEA_DD, dd);

        return db.insert(IDEA_TABLE, null, newTaskvalues);
    }

    /*------------------- Idea folder ---------------------*/
    // used by recovery: keeps the original id
    public long insertIdeaFolderForRecovery(IdeaFolderItem _item) {
        // Keeps the saved folder_id so that restored ideas, whose folder_id was also kept, still
        // land in their folder. A duplicate id makes insert return -1.
        ContentValues newTaskvalues = null;

        newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_IDEA_FOLDER_ID, _item.getFolderId());
        newTaskvalues.put(KEY_FOLDER_NAME, _item.getFolderName());
        newTaskvalues.put(KEY_FOLDER_DELETED, _item.getDeleted());

        return db.insert(IDEA_FOLDER_TABLE	, null, newTaskvalues);
    }

    /**
     * Ignores any id and deleted flag on the item. SQLite assigns the id, and the folder always
     * starts active with deleted 0.
     */
    public long insertIdeaFolder(IdeaFolderItem _item) {
        ContentValues newTaskvalues = null;

        newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_FOLDER_NAME, _item.getFolderName());
        newTaskvalues.put(KEY_FOLDER_DELETED, 0);

        return db.insert(IDEA_FOLDER_TABLE	, null, newTaskvalues);
    }

    /*------------------- Idea recycle bin ---------------------*/
    public long insertRecycle(IdeaRecycleItem _item) {
        // recycle_id is assigned by SQLite. getIdeaRecycleList orders by it descending, so the
        // newest bin entry is listed first.
        ContentValues newTaskvalues = null;

        newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_DELETED_ID, _item.getDeletedId());
        newTaskvalues.put(KEY_RECYCLE_TYPE, _item.getRecycleType());
        newTaskvalues.put(KEY_RECYCLE_NAME, _item.getRecycleName());

        return db.insert(IDEA_RECYCLE_TABLE	, null, newTaskvalues);
    }

    /*------------------- Holiday ---------------------*/
    public long insertHoliday(String hol_date, String hol_name) {
        // hol_date must have at least eight characters, with digits at positions 6 and 7.
        // Characters reading 07 there give hol_dd 7, and a shorter string throws
        // StringIndexOutOfBoundsException. hol_date_check is the value from
        // CommUtil.stringToUnixStartTime, which getHolidayforMonth later ranges over.
        ContentValues newTaskvalues = null;

        newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_HOL_DATE, hol_date);
        newTaskvalues.put(KEY_HOL_NAME, hol_name);
        newTaskvalues.put(KEY_HOL_DD, Integer.parseInt(hol_date.substring(6,8)));
        newTaskvalues.put(KEY_HOL_DATE_CHECK, CommUtil.stringToUnixStartTime(hol_date));

        return db.insert(HOLIDAY_TABLE	, null, newTaskvalues);
    }

    /*------------------- D-Day ---------------------*/
    public long insertDday(DdayItem item) {
        // dday_id is left to SQLite, so any id on the item is ignored. recoveryDday relies on this
        // when it passes 0.
        ContentValues newTaskvalues = null;

        newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_DDAY_NAME, item.getDdayName());
        newTaskvalues.put(KEY_DDAY_TYPE, item.getDdayType());
        newTaskvalues.put(KEY_DDAY_YEAR, item.getDdayYear());
        newTaskvalues.put(KEY_DDAY_MONTH, item.getDdayMonth());
        newTaskvalues.put(KEY_DDAY_DAY, item.getDdayDay());
        newTaskvalues.put(KEY_DDAY_ALERT, item.getDdayAlert());

        return db.insert(DDAY_TABLE	, null, newTaskvalues);
    }

    /*------------------- Alarm ---------------------*/
    public long insertAlarmForRecovery(AlarmItem item) {

        // Restore variant that keeps the saved alarm_cre_date but always writes noti_yn 0. No
        // restored alarm appears in getRestartAlarmListCursor until updateAlarmForNotify sets the
        // flag again.
        ContentValues newTaskvalues = null;

        newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_ALARM_TIME, item.getAlarmTime());
        newTaskvalues.put(KEY_ALARM_AMPM, item.getAlarmAmPm());
        newTaskvalues.put(KEY_ALARM_TYPE_0, item.getAlarmType0());
        newTaskvalues.put(KEY_ALARM_TYPE_1, item.getAlarmType1());
        newTaskvalues.put(KEY_ALARM_TYPE_2, item.getAlarmType2());
        newTaskvalues.put(KEY_ALARM_TYPE_3, item.getAlarmType3());
        newTaskvalues.put(KEY_ALARM_TYPE_4, item.getAlarmType4());
        newTaskvalues.put(KEY_ALARM_TYPE_5, item.getAlarmType5());
        newTaskvalues.put(KEY_ALARM_TYPE_6, item.getAlarmType6());
        newTaskvalues.put(KEY_ALARM_TYPE_ALL, item.getAlarmTypeAll());
        newTaskvalues.put(KEY_ALARM_NOTI_YN, 0);
        newTaskvalues.put(KEY_ALARM_NOTI_TYPE, item.getAlarmNotiType());
        newTaskvalues.put(KEY_ALARM_SOUND_NAME, item.getAlarmSoundName());
        newTaskvalues.put(KEY_ALARM_SOUND_URI, item.getAlarmSoundUri());
        newTaskvalues.put(KEY_ALARM_CRE_DATE, item.getAlarmCreDate());
        newTaskvalues.put(KEY_ALARM_MESSAGE, item.getAlarmMessage());

        return db.insert(ALARM_TABLE	, null, newTaskvalues);
    }

    /**
     * Writes the same fields as the restore variant, except that alarm_cre_date becomes the
     * current time. noti_yn starts at 0 whatever the item says.
     */
    public long insertAlarm(AlarmItem item) {

        ContentValues newTaskvalues = null;

        newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_ALARM_TIME, item.getAlarmTime());
        newTaskvalues.put(KEY_ALARM_AMPM, item.getAlarmAmPm());
        newTaskvalues.put(KEY_ALARM_TYPE_0, item.getAlarmType0());
        newTaskvalues.put(KEY_ALARM_TYPE_1, item.getAlarmType1());
        newTaskvalues.put(KEY_ALARM_TYPE_2, item.getAlarmType2());
        newTaskvalues.put(KEY_ALARM_TYPE_3, item.getAlarmType3());
        newTaskvalues.put(KEY_ALARM_TYPE_4, item.getAlarmType4());
        newTaskvalues.put(KEY_ALARM_TYPE_5, item.getAlarmType5());
        newTaskvalues.put(KEY_ALARM_TYPE_6, item.getAlarmType6());
        newTaskvalues.put(KEY_ALARM_TYPE_ALL, item.getAlarmTypeAll());
        newTaskvalues.put(KEY_ALARM_NOTI_YN, 0);
        newTaskvalues.put(KEY_ALARM_NOTI_TYPE, item.getAlarmNotiType());
        newTaskvalues.put(KEY_ALARM_SOUND_NAME, item.getAlarmSoundName());
        newTaskvalues.put(KEY_ALARM_SOUND_URI, item.getAlarmSoundUri());

        Date nowDate = new Date(System.currentTimeMillis());
        newTaskvalues.put(KEY_ALARM_CRE_DATE, nowDate.getTime());

        newTaskvalues.put(KEY_ALARM_MESSAGE, item.getAlarmMessage());

        return db.insert(ALARM_TABLE	, null, newTaskvalues);
    }

    /*------------------- Recovery ---------------------*/
    public long insertRecovery(int yn) {

        // Appends a row stamped with the current time and the given flag. Rows are never updated,
        // and any row at all makes isRecovery return true.
        ContentValues newTaskvalues = null;

        newTaskvalues = new ContentValues();
        Date nowDate = new Date(System.currentTimeMillis());
        newTaskvalues.put(KEY_RCV_DATE, nowDate.getTime());
        newTaskvalues.put(KEY_RCV_YN, yn);

        return db.insert(RECOVERY_TABLE	, null, newTaskvalues);
    }

    /*------------------- Diary ---------------------*/
    public long insertDiary(DiaryItem item) {

        // Writes events 1 to 5 only, so the event 6-8 columns stay NULL on new rows. diary_id is
        // assigned by SQLite, and diary_dd is the parsed day of month of diary_date.
        ContentValues newTaskvalues = null;

        newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_DIARY_SUBJECT, item.getDiarySubject());
        newTaskvalues.put(KEY_DIARY_STATUS, item.getDiaryStatus());
        newTaskvalues.put(KEY_DIARY_DATE, item.getDiaryDate());
        newTaskvalues.put(KEY_DIARY_FEEL, item.getDiaryFeel());
        newTaskvalues.put(KEY_DIARY_WEATHER, item.getDiaryWeather());
        newTaskvalues.put(KEY_DIARY_EVENT_1, item.getDiaryEvent1());
        newTaskvalues.put(KEY_DIARY_EVENT_2, item.getDiaryEvent2());
        newTaskvalues.put(KEY_DIARY_EVENT_3, item.getDiaryEvent3());
        newTaskvalues.put(KEY_DIARY_EVENT_4, item.getDiaryEvent4());
        newTaskvalues.put(KEY_DIARY_EVENT_5, item.getDiaryEvent5());
        newTaskvalues.put(KEY_DIARY_CONTENTS, item.getDiaryContents());
        newTaskvalues.put(KEY_DIARY_PHOTO_NAME_1, item.getDiaryPhotoName1());
        newTaskvalues.put(KEY_DIARY_PHOTO_NAME_2, item.getDiaryPhotoName2());
        newTaskvalues.put(KEY_DIARY_PHOTO_NAME_3, item.getDiaryPhotoName3());
        newTaskvalues.put(KEY_DIARY_DD, Integer.parseInt(CommUtil.timeToStringForDD(item.getDiaryDate())));

        return db.insert(DIARY_TABLE	, null, newTaskvalues);
    }

    /*------------------- Diary temporary photo ---------------------*/
    public long insertTempPhto(String photo_name, String photo_type, int photo_num) {
        // photo_id is assigned by SQLite, and the same name may be inserted more than once.
        // deleteDiaryPhotoTemp removes all rows with that name together.
        ContentValues newTaskvalues = null;

        newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_T_PHOTO_NAME, photo_name);
        newTaskvalues.put(KEY_T_PHOTO_TYPE, photo_type);
        newTaskvalues.put(KEY_T_PHOTO_NUM, photo_num);

        return db.insert(PHOTO_TEMP_TABLE	, null, newTaskvalues);
    }

    /*----------------- Password ---------------------*/
    public long insertPasswd(PasswdItem item) {
        // passwd_id is left to SQLite. Nothing checks for an existing row of the same type, while
        // getPasswordInfo reads only the first one.
        ContentValues newTaskvalues = null;

        newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_PASSWD_TYPE, item.getPasswdType());
        newTaskvalues.put(KEY_PASSWD, item.getPasswd());
        newTaskvalues.put(KEY_USE_PASSWD, item.getUsePasswd());
        newTaskvalues.put(KEY_PASSWD_CHAR, item.getPasswdChar());

        return db.insert(PASSWD_TABLE	, null, newTaskvalues);
    }

    /**
     * Deletes only when both the id and the quoted type match.
     */
    public boolean deletePasswd(long _rowIndex, String _pw_type) {
        StringBuffer where = new StringBuffer("");

        where.append(KEY_PASSWD_ID).append("=");
        where.append(_rowIndex).append(" and ").append(KEY_PASSWD_TYPE).append(" = ").append("'").append(_pw_type).append("'");
        return db.delete(PASSWD_TABLE, where.toString() , null) > 0;
    }

    /**
     * Each delete builds an equality clause on a single key and reports whether any row was
     * removed. An unknown id therefore returns false, not an error.
     */
    public boolean deleteMemo(long _rowIndex) {
        StringBuffer where = new StringBuffer("");

        where.append(KEY_MEMO_ID).append("=");
        where.append(_rowIndex);
        return db.delete(MEMO_TABLE, where.toString() , null) > 0;
    }

    public boolean deleteSchedle(long _rowIndex) {
        StringBuffer where = new StringBuffer("");

        where.append(KEY_SCH_ID).append("=");
        where.append(_rowIndex);
        return db.delete(SCHEDULE_TABLE, where.toString(), null) > 0;
    }

    /**
     * Removes only the folder row. Ideas whose folder_id names it keep that value.
     */
    public boolean deleteIdeaFolder(long _rowIndex) {
        StringBuffer where = new StringBuffer("");

        where.append(KEY_FOLDER_ID).append("=");
        where.append(_rowIndex);
        return db.delete(IDEA_FOLDER_TABLE, where.toString(), null) > 0;
    }

    /**
     * Removes just this idea. Rows that name it in upper_id or root_id are left in place.
     */
    public boolean deleteIdea(long _rowIndex) {
        StringBuffer where = new StringBuffer("");

        where.append(KEY_IDEA_ID).append("=");
        where.append(_rowIndex);
        return db.delete(IDEA_TABLE, where.toString(), null) > 0;
    }

    public boolean deleteIdeaRecycle(long _rowIndex) {
        StringBuffer where = new StringBuffer("");

        where.append(KEY_RECYCLE_ID).append("=");
        where.append(_rowIndex);
        return db.delete(IDEA_RECYCLE_TABLE, where.toString(), null) > 0;
    }

    /**
     * Matches hol_date against the given value and reports whether anything was removed.
     */
    public boolean deleteHoliday(String _holiday) {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_HOL_DATE).append("=");
        where.append(_holiday);
        return db.delete(HOLIDAY_TABLE, where.toString() , null) > 0;
    }

    /*------------------- Recreates the holiday table ---------------------*/
    public boolean initialHoliday() {
        // Dropping and recreating the table clears every holiday and restarts the ids. DROP IF
        // EXISTS lets this run even when the table is missing. Any exception is swallowed and
        // shows up only as a false result.
        boolean res = false;
        try {
            db.execSQL("DROP TABLE IF EXISTS "+HOLIDAY_TABLE);
            db.execSQL(DATABASE_CREATE_HOLIDAY);
            res = true;
        }
        catch(Exception e) {	}

        return res;
    }

    public boolean deleteDday(long _rowIndex) {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_DDAY_ID).append("=");
        where.append(_rowIndex);
        return db.delete(DDAY_TABLE, where.toString() , null) > 0;
    }

    /*------------------- Recreates the D-Day table ---------------------*/
    public boolean initialDday() {
        // Same drop-and-recreate reset for the D-day table. Every D-day is gone afterwards, and a
        // failure returns false without logging.
        boolean res = false;
        try {
            db.execSQL("DROP TABLE IF EXISTS "+DDAY_TABLE);
            db.execSQL(DATABASE_CREATE_DDAY);
            res = true;
        }
        catch(Exception e) {	}

        return res;
    }

    public boolean deleteAlarm(long _rowIndex) {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_ALARM_ID).append("=");
        where.append(_rowIndex);
        return db.delete(ALARM_TABLE, where.toString() , null) > 0;
    }

    /*------------------- Recreates the alarm table ---------------------*/
    public boolean initialAlarm() {
        // Drop-and-recreate reset for alarms. Because it runs the create statement again, noti_yn
        // gets its default of 0 on later inserts, as before.
        boolean res = false;
        try {
            db.execSQL("DROP TABLE IF EXISTS "+ALARM_TABLE);
            db.execSQL(DATABASE_CREATE_ALARM);
            res = true;
        }
        catch(Exception e) {	}

        return res;
    }

    public boolean deleteDiary(long rowIndex) {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_DIARY_ID).append("=");
        where.append(rowIndex);
        return db.delete(DIARY_TABLE, where.toString() , null) > 0;
    }

    /**
     * The image name is matched as a quoted string. Every temporary row carrying that name is
     * removed.
     */
    public boolean deleteDiaryPhotoTemp(String image) {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_T_PHOTO_NAME).append(" = ").append("'").append(image).append("'");
        return db.delete(PHOTO_TEMP_TABLE, where.toString() , null) > 0;
    }

    /**
     * Empties the temporary photo table by dropping and recreating it. Exceptions are swallowed
     * and reported only as false.
     */
    public boolean initialDiaryPhotoTemp() {
        boolean res = false;
        try {
            db.execSQL("DROP TABLE IF EXISTS "+PHOTO_TEMP_TABLE);
            db.execSQL(DATABASE_CREATE_PHOTO_TMP);
            res = true;
        }
        catch(Exception e) {	}

        return res;
    }

    /*------------------- Updates ---------------------*/
    public boolean updateHoliday(int id, String name) {
        // Renames the holiday whose hol_id equals id. Its date columns stay as they are.
        StringBuffer where = new StringBuffer("");
        where.append(KEY_HOL_ID).append("=");
        where.append(id);

        ContentValues newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_HOL_NAME, name);

        return db.update(HOLIDAY_TABLE, newTaskvalues, where.toString() , null) > 0;
    }

    /**
     * Besides writing the new content, moves memo_date to the current time, so an edited memo
     * sorts first in getMemoList.
     */
    public boolean updateMemo(MemoItem item) {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_MEMO_ID).append("=");
        where.append(item.getMemoId());

        ContentValues newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_MEMO_CONTENT, item.getMemoContent());

        Date nowDate = new Date(System.currentTimeMillis());
        newTaskvalues.put(KEY_MEMO_DATE, nowDate.getTime());

        return db.update(MEMO_TABLE, newTaskvalues, where.toString() , null) > 0;
    }

    /**
     * Rewrites every schedule column except sch_id from the item. sch_dd is recomputed from
     * sch_date, so moving a schedule to another day also moves it in getScheduleCountList.
     */
    public boolean updateSchedule(ScheduleItem item) {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_SCH_ID).append("=");
        where.append(item.getSchId());

        ContentValues newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_SCH_DATE, item.getSchDate());
        newTaskvalues.put(KEY_SCH_NUM, item.getSchNum());
        newTaskvalues.put(KEY_SCH_NAME, item.getSchName());
        newTaskvalues.put(KEY_SCH_NOTE_LABEL, item.getSchNoteLabel());
        newTaskvalues.put(KEY_SCH_TYPE, item.getSchType());
        newTaskvalues.put(KEY_SCH_START_TIME, item.getSchStartTime());
        newTaskvalues.put(KEY_SCH_END_TIME, item.getSchEndTime());
        newTaskvalues.put(KEY_SCH_REMAIN_TYPE, item.getRemainType());
        newTaskvalues.put(KEY_SCH_USE_INDEX, item.getUseIndex());
        newTaskvalues.put(KEY_SCH_COLOR, item.getSchColor());
        newTaskvalues.put(KEY_SCH_DD, Integer.parseInt(CommUtil.timeToStringForDD(item.getSchDate())));
        newTaskvalues.put(KEY_SCH_COLOR_INDEX, item.getSchColorIndex());

        return db.update(SCHEDULE_TABLE, newTaskvalues, where.toString() , null) > 0;
    }

    /**
     * Writes name and deleted flag from the item for its folder_id. Returns false when no row has
     * that id.
     */
    public boolean updateIdeaFolder(IdeaFolderItem item) {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_FOLDER_ID).append("=");
        where.append(item.getFolderId());

        ContentValues newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_FOLDER_NAME, item.getFolderName());
        newTaskvalues.put(KEY_FOLDER_DELETED, item.getDeleted());

        return db.update(IDEA_FOLDER_TABLE, newTaskvalues, where.toString() , null) > 0;
    }

    /**
     * Changes only the soft-delete flag. 1 moves the folder to getDisableIdeaFolderList and 0
     * moves it back to getEnableIdeaFolderList.
     */
    public boolean updateIdeaFolderDeleted(long _rowIndex, int _deleted) {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_FOLDER_ID).append("=");
        where.append(_rowIndex);

        ContentValues newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_FOLDER_DELETED, _deleted);

        return db.update(IDEA_FOLDER_TABLE, newTaskvalues, where.toString() , null) > 0;
    }

    /*------------------- Moves an idea and its sub ideas to another folder ---------------------*/
    public boolean changeIdeaFolder(int idea_id, int folder_id) {
        // First moves every direct child, matched by comparing the text upper_id with the quoted
        // id, then moves the idea itself. Only the second update's result is returned. Only one
        // level of children is reached, so a row whose upper_id names a child keeps its folder.
        // The two updates do not share a transaction.
        StringBuffer where = new StringBuffer("");
        where.append(KEY_IDEA_UPPER_ID).append(" = ");
        where.append("'"+ idea_id +"'");

        ContentValues newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_IDEA_FOLDER_ID, folder_id);
        db.update(IDEA_TABLE, newTaskvalues, where.toString() , null);

        where = new StringBuffer("");
        where.append(KEY_IDEA_ID).append("=");
        where.append(idea_id);

        newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_IDEA_FOLDER_ID, folder_id);
        return db.update(IDEA_TABLE, newTaskvalues, where.toString() , null) > 0;
    }

    /**
     * Overwrites the priority of one idea; its children keep theirs.
     */
    public boolean setPriorityIdea(long _rowIndex, int _priority) {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_IDEA_ID).append("=");
        where.append(_rowIndex);

        ContentValues newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_IDEA_PRIORITY, _priority);

        return db.update(IDEA_TABLE, newTaskvalues, where.toString() , null) > 0;
    }

    /*------------------- Sets the status of an idea and its sub ideas ---------------------*/
    public boolean setCompletedMainIdea(long _rowIndex, int _compltedStatus) {

        // Applies the status to the idea itself through setCompletedIdea, whose result is
        // discarded, then to every row whose upper_id equals the id. The return value comes only
        // from the second update, so it is false for an idea without children even though its own
        // status changed.
        setCompletedIdea(_rowIndex, _compltedStatus);

        StringBuffer where = new StringBuffer("");
        where.append(KEY_IDEA_UPPER_ID).append("=");
        where.append(_rowIndex);

        ContentValues newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_IDEA_STATUS, _compltedStatus);

        return db.update(IDEA_TABLE, newTaskvalues, where.toString() , null) > 0;
    }

    /**
     * Single-row status update, used on its own and as the first step of setCompletedMainIdea.
     */
    public boolean setCompletedIdea(long _rowIndex, int _compltedStatus) {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_IDEA_ID).append("=");
        where.append(_rowIndex);

        ContentValues newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_IDEA_STATUS, _compltedStatus);

        return db.update(IDEA_TABLE, newTaskvalues, where.toString() , null) > 0;
    }

    /*------------------- Sets the deleted flag of an idea and its sub ideas ---------------------*/
    public boolean updateMainIdeaDeleted(long _rowIndex, int _deletedStatus) {

        // Same two-step pattern as setCompletedMainIdea, applied to the deleted flag: first the
        // idea, then its direct children. The result reflects only the children.
        updateIdeaDeleted(_rowIndex, _deletedStatus);

        StringBuffer where = new StringBuffer("");
        where.append(KEY_IDEA_UPPER_ID).append("=");
        where.append(_rowIndex);

        ContentValues newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_IDEA_DELETED, _deletedStatus);

        return db.update(IDEA_TABLE, newTaskvalues, where.toString() , null) > 0;
    }

    /**
     * Soft-deletes or restores one idea. getIdeaInfo(int) and getSubIdeaCursor see only rows with
     * deleted 0.
     */
    public boolean updateIdeaDeleted(long _rowIndex, int _deletedStatus) {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_IDEA_ID).append("=");
        where.append(_rowIndex);

        ContentValues newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_IDEA_DELETED, _deletedStatus);

        return db.update(IDEA_TABLE, newTaskvalues, where.toString() , null) > 0;
    }

    /**
     * Clears the deleted flag of one idea. Unlike updateIdeaDeleted, it gives no result to check.
     */
    public void enableIdea(int idea_id) {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_IDEA_ID).append("=");
        where.append(idea_id);

        ContentValues newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_IDEA_DELETED, 0);

        db.update(IDEA_TABLE, newTaskvalues, where.toString() , null);
    }

    /**
     * Rewrites the editable fields and stamps upd_date with the current time. It also forces
     * deleted back to 0, type to 1 and the alarm flag to 0, whatever the item holds. idea_date,
     * idea_dd and status keep their stored values.
     */
    public boolean updateIdea(IdeaItem item) {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_IDEA_ID).append("=");
        where.append(item.getIdeaId());

        ContentValues newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_IDEA_NAME, item.getIdeaName());
        newTaskvalues.put(KEY_IDEA_TYPE, 1);
        newTaskvalues.put(KEY_IDEA_ALARM_YN, 0);
        newTaskvalues.put(KEY_IDEA_UPPER_ID, item.getUpperId());
        newTaskvalues.put(KEY_IDEA_DEPTH, item.getDepth());
        newTaskvalues.put(KEY_IDEA_ROOT_ID, item.getRootId());
        newTaskvalues.put(KEY_IDEA_FOLDER_ID, item.getFolderId());
        newTaskvalues.put(KEY_IDEA_DELETED, 0);
        newTaskvalues.put(KEY_IDEA_PRIORITY, item.getPriority());

        Date nowDate = new Date(System.currentTimeMillis());
        newTaskvalues.put(KEY_IDEA_UPD_DATE, nowDate.getTime());
        return db.update(IDEA_TABLE, newTaskvalues, where.toString() , null) > 0;
    }

    /*------------------- Alarm notify flag ---------------------*/
    public boolean updateAlarmForNotify(long _rowIndex, int notifyYn) {
        // The only writer of noti_yn after insert. A value of 1 makes the row appear in
        // getRestartAlarmListCursor.
        StringBuffer where = new StringBuffer("");
        where.append(KEY_ALARM_ID).append("=");
        where.append(_rowIndex);

        ContentValues newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_ALARM_NOTI_YN, notifyYn);

        return db.update(ALARM_TABLE, newTaskvalues, where.toString() , null) > 0;
    }

    /**
     * Updates the alarm's settings but leaves noti_yn and alarm_cre_date untouched, so editing an
     * alarm does not change its notify state.
     */
    public boolean updateAlarm(AlarmItem item) {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_ALARM_ID).append("=");
        where.append(item.getAlarmId());

        ContentValues newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_ALARM_TIME, item.getAlarmTime());
        newTaskvalues.put(KEY_ALARM_AMPM, item.getAlarmAmPm());
        newTaskvalues.put(KEY_ALARM_TYPE_0, item.getAlarmType0());
        newTaskvalues.put(KEY_ALARM_TYPE_1, item.getAlarmType1());
        newTaskvalues.put(KEY_ALARM_TYPE_2, item.getAlarmType2());
        newTaskvalues.put(KEY_ALARM_TYPE_3, item.getAlarmType3());
        newTaskvalues.put(KEY_ALARM_TYPE_4, item.getAlarmType4());
        newTaskvalues.put(KEY_ALARM_TYPE_5, item.getAlarmType5());
        newTaskvalues.put(KEY_ALARM_TYPE_6, item.getAlarmType6());
        newTaskvalues.put(KEY_ALARM_TYPE_ALL, item.getAlarmTypeAll());
        newTaskvalues.put(KEY_ALARM_NOTI_TYPE, item.getAlarmNotiType());
        newTaskvalues.put(KEY_ALARM_SOUND_NAME, item.getAlarmSoundName());
        newTaskvalues.put(KEY_ALARM_SOUND_URI, item.getAlarmSoundUri());
        newTaskvalues.put(KEY_ALARM_MESSAGE, item.getAlarmMessage());

        return db.update(ALARM_TABLE, newTaskvalues, where.toString() , null) > 0;
    }

    /**
     * Rewrites all D-day fields for the item's id. The text year, month and day must be padded the
     * way the lookups expect.
     */
    public boolean updateDday(DdayItem item) {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_DDAY_ID).append("=");
        where.append(item.getDdayId());

        ContentValues newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_DDAY_NAME, item.getDdayName());
        newTaskvalues.put(KEY_DDAY_TYPE, item.getDdayType());
        newTaskvalues.put(KEY_DDAY_YEAR, item.getDdayYear());
        newTaskvalues.put(KEY_DDAY_MONTH, item.getDdayMonth());
        newTaskvalues.put(KEY_DDAY_DAY, item.getDdayDay());
        newTaskvalues.put(KEY_DDAY_ALERT, item.getDdayAlert());

        return db.update(DDAY_TABLE, newTaskvalues, where.toString() , null) > 0;
    }

    /**
     * Updates subject, feel, weather, events 1-5, contents and photos. diary_date, diary_status
     * and diary_dd keep their stored values, so this method cannot move a diary to another day.
     */
    public boolean updateDiary(DiaryItem item) {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_DIARY_ID).append("=");
        where.append(item.getDiaryId());

        ContentValues newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_DIARY_SUBJECT, item.getDiarySubject());
        newTaskvalues.put(KEY_DIARY_FEEL, item.getDiaryFeel());
        newTaskvalues.put(KEY_DIARY_WEATHER, item.getDiaryWeather());
        newTaskvalues.put(KEY_DIARY_EVENT_1, item.getDiaryEvent1());
        newTaskvalues.put(KEY_DIARY_EVENT_2, item.getDiaryEvent2());
        newTaskvalues.put(KEY_DIARY_EVENT_3, item.getDiaryEvent3());
        newTaskvalues.put(KEY_DIARY_EVENT_4, item.getDiaryEvent4());
        newTaskvalues.put(KEY_DIARY_EVENT_5, item.getDiaryEvent5());
        newTaskvalues.put(KEY_DIARY_CONTENTS, item.getDiaryContents());
        newTaskvalues.put(KEY_DIARY_PHOTO_NAME_1, item.getDiaryPhotoName1());
        newTaskvalues.put(KEY_DIARY_PHOTO_NAME_2, item.getDiaryPhotoName2());
        newTaskvalues.put(KEY_DIARY_PHOTO_NAME_3, item.getDiaryPhotoName3());

        return db.update(DIARY_TABLE, newTaskvalues, where.toString() , null) > 0;
    }

    /**
     * Touches only the three photo name columns; the text fields stay as stored.
     */
    public boolean updateDiaryOfPhoto(DiaryItem item) {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_DIARY_ID).append("=");
        where.append(item.getDiaryId());

        ContentValues newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_DIARY_PHOTO_NAME_1, item.getDiaryPhotoName1());
        newTaskvalues.put(KEY_DIARY_PHOTO_NAME_2, item.getDiaryPhotoName2());
        newTaskvalues.put(KEY_DIARY_PHOTO_NAME_3, item.getDiaryPhotoName3());

        return db.update(DIARY_TABLE, newTaskvalues, where.toString() , null) > 0;
    }

    /**
     * Complements updateDiaryOfPhoto by writing feel, weather, events 1-5 and contents. Subject
     * and photo columns stay unchanged.
     */
    public boolean updateDiaryOfprePhoto(DiaryItem item) {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_DIARY_ID).append("=");
        where.append(item.getDiaryId());

        ContentValues newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_DIARY_FEEL, item.getDiaryFeel());
        newTaskvalues.put(KEY_DIARY_WEATHER, item.getDiaryWeather());
        newTaskvalues.put(KEY_DIARY_EVENT_1, item.getDiaryEvent1());
        newTaskvalues.put(KEY_DIARY_EVENT_2, item.getDiaryEvent2());
        newTaskvalues.put(KEY_DIARY_EVENT_3, item.getDiaryEvent3());
        newTaskvalues.put(KEY_DIARY_EVENT_4, item.getDiaryEvent4());
        newTaskvalues.put(KEY_DIARY_EVENT_5, item.getDiaryEvent5());
        newTaskvalues.put(KEY_DIARY_CONTENTS, item.getDiaryContents());

        return db.update(DIARY_TABLE, newTaskvalues, where.toString() , null) > 0;
    }

    /**
     * Changes the value, use flag and char for the id. passwd_type is kept.
     */
    public boolean updatePasswd(PasswdItem item) {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_PASSWD_ID).append("=");
        where.append(item.getPasswdId());

        ContentValues newTaskvalues = new ContentValues();
        newTaskvalues.put(KEY_PASSWD, item.getPasswd());
        newTaskvalues.put(KEY_USE_PASSWD, item.getUsePasswd());
        newTaskvalues.put(KEY_PASSWD_CHAR, item.getPasswdChar());

        return db.update(PASSWD_TABLE, newTaskvalues, where.toString() , null) > 0;
    }

    /*--------------- Memo queries ---------------*/
    public MemoItem getMemoInfo(int memo_id) {
        // Reads through getMemoList and builds the item from the first row. Returns null when no
        // row matches, and the cursor is closed on both paths.
        MemoItem memoinfo = null;

        StringBuffer where = new StringBuffer("");
        where.append(KEY_MEMO_ID).append("=");
        where.append(memo_id);
        Cursor cursor = getMemoList(where.toString(), null);

        if(cursor.getCount() == 0)  {
            cursor.close();
        }
        else {
            if (cursor.moveToFirst()) {
                memoinfo = new MemoItem(cursor.getInt(getIdxMemoId()), cursor.getString(getIdxMemoContent())
                        , cursor.getLong(getIdxMemoDate()) );
            }
            cursor.close();
        }
        return memoinfo;
    }

    /**
     * All memos, newest first by getMemoList's default order.
     */
    public Cursor getMemoList() {
        return getMemoList(null, null);
    }

    /**
     * The search text is wrapped in % and escaped with DatabaseUtils.sqlEscapeString, so a quote
     * typed in it cannot end the literal. A % or _ in the input still acts as a LIKE wildcard. For
     * input ab the clause reads memo_content like '%ab%'.
     */
    public Cursor getSearchMemoList(String p_search) {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_MEMO_CONTENT).append(" like ").append(DatabaseUtils.sqlEscapeString("%" + p_search + "%"));
        return getMemoList(where.toString(), null);
    }

    /**
     * The LIMIT rides on the order string because query() places orderBy last. For size 5 the
     * statement ends with ORDER BY memo_date DESC limit 0,5, which returns the five newest memos.
     * A size of 0 returns no rows.
     */
    public Cursor getMemoListForSize(int size) {
        StringBuffer order = new StringBuffer("");
        order.append(KEY_MEMO_DATE).append(" DESC ");
        order.append(" limit 0,").append(size);
        return getMemoList(null, order.toString());
    }

    /**
     * A null or empty order falls back to memo_date descending. The projection follows the
     * IDX_MEMO_* order.
     */
    public Cursor getMemoList(String p_where, String p_orderby) {
        String orderby = null;

        if (p_orderby == null || p_orderby.equals("")) {
            orderby = KEY_MEMO_DATE+" DESC ";
        }
        else {
            orderby = p_orderby;
        }

        return db.query(MEMO_TABLE, new String[] { KEY_MEMO_ID, KEY_MEMO_CONTENT, KEY_MEMO_DATE }, p_where, null, null, null, orderby);
    }


    /*--------------- Schedule queries ---------------*/
    public Cursor getUsedColorList() {
        // Returns one row per distinct sch_color. sch_color_index comes from whichever row of the
        // group SQLite picks, so different indexes stored for the same color collapse into one.
        StringBuffer query = new StringBuffer("");
        query.append("select ").append(KEY_SCH_COLOR).append(",").append(KEY_SCH_COLOR_INDEX);
        query.append(" from ").append(SCHEDULE_TABLE).append(" group by ").append(KEY_SCH_COLOR);

        return db.rawQuery(query.toString(), null);
    }

    /**
     * Schedules whose use_index equals 1, in the unordered form getScheduleList returns.
     */
    public Cursor getScheduleListForIdex() {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_SCH_USE_INDEX).append(" = ").append(1).append(" ");
        return getScheduleList(where.toString());
    }


    /**
     * Selects schedules whose sch_date lies between the start and end values CommUtil computes for
     * the date string. BETWEEN includes both bounds.
     */
    public Cursor getScheduleListForDate(String date) {

        StringBuffer where = new StringBuffer("");
        Long startDate = (long) 0;
        Long endDate = (long) 0;

        startDate = CommUtil.stringToUnixStartTime(date);
        endDate = CommUtil.stringToUnixEndTime(date);

        where.append(KEY_SCH_DATE).append(" between ")
                .append(startDate).append(" and ")
                .append(endDate);

        return getScheduleList(where.toString());
    }

    /**
     * Builds a ScheduleItem from the first row for this id, or returns null. sch_dd is in the
     * cursor but is not passed to the item.
     */
    public ScheduleItem getScheduleItemInfo(int schId) {
        ScheduleItem schinfo = null;

        StringBuffer where = new StringBuffer("");
        where.append(KEY_SCH_ID).append(" = ").append(schId);
        Cursor cursor = getScheduleList(where.toString());

        if(cursor.getCount() == 0)  {
            cursor.close();
        }
        else {
            if (cursor.moveToFirst()) {
                schinfo = new ScheduleItem(cursor.getInt(getIdxSchId())
                        , cursor.getLong(getIdxSchDate())
                        , cursor.getInt(getIdxSchNum())
                        , cursor.getString(getIdxSchName())
                        , cursor.getString(getIdxSchNoteLabel())
                        , cursor.getInt(getIdxSchType())
                        , cursor.getLong(getIdxSchStartTime())
                        , cursor.getLong(getIdxSchEndTime())
                        , cursor.getInt(getIdxSchRemainType())
                        , cursor.getInt(getIdxSchUseIndex())
                        , cursor.getString(getIdxSchColor())
                        , cursor.getInt(getIdxSchColorIndex())
                );
                cursor.close();
            }
            else {
                cursor.close();
            }
        }
        return schinfo;
    }

    /**
     * Finds the schedule whose sch_date falls within the given day and whose sch_num equals
     * schNum. If several match, the first row SQLite returns is used.
     */
    public ScheduleItem getScheduleItemInfo(String date, int schNum) {
        ScheduleItem schinfo = null;

        StringBuffer where = new StringBuffer("");
        Long startTime = (long) 0;
        Long endTime = (long) 0;

        startTime = CommUtil.stringToUnixStartTime(date);
        endTime = CommUtil.stringToUnixEndTime(date);


        where.append(KEY_SCH_DATE).append(" between ")
                .append(startTime).append(" and ")
                .append(endTime).append(" and ");
        where.append(KEY_SCH_NUM).append(" = ").append(schNum);
        Cursor cursor = getScheduleList(where.toString());

        if(cursor.getCount() == 0)  {
            cursor.close();
        }
        else {
            if (cursor.moveToFirst()) {
                schinfo = new ScheduleItem(cursor.getInt(getIdxSchId())
                        , cursor.getLong(getIdxSchDate())
                        , cursor.getInt(getIdxSchNum())
                        , cursor.getString(getIdxSchName())
                        , cursor.getString(getIdxSchNoteLabel())
                        , cursor.getInt(getIdxSchType())
                        , cursor.getLong(getIdxSchStartTime())
                        , cursor.getLong(getIdxSchEndTime())
                        , cursor.getInt(getIdxSchRemainType())
                        , cursor.getInt(getIdxSchUseIndex())
                        , cursor.getString(getIdxSchColor())
                        , cursor.getInt(getIdxSchColorIndex())
                );
                cursor.close();
            }
            else {
                cursor.close();
            }
        }
        return schinfo;
    }


    /*------------------- Future schedules with reminders, for re-registering notifications ----------------------*/
    public Cursor getRestartSchduleCursorForNotify() {
        // Returns schedules whose start_time is still after the current time and whose remain_type
        // is above 0. Schedules that have already started are left out even if they carry a
        // reminder type.
        StringBuffer where = new StringBuffer("");
        long currentMils = new Date(System.currentTimeMillis()).getTime();

        where.append(KEY_SCH_START_TIME).append(" > ").append(currentMils);
        where.append(" and ");
        where.append(KEY_SCH_REMAIN_TYPE).append(" > 0 ");

        return getScheduleList(where.toString());
    }

    /**
     * The single schedule reader: thirteen columns in the IDX_SCH_* order and no ORDER BY, so rows
     * come back in whatever order SQLite yields.
     */
    public Cursor getScheduleList(String p_where) {
        return db.query(SCHEDULE_TABLE, new String[] {
                KEY_SCH_ID, KEY_SCH_DATE, KEY_SCH_NUM,
                KEY_SCH_NAME, KEY_SCH_NOTE_LABEL, KEY_SCH_TYPE,
                KEY_SCH_START_TIME, KEY_SCH_END_TIME, KEY_SCH_REMAIN_TYPE,
                KEY_SCH_USE_INDEX, KEY_SCH_COLOR, KEY_SCH_DD, KEY_SCH_COLOR_INDEX
        }, p_where, null, null, null, null);
    }


    /*-------------------- Checks whether an active folder already has this name ---------------------*/
    public boolean existFolderName(String foldername) {
        // count(*) always yields exactly one row, so the single moveToNext lands on it. Only
        // folders with deleted 0 are counted, so a name held only by a deleted folder is free to
        // reuse. The name goes through DatabaseUtils.sqlEscapeString, and String.valueOf turns a
        // null argument into the text null.
        int cnt = 0;
        boolean res = false;

        StringBuffer where = new StringBuffer("");
        where.append("select count(*) from ");
        where.append(IDEA_FOLDER_TABLE);
        where.append(" where ");
        where.append(KEY_FOLDER_DELETED).append(" = ").append(0);
        where.append(" and ");
        where.append(KEY_FOLDER_NAME).append(" ").append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(foldername)));

        Cursor c1 = db.rawQuery(where.toString(), null);
        c1.moveToNext();
        cnt = c1.getInt(0);
        c1.close();

        if(cnt > 0)
            res = true;

        return res;
    }


    /**
     * True when getDdayNotifyCursor finds at least one D-day on this month and day text. The
     * cursor is closed before returning.
     */
    public boolean getDdayNotifyExist(String month, String day) {
        boolean res = false;
        Cursor cursor = getDdayNotifyCursor(month, day);

        if(cursor.getCount() > 0)
            res = true;
        cursor.close();

        return res;
    }

    /*-------------------- Idea folders ---------------------*/
    public Cursor getEnableIdeaFolderList() {
        // Active folders (deleted 0) here and soft-deleted ones (deleted 1) in the next method,
        // both unordered, through getIdeaFolderList.
        StringBuffer where = new StringBuffer("");
        where.append(KEY_FOLDER_DELETED).append(" = ").append("0");
        return getIdeaFolderList(where.toString());
    }

    public Cursor getDisableIdeaFolderList() {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_FOLDER_DELETED).append(" = ").append("1");
        return getIdeaFolderList(where.toString());
    }

    /**
     * Projection is id, name, deleted, in the IDX_FOLDER_* order. A null clause returns every
     * folder.
     */
    public Cursor getIdeaFolderList(String sqlWhere) {
        return db.query(IDEA_FOLDER_TABLE, new String[] { KEY_IDEA_FOLDER_ID, KEY_FOLDER_NAME, KEY_FOLDER_DELETED }, sqlWhere, null, null, null, null);
    }

    /*-------------------- Ideas ---------------------*/
    // top level, not deleted ideas of a folder
    public Cursor getIdeaListByGroup(int folder_id) {
        // Filters by folder, deleted 0 and depth 0, so only active top-level ideas appear, newest
        // idea_date first. The projection is id, name, priority, idea_date, folder_id, status, so
        // its positions differ from the IDX_IDEA_* constants.
        StringBuffer where = new StringBuffer("");
        where.append(KEY_IDEA_FOLDER_ID).append(" = ").append(folder_id).append(" and ");
        where.append(KEY_IDEA_DELETED).append(" = ").append("0").append(" and ");
        where.append(KEY_IDEA_DEPTH).append(" = ").append("0");

        StringBuffer order = new StringBuffer("");
        order.append(KEY_IDEA_CRE_DATE).append(" DESC ");

        return db.query(IDEA_TABLE, new String[] {
                KEY_IDEA_ID, KEY_IDEA_NAME, KEY_IDEA_PRIORITY, KEY_IDEA_CRE_DATE, KEY_IDEA_FOLDER_ID, KEY_IDEA_STATUS
        }, where.toString(), null, null, null, order.toString());
    }

    /**
     * Shortcut for active ideas; a soft-deleted id yields null here.
     */
    public IdeaItem getIdeaInfo(int ideaId) {
        return getIdeaInfo(ideaId, 0);
    }

    /**
     * Combines the id with a deleted filter through getIdeaCursor and builds the item from the
     * first row, or returns null. idea_dd is selected but not passed to IdeaItem.
     */
    public IdeaItem getIdeaInfo(int ideaId, int deleted) {
        IdeaItem ideainfo = null;

        StringBuffer where = new StringBuffer("");
        where.append(KEY_IDEA_ID).append(" = ").append(ideaId);
        Cursor cursor = getIdeaCursor(where.toString(), deleted);

        if(cursor.getCount() == 0)  {
            cursor.close();
        }
        else {
            if (cursor.moveToFirst()) {
                ideainfo = new IdeaItem(cursor.getInt(getIdxIdeaId())
                        , cursor.getString(getIdxIdeaName())
                        , cursor.getInt(getIdxIdeaType())
                        , cursor.getInt(getIdxIdeaAlarmYn())
                        , cursor.getLong(getIdxIdeaCreDate())
                        , cursor.getString(getIdxIdeaUpperId())
                        , cursor.getInt(getIdxIdeaDepth())
                        , cursor.getInt(getIdxIdeaRootId())
                        , cursor.getInt(getIdxIdeaFolderId())
                        , cursor.getInt(getIdxIdeaDeleted())
                        , cursor.getInt(getIdxIdeaPriority())
                        , cursor.getInt(getIdxIdeaStatus())
                        , cursor.getLong(getIdxIdeaUpdDate())
                );
                cursor.close();
            }
            else {
                cursor.close();
            }
        }
        return ideainfo;
    }

    /**
     * Appends the deleted filter to the caller's clause. For p_where idea_id = 7 and status 0, the
     * clause becomes idea_id = 7 and deleted = 0. Results sort by idea_date descending, then by
     * name ascending when dates are equal.
     */
    public Cursor getIdeaCursor(String p_where, int _deletedStatus) {

        StringBuffer where = new StringBuffer("");
        String deletedWhere = KEY_IDEA_DELETED + " = " + _deletedStatus;
        String orderby = KEY_IDEA_CRE_DATE+" DESC " + "," + KEY_IDEA_NAME+" ASC ";

        if (p_where == null || p_where.equals("")) {
            where.append(deletedWhere);
        }
        else {
            where.append(p_where).append(" and ").append(deletedWhere);
        }

        return getIdeaCursor(where.toString(), orderby);
    }

    /*-------------------- Sub ideas of an idea ---------------------*/
    public Cursor getSubIdeaCursor(int p_upperId) {

        // upper_id is text, so the parent id is quoted. For parent 12 the clause is upper_id=
        // '12', and getIdeaCursor adds deleted = 0.
        String where = KEY_IDEA_UPPER_ID+"= '" + p_upperId + "'";

        return getIdeaCursor(where, 0);
    }

    /**
     * Full fourteen-column idea projection in the IDX_IDEA_* order. An empty order string falls
     * back to idea_date descending.
     */
    public Cursor getIdeaCursor(String p_where, String p_orderby) {
        String orderby = null;

        if (p_orderby.equals("") || p_orderby == null) {
            orderby = KEY_IDEA_CRE_DATE+" DESC ";
        }
        else {
            orderby = p_orderby;
        }

        return db.query(IDEA_TABLE, new String[] { KEY_IDEA_ID, KEY_IDEA_NAME, KEY_IDEA_TYPE, KEY_IDEA_ALARM_YN,KEY_IDEA_CRE_DATE,KEY_IDEA_DD
                , KEY_IDEA_UPPER_ID, KEY_IDEA_DEPTH, KEY_IDEA_ROOT_ID, KEY_IDEA_FOLDER_ID, KEY_IDEA_DELETED, KEY_IDEA_PRIORITY, KEY_IDEA_STATUS, KEY_IDEA_UPD_DATE}, p_where, null, null, null, orderby);
    }

    /*-------------------- Idea recycle bin ---------------------*/
    public Cursor getIdeaRecycleList() {
        // The whole bin, newest recycle_id first.
        return getIdeaRecycleList(null);
    }

    /**
     * Returns the recycle_id of the bin row for this type and deleted id, or 0 when none exists.
     * With several matches the highest id wins, because getIdeaRecycleList sorts descending.
     */
    public int getIdeaRecycleIdByType(int recycleType, int deletedId) {
        int recycleId = 0;
        StringBuffer where = new StringBuffer("");
        where.append(KEY_RECYCLE_TYPE).append(" = ").append(recycleType).append(" and ");
        where.append(KEY_DELETED_ID).append(" = ").append(deletedId);
        Cursor cursor = getIdeaRecycleList(where.toString());

        if(cursor.getCount() != 0)  {
            if (cursor.moveToFirst()) {
                recycleId = cursor.getInt(getIdxRecycleId());
            }
        }
        cursor.close();

        return recycleId;
    }

    /**
     * A null clause lists every row. Order is always recycle_id descending.
     */
    public Cursor getIdeaRecycleList(String p_where) {
        String where = null;
        String orderby = KEY_RECYCLE_ID+" DESC ";

        if(p_where == null) {
            where = null;
        }
        else {
            where = p_where;
        }

        return db.query(IDEA_RECYCLE_TABLE, new String[] { KEY_RECYCLE_ID, KEY_DELETED_ID, KEY_RECYCLE_TYPE, KEY_RECYCLE_NAME },
                where, null,null, null, orderby);
    }

    /*-------------------- Schedule count per day of the month ---------------------*/
    public Cursor getScheduleCountList(String _date) {
        // Builds the month from the first six characters of _date: year and month plus 01 for the
        // first day, and year and month plus the padded last day for the end. The bounds are bound
        // as ? arguments, and grouping by sch_dd gives one row per day with its count in column
        // cnt.
        StringBuffer query = new StringBuffer("");
        Long startDate = (long) 0;
        Long endDate = (long) 0;

        String lastDay = String.format("%02d", CommUtil.getLastDayOfMonth(_date));

        // Substrings 0-4 and 4-6 supply year and month, so _date needs at least six characters;
        // any day part it has is ignored.
        String firstDate = _date.substring(0, 4)+_date.substring(4, 6)+"01";
        String lastDate = _date.substring(0, 4)+_date.substring(4, 6)+lastDay;

        startDate = CommUtil.stringToUnixStartTime(firstDate);
        endDate = CommUtil.stringToUnixEndTime(lastDate);

        String[] selectionArgs = {Long.toString(startDate), Long.toString(endDate)};

        query.append("select ").append(KEY_SCH_DD).append(" , count(*) cnt from ").append(SCHEDULE_TABLE);
        query.append(" where ").append(KEY_SCH_DATE).append(" between ").append("?")
                .append(" and ").append("?").append(" ");
        query.append(" group by ").append(KEY_SCH_DD);

        Cursor c1 = db.rawQuery(query.toString(), selectionArgs);

        // An empty result is closed and replaced by null, so callers must check for null before
        // reading.
        if (c1.getCount() == 0) {
            c1.close();
            c1 = null;
        }

        return c1;
    }

    /*-------------------- Top level ideas of a day with their sub idea counts ---------------------*/
    public Cursor getIdeaCountList(String _date) {
        // For each type 1, depth 0 idea created within the given day, returns its id, its name and
        // a correlated count. Deleted flags are not filtered. The count column has no alias, so
        // callers read it by position 2.
        StringBuffer query = new StringBuffer("");

        long startDate = CommUtil.stringToUnixStartTime(_date);
        long endDate = CommUtil.stringToUnixEndTime(_date);

        query.append(" select ").append(KEY_IDEA_ID).append(",").append(KEY_IDEA_NAME).append(",");
        query.append(" ( select count(*) from ").append(IDEA_TABLE).append(" b ");
        // b is the inner alias, while the tbl_idea prefix refers to the outer row; that pairing
        // makes the count per idea. The unqualified depth in the next line resolves to b, the
        // nearest table in scope, so only depth-1 rows rooted at the outer idea are counted.
        query.append("    where b.").append(KEY_IDEA_ROOT_ID).append("=").append(IDEA_TABLE).append(".").append(KEY_IDEA_ID);
        query.append("      and ").append(KEY_IDEA_DEPTH).append(" = ").append(1).append(" )");
        query.append("  from ").append(IDEA_TABLE);
        query.append(" where ").append(KEY_IDEA_TYPE).append(" = ").append(1);
        query.append("   and ").append(KEY_IDEA_DEPTH).append(" = ").append(0);
        query.append("   and ").append(KEY_IDEA_CRE_DATE).append(" between ").append(startDate).append(" and ").append(endDate);

        Cursor cursor = db.rawQuery(query.toString(), null);

        return cursor;
    }

    /**
     * A positive _rowIndex selects that one idea and ignores _pwhere. Otherwise _pwhere is used,
     * with an empty string meaning all ideas. Rows sort by idea_type then idea_date and carry only
     * six columns.
     */
    public Cursor getAllSchduleCursor(int _rowIndex, String _pwhere) {
        String where = null;
        String orderby = "idea_type,idea_date";

        if(_rowIndex > 0) {
            where = KEY_IDEA_ID+"="+_rowIndex;
        }
        else {
            if (_pwhere.equals("") || _pwhere == null) {
                where = null;
            } else {
                where = _pwhere;
            }
        }

        return db.query(IDEA_TABLE, new String[] {
                KEY_IDEA_ID, KEY_IDEA_NAME, KEY_IDEA_TYPE, KEY_IDEA_ALARM_YN, KEY_IDEA_CRE_DATE, KEY_IDEA_DD
        }, where, null, null, null, orderby);
    }

    /*-------------------- Holidays ---------------------*/
    public Cursor getHolidayforMonth(String afterMonth) {
        // Uses the same month range as getScheduleCountList, applied to hol_date_check. A holiday
        // counts when its stored start value falls inside the month, and results come back through
        // getAllHolidayInfo in date order.
        String where = null;

        String lastDay = String.format("%02d", CommUtil.getLastDayOfMonth(afterMonth));
        String firstDate = "";
        String lastDate = "";
        Long startDate = (long) 0;
        Long endDate = (long) 0;

        firstDate = afterMonth.substring(0, 4)+afterMonth.substring(4, 6)+"01";
        lastDate = afterMonth.substring(0, 4)+afterMonth.substring(4, 6)+lastDay;

        startDate = CommUtil.stringToUnixStartTime(firstDate);
        endDate = CommUtil.stringToUnixEndTime(lastDate);

        where = KEY_HOL_DATE_CHECK+" between "+startDate+" and "+endDate;
        return getAllHolidayInfo(where);
    }

    /**
     * Exact string match on hol_date. Returns the first matching holiday, or null when none
     * exists. getHolidayInfo joins several holidays on one date instead.
     */
    public HolidayItem getHolidayforDate(String date) {
        StringBuffer where = new StringBuffer("");
        where.append(KEY_HOL_DATE).append(" = '").append(date).append("'");

        Cursor cursor = getAllHolidayInfo(where.toString());

        if(cursor.getCount() != 0)  {
            if (cursor.moveToFirst()) {
                HolidayItem holinfo = null;
                holinfo = new HolidayItem(cursor.getInt(getIdxHolId()), cursor.getString(getIdxHolDate())
                        , cursor.getString(getIdxHolName()), cursor.getLong(getIdxHolDateCheck())
                        , cursor.getInt(getIdxHolDD()) );

                cursor.close();
                return holinfo;
            }
            else {
                cursor.close();
            }
        }
        else {
            cursor.close();
        }
        return null;
    }

    /**
     * Every holiday, earliest hol_date_check first.
     */
    public Cursor getAllHolidayInfo() {
        return getAllHolidayInfo(null);
    }

    /**
     * Orders by hol_date_check ascending, so month lists come out in calendar order. Five columns
     * in the IDX_HOL_* order.
     */
    public Cursor getAllHolidayInfo(String p_where) {
        String where = null;
        String orderby = KEY_HOL_DATE_CHECK+" ASC ";

        if(p_where==null) {
            where = null;
        }
        else {
            where = p_where;
        }

        return db.query(HOLIDAY_TABLE, new String[] { KEY_HOL_ID, KEY_HOL_DATE, KEY_HOL_NAME, KEY_HOL_DATE_CHECK, KEY_HOL_DD },
                where, null,null, null, orderby);
    }

    /*-------------------- Comma separated holiday names of a date ---------------------*/
    public String getHolidayInfo(String p_date) {

        // Joins the names of every holiday on that date with commas and no spaces. Rows named A
        // and B give A,B, and no match gives the empty string.
        StringBuffer query = new StringBuffer("");
        query.append(KEY_HOL_DATE).append("='").append(p_date).append("'");
        Cursor cursor = db.query(HOLIDAY_TABLE, new String[] { KEY_HOL_ID, KEY_HOL_DATE, KEY_HOL_NAME, KEY_HOL_DATE_CHECK, KEY_HOL_DD },
                query.toString(), null,null, null, null);

        String holname = "";
        int i=0;
        if(cursor.getCount() != 0)  {
            if (cursor.moveToFirst()) {

                do {
                    if(i>0)
                        holname += ",";
                    holname += cursor.getString(getIdxHolName());
                    i++;
                }
                while (cursor.moveToNext());
            }
        }
        else {
            holname = "";
        }
        cursor.close();

        return holname;
    }

    /**
     * Like getScheduleCountList but without grouping: one hol_dd row per holiday in the month, so
     * a day with two holidays appears twice. Returns null when the month has none.
     */
    public Cursor getHolidayCountList(String _date) {
        StringBuffer query = new StringBuffer("");
        Long startDate = (long) 0;
        Long endDate = (long) 0;

        String lastDay = String.format("%02d", CommUtil.getLastDayOfMonth(_date));

        String firstDate = _date.substring(0, 4)+_date.substring(4, 6)+"01";
        String lastDate = _date.substring(0, 4)+_date.substring(4, 6)+lastDay;

        startDate = CommUtil.stringToUnixStartTime(firstDate);
        endDate = CommUtil.stringToUnixEndTime(lastDate);

        String[] selectionArgs = {Long.toString(startDate), Long.toString(endDate)};

        query.append("select ").append(KEY_HOL_DD).append(" from ").append(HOLIDAY_TABLE);
        query.append(" where ").append(KEY_HOL_DATE_CHECK).append(" between ").append("?")
                .append(" and ").append("?").append(" ");

        Cursor c1 = db.rawQuery(query.toString(), selectionArgs);

        if (c1.getCount() == 0) {
            c1.close();
            c1 = null;
        }

        return c1;
    }

    /*-------------------- Alarms ---------------------*/
    public Cursor getRestartAlarmListCursor() {
        // Alarms whose noti_yn is 1, which only updateAlarmForNotify sets.
        StringBuffer where = new StringBuffer("");
        where.append(KEY_ALARM_NOTI_YN).append(" = 1 ");
        return getAlarmListCursor(where.toString());
    }

    public Cursor getAlarmListCursor() {
        return getAlarmListCursor(null);
    }

    /**
     * Orders by alarm_ampm and then alarm_time, both compared as text. Times must share a fixed
     * width to sort in clock order. For example, 09:00 sorts before 10:00, but 9:00 would sort
     * after it.
     */
    public Cursor getAlarmListCursor(String p_where) {
        String where = p_where;
        String orderby = KEY_ALARM_AMPM+","+KEY_ALARM_TIME;

        return db.query(ALARM_TABLE, new String[] {
                KEY_ALARM_ID, KEY_ALARM_TIME, KEY_ALARM_AMPM,
                KEY_ALARM_TYPE_0, KEY_ALARM_TYPE_1, KEY_ALARM_TYPE_2,
                KEY_ALARM_TYPE_3, KEY_ALARM_TYPE_4, KEY_ALARM_TYPE_5,
                KEY_ALARM_TYPE_6, KEY_ALARM_TYPE_ALL, KEY_ALARM_NOTI_YN,
                KEY_ALARM_NOTI_TYPE, KEY_ALARM_SOUND_NAME, KEY_ALARM_SOUND_URI,
                KEY_ALARM_CRE_DATE, KEY_ALARM_MESSAGE
        }, where, null,null, null,orderby);
    }

    /**
     * Builds an AlarmItem from the first row for this id, or returns null. The cursor is closed on
     * every path.
     */
    public AlarmItem getAlarmInfo(int alarm_id) {

        AlarmItem alarminfo = null;

        StringBuffer where = new StringBuffer("");
        where.append(KEY_ALARM_ID).append("=").append(alarm_id);

        Cursor cursor = getAlarmListCursor(where.toString());

        if(cursor.getCount() != 0)  {
            if (cursor.moveToFirst()) {
                alarminfo = new AlarmItem(cursor.getInt(getIdxAlaId()), cursor.getString(getIdxAlaTime()),
                        cursor.getString(getIdxAlaAmPm()), cursor.getInt(getIdxAlaType0()),
                        cursor.getInt(getIdxAlaType1()), cursor.getInt(getIdxAlaType2()),
                        cursor.getInt(getIdxAlaType3()), cursor.getInt(getIdxAlaType4()),
                        cursor.getInt(getIdxAlaType5()), cursor.getInt(getIdxAlaType6()),
                        cursor.getInt(getIdxAlaTypeAll()), cursor.getInt(getIdxAlaNotiYn()),
                        cursor.getString(getIdxAlaNotiType()), cursor.getString(getIdxAlaSoundName()),
                        cursor.getString(getIdxAlaSoundUri()), cursor.getLong(getIdxAlaCreDate()),
                        cursor.getString(getIdxAlaMessage()) );

                cursor.close();
                return alarminfo;
            }
            else {
                cursor.close();
            }
        }
        else {
            cursor.close();
        }
        return null;
    }

    /*-------------------- D-Day ---------------------*/
    public DdayItem getDdayInfo(int dday_id) {
        // Same pattern for D-days: the first matching row as a DdayItem, otherwise null.
        DdayItem ddayinfo = null;

        StringBuffer where = new StringBuffer("");
        where.append(KEY_DDAY_ID).append("=").append(dday_id);

        Cursor cursor = getDdayListCursor(where.toString());

        if(cursor.getCount() != 0)  {
            if (cursor.moveToFirst()) {
                ddayinfo = new DdayItem(cursor.getInt(getIdxDdayId()), cursor.getString(getIdxDdayName()),
                        cursor.getInt(getIdxDdayType()), cursor.getString(getIdxDyear()),
                        cursor.getString(getIdxDmonth()), cursor.getString(getIdxDday()),
                        cursor.getInt(getIdxDdayAlert()) );

                cursor.close();
                return ddayinfo;
            }
            else {
                cursor.close();
            }
        }
        else {
            cursor.close();
        }
        return null;
    }

    /**
     * Compares the text month and day with quoted literals, so the caller's padding must match
     * what was stored.
     */
    public Cursor getDdayNotifyCursor(String month, String day) {
        String where = KEY_DDAY_MONTH+"='"+month+"' and "+KEY_DDAY_DAY+"='"+day+"'";
        return getDdayListCursor(where);
    }

    /**
     * Takes the month from characters 4-5 and the day from 6-7 of the date string. The year is not
     * compared, so D-days stored under any year match.
     */
    public Cursor getDdayListForDay(String date) {
        String where = KEY_DDAY_MONTH+" = '"+date.substring(4, 6)+"' and "+KEY_DDAY_DAY+" = '"+date.substring(6, 8)+"'";

        return getDdayListCursor(where);
    }

    /**
     * Month-only variant: every D-day whose stored month equals characters 4-5 of the date, in any
     * year and on any day.
     */
    public Cursor getDdayListForDate(String date) {
        String where = KEY_DDAY_MONTH+" = '"+date.substring(4, 6)+"'";

        return getDdayListCursor(where);
    }

    public Cursor getDdayListCursor() {
        return getDdayListCursor(null);
    }

    /**
     * Sorts by year, month and day as text. That matches calendar order only when all stored
     * values share the same width.
     */
    public Cursor getDdayListCursor(String p_where) {
        String where = null;
        String orderby = KEY_DDAY_YEAR+" ASC, "+KEY_DDAY_MONTH+" ASC, "+KEY_DDAY_DAY+" ASC ";

        if(p_where!=null) {
            where = p_where;
        }
        return db.query(DDAY_TABLE, new String[] {
                KEY_DDAY_ID, KEY_DDAY_NAME, KEY_DDAY_TYPE,
                KEY_DDAY_YEAR, KEY_DDAY_MONTH, KEY_DDAY_DAY, KEY_DDAY_ALERT
        }, where, null,null, null, orderby);
    }

    /*-------------------- Checks whether the database already holds user data ---------------------*/
    public boolean isRecovery() {
        // Counts tables one at a time and stops at the first one holding data, in this order:
        // recovery, idea, holiday, dday, alarm, diary, idea folder, schedule, memo. The password,
        // temporary photo and install tables are not consulted. An exception is logged and leaves
        // res false, since res is set to true only as the last step of a branch.
        int cnt = 0;
        boolean res = false;

        StringBuffer recovery = new StringBuffer("");
        StringBuffer idea = new StringBuffer("");
        StringBuffer idea_folder = new StringBuffer("");
        StringBuffer holiday = new StringBuffer("");
        StringBuffer dday = new StringBuffer("");
        StringBuffer alarm = new StringBuffer("");
        StringBuffer diary = new StringBuffer("");
        StringBuffer schedule = new StringBuffer("");
        StringBuffer memo = new StringBuffer("");

        String sql = " select count(*) from ";

        recovery.append(sql).append(RECOVERY_TABLE);
        idea.append(sql).append(IDEA_TABLE);
        idea_folder.append(sql).append(IDEA_FOLDER_TABLE);
        holiday.append(sql).append(HOLIDAY_TABLE);
        dday.append(sql).append(DDAY_TABLE);
        alarm.append(sql).append(ALARM_TABLE);
        diary.append(sql).append(DIARY_TABLE);
        schedule.append(sql).append(SCHEDULE_TABLE);
        memo.append(sql).append(MEMO_TABLE);

        try {
            Cursor c1 = db.rawQuery(recovery.toString(), null);
            c1.moveToNext();
            cnt = c1.getInt(0);
            c1.close();

            if(cnt > 0) {
                res = true;
            }
            else {
                Cursor c2 = db.rawQuery(idea.toString(), null);
                c2.moveToNext();
                cnt = c2.getInt(0);
                c2.close();

                if(cnt > 0)
                    res = true;
                else {
                    Cursor c3 = db.rawQuery(holiday.toString(), null);
                    c3.moveToNext();
                    cnt = c3.getInt(0);
                    c3.close();

                    if(cnt > 0)
                        res = true;
                    else {
                        Cursor c4 = db.rawQuery(dday.toString(), null);
                        c4.moveToNext();
                        cnt = c4.getInt(0);
                        c4.close();

                        if(cnt > 0)
                            res = true;
                        else {
                            Cursor c5 = db.rawQuery(alarm.toString(), null);
                            c5.moveToNext();
                            cnt = c5.getInt(0);
                            c5.close();

                            if(cnt > 0)
                                res = true;
                            else {
                                Cursor c6 = db.rawQuery(diary.toString(), null);
                                c6.moveToNext();
                                cnt = c6.getInt(0);
                                c6.close();

                                if(cnt > 0)
                                    res = true;
                                else {

                                    Cursor c7 = db.rawQuery(idea_folder.toString(), null);
                                    c7.moveToNext();
                                    cnt = c7.getInt(0);                                 // the default folder is always there
                                    c7.close();

                                    // The threshold is 1 rather than 0. A fresh database holds
                                    // exactly one folder row from initData, so only a second row
                                    // counts as user data.
                                    if(cnt > 1)
                                        res = true;
                                    else {
                                        Cursor c8 = db.rawQuery(schedule.toString(), null);
                                        c8.moveToNext();
                                        cnt = c8.getInt(0);
                                        c8.close();

                                        if(cnt > 0) {
                                            res = true;
                                        } else {
                                            Cursor c9 = db.rawQuery(memo.toString(), null);
                                            c9.moveToNext();
                                            cnt = c9.getInt(0);
                                            c9.close();

                                            if(cnt > 0) {
                                                res = true;
                                            } else {
                                                res = false;
                                            }
                                        } //end memo
                                    } //end schedule
                                }
                            }
                        }
                    }
                }
            }
        } catch(Exception e) {
            Log.d("msg", " Recovery Check Error ==> "+e.getMessage());
        }

        return res;
    }

    /*------ Restore from backup files ("," separated, quoted fields) -------*/
    public void recoveryIdea(String savepath) {
        // Each line holds one record whose fields are split on quote, comma, quote. The first
        // field therefore still starts with a quote and the last still ends with one, which the
        // substring calls strip. For a line beginning "5","Name", line[0] is "5 and substring(1)
        // gives 5.
        try {

            File ideafile = new File(savepath + "LifeCalendarPro_t2v/" + Schedule.CONF_DEFAULT_BACKUP_FILE_IDEA);
            FileInputStream ideafs  = new FileInputStream(ideafile);
            BufferedReader ideabuffer = new BufferedReader(new InputStreamReader(ideafs));
            String idea_strData = "";
            String key = "\",\"";
            String line[] = null;

            while((idea_strData = ideabuffer.readLine()) != null) {

                line = idea_strData.split(key);

                if(line.length > 0) {
                    // Field 5 is skipped because insertIdeaForRecovery recomputes idea_dd from
                    // field 4, and field 13 loses its closing quote before parsing. A blank line
                    // splits into one element, so line[1] throws. Any exception jumps to the
                    // catch: rows already inserted stay, and the rest of the file is not read.
                    IdeaItem idea_item = new IdeaItem(Integer.parseInt(line[0].substring(1)),
                            Schedule.revertEnter(line[1]), Integer.parseInt(line[2]), Integer.parseInt(line[3]),
                            Long.parseLong(line[4]), line[6], Integer.parseInt(line[7]), Integer.parseInt(line[8]),
                            Integer.parseInt(line[9]), Integer.parseInt(line[10]), Integer.parseInt(line[11]),
                            Integer.parseInt(line[12]), Long.parseLong(line[13].substring(0, line[13].length()-1)));

                    insertIdeaForRecovery(idea_item);
                }
            }
            ideabuffer.close();
        } catch(Exception e) {
            Log.d("msg", "Idea Recovery Error ==> "+e.getMessage());
        }
    }

    /**
     * Restores folders with their saved ids, so the folder_id values kept by recoveryIdea still
     * match.
     */
    public void recoveryIdeaFolder(String savepath) {
        try {

            File ideafolder = new File(savepath + "LifeCalendarPro_t2v/" + Schedule.CONF_DEFAULT_BACKUP_FILE_IDEAFOLDER);
            FileInputStream ideafoldfs  = new FileInputStream(ideafolder);
            BufferedReader ideafoldbuffer = new BufferedReader(new InputStreamReader(ideafoldfs));
            String ideafold_strData = "";
            String key = "\",\"";
            String line[] = null;
            // is_first ensures the default folder is removed only once, and only when the file has
            // at least one line. An empty file leaves folder 1 in place.
            boolean is_first = true;

            while((ideafold_strData = ideafoldbuffer.readLine()) != null) {

                line = ideafold_strData.split(key);
                if(line.length > 0) {
                    // drop the default folder before restoring the saved ones
                    if(is_first) {
                        deleteIdeaFolder(1);
                        is_first = false;
                    }

                    // The name is used as saved, without revertEnter. The deleted flag is the last
                    // field with its closing quote removed.
                    IdeaFolderItem folder_item = new IdeaFolderItem(Integer.parseInt(line[0].substring(1)),
                            line[1], Integer.parseInt(line[2].substring(0,line[2].length()-1)));

                    insertIdeaFolderForRecovery(folder_item);
                }
            }
            ideafoldbuffer.close();
        } catch(Exception e) {
            Log.d("msg", "Idea Folder Recovery Error ==> "+e.getMessage());
        }
    }

    /**
     * Reads only the date and name fields. insertHoliday rebuilds hol_dd and hol_date_check from
     * the date, so those saved fields are not needed.
     */
    public void recoveryHoliday(String savepath) {
        try {

            File holidayfile = new File(savepath + "LifeCalendarPro_t2v/" + Schedule.CONF_DEFAULT_BACKUP_FILE_HOLIDAY);
            FileInputStream holidayfs  = new FileInputStream(holidayfile);
            BufferedReader holidaybuffer = new BufferedReader(new InputStreamReader(holidayfs));
            String holiday_strData = "";
            String key = "\",\"";
            String line[] = null;

            while((holiday_strData = holidaybuffer.readLine()) != null) {

                line = holiday_strData.split(key);
                if(line.length > 0) {
                    insertHoliday(line[1], line[2]);
                }
            }
            holidaybuffer.close();
        } catch(Exception e) {
            Log.d("msg", "Holiday Recovery Error ==> "+e.getMessage());
        }
    }

    /**
     * Id 0 is a placeholder, because insertDday lets SQLite assign a new id. Fields 1-5 become
     * name, type, year, month and day, and field 6 without its closing quote is the alert flag.
     */
    public void recoveryDday(String savepath) {
        try {

            File ddayfile = new File(savepath + "LifeCalendarPro_t2v/" + Schedule.CONF_DEFAULT_BACKUP_FILE_DDAY);
            FileInputStream ddayfs  = new FileInputStream(ddayfile);
            BufferedReader ddaybuffer = new BufferedReader(new InputStreamReader(ddayfs));
            String dday_strData = "";
            String key = "\",\"";
            String line[] = null;

            while((dday_strData = ddaybuffer.readLine()) != null) {

                line = dday_strData.split(key);
                if(line.length > 0) {

                    DdayItem dday_item = new DdayItem(0, line[1], Integer.parseInt(line[2]),
                            line[3], line[4], line[5], Integer.parseInt(line[6].substring(0, line[6].length()-1)));
                    insertDday(dday_item);
                }
            }
            ddaybuffer.close();
        } catch(Exception e) {
            Log.d("msg", "Dday Recovery Error ==> "+e.getMessage());
        }
    }

    /**
     * The saved notify flag in field 11 is replaced by 0. The message in field 16 loses its
     * closing quote before Schedule.revertEnter is applied, and field 15 carries the original
     * creation time into insertAlarmForRecovery.
     */
    public void recoveryAlarm(String savepath) {
        try {

            File alarmfile = new File(savepath + "LifeCalendarPro_t2v/" + Schedule.CONF_DEFAULT_BACKUP_FILE_ALARM);
            FileInputStream alarmfs  = new FileInputStream(alarmfile);
            BufferedReader alarmbuffer = new BufferedReader(new InputStreamReader(alarmfs));
            String alarm_strData = "";
            String key = "\",\"";
            String line[] = null;

            while((alarm_strData = alarmbuffer.readLine()) != null) {

                line = alarm_strData.split(key);
                if(line.length > 0) {

                    AlarmItem alarm_item = new AlarmItem(0, line[1], line[2],
                            Integer.parseInt(line[3]), Integer.parseInt(line[4]), Integer.parseInt(line[5]),
                            Integer.parseInt(line[6]), Integer.parseInt(line[7]), Integer.parseInt(line[8]),
                            Integer.parseInt(line[9]), Integer.parseInt(line[10]), 0, line[12],
                            line[13], line[14], Long.parseLong(line[15]), Schedule.revertEnter(line[16].substring(0, line[16].length()-1)));

                    insertAlarmForRecovery(alarm_item);
                }
            }
            alarmbuffer.close();
        } catch(Exception e) {
            Log.d("msg", "Alarm Recovery Error ==> "+e.getMessage());
        }
    }

    /**
     * Reads subject, status, date, feel and weather from fields 1-5 and events from fields 6-10;
     * fields 11-13 are not used. Contents in field 14 pass through Schedule.revertEnter. The three
     * photo names come from fields 15-17, the last without its closing quote.
     */
    public void recoveryDiary(String savepath) {
        try {

            File diaryfile = new File(savepath + "LifeCalendarPro_t2v/" + Schedule.CONF_DEFAULT_BACKUP_FILE_DIARY);
            FileInputStream diaryfs  = new FileInputStream(diaryfile);
            BufferedReader diarybuffer = new BufferedReader(new InputStreamReader(diaryfs));
            String diary_strData = "";
            String key = "\",\"";
            String line[] = null;

            while((diary_strData = diarybuffer.readLine()) != null) {

                line = diary_strData .split(key);
                if(line.length > 0) {

                    DiaryItem diary_item = new DiaryItem(0, line[1], Integer.parseInt(line[2]),
                            Long.parseLong(line[3]), Integer.parseInt(line[4]), Integer.parseInt(line[5]),
                            Integer.parseInt(line[6]), Integer.parseInt(line[7]), Integer.parseInt(line[8]),
                            Integer.parseInt(line[9]),
                            Integer.parseInt(line[10]), Schedule.revertEnter(line[14]),
                            line[15], line[16], line[17].substring(0, line[17].length()-1));

                    insertDiary(diary_item);
                }
            }
            diarybuffer.close();
        } catch(Exception e) {
            Log.d("msg", "Diary Recovery Error ==> "+e.getMessage());
        }
    }

    /**
     * Restores type, value, use flag and char with a fresh id. Rows are added even when a password
     * of the same type already exists.
     */
    public void recoveryPasswd(String savepath) {
        try {

            File passwdfile = new File(savepath + "LifeCalendarPro_t2v/" + Schedule.CONF_DEFAULT_BACKUP_FILE_PASSWD);
            FileInputStream passwdfs  = new FileInputStream(passwdfile);
            BufferedReader passwdbuffer = new BufferedReader(new InputStreamReader(passwdfs));
            String passwd_strData ="";
            String key = "\",\"";
            String line[] = null;

            while((passwd_strData = passwdbuffer.readLine()) != null) {

                line = passwd_strData.split(key);
                if(line.length > 0) {

                    PasswdItem passwd_item = new PasswdItem(0, line[1], line[2],
                            Integer.parseInt(line[3]), line[4].substring(0, line[4].length()-1));
                    insertPasswd(passwd_item);
                }
            }
            passwdbuffer.close();
        } catch(Exception e) {
            Log.d("msg", "Password Recovery Error ==> "+e.getMessage());
        }
    }

    /**
     * Fields 1-11 feed the ScheduleItem constructor with a placeholder id of 0. insertSchedule
     * assigns a new id and recomputes sch_dd from the date in field 1.
     */
    public void recoverySchedule(String savepath) {
        try {

            File schedulefile = new File(savepath + "LifeCalendarPro_t2v/" + Schedule.CONF_DEFAULT_BACKUP_FILE_SCHEDULE);
            FileInputStream schedulefs  = new FileInputStream(schedulefile);
            BufferedReader schedulebuffer = new BufferedReader(new InputStreamReader(schedulefs));
            String schedule_strData = "";
            String key = "\",\"";
            String line[] = null;

            while((schedule_strData = schedulebuffer.readLine()) != null) {

                line = schedule_strData.split(key);
                if(line.length > 0) {
                    ScheduleItem schedule_item = new ScheduleItem(0, Long.parseLong(line[1]), Integer.parseInt(line[2]),
                            line[3], line[4], Integer.parseInt(line[5]), Long.parseLong(line[6]), Long.parseLong(line[7]),
                            Integer.parseInt(line[8]), Integer.parseInt(line[9]), line[10],
                            Integer.parseInt(line[11].substring(0, line[11].length()-1)));

                    insertSchedule(schedule_item);
                }
            }
            schedulebuffer.close();
        } catch(Exception e) {
            Log.d("msg", "Schedule Recovery Error ==> "+e.getMessage());
        }
    }

    /**
     * Memo content passes through Schedule.revertEnter, and the date is the last field without its
     * quote. insertMemoForRecovery keeps that date, so restored memos keep their order.
     */
    public void recoveryMemo(String savepath) {
        try {

            File memofile = new File(savepath + "LifeCalendarPro_t2v/" + Schedule.CONF_DEFAULT_BACKUP_FILE_MEMO);
            FileInputStream memofs  = new FileInputStream(memofile);
            BufferedReader memobuffer = new BufferedReader(new InputStreamReader(memofs));
            String memo_strData = "";
            String key = "\",\"";
            String line[] = null;

            while((memo_strData = memobuffer.readLine()) != null) {

                line = memo_strData.split(key);
                if(line.length > 0) {
                    MemoItem memo_item = new MemoItem(0, Schedule.revertEnter(line[1]), Long.parseLong(line[2].substring(0, line[2].length()-1)));

                    insertMemoForRecovery(memo_item);
                }
            }
            memobuffer.close();
        } catch(Exception e) {
            Log.d("msg", "Memo Recovery Error ==> "+e.getMessage());
        }
    }

    /**
     * Restores every kind from the same external storage root. Each step catches its own errors,
     * so a missing or broken file for one kind does not stop the others. Folder recovery removes
     * folder 1, so restored ideas depend on the backup also containing their folders.
     */
    public void recoveryData() {
        String savepath = Schedule.getExternalSd();

        recoveryIdea(savepath);
        recoveryIdeaFolder(savepath);
        recoveryHoliday(savepath);
        recoveryDday(savepath);
        recoveryAlarm(savepath);
        recoveryDiary(savepath);
        recoveryPasswd(savepath);
        recoverySchedule(savepath);
        recoveryMemo(savepath);
    }

    /*-------------------- Diary ---------------------*/
    public Cursor getDiaryCountList(String _date) {
        // Diary counterpart of getScheduleCountList: one row per diary_dd with its count in cnt
        // for the month of _date, or null when that month has no diary.
        StringBuffer query = new StringBuffer("");
        Long startDate = (long) 0;
        Long endDate = (long) 0;

        String lastDay = String.format("%02d", CommUtil.getLastDayOfMonth(_date));

        String firstDate = _date.substring(0, 4)+_date.substring(4, 6)+"01";
        String lastDate = _date.substring(0, 4)+_date.substring(4, 6)+lastDay;

        startDate = CommUtil.stringToUnixStartTime(firstDate);
        endDate = CommUtil.stringToUnixEndTime(lastDate);

        String[] selectionArgs = {Long.toString(startDate), Long.toString(endDate)};

        query.append("select ").append(KEY_DIARY_DD).append(" , count(*) cnt from ").append(DIARY_TABLE);
        query.append(" where ").append(KEY_DIARY_DATE).append(" between ").append("?")
                .append(" and ").append("?").append(" ");
        query.append(" group by ").append(KEY_DIARY_DD);

        Cursor c1 = db.rawQuery(query.toString(), selectionArgs);

        if (c1.getCount() == 0) {
            c1.close();
            c1 = null;
        }

        return c1;
    }

    /**
     * All diaries whose diary_date lies within the month of afterMonth, in date order through
     * getDiaryListCursor.
     */
    public Cursor getDiaryforMonth(String afterMonth) {
        StringBuffer where = new StringBuffer("");
        Long startDate = (long) 0;
        Long endDate = (long) 0;

        String lastDay = String.format("%02d", CommUtil.getLastDayOfMonth(afterMonth));

        String firstDate = afterMonth.substring(0, 4)+afterMonth.substring(4, 6)+"01";
        String lastDate = afterMonth.substring(0, 4)+afterMonth.substring(4, 6)+lastDay;

        startDate = CommUtil.stringToUnixStartTime(firstDate);
        endDate = CommUtil.stringToUnixEndTime(lastDate);

        where.append(KEY_DIARY_DATE).append(" between ")
                .append(startDate).append(" and ")
                .append(endDate);

        return getDiaryListCursor(where.toString());
    }

    /**
     * Returns the diary whose diary_date falls within the given day. If several exist, the
     * earliest comes back, because getDiaryListCursor orders by date.
     */
    public DiaryItem getDiaryforDay(String date) {
        Long startDate = (long) 0;
        Long endDate = (long) 0;
        StringBuffer where = new StringBuffer("");

        startDate = CommUtil.stringToUnixStartTime(date);
        endDate = CommUtil.stringToUnixEndTime(date);

        where.append(KEY_DIARY_DATE).append(" between ")
                .append(startDate).append(" and ")
                .append(endDate);

        return getDiaryInfo(where.toString());
    }

    /**
     * Primary key lookup through the string-clause overload.
     */
    public DiaryItem getDiaryInfo(int diaryId) {
        String where = KEY_DIARY_ID+"="+diaryId;
        return getDiaryInfo(where);
    }

    /**
     * An empty clause means no filter, in which case the earliest diary overall is returned.
     * Otherwise the item is built from the first matching row, or null comes back when nothing
     * matches. Events 6-8 are selected but not passed to DiaryItem.
     */
    public DiaryItem getDiaryInfo(String p_where) {
        DiaryItem diaryInfo = null;
        String where = null;

        if(p_where.equals("") || p_where == null) {
            where = null;
        }
        else {
            where = p_where;
        }

        Cursor cursor = getDiaryListCursor(where);

        if(cursor.getCount() != 0)  {
            if (cursor.moveToFirst()) {
                diaryInfo = new DiaryItem(
                        cursor.getInt(getIdxDiaryId()), cursor.getString(getIdxDiarySubject()),
                        cursor.getInt(getIdxDiaryStatus()), cursor.getLong(getIdxDiaryDate()),
                        cursor.getInt(getIdxDiaryFeel()), cursor.getInt(getIdxDiaryWeather()),
                        cursor.getInt(getIdxDiaryEvent1()), cursor.getInt(getIdxDiaryEvent2()), cursor.getInt(getIdxDiaryEvent3()),
                        cursor.getInt(getIdxDiaryEvent4()), cursor.getInt(getIdxDiaryEvent5()),
                        cursor.getString(getIdxDiaryContents()),cursor.getString(getIdxDiaryPhotoName1()),
                        cursor.getString(getIdxDiaryPhotoName2()), cursor.getString(getIdxDiaryPhotoName3()) );
            }
            cursor.close();
        }
        else {
            cursor.close();
        }

        return diaryInfo;
    }

    /**
     * A null or blank clause selects every diary. Rows sort by diary_date ascending.
     */
    public Cursor getDiaryListCursor(String p_where) {
        String where = null;
        String orderby = KEY_DIARY_DATE;

        if(p_where == null || p_where.trim().equals("")) {
            where = null;
        }
        else {
            where = p_where;
        }

        return db.query(DIARY_TABLE, new String[] {
                KEY_DIARY_ID, KEY_DIARY_SUBJECT, KEY_DIARY_STATUS,
                KEY_DIARY_DATE, KEY_DIARY_FEEL, KEY_DIARY_WEATHER,
                KEY_DIARY_EVENT_1, KEY_DIARY_EVENT_2, KEY_DIARY_EVENT_3,
                KEY_DIARY_EVENT_4, KEY_DIARY_EVENT_5, KEY_DIARY_EVENT_6,
                KEY_DIARY_EVENT_7, KEY_DIARY_EVENT_8,
                KEY_DIARY_CONTENTS, KEY_DIARY_PHOTO_NAME_1, KEY_DIARY_PHOTO_NAME_2, KEY_DIARY_PHOTO_NAME_3
        }, where, null,null, null,orderby);

    }

    /**
     * An empty or blank type returns every temporary photo. Otherwise only rows of that type are
     * returned, compared as a quoted string.
     */
    public Cursor getDiaryPhotoTemp(String photo_type) {
        String where = null;

        if(photo_type.trim().equals("")) {
            where = null;
        }
        else {
            where = KEY_T_PHOTO_TYPE + " = '" + photo_type + "'";
        }

        return db.query(PHOTO_TEMP_TABLE, new String[] {
                KEY_T_PHOTO_ID, KEY_T_PHOTO_TYPE, KEY_T_PHOTO_NAME,
                KEY_T_PHOTO_NUM
        }, where, null,null, null, null);

    }

    /*-------------- Password ----------------*/
    public boolean getIsValidPasswd(int passwdId, String curPasswd) {
        // True when a row has this id and exactly this passwd value, compared as plain text
        // equality in SQL. The value is escaped with DatabaseUtils.sqlEscapeString, and a null
        // curPasswd becomes the text null.
        boolean res = false;
        StringBuffer where = new StringBuffer("");
        where.append(KEY_PASSWD_ID).append(" = ").append(passwdId);
        where.append(" and ");
        where.append(KEY_PASSWD).append(" = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(curPasswd)));

        Cursor cursor = getPasswordList(where.toString());
        if(cursor.getCount() != 0)  {
            if (cursor.moveToFirst()) {
                res = true;
            }
        }

        cursor.close();
        return res;
    }

    /**
     * Five columns in the IDX_PASSWD_* order, with no ORDER BY.
     */
    public Cursor getPasswordList(String p_where) {
        return db.query(PASSWD_TABLE, new String[] {
                KEY_PASSWD_ID, KEY_PASSWD_TYPE, KEY_PASSWD,
                KEY_USE_PASSWD, KEY_PASSWD_CHAR
        }, p_where, null, null, null, null);
    }

    public Cursor getPasswordList() {
        return getPasswordList(null);
    }


    /**
     * Returns the first password row of the type, or null. When one type has several rows,
     * whichever SQLite returns first is used.
     */
    public PasswdItem getPasswordInfo(String p_type) {
        PasswdItem passwdinfo = null;

        StringBuffer where = new StringBuffer("");
        where.append(KEY_PASSWD_TYPE).append(" = ").append("'").append(p_type).append("'");
        Cursor cursor = getPasswordList(where.toString());

        if(cursor.getCount() == 0)  {
            cursor.close();
        }
        else {
            if (cursor.moveToFirst()) {
                passwdinfo = new PasswdItem(cursor.getInt(getIdxPasswdId())
                        , cursor.getString(getIdxPasswdType())
                        , cursor.getString(getIdxPasswd())
                        , cursor.getInt(getIdxUsePasswd())
                        , cursor.getString(getIdxPasswdChar())
                );
                cursor.close();
            }
            else {
                cursor.close();
            }
        }
        return passwdinfo;
    }
}
