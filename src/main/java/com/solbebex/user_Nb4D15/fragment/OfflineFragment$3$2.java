package com.solbebex.user_Nb4D15.fragment;

import android.view.View;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.audio.MySqlLiteDataBase;
import com.solbebex.user_Nb4D15.widget.MyDialogBuilder;

class OfflineFragment$3$2 implements View.OnClickListener {

	final OfflineFragment$3 parent;

	OfflineFragment$3$2(OfflineFragment$3 parent) {
		this.parent = parent;
	}

	/**
	 * Opening the menu always leaves edit mode first. Item order must match the which indices in
	 * OfflineFragment$3$2$1: 0 sort, 1 delete all, 2 download all, 3 clear cache.
	 */
	public void onClick(View v) {
		this.parent.fragment3.editButton.setTag(null);
		this.parent.fragment3.getOfflineAdapter().exitEditMode();
		// The first item's label reflects the current order: sort_ascending while isAsc is true.
		String[] items = new String[]{
				MySqlLiteDataBase
						.getInstance(AppContext.getContext())
						.isAsc()
						? this.parent.fragment3.getString(R.string.sort_ascending)
						: this.parent.fragment3.getString(R.string.sort_descending),
						this.parent.fragment3.getString(R.string.delete_all),
						this.parent.fragment3.getString(R.string.downloadall),
						this.parent.fragment3.getString(R.string.clear_cache)};
		new MyDialogBuilder(this.parent.fragment3.getActivity())
				.setMessage(R.string.menu)
				.setItems(items, new OfflineFragment$3$2$1(this))
				.getDialog().show();
	}
}
