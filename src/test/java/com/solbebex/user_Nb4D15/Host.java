package com.solbebex.user_Nb4D15;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.solbebex.user_Nb4D15.server.ReplacementServer;
import com.solbebex.user_Nb4D15.service.AudioPlayService;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part: what Android itself does for the app and Robolectric does not. It starts the
 * replacement server and points the app's api_host at it, hands the app's bindService calls the
 * real AudioPlayService binder, runs the services the app starts, and gives the MediaPlayer the
 * duration of what it plays by reading the source, as a device would.
 */
public final class Host {

	private static ReplacementServer server;
	private static AudioPlayService audioPlayService;

	private Host() {
	}

	/** Call first in a test: the server, api_host, the media player and the player service. */
	public static ReplacementServer start() {
		Application app = RuntimeEnvironment.getApplication();
		newProcess();
		try {
			if (server == null) {
				server = ReplacementServer.start(new File("stubs/server"));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Preferences.from(app).preferences.edit().putString("api_host", server.baseUrl()).commit();
		ShadowMediaPlayer.setMediaInfoProvider(Host::mediaInfo);
		DataSource.setFileDescriptorTransform(Host::describe);
		// The app binds in MyApplication.onCreate, before a test can run: the service is created
		// as Android would create it, and its binder goes to every connection the app has made
		// and to those it makes later.
		idle(0);
		Intent intent = new Intent(app, AudioPlayService.class);
		audioPlayService = Robolectric.buildService(AudioPlayService.class, intent).create().get();
		IBinder binder = audioPlayService.onBind(intent);
		ComponentName name = new ComponentName(app, AudioPlayService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
		for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
			connection.onServiceConnected(name, binder);
		}
		return server;
	}

	/**
	 * Each test has a new Application, as a new process would: the support library's
	 * LocalBroadcastManager, a process-wide singleton, is dropped with the last one's context.
	 */
	private static void newProcess() {
		try {
			Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static ReplacementServer server() {
		return server;
	}

	public static AudioPlayService audioPlayService() {
		return audioPlayService;
	}

	/** Runs the main looper for ms of clock time. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the services the app has started so far: IntentServices and the player service. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			try {
				Class<?> cls = Class.forName(intent.getComponent().getClassName());
				if (IntentService.class.isAssignableFrom(cls)) {
					Robolectric.buildIntentService((Class<IntentService>) cls, intent).create().handleIntent();
				} else if (cls == AudioPlayService.class) {
					audioPlayService.onStartCommand(intent, 0, 0);
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The duration a device finds in the audio it is given: the WAV header, read from the source. */
	private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
		try {
			Field field = DataSource.class.getDeclaredField("dataSource");
			field.setAccessible(true);
			String path = (String) field.get(source);
			if (path.startsWith("fd:")) {
				return new ShadowMediaPlayer.MediaInfo(Integer.parseInt(path.split(":")[1]), 10);
			}
			InputStream in = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path);
			try {
				byte[] header = new byte[44];
				new DataInputStream(in).readFully(header);
				// A player reads on through the stream while it plays.
				byte[] rest = new byte[8192];
				while (in.read(rest) > 0) {
				}
				return new ShadowMediaPlayer.MediaInfo(durationOf(ByteBuffer.wrap(header)), 10);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read media " + e, e);
		}
	}

	/** A file descriptor source (a raw resource, an open file) is named by its audio's duration. */
	private static String describe(FileDescriptor fd, long offset) {
		try {
			ByteBuffer header = ByteBuffer.allocate(44);
			new FileInputStream(fd).getChannel().read(header, offset);
			return "fd:" + durationOf(header) + ":" + System.identityHashCode(fd) + ":" + offset;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int durationOf(ByteBuffer wav) {
		wav.order(ByteOrder.LITTLE_ENDIAN);
		return (int) (wav.getInt(40) * 1000L / wav.getInt(28));
	}
}
