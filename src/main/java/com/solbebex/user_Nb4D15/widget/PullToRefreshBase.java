/*
 * Turns a vertical LinearLayout into a pull-to-refresh container. A subclass supplies the
 * scrollable child through createRefreshableView and reports through isReadyForPull when a pull
 * may begin; the base adds a LoadingLayout header above that child. onInterceptTouchEvent watches
 * for a downward drag past the touch slop, and once it sets pulling the rest of the gesture goes
 * to onTouchEvent. onTouchEvent scrolls the layout through handlePull and, on release, starts,
 * holds or cancels a refresh. All these paths share refreshState: 0 means pulled less than the
 * header height, 1 means pulled past it, 2 means refreshing through setRefreshingInternal, and 3
 * means refreshing started by setRefreshing; callers end a refresh with onRefreshComplete.
 */
package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.service.MediaPlayerController;
import com.solbebex.user_Nb4D15.utils.Log;
import com.solbebex.user_Nb4D15.utils.SmoothScrollRunnable;

public abstract class PullToRefreshBase extends LinearLayout {

    static final String LOG_TAG = "PullToRefreshBase";
    /**
     * Child built by createRefreshableView; it is added with weight 1 so it takes the height the
     * header leaves.
     */
    View refreshableView;
    /**
     * Read directly by subclasses, which call onLoadMore from their own views.
     */
    protected PullToRefreshBase.OnLoadMoreListener loadMoreListener;
    /**
     * Minimum vertical move in pixels, from the platform ViewConfiguration, before a drag can
     * become a pull.
     */
    private int touchSlop;
    private float startX;
    /**
     * startY is where the gesture went down and currentY its latest point; handlePull scrolls by
     * half their difference.
     */
    private float startY;
    private float currentY;
    /**
     * Set by the move that starts a pull and cleared by UP, CANCEL, a new DOWN or resetHeader;
     * while it is set, onInterceptTouchEvent takes every event.
     */
    private boolean pulling = false;
    /**
     * Measured once in init; crossing it moves refreshState between 0 and 1, and a release during
     * a state-2 refresh scrolls to minus this value.
     */
    private int headerHeight;
    private LoadingLayout headerLayout;
    private int refreshState = 0;
    private PullToRefreshBase.OnRefreshListener refreshListener;
    /**
     * When true and a refresh runs, both touch handlers consume every event so the child gets
     * none.
     */
    private boolean disableScrollingWhileRefreshing = false;
    private boolean disableScrolling = false;
    private boolean pullToRefreshEnabled = true;
    private SmoothScrollRunnable scrollRunnable;
    /**
     * Bound to the looper of the thread that builds the view; smoothScrollTo posts its scroll
     * runnables here.
     */
    private final Handler handler = new Handler();
    private PullToRefreshBase.OnPullListener pullListener;
    /**
     * Unlocked plays a sound on the first crossing of the header height and becomes Locked until
     * release; Locked and NoEffect play nothing in either handlePull or onRefreshComplete.
     */
    private PullToRefreshBase.EffectMode effectMode;
    /**
     * LoadAndRefresh becomes PullToRefresh when a released pull starts a refresh, and
     * onRefreshComplete turns it back while playing the completion sound; SoundEffectDelayed is
     * never changed here.
     */
    private PullToRefreshBase.RefreshMode refreshMode;
    private PullToRefreshBase.OnPullCancelListener pullCancelListener;
    /**
     * Lowest scroll value allowed when limited scrolling is on; pull offsets are zero or negative,
     * so a value such as -60 caps the pull and the default 0 keeps the scroll at 0.
     */
    private int limitedHeight;
    private boolean limitedHeightScrolling;
    /**
     * Only stored here; subclasses read it through isIgnoreScrollWithLoading.
     */
    private boolean ignoreScrollWithLoading;

