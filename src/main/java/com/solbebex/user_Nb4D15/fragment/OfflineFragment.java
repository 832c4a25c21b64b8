package com.solbebex.user_Nb4D15.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.adapter.AbstractAdapter;
import com.solbebex.user_Nb4D15.adapter.OfflineListAdapter;
import com.solbebex.user_Nb4D15.audio.MySqlLiteDataBase;
import com.solbebex.user_Nb4D15.listener.HomePlayingStateListener;
import com.solbebex.user_Nb4D15.model.AudioInfo;
import com.solbebex.user_Nb4D15.model.DiskCacheResult;
import com.solbebex.user_Nb4D15.service.MediaPlayerController$PlayStateChange;
import com.solbebex.user_Nb4D15.widget.ActionbarButton;
import com.solbebex.user_Nb4D15.widget.PullToRefreshBase$RefreshMode;
import com.solbebex.user_Nb4D15.widget.PullToRefreshListView;
import com.solbebex.user_Nb4D15.widget.PullToRefreshListView$InternalListView;

import java.util.ArrayList;

/**
 * Lists downloaded audio from the local database, 20 rows per page, and drives the edit and menu
 * buttons built by its action bar configurer.
 */
public class OfflineFragment extends BaseListFragment implements View.OnClickListener {

    private HomePlayingStateListener playingStateListener;
    protected ActionbarButton menuButton;
    protected ActionbarButton editButton;
    String tag = "OfflineFragment";
    private int offset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offline,
                container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.list);
        listView.setPullToRefreshEnabled(true);
        emptyView = (TextView) view.findViewById(R.id.txt_empty_tip);
        super.onCreateView(inflater, container, savedInstanceState);
        // The load runs 100 ms later and does nothing unless the fragment is resumed by then;
        // onResume also requests a fresh load.
        performRequest(true);
        listView.setRefreshMode(PullToRefreshBase$RefreshMode.SoundEffectDelayed);
        return view;
    }

    public ActionBarConfigurer getActionBarConfigurer() {
        // Each call builds a new configurer, which assigns editButton and menuButton;
        // updateEmptyView and onPause rely on them being set.
        return new OfflineFragment$3(this);
    }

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

        // Registered here and unregistered in onPause, so the two stay paired across resume and
        // pause cycles.
        getOfflineAdapter().registerCallback();
        performRequest(true);
        playerController.setPlayStateChangeListener(playStateChangeListener);
    }

    // lets OfflineFragment$2 reach the private loadList
    static void runLoadList(OfflineFragment fragment, boolean refresh) {
        fragment.loadList(refresh);
    }

    /**
     * Loads one page of up to 20 rows. A refresh starts at row 0 and clears the adapter first.
     * Otherwise it appends from the current count: with 40 rows shown, it reads rows 40 to 59.
     */
    private void loadList(boolean refresh) {
        if (isResumed()) {
            if (refresh) {
                offset = 0;
            } else {
                offset = getOfflineAdapter().getCount();
            }
            ArrayList<AudioInfo> infoList = MySqlLiteDataBase.getInstance(getActivity())
                    .getOfflineList(offset, 20);

            if (refresh) {
                getOfflineAdapter().clear();
            }

            listView.onRefreshComplete();

            // A null or empty result ends paging and also turns off pull-to-refresh.
            if (infoList != null && infoList.size() > 0) {
                getOfflineAdapter().addItems2(infoList);
                getOfflineAdapter().notifyDataSetChanged();

                // A full page of 20 means more rows may follow. If exactly 20 rows remain, one
                // more request returns empty and ends paging.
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
                listView.setPullToRefreshEnabled(false);
            }

            updateEmptyView();
            // The final footer state follows isNeedLoadMore and overrides the earlier
            // setEmptyViewVisible(false).
            listView.setEmptyViewVisible(isNeedLoadMore());

        }

    }

    @Override
    protected AbstractAdapter getAdapter2() {
        return getOfflineAdapter();
    }

    /**
     * Requires editButton and menuButton to exist whenever emptyView is set. An empty list
     * disables both buttons.
     */
    protected void updateEmptyView() {
        if (emptyView != null) {
            if (getOfflineAdapter().getCount() == 0) {
                editButton.setEnabled(false);
                menuButton.setEnabled(false);
                emptyView.setText(getResources().getString(R.string.empty_download));
                emptyView.setVisibility(View.VISIBLE);
            } else {
                editButton.setEnabled(true);
                menuButton.setEnabled(true);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created on first use; the same instance is kept for the fragment's life.
     */
    protected OfflineListAdapter getOfflineAdapter() {
        if (offlineAdapter == null) {
            offlineAdapter = new OfflineListAdapter(getActivity(), this);
        }
        return offlineAdapter;
    }

    @Override
    public void onPause() {
        // Leaving the screen clears the edit tag and edit mode, so the edit button shows the
        // manager label when it is rebuilt.
        getOfflineAdapter().pause();
        getOfflineAdapter().unregisterCallback();
        editButton.setTag(null);
        getOfflineAdapter().exitEditMode();
        super.onPause();
    }

    public void scrollToTopAndReload() {
        ((PullToRefreshListView$InternalListView) listView.getRefreshableView()).setSelection(0);
        performRequest(true);
    }

    public void refreshAdapter() {
        getOfflineAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        MySqlLiteDataBase.getInstance(getActivity()).setDataChange(null);
        super.onDestroyView();
    }

    private OfflineListAdapter offlineAdapter;

    @Override
    protected void performRequest(final boolean refresh) {
        // Needs listView from onCreateView. The runnable reaches loadList on the UI thread 100 ms
        // later.
        listView.postDelayed(new OfflineFragment$2(this, refresh), 100);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Activities that do not implement the listener get no play start or stop events; the null
        // checks below rely on this.
        if (activity instanceof HomePlayingStateListener) {
            playingStateListener = (HomePlayingStateListener) activity;
        }
    }

    @Override
    protected void onListScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Passes only the visible window to the adapter.
        getOfflineAdapter().limitCount(firstVisibleItem, visibleItemCount);
    }

    @Override
    protected boolean shouldSetAudioListener() {
        return true;
    }

    @Override
    public void onStartPlay(AudioInfo pi, int percent) {
        super.onStartPlay(pi, percent);
        if (playingStateListener != null) {
            playingStateListener.onPlayStarted();
        }
    }

    @Override
    public void onPausePlay(AudioInfo pi, int percent) {
        super.onPausePlay(pi, percent);
        if (playingStateListener != null) {
            playingStateListener.onPlayStopped();
        }
    }

    @Override
    public void onStopPlay(AudioInfo pi) {
        super.onStopPlay(pi);
        if (playingStateListener != null) {
            playingStateListener.onPlayStopped();
        }
    }

    /**
     * Redraws the list on every play state change.
     */
    private MediaPlayerController$PlayStateChange playStateChangeListener = new OfflineFragment$1(this);

    @Override
    protected void loadFromCache(DiskCacheResult result) {

    }
}
