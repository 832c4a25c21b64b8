package com.solbebex.user_Nb4D15.adapter;

import com.solbebex.user_Nb4D15.model.AudioOfflineInfo;

class OfflineItem
{

    final OfflineListAdapter listAdapter;
    public AudioOfflineInfo audioInfo;
    public int viewType;
    public int sequence;

    /**
     * Each new item takes the adapter's nextSequence as its sequence and increments it, so items
     * made in order get 0, 1, 2.
     */
    public OfflineItem(OfflineListAdapter offlineListAdapter, AudioOfflineInfo audioOfflineInfo, int viewType)
    {
        super();
        listAdapter = offlineListAdapter;
        
        sequence = -1;
        audioInfo = audioOfflineInfo;
        this.viewType = viewType;
        sequence = offlineListAdapter.nextSequence;
        offlineListAdapter.nextSequence++;
    }
}
