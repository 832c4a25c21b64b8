/*
 * Shows the current play list from PlayListController, with pull-to-refresh and paging turned off,
 * and the list positioned at the current item when the view is built. While the fragment is
 * resumed, a play-state listener set on the player controller posts a delayed message to the
 * fragment's handler. The handler redraws the adapter and updates the empty tip. A removed
 * listener (set to null in onPause) stops this. The action bar builds a close button that finishes
 * the host activity.
 */
package com.solbebex.user_Nb4D15.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.adapter.AbstractAdapter;
import com.solbebex.user_Nb4D15.adapter.PlayListAdapter;
import com.solbebex.user_Nb4D15.audio.PlayListController;
import com.solbebex.user_Nb4D15.model.DiskCacheResult;
import com.solbebex.user_Nb4D15.model.PlayAudioInfo;
import com.solbebex.user_Nb4D15.service.MediaPlayerController;
import com.solbebex.user_Nb4D15.utils.AudioHelper;
import com.solbebex.user_Nb4D15.widget.ActionbarButton;
import com.solbebex.user_Nb4D15.widget.PullToRefreshBase;
import com.solbebex.user_Nb4D15.widget.PullToRefreshListView;

public class PlayListFragment extends BaseListFragment {

	String tag = "PlayListFragment";
	private PlayListAdapter playListAdapter;
	private TextView emptyTip;

	/**
	 * The what of the message that redraws the list.
	 */
	private final int refreshWhat = 123;

	public PlayListFragment() {

	}

	@Override
	protected AbstractAdapter getAdapter() {
		return getPlayListAdapter();
	}

	/**
	 * Requires onCreateView to have set emptyTip.
	 */
	@Override
	protected void updateEmptyView() {
		if (getPlayListAdapter().getCount() == 0) {
			emptyTip.setText(R.string.empty_download);
			emptyTip.setVisibility(View.VISIBLE);
		} else {
			emptyTip.setVisibility(View.GONE);
		}
	}

	/**
	 * Built lazily so getAdapter and the handler share one adapter. It needs an attached activity
	 * the first time.
	 */
	protected PlayListAdapter getPlayListAdapter() {
		if (playListAdapter == null) {
			playListAdapter = new PlayListAdapter(getActivity(), this);
		}
		return playListAdapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadFromCache(DiskCacheResult result) {

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_play_list,
				container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.list);
		// The play list is not reloaded by pulling, so pulling and its effect are both turned off.
		listView.setPullToRefreshEnabled(false);
		listView.setEffectMode(PullToRefreshBase.EffectMode.NoEffect);
		emptyTip = (TextView) view.findViewById(R.id.txt_empty_tip);
		super.onCreateView(inflater, container, savedInstanceState);
		// The whole list comes from the controller at once, so there is no next page and the
		// list's empty view stays hidden.
		setNeedLoadMore(false);
		listView.setEmptyViewVisible(false);
		// Selects the current row so the playing item is in view when the list opens.
		int current = PlayListController.getInstance().getCurrentPosition();
		((PullToRefreshListView.InternalListView) listView.getRefreshableView()).setSelection(current);
		return view;
	}

	@Override
	protected void initHandler() {
		// Created in the base initHandler hook; the handler redraws on refreshWhat messages and
		// ignores other messages.
		handler = new Handler() {

			final PlayListFragment fragment = PlayListFragment.this;

			public void handleMessage(Message msg) {
				switch (msg.what) {
					case refreshWhat:
						this.fragment.getPlayListAdapter().notifyDataSetChanged();
						this.fragment.updateEmptyView();
					default:
						break;
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		playerController.setPlayStateChangeListener(playStateListener);
	}

	private MediaPlayerController.PlayStateChange playStateListener = new MediaPlayerController.PlayStateChange() {

		final PlayListFragment fragment = PlayListFragment.this;

		public void onPlayStateChanged(PlayAudioInfo playAudioInfo, boolean playState, AudioHelper.State state) {
			// Sends at most one pending redraw. For example, changes at 0, 100 and 200 ms queue
			// one message handled at 300 ms, and a change at 350 ms queues the next one.
			if (!this.fragment.handler.hasMessages(refreshWhat)) {
				this.fragment.handler.sendEmptyMessageDelayed(refreshWhat, 300);
			}
		}

		public void onPlayProgress(int currentTime) {
		}
	};

	@Override
	public ActionBarConfigurer getActionBarConfigurer() {
		return new StandardActionBar() {

			public String getTitle() {
				return AppContext.getContext().getResources().getString(R.string.play_list);
			}

			public boolean isActionBarVisible() {
				return false;
			}

			public boolean isHomeAsUpEnabled() {
				return false;
			}

			public View createActionBarView(LayoutInflater inflater, ViewGroup container) {
				View view = inflater.inflate(R.layout.action_edit, container);
				ActionbarButton leftButton = (ActionbarButton) view.findViewById(R.id.btn_left);
				leftButton.setText(R.string.global_close);
				leftButton.setEnabled(true);
				leftButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						PlayListFragment.this.getActivity().finish();
					}
				});
				return null;
			}
		};
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops the listener while paused, so no redraw messages are posted until onResume sets it
		// again.
		playerController.setPlayStateChangeListener(null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
