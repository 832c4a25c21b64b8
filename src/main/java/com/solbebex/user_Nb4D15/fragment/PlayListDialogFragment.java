package com.solbebex.user_Nb4D15.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.audio.PlayListController;
import com.solbebex.user_Nb4D15.widget.BaseDialog;
import com.solbebex.user_Nb4D15.widget.MyDialogBuilder;

/**
 * Shows a confirmation as soon as its view is created. OK plays from the arguments, and any
 * dismissal while the view lives finishes the host activity.
 */
public class PlayListDialogFragment
		extends BaseFragment {

	protected static String KEY_POST_ID = "ARGUMENTS_KEY_EXTRA_POSTID";
	protected static String KEY_CURRENT_POSITION = "KEY_EXTRA_CURRENT_POSITION";

	private BaseDialog dialog;

	public PlayListDialogFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void showConfirmDialog() {
		MyDialogBuilder myDialogBuilder = new MyDialogBuilder(getActivity()).setMessage(R.string.play_list_confirm).setTitle(R.string.play_list_confirm_title).setNegativeButton(R.string.global_cancel, null).setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {

			/**
			 * OK plays the stored post; the dismissal that follows finishes the activity.
			 */
			public void onClick(DialogInterface dialogInterface, int i) {
				PlayListDialogFragment.this.playFromArguments();
			}
		});
		// An outside touch does not cancel it, so the user must pick a button or press back.
		dialog = myDialogBuilder.setCanceledOnTouchOutside(false).getDialog();
		// Dismissal follows both OK and cancel, so the activity finishes either way.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			/**
			 * Finishes the activity on every dismissal, including cancel and back, but not the
			 * one when the view is destroyed.
			 */
			public void onDismiss(DialogInterface dialog) {
				PlayListDialogFragment.this.getActivity().finish();
			}
		});
		dialog.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		showConfirmDialog();
		return view;
	}

	@Override
	public void onDestroyView() {
		// The dialog goes with the view, without finishing the activity; a new view shows it again.
		dialog.setOnDismissListener(null);
		dialog.dismiss();
		super.onDestroyView();
	}

	/**
	 * Without arguments nothing plays. A missing position reads as 0 and a missing post id as
	 * null.
	 */
	protected void playFromArguments() {
		Bundle data = getArguments();
		if (data != null) {
			int currentPosition = data.getInt(KEY_CURRENT_POSITION);
			String postId = data.getString(KEY_POST_ID);
			PlayListController.getInstance().playPostAt(currentPosition, postId);
		}
	}

	@Override
	protected boolean usePlayList() {
		return false;
	}
}
