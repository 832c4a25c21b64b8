package com.solbebex.user_Nb4D15.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The cookies the server sets (Set-Cookie), kept as name=value in SharedPreferences so they
 * outlive the process, and sent back in one Cookie header.
 */
public class PersistentCookieStore {

	private final SharedPreferences cookiePrefs;

	public PersistentCookieStore(Context context) {
		cookiePrefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
	}

	/**
	 * Keeps the name=value part of a Set-Cookie value; the attributes after it are dropped. An
	 * empty value removes the cookie.
	 */
	public void addCookie(String setCookie) {
		String pair = setCookie.split(";", 2)[0].trim();
		int equals = pair.indexOf('=');
		if (equals <= 0) {
			return;
		}
		String name = pair.substring(0, equals).trim();
		String value = pair.substring(equals + 1).trim();
		if (value.length() == 0) {
			cookiePrefs.edit().remove(name).commit();
		} else {
			cookiePrefs.edit().putString(name, value).commit();
		}
	}

	/**
	 * The value of a Cookie header, e.g. "a=1; b=2", or null when no cookie is kept.
	 */
	public String getCookieHeader() {
		StringBuilder header = new StringBuilder();
		for (Map.Entry<String, ?> cookie : cookiePrefs.getAll().entrySet()) {
			if (header.length() > 0) {
				header.append("; ");
			}
			header.append(cookie.getKey()).append('=').append(cookie.getValue());
		}
		return header.length() == 0 ? null : header.toString();
	}
}