    /**
     * Used for inflation from XML; init creates the header and adds it to this layout.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.effectMode = PullToRefreshBase.EffectMode.Unlocked;
        this.refreshMode = PullToRefreshBase.RefreshMode.LoadAndRefresh;
        this.init(context, attrs);
    }

    /**
     * Takes a header that the caller places: init neither creates one nor adds this one to the
     * layout, it only measures it for headerHeight.
     */
    public PullToRefreshBase(Context context, LoadingLayout headerLayout) {
        super(context);
        this.effectMode = PullToRefreshBase.EffectMode.Unlocked;
        this.refreshMode = PullToRefreshBase.RefreshMode.LoadAndRefresh;
        this.headerLayout = headerLayout;
        this.init(context, null);
    }

    /**
     * Measures a view before any layout pass so its height is known during construction. The width
     * spec comes from getChildMeasureSpec with an unspecified parent of size 0. A positive height
     * in the params is measured exactly; WRAP_CONTENT or MATCH_PARENT is measured unspecified, so
     * the view takes its natural height.
     */
    private void measureChild(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view with no params yet is measured as full width and wrap content.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int widthSpec = getChildMeasureSpec(0, 0, params.width);
        int heightSpec;
        if (params.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        view.measure(widthSpec, heightSpec);
    }

    /**
     * Builds the children and applies the PullToRefresh attributes. The refreshable view is added
     * first and the header afterwards at index 0, so the header sits above it.
     * createRefreshableView runs here, inside the base constructor, before any subclass field
     * initializers.
     */
    private void init(Context context, AttributeSet attrs) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        this.refreshableView = this.createRefreshableView(context, attrs);
        this.addRefreshableView(context, this.refreshableView);
        String pullLabel = context.getString(R.string.common_pull_refresh_up_to);
        String releaseLabel = context.getString(R.string.common_pull_refresh_release);
        String refreshingLabel = context.getString(R.string.common_pull_refresh_loading);
        // the header is only created here when none was passed in
        if (this.headerLayout == null) {
            this.headerLayout = new LoadingLayout(context, refreshingLabel, pullLabel, releaseLabel);
            this.addView(this.headerLayout, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // Measured here because headerHeight is needed before the first layout; a header whose
        // height changes later keeps this threshold.
        this.measureChild(this.headerLayout);
        this.headerHeight = this.headerLayout.getMeasuredHeight();
        if (array.hasValue(R.styleable.PullToRefresh_headerTextColor)) {
            int color = array.getColor(R.styleable.PullToRefresh_headerTextColor, Color.BLACK);
            if (this.headerLayout != null) {
                this.headerLayout.setTextColor(color);
            }
        }

        // This background goes on the whole layout, not only on the header.
        if (array.hasValue(R.styleable.PullToRefresh_headerBackground)) {
            this.setBackgroundResource(array.getResourceId(R.styleable.PullToRefresh_headerBackground, -1));
        }

        if (array.hasValue(R.styleable.PullToRefresh_adapterViewBackground)) {
            this.refreshableView.setBackgroundResource(array.getResourceId(R.styleable.PullToRefresh_adapterViewBackground, -1));
        }

        array.recycle();
    }

    private boolean canStartPull() {
        return this.isReadyForPull();
    }

    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Animates scrollY to y with a SmoothScrollRunnable posted on handler. Any running animation
     * is stopped first, so only one moves scrollY at a time. When the view is already at y nothing
     * is posted, and scrollRunnable keeps the stopped one.
     */
    protected final void smoothScrollTo(int y) {
        if (this.scrollRunnable != null) {
            this.scrollRunnable.stop();
        }

        if (this.getScrollY() != y) {
            this.scrollRunnable = new SmoothScrollRunnable(this.handler, this, this.getScrollY(), y);
            this.scrollRunnable.setOnScrollFinishListener(new SmoothScrollRunnable.OnScrollFinishListener() {
                @Override
                public void onScrollFinish() {
                }
            });
            this.handler.post(this.scrollRunnable);
        }

    }

    /**
     * Scrolls the layout vertically to offset; with limited on, the value is clamped to no lower
     * than limitedHeight, e.g. offset -100 with limitedHeight -60 scrolls to -60.
     */
    protected final void setHeaderScroll(int offset, boolean limited) {
        if (limited) {
            int y = offset > limitedHeight ? offset : limitedHeight;
            this.scrollTo(0, y);
        } else {
            this.scrollTo(0, offset);
        }

    }

    /**
     * Zero height with weight 1 gives the view all the height the header doesn't use; subclasses
     * may override this to wrap it.
     */
    protected void addRefreshableView(Context context, View view) {
        this.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
    }

    protected abstract boolean isReadyForPull();

    /**
     * Applies the current drag to the scroll and updates refreshState. Only downward drags count:
     * pullDistance is clamped to at most 0 and halved, so a finger moved from y 100 to 300 gives
     * offset -100. With headerHeight 80 that passes the threshold, the state goes from 0 to 1 and
     * the arrow flips; dragging back until abs(offset) is 80 or less returns it to 0. Returns true
     * on a state change or when scrollY before the call differed from offset.
     */
    private boolean handlePull() {
        int scrollY = this.getScrollY();
        float pullDistance = this.startY - this.currentY;
        pullDistance = Math.min(pullDistance, 0.0F);
        int offset = Math.round(pullDistance / 2.0F);
        this.setHeaderScroll(offset, this.isLimitedHeightScrolling());
        if (this.pullListener != null) {
            this.pullListener.onPull(offset, this.isLimitedHeightScrolling());
        }

        if (offset != 0) {
            // The pop sound plays only on the switch from Unlocked to Locked, so once per pull,
            // and not while the media player is playing.
            if (this.refreshState == 0 && this.headerHeight < Math.abs(offset)) {
                this.refreshState = 1;
                this.headerLayout.flipUp();
                if (this.effectMode == PullToRefreshBase.EffectMode.Unlocked) {
                    this.effectMode = PullToRefreshBase.EffectMode.Locked;

                    if (!MediaPlayerController.fromContext(AppContext.getContext()).isPlaying()) {
                        MediaPlayerController.fromContext(AppContext.getContext()).getAudioPlayService().getAudioPlayer().playSoundEffect(R.raw.pop);
                    }
                }

                return true;
            }

            if (this.refreshState == 1 && this.headerHeight >= Math.abs(offset)) {
                this.refreshState = 0;
                this.headerLayout.flipDown();
                return true;
            }
        }

        return scrollY != offset;
    }

    /**
     * Called by the owner when its refresh work ends; the header is reset for any state but 0. A
     * PullToRefresh mode marks a refresh started by a release: it goes back to LoadAndRefresh and,
     * if effectMode is Unlocked and no media is playing, the completion sound plays.
     */
    public final void onRefreshComplete() {
        if (this.refreshState != 0) {
            this.resetHeader();
        }

        Log.debug(LOG_TAG, "mRefreshMode = " + refreshMode + ", mEffectMode = " + effectMode);

        if (refreshMode == PullToRefreshBase.RefreshMode.PullToRefresh) {

            refreshMode = PullToRefreshBase.RefreshMode.LoadAndRefresh;

            if (effectMode == PullToRefreshBase.EffectMode.Unlocked) {

                if (!MediaPlayerController.fromContext(AppContext.getContext()).isPlaying()) {
                    MediaPlayerController.fromContext(AppContext.getContext()).getAudioPlayService().getAudioPlayer().playSoundEffect(R.raw.catch_sound);
                }
            }

        }

    }

    /**
     * The header is hidden and the view scrolls back to 0.
     */
    protected void resetHeader() {
        this.refreshState = 0;
        this.pulling = false;
        if (this.headerLayout != null) {
            this.headerLayout.showArrow();
            this.headerLayout.setVisibility(View.GONE);
        }

        this.smoothScrollTo(0);
    }

    public PullToRefreshBase.EffectMode getEffectMode() {
        return this.effectMode;
    }

    public final int getHeaderHeight() {
        return this.headerHeight;
    }

    public final LoadingLayout getHeaderLayout() {
        return this.headerLayout;
    }

    public int getLimitedHeight() {
        return limitedHeight;
    }

    /**
     * The base has no separate loading view; subclasses override this.
     */
    public LoadingLayout getLoadingView() {
        return null;
    }

    public PullToRefreshBase.RefreshMode getRefreshMode() {
        return this.refreshMode;
    }

    public final View getRefreshableView() {
        return this.refreshableView;
    }

    public final boolean isDisableScrolling() {
        return this.disableScrolling;
    }

    public final boolean isDisableScrollingWhileRefreshing() {
        return this.disableScrollingWhileRefreshing;
    }

    public boolean isIgnoreScrollWithLoading() {
        return ignoreScrollWithLoading;
    }

    public boolean isLimitedHeightScrolling() {
        return limitedHeightScrolling;
    }

    public final boolean isPullToRefreshEnabled() {
        return this.pullToRefreshEnabled;
    }

    public final boolean isRefreshing() {
        return this.refreshState == 2 || this.refreshState == 3;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * UP and CANCEL always end the pull and let the child handle the event.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // while scrolling is disabled, all touch events are consumed here
        if (this.disableScrolling) {
            return true;
        }
        if (this.pullToRefreshEnabled) {
            // During a refresh with this flag set, events are consumed here and never reach the
            // child.
            if (this.isRefreshing() && this.disableScrollingWhileRefreshing) {
                return true;
            } else {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    this.pulling = false;
                    return false;
                }

                // once a pull has started, keep intercepting until the gesture ends
                if (action != MotionEvent.ACTION_DOWN && this.pulling) {
                    return true;
                }

                // DOWN records the start point and clears pulling; only a later MOVE can start a
                // pull.
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        this.startY = event.getY();
                        this.startX = event.getX();
                        this.currentY = event.getY();
                        this.pulling = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!this.canStartPull()) {
                            break;
                        }

                        float y = event.getY();
                        float deltaY = y - this.currentY;
                        float absDeltaY = Math.abs(deltaY);
                        float deltaX = event.getX() - this.startX;
                        float absDeltaX = Math.abs(deltaX);
                        // A pull starts only when the move since currentY passes the slop, is
                        // larger than the horizontal drift from startX and goes downward, and the
                        // child is ready. For example, down at 100 and a move to 130 with slop 24
                        // gives 30 > 24, so pulling starts and currentY becomes 130 while startY
                        // stays 100 for handlePull.
                        if (absDeltaY > (float) this.touchSlop && absDeltaY > absDeltaX && deltaY >= 1.0E-4F && this.isReadyForPull()) {
                            this.currentY = y;
                            this.pulling = true;
                            // resetHeader hides the header again.
                            this.headerLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }

                // Returning pulling hands the rest of the gesture to onTouchEvent.
                return this.pulling;
            }
        } else {
            return false;
        }
    }

