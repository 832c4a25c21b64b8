/*
 * Shows a message dialog with an optional title and a single OK button. newInstance stores the
 * texts in the arguments bundle, and onCreateDialog reads them back when the dialog is built, so a
 * recreated fragment still has them.
 */
package com.solbebex.user_Nb4D15.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.widget.MyDialogBuilder;

public class AlertDialogFragment extends DialogFragment {
    public static AlertDialogFragment newInstance(String title, String message) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        // The title key is always stored, even for a null title. getString then returns null, and
        // the title is still skipped.
        bundle.putString("title", title);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String message = bundle.getString("message");
        // The title is optional. When the key is absent, the setTitle call below is skipped.
        String title = null;
        if (bundle.containsKey("title")) {
            title = bundle.getString("title");
        }
        MyDialogBuilder builder = new MyDialogBuilder(getActivity()).setMessage(message);
        if (title != null) {
            builder.setTitle(title);
        }
        // The OK button only dismisses the dialog; it passes no result back.
        return builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).getDialog();
    }
}
