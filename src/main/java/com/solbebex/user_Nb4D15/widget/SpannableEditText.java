package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText whose MentionTextWatcher tells mentionListener when '@' is typed and of any other
 * change.
 */
public class SpannableEditText extends EditText {
	MentionListener mentionListener;

	public SpannableEditText(Context context) {
		super(context);
		addTextChangedListener(new MentionTextWatcher(this));
	}

	public SpannableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new MentionTextWatcher(this));
	}

	public SpannableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addTextChangedListener(new MentionTextWatcher(this));
	}

	public interface MentionListener {
		void onMentionRequested();

		void onTextChanged(int start, int count, int after);
	}
}
