/*
 * Static helpers shared by the screens. Most date methods turn a yyyyMMdd string into a cleared
 * Calendar at local midnight through toCalendar, shift it with Calendar arithmetic and format it
 * back, so Calendar handles month lengths and leap years. getDayTerm alone works in UTC. The rest
 * show toasts from any thread, query the network and installed packages, make random strings,
 * apply a reversible key-based password encoding and break text into lines by pixel width.
 */
package t2v.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.view.Gravity;
import android.widget.Toast;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date, text and device helpers shared by every screen. Dates travel as "yyyyMMdd" strings or as
 * milliseconds in the default time zone.
 */
public class CommUtil {

	private static final String DATE_PATTERN = "yyyyMMdd";
	private static final String DATE_TIME_PATTERN = "yyyyMMdd HH:mm:ss";
	private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();
	/**
	 * Used only by getDayTerm, where no daylight-saving change can make a day 23 or 25 hours long.
	 */
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	public static String getCurrentDate() {
		return timeToString(System.currentTimeMillis(), DATE_PATTERN);
	}

	public static String timeToString(long time, String pattern) {
		// A new formatter is made per call because SimpleDateFormat instances must not be shared
		// between threads. This one formats in the device locale; the date-shifting methods below
		// use timeToStringEn instead, so their yyyyMMdd output does not depend on it.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	public static String timeToStringEn(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(time));
	}

	public static String timeToStringForDD(long time) {
		return timeToString(time, "dd");
	}

	/** Local midnight of a yyyyMMdd date. */
	public static long stringToUnixStartTime(String date) {
		return toCalendar(date).getTimeInMillis();
	}

	/** The last millisecond (23:59:59.999) of a yyyyMMdd date. */
	public static long stringToUnixEndTime(String date) {
		Calendar cal = toCalendar(date);
		cal.add(Calendar.DATE, 1);
		// Taking the start of the next day minus one millisecond stays correct on a day that a
		// clock change makes 23 or 25 hours long.
		return cal.getTimeInMillis() - 1;
	}

	/** Takes "yyyyMMdd" or "yyyyMMdd HH:mm:ss"; a date of "00000000" keeps only the time. */
	public static long stringToUnixTime(String date) {
		// The pattern is picked by length: any text longer than eight characters is parsed as a
		// date with a time.
		return stringToUnixTime(date, date.length() > DATE_PATTERN.length() ? DATE_TIME_PATTERN : DATE_PATTERN);
	}

	public static long stringToUnixTime(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
		// Lenient parsing rolls an out-of-range field over instead of failing, so a month of 13
		// becomes January of the next year. Parsing uses the default time zone, and text that
		// cannot be parsed surfaces as the unchecked IllegalArgumentException below.
		format.setLenient(true);
		try {
			return format.parse(date).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("Bad date " + date, e);
		}
	}

	/** The date the given number of days away, as yyyyMMdd. */
	public static String getDateTerm(String date, int days) {
		Calendar cal = toCalendar(date);
		// Calendar.add carries across months and years, so one day after the 31st of December
		// gives the 1st of January of the next year. A negative count moves backward.
		cal.add(Calendar.DATE, days);
		return timeToStringEn(cal.getTimeInMillis(), DATE_PATTERN);
	}

	/** The same day the given number of months away, clamped to that month's last day. */
	public static String getMonthTerm(String date, int months) {
		Calendar cal = toCalendar(date);
		// Adding to MONTH clamps the day when the target month is shorter. The 31st plus one month
		// into a 30-day month gives the 30th, and into February it gives the 28th or 29th.
		cal.add(Calendar.MONTH, months);
		return timeToStringEn(cal.getTimeInMillis(), DATE_PATTERN);
	}

