// Stand-in for the HTTP client library's BasicHttpParams (ch.boye.httpclientandroidlib): a plain parameter map.
package ch.boye.httpclientandroidlib.params;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BasicHttpParams implements HttpParams {

	private final Map<String, Object> parameters = new ConcurrentHashMap<String, Object>();

	@Override
	public Object getParameter(String name) {
		return parameters.get(name);
	}

	@Override
	public HttpParams setParameter(String name, Object value) {
		if (value == null) {
			parameters.remove(name);
		} else {
			parameters.put(name, value);
		}
		return this;
	}
}
