/*
 * Stacks a LoadingLayout header and a PullToRefreshListView in a FrameLayout. The header is handed
 * to the list's constructor, so the list drives it through its pull states without adding it to
 * its own layout. As the later child, the list draws above it. Callers can add transparent spacer
 * rows at the top of the list and move the header down with a top margin.
 */
package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.solbebex.user_Nb4D15.R;

public class PullToRefreshListViewNew extends FrameLayout {
   private PullToRefreshListView listView;
   private LoadingLayout headerLayout;

   public PullToRefreshListViewNew(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public PullToRefreshListViewNew(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);

      String pullLabel = context.getString(R.string.common_pull_refresh_up_to);
      String releaseLabel = context.getString(R.string.common_pull_refresh_release);
      String refreshingLabel = context.getString(R.string.common_pull_refresh_loading);
      this.headerLayout = new LoadingLayout(context, refreshingLabel, pullLabel, releaseLabel);
      this.addView(this.headerLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      this.listView = new PullToRefreshListView(context, this.headerLayout);
      this.addView(this.listView);
      this.listView.setId(R.id.listview);
   }

   /**
    * Adds a transparent row of the given height among the inner list's header views, above its
    * items.
    */
   public void addHeaderSpace(int height) {
      View spacer = new View(this.getContext());
      spacer.setBackgroundColor(Color.TRANSPARENT);
      spacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
      ((PullToRefreshListView.InternalListView)this.listView.getRefreshableView()).addHeaderView(spacer);
   }

   public View getLoadingLayout() {
      return this.headerLayout;
   }

   /**
    * Replaces the header's params. The top margin moves the header down by height.
    */
   public void setLoadLayoutOffset(int height) {
      LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      params.setMargins(0, height, 0, 0);
      params.gravity = Gravity.TOP;
      this.headerLayout.setLayoutParams(params);
   }
}
