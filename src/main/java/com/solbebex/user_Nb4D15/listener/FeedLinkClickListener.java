package com.solbebex.user_Nb4D15.listener;

import com.solbebex.user_Nb4D15.model.FeedInfo;

/**
 * Receives the clicked feed, its list position, the index of the clicked post within a likes feed
 * and the auto-play flag passed on to the detail page.
 */
public interface FeedLinkClickListener {

    public void onFeedLinkClick(FeedInfo feed, int position, int clickedIndex, boolean autoPlayer);
}
