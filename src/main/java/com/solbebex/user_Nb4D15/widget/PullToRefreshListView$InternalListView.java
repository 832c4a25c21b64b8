package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView$InternalListView extends ListView implements EmptyViewMethodAccessor {
   private float totalDeltaX;
   private float totalDeltaY;
   private float lastX;
   private float lastY;
   final PullToRefreshListView owner;

    public PullToRefreshListView$InternalListView(PullToRefreshListView owner, Context context, AttributeSet attrs) {
       super(context, attrs);
       this.owner = owner;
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
    * Movement is summed as absolute steps since DOWN. For example, steps (5,2) and (1,3) give X 6
    * and Y 5. Once X is larger, or a Slider is dragging, the list stops intercepting and children
    * keep the gesture.
    */
   @Override
   public boolean onInterceptTouchEvent(MotionEvent event) {
      float y;
      switch(event.getAction()) {
          case 0:
           this.totalDeltaY = this.totalDeltaX = 0.0F;
           this.lastX = event.getX();
           this.lastY = event.getY();
           break;
       case 1:
       default:
           break;
       case 2:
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

   /**
    * The footer is added before super.setAdapter, and only once per owner. It is not selectable.
    */
   @Override
   public void setAdapter(ListAdapter adapter) {
      if(!owner.footerAdded && owner.footerContainer != null) {
         this.addFooterView(owner.footerContainer, (Object)null, Boolean.valueOf(false).booleanValue());
         owner.footerAdded = Boolean.valueOf(true).booleanValue();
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
