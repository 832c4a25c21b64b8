package com.solbebex.user_Nb4D15.fragment;

import static com.solbebex.user_Nb4D15.fragment.FeedDetailFragmentTest.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.Host;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.Start;
import com.solbebex.user_Nb4D15.utils.FragmentUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The web page fragment and the feedback form, opened from the settings as a person opens them. */
@RunWith(RobolectricTestRunner.class)
public class WebAndFeedbackTest {

	@Before
	public void startHost() {
		Host.start();
	}

	/** Launches the app, opens the settings tab and taps the item. */
	private static Activity openFromSettings(int item) throws Exception {
		Activity home = Start.launch();
		home.findViewById(R.id.home_my).performClick();
		Start.waitFor(() -> home.findViewById(item) != null);
		home.findViewById(item).performClick();
		return startNext();
	}

	private static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void theRecommendPageLoadsItsUrlKeepsItsTitleAndBackGoesBackInThePageHistoryFirst() throws Exception {
		Activity page = openFromSettings(R.id.recommend_item);
		WebView webView = (WebView) page.findViewById(R.id.common_webview);
		String url = shadowOf(webView).getLastLoadedUrl();
		assertTrue(url, url.contains("/app/recommend?forceApp=true&appVersion=Android%3A"));
		// hide_web_title: the given title stays when the page's own title arrives.
		shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "应用推荐");
		Host.idle(0);
		TextView title = (TextView) page.findViewById(R.id.actionbar_title);
		assertEquals(page.getString(R.string.recommend), title.getText().toString());

		// A link in the page opens in the same view, which keeps both pages in its history.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://service.example/ad/1"));
		assertEquals("http://service.example/ad/1", shadowOf(webView).getLastLoadedUrl());
		shadowOf(webView).pushEntryToHistory(url);
		shadowOf(webView).pushEntryToHistory("http://service.example/ad/1");

		pressBack(page);
		assertEquals(url, webView.getUrl());
		assertFalse(page.isFinishing());
		pressBack(page);
		assertTrue(page.isFinishing());
	}

	@Test
	public void feedbackFromTheSettingsReachesTheServerAndThePageCloses() throws Exception {
		Activity page = openFromSettings(R.id.feedback_item);
		((TextView) page.findViewById(R.id.feedback_content)).setText("希望能调节播放速度");
		page.findViewById(R.id.feedback_send).performClick();

		assertTrue(Start.waitFor(page::isFinishing));
		assertTrue(Host.server().feedbacks().contains("希望能调节播放速度"));
		assertEquals(page.getString(R.string.thanks_feedback), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyFeedbackIsNotSentAndTheServersRefusalIsShown() throws Exception {
		FragmentUtils.startArbitraryFragment(RuntimeEnvironment.getApplication(), new FeedBackFragment(), null);
		Activity page = startNext();
		List<String> before = Host.server().feedbacks();
		View send = page.findViewById(R.id.feedback_send);
		send.performClick();
		// No request started: it would disable the button at once.
		assertTrue(send.isEnabled());

		// Blank text is sent; the server refuses it with its message, and the form stays.
		((TextView) page.findViewById(R.id.feedback_content)).setText("   ");
		send.performClick();
		assertFalse(send.isEnabled());
		assertTrue(Start.waitFor(send::isEnabled));
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(before, Host.server().feedbacks());
		assertFalse(page.isFinishing());
	}

	@Test
	public void leavingTheFeedbackBeforeItsThanksShowUpIsNoCrash() throws Exception {
		FragmentUtils.startArbitraryFragment(RuntimeEnvironment.getApplication(), new FeedBackFragment(), null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<?> controller = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		Activity page = controller.get();
		((TextView) page.findViewById(R.id.feedback_content)).setText("希望能调节播放速度");
		View send = page.findViewById(R.id.feedback_send);
		send.performClick();
		// The answer is handled (the button comes back) one task at a time, so the thanks stay posted.
		for (int i = 0; i < 200 && !send.isEnabled(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(send.isEnabled());
		controller.pause().stop().destroy();
		Host.idle(0);
	}
}
