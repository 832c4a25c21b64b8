/*
 * Sets up process-wide state when the app starts. It installs itself as the default crash handler
 * and fills a map of app-level helpers that getSystemService returns by key. It also caches screen
 * size and memory class, and binds and starts the audio playback service. Preferences.from reaches
 * its instance through that map, and the map exists only once onCreate has run. On first run a
 * launcher shortcut may be added. A crash dumps the heap, saves and sends a report, then hands the
 * exception to the handler that was in place before.
 */
package com.solbebex.user_Nb4D15;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Debug;
import android.os.IBinder;

import com.solbebex.user_Nb4D15.activity.SplashActivity;
import com.solbebex.user_Nb4D15.api.ApiHttpClient;
import com.solbebex.user_Nb4D15.api.PersistentCookieStore;
import com.solbebex.user_Nb4D15.cache.MyImageCache;
import com.solbebex.user_Nb4D15.service.ActionBarService;
import com.solbebex.user_Nb4D15.service.AudioPlayService;
import com.solbebex.user_Nb4D15.service.CustomObjectMapper;
import com.solbebex.user_Nb4D15.service.FeedStore;
import com.solbebex.user_Nb4D15.service.MediaPlayerController;
import com.solbebex.user_Nb4D15.service.PushService;
import com.solbebex.user_Nb4D15.service.UserStore;
import com.solbebex.user_Nb4D15.utils.Log;
import com.solbebex.user_Nb4D15.utils.SaveReport;
import com.solbebex.user_Nb4D15.utils.SendReport;
import com.solbebex.user_Nb4D15.utils.Utils;
import com.solbebex.user_Nb4D15.utils.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application implements
		Thread.UncaughtExceptionHandler {

	/**
	 * Handler in place before onCreate replaced it; uncaughtException forwards to it last so the
	 * earlier crash handling still runs.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * 标记应用是否第一次运行
	 */
	private boolean firstRun;
	/**
	 * Cached screen size; 0 or less means not measured yet, and the getters then measure it
	 * through the shared AppContext.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	public static int memoryClass = 0;
	/**
	 * Keyed by name strings; getSystemService checks these keys before the platform's own
	 * services.
	 */
	private Map services;
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name,
				IBinder service) {
			// The bound audio service's binder is handed to the controller returned by
			// MediaPlayerController.fromContext.
			MediaPlayerController.fromContext(MyApplication.this)
					.setMusicBinder(service);
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/**
	 * 偏好设置文件不存在且首次运行标记为true时返回true，并清除首次运行标记。
	 * 
	 * @return
	 */
	private boolean checkFirstRun() {
		// Returns true only when the default preferences XML is absent and first_run still reads
		// true. The flag is cleared on the first call either way, so a second call returns false.
		// An install whose preferences file already exists also returns false.
		boolean xmlFileExists = new File(
				"/data/data/com.solbebex.user_Nb4D15/shared_prefs/com.solbebex.user_Nb4D15_preferences.xml")
				.exists();
		boolean firstRun = Preferences.from(this).getFirstRun();
		if (firstRun) {
			Preferences.from(this).setFirstRun(false);
		}
		return !xmlFileExists && firstRun;
	}

	public static boolean hasShortcut(Context context) {
		String url;
		// Picks the launcher favorites provider by Utils.useLegacyLauncher(); the query matches
		// rows whose title equals the app name.
		if (Utils.useLegacyLauncher()) {
			url = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			url = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		Cursor cursor = context.getContentResolver().query(Uri.parse(url),
				null, "title=?",
				new String[] { context.getString(R.string.app_name) }, null);
		// A null cursor counts as no shortcut.
		boolean result = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	public static int getScreenHeight() {
		// Any value at or below 0 triggers a fresh read, which needs AppContext to be set first;
		// onCreate sets it.
		if (screenHeight <= 0) {
			screenHeight = ViewUtils.getScreenHeight(AppContext.getContext());
		}
		return screenHeight;
	}

	public static int getScreenWidth() {
		if (screenWidth <= 0) {
			screenWidth = ViewUtils.getScreenWidth(AppContext.getContext());
		}
		return screenWidth;

	}

	public static void setScreenHeight(int mscreenHeight) {
		screenHeight = mscreenHeight;
	}

	public static void setScreenWidth(int mscreenWidth) {
		screenWidth = mscreenWidth;
	}

	public void addShortcut(Context context, int iconId, int nameId) {
		Intent.ShortcutIconResource shortCutIcon = Intent.ShortcutIconResource.fromContext(
				context, iconId);
		// The shortcut's intent starts SplashActivity as a MAIN/LAUNCHER launch.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(this, SplashActivity.class));

		Intent addIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// duplicate=false asks the launcher not to add a second shortcut with the same name.
		addIntent.putExtra("duplicate", false);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				context.getText(nameId));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortCutIcon);

		context.sendBroadcast(addIntent);
	}

	public boolean getIsFirstRun() {
		return firstRun;
	}

	public Object getSystemService(String key) {
		// Keys in the services map take priority; any other key, including standard service names,
		// goes to the platform lookup.
		if (this.services.containsKey(key)) {

			return this.services.get(key);
		}

		return super.getSystemService(key);
	}

	public void onCreate() {
		super.onCreate();
		Utils.init();
		// The previous default must be read before the next line, after which
		// getDefaultUncaughtExceptionHandler would return this object.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		// Set before the helpers below, since the image cache thread and the screen getters read
		// AppContext.
		AppContext.setContext(getApplicationContext());
		this.services = new HashMap();
		this.services.put("com.solbebex.user_Nb4D15.service.userstore",
				new UserStore());
		this.services.put("com.solbebex.user_Nb4D15.service.feedstore",
				new FeedStore());
		// The cookie store is reachable afterwards only through the ApiHttpClient it is passed to.
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		this.services.put("com.solbebex.user_Nb4D15.api.ApiHttpClient",
				new ApiHttpClient(cookieStore));
		// This entry must exist before checkFirstRun runs below, because Preferences.from finds it
		// through getSystemService.
		this.services.put("com.solbebex.user_Nb4D15.Preferences",
				new Preferences(this));
		this.services
				.put("com.solbebex.user_Nb4D15.service.ActionBarTransparentService",
						new ActionBarService(this));
		this.services.put("com.solbebex.user_Nb4D15.service.customObjectMapper",
				new CustomObjectMapper(this));
		this.services.put("com.solbebex.user_Nb4D15.service.pushService",
				new PushService(this));
		this.services.put("com.solbebex.user_Nb4D15.AudioPlayControler",
				new MediaPlayerController(this));
		MyApplication.setScreenWidth(ViewUtils.getScreenWidth(this));
		MyApplication.setScreenHeight(ViewUtils.getScreenHeight(this));
		// Image cache setup runs on its own thread so onCreate does not wait for it.
		new Thread(new Runnable() {
			public void run() {
				MyImageCache.init(AppContext.getContext());
			}
		}).start();
		MyApplication.memoryClass = Utils
				.getMemoryClass(getApplicationContext());
		// Computed once here; getIsFirstRun later returns this stored value, not a fresh check.
		firstRun = checkFirstRun();
		Log.debug(MyApplication.class.getSimpleName(), "sMemoryClass=" + memoryClass + ", getIsFirstRun()="+getIsFirstRun() + "!hasShortCut(this)" + !hasShortcut(this));
		// A shortcut is added only on first run and only when the launcher query finds none titled
		// with the app name.
		if (getIsFirstRun() && !hasShortcut(this)) {
			addShortcut(getApplicationContext(),
					R.drawable.ic_launcher,
					R.string.app_name);
		}
		Intent intent = new Intent().setClass(this, AudioPlayService.class);
		// Binding delivers the binder through serviceConnection; starting the service as well
		// keeps it running independently of the binding.
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
		startService(intent);
	}

	public void onTerminate() {
		super.onTerminate();
		// After clearing, getSystemService sends these keys on to the platform lookup.
		this.services.clear();
		AppContext.setContext(null);
	}
    
    public void uncaughtException(Thread thread, Throwable ex) {
		Log.debug(MyApplication.class.getSimpleName(),
				"getMainLooper().getThread()=" + getMainLooper().getThread()
						+ ",thread=" + thread);
		try {
			// The heap dump goes to papa_dump.hprof in the app's files directory; an IOException
			// is only printed, so the report steps still run.
			Debug.dumpHprofData(new File(getFilesDir(), "papa_dump.hprof")
					.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		SaveReport.save(ex);
		SendReport.send(ex);
		try {
			// Half-second pause before forwarding; an interrupt just ends the pause early.
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		defaultHandler.uncaughtException(thread, ex);
    }
}
