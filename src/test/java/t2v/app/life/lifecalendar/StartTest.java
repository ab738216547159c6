package t2v.app.life.lifecalendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import t2v.app.life.lifecalendar.com.PasswdItem;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void networkOff() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private Intent start() {
		Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return shadowOf(intro).getNextStartedActivity();
	}

	@Test
	public void opensTheDayScreenByDefault() {
		assertEquals(MainDayActivity.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void opensTheMonthScreenWhenChosen() {
		RuntimeEnvironment.getApplication().getSharedPreferences("schproperty", Context.MODE_PRIVATE).edit()
				.putString("conf_schedule_type", "M").commit();
		assertEquals(MainMonthActivity.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void asksForTheAppPasswordFirst() {
		ScheduleDBAdapter db = new ScheduleDBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		db.insertPasswd(new PasswdItem(0, "P", CommUtil.setPasswdEncrypt("1234", "a"), 1, "a"));
		db.close();
		assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
	}
}
