package com.solbebex.user_Nb4D15.widget;

import android.view.View;

/**
 * Does nothing without a load-more listener; otherwise it shows the footer first.
 */
class PullToRefreshListView$1 implements View.OnClickListener {
   final PullToRefreshListView owner;

   PullToRefreshListView$1(PullToRefreshListView owner) {
       this.owner = owner;
   }

   @Override
   public void onClick(View v) {
       if (owner.loadMoreListener != null) {
           owner.showEmptyView();
           owner.loadMoreListener.onLoadMore();
       }
   }
}
