package com.solbebex.user_Nb4D15.service;

import android.text.TextUtils;
import android.util.Log;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.model.UserInfo;

/**
 * 用户授权信息辅助类
 * 
 */
public class AuthHelper {

	private static String userId = null;

	private static UserInfo currentUser;

	/**
	 * 返回当前用户信息
	 * 
	 * @return 当前用户
	 */
	public static UserInfo getCurrentUser() {
		return currentUser;
	}

	/**
	 * 返回当前用户的id
	 * 
	 * @return 当前用户ID
	 */
	public static String getUserId() {

		// Cached after the first non-empty result. Otherwise it takes the text after the first '_'
		// of the package name, e.g. "com.solbebex.user_Nb4D15" gives "Nb4D15"; a "xxx" prefix maps
		// to a fixed id.
		if (!TextUtils.isEmpty(userId))
			return userId;
		else if(AppContext.getContext() != null){
			String packageName = AppContext.getContext().getPackageName();
			int position = packageName.indexOf('_');
			String packageUserId = packageName.substring(position + 1);
			Log.e("AuthHelper", "userid="+packageUserId);
			userId = packageUserId.startsWith("xxx") ? "cWT1g8" : packageUserId;
			return userId;
		}

		return null;
	}

}
