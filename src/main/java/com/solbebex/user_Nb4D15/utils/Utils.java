package com.solbebex.user_Nb4D15.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateUtils;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.model.ApiConstants;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import ch.boye.httpclientandroidlib.HttpResponse;

/**
 * Static helpers: platform checks, app info, storage dirs and time/duration text.
 */
public class Utils {

    /** Hour of day (local time) of the daily reminder alarm. */
    private static final int NOTIFICATION_HOUR = 20;

    /** This build is not distributed through a named channel. */
    private static final String CHANNEL = "default";

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Called from MyApplication.onCreate before AppContext is set. Utils keeps no state that
     * needs setting up, so there is nothing to do.
     */
    public static void init() {
    }

    public static boolean useLegacyLauncher() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
    }

    public static int getMemoryClass(Context context) {
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }

    /**
     * Wall-clock ms of the next daily reminder: today at NOTIFICATION_HOUR:00, or tomorrow once
     * that moment has passed, so the result always lies in the future.
     */
    public static long getNotificationTime() {
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, NOTIFICATION_HOUR);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }

    /** The push_baidu_ok switch of the stored constants; false when none parse. */
    public static boolean isPushEnabe() {
        ApiConstants constants = ApiConstants.getApiConstants();
        return constants != null && constants.getPush_baidu_ok();
    }

    /** The "api_key" meta-data of the application in the manifest, or null when there is none. */
    public static String getBaiduApiKey() {
        Context context = AppContext.getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString("api_key") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** False: BaseFragmentActivity registers its activity_finish receiver. */
    public static boolean isFinishBroadcastDisabled() {
        return false;
    }

    public static boolean supportsBigContentView() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** Buttons in a custom notification layout work from Honeycomb on. */
    public static boolean supportsCustomContentView() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean supportsPlayNotification() {
        return true;
    }

    public static boolean supportsOverScroll() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /** With hardware-accelerated drawing (Honeycomb on) the list scrolling cache only costs memory. */
    public static boolean shouldDisableScrollingCache() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** A transparent WebView draws wrongly on a hardware layer on Honeycomb and Ice Cream Sandwich. */
    public static boolean shouldUseSoftwareLayer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isAudioFocusSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /** The versionName of the package, or "" if the package cannot be read. */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : "";
    }

    /** The versionCode of the package as text, or "" if the package cannot be read. */
    public static String getUpdateVersion() {
        PackageInfo info = getPackageInfo();
        return info != null ? String.valueOf(info.versionCode) : "";
    }

    public static String getChannel() {
        return CHANNEL;
    }

    private static PackageInfo getPackageInfo() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /** May be null when external storage is not available. */
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    /**
     * Offline audio goes to the external files dir (not the cache), so the system does not evict
     * it. May be null when external storage is not available.
     */
    public static File getExternalDownloadDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /** Lower-case hex, two digits per byte. */
    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    /** Audio length text from seconds, e.g. 90 gives 1'30" and 45 gives 45". */
    public static String formatDuration(long seconds) {
        return formatDuration(seconds, false);
    }

    /**
     * With asClock the length is written as the player clock writes it (90 gives "01:30"),
     * otherwise as minutes and seconds (90 gives 1'30").
     */
    public static String formatDuration(long seconds, boolean asClock) {
        if (asClock) {
            return formatClock(splitMillis(seconds * 1000L), false);
        }
        long minutes = seconds / 60;
        long rest = seconds % 60;
        return minutes > 0 ? minutes + "'" + rest + "\"" : rest + "\"";
    }

    /**
     * Relative text for a past moment, e.g. "5分钟前", through the x_*_ago plurals. A moment in
     * the future counts as 0 seconds ago.
     */
    public static String formatTime(long timeMs, Context context) {
        long seconds = Math.max(0L, (System.currentTimeMillis() - timeMs) / 1000L);
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        int resId;
        long count;
        if (seconds < 60) {
            resId = R.plurals.x_seconds_ago;
            count = seconds;
        } else if (minutes < 60) {
            resId = R.plurals.x_minutes_ago;
            count = minutes;
        } else if (hours < 24) {
            resId = R.plurals.x_hours_ago;
            count = hours;
        } else if (days < 7) {
            resId = R.plurals.x_days_ago;
            count = days;
        } else if (days < 30) {
            resId = R.plurals.x_weeks_ago;
            count = days / 7;
        } else if (days < 365) {
            resId = R.plurals.x_months_ago;
            count = days / 30;
        } else {
            resId = R.plurals.x_years_ago;
            count = days / 365;
        }
        return context.getResources().getQuantityString(resId, (int) count, (int) count);
    }

    /** Seconds as "mm:ss", e.g. 90 gives "01:30". */
    public static String formatTime(int seconds) {
        return formatClock(splitMillis(seconds * 1000L), false);
    }

    /** Date and time of a post in the device's format. */
    public static String formatDate(long createTime, Context context) {
        return DateUtils.formatDateTime(context, createTime,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    /** Splits milliseconds into {hours, minutes, seconds}; the part below a second is dropped. */
    public static int[] splitMillis(long ms) {
        long seconds = ms / 1000L;
        return new int[] { (int) (seconds / 3600), (int) (seconds / 60 % 60), (int) (seconds % 60) };
    }

    /**
     * "mm:ss" from splitMillis parts, or "h:mm:ss" when there are hours or showHours is set.
     */
    public static String formatClock(int[] parts, boolean showHours) {
        if (showHours || parts[0] > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", parts[0], parts[1], parts[2]);
        }
        return String.format(Locale.US, "%02d:%02d", parts[1], parts[2]);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** A status of 400 or above is an error. */
    public static boolean isErrorResponse(HttpResponse response) {
        return response.getStatusLine().getStatusCode() >= 400;
    }
}
