package com.solbebex.user_Nb4D15.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.widget.EmojiTextView;
import com.solbebex.user_Nb4D15.widget.MyImageView;

/**
 * Caches an offline row's views; audioId ties it to the audio it shows.
 */
class OfflineViewHolder
{

    /**
     * Equal when audio ids match. obj must be an OfflineViewHolder: another type throws
     * ClassCastException and null throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj)
    {
        OfflineViewHolder offlineViewHolder = (OfflineViewHolder)obj;
        return audioId == offlineViewHolder.audioId;
    }

    final OfflineListAdapter adapter;
    public MyImageView imageView;
    public ImageView timeFlagView;
    public EmojiTextView titleView;
    public TextView durationView;
    public ImageView statusView;
    public TextView sizeView;
    public View container;
    public ProgressBar progressBar;
    public int audioId;

    OfflineViewHolder(OfflineListAdapter offlineListAdapter)
    {
        adapter = offlineListAdapter;
    }
}
