/*
 * A list fragment for a feed. It reads its cached response from a file in the app cache directory
 * and can skip one default load when its arguments ask for that. It also holds an ad pager and a
 * handler that steps the pager on a timer. onCreateView inflates the layout and sets the
 * pull-to-refresh spacing and the list before calling the parent. onPause stops the timed
 * stepping.
 */
package com.solbebex.user_Nb4D15.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.model.BaseListResponse;
import com.solbebex.user_Nb4D15.model.FeedInfo;
import com.solbebex.user_Nb4D15.utils.Log;
import com.solbebex.user_Nb4D15.utils.ViewUtils;
import com.solbebex.user_Nb4D15.widget.AdViewPager;
import com.solbebex.user_Nb4D15.widget.PullToRefreshListView;
import com.solbebex.user_Nb4D15.widget.PullToRefreshListViewNew;

import java.io.File;

public class BaseFeedFragment extends BaseListFragment {
    protected LayoutInflater inflater;
    protected ViewGroup container;
    protected AdViewPager viewPager;
    protected int currentPosition;
    protected int pageCount;
    /**
     * When true, the next loadDefaultContent call is skipped and the flag is cleared.
     */
    private boolean noNeedProLoad;
    /**
     * Milliseconds between automatic pager steps.
     */
    public final long autoScrollDelay = 5000;

    // Advances the pager on each message and schedules the next step
    protected Handler autoScrollHandler = new Handler() {
        final BaseFeedFragment fragment = BaseFeedFragment.this;

        @Override
        public void handleMessage(Message msg) {
            // Wraps at the end. With pageCount 3, positions 0 and 1 go to 1 and 2, while position
            // 2 goes back to 0.
            fragment.viewPager.setCurrentItem(fragment.currentPosition < fragment.pageCount - 1 ? fragment.currentPosition + 1 : 0);
            // Re-posts what 100 after autoScrollDelay ms, so the steps continue until message 100
            // is removed, as onPause does.
            fragment.autoScrollHandler.sendEmptyMessageDelayed(100, fragment.autoScrollDelay);
        }
    };

    public BaseFeedFragment() {
    }

    private void initAutoScroll() {
        if (loading) {
        }
    }

    /**
     * An override must still supply the pull_to_refresh and list_content views that onCreateView
     * casts.
     */
    protected int getLayoutResId() {
        return R.layout.fragment_base_feed;
    }

    /**
     * Resolves getCacheFileName inside the given directory.
     */
    protected File getCacheFile(File cacheDir) {
        return new File(cacheDir, this.getCacheFileName());
    }

    @Override
    protected void loadDefaultContent(boolean refresh) {
        // Skips exactly one default load and resets the flag, so the following call loads
        // normally.
        if (isNoNeedProLoad()) {
            setNoNeedProLoad(false);
        } else {
            super.loadDefaultContent(refresh);
        }
    }

    @Override
    protected void onCacheLoaded() {

    }

    @Override
    protected void onDataLoaded() {
        initAutoScroll();
    }

    @Override
    protected String getCacheFileName() {
        return "";
    }

    @Override
    protected BaseListResponse getCachedResponse() {
        // Returns null when the fragment has no activity or the cache file does not exist.
        if (getActivity() != null) {
            // Despite its name, cacheDir holds the cache file inside the app cache directory.
            File cacheDir = this.getCacheFile(AppContext.getContext().getCacheDir());
            Log.debug("BaseFeedFragment", "loadDefaultContent(), file.exists()=" + cacheDir.exists());
            if (cacheDir != null && cacheDir.exists()) {
                return FeedInfo.fromFile(cacheDir);
            }
        }
        return null;
    }

    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        return null;
    }

    public boolean isNoNeedProLoad() {
        return noNeedProLoad;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are optional; without them the flag keeps its value. A missing key reads as
        // false.
        if (args != null) {
            setNoNeedProLoad(args.getBoolean("com.solbebex.user_Nb4D15.fragment.BaseFeedFragment.PROLOAD"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(getLayoutResId(), container, false);
        this.inflater = inflater;
        this.container = container;
        PullToRefreshListViewNew refreshLv = (PullToRefreshListViewNew) result.findViewById(R.id.pull_to_refresh);
        // The header space and the load offset both use the default page margin in pixels.
        refreshLv.addHeaderSpace(ViewUtils.getDimensionPixelSize(AppContext.getContext(), R.dimen.default_page_margin));
        refreshLv.setLoadLayoutOffset(ViewUtils.getDimensionPixelSize(AppContext.getContext(), R.dimen.default_page_margin));
        listView = (PullToRefreshListView) result.findViewById(R.id.list_content);
        // The parent's returned view is discarded; this fragment's inflated layout is returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState);
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        autoScrollHandler.removeMessages(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending step so the self-posting chain stops while the fragment is paused.
        autoScrollHandler.removeMessages(100);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setNoNeedProLoad(boolean needProLoad) {
        this.noNeedProLoad = needProLoad;
    }
}
