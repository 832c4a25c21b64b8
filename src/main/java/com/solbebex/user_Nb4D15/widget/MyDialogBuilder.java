/*
 * Fills one BaseDialog, inflated from public_dialog_my, by chained setters: each finds a fixed
 * view in that layout, sets its text or adapter, makes it visible and returns the builder. Title,
 * message, a list and two buttons can be combined. List rows and buttons report to a
 * DialogInterface.OnClickListener with the dialog and either the row position or a button
 * constant. The builder never shows the dialog; callers take it from getDialog.
 */
package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDialogBuilder {
    /**
     * One dialog per builder; calling a setter twice overwrites the same view.
     */
    final BaseDialog dialog;

    public MyDialogBuilder(Context context) {
        dialog = new BaseDialog(context, R.style.dialog);
        dialog.setContentView(R.layout.public_dialog_my);
    }

    /**
     * One row map per item, text under "single_choice_text" and a checked or blank drawable under
     * "single_choice_icon", bound to text1 and checkbox; e.g. items A, B, C with checkedItem 1
     * checks only B, and an out-of-range index checks none.
     */
    private SimpleAdapter buildChoiceAdapter(CharSequence[] items,
            int checkedItem) {
        List<Map<String, ?>> data = new ArrayList<Map<String, ?>>();
        int i = 0;
        for (CharSequence item : items) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("single_choice_text", item);
            map.put(
                    "single_choice_icon",
                    i == checkedItem ? R.drawable.public_checkbox
                            : R.drawable.public_checkbox_blank);
            data.add(map);
            i++;
        }
        // Uses the application context from AppContext, not the dialog's context.
        return new SimpleAdapter(AppContext.getContext(), data,
                R.layout.public_dialog_list_item, new String[] {
                        "single_choice_text", "single_choice_icon" },
                new int[] { android.R.id.text1, android.R.id.checkbox });
    }

    /**
     * Shared by both button setters: shows the button bar, sets the label, and on click passes
     * which to the listener and dismisses afterwards when execute is true, which both callers
     * pass.
     */
    private void setButton(int titleResid,
            final DialogInterface.OnClickListener listener, int buttonResid,
            final int which, final boolean execute) {
        dialog.findViewById(R.id.dialog_buttons).setVisibility(View.VISIBLE);
        View button = dialog.findViewById(buttonResid);
        ((Button) button).setText(titleResid);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                if (execute) {
                    dialog.dismiss();
                }
            }
        });
        button.setVisibility(View.VISIBLE);
    }

    public BaseDialog getDialog() {
        return dialog;
    }

    public MyDialogBuilder setTitle(int titleResid) {
        View parent = dialog.findViewById(R.id.dialog_title);
        TextView title = (TextView) parent;
        title.setText(titleResid);
        parent.setVisibility(View.VISIBLE);
        return this;
    }

    public MyDialogBuilder setPositiveButton(int titleResid,
            DialogInterface.OnClickListener listener) {
        // BUTTON_POSITIVE is what the listener receives as which.
        setButton(titleResid, listener, R.id.dialog_button_positive, DialogInterface.BUTTON_POSITIVE, true);
        return this;
    }

    public MyDialogBuilder setTitle(String title) {
        View view = dialog.findViewById(R.id.dialog_title);
        ((TextView) view).setText(title);
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public MyDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Picking a row does not close the dialog; the listener runs first and then the check mark
     * moves to the clicked row.
     */
    public MyDialogBuilder setSingleChoiceItems(
            final CharSequence[] listItems, int checkedItem,
            final DialogInterface.OnClickListener listener) {
        final ListView list = (ListView) dialog.findViewById(R.id.dialog_list);
        list.setVisibility(View.VISIBLE);
        list.setAdapter(buildChoiceAdapter(listItems, checkedItem));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                    View view, int position, long id) {
                if (listener != null) {
                    listener.onClick(dialog, position);
                }
                // A fresh adapter is built on every click, with position as the checked index.
                list.setAdapter(buildChoiceAdapter(listItems, position));
            }
        });
        return this;
    }

    /**
     * A plain list: any row click reports its position and then dismisses, even when listener is
     * null.
     */
    public MyDialogBuilder setItems(CharSequence[] listItems,
            final DialogInterface.OnClickListener listener) {
        final ListView list = (ListView) dialog.findViewById(R.id.dialog_list);
        list.setVisibility(View.VISIBLE);

        // Row layout public_dialog_list_item2 shows the items' text directly, without the check
        // icons of the single-choice list.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(AppContext.getContext(), R.layout.public_dialog_list_item2, listItems);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                    View view, int position, long id) {
                if (listener != null) {
                    listener.onClick(dialog, position);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public MyDialogBuilder setMessage(int messageResid) {
        View view = dialog.findViewById(R.id.dialog_message);
        ((TextView) view).setText(messageResid);
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public MyDialogBuilder setNegativeButton(int titleResid,
            DialogInterface.OnClickListener listener) {
        // The separator is shown only with the negative button, so a dialog with just a positive
        // button has none.
        dialog.findViewById(R.id.dialog_button_seperator).setVisibility(
                View.VISIBLE);
        setButton(titleResid, listener, R.id.dialog_button_negative, DialogInterface.BUTTON_NEGATIVE, true);
        return this;
    }

    public MyDialogBuilder setMessage(String message) {
        View view = dialog.findViewById(R.id.dialog_message);
        ((TextView) view).setText(message);
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public MyDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }



}
