package com.solbebex.user_Nb4D15.adapter;

import com.solbebex.user_Nb4D15.model.AudioOfflineInfo;

class OfflineItem
{

    final OfflineListAdapter listAdapter;
    public AudioOfflineInfo audioInfo;
    public int position;
    public int sequence;

    /**
     * Each new item takes the adapter's selectedCount as its sequence and increments it, so items
     * made in order get 0, 1, 2.
     */
    public OfflineItem(OfflineListAdapter offlineListAdapter, AudioOfflineInfo audioOfflineInfo, int i)
    {
        super();
        listAdapter = offlineListAdapter;
        
        sequence = -1;
        audioInfo = audioOfflineInfo;
        position = i;
        sequence = offlineListAdapter.selectedCount;
        offlineListAdapter.selectedCount++;
    }
}
