package com.solbebex.user_Nb4D15.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solbebex.user_Nb4D15.R;

/**
 * Shows fragments: in the current activity (replaceFragment) or in a new host activity that
 * reads the fragment's class name and its arguments from the intent extras.
 * The host activities are named by class name, so this class builds without them.
 */
public class FragmentUtils {

    private static final String ARBITRARY_ACTIVITY = "com.solbebex.user_Nb4D15.activity.ArbitraryFragmentActivity";
    private static final String POST_ACTIVITY = "com.solbebex.user_Nb4D15.activity.PostFragmentActivity";
    private static final String RESULT_ACTIVITY = "com.solbebex.user_Nb4D15.activity.ResultFragmentActivity";
    private static final String TRANSLUCENT_ACTIVITY = "com.solbebex.user_Nb4D15.activity.TranslucentActivity";

    /** ArbitraryFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME / EXTRAS_BUNDLE, also read by its subclasses. */
    private static final String ARBITRARY_EXTRAS_FRAGMENT_CLASS_NAME = ARBITRARY_ACTIVITY + ".EXTRAS_FRAGMENT_CLASS_NAME";
    private static final String ARBITRARY_EXTRAS_BUNDLE = ARBITRARY_ACTIVITY + ".EXTRAS_BUNDLE";

    /** The keys PostFragmentActivity reads. */
    private static final String POST_EXTRAS_FRAGMENT_CLASS_NAME = POST_ACTIVITY + ".EXTRAS_FRAGMENT_CLASS_NAME";
    private static final String POST_EXTRAS_BUNDLE = POST_ACTIVITY + ".EXTRAS_BUNDLE";

    /**
     * Sets the arguments and replaces the content of main_fragment_container with the fragment,
     * tagged with its class name.
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction()
                .replace(R.id.main_fragment_container, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    public static void startArbitraryFragment(Context context, Fragment fragment, Bundle bundle) {
        context.startActivity(buildIntent(context, ARBITRARY_ACTIVITY, ARBITRARY_EXTRAS_FRAGMENT_CLASS_NAME,
                ARBITRARY_EXTRAS_BUNDLE, fragment, bundle));
    }

    public static void startPostFragment(Context context, Fragment fragment, Bundle bundle) {
        context.startActivity(buildIntent(context, POST_ACTIVITY, POST_EXTRAS_FRAGMENT_CLASS_NAME,
                POST_EXTRAS_BUNDLE, fragment, bundle));
    }

    /**
     * Brings a running PostFragmentActivity to the top; its onNewIntent sees "replace_old" and
     * opens the fragment in place of the one shown.
     */
    public static void startPostFragmentReplace(Context context, Fragment fragment, Bundle bundle) {
        Intent intent = buildIntent(context, POST_ACTIVITY, POST_EXTRAS_FRAGMENT_CLASS_NAME,
                POST_EXTRAS_BUNDLE, fragment, bundle);
        intent.putExtra("replace_old", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void startResultFragment(Context context, Fragment fragment, Bundle bundle) {
        context.startActivity(buildIntent(context, RESULT_ACTIVITY, ARBITRARY_EXTRAS_FRAGMENT_CLASS_NAME,
                ARBITRARY_EXTRAS_BUNDLE, fragment, bundle));
    }

    public static void startTranslucentFragment(Context context, Fragment fragment, Bundle bundle) {
        context.startActivity(buildIntent(context, TRANSLUCENT_ACTIVITY, ARBITRARY_EXTRAS_FRAGMENT_CLASS_NAME,
                ARBITRARY_EXTRAS_BUNDLE, fragment, bundle));
    }

    private static Intent buildIntent(Context context, String activityClassName, String classNameKey,
                                      String bundleKey, Fragment fragment, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(context, activityClassName);
        intent.putExtra(classNameKey, fragment.getClass().getName());
        intent.putExtra(bundleKey, bundle);
        // Outside an activity there is no task to start in.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
