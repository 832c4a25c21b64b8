/*
 * Shows a paged feed list with pull-to-refresh and load-more, filled first from a disk cache and
 * then from the network. onCreate starts a cache loader, and setupListAdapter restarts it whenever
 * the adapter is empty. loadFromCache either fills the adapter from the cached response or falls
 * back to a network request that also stores the cache. performRequest lazily builds one
 * StreamingRequestCallbacks and one FeedRequest and reuses them for every page; its clearOnAdd
 * flag marks a refresh (clear and cache) or a next page (append). The loading flag, set at request
 * start and cleared at finish, blocks overlapping requests, while nextCursorId and needLoadMore
 * from each response decide whether reaching the list end loads another page.
 */
package com.solbebex.user_Nb4D15.fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.Variables;
import com.solbebex.user_Nb4D15.adapter.AbstractAdapter;
import com.solbebex.user_Nb4D15.adapter.GridFeedAdapter;
import com.solbebex.user_Nb4D15.api.AbstractStreamingApiCallbacks;
import com.solbebex.user_Nb4D15.api.ApiHttpClient;
import com.solbebex.user_Nb4D15.api.ApiResponse;
import com.solbebex.user_Nb4D15.api.request.FeedRequest;
import com.solbebex.user_Nb4D15.listener.FeedLinkClickListener;
import com.solbebex.user_Nb4D15.model.AudioInfo;
import com.solbebex.user_Nb4D15.model.BaseListResponse;
import com.solbebex.user_Nb4D15.model.DiskCacheResult;
import com.solbebex.user_Nb4D15.model.FeedInfo;
import com.solbebex.user_Nb4D15.model.LooseListResponse;
import com.solbebex.user_Nb4D15.model.PostInfo;
import com.solbebex.user_Nb4D15.service.AuthHelper;
import com.solbebex.user_Nb4D15.service.FeedStore;
import com.solbebex.user_Nb4D15.utils.CollectionUtils;
import com.solbebex.user_Nb4D15.utils.FragmentUtils;
import com.solbebex.user_Nb4D15.utils.GatherUtil;
import com.solbebex.user_Nb4D15.utils.StringUtils;
import com.solbebex.user_Nb4D15.utils.Toaster;
import com.solbebex.user_Nb4D15.utils.Utils;
import com.solbebex.user_Nb4D15.widget.PullToRefreshBase;
import com.solbebex.user_Nb4D15.widget.PullToRefreshListView;

import java.io.File;
import java.util.List;

public class BaseListFragment extends BaseFragment  {
    protected static final String TAG = "BaseListFragment";

    /**
     * Null unless set elsewhere. Most methods check it for null, but refresh, handleResponse and
     * onRequestFinished use it directly, so it must exist before a request completes.
     */
    protected PullToRefreshListView listView ;
    protected TextView emptyView;
    /**
     * Flipped by toggleLoading at request start and finish. While true, performRequest and refresh
     * do nothing and isLoadMoreVisible returns false.
     */
    protected boolean loading = false;
    protected int listPerPageCount=20;
    /**
     * Set at request start and again when a response is handled; requestCost is the gap up to
     * onRequestFinished and is only logged.
     */
    long requestStartTime;
    long requestCost;
    /**
     * Cursor of the next page, as given by the last response or cached result; null until one
     * arrives.
     */
    private String nextCursorId = null;
    /**
     * Copied from the response's hasMore flag; load-more on scroll is offered only while this is
     * true.
     */
    private boolean needLoadMore =false;
    /**
     * Both are built once on the first performRequest and reused for every later page and refresh.
     */
    protected FeedRequest feedRequest;
    private StreamingRequestCallbacks streamingCallbacks;
    /**
     * Adapter position of the last clicked feed, or -1 when none; removeItem drops this row.
     */
    protected int clickedItemPosition = -1;

