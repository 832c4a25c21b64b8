/*
 * Holds the views of a feed row that has two item slots; index 0 or 1 picks the slot in every
 * array.
 */
package com.solbebex.user_Nb4D15.holder;

import android.view.View;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.widget.MyImageView;

public class FeedRowViewHolder {

    public View[] containers = new View[2];
    public MyImageView[] images = new MyImageView[2];
    public TextView[] titles = new TextView[2];
    public TextView[] dates = new TextView[2];
    public TextView[] counts = new TextView[2];
}
