/*
 * Holds the child views of one play-queue row; PlayListAdapter.createItemView fills it and stores
 * it as the row's tag, so bindView can update the row without repeated lookups.
 */
package com.solbebex.user_Nb4D15.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.widget.EmojiTextView;
import com.solbebex.user_Nb4D15.widget.MyImageView;

class PlayListViewHolder
{

    final PlayListAdapter adapter;

    public MyImageView coverView;
    public EmojiTextView nameView;
    public EmojiTextView captionView;
    public TextView durationView;
    public ImageView playingIcon;

    PlayListViewHolder(PlayListAdapter playListAdapter)
    {
        adapter = playListAdapter;
    }
}
