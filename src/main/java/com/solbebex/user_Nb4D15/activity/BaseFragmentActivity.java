/*
 * Base activity that shows one fragment at a time in main_fragment_container and keeps the shared
 * action bar in step with it. onCreate inflates the layout, calls the subclass hook
 * initializeStartingFragment, and refreshes the action bar on every back-stack change from the
 * current fragment's configurer. While resumed, it listens for local action-bar and not-wifi
 * broadcasts and lends its fragment manager, itself and its handler to the ClickManager singleton;
 * onPause undoes both. onStart and onStop report foreground state to PushService, and flush logs
 * and save audio progress only once no process of the app is in the foreground.
 */
package com.solbebex.user_Nb4D15.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.audio.AudioOfflineDownTask;
import com.solbebex.user_Nb4D15.audio.MySqlLiteDataBase;
import com.solbebex.user_Nb4D15.fragment.ActionBarConfigurerProxy;
import com.solbebex.user_Nb4D15.fragment.BaseFragment;
import com.solbebex.user_Nb4D15.fragment.FeedDetailFragment;
import com.solbebex.user_Nb4D15.fragment.OfflineFragment;
import com.solbebex.user_Nb4D15.listener.OnActionbarClickListener;
import com.solbebex.user_Nb4D15.model.FeedInfo.FeedType;
import com.solbebex.user_Nb4D15.model.PlayAudioInfo;
import com.solbebex.user_Nb4D15.service.ActionBarService;
import com.solbebex.user_Nb4D15.service.AudioProgressStoreService;
import com.solbebex.user_Nb4D15.service.ClickManager;
import com.solbebex.user_Nb4D15.service.MediaPlayerController;
import com.solbebex.user_Nb4D15.service.PushService;
import com.solbebex.user_Nb4D15.utils.FragmentUtils;
import com.solbebex.user_Nb4D15.utils.GatherUtil;
import com.solbebex.user_Nb4D15.utils.Log;
import com.solbebex.user_Nb4D15.utils.StringUtils;
import com.solbebex.user_Nb4D15.utils.Utils;

import java.util.List;

