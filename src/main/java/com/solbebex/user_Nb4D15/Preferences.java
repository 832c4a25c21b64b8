/*
 * Wraps the app's default SharedPreferences with typed getters and setters, one pair per stored
 * key. The application registers one instance. Preferences.from finds it via getSystemService on
 * the given context, then on its application context, and throws if neither has it. Every setter
 * writes with commit, so values are saved synchronously before the call returns. Mode enums are
 * stored as their integer values and mapped back on read, with unknown numbers falling back to the
 * Wi-Fi mode.
 */
package com.solbebex.user_Nb4D15;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solbebex.user_Nb4D15.audio.MySqlLiteDataBase;
import com.solbebex.user_Nb4D15.model.OfflineListMode;
import com.solbebex.user_Nb4D15.model.PlayListMode;

public class Preferences {
	/**
	 * Public, so callers can also read or edit keys directly, outside these accessors.
	 */
	public SharedPreferences preferences;

	public Preferences(Context context) {
		this.preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
	}

	public static Preferences from(Context context) {
		// An Activity or Service context normally returns null for this custom key, so the second
		// lookup asks the application context, whose getSystemService reads MyApplication's map.
		Preferences preferences = (Preferences) context
				.getSystemService("com.solbebex.user_Nb4D15.Preferences");
		if (preferences == null) {
			preferences = (Preferences) context.getApplicationContext()
					.getSystemService("com.solbebex.user_Nb4D15.Preferences");
		}
		if (preferences == null) {
			// Callers never receive null from this method.
			throw new IllegalStateException("Preferences not available");
		}
		return preferences;
	}

	public static Preferences getInstance(Context context) {
		return from(context);
	}

	public void setLastTimeStamp(long timestamp) {
		// The key is spelled identically in getLastTimeStamp; changing one side alone would make
		// stored values unreadable.
		this.preferences.edit().putLong("lase_time_stamp", timestamp).commit();
	}

	public void setPlayMode(PlayListMode playlistmode) {
		// Stores the enum's integer value; getPlayMode maps 0, 1 and 2 back to modes.
		this.preferences.edit().putInt("play_mode", playlistmode.getValue())
				.commit();
	}

	public void setLatestFeedId(String latestfeedid) {
		this.preferences.edit().putString("latest_feed_id", latestfeedid)
				.commit();
	}

