package com.solbebex.user_Nb4D15.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.widget.ActionbarButton;

class PlayListFragment$1 extends BaseFragment$StandardActionBar {

	final PlayListFragment fragment4;

	PlayListFragment$1(PlayListFragment fragment) {
		super(fragment);
		this.fragment4 = fragment;
	}

	public String getTitle() {
		return AppContext.getContext().getResources().getString(R.string.play_list);
	}

	public boolean isActionBarVisible() {
		return false;
	}

	public boolean isHomeAsUpEnabled() {
		return false;
	}

	/**
	 * inflate with a non-null container attaches the layout to it, so the close button is added
	 * even though null is returned.
	 */
	public View createActionBarView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.action_edit, container);
		ActionbarButton leftButton = (ActionbarButton) view.findViewById(R.id.btn_left);
		leftButton.setText(R.string.global_close);
		leftButton.setEnabled(true);
		leftButton.setOnClickListener(new PlayListFragment$1$1(this));
		return null;
	}
}
