/*
 * Adds nothing to MyImageView; both constructors pass their arguments straight through, so it
 * loads and shows images the same way.
 */
package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MaskImageView extends MyImageView {

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