	public void setFirstRun(boolean flag) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putBoolean("first_run", flag);
		editor.commit();
	}

	/**
	 * 设置离线缓存模式
	 * 
	 * @param offlinelistmode
	 *            offline mode
	 */
	public boolean setOfflineMode(OfflineListMode offlinelistmode) {
		// Returns commit's result, so false means the write did not reach persistent storage.
		return this.preferences.edit()
				.putInt("offline_mode", offlinelistmode.getValue()).commit();
	}

	/**
	 * 设置第一个post id
	 * 
	 * @param str
	 *            第一个post id
	 */
	public void setFirstPostId(String str) {
		this.preferences.edit().putString("first_post_id", str).commit();
	}

	/**
	 * 设置播放列表是否首次改变
	 * 
	 * @param flag
	 *            如果为true表示首次改变，false表示非首次
	 */
	public void setFirstSwitchPlayList(boolean flag) {
		this.preferences.edit().putBoolean("playlist_switch", flag).commit();
	}

	/**
	 * 设置时间线的留声开关
	 * 
	 * @param flag
	 *            如果为ture代表留声已开启
	 */
	public void setTimelineSolf(boolean flag) {
		this.preferences.edit().putBoolean("timeline_solf", flag).commit();
	}

	/**
	 * 设置全局小马甲开关是否已经打开
	 * 
	 * @param flag
	 *            如果为true代表打开
	 */
	public void setVestSwitchIsShow(boolean flag) {
		this.preferences.edit().putBoolean("extra_vestswitch", flag).commit();
	}

	public String getConstants() {
		// Returns the stored JSON text, or this built-in JSON when the key is absent; the default
		// is only returned, never saved.
		return this.preferences
				.getString(
						"constants",
						"{\"act_tpl_btn_img\":\"\","
								+ "\"act_tpl_btn_text\":\"\","
								+ "\"forbidden_mobileregister\":false,"
								+ "\"forbidden_qqregister\":false,"
								+ "\"latest_version\":\"2.9.9\","
								+ "\"least_version\":\"2.6.0\","
								+ "\"low_bandwidth_threshold\":\"\","
								+ "\"mobile_verify_code_limit\":60,"
								+ "\"not_show_mobile_on_qq_reg\":true,"
								+ "\"not_show_mobile_on_sina_reg\":true,"
								+ "\"post_max_at_count\":20,"
								+ "\"push_baidu_ok\":true,"
								+ "\"push_getui_ok\":true,"
								+ "\"qq_follow_on_bind\":true,"
								+ "\"qq_follow_on_register\":true,"
								+ "\"qq_sync_on_bind\":true,"
								+ "\"qq_sync_on_register\":true,"
								+ "\"recall_update_content\":\"\","
								+ "\"recall_version\":\"\","
								+ "\"renren_sync_on_bind\":true,"
								+ "\"sina_follow_on_bind\":true,"
								+ "\"sina_follow_on_register\":true,"
								+ "\"sina_friends_allselect\":true,"

								+ "\"sina_reg_invite_friends\":false,"
								+ "\"sina_sync_on_bind\":true,"
								+ "\"sina_sync_on_register\":true,"
								+ "\"skip_mobile_sina_bind_on_register\":true,"
								+ "\"skip_qq_bind_on_register\":true,"
								+ "\"skip_sina_bind_on_register\":true,"
								+ "\"timeout_bandwidth\":0.1,"
								+ "\"update_content\":\"\","
								+ "\"update_url\":\"\"," + "\"weather_tpl_distance\":10,"
								+ "\"weather_tpl_ttl\":60}");
	}

	/**
	 * 获取自定义device id
	 * 
	 * @return device id
	 */
	public String getCustomeDeviceId() {
		// Null rather than empty when no id is stored, so callers must check for null.
		return preferences.getString("custom_device_id", null);
	}

	public String getDataMd5() {
		return this.preferences.getString("data_md5", "");
	}

	public boolean getEffectMode() {
		return this.preferences.getBoolean("effect_mode", true);
	}

	public String getFirstPostId() {
		return this.preferences.getString("first_post_id", "");

	}

	public boolean getFirstRun() {
		// Defaults to true, so a fresh install reads as first run until setFirstRun(false) is
		// stored, as MyApplication.checkFirstRun does.
		return this.preferences.getBoolean("first_run", true);
	}

	/**
	 * 获取播放列表是否首次改变
	 * 
	 * @return 如果为true表示首次改变，false表示非首次
	 */
	public boolean getFirstSwitchPlayList() {
		// Defaults to true until setFirstSwitchPlayList(false) stores otherwise.
		return this.preferences.getBoolean("playlist_switch", true);
	}

	public boolean getHandsetMode() {
		return this.preferences.getBoolean("handset_mode", false);
	}

	public long getLastTimeStamp() {
		return this.preferences.getLong("lase_time_stamp", 0L);
	}

	public String getLatestFeedId() {
		// Default is the string "0", not an empty string.
		return this.preferences.getString("latest_feed_id", "0");
	}

	/**
	 * 获取离线缓存模式
	 * 
	 * @return offline mode
	 */
	public OfflineListMode getOfflineMode() {
		int offlinemode = this.preferences.getInt("offline_mode",
				OfflineListMode.MODE_WIFI.getValue());
		OfflineListMode mode = OfflineListMode.MODE_WIFI;
		// Example: stored 0 gives MODE_CYCLE and 2 gives MODE_CLOSE. A 1, a missing key or any
		// other number such as 7 gives MODE_WIFI, because the default label falls through into
		// case 1.
		switch (offlinemode) {
		default:
		case 1:
			mode = OfflineListMode.MODE_WIFI;
			break;

		case 0:
			mode = OfflineListMode.MODE_CYCLE;
			break;

		case 2:
			mode = OfflineListMode.MODE_CLOSE;
			break;
		}

		return mode;
	}

	/**
	 * 获取离线缓存batch排序方式,默认为顺序
	 * 
	 * @return true 顺序或者false倒序
	 */
	public boolean getOfflineSoftIsAsc() {
		return this.preferences.getBoolean("offline_asc", true);
	}

	/**
	 * 获取播放模式
	 * 
	 * @return CYCLE, WIFI, CLOSE
	 */
	public PlayListMode getPlayMode() {
		int playmode = this.preferences.getInt("play_mode",
				PlayListMode.MODE_WIFI.getValue());
		PlayListMode mode = PlayListMode.MODE_WIFI;
		// Same mapping as getOfflineMode: 0 is CYCLE, 2 is CLOSE, anything else is WIFI.
		switch (playmode) {
		default:
		case 1:
			mode = PlayListMode.MODE_WIFI;
			break;

		case 0:
			mode = PlayListMode.MODE_CYCLE;
			break;

		case 2:
			mode = PlayListMode.MODE_CLOSE;
			break;
		}

		return mode;
	}

	/**
	 * 获取最近@过的人
	 */
	public String getRecentlyAt() {
		return this.preferences.getString("recently_at", "");
	}

	/**
	 * 获取版本更新提示状态
	 */
	public boolean getSettingUpdateTip() {
		return this.preferences.getBoolean("setting_update_tip", false);
	}

	public boolean getTimelineAdFlag() {
		return this.preferences.getBoolean("feed_ad_timeline_temp_flag", false);
	}

	/**
	 * 获取时间线的留声开关
	 * 
	 * @return 如果为ture代表留声已开启,false为留声没有开启
	 */
	public boolean getTimelineSolf() {
		return this.preferences.getBoolean("timeline_solf", false);
	}

	/**
	 * 获得唯一id
	 * 
	 * @return id 唯一的id
	 */
	public int getUniqueId() {
		// Returns the current counter and stores counter plus one, so successive calls give 0, 1,
		// 2 and so on. After 2147483647 the stored value wraps to -2147483648.
		int id = this.preferences.getInt("unique_id", 0);
		this.preferences.edit().putInt("unique_id", id + 1).commit();
		return id;
	}

	/**
	 * 获取用户账号
	 * 
	 * @return 用户账号
	 */
	public String getUserAccount() {
		// Null when no account is stored.
		return this.preferences.getString("user_account", null);
	}

	/**
	 * 获取全局小马甲开关是否已经打开
	 * 
	 * @return 如果为true代表打开
	 */
	public boolean getVestSwitchIsShow() {
		return this.preferences.getBoolean("extra_vestswitch", false);
	}

	/**
	 * 设置离线缓存batch排序方式
	 * 
	 * @param flag
	 *            true 顺序或者false倒序
	 */
	public void setOfflineSoftIsAsc(boolean flag) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putBoolean("offline_asc", flag);
		editor.commit();
		// Runs after the flag is saved and passes it on to the database object from
		// MySqlLiteDataBase.getInstance. That call uses AppContext, so AppContext must already be
		// set.
		MySqlLiteDataBase.getInstance(AppContext.getContext()).setAsc(flag);
	}
}
