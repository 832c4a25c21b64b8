/*
 * Hosts whichever fragment the launching intent names by class, passing it an optional argument
 * bundle, inside the base activity's fragment container. The base onCreate calls
 * initializeStartingFragment before this class's own onCreate reads the animation flags from that
 * same bundle. finish later uses those flags to pick the exit transition.
 */
package com.solbebex.user_Nb4D15.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.utils.Log;

public class ArbitraryFragmentActivity extends BaseFragmentActivity {

    /**
     * Intent extra holding the fully qualified class name of the fragment to instantiate.
     */
    public static final String EXTRAS_FRAGMENT_CLASS_NAME = "com.solbebex.user_Nb4D15.activity.ArbitraryFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME";
    /**
     * Intent extra holding a Bundle that becomes the fragment's arguments and is also read for the
     * "noAnimation" and "ANIMATION_UP" flags.
     */
    public static final String EXTRAS_BUNDLE = "com.solbebex.user_Nb4D15.activity.ArbitraryFragmentActivity.EXTRAS_BUNDLE";

    /**
     * Set through setActivityNoAnimation; like noAnimationExtra, it forces the neutral exit
     * transition.
     */
    private boolean activityNoAnimation;
    private boolean noAnimationExtra;
    private boolean animateUp;


    @Override
    public void backPressedSafely() {
        try {
            onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initializeStartingFragment() {
        String className = null;
        Bundle bundle = null;
        // Extras are read only while the container is still empty, so a fragment restored after
        // recreation is not opened a second time. They are also skipped when there is no intent or
        // it carries no extras.
        if (!(getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) != null ||
                getIntent() == null || getIntent().getExtras() == null)) {
            className = getIntent().getExtras().getString(
                    EXTRAS_FRAGMENT_CLASS_NAME);
            bundle = getIntent().getExtras().getBundle(
                    EXTRAS_BUNDLE);
        }
        Log.debug("ArbitraryFragmentActivity", "initializeStartingFragment(), className=" + className);
        if (className != null) {
            try {
                // The class needs a public no-argument constructor. A missing class, a failed
                // instantiation, a class that is not a Fragment, or an error inside openFragment
                // all end in the RuntimeException below.
                Fragment fragment = (Fragment) Class.forName(className).newInstance();
                openFragment(fragment, bundle);
            } catch (Exception e) {
                throw new RuntimeException("No fragment by the name of " + className + " found");
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is overridden right after finish so it applies to this exit. Either
        // no-animation flag takes precedence over animateUp.
        if (noAnimationExtra || isActivityNoAnimation()) {
            overridePendingTransition(R.anim.alpha_noanimation, R.anim.alpha_noanimation);
        } else {
            if (animateUp) {
                overridePendingTransition(R.anim.bottomup_startup, R.anim.bottomup_startdown);
            } else {
                overridePendingTransition(R.anim.rightin_leftout, R.anim.leftin_rightout);
            }
        }
    }

    public boolean isActivityNoAnimation() {
        return activityNoAnimation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(EXTRAS_BUNDLE);
        if (bundle != null) {
            noAnimationExtra = bundle.getBoolean("noAnimation");
            animateUp = bundle.getBoolean("ANIMATION_UP");
        }
    }

    public void setActivityNoAnimation(boolean activityNoAnimation) {
        this.activityNoAnimation = activityNoAnimation;
    }


}
