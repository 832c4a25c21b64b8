/*
 * Shows the signed-in user's own posts as a pull-to-refresh list, with an optional rotating ad
 * pager in the list header. Posts flow through constructAndPerformRequest into one reused
 * FeedRequest and its StreamingRequestCallbacks, which fill the shared TimelineAdapter. A cached
 * copy of the first page is shown first and then replaced by a fresh request. The sort order and
 * the latest seen feed id are kept in Preferences across launches. The ad header is filled from a
 * loader that reads vest_ad.json and then from a network fetch, and autoScrollHandler rotates it
 * every five seconds while the fragment is resumed.
 */
package com.solbebex.user_Nb4D15.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.MyApplication;
import com.solbebex.user_Nb4D15.Preferences;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.Variables;
import com.solbebex.user_Nb4D15.adapter.AbstractAdapter;
import com.solbebex.user_Nb4D15.adapter.AdPagerAdapter;
import com.solbebex.user_Nb4D15.adapter.TimelineAdapter;
import com.solbebex.user_Nb4D15.api.AbstractStreamingApiCallbacks;
import com.solbebex.user_Nb4D15.api.ApiHttpClient;
import com.solbebex.user_Nb4D15.api.ApiResponse;
import com.solbebex.user_Nb4D15.api.ApiUrlHelper;
import com.solbebex.user_Nb4D15.api.request.FeedRequest;
import com.solbebex.user_Nb4D15.api.request.FetchTimeLineAdRequest;
import com.solbebex.user_Nb4D15.audio.OfflineIconController;
import com.solbebex.user_Nb4D15.audio.PlayListController;
import com.solbebex.user_Nb4D15.listener.HomePlayingStateListener;
import com.solbebex.user_Nb4D15.listener.OnHomeNavigationClickListener;
import com.solbebex.user_Nb4D15.loader.FeedAdCacheLoader;
import com.solbebex.user_Nb4D15.model.AudioInfo;
import com.solbebex.user_Nb4D15.model.BaseListResponse;
import com.solbebex.user_Nb4D15.model.DiskCacheResult;
import com.solbebex.user_Nb4D15.model.FeedAdItemInfo;
import com.solbebex.user_Nb4D15.model.FeedInfo;
import com.solbebex.user_Nb4D15.model.LooseListResponse;
import com.solbebex.user_Nb4D15.model.PostInfo;
import com.solbebex.user_Nb4D15.service.AuthHelper;
import com.solbebex.user_Nb4D15.service.FeedStore;
import com.solbebex.user_Nb4D15.service.MediaPlayerController;
import com.solbebex.user_Nb4D15.service.SavePlayListService;
import com.solbebex.user_Nb4D15.utils.CollectionUtils;
import com.solbebex.user_Nb4D15.utils.FragmentUtils;
import com.solbebex.user_Nb4D15.utils.GatherUtil;
import com.solbebex.user_Nb4D15.utils.Log;
import com.solbebex.user_Nb4D15.utils.StringUtils;
import com.solbebex.user_Nb4D15.utils.Toaster;
import com.solbebex.user_Nb4D15.utils.ViewUtils;
import com.solbebex.user_Nb4D15.widget.ActionbarButton;
import com.solbebex.user_Nb4D15.widget.AdViewPager;
import com.solbebex.user_Nb4D15.widget.MyDialogBuilder;
import com.solbebex.user_Nb4D15.widget.PullToRefreshBase;
import com.solbebex.user_Nb4D15.widget.PullToRefreshListView;
import com.solbebex.user_Nb4D15.widget.PullToRefreshListViewNew;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TimelineFragment extends BaseListFragment  {
    /**
     * Number of ad pages, set by showFeedAd; rotation is only scheduled when it is above one.
     */
    int pageCount;
    /**
     * Index of the ad page on screen, kept current by the pager's page listener.
     */
    int currentPage;
    private TimelineAdapter timelineAdapter;
    AdViewPager adViewPager;
    protected LayoutInflater inflater;
    protected ViewGroup container;
    /**
     * Cleared when a refresh brings a new first feed, and set back to true in onResume and in the
     * callbacks' onFinish.
     */
    boolean atLatestFeed = true;
    /**
     * Static, so the request to scroll to the top is shared by every instance and consumed by the
     * next onResume.
     */
    private static boolean needScrollToTop = false;
    private HomePlayingStateListener playingStateListener;
    OnHomeNavigationClickListener homeNavigationListener;
    private AdPagerAdapter feedAdPagerAdapter;
    private StreamingRequestCallbacks requestCallbacks;
    /**
     * Sort order sent as the asc parameter; restored from Preferences in onCreate and flipped by
     * the action bar menu.
     */
    boolean ascending;

    /**
     * SystemClock.uptimeMillis() of the last ad switch, used to drop rotation messages that arrive
     * too soon.
     */
    long lastSwitchTime;
    /**
     * Delay in milliseconds between ad switches, also used when rescheduling after a touch or on
     * resume.
     */
    public final long switchIntervalMillis=5000;
    // Advances the ad pager to the next page on message 100.
    Handler autoScrollHandler = new Handler() {
        final TimelineFragment fragment = TimelineFragment.this;

        @Override
        public void handleMessage(Message message)
        {
            // A message that arrives less than an interval after the last switch returns without
            // rescheduling, so queued duplicates do not advance the pager twice or start a second
            // chain.
            long now = SystemClock.uptimeMillis();
            if(now - fragment.lastSwitchTime < fragment.switchIntervalMillis)
            {
                return;
            } else
            {
                fragment.lastSwitchTime = now;
                AdViewPager adviewpager = fragment.adViewPager;
                int i;
                // Wraps to the first page after the last one: with pageCount 3, page 2 goes to 0
                // and page 0 goes to 1.
                if(fragment.currentPage >= fragment.pageCount - 1)
                {
                    i = 0;
                } else
                {
                    i = 1 + fragment.currentPage;
                }
                adviewpager.setCurrentItem(i);
                // Each handled message queues the next, so rotation keeps going until onPause or a
                // touch removes message 100.
                fragment.autoScrollHandler.sendEmptyMessageDelayed(100, fragment.switchIntervalMillis);
                return;
            }
        }
    };

    // Intentionally empty hook called after each timeline request.
    final void onDataRefreshed() {

    }

    /**
     * Requests fresh ads with caching on; the response is written to vest_ad.json, the same file
     * loadCachedFeedAd reads, and is then passed to showFeedAd.
     */
    final void fetchFeedAd() {
        new FetchTimeLineAdRequest(getActivity(), getLoaderManager(), new AbstractStreamingApiCallbacks() {
            final TimelineFragment fragment = TimelineFragment.this;

            protected void onFeedResponse(BaseListResponse baselistresponse)
            {
                fragment.showFeedAd(baselistresponse);
            }

            @Override
            protected void onSuccess(Object obj)
            {
                onFeedResponse((BaseListResponse)obj);
            }
        }) {
            private File cacheFile;

            @Override
            public File getCacheFile()
            {
                // The File is built on first use and reused for later calls on this request.
                if(cacheFile == null)
                {
                    cacheFile = new File(getContext().getCacheDir(), "vest_ad.json");
                }
                return cacheFile;
            }

            @Override
            public boolean isNeedCache()
            {
                return true;
            }
        }.load();
    }

    public TimelineFragment() {
        super();
    }

    /**
     * Only runs when the vest switch is on; no args are passed, so the loader's deliverOnly
     * setting is left as FeedAdCacheLoader creates it.
     */
    private void initFeedAdLoader() {
        if (getActivity() != null && Preferences.getInstance(AppContext.getContext()).getVestSwitchIsShow()) {
            getActivity().getSupportLoaderManager().initLoader(getFeedAdLoaderId(), null,
                    new FeedAdLoaderCallback());
        }

    }

    public static boolean isNeedScrollToTop() {
        return needScrollToTop;
    }

    public static void setNeedScrollToTop(boolean need) {
        needScrollToTop = need;
    }

    @Override
    protected AbstractAdapter getAdapter() {
        return getTimelineAdapter();
    }

    /**
     * Reads vest_ad.json from the app cache directory; returns null when the fragment is detached
     * or the file does not exist.
     */
    public BaseListResponse loadCachedFeedAd() {
        if (getActivity() != null) {
            File cacheDir = AppContext.getContext().getCacheDir();
            File file = new File(cacheDir, "vest_ad.json");
            if (file != null && file.exists()) {
                return FeedAdItemInfo.loadFromFile(file);
            }
        }
        return null;
    }

    /**
     * Created lazily, so getAdapter, the callbacks and the dialog all share one adapter.
     */
    protected TimelineAdapter getTimelineAdapter() {
        if (timelineAdapter == null) {
            timelineAdapter = new TimelineAdapter(getActivity(), this);
        }
        return timelineAdapter;
    }

    /**
     * Builds the request that fetches one page of posts; it is created once and reused by
     * constructAndPerformRequest.
     */
    @Override
    protected FeedRequest createFeedRequest(AbstractStreamingApiCallbacks callbacks) {
        return new FeedRequest(this, 0, callbacks) {
            final TimelineFragment fragment = TimelineFragment.this;
            File cacheFile = null;

            @Override
            protected final String getApiPath()
            {
                // Joins the base path, the feed count part, the cursor part, the user id and the
                // current sort flag, so a flipped order reaches the server on the next load.
                return String.format("%s%s%s%s%s", getBaseUrl(), getFeedCountString(), getNextCursorIdString(),
                        "&user=" + AuthHelper.getUserId(), "&asc=" + fragment.ascending);
            }

            @Override
            protected String getBaseUrl()
            {
                return "timeline/profile/post";
            }

            @Override
            public File getCacheFile()
            {
                if(cacheFile == null)
                {
                    // The cache file name comes from getCacheFileName, the same name
                    // getCachedResponse reads.
                    cacheFile = new File(getContext().getCacheDir(), fragment.getCacheFileName());
                }
                return cacheFile;
            }
        };
    }

    /**
     * Walks the adapter from startPos to the end, e.g. startPos 3 with 10 feeds checks positions 3
     * to 9, adding only view type 1 rows whose post has audio longer than zero, then asks the
     * service to save the play list.
     */
    @Override
    protected void onPlayListPrepared(int startPos) {
        if (timelineAdapter != null) {
            for (int i = startPos; i < getTimelineAdapter().getFeedCount(); i++) {
                if (getTimelineAdapter().getItemViewType(i) == 1) {
                    PostInfo info = getTimelineAdapter().getFeed(i).getPost();
                    if (info.getAudio() != null && info.getAudio().getLength() > 0) {
                        PlayListController.getInstance().addPost(info);
                    }
                }
            }
            SavePlayListService.requestSavePlayList(AppContext.getContext());
        }
    }

    /**
     * The ad header is added only when the list exists and the vest switch is on; otherwise
     * adViewPager stays unset.
     */
    @Override
    protected void initView(LayoutInflater inflater) {
        if (listView != null && Preferences.getInstance(AppContext.getContext()).getVestSwitchIsShow()) {
            // Added with no data and as not selectable, so taps on the header are not treated as
            // list item clicks.
            ViewGroup headerView = (ViewGroup) inflater.inflate(R.layout.header_adpager_view, null, false);
            ((PullToRefreshListView.InternalListView) listView.getRefreshableView())
                    .addHeaderView(headerView, null, false);
            setupAdPager(headerView);
        }
    }

    /**
     * Sizes the pager, wires its page, touch and adapter hooks, and restarts the ad cache loader
     * with deliverOnly false so the cached ads are read.
     */
    public void setupAdPager(View view) {
        adViewPager = (AdViewPager) view.findViewById(R.id.adPagerView);
        int padding = ViewUtils.getDimensionPixelSize(AppContext.getContext(), R.dimen.header_adviewpager_padding);
        int screenW = MyApplication.getScreenWidth();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Width is the screen minus both side paddings and height is a sixth of that, e.g. 1080 px
        // with 30 px padding gives 1020 by 170.
        lp.width = screenW - 2 * padding;
        lp.height = (screenW - 2 * padding) / 6;
        lp.setMargins(padding, 0, padding, 0);
        adViewPager.setLayoutParams(lp);
        adViewPager.setAdapter(getFeedAdPagerAdapter());
        adViewPager.setScrollDurationFactor(2);
        adViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Read by autoScrollHandler to choose the page after this one.
                currentPage = position;
            }
        });
        adViewPager.setOnTouchListener(new View.OnTouchListener() {
            final TimelineFragment fragment = TimelineFragment.this;

            @Override
            public boolean onTouch(View view, MotionEvent motionevent)
            {
                // DOWN pauses rotation while the pager is touched. UP and CANCEL
                // restart it after a full interval. Returning false leaves the touch to the pager.
                if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    fragment.autoScrollHandler.removeMessages(100);
                } else
                if(motionevent.getAction() == MotionEvent.ACTION_UP || motionevent.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    fragment.autoScrollHandler.sendEmptyMessageDelayed(100, fragment.switchIntervalMillis);
                    return false;
                }
                return false;
            }
        });

        // restartLoader, unlike the initLoader in onCreate, replaces any existing loader so a new
        // read begins with these args.
        Bundle feedAdArgs = new Bundle();
        feedAdArgs.putBoolean("deliverOnly", false);
        getActivity().getSupportLoaderManager().restartLoader(getFeedAdLoaderId(), feedAdArgs,
                new FeedAdLoaderCallback());
    }

    /**
     * Tells the hosting activity, if it listens, that playback started.
     */
    @Override
    public void onAudioReady(AudioInfo info, int state) {
        super.onAudioReady(info, state);
        if (playingStateListener != null) {
            playingStateListener.onPlayStarted();
        }
    }

    /**
     * Runs only when the vest switch is on, the response has ads and onCreateView has stored the
     * inflater and container.
     */
    public void showFeedAd(BaseListResponse data) {
        if (!Preferences.getInstance(AppContext.getContext()).getVestSwitchIsShow()) {
            return;
        }
        if (hasFeedAd(data) && inflater != null && container != null) {
            List<View> tasks = new ArrayList<View>();
            List<FeedAdItemInfo> inList = null;
            if (data == null) {
                pageCount = 0;
            } else {
                inList = data.getLooseListResponse().getList();
                pageCount = inList.size();
            }
            // One page view is inflated per ad item, and the adapter pairs each view with the item
            // of the same index.
            for (int i = 0; i < pageCount; i++) {
                tasks.add(inflater.inflate(R.layout.item_adpager_view, container, false));
            }
            getFeedAdPagerAdapter().setData(getActivity(), tasks, data.getLooseListResponse().getList());
            getFeedAdPagerAdapter().notifyDataSetChanged();
            adViewPager.setVisibility(View.VISIBLE);
            // A single ad does not rotate.
            if (pageCount > 1) {
                autoScrollHandler.sendEmptyMessageDelayed(100, switchIntervalMillis);
            }
            final List<FeedAdItemInfo> items = inList;
            adViewPager.setOnPagerItemClickListener(new AdViewPager.OnPagerItemClickListener() {
                final TimelineFragment fragment = TimelineFragment.this;

                @Override
                public void onPagerItemClick(int i)
                {
                    GatherUtil.recordStatistic(items.get(i).getStatistics());
                    // Statistics are recorded on every click, but the web page opens only when the
                    // item has an image; the URL is built from the item's goto page parameter.
                    if(!TextUtils.isEmpty(items.get(i).getImage()))
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("web_url", ApiUrlHelper.getWebUrl(items.get(i).getGotoPage().getParam()));
                        bundle.putBoolean("show_share_button", true);
                        bundle.putBoolean("resume_reload", true);
                        bundle.putBoolean("ANIMATION_UP", true);
                        FragmentUtils.startArbitraryFragment(fragment.getActivity(), new CommonWebviewFragment(), bundle);
                    }
                }
            });
        }

    }

    /**
     * Without cached data the first page is fetched at once; with it the cached page is shown and
     * the cursor, has-more flag and timestamp are restored before onCacheLoaded fetches page one.
     */
    @Override
    protected void loadFromCache(DiskCacheResult result) {
        if (!hasCachedData(result)) {
            constructAndPerformRequest(true, ascending);
        } else {
            List<FeedInfo> cachedItems = result.getBaseListResponse().getLooseListResponse().getList();
            getTimelineAdapter().addItems(cachedItems);

            setNextCursorId(result.getBaseListResponse().getLooseListResponse().getNextCursorId());
            setNeedLoadMore(result.getBaseListResponse().getLooseListResponse().getHasMore());
            setRequestTimeStamp(result.getBaseListResponse().getTimestamp());
            // The first feed is stored and its post id saved as the first post id, the same step
            // handleResponse takes after a replacing load.
            if (getTimelineAdapter().getCount() != 0 && getTimelineAdapter().getFeed(0) != null) {
                FeedStore.getStore(getActivity()).addFeed(getTimelineAdapter().getFeed(0));
                Preferences.getInstance(AppContext.getContext()).setFirstPostId(getTimelineAdapter().getFeed(0).getPost().getId());
            }
            getTimelineAdapter().notifyDataSetChanged();
            onCacheLoaded();
            // "0" is treated as no saved id, so the first cached item becomes the latest seen feed
            // only when none was saved.
            if (Preferences.getInstance(AppContext.getContext()).getLatestFeedId().equals("0")) {
                saveLatestFeedId(cachedItems.get(0).getId());
            }
            Log.debug("TimelineFragment", "Loaded from cached file.");
            if (listView != null) {
                listView.setEmptyViewVisible(isNeedLoadMore());
            }
        }
    }

    /**
     * Saves the id that handleResponse compares against on the next refresh to decide whether new
     * content arrived.
     */
    protected void saveLatestFeedId(String id) {
        Log.debug("TimelineFragment", "saveLatstFeedId:" + id);
        Preferences.getInstance(AppContext.getContext()).setLatestFeedId(id);
    }

    /**
     * refresh() and loadMore() come here, so every page goes through the one request and its
     * callbacks.
     */
    @Override
    protected void performRequest(boolean clearOnAdd) {
        constructAndPerformRequest(clearOnAdd, ascending);
    }

    /**
     * The cached first page is shown; page one is then fetched to replace it.
     */
    @Override
    protected void onCacheLoaded() {
        constructAndPerformRequest(true, ascending);
    }

    /**
     * Guards in order: a detached fragment only logs, no network resets the header, hides the
     * empty view and shows a toast, and a load in progress is skipped.
     */
    protected void constructAndPerformRequest(boolean clearOnAdd, boolean asc) {
        Log.debug("TimelineFragment", "constructAndPerformRequest(),clearOnAdd=" + clearOnAdd + ",mIsLoading="
                + loading + ", getActivity()=" + getActivity());
        if (getActivity() == null) {
            Log.debug("TimelineFragment", "Fragment not attached to Activity");
        } else if (!ApiHttpClient.getInstance(getActivity()).isNetworkAvailable()) {
            // Resetting the header stops the pull-to-refresh indicator, since no request will
            // complete it.
            if (listView != null) {
                listView.resetHeaderView();
                listView.setEmptyViewVisible(false);
            }
            Toaster.showToast(getActivity(), R.string.msg_no_network);
        } else if (loading) {
            Log.debug("TimelineFragment", "Is loading already set, not performing request");
        } else {
            // The callbacks and request are built once and reused, so their settings must be reset
            // on every call.
            if (requestCallbacks == null) {
                requestCallbacks = createStreamingCallbacks();
            }
            if (feedRequest == null) {
                feedRequest = createFeedRequest(requestCallbacks);
            }
            // needCache follows clearOnAdd, so only loads that replace the list ask for caching,
            // not load-more pages; the callbacks get the same flag so handleResponse knows to
            // clear the adapter.
            feedRequest.setAsc(asc);
            feedRequest.setClearOnAdd(clearOnAdd);
            feedRequest.setNeedCache(clearOnAdd);
            requestCallbacks.setClearOnNextAdd(clearOnAdd);
            feedRequest.load();
        }
    }

    /**
     * Tells the hosting activity, if it listens, that playback stopped.
     */
    @Override
    public void onAudioComplete(AudioInfo info, int state) {
        super.onAudioComplete(info, state);
        if (playingStateListener != null) {
            playingStateListener.onPlayStopped();
        }
    }

    /**
     * True only for a response with a non-empty item list; null responses and null inner lists
     * give false.
     */
    public boolean hasFeedAd(BaseListResponse resp) {
        return resp != null && resp.getLooseListResponse() != null
                && !CollectionUtils.isEmpty(resp.getLooseListResponse().getList());
    }

    @Override
    protected String getCacheFileName() {
        return "timeline_v2.json";
    }

    /**
     * Reads timeline_v2.json from the app cache directory; returns null when detached or when the
     * file is missing.
     */
    @Override
    protected BaseListResponse getCachedResponse() {
        if (getActivity() != null) {
            File cacheDir = AppContext.getContext().getCacheDir();
            File file = new File(cacheDir, getCacheFileName());
            Log.logError("TimelineFragment", "====loadDefaultContent(), file.exists()=" + file.exists());
            if (file != null && file.exists()) {
                return FeedInfo.loadFromFile(file);
            }
        }
        return null;
    }

    /**
     * A pause is reported to the activity as a stop, as in onAudioComplete.
     */
    @Override
    public void onAudioPause(AudioInfo info) {
        super.onAudioPause(info);
        if (playingStateListener != null) {
            playingStateListener.onPlayStopped();
        }
    }

    /**
     * The bar itself is hidden, but its view carries the menu button that opens the sort dialog.
     */
    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        return new StandardActionBar() {

            final TimelineFragment fragment = TimelineFragment.this;

            public String getTitle() {
                return AppContext.getContext().getResources().getString(R.string.app_name);
            }

            public boolean isActionBarVisible() {
                return false;
            }

            public View createActionBarView(LayoutInflater inflater, ViewGroup container) {
                View view = inflater.inflate(R.layout.action_edit, container);
                ActionbarButton sortButton = (ActionbarButton) view.findViewById(R.id.btn_left);
                sortButton.setText(R.string.menu);
                sortButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // One entry, labelled with the current order as in the offline menu.
                        String[] items = new String[]{fragment.getString(fragment.ascending
                                ? R.string.sort_ascending : R.string.sort_descending)};
                        new MyDialogBuilder(fragment.getActivity())
                                .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialoginterface, int which)
                            {
                                switch(which)
                                {
                                case 0:
                                    // Clear the list, flip the sort order and reload.
                                    fragment.getTimelineAdapter().clear();
                                    fragment.getTimelineAdapter().notifyDataSetChanged();
                                    fragment.listView.setEmptyViewVisible(true);
                                    fragment.ascending = !fragment.ascending;
                                    // Saved before reloading so onCreate restores the same order
                                    // next time.
                                    Preferences.getInstance(AppContext.getContext()).setTimelineSolf(fragment.ascending);
                                    // Reloads page one with clearOnAdd true, so the cursor starts
                                    // over in the new order.
                                    fragment.constructAndPerformRequest(true, fragment.ascending);
                                    break;
                                default:
                                    break;
                                }
                            }
                        })
                                .getDialog().show();
                    }
                });
                return view;
            }
        };
    }

    public int getFeedAdLoaderId() {
        return R.id.loader_feed_ad;
    }

    public AdPagerAdapter getFeedAdPagerAdapter() {
        if (feedAdPagerAdapter == null) {
            feedAdPagerAdapter = new AdPagerAdapter();
        }
        return feedAdPagerAdapter;
    }

    @Override
    public boolean isNeedBackgroundAddPlayList() {
        return true;
    }

    @Override
    protected boolean shouldSetAudioListener() {
        return true;
    }

    /**
     * Each listener is set only when the activity implements its interface, and the audio
     * callbacks check for null before using it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof HomePlayingStateListener) {
            playingStateListener = (HomePlayingStateListener) activity;
        }
        if (activity instanceof OnHomeNavigationClickListener) {
            homeNavigationListener = (OnHomeNavigationClickListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFeedAdLoader();
        // Restores the order saved by the sort dialog before any request is built.
        ascending=Preferences.getInstance(AppContext.getContext()).getTimelineSolf();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_timeline, container, false);
        // Kept for showFeedAd, which inflates ad pages into this container.
        this.inflater = inflater;
        this.container = container;
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        listView.setRefreshMode(PullToRefreshBase.RefreshMode.SoundEffectDelayed);
        PullToRefreshListViewNew listViewNew = (PullToRefreshListViewNew) rootView
                .findViewById(R.id.fragment_container_sub_pannel);
        listViewNew.addHeaderSpace(ViewUtils.getDimensionPixelSize(AppContext.getContext(),
                R.dimen.timeline_item_padding_bottom));
        listViewNew.setLoadLayoutOffset(ViewUtils.getDimensionPixelSize(AppContext.getContext(),
                R.dimen.timeline_item_padding_bottom));
        // listView is assigned before the super call; initView, bindRefreshListener and
        // setupListAdapter each check listView for null and do nothing without it.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }
    /**
     * Removing message 100 stops ad rotation while the fragment is not visible; onResume queues it
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        autoScrollHandler.removeMessages(100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is cleared after use so later resumes do not scroll again.
        if (isNeedScrollToTop()) {
            scrollToTop();
            setNeedScrollToTop(false);
        }

        // When the pending flag is set, removeItem runs. If the clicked item was at position 0,
        // the saved latest feed id moves to the new first feed.
        if (Variables.consumePendingFlag()) {
            removeItem();
            if (clickedItemPosition == 0) {
                Preferences.getInstance(AppContext.getContext()).setLatestFeedId(getTimelineAdapter().getFirstFeedId());
            }
        }
        atLatestFeed = true;
        // Restarts the rotation that onPause stopped; the handler's interval check drops a message
        // that comes too soon.
        if (pageCount > 1) {
            autoScrollHandler.sendEmptyMessageDelayed(100,switchIntervalMillis);
        }
        // Waits 500 ms, then updates the offline icon only if the fragment is still resumed.
        listView.postDelayed(new Runnable() {
            final TimelineFragment fragment = TimelineFragment.this;

            @Override
            public void run()
            {
                if(!fragment.isResumed())
                {
                    return;
                } else
                {
                    OfflineIconController.getInstance().updateOfflineInfo(fragment.getActivity());
                    return;
                }
            }
        }, 500);
    }

    /**
     * Handles each timeline page: clears the adapter on a replacing load, adds the items, updates
     * cursor and has-more, and for a replacing load compares the first id with the saved latest id
     * to choose a sound.
     */
    @Override
    protected StreamingRequestCallbacks createStreamingCallbacks() {
        return new StreamingRequestCallbacks() {
            final TimelineFragment fragment = TimelineFragment.this;

            @Override
            protected void onApiResponse(ApiResponse apiresponse)
            {
                super.onApiResponse(apiresponse);
                // On a replacing load with items already shown, the fail sound plays unless the
                // player is busy.
                if(isClearOnNextAdd() && !fragment.getTimelineAdapter().isEmpty() && !MediaPlayerController.fromContext(AppContext.getContext()).isPlaying())
                {
                    fragment.playerController.getAudioPlayService().getAudioPlayer().playSoundEffect(R.raw.timeline_update_fail);
                }
            }

            @Override
            protected void handleResponse(BaseListResponse baselistresponse)
            {
                // Read before saveLatestFeedId below can overwrite it, so the comparison uses the
                // id from before this response.
                String latestFeedId = Preferences.getInstance(AppContext.getContext()).getLatestFeedId();
                if(isClearOnNextAdd())
                {
                    fragment.getTimelineAdapter().clear();
                }
                // Stays "0" when the response is null or has no items, which the check below
                // treats as nothing new.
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
                            fragment.getTimelineAdapter().addItems(list);
                        }
                        fragment.setNextCursorId(looselistresponse.getNextCursorId());
                        fragment.setNeedLoadMore(looselistresponse.getHasMore());
                    }
                }
                if(isClearOnNextAdd())
                {
                    if(fragment.getTimelineAdapter().getCount() != 0 && fragment.getTimelineAdapter().getFeed(0) != null)
                    {
                        FeedStore.getStore(fragment.getActivity()).addFeed(fragment.getTimelineAdapter().getFeed(0));
                        Preferences.getInstance(AppContext.getContext()).setFirstPostId(fragment.getTimelineAdapter().getFeed(0).getPost().getId());
                    }
                    // The same first id or no items means nothing new, so the fail sound plays. A different
                    // id counts as new content unless no id was saved yet, when it is only saved. New content
                    // clears atLatestFeed and saves the new id.
                    if(StringUtils.isEqual(latestFeedId, responseLatestFeedId) || StringUtils.isEqual(responseLatestFeedId, "0"))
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
                    } else
                    {
                        fragment.saveLatestFeedId(responseLatestFeedId);
                    }
                }
                // Reset so the next load, such as load-more, appends unless a caller sets it
                // again.
                setClearOnNextAdd(false);
                fragment.getTimelineAdapter().notifyDataSetChanged();
                // The empty view is shown while more pages remain, used as the loading footer.
                fragment.listView.setEmptyViewVisible(fragment.isNeedLoadMore());
                fragment.onDataRefreshed();
                fragment.onDataLoaded();
            }

            @Override
            protected void onSuccess(Object obj)
            {
                handleResponse((BaseListResponse)obj);
            }

            // Ends the pull-to-refresh state and leaves the list contents as they were.
            public void onFailure()
            {
                fragment.toggleLoading();
                fragment.listView.onRefreshComplete();
                fragment.onDataRefreshed();
            }

            // Runs the base finish step, then sets atLatestFeed back to true and hides the empty
            // view.
            @Override
            protected void onFinish()
            {
                super.onFinish();
                fragment.atLatestFeed = true;
                fragment.listView.setEmptyViewVisible(false);
            }
        };
    }

    /**
     * A pull reloads page one in the current order and fetches fresh ads.
     */
    @Override
    protected void bindRefreshListener() {
        if (listView != null) {
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                final TimelineFragment fragment = TimelineFragment.this;

                @Override
                public void onRefresh()
                {
                    fragment.constructAndPerformRequest(true, fragment.ascending);
                    fragment.fetchFeedAd();
                }
            });
        }
    }

    /**
     * An empty adapter restarts the cache loader, which leads to loadFromCache; a filled one keeps
     * its rows and only handles the pending flag as onResume does.
     */
    @Override
    protected void setupListAdapter() {
        if (listView != null) {
            ((PullToRefreshListView.InternalListView) listView.getRefreshableView()).setAdapter(getTimelineAdapter());
        }
        if (getTimelineAdapter().getFeedCount() <= 0) {
            restartCacheLoader();
        } else {
            if (Variables.consumePendingFlag()) {
                removeItem();
                if (clickedItemPosition == 0) {
                    Preferences.getInstance(AppContext.getContext()).setLatestFeedId(getTimelineAdapter().getFirstFeedId());
                }
            }
        }
    }
    @Override
    protected int getLoaderId() {
        return R.id.loader_timeline;
    }

    /**
     * Reads vest_ad.json on a loader thread. Like DiskCacheLoaderCallbacks, only args with
     * "deliverOnly" false start a read; the cached ads are shown, then fresh ones are fetched.
     */
    class FeedAdLoaderCallback implements LoaderCallbacks {

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            FeedAdCacheLoader loader = new FeedAdCacheLoader(getActivity()) {
                @Override
                public BaseListResponse fetchInBackground() {
                    return loadCachedFeedAd();
                }
            };
            // deliverOnly is set to false only when args are given and hold false, as in
            // setupAdPager's restart.
            if (args != null && !args.getBoolean("deliverOnly")) {
                loader.setDeliverOnly(false);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            if (getActivity() != null) {
                // Destroyed on its first result, so the cache is read once per restart.
                getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
                if (hasFeedAd((BaseListResponse) data)) {
                    showFeedAd((BaseListResponse) data);
                }
                // Fresh ads are fetched whether or not the cache held any, and that response
                // replaces the cached pages through showFeedAd.
                fetchFeedAd();
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    }
}