    /**
     * Runs the pull once interception starts it, or when no child took the DOWN.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // while scrolling is disabled, all touch events are consumed here
        if (this.disableScrolling) {
            return true;
        }
        if (this.pullToRefreshEnabled) {
            if (this.isRefreshing() && this.disableScrollingWhileRefreshing) {
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
                // A DOWN that touches a screen edge is not handled here.
                return false;
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning true on DOWN keeps the rest of the gesture coming here.
                        if (this.canStartPull()) {
                            this.currentY = this.startY = event.getY();
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (this.pulling) {
                            this.pulling = false;
                            // Release unlocks the effect so the next pull can play its sound
                            // again.
                            if (this.effectMode == PullToRefreshBase.EffectMode.Locked) {
                                this.effectMode = PullToRefreshBase.EffectMode.Unlocked;
                            }

                            // Past the threshold with a listener, the refresh starts:
                            // setRefreshingInternal sets state 2 and scrolls, refreshMode records
                            // that a pull started it, and then onRefresh is called.
                            if (this.refreshState == 1 && this.refreshListener != null) {
                                this.setRefreshingInternal(true);
                                if (refreshMode == PullToRefreshBase.RefreshMode.LoadAndRefresh) {
                                    refreshMode = PullToRefreshBase.RefreshMode.PullToRefresh;
                                }

                                this.refreshListener.onRefresh();
                                return true;
                            }

                            // Released during a refresh that a release started: the scroll settles
                            // at minus headerHeight so the header stays in view.
                            if (this.refreshState == 2) {
                                this.smoothScrollTo(-this.headerHeight);
                                return true;
                            }

                            // Any other release is treated as a cancelled pull. Unless a refresh runs
                            // (state 3), the header is also reset and hidden as after a refresh.
                            if (this.isRefreshing()) {
                                this.smoothScrollTo(0);
                            } else {
                                this.resetHeader();
                            }
                            if (this.pullCancelListener != null) {
                                this.pullCancelListener.onPullCancel();
                            }
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (this.pulling) {
                            this.currentY = event.getY();
                            this.handlePull();
                            return true;
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public final void setDisableScrolling(boolean disableScrolling) {
        this.disableScrolling = disableScrolling;
    }

    public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
        this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
    }

    public void setEffectMode(PullToRefreshBase.EffectMode effectMode) {
        this.effectMode = effectMode;
    }

    public void setIgnoreScrollWithLoading(boolean ignoreScrollWithLoading) {
        this.ignoreScrollWithLoading = ignoreScrollWithLoading;
    }

    public void setLimitedHeight(int limitedHeight) {
        this.limitedHeight = limitedHeight;
    }

    public void setLimitedHeightScrolling(boolean limitedHeightScrolling) {
        this.limitedHeightScrolling = limitedHeightScrolling;
    }

    /**
     * Long-click handling goes to the refreshable view; this layout's own flag is not set.
     */
    @Override
    public void setLongClickable(boolean longClickable) {
        this.getRefreshableView().setLongClickable(longClickable);
    }

