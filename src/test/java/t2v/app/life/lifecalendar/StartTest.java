/*
 * Checks which screen IntroActivity starts: the day screen by default, the month screen when
 * conf_schedule_type in the schproperty preferences is M, and the code screen first when a
 * password row of type P exists. Network is reported absent before each test. start builds the
 * intro, advances the main looper by one second so its delayed hand-off runs, and returns the
 * intent it started.
 */
package t2v.app.life.lifecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

	/**
	 * Takes the first intent the intro started after the one-second wait, or null if it started
	 * none.
	 */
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
		// The code 1234 is encrypted with the same character that is stored in the row, so typing
		// 1234 on the code screen matches it.
		db.insertPasswd(new PasswdItem(0, "P", CommUtil.setPasswdEncrypt("1234", "a"), 1, "a"));
		db.close();
		// Both outcomes are checked against one stored password: the right code is passed on and
		// starts the day screen, while backing out still finishes the intro but starts nothing.
		for (boolean rightCode : new boolean[] { true, false }) {
			Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
			Intent ask = shadowOf(intro).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), ask.getComponent().getClassName());
			Activity login = Robolectric.buildActivity(LoginActivity.class, ask).setup().get();
			if (rightCode) {
				for (int id : new int[] { R.id.btn_num1, R.id.btn_num2, R.id.btn_num3, R.id.btn_num4 }) {
					login.findViewById(id).performClick();
				}
				// The code screen answers after posted work, so the looper is advanced before its
				// result is read.
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			} else {
				login.onBackPressed();
			}
			// The result is passed to the intro by hand, because Robolectric does not deliver
			// activity results between activities.
			shadowOf(intro).receiveResult(ask, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
			assertTrue(intro.isFinishing());
			Intent next = shadowOf(intro).getNextStartedActivity();
			assertEquals(rightCode ? MainDayActivity.class.getName() : null,
					next == null ? null : next.getComponent().getClassName());
		}
	}
}
