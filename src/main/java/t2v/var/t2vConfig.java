/*
 * Holds one fixed package name behind a static getter.
 */
package t2v.var;

/** Package names of the maker's apps. */
public class t2vConfig {
	private static final String PKG_TYPE1 = "t2v.app.life.lifecalendar";

	/** This app's own package. */
	public static String getPkgType1() {
		return PKG_TYPE1;
	}
}
