/*
 * Restyles the home screen's bottom tab labels after a tab click, and asks
 * AudioProgressStoreService to load stored audio progress. updateTabs maps the clicked view id to
 * one highlighted label. That label gets its selected icon and the selected color, and the other
 * labels get their plain icons and the unselected color.
 */
package com.solbebex.user_Nb4D15.utils;

import android.widget.TextView;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.service.AudioProgressStoreService;

public class HomeActivityUtils {

    /**
     * Sends the service its init request code through a static call, so no state of this object is
     * used.
     */
    public void loadAudioProgress() {
        AudioProgressStoreService.requestOperation(AudioProgressStoreService.INIT_REQUEST_CODE);
    }

    /**
     * Every case sets all four labels it restyles, so no earlier highlight survives a click, and
     * any new case must set every label as well. messageTxt is checked for null, but the cases
     * change only the explore, timeline, futher and user labels.
     */
    public void updateTabs(int viewId, TextView exploreTxt, TextView timelineTxt, TextView messageTxt, TextView futherTxt,
                           TextView userTxt) {
        // A zero id or any null label leaves every tab unchanged.
        if (viewId == 0 || exploreTxt == null ||
                timelineTxt == null || messageTxt == null ||
                futherTxt == null || userTxt == null) {
            return;
        }
        switch (viewId) {
            // The timeline id highlights exploreTxt with its explore selected icon.
            case R.id.home_timeline:
                // Drawables and colors are looked up through the application context on every
                // call; nothing is cached.
                exploreTxt.setCompoundDrawablesWithIntrinsicBounds(null, AppContext.getContext().getResources().getDrawable(R.drawable.home_icon_explore_selected), null, null);
                exploreTxt.setTextColor(AppContext.getContext().getResources().getColor(R.color.home_button_selected));
                timelineTxt.setCompoundDrawablesWithIntrinsicBounds(null, AppContext.getContext().getResources().getDrawable(R.drawable.home_icon_timeline), null, null);
                timelineTxt.setTextColor(AppContext.getContext().getResources().getColor(
                        R.color.home_button_unselected));
                futherTxt.setCompoundDrawablesWithIntrinsicBounds(null, AppContext.getContext().getResources().getDrawable(R.drawable.home_icon_message_addon), null, null);
                futherTxt.setTextColor(AppContext.getContext().getResources().getColor(
                        R.color.home_button_unselected));
                userTxt.setCompoundDrawablesWithIntrinsicBounds(null, AppContext.getContext().getResources().getDrawable(R.drawable.home_icon_user), null, null);
                userTxt.setTextColor(AppContext.getContext().getResources().getColor(
                        R.color.home_button_unselected));
                break;
            // The made id highlights timelineTxt.
            case R.id.home_made:
                exploreTxt.setCompoundDrawablesWithIntrinsicBounds(null, AppContext.getContext().getResources().getDrawable(R.drawable.home_icon_explore), null, null);
                exploreTxt.setTextColor(AppContext.getContext().getResources().getColor(
                        R.color.home_button_unselected));
                timelineTxt.setCompoundDrawablesWithIntrinsicBounds(null, AppContext.getContext().getResources().getDrawable(R.drawable.home_icon_timeline_selected), null, null);
                timelineTxt.setTextColor(AppContext.getContext().getResources().getColor(
                        R.color.home_button_selected));
                futherTxt.setCompoundDrawablesWithIntrinsicBounds(null, AppContext.getContext().getResources().getDrawable(R.drawable.home_icon_message_addon), null, null);
                futherTxt.setTextColor(AppContext.getContext().getResources().getColor(
                        R.color.home_button_unselected));
                userTxt.setCompoundDrawablesWithIntrinsicBounds(null, AppContext.getContext().getResources().getDrawable(R.drawable.home_icon_user), null, null);
                userTxt.setTextColor(AppContext.getContext().getResources().getColor(
                        R.color.home_button_unselected));
                break;
            // The my id highlights futherTxt, swapping its message addon icon for the message
            // selected icon.
            case R.id.home_my:
                exploreTxt.setCompoundDrawablesWithIntrinsicBounds(null, AppContext.getContext().getResources().getDrawable(R.drawable.home_icon_explore), null, null);
                exploreTxt.setTextColor(AppContext.getContext().getResources().getColor(
                        R.color.home_button_unselected));
                timelineTxt.setCompoundDrawablesWithIntrinsicBounds(null, AppContext.getContext().getResources().getDrawable(R.drawable.home_icon_timeline), null, null);
                timelineTxt.setTextColor(AppContext.getContext().getResources().getColor(
                        R.color.home_button_unselected));
                futherTxt.setCompoundDrawablesWithIntrinsicBounds(null, AppContext.getContext().getResources().getDrawable(R.drawable.home_icon_message_selected), null, null);
                futherTxt.setTextColor(AppContext.getContext().getResources().getColor(
                        R.color.home_button_selected));
                userTxt.setCompoundDrawablesWithIntrinsicBounds(null, AppContext.getContext().getResources().getDrawable(R.drawable.home_icon_user), null, null);
                userTxt.setTextColor(AppContext.getContext().getResources().getColor(
                        R.color.home_button_unselected));
                break;
            // The discover id highlights userTxt.
            case R.id.home_discover:
                exploreTxt.setCompoundDrawablesWithIntrinsicBounds(null, AppContext.getContext().getResources().getDrawable(R.drawable.home_icon_explore), null, null);
                exploreTxt.setTextColor(AppContext.getContext().getResources().getColor(
                        R.color.home_button_unselected));
                timelineTxt.setCompoundDrawablesWithIntrinsicBounds(null, AppContext.getContext().getResources().getDrawable(R.drawable.home_icon_timeline), null, null);
                timelineTxt.setTextColor(AppContext.getContext().getResources().getColor(
                        R.color.home_button_unselected));
                futherTxt.setCompoundDrawablesWithIntrinsicBounds(null, AppContext.getContext().getResources().getDrawable(R.drawable.home_icon_message_addon), null, null);
                futherTxt.setTextColor(AppContext.getContext().getResources().getColor(
                        R.color.home_button_unselected));
                userTxt.setCompoundDrawablesWithIntrinsicBounds(null, AppContext.getContext().getResources().getDrawable(R.drawable.home_icon_user_selected), null, null);
                userTxt.setTextColor(AppContext.getContext().getResources().getColor(
                        R.color.home_button_selected));
                break;
            // Any other id leaves the tabs as they were.
            default:
                break;
        }
    }

    public interface MessageCountListener {

    }


}