    /**
     * Registered in onResume and unregistered in onPause, so action-bar clicks only scroll the
     * list while the fragment is resumed.
     */
    private BroadcastReceiver actionBarReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			scrollToTop();
		}
	};

    private GridFeedAdapter adapter;
    
    /**
     * Creates the GridFeedAdapter on first use and returns the same instance afterwards, so every
     * caller shares one item list.
     */
    protected AbstractAdapter getAdapter() {
        if (adapter == null)
            adapter = new GridFeedAdapter(getActivity(), this);
        return adapter;
    }

    /**
     * restartLoader discards any loader already under this id, so the cache is read again even
     * after an earlier load finished. Does nothing while detached.
     */
    protected void restartCacheLoader() {
        if (getActivity() != null) {
            Bundle args = new Bundle();
            args.putBoolean("deliverOnly", false);
            getActivity().getSupportLoaderManager().restartLoader(
                    getLoaderId(), args,
                    new DiskCacheLoaderCallbacks(this));
        }
    }
    protected int getLoaderId() {
        return R.id.loader_list_cache;
    }
    /**
     * Only correct if start and finish calls come in pairs: onRequestStart turns it on and
     * onRequestFinished turns it off again.
     */
    protected void toggleLoading() {
        if (!loading) {
            loading = true;
        } else {
            loading = false;
        }

    }
    /**
     * Called with the loader's result. A missing or empty cached list triggers a first-page
     * network request; otherwise the cached rows, cursor and hasMore flag restore the list as if a
     * response had just arrived.
     */
    protected void loadFromCache(DiskCacheResult result) {
        if (!hasCachedData(result)) {
            performRequest(true);// the true will cause a storage to the cache
        } else {
                List<FeedInfo> postList = result.getBaseListResponse()
                        .getLooseListResponse().getList();
                getAdapter().addItems(postList);
                setNextCursorId(result
                        .getBaseListResponse().getLooseListResponse()
                        .getNextCursorId());
                setNeedLoadMore(result
                        .getBaseListResponse().getLooseListResponse()
                        .getHasMore());
            getAdapter().notifyDataSetChanged();
            onCacheLoaded();
            Log.d(TAG, "Loaded from cached file.");
        }

    }
    protected void onCacheLoaded() {
    }

    protected void initView(LayoutInflater inflater) {
    }

    /**
     * For example, with loading false and needLoadMore true this returns true; a request in flight
     * or a last page gives false.
     */
    protected boolean isLoadMoreVisible() {
        Log.d(TAG, "isLoadMoreVisible(), mIsLoading=" + loading
                + ", isNeedLoadMore()=" + isNeedLoadMore());
        return !loading && isNeedLoadMore();
    }
    protected void loadMore() {
        performRequest(false);
    }
    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        return null;

    }
    /**
     * Only removes when the adapter has rows and a click was recorded; the index is not checked
     * against the adapter size.
     */
    protected void removeItem() {
        Log.d(TAG, "removeItem(), getAdapter().isEmpty()="
                + getAdapter().isEmpty()
                + ", mClickedItemPosition=" + clickedItemPosition);
        if (!getAdapter().isEmpty()
                    && clickedItemPosition >= 0) {
            getAdapter().removeItem(
                    clickedItemPosition);
            getAdapter().notifyDataSetChanged();
        }
    }
    /**
     * With 5 rows and no more pages showEmpty is true, so the empty view is hidden; with no rows
     * it is shown.
     */
    protected void updateRefreshMode(LayoutInflater inflater) {
        boolean showEmpty = getAdapter().getCount() > 0
                && !isLoadMoreVisible();
        if(listView!=null){
            listView.setEmptyViewVisible(!showEmpty);
        }
    }
    /**
     * A cached response with an empty list counts as no cache, so loadFromCache goes to the
     * network instead.
     */
    protected boolean hasCachedData(DiskCacheResult result) {
        return result != null
                && result.getBaseListResponse() != null
                && result.getBaseListResponse().getLooseListResponse() != null
                && !CollectionUtils.isEmpty(result
                        .getBaseListResponse().getLooseListResponse().getList());
    }
    protected String getCacheFileName() {
        return "";
    }
    protected BaseListResponse getDefaultResponse() {
        return null;
    }
    protected BaseListResponse getCachedResponse() {
        return null;
    }
    protected void loadDefaultContent(boolean refresh) {
    }
    /**
     * One instance serves every request made by performRequest. clearOnNextAdd carries the refresh
     * flag from performRequest to the moment the response arrives.
     */
    public class StreamingRequestCallbacks
            extends AbstractStreamingApiCallbacks {
        protected boolean clearOnNextAdd;

        protected StreamingRequestCallbacks() {
        }

        /**
         * Turns loading on; onRequestFinished must follow to turn it off again.
         */
        @Override
        public void onRequestStart() {
            requestStartTime = System.currentTimeMillis();
            Log.d(TAG, "onRequestStart(),time=" + requestStartTime);
            toggleLoading();
        }
        @Override
        protected void onRequestFail(ApiResponse response) {
            // Shows an error toast and redraws the list, leaving its current rows in place.
            Toaster.show(getActivity(), R.string.refresh_error);
            getAdapter().notifyDataSetChanged();
            super.onRequestFail(response);
        }
        @Override
        protected void onSuccess(Object response) {
            handleResponse((BaseListResponse) response);
        }
        /**
         * Rows are cleared only here, when new data has arrived, so a failed refresh keeps the old
         * list. The flag is reset so the next page appends.
         */
        protected void handleResponse(BaseListResponse collection) {

            requestStartTime = System.currentTimeMillis();
            if (clearOnNextAdd) {
                getAdapter().clear();
                clearOnNextAdd = false;
            }
            if (collection != null ) {
            	LooseListResponse listFrame=collection.getLooseListResponse();
            	if(listFrame!=null){
            		List<FeedInfo> list=listFrame.getList();
            		if(!CollectionUtils.isEmpty(list)){
            			getAdapter().addItems(list);
            		}
            		// Cursor and hasMore are updated even when the page list is empty, so an empty
            		// last page stops further load-more.
            		setNextCursorId(listFrame.getNextCursorId());
            		setNeedLoadMore(listFrame.getHasMore());
            	}
            }
            getAdapter().notifyDataSetChanged();
            // The list's empty-view state follows needLoadMore: shown while more pages remain.
            listView.setEmptyViewVisible(isNeedLoadMore());
            onDataLoaded();
        }
        protected void setClearOnNextAdd(boolean clearOnNextAdd) {
            this.clearOnNextAdd = clearOnNextAdd;
        }

        protected boolean isClearOnNextAdd() {
            return clearOnNextAdd;
        }
        /**
         * Clears the loading flag set in onRequestStart and ends the pull-to-refresh header
         * animation.
         */
        @Override
        public void onRequestFinished() {
            requestCost = System.currentTimeMillis()
                    - requestStartTime;
            Log.d(TAG, "onRequestFinished(),cost=" + requestCost);
            toggleLoading();
            listView.onRefreshComplete();
        }
    }
    protected StreamingRequestCallbacks createStreamingCallbacks() {
        return new StreamingRequestCallbacks();
    }

    protected void onDataLoaded(){}

    /**
     * On API 8 and later a smooth scroll starts, then setSelection(0) jumps to the top on every
     * version.
     */
    @TargetApi(8)
    protected void scrollToTop() {
        if (getView() != null && listView != null) {
            if (Utils.hasFroyo()) {
                ((PullToRefreshListView.InternalListView) listView.getRefreshableView()).smoothScrollToPosition(0);
            }
               ((PullToRefreshListView.InternalListView) listView.getRefreshableView()).setSelection(0);
        }
    }
    /**
     * Ignored while loading. Shows the refreshing header right away and waits 200 ms before
     * requesting the first page with clearOnAdd true.
     */
    public void refresh() {
        if (!loading) {
            scrollToTop();
            listView.setRefreshing(true);
            listView.setRefreshMode(PullToRefreshBase.RefreshMode.PullToRefresh);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    performRequest(true);
                }
            }, 200);
        }
    }
    /**
     * Shows the no-more-data text when the adapter is empty and hides the view otherwise; does
     * nothing without an empty view.
     */
    protected void updateEmptyView() {
        if (emptyView != null) {
            if (getAdapter().getCount() == 0) {
                emptyView.setText(getResources().getString(
                        R.string.no_more_data));
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }
    protected void onListScroll(int firstVisibleItem,
                                int visibleItemCount, int totalItemCount) {
    }
    /**
     * Builds the request used by performRequest. The cache file is created once, in the app cache
     * directory, named by getCacheFileName. The path joins the base URL, the count string, the
     * cursor string and "&user=" plus the user id; with user id 42 it ends in "&user=42".
     */
    protected FeedRequest createFeedRequest(AbstractStreamingApiCallbacks callbacks){
        return new FeedRequest(this,0,callbacks) {
            File cacheFile = null;
            @Override
            public File getCacheFile() {
                if(cacheFile == null){
                    cacheFile = new File(getContext().getCacheDir(), getCacheFileName());
                }
                return cacheFile;
            }
            @Override
            protected final String getApiPath() {
                return String.format("%s%s%s%s", getBaseUrl(), getFeedCountString(),
                        getNextCursorIdString(),"&user="+AuthHelper.getUserId());
            }

            @Override
            protected String getBaseUrl() {
                return "timeline/profile/post";
            }
        };
    }
    /**
     * Checks run in order: detached fragment, no network, then a request already running. Each
     * returns early without touching the callbacks or request.
     */
    protected void performRequest(boolean clearOnAdd) {
        Log.d(TAG, "constructAndPerformRequest(),clearOnAdd="
                + clearOnAdd + ",mIsLoading=" + loading + ", getActivity()=" + getActivity());
        if (getActivity() == null) {
            Log.d(TAG, "Fragment not attached to Activity");
            return;
        }
        // Without network the pull header is reset and the empty view hidden, so the list does not
        // stay in a refreshing state.
        if (!ApiHttpClient.getInstance(getActivity()).isNetworkAvailable()) {
        	if(listView!=null){
                listView.resetHeaderView();
                listView.setEmptyViewVisible(false);
            }
            Toaster.show(getActivity(),
                    R.string.tip_network_error);
            return;
        }
        if (loading) {
            Log.d(TAG,
                    "Is loading already set, not performing request");
            return;
        } else {
            if (streamingCallbacks == null) {
                streamingCallbacks = createStreamingCallbacks();
            }
            if (feedRequest == null) {
                feedRequest = createFeedRequest(streamingCallbacks);
            }
            // One flag drives three things: whether old rows are cleared, whether the response is
            // written to cache, and whether the callbacks clear on the next add. Only refreshes
            // (true) are cached.
            feedRequest.setClearOnAdd(clearOnAdd);
            feedRequest.setNeedCache(clearOnAdd);
            streamingCallbacks.setClearOnNextAdd(clearOnAdd);
            feedRequest.perform();
        }
    }
    protected void onViewsReady() {
    }
    protected void initContent() {
    }
    /**
     * Turns off the scrolling cache when Utils says it should be disabled and a list view exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (Utils.shouldDisableScrollingCache() && listView!=null) {
            ((PullToRefreshListView.InternalListView) listView.getRefreshableView())
                    .setScrollingCacheEnabled(false);
        }
    }

    protected boolean shouldHandleScrollState() {
        return true;
    }

    /**
     * Forwards every scroll to onListScroll and, when the list settles, loads the next page if the
     * end is reached.
     */
    protected void bindScrollListener() {
    	if(listView!=null){
    		listView.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    onListScroll(firstVisibleItem, visibleItemCount, totalItemCount);
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (shouldHandleScrollState()) {
                        int headerViewCount=((PullToRefreshListView.InternalListView) listView.getRefreshableView()).getHeaderViewsCount();
                        int footerViewCount=((PullToRefreshListView.InternalListView) listView.getRefreshableView()).getFooterViewsCount();
                        switch (scrollState) {

                            case OnScrollListener.SCROLL_STATE_IDLE:
                                Log.d(TAG, "OnScrollListener.SCROLL_STATE_IDLE,view.getLastVisiblePosition()=" + view.getLastVisiblePosition() + ",view.getCount()=" + view.getCount()+",headerViewCount="+headerViewCount+",footerViewCount="+footerViewCount+",getAdapter().getCount()=" + getAdapter().getCount() + ", isLoadMoreVisible()=" + isLoadMoreVisible());
                                // Header and footer views are subtracted from the count. For 23
                                // items with 1 header and 2 footers the threshold is 20, so a last
                                // visible position of 20 or more loads more.
                                if (view.getLastVisiblePosition() >=
                                        view.getCount() - footerViewCount-headerViewCount&&isLoadMoreVisible()) {
                                    loadMore();
                                }
                                break;
                            case OnScrollListener.SCROLL_STATE_FLING:
                                break;
                            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                                break;
                        }

                    }
                }
            });
    	}
        
    }
    /**
     * Returns 0 when there is no list view or inner list.
     */
    public int getListHeaderViewsCount(){
    	if(listView!=null&&listView.getRefreshableView()!=null)
    		return ((PullToRefreshListView.InternalListView) listView.getRefreshableView()).getHeaderViewsCount();
    	else
    		return 0;
    }
    /**
     * Pulling down always requests the first page again with clearing and caching.
     */
    protected void bindRefreshListener() {
    	if(listView!=null){
    		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    performRequest(true);
                }
            });
    	}

    }
    /**
     * The list's own load-more event goes through the same loadMore path as scrolling to the end.
     */
    protected void bindLoadMoreListener() {
    	if(listView!=null)
    		listView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMore();
                }
            });
    }

    /**
     * Order matters: initView must create listView before the adapter is set and the listeners
     * bound, as each later step skips or uses it. The view returned here is null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                          ViewGroup container, Bundle savedInstanceState) {
        initView(inflater);
        updateRefreshMode(inflater);
        setupListAdapter();
        initContent();
        onViewsReady();
        bindScrollListener();
        bindRefreshListener();
        bindLoadMoreListener();
        return null;
    }
    @Override
    public void onStart() {
        super.onStart();
        if (listView != null)
            ((PullToRefreshListView.InternalListView) listView.getRefreshableView()).setFastScrollEnabled(false);
    }
    /**
     * initLoader keeps an existing loader with this id, so cached data is not re-read when the
     * fragment is created again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            getActivity().getSupportLoaderManager().initLoader(
                    getLoaderId(), null,
                    new DiskCacheLoaderCallbacks(this));
        }
    }
    @Override
    public void onAudioReady(AudioInfo audio, int status) {
        super.onAudioReady(audio, status);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume; the same receiver instance must be used for
        // both.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                actionBarReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                actionBarReceiver,
                new IntentFilter("com.solbebex.user_Nb4D15.service.action_bar_clicked"));
    }

    @Override
    public void onAudioPause(AudioInfo audio) {
        super.onAudioPause(audio);
    }
    /**
     * An empty adapter triggers a fresh cache load. Otherwise, when Variables reports a pending
     * flag, the last clicked row is removed.
     */
    protected void setupListAdapter() {
    	if(listView!=null)
    		((PullToRefreshListView.InternalListView) listView.getRefreshableView()).setAdapter(getAdapter());
        Log.d(TAG, "getAdapter().getCount()=" + getAdapter().getCount());
        if (getAdapter().getCount() <= 0) {
            restartCacheLoader();
        } else if (Variables.consumePendingFlag()) {
            removeItem();
        }
    }
    public String getNextCursorId() {
        return nextCursorId;
    }

    public void setNextCursorId(String nextCursorId) {
        this.nextCursorId = nextCursorId;
    }
    /**
     * Only kept and returned here; the setter ignores 0, so a zero value never overwrites an
     * earlier timestamp.
     */
    private long requestTimeStamp;

    public long getRequestTimeStamp() {
        return requestTimeStamp;
    }

    public void setRequestTimeStamp(long requestTimeStamp) {
        if(requestTimeStamp!=0)
            this.requestTimeStamp = requestTimeStamp;
    }
    /**
     * Each call returns a new listener. A click is ignored when the feed is null or the fragment
     * is detached.
     */
    public FeedLinkClickListener getFeedLinkClickListener() {
        return new FeedLinkClickListener() {
            @Override
            public void onFeedLinkClick(FeedInfo feed, int position, int clickedIndex, boolean autoPlayer) {
                if(feed!=null&&getActivity()!=null){

                    GatherUtil.recordStatistic(feed.getStatistics());
                	// Kept so removeItem() can later drop this row.
                	clickedItemPosition = position;

                    Bundle args = new Bundle();

                    // For a likes feed, the post at clickedIndex is turned into a new post-type
                    // FeedInfo, stored in FeedStore and opened instead of the likes feed.
                    if(StringUtils.isEqual(feed.getType(), FeedInfo.FeedType.FeedTypeLikes.getValue())){
                        List<PostInfo> postList = feed.getLikes();
                        PostInfo post = postList.get(clickedIndex);
                        feed = new FeedInfo();
                        feed.setType(FeedInfo.FeedType.FeedTypePost.getValue());
                        feed.setAuthor(post.getAuthor());
                        feed.setCreateTime(post.getCreateTime());
                        feed.setId(post.getId());
                        feed.setPost(post);
                        FeedStore.getStore(AppContext.getContext()).addFeed(feed);
                        args.putString("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_FEED_ID", FeedStore.getStore(AppContext.getContext()).buildKey(feed));
                    }else{
                        FeedStore.getStore(AppContext.getContext()).addFeed(feed);
                        // Only for non-likes feeds, and only when isNeedBackgroundAddPlayList says
                        // so, the source, position and uid are passed on.
                        if(isNeedBackgroundAddPlayList()){
                            args.putInt("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_from", 2);
                            args.putInt("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_position", position);
                            args.putInt("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_timeLine_uid", getUid());
                        }
                    }
                    // Written for both branches; in the likes case feed already points at the new
                    // post, so the key is the same as before.
                    args.putString("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_FEED_ID", FeedStore.getStore(AppContext.getContext()).buildKey(feed));
                    args.putString("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_FEED_TYPE", FeedInfo.FeedType.FeedTypePost.getValue());
                    args.putBoolean("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_AUTO_PLAYER",autoPlayer);
                    // Any exception from opening the detail fragment is printed and otherwise
                    // ignored.
                    try {
                        FragmentUtils.startPostFragment(getActivity(),new FeedDetailFragment(),args);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    protected void refreshUi() {
        getAdapter().notifyDataSetChanged();
    }
    /**
     * Default 20; only stored and returned here.
     */
    public void setListPerPageCount(int listPerPageCount) {
        this.listPerPageCount = listPerPageCount;
    }
    public int getListPerPageCount() {
        return listPerPageCount;
    }
    public boolean isNeedLoadMore() {
        return needLoadMore;
    }
    public void setNeedLoadMore(boolean needLoadMore) {
        this.needLoadMore = needLoadMore;
    }

}
