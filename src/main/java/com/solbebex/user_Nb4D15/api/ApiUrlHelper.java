package com.solbebex.user_Nb4D15.api;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.Preferences;

/**
 * Builds the API's URLs: base, then prefix, then path, e.g.
 * "http://service.example" + "/api/v2/" + "post?post=42". The base is the setting api_host.
 */
public class ApiUrlHelper {

	private static final String DEFAULT_PREFIX = "/api/v2/";

	/**
	 * The base URL without a trailing slash.
	 */
	private static String getBaseUrl() {
		String host = Preferences.from(AppContext.getContext()).preferences.getString("api_host",
				"http://service.example");
		while (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		return host;
	}

	/**
	 * Every host and scheme option gives the one configured base.
	 */
	public static String buildUrl(String path, boolean hostOption, boolean schemeOption, String prefix) {
		return getBaseUrl() + prefix + path;
	}

	public static String buildUrl(String path) {
		return buildUrl(path, false, true, DEFAULT_PREFIX);
	}

	public static String getUrl(String path) {
		return buildUrl(path);
	}

	/**
	 * A web page named by the server: an absolute URL as it is, anything else on the base
	 * ("/ad/vest" gives "http://service.example/ad/vest").
	 */
	public static String getWebUrl(String param) {
		if (param.startsWith("http")) {
			return param;
		}
		return getBaseUrl() + (param.startsWith("/") ? "" : "/") + param;
	}
}
