// Stand-in for the HTTP client library's Header (ch.boye.httpclientandroidlib): only the members this app calls.
package ch.boye.httpclientandroidlib;

public class Header {

	private final String name;
	private final String value;

	public Header(String name, String value) {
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
