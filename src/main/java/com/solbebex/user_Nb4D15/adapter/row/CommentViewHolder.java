package com.solbebex.user_Nb4D15.adapter.row;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.widget.CommentFeedAudioPlayerButton;
import com.solbebex.user_Nb4D15.widget.MyImageView;

/**
 * The views of one comment row (cell_comment), kept in the row's tag by CommentRowAdapter.
 */
class CommentViewHolder
{
    ProgressBar progressBar;
    MyImageView avatarView;
    TextView contentView;
    CommentFeedAudioPlayerButton audioButton;
    LinearLayout container;
    TextView timeView;
    TextView atView;
    ImageView iconView;
}
