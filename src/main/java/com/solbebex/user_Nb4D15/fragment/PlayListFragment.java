package com.solbebex.user_Nb4D15.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.adapter.AbstractAdapter;
import com.solbebex.user_Nb4D15.adapter.PlayListAdapter;
import com.solbebex.user_Nb4D15.audio.PlayListController;
import com.solbebex.user_Nb4D15.model.DiskCacheResult;
import com.solbebex.user_Nb4D15.service.MediaPlayerController$PlayStateChange;
import com.solbebex.user_Nb4D15.widget.PullToRefreshBase$EffectMode;
import com.solbebex.user_Nb4D15.widget.PullToRefreshListView;
import com.solbebex.user_Nb4D15.widget.PullToRefreshListView$InternalListView;

/**
 * Shows the current play list with no pull-to-refresh or paging; redraws come through handler
 * messages.
 */
public class PlayListFragment extends BaseListFragment {

	String tag = "PlayListFragment";
	private PlayListAdapter adapter2;
	private TextView emptyView2;

	/**
	 * 123 is also used as a literal in PlayListFragment$2 and PlayListFragment$3; all three must
	 * change together.
	 */
	private final int refreshWhat = 123;

	public PlayListFragment() {

	}

	@Override
	protected AbstractAdapter getAdapter2() {
		return getPlayListAdapter();
	}

	/**
	 * Requires onCreateView to have set emptyView2.
	 */
	@Override
	protected void updateEmptyView() {
		if (getPlayListAdapter().getCount() == 0) {
			emptyView2.setText(R.string.empty_download);
			emptyView2.setVisibility(View.VISIBLE);
		} else {
			emptyView2.setVisibility(View.GONE);
		}
	}

	protected PlayListAdapter getPlayListAdapter() {
		if (adapter2 == null) {
			adapter2 = new PlayListAdapter(getActivity(), this);
		}
		return adapter2;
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
		listView.setPullToRefreshEnabled(false);
		listView.setEffectMode(PullToRefreshBase$EffectMode.NoEffect);
		emptyView2 = (TextView) view.findViewById(R.id.txt_empty_tip);
		super.onCreateView(inflater, container, savedInstanceState);
		// The whole list is shown at once, so load-more stays off.
		setNeedLoadMore(false);
		listView.setEmptyViewVisible(false);
		// Opens with the currently playing item selected.
		int current = PlayListController.getInstance().getCurrentPosition();
		((PullToRefreshListView$InternalListView) listView.getRefreshableView()).setSelection(current);
		return view;
	}

	@Override
	protected void initHandler() {
		handler = new PlayListFragment$2(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set on resume and cleared in onPause, so a paused fragment gets no play callbacks.
		playerController.setPlayStateChangeListener(playStateListener);
	}

	private MediaPlayerController$PlayStateChange playStateListener = new PlayListFragment$3(this);

	@Override
	public ActionBarConfigurer getActionBarConfigurer() {
		return new PlayListFragment$1(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		playerController.setPlayStateChangeListener(null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
