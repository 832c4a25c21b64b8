/*
 * Builds the app's custom action bar from an ActionBarConfigurer supplied by the current screen.
 * Callers get the shared instance through from(), call setConfigurer first (which broadcasts
 * action_bar_updated), and then call configure with the bar view. configure fills the title, the
 * buttons and the two container views from that configurer. When a track is loaded, it also
 * registers a play-state listener that keeps the right button in step with playback. setTitle
 * later overrides the title on the view that configure found.
 */
package com.solbebex.user_Nb4D15.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.audio.PlayListController;
import com.solbebex.user_Nb4D15.fragment.ActionBarConfigurer;
import com.solbebex.user_Nb4D15.model.AudioInfo;
import com.solbebex.user_Nb4D15.model.PlayAudioInfo;
import com.solbebex.user_Nb4D15.utils.AudioHelper.State;
import com.solbebex.user_Nb4D15.utils.Log;

public class ActionBarService {

    /**
     * Set by setConfigurer and read on every configure; while it is null, configure does nothing.
     */
    private ActionBarConfigurer configurer;
    Context context;
    /**
     * Both views are captured by configure, and setTitle depends on titleView having been found
     * there.
     */
    private TextView titleView;
    private View actionBarView;

    public ActionBarService(Context context) {
        this.context = context;
    }

    public static ActionBarService from(Context context) {
        // The instance is looked up by this name on the application context, so every caller
        // shares the one the application returns. A null answer throws instead of being returned.
        ActionBarService service = (ActionBarService) context
                .getApplicationContext().getSystemService(
                        "com.solbebex.user_Nb4D15.service.ActionBarTransparentService");
        if (service == null) {
            throw new IllegalStateException(
                    "ActionBarTransparentService not available");
        }
        return service;
    }

    private void sendActionBarUpdatedBroadcast() {
        // sendBroadcastSync runs the registered local receivers before it returns, so they see the
        // new state at once.
        LocalBroadcastManager.getInstance(context)
                .sendBroadcastSync(
                        new Intent(
                                "com.solbebex.user_Nb4D15.service.action_bar_updated"));
    }

    /**
     * A null view, or no configurer set yet (a host whose fragment gives none), leaves everything
     * unchanged.
     */
    public void configure(View actionBarView) {
        if (actionBarView != null && configurer != null) {
            this.actionBarView = actionBarView;
            // Each configure replaces the click listener, and a tap on the bar sends
            // action_bar_clicked synchronously to local receivers.
            this.actionBarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.debug("ActionBarTransparentService", "configureActionBar(), sendBroadcastSync ACTION_BAR_CLICK");
                    LocalBroadcastManager.getInstance(context).sendBroadcastSync(
                            new Intent("com.solbebex.user_Nb4D15.service.action_bar_clicked"));

                }
            });
            final View leftButton = actionBarView
                    .findViewById(R.id.actionbar_btn_left);
            leftButton.setVisibility(configurer.isActionBarVisible() ? View.VISIBLE
                    : View.GONE);
            titleView = (TextView) actionBarView
                    .findViewById(R.id.actionbar_title);
            if (TextUtils.isEmpty(configurer.getTitle())) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(configurer.getTitle());
            }
            ViewGroup showView = (ViewGroup) actionBarView
                    .findViewById(R.id.actionbar_show_view);
            // Both containers are emptied before the configurer inflates into them, so calling
            // configure again for a new screen does not stack the previous screen's views.
            showView.removeAllViews();
            configurer.createActionBarView(
                    LayoutInflater.from(this.actionBarView.getContext()),
                    showView);
            ViewGroup customView = (ViewGroup) actionBarView
                    .findViewById(R.id.actionbar_custom_view);
            customView.removeAllViews();
            configurer.createContentView(LayoutInflater.from(this.actionBarView.getContext()), customView);
            final View rightButton = actionBarView
                    .findViewById(R.id.actionbar_btn_right);
            // The right button shows only when home-as-up is enabled and the controller already
            // has a current play info. In every other case it is hidden and no listener is
            // registered.
            if (configurer.isHomeAsUpEnabled()) {
                if (MediaPlayerController.fromContext(context)
                        .getCurrPlayInfo() != null) {
                    rightButton.setVisibility(View.VISIBLE);
                    // The listener is registered on the controller for the application context,
                    // and it afterwards reads state from that same controller rather than from the
                    // one for the passed context.
                    MediaPlayerController
                            .fromContext(AppContext.getContext())
                            .setPlayStateChangeListener(
                                    new MediaPlayerController.PlayStateChange() {

                                        @Override
                                        public void onPlayStateChanged(
                                                PlayAudioInfo playAudioInfo,
                                                boolean hasNext,
                                                State playState) {
                                            MediaPlayerController controller = MediaPlayerController
                                                    .fromContext(AppContext.getContext());
                                            // Null info shows the button. Otherwise the button is
                                            // updated only when there is no active info, the
                                            // active info is a post, or the audio's play state is
                                            // not stopped. In those cases it hides only when playback
                                            // stopped on the last playlist item.
                                            if (playAudioInfo == null) {
                                                rightButton.setVisibility(View.VISIBLE);
                                            } else if (controller.getActiveAudioInfo() == null || controller.getActiveAudioInfo().isPost()
                                                    || playAudioInfo.getAudioInfo().getPlayState() != AudioInfo.PLAY_STATE_STOPED) {
                                                if (playState == State.Playing) {
                                                    rightButton.setVisibility(View.VISIBLE);
                                                } else {
                                                    // For example, a Stopped state on the last playlist
                                                    // item hides the button, while Stopped earlier in
                                                    // the list or any other non-Playing state keeps it
                                                    // visible.
                                                    if (playState == State.Stopped && PlayListController.getInstance().isLast()) {
                                                        rightButton.setVisibility(View.GONE);
                                                    } else {
                                                        rightButton.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onPlayProgress(int position) {

                                        }
                                    });
                } else {
                    rightButton.setVisibility(View.GONE);
                }
            } else {
                rightButton.setVisibility(View.GONE);
            }
        }
    }

    public void setConfigurer(ActionBarConfigurer configurer) {
        // The configurer is stored before the broadcast, so receivers that call configure
        // synchronously already see it.
        this.configurer = configurer;
        sendActionBarUpdatedBroadcast();
    }

	/**
	 * Requires a prior configure with a configurer, which sets titleView. The title is shown even
	 * if the configurer's title was empty.
	 */
	public void setTitle(String title) {
		titleView.setText(title);		
		titleView.setVisibility(View.VISIBLE);
	}
}
