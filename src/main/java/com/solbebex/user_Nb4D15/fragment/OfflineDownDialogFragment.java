/*
 * Shows a confirmation dialog for offline audio downloads as soon as its view is created. The
 * positive button starts the downloads and both buttons report the choice through
 * onDownloadChoice. Any way the dialog closes finishes the host activity.
 */
package com.solbebex.user_Nb4D15.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.audio.AudioOfflineDownTask;
import com.solbebex.user_Nb4D15.widget.BaseDialog;
import com.solbebex.user_Nb4D15.widget.MyDialogBuilder;

public class OfflineDownDialogFragment extends BaseFragment {
    /**
     * Empty here; receives true after downloads start and false on cancel.
     */
    public void onDownloadChoice(boolean downloadOffline){
    }
    private void showOfflineDownDialog() {
        // The dialog cannot be closed by touching outside, so it ends through a button or a back
        // press.
        BaseDialog dialog = new MyDialogBuilder(getActivity()).setMessage(R.string.offline_download_hint)
                .setTitle(R.string.offline_download_sure)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onDownloadChoice(false);
                    }
                })
                .setPositiveButton(R.string.offline_start_download, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AudioOfflineDownTask.getInstance(getActivity()).startDownloads();
                        onDownloadChoice(true);
                    }
                }).setCanceledOnTouchOutside(false).getDialog();
        // Runs after either button or any other dismissal, so the activity always finishes;
        // getActivity must still be non-null then.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                getActivity().finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The dialog is shown each time a view is created, on top of the view from the base class.
        View view= super.onCreateView(inflater, container, savedInstanceState);
        showOfflineDownDialog();
        return view;
    }
}
