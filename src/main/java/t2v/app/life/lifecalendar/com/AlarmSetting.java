/*
 * Schedules and cancels wake-up alarms that open an activity at a set time. Repeating alarms,
 * schedule alarms and schedule notifications each use their own activity class. Each also gets a
 * PendingIntent request code made by adding the entry id to a Schedule base constant. The clear
 * methods must receive that composed code to rebuild a matching PendingIntent. setAlarm works out
 * the next firing time from an AlarmItem's time text and day flags, then hands it to setAlarmTime.
 */
package t2v.app.life.lifecalendar.com;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.sql.Date;

import t2v.app.life.lifecalendar.AlarmNotifyFinishActivity;
import t2v.app.life.lifecalendar.ScheduleAlarmNotifyFinishActivity;
import t2v.app.life.lifecalendar.ScheduleNotifyFinishActivity;
import t2v.util.CommUtil;

public class AlarmSetting {

    /**
     * Holds the last AlarmManager fetched; each scheduling call fetches it again before use.
     */
    static AlarmManager mManager;

    public static void setScheduleAlarm(Activity act, int schId, long alarmTime) {
        setScheduleAlarmTime(act, schId, alarmTime);
    }

    /**
     * Builds today's firing moment as "yyyyMMdd HH:mm:00" from CommUtil's current date and the
     * item's hour and minute. If that moment is still ahead, an every-day alarm fires today and a
     * day-limited one searches from today. Otherwise an every-day alarm moves to tomorrow and a
     * day-limited one searches from tomorrow's weekday.
     */
    public static void setAlarm(Activity act, AlarmItem item) {

        String[] arrTime = item.getAlarmTime().split(":");

        String cDate = CommUtil.getCurrentDate();
        String setTimeValue = "" + cDate + " " + arrTime[0] + ":" + arrTime[1] + ":00";

        Date toDate = new Date(System.currentTimeMillis());
        long currentTime = toDate.getTime();
        long alarmTime = CommUtil.stringToUnixTime(setTimeValue, "yyyyMMdd HH:mm:ss");

        int dayofweek = CommUtil.getDayOfWeek(CommUtil.getCurrentDate());

        if (alarmTime > currentTime) {
            if (item.getAlarmTypeAll() == 1) {
                setAlarmTime(act, item.getAlarmId(), alarmTime);
            } else {
                setAlarmTimeDayofWeek(act, dayofweek, item, true);
            }
        } else {
            if (item.getAlarmTypeAll() == 1) {
                String nextDay = CommUtil.getDateTerm(CommUtil.getCurrentDate(), 1);
                alarmTime = CommUtil.stringToUnixTime("" + nextDay + " " + arrTime[0] + ":" + arrTime[1] + ":00", "yyyyMMdd HH:mm:ss");

                setAlarmTime(act, item.getAlarmId(), alarmTime);
            } else {
                // This can reach 7 when today is index 6. setAlarmTimeDayofWeek then skips its
                // first loop and searches from index 0.
                dayofweek++;
                setAlarmTimeDayofWeek(act, dayofweek, item, false);
            }
        }
    }

    /**
     * Finds the first flagged weekday at or after dayofweek, wrapping to index 0, while add counts
     * days from today. Example: with isGt true, dayofweek 5 and only day 1 flagged, indexes 5 and
     * 6 miss (add 2), the wrap misses 0 (add 3) and hits 1, so the alarm is 3 days ahead. With
     * isGt false add starts at 1, since dayofweek is already tomorrow. If only today's index 3 is
     * flagged, the search runs 4 to 6 and then 0 to 2 and hits 3 at add 7, one week later.
     */
    private static void setAlarmTimeDayofWeek(Activity act, int dayofweek, AlarmItem item, boolean isGt) {
        int[] dayIndex = new int[7];
        int nextAlarmDate = 0;
        boolean currentDay = true;

        if (item.getAlarmType0() == 1)
            dayIndex[0] = 1;

        if (item.getAlarmType1() == 1)
            dayIndex[1] = 1;

        if (item.getAlarmType2() == 1)
            dayIndex[2] = 1;

        if (item.getAlarmType3() == 1)
            dayIndex[3] = 1;

        if (item.getAlarmType4() == 1)
            dayIndex[4] = 1;

        if (item.getAlarmType5() == 1)
            dayIndex[5] = 1;

        if (item.getAlarmType6() == 1)
            dayIndex[6] = 1;

        int add = 0;
        if (isGt) {
            add = 0;
        } else {
            add = 1;
        }

        for (int i = dayofweek; i < 7; i++) {
            if (dayIndex[i] == 1) {
                nextAlarmDate = add;
                break;
            }
            add++;
            currentDay = false;
        }

        // A hit at offset 0 also leaves nextAlarmDate at 0. currentDay stays true only when the
        // first loop breaks at once or never runs, so with isGt true this means today is flagged
        // and no wrap is needed.
        if (nextAlarmDate == 0) {
            if (currentDay && isGt) {
                nextAlarmDate = 0;
            } else {
                for (int i = 0; i < dayofweek; i++) {
                    if (dayIndex[i] == 1) {
                        nextAlarmDate = add;
                        break;
                    }
                    add++;
                }
            }
        }

        long alarmTime = CommUtil.stringToUnixTime("" + CommUtil.getDateTerm(CommUtil.getCurrentDate(), nextAlarmDate) + " "
                + item.getAlarmTime() + ":00", "yyyyMMdd HH:mm:ss");

        setAlarmTime(act, item.getAlarmId(), alarmTime);
    }

