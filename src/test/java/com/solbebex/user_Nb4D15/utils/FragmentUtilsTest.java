package com.solbebex.user_Nb4D15.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The intents the start methods send, with the extras keys the host activities read
 * (ArbitraryFragmentActivity.EXTRAS_*, inherited by ResultFragmentActivity and TranslucentActivity,
 * and PostFragmentActivity's own keys).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentUtilsTest {

    private static final String PKG = "com.solbebex.user_Nb4D15.activity.";
    private static final String FEED_ID = "com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_FEED_ID";

    private static Bundle args() {
        Bundle args = new Bundle();
        args.putString(FEED_ID, "p1");
        return args;
    }

    private static void assertHosts(Intent intent, String activity, String keyPrefix) {
        assertEquals(PKG + activity, intent.getComponent().getClassName());
        assertEquals(Fragment.class.getName(),
                intent.getStringExtra(PKG + keyPrefix + ".EXTRAS_FRAGMENT_CLASS_NAME"));
        assertEquals("p1", intent.getBundleExtra(PKG + keyPrefix + ".EXTRAS_BUNDLE").getString(FEED_ID));
    }

    @Test
    public void startsAPostFromAnActivityInItsTask() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        FragmentUtils.startPostFragment(activity, new Fragment(), args());

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertHosts(intent, "PostFragmentActivity", "PostFragmentActivity");
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void replacesThePostShownFromOutsideAnActivity() {
        Application application = RuntimeEnvironment.getApplication();

        FragmentUtils.startPostFragmentReplace(application, new Fragment(), args());

        Intent intent = shadowOf(application).getNextStartedActivity();
        assertHosts(intent, "PostFragmentActivity", "PostFragmentActivity");
        assertTrue(intent.hasExtra("replace_old"));
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(flags, intent.getFlags() & flags);
    }

    @Test
    public void startsTheOtherHostsWithTheArbitraryExtras() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        FragmentUtils.startArbitraryFragment(activity, new Fragment(), args());
        assertHosts(shadowOf(activity).getNextStartedActivity(), "ArbitraryFragmentActivity", "ArbitraryFragmentActivity");

        FragmentUtils.startResultFragment(activity, new Fragment(), args());
        assertHosts(shadowOf(activity).getNextStartedActivity(), "ResultFragmentActivity", "ArbitraryFragmentActivity");

        FragmentUtils.startTranslucentFragment(activity, new Fragment(), args());
        assertHosts(shadowOf(activity).getNextStartedActivity(), "TranslucentActivity", "ArbitraryFragmentActivity");
    }
}