    public final void setOnLoadMoreListener(PullToRefreshBase.OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public final void setOnPullCancelListener(PullToRefreshBase.OnPullCancelListener listener) {
        this.pullCancelListener = listener;
    }

    public final void setOnPullListener(PullToRefreshBase.OnPullListener listener) {
        this.pullListener = listener;
    }

    public final void setOnRefreshListener(PullToRefreshBase.OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setPullLabel(String label) {
        if (this.headerLayout != null) {
            this.headerLayout.setPullLabel(label);
        }

    }

    public final void setPullToRefreshEnabled(boolean pullToRefreshEnabled) {
        this.pullToRefreshEnabled = pullToRefreshEnabled;
    }

    public void setRefreshMode(PullToRefreshBase.RefreshMode refreshMode) {
        this.refreshMode = refreshMode;
    }

    /**
     * Starts a refresh from code without calling the listener, and does nothing while one runs.
     * State 3 is set after setRefreshingInternal sets 2, so a later release scrolls to 0 instead
     * of holding the header.
     */
    public final void setRefreshing(boolean scroll) {
        if (!this.isRefreshing()) {
            this.setRefreshingInternal(scroll);
            this.refreshState = 3;
        }

    }

    /**
     * Sets state 2 and puts the header in its progress state; with scroll the layout animates back
     * to 0.
     */
    public void setRefreshingInternal(boolean scroll) {
        this.refreshState = 2;
        if (this.headerLayout != null) {
            this.headerLayout.showProgress();
        }

        if (scroll) {
            this.smoothScrollTo(0);
        }

    }

    public void setRefreshingLabel(String label) {
        if (this.headerLayout != null) {
            this.headerLayout.setRefreshingLabel(label);
        }

    }

    public void setReleaseLabel(String label) {
        if (this.headerLayout != null) {
            this.headerLayout.setReleaseLabel(label);
        }

    }

    public enum EffectMode {
        NoEffect,
        Locked,
        Unlocked
    }

    public enum RefreshMode {
        SoundEffectDelayed,
        LoadAndRefresh,
        PullToRefresh
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnPullListener {
        void onPull(int pullValue, boolean limitedHeight);
    }

    public interface OnPullCancelListener {
        void onPullCancel();
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }
}
