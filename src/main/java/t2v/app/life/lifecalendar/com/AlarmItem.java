/*
 * Carries one stored alarm: its id, time text, AM/PM label, repeat flags, notification and sound
 * settings, creation time and message. AlarmSetting reads it to schedule the alarm, and the
 * notification flag is the only value that can change after construction.
 */
package t2v.app.life.lifecalendar.com;

public class AlarmItem {

	int alarmId;
	/**
	 * AlarmSetting splits this on ':' and uses the first two parts as hour and minute, so it needs
	 * an "HH:mm" shape.
	 */
	String alarmTime;
	String alarmAmPm;
	/**
	 * alarmType0 to alarmType6 are day flags indexed like the weekday number that AlarmSetting
	 * gets from CommUtil.getDayOfWeek. The value 1 marks that day and any other value leaves it
	 * off.
	 */
	int alarmType0;
	int alarmType1;
	int alarmType2;
	int alarmType3;
	int alarmType4;
	int alarmType5;
	int alarmType6;
	/**
	 * When this is 1, AlarmSetting repeats the alarm every day and never reads the seven day
	 * flags.
	 */
	int alarmTypeAll;
	int alarmNotiYn;
	String alarmNotiType;
	String alarmSoundName;
	String alarmSoundUri;
	Long alarmCreDate;
	String alarmMessage;
	
	public AlarmItem(int pAlarmId, String pAlarmTime, String pAlarmAmPm, int pAlarmType0, int pAlarmType1, int pAlarmType2
		, int pAlarmType3, int pAlarmType4, int pAlarmType5, int pAlarmType6, int pAlarmTypeAll, int pAlarmNotiYn, String pAlarmNotiType
		, String pAlarmSoundName, String pAlarmSoundUri, Long pAlarmCreDate, String pAlarmMessage)
	{
		alarmId = pAlarmId;
		alarmTime = pAlarmTime;
		alarmAmPm = pAlarmAmPm;
		alarmType0 = pAlarmType0;
		alarmType1 = pAlarmType1;
		alarmType2 = pAlarmType2;
		alarmType3 = pAlarmType3;
		alarmType4 = pAlarmType4;
		alarmType5 = pAlarmType5;
		alarmType6 = pAlarmType6;
		alarmTypeAll = pAlarmTypeAll;
		alarmNotiYn = pAlarmNotiYn;
		alarmNotiType = pAlarmNotiType;
		alarmSoundName = pAlarmSoundName;
		alarmSoundUri = pAlarmSoundUri;
		alarmCreDate = pAlarmCreDate;
		alarmMessage = pAlarmMessage;
	}
	
	public int getAlarmId() {
		return alarmId;
	}
	
	public String getAlarmTime() {
		return alarmTime;
	}
	
	public String getAlarmAmPm() {
		return alarmAmPm;
	}
	
	public int getAlarmType0() {
		return alarmType0;
	}
	
	public int getAlarmType1() {
		return alarmType1;
	}
	
	public int getAlarmType2() {
		return alarmType2;
	}
	
	public int getAlarmType3() {
		return alarmType3;
	}
	
	public int getAlarmType4() {
		return alarmType4;
	}
	
	public int getAlarmType5() {
		return alarmType5;
	}
	
	public int getAlarmType6() {
		return alarmType6;
	}
	
	public int getAlarmTypeAll() {
		return alarmTypeAll;
	}
	
	public int getAlarmNotiYn() {
		return alarmNotiYn;
	}

	public void setAlarmNotiYn(int alarmNotiYn) {
		this.alarmNotiYn = alarmNotiYn;
	}
	
	public String getAlarmNotiType() {
		return alarmNotiType;
	}
	
	public String getAlarmSoundName() {
		return alarmSoundName;
	}
	
	public String getAlarmSoundUri() {
		return alarmSoundUri;
	}
	
	public long getAlarmCreDate() {
		return alarmCreDate;
	}
	
	public String getAlarmMessage() {
		return alarmMessage;
	}

}
