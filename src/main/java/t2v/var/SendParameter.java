/*
 * An immutable name and value pair. ServerInterface URL-encodes both when it builds the form body,
 * and a null in either field makes that request end as SVR_ERROR.
 */
package t2v.var;

/** One form field of a request sent by ServerInterface. */
public class SendParameter {
	private final String name;
	private final String value;

	public SendParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
