package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.R;

/**
 * Text button of the action bar. Its attributes (styleable ActionbarButton) give the text, the
 * side icons and the text colour, each with a variant shown while the button is disabled; a
 * missing disabled variant falls back to the normal one.
 */
public class ActionbarButton extends TextView {
	private Drawable drawableLeft;
	private Drawable disableDrawableLeft;
	private Drawable drawableRight;
	private Drawable disableDrawableRight;
	private ColorStateList textColor;
	private ColorStateList disableTextColor;

	public ActionbarButton(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ActionbarButton);
		drawableLeft = array.getDrawable(R.styleable.ActionbarButton_drawableLeft);
		disableDrawableLeft = array.getDrawable(R.styleable.ActionbarButton_disableDrawableLeft);
		drawableRight = array.getDrawable(R.styleable.ActionbarButton_drawableRight);
		disableDrawableRight = array.getDrawable(R.styleable.ActionbarButton_disableDrawableRight);
		textColor = array.getColorStateList(R.styleable.ActionbarButton_textColor);
		disableTextColor = array.getColorStateList(R.styleable.ActionbarButton_disableTextColor);
		CharSequence text = array.getText(R.styleable.ActionbarButton_text);
		array.recycle();
		if (text != null) {
			setText(text);
		}
		setClickable(true);
		updateState();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		updateState();
	}

	/**
	 * Runs from TextView's constructor too (android:enabled), before the attributes are read;
	 * with no icon or colour attribute it leaves the TextView's own settings alone.
	 */
	private void updateState() {
		boolean enabled = isEnabled();
		Drawable left = !enabled && disableDrawableLeft != null ? disableDrawableLeft : drawableLeft;
		Drawable right = !enabled && disableDrawableRight != null ? disableDrawableRight : drawableRight;
		if (left != null || right != null) {
			setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
		}
		ColorStateList color = !enabled && disableTextColor != null ? disableTextColor : textColor;
		if (color != null) {
			setTextColor(color);
		}
	}
}
