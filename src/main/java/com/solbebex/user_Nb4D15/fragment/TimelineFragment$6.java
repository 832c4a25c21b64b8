package com.solbebex.user_Nb4D15.fragment;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.Preferences;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.api.ApiResponse;
import com.solbebex.user_Nb4D15.model.BaseListResponse;
import com.solbebex.user_Nb4D15.model.FeedInfo;
import com.solbebex.user_Nb4D15.model.LooseListResponse;
import com.solbebex.user_Nb4D15.service.FeedStore;
import com.solbebex.user_Nb4D15.service.MediaPlayerController;
import com.solbebex.user_Nb4D15.utils.CollectionUtils;
import com.solbebex.user_Nb4D15.utils.StringUtils;

import java.util.List;

/**
 * Timeline callbacks. On a clearing request the adapter is emptied before the new items are added,
 * and a sound tells whether new feeds arrived. Sounds play only when no audio is playing.
 */
class TimelineFragment$6 extends BaseListFragment$StreamingRequestCallbacks
{

    final TimelineFragment fragment;

    @Override
    protected void onApiResponse(ApiResponse apiresponse)
    {
        super.onApiResponse(apiresponse);
        if(isClearOnNextAdd() && !fragment.getAdapter3().isEmpty() && !MediaPlayerController.fromContext(AppContext.getContext()).isPlaying())
        {
            fragment.playerController.getAudioPlayService().getAudioPlayer().playSoundEffect(R.raw.timeline_update_fail);
        }
    }

    @Override
    protected void handleResponse(BaseListResponse baselistresponse)
    {
        // Read before anything changes, so it can be compared with the response's first id.
        String latestFeedId = Preferences.getInstance(AppContext.getContext()).getLatestFeedId();
        if(isClearOnNextAdd())
        {
            fragment.getAdapter3().clear();
        }
        // Stays "0" when the response has no items.
        String responseLatestFeedId = "0";
        if(baselistresponse != null)
        {
            fragment.setRequestTimeStamp(baselistresponse.getTimestamp());
            LooseListResponse looselistresponse = baselistresponse.getLooseListResponse();
            if(looselistresponse != null)
            {
                List list = looselistresponse.getList();
                if(!CollectionUtils.isEmpty(list))
                {
                    responseLatestFeedId = ((FeedInfo)list.get(0)).getId();
                    fragment.getAdapter3().addItems(list);
                }
                fragment.setNextCursorId(looselistresponse.getNextCursorId());
                fragment.setNeedLoadMore(looselistresponse.getHasMore());
            }
        }
        if(isClearOnNextAdd())
        {
            if(fragment.getAdapter3().getCount() != 0 && fragment.getAdapter3().getFeed(0) != null)
            {
                FeedStore.getStore(fragment.getActivity()).addFeed(fragment.getAdapter3().getFeed(0));
                Preferences.getInstance(AppContext.getContext()).setLatestPostId(fragment.getAdapter3().getFeed(0).getPost().getId());
            }
            // The same first id means nothing new, so the fail sound plays. A different id counts
            // as new content unless no id was saved yet. New content clears atLatestFeed and saves
            // the new id.
            if(StringUtils.isEqual(latestFeedId, responseLatestFeedId))
            {
                if(!MediaPlayerController.fromContext(AppContext.getContext()).isPlaying())
                {
                    fragment.playerController.getAudioPlayService().getAudioPlayer().playSoundEffect(R.raw.timeline_update_fail);
                }
            } else
            if(!StringUtils.isEqual(latestFeedId, "0"))
            {
                fragment.atLatestFeed = false;
                if(!MediaPlayerController.fromContext(AppContext.getContext()).isPlaying())
                {
                    fragment.playerController.getAudioPlayService().getAudioPlayer().playSoundEffect(R.raw.timeline_update_success);
                }
                fragment.saveLatestFeedId(responseLatestFeedId);
            }
        }
        // Reset so that later load-more responses append instead of clearing.
        setClearOnNextAdd(false);
        fragment.getAdapter3().notifyDataSetChanged();
        fragment.listView.setEmptyViewVisible(fragment.isNeedLoadMore());
        fragment.onDataRefreshed();
        fragment.onDataLoaded();
    }

    @Override
    protected void onSuccess(Object obj)
    {
        handleResponse((BaseListResponse)obj);
    }

    /**
     * Ends the loading state and the pull-to-refresh animation.
     */
    public void onFailure()
    {
        boolean needLoad = isClearOnNextAdd();
        fragment.toggleLoading();
        fragment.listView.onRefreshComplete();
        fragment.onDataRefreshed();
    }

    @Override
    protected void onFinish()
    {
        super.onFinish();
        if(!MediaPlayerController.fromContext(AppContext.getContext()).isPlaying())
        {
            fragment.playerController.getAudioPlayService().getAudioPlayer().playSoundEffect(R.raw.timeline_update_fail);
        }
        fragment.atLatestFeed = true;
        fragment.listView.setEmptyViewVisible(false);
    }

    TimelineFragment$6(TimelineFragment fragment)
    {
        super(fragment);
        this.fragment = fragment;
    }
}
