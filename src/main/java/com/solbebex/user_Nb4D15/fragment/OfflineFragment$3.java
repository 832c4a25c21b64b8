package com.solbebex.user_Nb4D15.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.widget.ActionbarButton;

/**
 * Both bar views inflate action_edit and use its btn_left, one as the edit toggle and one as the
 * menu button.
 */
class OfflineFragment$3 extends BaseFragment$StandardActionBar {

	final OfflineFragment fragment3;

	OfflineFragment$3(OfflineFragment fragment) {
		super(fragment);
		this.fragment3 = fragment;
	}

	public String getTitle() {
		return AppContext.getContext().getResources().getString(R.string.my_download_list);
	}

	public boolean isActionBarVisible() {
		return false;
	}

	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.action_edit, container);
		this.fragment3.editButton = (ActionbarButton) view.findViewById(R.id.btn_left);
		// A null tag means not editing. A non-null tag keeps the OK label when the view is rebuilt
		// during an edit.
		if (this.fragment3.editButton.getTag() == null) {
			this.fragment3.editButton.setText(this.fragment3.getString(R.string.manager));
		} else {
			this.fragment3.editButton.setText(this.fragment3.getString(R.string.global_ok));
		}
		// Disabled while the list is empty; updateEmptyView keeps it in step after each load.
		this.fragment3.editButton.setEnabled(this.fragment3.getOfflineAdapter().getCount() != 0);
		this.fragment3.editButton.setOnClickListener(new OfflineFragment$3$1(this));
		return view;
	}

	public View createActionBarView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.action_edit, container);
		// menuButton is assigned here and enabled or disabled later by updateEmptyView.
		this.fragment3.menuButton = (ActionbarButton) view.findViewById(R.id.btn_left);
		this.fragment3.menuButton.setText(this.fragment3.getString(R.string.menu));
		this.fragment3.menuButton.setEnabled(this.fragment3.getOfflineAdapter().getCount() != 0);
		this.fragment3.menuButton.setOnClickListener(new OfflineFragment$3$2(this));
		return view;
	}
}
