/*
 * Exercises the fragment host activities. Each test makes the app ask for a host, takes the intent
 * it recorded, builds that host with Robolectric and checks the fragment that the imported shown
 * helper finds in its main container. One test follows a push message to its notification and
 * opens the notification's intent. The last test checks BaseFragment's result delivery with the
 * Target fragment defined here.
 */
package com.solbebex.user_Nb4D15.activity;

import static com.solbebex.user_Nb4D15.activity.HomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.solbebex.user_Nb4D15.Host;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.Start;
import com.solbebex.user_Nb4D15.fragment.BaseFragment;
import com.solbebex.user_Nb4D15.fragment.CommonWebviewFragment;
import com.solbebex.user_Nb4D15.fragment.OfflineFragment;
import com.solbebex.user_Nb4D15.push.MyPushMsgReceiverBaidu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fragment hosts: opened with a fragment class name and its arguments, or from a notice. */
@RunWith(RobolectricTestRunner.class)
public class HostActivitiesTest {

	@Test
	public void theVestEntryOpensTheAdPageInAHost() throws Exception {
		Start.launch();
		Host.server().setVestSwitch(true);
		// The vest switch is turned on between two launches, and only the second launch's home is
		// checked.
		HomeActivity home = (HomeActivity) Start.launch();

		View entry = home.findViewById(R.id.updateImageView);
		assertEquals(View.VISIBLE, entry.getVisibility());
		entry.performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		ArbitraryFragmentActivity host = Robolectric.buildActivity(ArbitraryFragmentActivity.class, intent).setup().get();
		CommonWebviewFragment page = (CommonWebviewFragment) shown(host);
		// The ad address reaches the web page as its web_url argument.
		assertEquals("http://service.example/ad/vest", page.getArguments().getString("web_url"));

		// The action bar's back button leaves the host with the slide-down it names.
		host.findViewById(R.id.btnHeaderBack).performClick();
		assertTrue(host.isFinishing());
		// The exit animation passed to overridePendingTransition must be bottomup_startdown.
		assertEquals(R.anim.bottomup_startdown, shadowOf(host).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void theOfflineNoticeOpensTheOfflinePage() throws Exception {
		Host.start();
		Application app = RuntimeEnvironment.getApplication();
		// The message is built as a push body. The notification is looked up below under 100000,
		// the same number the message gives as apptitle.
		Intent push = new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string",
				"{\"type\":\"GotoPage\",\"aps\":{\"alert\":\"离线\"},\"param\":{\"apptitle\":\"100000\"},\"version\":[\".\"]}");
		// The receiver is called directly rather than through a broadcast, so it runs at once on
		// this thread.
		new MyPushMsgReceiverBaidu().onReceive(app, push);
		Host.idle(0);

		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notice = shadowOf(notices).getNotification(100000);
		// getSavedIntent reads the intent wrapped in the notification's PendingIntent, which is
		// what a tap on the notice would start.
		Intent intent = shadowOf(notice.contentIntent).getSavedIntent();
		GotoPageFragmentActivity host = Robolectric.buildActivity(GotoPageFragmentActivity.class, intent).setup().get();
		assertTrue(shown(host) instanceof OfflineFragment);
	}

	/** A fragment that keeps the request and result codes delivered to it. */
	public static class Target extends BaseFragment {
		/**
		 * Each delivery appends two numbers, request code then result code, so a list of exactly
		 * two entries means exactly one delivery.
		 */
		final List<Integer> results = new ArrayList<Integer>();

		@Override
		public void onFragmentResult(int requestCode, int resultCode, Bundle extras) {
			results.addAll(Arrays.asList(requestCode, resultCode));
		}
	}

	@Test
	public void aResultReachesItsTargetOnce() throws Exception {
		Host.start();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Target target = new Target();
		BaseFragment sender = new BaseFragment();
		host.getSupportFragmentManager().beginTransaction().add(target, Target.class.getName()).add(sender, "sender").commit();
		// Runs the commit now so both fragments are added before the sender sets any result.
		host.getSupportFragmentManager().executePendingTransactions();

		// A result set before any target is named must not reach the target later.
		sender.setResult(Activity.RESULT_CANCELED);
		// The target was added with its class name as tag; 7 is the request code expected back
		// with the result.
		sender.setTargetClass(Target.class, 7);
		sender.setResult(Activity.RESULT_OK);
		// The repeated result must not arrive twice: the expected list holds a single request and
		// result pair.
		sender.setResult(Activity.RESULT_OK);
		assertEquals(Arrays.asList(7, Activity.RESULT_OK), target.results);
	}
}
