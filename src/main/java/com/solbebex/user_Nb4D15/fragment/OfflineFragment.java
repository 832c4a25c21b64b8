/*
 * Shows downloaded audio as a list read from the local database in pages of 20, with action-bar
 * buttons for an edit mode and for a menu that re-sorts, deletes all, re-downloads all or clears
 * the cache. Every load goes through performRequest, which posts loadList on the list view 100 ms
 * later. loadList does nothing unless the fragment is resumed, and a refresh resets the offset and
 * clears the adapter while a later load appends from the current count. One lazily built
 * OfflineListAdapter backs all of this: onResume registers its callback and reloads, and onPause
 * pauses it, unregisters it and leaves edit mode. Playback callbacks go on to the host activity
 * when it implements HomePlayingStateListener, and play state changes redraw the list.
 */
package com.solbebex.user_Nb4D15.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.Preferences;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.adapter.AbstractAdapter;
import com.solbebex.user_Nb4D15.adapter.OfflineListAdapter;
import com.solbebex.user_Nb4D15.audio.AudioOfflineDownTask;
import com.solbebex.user_Nb4D15.audio.MySqlLiteDataBase;
import com.solbebex.user_Nb4D15.listener.HomePlayingStateListener;
import com.solbebex.user_Nb4D15.model.AudioInfo;
import com.solbebex.user_Nb4D15.model.DiskCacheResult;
import com.solbebex.user_Nb4D15.model.PlayAudioInfo;
import com.solbebex.user_Nb4D15.service.MediaPlayerController;
import com.solbebex.user_Nb4D15.utils.AudioHelper;
import com.solbebex.user_Nb4D15.widget.ActionbarButton;
import com.solbebex.user_Nb4D15.widget.MyDialogBuilder;
import com.solbebex.user_Nb4D15.widget.PullToRefreshBase;
import com.solbebex.user_Nb4D15.widget.PullToRefreshListView;

import java.util.ArrayList;

public class OfflineFragment extends BaseListFragment implements View.OnClickListener {

