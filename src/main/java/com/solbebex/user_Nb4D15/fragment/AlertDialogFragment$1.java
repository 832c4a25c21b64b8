package com.solbebex.user_Nb4D15.fragment;

import android.content.DialogInterface;

class AlertDialogFragment$1 implements DialogInterface.OnClickListener {
    final AlertDialogFragment fragment;

    AlertDialogFragment$1(AlertDialogFragment alertDialogFragment) {
        fragment = alertDialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses only; the stored fragment is not touched.
        dialog.dismiss();
    }
}
