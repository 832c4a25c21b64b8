/*
 * Shows the update screen from a single layout, with an action bar titled from the update string.
 * openAdPage is a static helper that any activity can call. It opens a CommonWebviewFragment on a
 * fixed page, with flags to keep the page title, reload on resume, show a share button and animate
 * upward.
 */
package com.solbebex.user_Nb4D15.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.utils.FragmentUtils;

public class UpdaterFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_updater, container, false);
        return view;
    }

    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        return new StandardActionBar(){
            @Override
            public String getTitle() {
                return AppContext.getContext().getResources()
                        .getString(R.string.update_app);
            }
        };
    }

    /**
     * Static, so it needs only an activity, not an attached UpdaterFragment;
     * startArbitraryFragment places the web fragment in that activity.
     */
    public static void openAdPage(Activity act){
        Bundle extras = new Bundle();
        extras.putString("web_url", "http://service.example/ad/vest");
        extras.putBoolean("hide_web_title", false);
        extras.putBoolean("resume_reload", true);
        extras.putBoolean("show_share_button", true);
        // ANIMATION_UP is read by the fragment launcher to pick the transition; the other keys
        // configure the web page.
        extras.putBoolean("ANIMATION_UP", true);
        FragmentUtils.startArbitraryFragment(act, new CommonWebviewFragment(),
                extras);
    }

}