public abstract class BaseFragmentActivity extends FragmentActivity
        implements OnActionbarClickListener {

    /**
     * Class name of the last fragment passed to openFragment; subclasses compare it to avoid
     * reopening the same page.
     */
    protected String fragmentClassName;
    /**
     * Created with the activity, so it posts to the thread that built it. It is shared with
     * ClickManager while the activity is resumed.
     */
    Handler handler = new Handler();
    private AudioManager audioManager;

    private BroadcastReceiver actionBarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Log.debug("BaseFragmentActivity", "mActionBarService, onReceive()");
            // Posting defers the configuration to a later pass of the handler's looper instead of
            // running it inside the receive call.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ActionBarService.from(context).configure(findViewById(R.id.main_actionbar));
                }
            });
        }
    };

    /**
     * Registered from onCreate to onDestroy, not only while resumed, so a finish broadcast also
     * closes paused activities in the back stack.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private BroadcastReceiver notWifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MySqlLiteDataBase db = MySqlLiteDataBase.getInstance(AppContext.getContext());
            // The offline-download dialog appears only while the database reports unfinished
            // downloads.
            if (db.hasUnfinished()) {
                AudioOfflineDownTask.getInstance(AppContext.getContext()).showOfflineDialog(BaseFragmentActivity.this);
            }
        }
    };

    protected void openFragment(Fragment fragment, Bundle bundle) {
        if ((fragment == null)) {
            finish();
        }

        // Recorded before the transaction runs, so fragmentClassName names the requested fragment
        // even while the replace is still pending.
        fragmentClassName = fragment.getClass().getName();

        FragmentUtils.replaceFragment(getSupportFragmentManager(), fragment, bundle);
    }

    /**
     * Hook that runs during onCreate, after setContentView, so the fragment container already
     * exists when a subclass opens its first fragment.
     */
    protected void initializeStartingFragment() {
    }

    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    public void updateActionBar() {

        Fragment fragment = getSupportFragmentManager().findFragmentById(
                R.id.main_fragment_container);

        if (fragment == null) {
            return;
        }
        // Assumes the fragment in the container is a BaseFragment; any other type fails with
        // ClassCastException. A fragment without a configurer leaves the previous action bar
        // configuration in place.
        if (((BaseFragment) fragment).getActionBarConfigurer() == null) {
            return;
        }

        ActionBarService.from(this).setConfigurer(new ActionBarConfigurerProxy(((BaseFragment) fragment)
                .getActionBarConfigurer()) {
            @Override
            public boolean isActionBarVisible() {
                return super.isActionBarVisible();
            }
        });

    }

    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list counts as background.
        if (appProcesses == null)
            return false;

        // The app counts as foreground only if some process has the package name and foreground
        // importance. For example, when another activity of this app is already showing, this
        // returns true and onStop skips its flush.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (StringUtils.isSame(appProcess.processName, packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActionbarClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btnHeaderBack:
                backPressedSafely();
                break;

            case R.id.btn_home_actionbar_download:
                FragmentUtils.startArbitraryFragment(this, new OfflineFragment(), null);
                break;

            case R.id.main_open_now_playing:
                PlayAudioInfo playAudioInfo = MediaPlayerController.fromContext(AppContext.getContext())
                        .getCurrPlayInfo();
                // Does nothing when no audio is current, because the detail page needs the playing
                // post's id.
                if (null != playAudioInfo) {
                    Bundle bundle = new Bundle();
                    bundle.putString("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_FEED_ID",
                            playAudioInfo.getPostId());
                    bundle.putString("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_FEED_TYPE",
                            FeedType.FeedTypePost.getValue());
                    bundle.putInt("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_from",
                            4);
                    FragmentUtils.startPostFragment(this, new FeedDetailFragment(), bundle);
                }
                break;
        }
    }

    /**
     * An IllegalStateException thrown while handling back is only printed, so the activity stays
     * open instead of crashing.
     */
    public void backPressedSafely() {
        try {
            onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void goBack() {
        backPressedSafely();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        // Runs before the back-stack listener is added, so the first fragment's transaction does
        // not trigger updateActionBar here; onResume configures the action bar instead.
        initializeStartingFragment();

        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        updateActionBar();
                    }
                });

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The same flag guards both registration and unregistration, so the receiver is never
        // unregistered without having been registered.
        if (!Utils.isFinishBroadcastDisabled()) {
            LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("com.solbebex.user_Nb4D15.activity_finish"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!Utils.isFinishBroadcastDisabled()) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are redirected only while an audio play service exists; otherwise all keys
        // get default handling.
        if (MediaPlayerController.fromContext(AppContext.getContext()).getAudioPlayService() == null) {
            return super.onKeyDown(keyCode, event);
        }
        final int volumnStreamType = AudioManager.STREAM_MUSIC;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Adjusts the music stream and shows the volume UI. Returning true below consumes the
            // key so the default handler does not adjust a stream as well.
            audioManager.adjustStreamVolume(volumnStreamType, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            Log.debug("BaseFragmentActivity", "KeyEvent.KEYCODE_VOLUME_DOWN, streamType = " + volumnStreamType);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audioManager.adjustStreamVolume(volumnStreamType, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            Log.debug("BaseFragmentActivity", "KeyEvent.KEYCODE_VOLUME_UP, streamType = " + volumnStreamType);
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionBarReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notWifiReceiver);
        // Clearing these references keeps ClickManager from acting on, or holding onto, an
        // activity that is no longer in front.
        ClickManager.getInstance().setFragmentManager(null);
        ClickManager.getInstance().setCurrentActivity(null);
        ClickManager.getInstance().setHandler(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(actionBarReceiver, new IntentFilter("com.solbebex.user_Nb4D15.service.action_bar_updated"));
        LocalBroadcastManager.getInstance(this).registerReceiver(notWifiReceiver, new IntentFilter("com.solbebex.user_Nb4D15.intent.action.NOT_WIFI"));
        ClickManager.getInstance().setFragmentManager(this.getSupportFragmentManager());
        ClickManager.getInstance().setCurrentActivity(this);
        ClickManager.getInstance().setHandler(handler);
        // The fragment configurer is installed first, then the action bar view is configured with
        // it.
        updateActionBar();
        ActionBarService.from(this).configure(findViewById(R.id.main_actionbar));
    }

    @Override
    protected void onStart() {
        super.onStart();
        PushService.setAppForeGround(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The app-wide steps run only when the whole app leaves the foreground, not when moving
        // between this app's own activities.
        if (!isAppOnForeground()) {
            GatherUtil.flushGatherLog();
            AudioProgressStoreService.requestOperation(AudioProgressStoreService.SAVE_REQUEST_CODE);
            PushService.setAppForeGround(false);
        }
    }
}