	public static int getLastDayOfMonth(String date) {
		// getActualMaximum counts leap years, so February gives 29 in a leap year and 28
		// otherwise.
		return toCalendar(date).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 0 for Sunday up to 6 for Saturday. */
	public static int getDayOfWeek(String date) {
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting SUNDAY maps it onto 0
		// to 6.
		return toCalendar(date).get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	/** The weekday (0 = Sunday) of the first day of the given month, month counted from 1. */
	public static int getDayOfWeek(int year, int month) {
		// The month is zero-padded to two digits and the day is fixed at 01 before the string
		// overload is reused. Because Calendar is lenient by default, a month of 13 rolls into
		// January of the next year.
		return getDayOfWeek(String.format(Locale.ENGLISH, "%04d%02d01", year, month));
	}

	/** Whole days from one yyyyMMdd date to another (to minus from), unaffected by DST. */
	public static long getDayTerm(String from, String to) {
		// Both ends are midnight UTC, so their difference is an exact multiple of 86400000 and no
		// clock change can cut off a day. The last day of February to the 1st of March gives 1,
		// and the result is negative when to is earlier than from.
		return (toCalendar(to, UTC).getTimeInMillis() - toCalendar(from, UTC).getTimeInMillis()) / 86400000L;
	}

	/** Shows a toast in the middle of the screen; may be called from any thread. */
	public static void setToastPosition(final Context context, final String msg) {
		// The toast is built inside the runnable, so a call from a background thread creates it on
		// the main thread after posting, not on the caller's thread.
		Runnable show = new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		};
		// On the main thread the toast shows at once. From any other thread it is posted and shows
		// later, after this method has returned.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	public static String getLanguageInfo(Context context) {
		// Reads the language of the current configuration's locale, a lowercase code such as "en".
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	public static boolean isNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and having no active network both count as offline. A
		// network that is still connecting also counts as offline, because isConnected is false
		// until it is up.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The installed versionCode of the given package, as a decimal string ("0" when unknown). */
	public static String getT2vPackageInfo(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			// A package that is not installed makes getPackageInfo throw NameNotFoundException,
			// which the catch turns into "0".
			return Integer.toString(info.versionCode);
		} catch (Exception e) {
			return "0";
		}
	}

	public static String getRandomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Each character is drawn uniformly from the 62 letters and digits. A length of 0
			// gives an empty string, and a negative length throws in the StringBuilder
			// constructor.
			sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * Encodes a password with a one-character key: the key followed by each character mixed with
	 * the key, as two hex digits. The same password and key always give the same text.
	 */
	public static String setPasswdEncrypt(String passwd, String key) {
		// Only the first character of key is used, and it is written unchanged as the first
		// character of the result.
		char k = key.charAt(0);
		StringBuilder sb = new StringBuilder().append(k);
		for (int i = 0; i < passwd.length(); i++) {
			// Each character is XORed with the key and only the low eight bits are kept, as two
			// lowercase hex digits. With key 'A' (0x41) and password "ab", 0x61^0x41 = 0x20 and
			// 0x62^0x41 = 0x23, giving "A2023".
			sb.append(String.format(Locale.ENGLISH, "%02x", (passwd.charAt(i) ^ k) & 0xff));
		}
		return sb.toString();
	}

	/** Reverses setPasswdEncrypt; the key is read from the text itself. */
	public static String setPasswdDecrypt(String encoded) {
		// Text shorter than the key character plus one hex pair decodes to an empty string, and so
		// does null.
		if (encoded == null || encoded.length() < 3) {
			return "";
		}
		char k = encoded.charAt(0);
		StringBuilder sb = new StringBuilder();
		// Hex pairs are read after the key character, a trailing odd digit is ignored, and a
		// non-hex pair throws NumberFormatException. Tracing "A2023": 0x20^0x41 gives 'a' and
		// 0x23^0x41 gives 'b'.
		for (int i = 1; i + 1 < encoded.length(); i += 2) {
			sb.append((char) (Integer.parseInt(encoded.substring(i, i + 2), 16) ^ (k & 0xff)));
		}
		return sb.toString();
	}

	/** Breaks the text into lines that each fit the given width. */
	public static String getBreakText(TextPaint paint, String text, int width) {
		StringBuilder sb = new StringBuilder();
		String rest = text;
		while (rest.length() > 0) {
			// breakText returns how many leading characters fit within width pixels. Forcing at
			// least 1 keeps the loop moving when even one character is wider than width, which
			// would otherwise loop forever. Lines are cut mid-word wherever the width runs out.
			int count = Math.max(1, paint.breakText(rest, true, width, null));
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(rest, 0, count);
			rest = rest.substring(count);
		}
		return sb.toString();
	}

	private static Calendar toCalendar(String date) {
		return toCalendar(date, TimeZone.getDefault());
	}

	private static Calendar toCalendar(String date, TimeZone zone) {
		Calendar cal = Calendar.getInstance(zone);
		// clear() zeroes the hour, minute, second and millisecond fields, which getInstance would
		// otherwise fill in from the current moment.
		cal.clear();
		// Only the first eight characters are read, so a trailing time part is ignored. The month
		// is made 0-based for Calendar, and a shorter or non-numeric string throws.
		cal.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1,
				Integer.parseInt(date.substring(6, 8)));
		return cal;
	}
}
