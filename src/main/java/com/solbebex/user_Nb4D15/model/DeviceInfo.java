/*
 * Gathers device and app facts once into a lazily created singleton. The constructor reads the
 * telephony device id, the Wi-Fi MAC address, the Android id, Build fields and this package's
 * version code and name. getDeviceId and getLocalMacAddress use AppContext.getContext(), while the
 * Android id and package lookups use the Context given to getInstance. getDeviceIdHash turns the
 * device id into an MD5 hex string.
 */
package com.solbebex.user_Nb4D15.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.utils.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceInfo {
	public String deviceId = "";
	public String macAddress = "";
	public String versionName = "";
	/**
	 * Has no default, so it stays null if the package lookup fails.
	 */
	public String appVersion;
	public int versionCode;

	public String androidId = "";
	/** 系统版本号 */
	public String osVersion = "";
	/** SDK版本号 */
	public int sdkVersion;
	/** 机型 */
	public String model = "";
	public String device = "";

	public String manufacturer = "";

	private static DeviceInfo instance = null;

	private DeviceInfo(Context context) {
		deviceId = getDeviceId();
		macAddress = getLocalMacAddress();

		androidId = getAndroidId(context);

		model = android.os.Build.MODEL;
		sdkVersion = android.os.Build.VERSION.SDK_INT;
		osVersion = android.os.Build.VERSION.RELEASE;

		device = android.os.Build.DEVICE;

		manufacturer = Build.MANUFACTURER;
		
		// If the package is not found, versionCode stays 0 and versionName stays "".
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.solbebex.user_Nb4D15", 0);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			appVersion = context.getPackageManager().getPackageInfo("com.solbebex.user_Nb4D15", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only the first call's context is used; later calls return the same instance and ignore their
	 * argument.
	 */
	public static DeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	/**
	 * Reads ANDROID_ID from Settings.System and maps a null or empty value to "".
	 */
	private static String getAndroidId(Context context) {
		String androidId = android.provider.Settings.System.getString(
				context.getContentResolver(), android.provider.Settings.System.ANDROID_ID);

		return TextUtils.isEmpty(androidId)?"":androidId;
	}

	public static String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) AppContext.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String id = tm.getDeviceId();
		if (TextUtils.isEmpty(id)) {
			id = "";
		}
		return id;

	}

	/**
	 * An empty device id returns "" without hashing. Otherwise the id's default-charset bytes go
	 * through MD5, and the 16-byte digest is formatted by Utils.bytesToHex. If MD5 is unavailable,
	 * it returns "".
	 */
	public static String getDeviceIdHash() {
		String deviceId = getDeviceId();
		if (!TextUtils.isEmpty(deviceId)) {
			MessageDigest digest;
			try {
				digest = MessageDigest.getInstance("MD5");
				digest.update(deviceId.getBytes());
				byte[] md5 = digest.digest();
				return Utils.bytesToHex(md5);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Any exception while reading Wi-Fi info gives "". Otherwise the value from getMacAddress is
	 * returned unchanged.
	 */
	public static String getLocalMacAddress() {
		String mac = "";
		try {
			WifiManager wifi = (WifiManager) AppContext.getContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			mac = info.getMacAddress();
		} catch (Exception e) {
		}
		return mac;
	}

}
