/*
 * Comment box holding one package-visible listener for mention requests and text changes. The
 * field starts null, and nothing in this class sets it.
 */
package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The comment box MentionTextWatcher reports to through mentionListener.
 */
public class SpannableEditText extends EditText {

	OnMentionListener mentionListener;

	public SpannableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnMentionListener {
		void onMentionRequested();

		void onTextChanged(int start, int count, int after);
	}
}
