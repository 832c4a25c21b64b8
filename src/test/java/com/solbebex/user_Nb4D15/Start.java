package com.solbebex.user_Nb4D15;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.widget.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the app launched from its launcher intent, as a person starts it, against the
 * replacement server. Prints the text on screen and writes target/start.png.
 * Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/** Starts the launcher activity of the manifest, follows the activities it starts and waits for the timeline's first page. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Host.start();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = start(intent);
		Host.runStartedServices();
		Host.idle(1100);
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			activity = start(next);
			Host.runStartedServices();
			Host.idle(100);
		}
		firstPage(activity);
		return activity;
	}

	/**
	 * Waits until the home's timeline has its answer in (no request of it runs, so none lands in a
	 * later test) and has laid out a post row, not only its footer.
	 */
	public static ListView firstPage(Activity home) throws InterruptedException {
		Fragment timeline = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
		ListView list = (ListView) ((PullToRefreshListView) home.findViewById(R.id.listview)).getRefreshableView();
		assertTrue(waitFor(() -> !timeline.getLoaderManager().hasRunningLoaders()
				&& list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() && !list.isLayoutRequested()));
		return list;
	}

	/** Runs the main looper until the condition holds, letting the app's threads and the server work. */
	public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		boolean held = condition.getAsBoolean();
		// Returns what was seen, not a new reading: a file the app is rewriting may read as missing.
		for (int i = 0; i < 200 && !held; i++) {
			Thread.sleep(50);
			Host.idle(50);
			held = condition.getAsBoolean();
		}
		return held;
	}

	/** Starts the activity the intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void collectText(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		View decor = activity.getWindow().getDecorView();
		waitFor(() -> {
			StringBuilder text = new StringBuilder();
			collectText(decor, text);
			return text.indexOf("次播放") >= 0;
		});
		StringBuilder text = new StringBuilder();
		collectText(decor, text);
		System.out.println("START " + activity.getClass().getSimpleName() + "\n" + text);
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File(System.getProperty("screen.dir", "target"), "start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("SCREENSHOT " + file.getAbsolutePath());
	}
}
