package com.solbebex.user_Nb4D15.fragment;

import android.view.View;

import com.solbebex.user_Nb4D15.R;

class OfflineFragment$3$1 implements View.OnClickListener {

	final OfflineFragment$3 parent;

	OfflineFragment$3$1(OfflineFragment$3 parent) {
		this.parent = parent;
	}

	/**
	 * The button tag is the only edit-mode flag: null means normal and Boolean true means editing.
	 * The label is set from the new tag.
	 */
	public void onClick(View v) {
		if (this.parent.fragment3.editButton.getTag() == null) {
			this.parent.fragment3.editButton.setTag(Boolean.valueOf(true));
			this.parent.fragment3.getOfflineAdapter().enterEditMode();
		} else {
			this.parent.fragment3.editButton.setTag(null);
			this.parent.fragment3.getOfflineAdapter().exitEditMode();
		}
		if (this.parent.fragment3.editButton.getTag() == null) {
			this.parent.fragment3.editButton.setText(this.parent.fragment3.getString(R.string.manager));
		} else {
			this.parent.fragment3.editButton.setText(this.parent.fragment3.getString(R.string.complete));
		}
	}
}
