package com.solbebex.user_Nb4D15.fragment;

import android.content.DialogInterface;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.audio.AudioOfflineDownTask;
import com.solbebex.user_Nb4D15.audio.MySqlLiteDataBase;
import com.solbebex.user_Nb4D15.widget.MyDialogBuilder;

/**
 * Acts on the item position, so it must follow the order of the items array in
 * OfflineFragment$3$2.
 */
class OfflineFragment$3$2$1 implements DialogInterface.OnClickListener {

	final OfflineFragment$3$2 parent;

	OfflineFragment$3$2$1(OfflineFragment$3$2 parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog2, int which) {
		switch (which) {
			case 0:
				// Flips the sort order, then empties the list at once so the old order is not
				// shown during the delayed reload.
				MySqlLiteDataBase
						.getInstance(
								AppContext.getContext())
						.setAsc(
								!MySqlLiteDataBase
										.getInstance(
												AppContext
														.getContext())
										.isAsc());
				this.parent.parent.fragment3.getOfflineAdapter()
						.clear();
				this.parent.parent.fragment3.getOfflineAdapter()
						.notifyDataSetChanged();
				this.parent.parent.fragment3.performRequest(true);
				break;
			case 1:
				// Every action ends with a reload from offset 0.
				AudioOfflineDownTask.getInstance(
						AppContext.getContext())
						.removeAllTasks();
				this.parent.parent.fragment3.performRequest(true);
				break;
			case 2:
				AudioOfflineDownTask.getInstance(
						AppContext.getContext())
						.restartDownloads();
				this.parent.parent.fragment3.performRequest(true);
				break;
			case 3:
				// With no activity the confirmation cannot be built, so clear cache does nothing.
				if (this.parent.parent.fragment3.getActivity() != null) {
					new MyDialogBuilder(
							this.parent.parent.fragment3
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
									new OfflineFragment$3$2$1$1(
											this))
							.getDialog().show();
				}
				break;

		}
	}
}
