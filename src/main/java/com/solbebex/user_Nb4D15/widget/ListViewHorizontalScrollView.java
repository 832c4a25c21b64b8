/*
 * Keeps a horizontally scrolling row at one of two stops: scrolled to 0 (closed) or scrolled to
 * the child's width minus the view's width (open), which reveals the trailing part of the single
 * child. Every touch goes first to a GestureDetector; a mostly horizontal fling opens or closes at
 * once, and a tap reports onTouched. Any other touch falls through to onTouchEvent, which decides
 * per drag whether the parent may intercept and, on release, posts a snap to the nearer stop. The
 * open flag is shared by the gesture listener, open/close and that snap.
 */
package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ListViewHorizontalScrollView extends HorizontalScrollView {
  private GestureDetector gestureDetector;
  private OnSlideListener slideListener;

  /**
   * Creation time in milliseconds, returned by getUID; two views built in the same millisecond get
   * the same value.
   */
  private long createdAt;

  private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
    /**
     * 监听左右滑
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
      boolean execute = false;
      // Largest scroll offset, e.g. a 500px child in a 400px view gives 100; zero or less means
      // nothing to reveal, so the fling is not consumed.
      final int WIDTH = getChildAt(0).getWidth() - getWidth();
      if (WIDTH > 0 && Math.abs(velocityX) > Math.abs(velocityY)) {
        execute = true;
        // Negative velocityX means the finger moved left, so the content scrolls to the open end.
        if (velocityX < 0) {
          open = true;
          open(true);
        } else {
          open = false;
          close(true);
        }
      }

      // Returning false lets onTouchEvent handle the event with its own drag logic.
      return execute;
    }

    /**
     * 滚动条触摸。按一下，抬手即执行这个事件。
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      // Returning true here consumes the up event, so the onTouched call in onTouchEvent's
      // ACTION_UP case is skipped and a tap is reported once.
      if (!open) {
        if (slideListener != null) {
          slideListener.onTouched();
        }
      }
      return true;
    }
  };
  private boolean enabled = true;

  /**
   * Set as soon as an open or close starts, before any animation finishes; read by isActive.
   */
  private boolean open;


  // 触屏状态
  private final static int TS_NONE = 0;// 未滚动
  private final static int TS_VERTICAL = 1;// 垂直滚动
  private final static int TS_HORIZONTAL = 2;// 水平滚动
  /**
   * Once a drag turns horizontal it stays horizontal until up or cancel, since the vertical branch
   * needs TS_NONE or TS_VERTICAL.
   */
  private int touchState = TS_NONE; // 当前触屏状态

  private float lastX, lastY;// 最后一次触屏坐标

  public ListViewHorizontalScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    gestureDetector = new GestureDetector(getContext(), gestureListener);
    createdAt = System.currentTimeMillis();
  }

  public void close(boolean animate) {
    open = false;

    // Listeners are told only on animated calls; the instant scrollTo path is silent.
    if (animate) {
      smoothScrollTo(0, 0);
      if (slideListener != null) {
        slideListener.onClosed();
      }
    } else {
      scrollTo(0, 0);
    }
  }

  public void open(boolean animate) {
    open = true;
    final int WIDTH = getChildAt(0).getWidth() - getWidth();
    if (animate) {
      smoothScrollTo(WIDTH, 0);
      if (slideListener != null) {
        slideListener.onOpened();
      }
    } else {
      scrollTo(WIDTH, 0);
    }
  }


  public long getUID() {
    return createdAt;
  }

  public boolean isActive() {
    return open;
  }

  public boolean isEnable() {
    return enabled;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean retVal = true;
    // When enabled, events the detector consumes (fling, tap) skip the switch and super, and true
    // is returned; when disabled, every event is consumed without scrolling.
    if (enabled && !gestureDetector.onTouchEvent(event)) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
          // 不允许父控件截获
          getParent().requestDisallowInterceptTouchEvent(true);

          // 记录触屏坐标
          lastX = event.getX();
          lastY = event.getY();
          break;
        }

        case MotionEvent.ACTION_MOVE: {
          float nowX = event.getX();
          float nowY = event.getY();

          float absX = Math.abs(nowX - lastX);
          float absY = Math.abs(nowY - lastY);
          lastX = nowX;
          lastY = nowY;

          // Compares only the last step, e.g. dx 2 and dy 10 on the first move marks vertical and
          // frees the parent to scroll the list.
          if (absY > absX && (touchState == TS_NONE || touchState == TS_VERTICAL)) {
            // 第一次，纵向超过横向
            // 之前也是纵向
            touchState = TS_VERTICAL;// 标记纵向

            // 允许父控件截获
            getParent().requestDisallowInterceptTouchEvent(false);
          } else {
            // 不允许父控件截获
            getParent().requestDisallowInterceptTouchEvent(true);
            touchState = TS_HORIZONTAL;// 标记横向
          }
          break;
        }

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
          // 允许父控件截获
          getParent().requestDisallowInterceptTouchEvent(false);
          touchState = TS_NONE;
          // Reached on drag releases while closed, because a tap's up event is consumed by the
          // detector.
          if (!open) {
            if (slideListener != null) {
              slideListener.onTouched();
            }
          }

          // Posted, so it runs after super has handled this up event and getScrollX is current;
          // e.g. with WIDTH 100, scrollX 60 opens and 50 closes.
          post(new Runnable() {
            @Override
            public void run() {
              final int WIDTH = getChildAt(0).getWidth() - getWidth();
              if (WIDTH > 0) {
                if (getScrollX() > WIDTH / 2) {
                  open(true);
                  open = true;
                } else {
                  close(true);
                  open = false;
                }
              }
            }
          });
          break;
        }
      }
      // super scrolls the content with the finger and supplies the return value.
      retVal = super.onTouchEvent(event);
    }
    return retVal;
  }

  public void setEnable(boolean enabled) {
    this.enabled = enabled;
  }

  public void setOnSlideListener(OnSlideListener slideListener) {
    this.slideListener = slideListener;
  }

  public interface OnSlideListener {
    /** 打开 */
    void onOpened();

    /** 关闭 */
    void onClosed();

    /**
     * 触碰
     */
    void onTouched();
  }

}