    /**
     * With flags 0, a matching request code and activity return the earlier PendingIntent.
     * AlarmManager.set then replaces that pending trigger, so setting the same alarm again never
     * adds a second one.
     */
    private static void setAlarmTime(Activity act, int alarmId, long alarmTime) {
        Intent intent = new Intent(act, AlarmNotifyFinishActivity.class);
        intent.putExtra("paramId", alarmId);

        int intentId = getAlarmPId(alarmId);

        PendingIntent sender = PendingIntent.getActivity(act, intentId, intent, 0);
        mManager = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
        mManager.set(AlarmManager.RTC_WAKEUP, alarmTime, sender);
    }

    public static int getAlarmPId(int alarmId) {
        int intentId = Schedule.ALA_ALARM_ID + alarmId;
        return intentId;
    }

    private static void setScheduleAlarmTime(Activity act, int schId, long alarmTime) {
        Intent intent = new Intent(act, ScheduleAlarmNotifyFinishActivity.class);
        intent.putExtra("paramId", schId);

        int intentId = getSchPId(schId);

        PendingIntent sender = PendingIntent.getActivity(act, intentId, intent, 0);
        mManager = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
        mManager.set(AlarmManager.RTC_WAKEUP, alarmTime, sender);
    }

    public static int getSchPId(int schId) {
        int intentId = Schedule.SCH_ALARM_ID + schId;
        return intentId;
    }

    public static int getSchNotiPId(int schId) {
        int intentId = Schedule.SCH_NOTY_ID + schId;
        return intentId;
    }

    /**
     * Cancels the notification posted under notiId and, when isDel is true, the pending trigger as
     * well. PendingIntent matching ignores extras, so this intent without paramId still matches
     * setAlarmTime's when notiId equals getAlarmPId(alarmId).
     */
    public static void clearAlarm(Activity act, int notiId, boolean isDel) {

        NotificationManager mgr = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(notiId);

        if (isDel) {
            Intent intent = new Intent(act, AlarmNotifyFinishActivity.class);
            PendingIntent sender = PendingIntent.getActivity(act, notiId, intent, 0);

            AlarmManager aManager = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
            aManager.cancel(sender);
        }
    }

    /**
     * Works like clearAlarm but for schedule alarms; notiId must equal getSchPId(schId) for the
     * cancel to match.
     */
    public static void clearSchAlarm(Activity act, int notiId, boolean isDel) {

        NotificationManager mgr = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(notiId);

        if (isDel) {
            Intent intent = new Intent(act, ScheduleAlarmNotifyFinishActivity.class);
            PendingIntent sender = PendingIntent.getActivity(act, notiId, intent, 0);

            AlarmManager aManager = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
            aManager.cancel(sender);
        }
    }

    public static void setNotification(Activity act, int rowId, long alarmTime) {
        Intent intent = new Intent(act, ScheduleNotifyFinishActivity.class);
        intent.putExtra("paramId", rowId);

        int intentId = getSchNotiPId(rowId);

        PendingIntent sender = PendingIntent.getActivity(act, intentId, intent, 0);
        mManager = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
        mManager.set(AlarmManager.RTC_WAKEUP, alarmTime, sender);
    }

    /**
     * Cancels both the notification and the pending trigger every time; notiId must equal
     * getSchNotiPId(rowId) to match setNotification's PendingIntent.
     */
    public static void clearNotification(Activity act, int notiId) {
        NotificationManager mgr = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(notiId);

        Intent intent = new Intent(act, ScheduleNotifyFinishActivity.class);
        PendingIntent sender = PendingIntent.getActivity(act, notiId, intent, 0);

        AlarmManager aManager = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
        aManager.cancel(sender);
    }

}
