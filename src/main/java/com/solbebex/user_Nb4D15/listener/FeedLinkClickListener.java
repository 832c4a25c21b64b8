package com.solbebex.user_Nb4D15.listener;

import com.solbebex.user_Nb4D15.model.FeedInfo;

/**
 * Receives the clicked feed, int type and status codes, and a portrait flag.
 */
public interface FeedLinkClickListener {

    public void onFeedLinkClick(FeedInfo info, int type, int status, boolean portrait);
}