    /**
     * Set in onAttach only when the activity implements the interface; while it stays null the
     * audio callbacks below just skip the notification.
     */
    private HomePlayingStateListener playingStateListener;
    protected ActionbarButton menuButton;
    protected ActionbarButton editButton;
    String tag = "OfflineFragment";
    /**
     * First database row of the last query: 0 on a refresh, otherwise the number of rows the
     * adapter already holds.
     */
    private int offset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offline,
                container, false);
        // listView and emptyView must be assigned before performRequest and the deferred loadList
        // use them.
        listView = (PullToRefreshListView) view.findViewById(R.id.list);
        listView.setPullToRefreshEnabled(true);
        emptyView = (TextView) view.findViewById(R.id.txt_empty_tip);
        super.onCreateView(inflater, container, savedInstanceState);
        // Only schedules the load, so the refresh mode set on the next line is in place before any
        // rows arrive.
        performRequest(true);
        listView.setRefreshMode(PullToRefreshBase.RefreshMode.SoundEffectDelayed);
        return view;
    }

    public ActionBarConfigurer getActionBarConfigurer() {
        // Each call builds a new configurer, which assigns editButton and menuButton when the
        // host configures its action bar with it.
        return new StandardActionBar() {

            // Alias for the outer fragment, used by the nested click listeners below.
            final OfflineFragment fragment = OfflineFragment.this;

            public String getTitle() {
                // Read through the application context rather than the fragment.
                return AppContext.getContext().getResources().getString(R.string.my_download_list);
            }

            public boolean isActionBarVisible() {
                return false;
            }

            public View createContentView(LayoutInflater inflater, ViewGroup container) {
                View view = inflater.inflate(R.layout.action_edit, container);
                this.fragment.editButton = (ActionbarButton) view.findViewById(R.id.btn_left);
                // The button's tag holds the edit state: null means normal mode and any value
                // means edit mode, so the label matches whatever state the tag kept.
                if (this.fragment.editButton.getTag() == null) {
                    this.fragment.editButton.setText(this.fragment.getString(R.string.manager));
                } else {
                    this.fragment.editButton.setText(this.fragment.getString(R.string.global_ok));
                }
                // With no rows there is nothing to edit; updateEmptyView enables or disables it
                // again after each load.
                this.fragment.editButton.setEnabled(this.fragment.getOfflineAdapter().getCount() != 0);
                this.fragment.editButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Toggles between the two modes. For example, a first click sets the tag
                        // to true, calls enterEditMode and relabels to complete, and a second
                        // click clears the tag and goes back to manager.
                        if (fragment.editButton.getTag() == null) {
                            fragment.editButton.setTag(Boolean.valueOf(true));
                            fragment.getOfflineAdapter().enterEditMode();
                        } else {
                            fragment.editButton.setTag(null);
                            fragment.getOfflineAdapter().exitEditMode();
                        }
                        if (fragment.editButton.getTag() == null) {
                            fragment.editButton.setText(fragment.getString(R.string.manager));
                        } else {
                            fragment.editButton.setText(fragment.getString(R.string.complete));
                        }
                    }
                });
                return view;
            }

            public View createActionBarView(LayoutInflater inflater, ViewGroup container) {
                View view = inflater.inflate(R.layout.action_edit, container);
                this.fragment.menuButton = (ActionbarButton) view.findViewById(R.id.btn_left);
                this.fragment.menuButton.setText(this.fragment.getString(R.string.menu));
                // Disabled for an empty list in the same way as the edit button, since every menu
                // action works on downloaded rows.
                this.fragment.menuButton.setEnabled(this.fragment.getOfflineAdapter().getCount() != 0);
                this.fragment.menuButton.setOnClickListener(new View.OnClickListener() {
                    /**
                     * Opening the menu always leaves edit mode first. Item order must match the which indices in
                     * the menu item listener: 0 sort, 1 delete all, 2 download all, 3 clear cache.
                     */
                    public void onClick(View v) {
                        fragment.editButton.setTag(null);
                        fragment.getOfflineAdapter().exitEditMode();
                        // The first label shows the current sort order, read from the database
                        // object at the moment the menu opens.
                        String[] items = new String[]{
                                MySqlLiteDataBase
                                        .getInstance(AppContext.getContext())
                                        .isAsc()
                                        ? fragment.getString(R.string.sort_ascending)
                                        : fragment.getString(R.string.sort_descending),
                                        fragment.getString(R.string.delete_all),
                                        fragment.getString(R.string.downloadall),
                                        fragment.getString(R.string.clear_cache)};
                        new MyDialogBuilder(fragment.getActivity())
                                .setMessage(R.string.menu)
                                .setItems(items, new DialogInterface.OnClickListener() {
                            /**
                             * Acts on the item position, so it must follow the order of the items array in
                             * this menu button listener.
                             */
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // Stores the opposite of the database's current isAsc
                                        // value, so each choice flips the order.
                                        Preferences
                                                .getInstance(
                                                        AppContext.getContext())
                                                .setOfflineSoftIsAsc(
                                                        !MySqlLiteDataBase
                                                                .getInstance(
                                                                        AppContext
                                                                                .getContext())
                                                                .isAsc());
                                        // The adapter is emptied and redrawn at once so the old
                                        // order does not stay on screen during the 100 ms before
                                        // the reload runs.
                                        fragment.getOfflineAdapter()
                                                .clear();
                                        fragment.getOfflineAdapter()
                                                .notifyDataSetChanged();
                                        fragment.performRequest(true);
                                        break;
                                    case 1:
                                        // Removes every download task, then reloads so the list
                                        // shows what remains.
                                        AudioOfflineDownTask.getInstance(
                                                AppContext.getContext())
                                                .removeAllTasks();
                                        fragment.performRequest(true);
                                        break;
                                    case 2:
                                        // Restarts the downloads and reloads so their new state
                                        // shows in the list.
                                        AudioOfflineDownTask.getInstance(
                                                AppContext.getContext())
                                                .restartDownloads();
                                        fragment.performRequest(true);
                                        break;
                                    case 3:
                                        // The dialog needs an activity, and the fragment may have
                                        // been detached by the time an item is picked.
                                        if (fragment.getActivity() != null) {
                                            new MyDialogBuilder(
                                                    fragment
                                                            .getActivity())
                                                    .setMessage(
                                                            R.string.clear_cache)
                                                    .setTitle(
                                                            R.string.warning_clear_cache)
                                                    .setNegativeButton(
                                                            R.string.global_cancel,
                                                            null)
                                                    .setPositiveButton(
                                                            R.string.global_ok,
                                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    AudioOfflineDownTask.getInstance(
                                                            AppContext.getContext()).clearCache(
                                                            fragment
                                                                    .getActivity());
                                                    // Reloads after clearing so the list matches what is
                                                    // left in storage.
                                                    fragment.performRequest(true);
                                                }
                                            })
                                                    .getDialog().show();
                                        }
                                        break;

                                }
                            }
                        })
                                .getDialog().show();
                    }
                });
                return view;
            }
        };
    }

    /**
     * Handles clicks for views that use the fragment itself as their listener: btn_left closes the
     * host activity and other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                getActivity().finish();
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // Paired with unregisterCallback in onPause, so the adapter only gets callbacks while the
        // fragment is in the foreground.
        getOfflineAdapter().registerCallback();
        performRequest(true);
        // Sets this fragment's play-state listener, which redraws the list on every state change.
        playerController.setPlayStateChangeListener(playStateChangeListener);
    }

    /**
     * Reads one page of up to 20 rows from the database. For example, with 45 rows, a refresh
     * reads rows 0 to 19 and, because a full page came back, sets need-load-more. The next call
     * reads from offset 20, and the one after that reads from 40, gets 5 rows and turns paging
     * off.
     */
    private void loadList(boolean refresh) {
        // The posted call can run after the fragment has left the resumed state, and then it is
        // skipped.
        if (isResumed()) {
            if (refresh) {
                offset = 0;
            } else {
                offset = getOfflineAdapter().getCount();
            }
            // The page size of 20 here must match the 20 used below to decide whether another page
            // may exist.
            ArrayList<AudioInfo> infoList = MySqlLiteDataBase.getInstance(getActivity())
                    .getOfflineList(offset, 20);

            if (refresh) {
                // On a refresh the old rows are cleared only after the query, just before the new
                // page is added.
                getOfflineAdapter().clear();
            }

            // Ends any pull indicator on every load, including appends and loads that return
            // nothing.
            listView.onRefreshComplete();

            // A null or empty result ends paging, and turns off pull-to-refresh when no rows are shown.
            if (infoList != null && infoList.size() > 0) {
                getOfflineAdapter().addOfflineItems(infoList);
                getOfflineAdapter().notifyDataSetChanged();

                if (infoList.size() < 20) {
                    setNeedLoadMore(false);
                } else {
                    setNeedLoadMore(true);
                }

                listView.setPullToRefreshEnabled(true);
            } else {
                getOfflineAdapter().notifyDataSetChanged();
                setNeedLoadMore(false);
                listView.setEmptyViewVisible(false);
                // Pull-to-refresh stays available only when earlier rows are still on screen, for
                // example after an append that found no more rows.
                listView.setPullToRefreshEnabled(getOfflineAdapter().getCount() > 0);
            }

            updateEmptyView();
            // The list's empty-view visibility follows the need-load-more flag set above, so it is
            // shown only after a full page of 20.
            listView.setEmptyViewVisible(isNeedLoadMore());

        }

    }

    @Override
    protected AbstractAdapter getAdapter() {
        return getOfflineAdapter();
    }

    /**
     * An empty list disables both buttons. They exist only when the host has configured the
     * action bar (both are built in the same configure call).
     */
    protected void updateEmptyView() {
        // emptyView is null until onCreateView runs, and then nothing is updated.
        if (emptyView != null) {
            if (getOfflineAdapter().getCount() == 0) {
                if (editButton != null) {
                    editButton.setEnabled(false);
                    menuButton.setEnabled(false);
                }
                emptyView.setText(getResources().getString(R.string.empty_download));
                emptyView.setVisibility(View.VISIBLE);
            } else {
                if (editButton != null) {
                    editButton.setEnabled(true);
                    menuButton.setEnabled(true);
                }
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Built lazily and then reused, so getAdapter and all the other callers share one adapter. It
     * takes getActivity(), so it must first be called while the fragment is attached.
     */
    protected OfflineListAdapter getOfflineAdapter() {
        if (offlineAdapter == null) {
            offlineAdapter = new OfflineListAdapter(getActivity(), this);
        }
        return offlineAdapter;
    }

    @Override
    public void onPause() {
        // Pauses the adapter and drops its callback before leaving, mirroring onResume.
        getOfflineAdapter().pause();
        getOfflineAdapter().unregisterCallback();
        if (editButton != null) {
            // Leaves edit mode so the list comes back in normal mode; the tag is cleared only if
            // the action bar has been configured.
            editButton.setTag(null);
        }
        getOfflineAdapter().exitEditMode();
        super.onPause();
    }

    public void scrollToTopAndReload() {
        ((PullToRefreshListView.InternalListView) listView.getRefreshableView()).setSelection(0);
        performRequest(true);
    }

    public void refreshAdapter() {
        // Redraws the current rows without querying the database again.
        getOfflineAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Passes null to the database's setDataChange before the view is torn down.
        MySqlLiteDataBase.getInstance(getActivity()).setDataChange(null);
        super.onDestroyView();
    }

    private OfflineListAdapter offlineAdapter;

    @Override
    protected void performRequest(final boolean refresh) {
        // Posting on listView requires onCreateView to have assigned it. The 100 ms delay defers
        // the query, and refresh is captured for the posted run.
        listView.postDelayed(new Runnable() {
            /**
             * Deferred load posted by performRequest. It calls the private loadList directly.
             */
            public void run() {
                loadList(refresh);
            }
        }, 100);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Host activities that do not implement the interface get no play started or stopped
        // notifications.
        if (activity instanceof HomePlayingStateListener) {
            playingStateListener = (HomePlayingStateListener) activity;
        }
    }

    @Override
    protected void onListScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Passes the visible window, as the first visible index and visible count, on to the
        // adapter after each scroll.
        getOfflineAdapter().limitCount(firstVisibleItem, visibleItemCount);
    }

    @Override
    protected boolean shouldSetAudioListener() {
        // Returning true has the base fragment deliver the audio callbacks below to this fragment.
        return true;
    }

    @Override
    public void onAudioReady(AudioInfo pi, int percent) {
        super.onAudioReady(pi, percent);
        if (playingStateListener != null) {
            // Tells the host that playback started, after the base handling has run.
            playingStateListener.onPlayStarted();
        }
    }

    @Override
    public void onAudioComplete(AudioInfo pi, int percent) {
        super.onAudioComplete(pi, percent);
        if (playingStateListener != null) {
            // Completion and pause both report playback as stopped to the host.
            playingStateListener.onPlayStopped();
        }
    }

    @Override
    public void onAudioPause(AudioInfo pi) {
        super.onAudioPause(pi);
        if (playingStateListener != null) {
            playingStateListener.onPlayStopped();
        }
    }

    /**
     * Redraws the list on every play state change.
     * Only state changes redraw the offline list; progress ticks are ignored.
     */
    private MediaPlayerController.PlayStateChange playStateChangeListener = new MediaPlayerController.PlayStateChange() {

        final OfflineFragment fragment = OfflineFragment.this;

        public void onPlayStateChanged(PlayAudioInfo playAudioInfo, boolean playState, AudioHelper.State state) {
            this.fragment.refreshAdapter();
        }

        public void onPlayProgress(int currentTime) {
        }
    };

    @Override
    protected void loadFromCache(DiskCacheResult result) {

    }
}
