/*
 * Finds the shared user map through getSystemService under a custom name, asking the given context
 * first and then its application context.
 */
package com.solbebex.user_Nb4D15.service;

import android.content.Context;

import com.solbebex.user_Nb4D15.model.UserInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Concurrent map of the users parsed so far, keyed by user id.
 */
public class UserStore extends ConcurrentHashMap<String, UserInfo> {

	public static UserStore getStore(Context context) {
		UserStore store = (UserStore) context.getSystemService("com.solbebex.user_Nb4D15.service.userstore");

		// A context that does not answer the custom name returns null here, so the application
		// context is asked next.
		if (store == null) {
			store = (UserStore) context.getApplicationContext().getSystemService(
					"com.solbebex.user_Nb4D15.service.userstore");
		}

		if (store == null) {
			throw new IllegalStateException("UserStore not available");
		}

		return store;
	}

	public static UserStore getInstance(Context context) {
		return getStore(context);
	}

	public void addUser(String id, UserInfo user) {
		// ConcurrentHashMap throws NullPointerException on a null key or value, so such pairs are
		// dropped silently instead.
		if (id != null && user != null)
			put(id, user);
	}
}
