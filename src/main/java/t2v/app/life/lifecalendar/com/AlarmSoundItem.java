/*
 * Pairs an alarm sound's display name with its URI string, both set at construction.
 */
package t2v.app.life.lifecalendar.com;

public class AlarmSoundItem {

	String soundName;
	String soundUri;
	
	public AlarmSoundItem(String pSoundName, String pSoundUri)
	{
		soundName = pSoundName;
		soundUri = pSoundUri;
	}
	
	public String getSoundName() {
		return soundName;
	}
	
	public String getSounduri() {
		return soundUri;
	}
	
}
