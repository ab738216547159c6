/*
 * Checks CommUtil's date helpers on yyyyMMdd strings: month ends, weekdays, day and month offsets,
 * day counts, and day bounds in milliseconds, including a New York day that has only 23 hours. It
 * also checks that the password encoding is repeatable and decodes without the key.
 */
package t2v.util;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommUtilTest {

	/**
	 * One test changes the default time zone, so the zone is saved here and restored after each
	 * test.
	 */
	private final TimeZone saved = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(saved);
	}

	@Test
	public void monthEndsAndWeekdays() {
		assertEquals(29, CommUtil.getLastDayOfMonth("20240201"));
		assertEquals(28, CommUtil.getLastDayOfMonth("20230215"));
		assertEquals(31, CommUtil.getLastDayOfMonth("20241231"));
		// Weekdays are numbered from 0 for Sunday to 6 for Saturday.
		assertEquals(0, CommUtil.getDayOfWeek("20241201"));	// Sunday
		assertEquals(6, CommUtil.getDayOfWeek("20241207"));	// Saturday
		// The year-and-month overload gives the weekday of that month's first day.
		assertEquals(CommUtil.getDayOfWeek("20250301"), CommUtil.getDayOfWeek(2025, 3));
	}

	@Test
	public void dateAndMonthTerms() {
		assertEquals("20250101", CommUtil.getDateTerm("20241231", 1));
		assertEquals("20240225", CommUtil.getDateTerm("20240301", -5));
		// A month offset clamps to the month end: 31 January plus one month gives 29 February
		// 2024.
		assertEquals("20240229", CommUtil.getMonthTerm("20240131", 1));
		assertEquals("20231130", CommUtil.getMonthTerm("20231231", -1));
		// 2024 is a leap year, so the count is 366; the next line shows the count is negative when
		// the end comes before the start.
		assertEquals(366, CommUtil.getDayTerm("20240101", "20250101"));
		assertEquals(-3, CommUtil.getDayTerm("20240104", "20240101"));
	}

	@Test
	public void dayTermsAndDayBoundsAcrossDaylightSaving() {
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		// 10 March 2024 has 23 hours there.
		assertEquals(1, CommUtil.getDayTerm("20240310", "20240311"));
		// The end of a day is its last millisecond, so on a 23-hour day end minus start is 23 h
		// less 1 ms.
		assertEquals(23L * 3600000 - 1,
				CommUtil.stringToUnixEndTime("20240310") - CommUtil.stringToUnixStartTime("20240310"));
		assertEquals("20240311", CommUtil.getDateTerm("20240310", 1));
		long time = CommUtil.stringToUnixTime("20240310 14:30:00");
		assertEquals("2024.03.10 14:30", CommUtil.timeToString(time, "yyyy.MM.dd HH:mm"));
		// An all-zero date part still yields the given time of day.
		assertEquals("09:05", CommUtil.timeToString(CommUtil.stringToUnixTime("00000000 09:05:00"), "HH:mm"));
	}

	@Test
	public void passwordEncodingRoundTripsAndIsPrintable() {
		String enc = CommUtil.setPasswdEncrypt("0429", "k");
		assertEquals(enc, CommUtil.setPasswdEncrypt("0429", "k"));
		// The encoded text contains no comma and no apostrophe.
		assertEquals(-1, enc.indexOf(','));
		assertEquals(-1, enc.indexOf('\''));
		// Decryption takes no key, so the key must be recoverable from the encoded text; the next
		// line checks this with a different key.
		assertEquals("0429", CommUtil.setPasswdDecrypt(enc));
		assertEquals("0429", CommUtil.setPasswdDecrypt(CommUtil.setPasswdEncrypt("0429", "Z")));
	}
}
