package com.solbebex.user_Nb4D15.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.solbebex.user_Nb4D15.api.ApiUrlHelper;
import com.solbebex.user_Nb4D15.model.FeedAdItemInfo;
import com.solbebex.user_Nb4D15.utils.FragmentUtils;
import com.solbebex.user_Nb4D15.utils.GatherUtil;
import com.solbebex.user_Nb4D15.widget.AdViewPager$OnPagerItemClickListener;

import java.util.List;

/**
 * Opens the tapped ad's target page in a web view. items is the list given to showFeedAd, and the
 * page index must fall within it.
 */
class TimelineFragment$11
        implements AdViewPager$OnPagerItemClickListener
{

    final TimelineFragment fragment;
    final List items;

    @Override
    public void onPagerItemClick(int i)
    {
        // Statistics are recorded for every tap. The page opens only when the ad has a non-empty
        // image.
        GatherUtil.recordStatistic(((FeedAdItemInfo)items.get(i)).getStatistics());
        if(!TextUtils.isEmpty(((FeedAdItemInfo)items.get(i)).getImage()))
        {
            Bundle bundle = new Bundle();
            bundle.putString("web_url", ApiUrlHelper.getWebUrl(((FeedAdItemInfo)items.get(i)).getGotoPage().getParam()));
            bundle.putBoolean("show_share_button", true);
            bundle.putBoolean("resume_reload", true);
            bundle.putBoolean("ANIMATION_UP", true);
            FragmentUtils.startArbitraryFragment(fragment.getActivity(), new CommonWebviewFragment(), bundle);
        }
    }

    TimelineFragment$11(TimelineFragment fragment, List list)
    {
        this.fragment = fragment;
        this.items = list;
    }
}
