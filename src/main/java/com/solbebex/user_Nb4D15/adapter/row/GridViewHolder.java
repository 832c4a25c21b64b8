package com.solbebex.user_Nb4D15.adapter.row;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.widget.MyImageView;

/**
 * The views of one grid row (cell_grid), kept in the row's tag by GridFeedRowAdapter. Index 0 is
 * the left cell and 1 the right one.
 */
class GridViewHolder
{
    View[] separatorViews;
    MyImageView[] imageViews;
    FrameLayout[] imageContainers;
    TextView[] countViews;
    TextView[] durationViews;
    MyImageView[] avatarViews;
    LinearLayout[] footerViews;

    GridViewHolder()
    {
        separatorViews = new View[2];
        imageViews = new MyImageView[2];
        imageContainers = new FrameLayout[2];
        countViews = new TextView[2];
        durationViews = new TextView[2];
        avatarViews = new MyImageView[2];
        footerViews = new LinearLayout[2];
    }
}
