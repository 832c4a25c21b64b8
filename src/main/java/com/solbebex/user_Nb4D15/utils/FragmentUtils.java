package com.solbebex.user_Nb4D15.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.activity.ArbitraryFragmentActivity;
import com.solbebex.user_Nb4D15.activity.PostFragmentActivity;
import com.solbebex.user_Nb4D15.activity.ResultFragmentActivity;
import com.solbebex.user_Nb4D15.activity.TranslucentActivity;

/**
 * Shows fragments: in the current activity (replaceFragment) or in a new host activity that
 * reads the fragment's class name and its arguments from the intent extras.
 */
public class FragmentUtils {

    /** The keys PostFragmentActivity reads. */
    private static final String POST_EXTRAS_FRAGMENT_CLASS_NAME = "com.solbebex.user_Nb4D15.activity.PostFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME";
    private static final String POST_EXTRAS_BUNDLE = "com.solbebex.user_Nb4D15.activity.PostFragmentActivity.EXTRAS_BUNDLE";

    /**
     * Sets the arguments and replaces the content of main_fragment_container with the fragment,
     * tagged with its class name, at once: the caller finds the fragment there when this returns.
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction()
                .replace(R.id.main_fragment_container, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    public static void startArbitraryFragment(Context context, Fragment fragment, Bundle bundle) {
        context.startActivity(buildIntent(context, ArbitraryFragmentActivity.class,
                ArbitraryFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME, ArbitraryFragmentActivity.EXTRAS_BUNDLE, fragment, bundle));
    }

    public static void startPostFragment(Context context, Fragment fragment, Bundle bundle) {
        context.startActivity(buildIntent(context, PostFragmentActivity.class, POST_EXTRAS_FRAGMENT_CLASS_NAME,
                POST_EXTRAS_BUNDLE, fragment, bundle));
    }

    /**
     * Brings a running PostFragmentActivity to the top; its onNewIntent sees "replace_old" and
     * opens the fragment in place of the one shown.
     */
    public static void startPostFragmentReplace(Context context, Fragment fragment, Bundle bundle) {
        Intent intent = buildIntent(context, PostFragmentActivity.class, POST_EXTRAS_FRAGMENT_CLASS_NAME,
                POST_EXTRAS_BUNDLE, fragment, bundle);
        intent.putExtra("replace_old", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void startResultFragment(Context context, Fragment fragment, Bundle bundle) {
        context.startActivity(buildIntent(context, ResultFragmentActivity.class,
                ArbitraryFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME, ArbitraryFragmentActivity.EXTRAS_BUNDLE, fragment, bundle));
    }

    public static void startTranslucentFragment(Context context, Fragment fragment, Bundle bundle) {
        context.startActivity(buildIntent(context, TranslucentActivity.class,
                ArbitraryFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME, ArbitraryFragmentActivity.EXTRAS_BUNDLE, fragment, bundle));
    }

    private static Intent buildIntent(Context context, Class<? extends Activity> activityClass, String classNameKey,
                                      String bundleKey, Fragment fragment, Bundle bundle) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(classNameKey, fragment.getClass().getName());
        intent.putExtra(bundleKey, bundle);
        // Outside an activity there is no task to start in.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
