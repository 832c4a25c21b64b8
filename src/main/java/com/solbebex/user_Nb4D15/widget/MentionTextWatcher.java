/*
 * Reports edits in a SpannableEditText to its mentionListener. beforeTextChanged stores start,
 * count and after, and afterTextChanged reads them back. That is how it tells a single typed '@'
 * apart from any other edit. The stored values are only valid because the platform calls
 * beforeTextChanged before afterTextChanged for each edit.
 */
package com.solbebex.user_Nb4D15.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class MentionTextWatcher implements TextWatcher {

	final SpannableEditText editText;
	private int start;
	private int count;
	private int after;

	MentionTextWatcher(final SpannableEditText editText) {
		this.editText = editText;
	}

	@Override
	public void afterTextChanged(final Editable s) {
		// An '@' counts as typed only when one character was inserted (after is 1) while none was
		// replaced (count is 0) and the character at start is '@'.
		final String text = s.toString();
		// Check if @ was typed
		if (TextUtils.isEmpty(text) == false && after == 1 && count < after && start < text.length()
				&& text.charAt(start) == '@') {
			if (editText.mentionListener != null) {
				editText.mentionListener.onMentionRequested();
			}
		} else if (editText.mentionListener != null) {
			editText.mentionListener.onTextChanged(start, count, after);
		}
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count,
			final int after) {
		this.start = start;
		this.count = count;
		this.after = after;
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		// Do nothing
	}
}
