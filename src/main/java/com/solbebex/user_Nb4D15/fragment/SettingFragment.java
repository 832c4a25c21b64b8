/*
 * Builds the settings screen and reacts to taps on its rows. onCreateView binds each row to this
 * fragment's onClick and fills the play-mode and offline-mode labels from Preferences. The two
 * mode dialogs write the chosen mode to the label, to Preferences and to the live controller
 * (PlayListController or AudioOfflineDownTask), so the change takes effect without a restart.
 * Other rows open web pages, the feedback screen or the market app. Clearing the cache runs
 * ClearCacheTask, which shows a loading dialog, deletes cache directories off the main thread and
 * then dismisses the dialog.
 */
package com.solbebex.user_Nb4D15.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.Preferences;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.audio.AudioOfflineDownTask;
import com.solbebex.user_Nb4D15.audio.PlayListController;
import com.solbebex.user_Nb4D15.cache.MyImageCache;
import com.solbebex.user_Nb4D15.listener.OnDoubleClickListener;
import com.solbebex.user_Nb4D15.model.OfflineListMode;
import com.solbebex.user_Nb4D15.model.PlayListMode;
import com.solbebex.user_Nb4D15.model.UserInfo;
import com.solbebex.user_Nb4D15.service.AuthHelper;
import com.solbebex.user_Nb4D15.utils.FileUtils;
import com.solbebex.user_Nb4D15.utils.FragmentUtils;
import com.solbebex.user_Nb4D15.utils.LoadingDialog;
import com.solbebex.user_Nb4D15.utils.Toaster;
import com.solbebex.user_Nb4D15.utils.Utils;
import com.solbebex.user_Nb4D15.widget.ClickableTextView;
import com.solbebex.user_Nb4D15.widget.MyDialogBuilder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private UserInfo currentUser;

    private LinearLayout clearCacheItem;
    private TextView playModeText;
    private TextView offlineModeText;
    private LinearLayout feedbackItem;
    private LinearLayout recommendItem;
    private LinearLayout rateItem;
    /**
     * Package-visible and final-ly reassigned only in onCreateView; the double-click listener
     * rewrites its text.
     */
    ClickableTextView versionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUser = AuthHelper.getCurrentUser();
    }

    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        return new StandardActionBar(){
            @Override
            public String getTitle() {
                return AppContext.getContext().getResources()
                        .getString(R.string.setting);
            }

            @Override
            public boolean isActionBarVisible() {
                return false;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        clearCacheItem = (LinearLayout)view.findViewById(R.id.clear_cache_item);
        playModeText = (TextView)view.findViewById(R.id.pm_text);
        // Passing null makes the label read the saved mode; this must run after playModeText is
        // found, or setText would hit a null view.
        updatePlayModeText(null);
        offlineModeText = (TextView)view.findViewById(R.id.om_text);
        updateOfflineModeText(null);

        feedbackItem = (LinearLayout)view.findViewById(R.id.feedback_item);
        recommendItem = (LinearLayout)view.findViewById(R.id.recommend_item);
        rateItem = (LinearLayout)view.findViewById(R.id.rate_item);
        versionText = (ClickableTextView)view.findViewById(R.id.setting_version);
        clearCacheItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        recommendItem.setOnClickListener(this);
        rateItem.setOnClickListener(this);
        view.findViewById(R.id.pm_item).setOnClickListener(this);
        view.findViewById(R.id.om_item).setOnClickListener(this);
        view.findViewById(R.id.tag_verify_faq).setOnClickListener(this);
        // A single click does nothing; a double click appends the build details to the version
        // label.
        versionText.setOnDoubleClickListener(new OnDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                // The three parts are joined with no separator: version name, update version, then
                // channel.
                String label = String.format("%s%s%s", Utils.getVersionName(), Utils.getUpdateVersion(),
                        Utils.getChannel());
                versionText.setText(getString(R.string.version_label) + " (" +
                        getString(R.string.current_version) + " " + label + ")");
            }

            @Override
            public void onSingleClick() {
            }
        });
        return view;
    }


    private void showPlayModeDialog() {
        // The stored mode's getValue() is passed as the preselected option index.
        int value = Preferences.getInstance(AppContext.getContext()).getPlayMode().getValue();
        String[] options = {getString(R.string.cycle), getString(R.string.offline), getString(R.string.close)};
        new MyDialogBuilder(getActivity())
                .setMessage(R.string.play_mode_msg)
                .setSingleChoiceItems(options, value,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // MODE_WIFI is the fallback when which is outside 0 to 2.
                                PlayListMode mode = PlayListMode.MODE_WIFI;
                                switch(which) {
                                    case 0:
                                        mode = PlayListMode.MODE_CYCLE;
                                        break;
                                    case 1:
                                        mode = PlayListMode.MODE_WIFI;
                                        break;
                                    case 2:
                                        mode = PlayListMode.MODE_CLOSE;
                                        break;
                                }
                                // Label, Preferences and PlayListController are updated in that
                                // order, so the change is shown, kept for later launches and
                                // applied to the running playlist.
                                updatePlayModeText(mode);
                                Preferences.getInstance(getActivity()).setPlayMode(mode);
                                PlayListController.getInstance().setPlayListMode(mode);
                            }
                        })
                .setCancelable(true)
                .getDialog()
                .show();
    }

    private void showOfflineModeDialog() {
        // As in the play-mode dialog, the stored value is used as the checked index.
        int value = Preferences.getInstance(AppContext.getContext()).getOfflineMode().getValue();
        String[] options = {getString(R.string.offline_mode_cycle), getString(R.string.wifi),
                getString(R.string.offline_mode_close)};
        new MyDialogBuilder(getActivity())
                .setMessage(R.string.offline_mode_msg)
                .setSingleChoiceItems(options, value,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // MODE_WIFI is kept if which is not 0, 1 or 2.
                                OfflineListMode mode = OfflineListMode.MODE_WIFI;
                                switch(which) {
                                    case 0:
                                        mode = OfflineListMode.MODE_CYCLE;
                                        break;
                                    case 1:
                                        mode = OfflineListMode.MODE_WIFI;
                                        break;
                                    case 2:
                                        mode = OfflineListMode.MODE_CLOSE;
                                        break;
                                }
                                updateOfflineModeText(mode);
                                Preferences.getInstance(getActivity()).setOfflineMode(mode);
                                // AudioOfflineDownTask receives the new mode right away, besides
                                // the saved preference.
                                AudioOfflineDownTask.getInstance(AppContext.getContext()).setOfflineMode(mode);
                            }
                        })
                .setCancelable(true)
                .getDialog()
                .show();
    }

    /**
     * A null mode means "use the saved one". CLOSE and CYCLE get their own labels; any other mode,
     * such as MODE_WIFI, shows the "offline" label.
     */
    private void updatePlayModeText(PlayListMode mode) {
        if (mode == null) {
            mode = Preferences.getInstance(getActivity()).getPlayMode();
        }
        if (mode == PlayListMode.MODE_CLOSE) {
            playModeText.setText(R.string.close);
        } else if (mode == PlayListMode.MODE_CYCLE) {
            playModeText.setText(R.string.cycle);
        } else {
            playModeText.setText(R.string.offline);
        }
    }

    /**
     * A null mode reads the saved offline mode. Any mode other than CLOSE or CYCLE shows the wifi
     * label.
     */
    private void updateOfflineModeText(OfflineListMode mode) {
        if (mode == null) {
            mode = Preferences.getInstance(getActivity()).getOfflineMode();
        }
        if (mode == OfflineListMode.MODE_CLOSE) {
            offlineModeText.setText(R.string.offline_mode_close);
        } else if (mode == OfflineListMode.MODE_CYCLE) {
            offlineModeText.setText(R.string.offline_mode_cycle);
        } else {
            offlineModeText.setText(R.string.wifi);
        }
    }

    private void showLoadingDialog() {
        LoadingDialog.showLoadingById(getActivity(), R.string.loading);
    }

    @Override
    public void onClick(View view) {
        // One Bundle is created for every click; only the web-page cases fill it.
        Bundle extras = new Bundle();
        switch(view.getId()) {
            case R.id.clear_cache_item:
                // Clearing starts only after the user confirms with "yes"; "no" just dismisses the
                // dialog.
                new MyDialogBuilder(getActivity())
                        .setMessage(getString(R.string.clear_cache_msg))
                        .setTitle(getString(R.string.clean_cache_title))
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new ClearCacheTask().execute();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .getDialog().show();
                break;
            case R.id.pm_item:
                showPlayModeDialog();
                break;
            case R.id.om_item:
                showOfflineModeDialog();
                break;
            case R.id.tag_verify_faq:
                // The flags tell CommonWebviewFragment to keep its title, reload on resume and
                // show a share button.
                extras.putString("web_url", "http://service.example/user/verify/faq");
                extras.putBoolean("hide_web_title", false);
                extras.putBoolean("resume_reload", true);
                extras.putBoolean("show_share_button", true);
                FragmentUtils.startResultFragment(getActivity(),
                        new CommonWebviewFragment(), extras);
                break;
            case R.id.feedback_item:
                FragmentUtils.startArbitraryFragment(getActivity(),
                        new FeedBackFragment(), null);
                break;
            case R.id.recommend_item:
                // The appVersion value is "Android:" + version name + "." + channel, URL-encoded
                // as UTF-8. If encoding throws, url keeps its initial value.
                String url = "";
                try {
                    url = "http://service.example/app/recommend" +
                            "?forceApp=true&appVersion=" +
                            URLEncoder.encode("Android:" +
                                            Utils.getVersionName() + "." + Utils.getChannel(),
                                    "UTF-8");
                } catch (UnsupportedEncodingException ignored) {}

                extras.putString("web_url", url);
                extras.putString("title", getString(R.string.recommend));
                extras.putBoolean("hide_web_title", true);
                FragmentUtils.startResultFragment(getActivity(),
                        new CommonWebviewFragment(), extras);
                break;
            case R.id.rate_item:
                // Any failure to start the market intent is caught, such as
                // ActivityNotFoundException when no installed app handles market: links, and the
                // user gets a toast instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                    startActivity(intent);
                } catch (Exception e) {
                    Toaster.show(AppContext.getContext(), R.string.cannot_find_market);
                }
                break;
            case R.id.back_button:
                showLoadingDialog();
                break;
        }
    }

    /**
     * The loading dialog is shown before background work and dismissed after it. onPostExecute
     * also runs when doInBackground returns early, so the dialog is always closed.
     */
    public class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.showLoading(getActivity(), getString(R.string.clearing_cache));
        }

        @Override
        protected Void doInBackground(Void... params) {
            String cachePath;
            // Storage counts as usable when it is mounted or cannot be removed. The external cache
            // dir is preferred, then the internal one. If both are null nothing is deleted.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                    !Utils.isExternalStorageRemovable()) {
                File externalCacheDir = Utils.getExternalCacheDir(AppContext.getContext());
                if (externalCacheDir == null) {
                    externalCacheDir = AppContext.getContext().getCacheDir();
                }
                if (externalCacheDir == null) {
                    return null;
                }

                cachePath = externalCacheDir.getPath();
            } else {
                cachePath = AppContext.getContext().getCacheDir().getPath();
            }
            // Audio lives under the chosen cache root, while the view cache is the internal cache
            // dir itself, whichever root was chosen.
            String audioCachePath = cachePath + File.separator + "audios";
            String viewCachePath = AppContext.getContext().getCacheDir().getPath();
            String imageCachePath = FileUtils.getImageCachePath(AppContext.getContext());

            // Each deletion has its own try, so a failure in one, for example a missing directory,
            // does not skip the rest.
            try {
                FileUtils.deleteDirectory(audioCachePath);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            try {
                FileUtils.deleteDirectory(imageCachePath);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            try {
                FileUtils.deleteDirectory(viewCachePath);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // The MyImageCache instance is cleared last, after its files are deleted.
            try {
                MyImageCache.getInstance(AppContext.getContext()).clear();
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            LoadingDialog.dismissLoading();
        }
    }
}
