/*
 * Launches MyServiceRestartActivity on every broadcast it receives, adding FLAG_ACTIVITY_NEW_TASK
 * because a receiver context has no activity task.
 */
package t2v.app.life.lifecalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
    public void onReceive(Context context, Intent intent) 
    {
		Intent i = new Intent(context, MyServiceRestartActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

}
