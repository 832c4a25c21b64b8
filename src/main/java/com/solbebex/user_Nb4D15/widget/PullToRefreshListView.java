/*
 * Builds a pull-to-refresh list on PullToRefreshAdapterViewBase around an InternalListView. The
 * list's footer holds a clickable view that shows itself and asks loadMoreListener for more items.
 * createListView builds the list and the footer during the base constructor, and the footer is
 * attached on the first setAdapter call. The overrides of setRefreshingInternal and of the label
 * setters keep the header, and loadingView when set, in step with the base state. InternalListView
 * leaves mostly horizontal drags to its children.
 */
package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solbebex.user_Nb4D15.R;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase {

   /**
    * Public and never assigned in this class; when something sets it, it gets the same label
    * changes as the header.
    */
   public LoadingLayout loadingView;
   /**
    * Set once the footer is attached, so later setAdapter calls don't add it again.
    */
   boolean footerAdded = false;
   FrameLayout footerContainer;
   private RelativeLayout emptyView;

   public PullToRefreshListView(Context context, LoadingLayout headerLayout) {
      super(context, headerLayout);
   }

   public PullToRefreshListView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.setDisableScrollingWhileRefreshing(false);
   }

   /**
    * Builds the footer content from the list_footer layout. A click does nothing without a
    * loadMoreListener; with one, the footer is made visible and onLoadMore is called.
    */
   private RelativeLayout createEmptyView(Context context, AttributeSet attrs) {
      TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.my_listview);
      int backgroundColor;
      // The footer background comes from getmore_footer_background; otherwise it stays transparent.
      if(array.hasValue(R.styleable.my_listview_getmore_footer_background)) {
         backgroundColor = array.getColor(R.styleable.my_listview_getmore_footer_background, 15723495);
      } else {
         backgroundColor = Color.TRANSPARENT;
      }
      array.recycle();

      RelativeLayout layout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.list_footer, null);
      layout.setBackgroundColor(backgroundColor);
      layout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             if (loadMoreListener != null) {
                 showEmptyView();
                 loadMoreListener.onLoadMore();
             }
         }
      });
      return layout;
   }

   @Override
   protected View createRefreshableView(Context context, AttributeSet attrs) {
      return this.createListView(context, attrs);
   }

   /**
    * Runs from the base constructor before this class's field initializers; footerContainer and
    * emptyView have no initializer, so the values set here are kept. The list takes the standard
    * android.R.id.list id.
    */
   protected final InternalListView createListView(Context context, AttributeSet attrs) {
      InternalListView listView = new InternalListView(context, attrs);
      listView.setDividerHeight(0);
      this.footerContainer = new FrameLayout(context);
      this.emptyView = this.createEmptyView(context, attrs);
      this.footerContainer.addView(this.emptyView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      listView.setId(android.R.id.list);
      return listView;
   }

   @Override
   public ContextMenu.ContextMenuInfo getContextMenuInfo() {
      return ((InternalListView)this.getRefreshableView()).getContextMenuInfo();
   }

   @Override
   public LoadingLayout getLoadingView() {
      return this.loadingView;
   }

   @Override
   protected void resetHeader() {
      ListAdapter adapter = ((InternalListView)this.refreshableView).getAdapter();
      if(adapter != null && !adapter.isEmpty() && !this.isIgnoreScrollWithLoading()) {
         super.resetHeader();
      } else {
         super.resetHeader();
      }
   }

   public void setEmptyViewVisible(boolean visible) {
      if(this.emptyView != null) {
         this.emptyView.setVisibility(visible?View.VISIBLE:View.GONE);
      }
   }

   @Override
   public void setPullLabel(String label) {
      super.setPullLabel(label);
      if(this.loadingView != null) {
         this.loadingView.setPullLabel(label);
      }

   }

   /**
    * With a non-empty adapter and ignoreScrollWithLoading off, the base sets state 2 without
    * scrolling, and the header is shown with progress. If scroll is asked, the list then jumps to
    * its first item and the layout scrolls to minus the header dimension so the header shows.
    * Otherwise the base behavior runs unchanged.
    */
   @Override
   public void setRefreshingInternal(boolean scroll) {
      ListAdapter adapter = ((InternalListView)this.refreshableView).getAdapter();
      if(adapter != null && !adapter.isEmpty() && !this.isIgnoreScrollWithLoading()) {
         super.setRefreshingInternal(false);
         LoadingLayout headerLayout = this.getHeaderLayout();
         headerLayout.setVisibility(View.VISIBLE);
         headerLayout.showProgress();
         if(scroll) {
            ((InternalListView)this.refreshableView).setSelection(0);
            this.smoothScrollTo((int)(-this.getContext().getResources().getDimension(R.dimen.common_headerview_height)));
         }
      } else {
         super.setRefreshingInternal(scroll);
      }

   }

   @Override
   public void setRefreshingLabel(String label) {
      super.setRefreshingLabel(label);
      if(this.loadingView != null) {
         this.loadingView.setRefreshingLabel(label);
      }

   }

   @Override
   public void setReleaseLabel(String label) {
      super.setReleaseLabel(label);
      if(this.loadingView != null) {
         this.loadingView.setReleaseLabel(label);
      }

   }

   public void showEmptyView() {
      this.emptyView.setVisibility(View.VISIBLE);
   }

   public void resetHeaderView() {
      this.resetHeader();
   }

   /**
    * Refreshable list of this view; its setEmptyViewInternal from EmptyViewMethodAccessor goes
    * straight to ListView.setEmptyView.
    */
   public class InternalListView extends ListView implements EmptyViewMethodAccessor {
      private float totalDeltaX;
      private float totalDeltaY;
      private float lastX;
      private float lastY;

       public InternalListView(Context context, AttributeSet attrs) {
          super(context, attrs);
      }

      @Override
      public ContextMenu.ContextMenuInfo getContextMenuInfo() {
         return super.getContextMenuInfo();
      }

      @Override
      protected void onDraw(Canvas canvas) {
         super.onDraw(canvas);
      }

      /**
       * Sums the absolute movement on each axis since DOWN. When horizontal movement is larger, or
       * a Slider is being dragged, the list doesn't intercept and children keep the gesture. For
       * example, moves of (5,2) and (4,3) give 9 against 5 and return false.
       */
      @Override
      public boolean onInterceptTouchEvent(MotionEvent event) {
         float y;
         switch(event.getAction()) {
             case MotionEvent.ACTION_DOWN:
              this.totalDeltaY = this.totalDeltaX = 0.0F;
              this.lastX = event.getX();
              this.lastY = event.getY();
              break;
          case MotionEvent.ACTION_UP:
          default:
              break;
          case MotionEvent.ACTION_MOVE:
              float x = event.getX();
              y = event.getY();
              this.totalDeltaX += Math.abs(x - this.lastX);
              this.totalDeltaY += Math.abs(y - this.lastY);
              this.lastX = x;
              this.lastY = y;
              // leave mostly horizontal gestures and slider drags to the children
              if(this.totalDeltaX > this.totalDeltaY || Slider.isSliderScrolling()) {
                  return false;
              }
              break;
         }

         return super.onInterceptTouchEvent(event);
      }

      @Override
      public void setAdapter(ListAdapter adapter) {
         // The footer is added only once, just before the first adapter is set, and is not
         // selectable.
         if(!PullToRefreshListView.this.footerAdded && PullToRefreshListView.this.footerContainer != null) {
            this.addFooterView(PullToRefreshListView.this.footerContainer, null, false);
            PullToRefreshListView.this.footerAdded = true;
         }

         super.setAdapter(adapter);
      }

      @Override
      public void setEmptyView(View emptyView) {
         super.setEmptyView(emptyView);
      }

      @Override
      public void setEmptyViewInternal(View emptyView) {
         super.setEmptyView(emptyView);
      }
   }
}
