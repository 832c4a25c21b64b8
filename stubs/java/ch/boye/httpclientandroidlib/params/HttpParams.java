// Stand-in for the HTTP client library's HttpParams (ch.boye.httpclientandroidlib): only the members this app calls.
package ch.boye.httpclientandroidlib.params;

public interface HttpParams {

	Object getParameter(String name);

	/** A null value removes the parameter. */
	HttpParams setParameter(String name, Object value);
}
