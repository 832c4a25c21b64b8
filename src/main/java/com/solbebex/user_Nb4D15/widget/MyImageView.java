/*
 * Loads its picture by URL through the shared MyImageCache. load cancels any earlier task, records
 * url and hands callback to the cache, which answers through it: bindToTask hands over the running
 * task so cancelLoad can detach from it, onProgress reports download progress, and setBitmap or
 * onLoadFailed ends the load. Progress and bitmaps are accepted only for the current url, so a
 * late answer for an earlier url is dropped. Detaching from the window cancels the load, and
 * subclasses may swap callback and progressListener.
 */
package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solbebex.user_Nb4D15.cache.MyImageCache;
import com.solbebex.user_Nb4D15.cache.MyImageCache.BitmapCallback;
import com.solbebex.user_Nb4D15.cache.MyImageCache.LoadBitmapTask;
import com.solbebex.user_Nb4D15.utils.StringUtils;

public class MyImageView extends ImageView {
	protected String url;
	protected OnLoadListener onLoadListener;
	/**
	 * True after a bitmap or failure arrives; later progress reports are then ignored.
	 */
	protected boolean loaded = false;
	protected LoadBitmapTask loadTask; // 当前加载任务

	/** 是否通知进度，默认false */
	protected boolean reportProgress = false;

	private BitmapCallback callback = new BitmapCallback() {

		@Override
		public void onLoadFailed() {
			loaded = true;
			if (onLoadListener != null) {
				onLoadListener.onLoaded(null);
			}
		}

		@Override
		public void bindToTask(LoadBitmapTask loadBitmapTask) {
			// Only a task for the current url is kept, so cancelLoad never detaches from a task
			// for another url.
			if (StringUtils.isEqual(url, loadBitmapTask.getUrl())) {
				MyImageView.this.loadTask = loadBitmapTask;
			}
		}

		@Override
		public void onProgress(String url, int progress) {
			if (!loaded && MyImageView.this.url.equals(url)) {
				if (progressListener != null) {
					progressListener.onProgress(progress);
				}
			}
		}

		@Override
		public void setBitmap(String url, Bitmap bitmap, boolean underAnimation) {
			if (StringUtils.isEqual(MyImageView.this.url, url)) {
				loaded = true;
				// With animation the bitmap fades in from transparent over 200 ms; otherwise it
				// goes through setImage, which subclasses may override.
				if (underAnimation) {
					TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
							new ColorDrawable(Color.TRANSPARENT),
							new BitmapDrawable(getContext().getResources(), bitmap) });

					setImageDrawable(drawable);
					drawable.startTransition(200);
				} else {
					setImage(bitmap);
				}

				// The finished task is forgotten so a later cancelLoad has nothing to detach.
				loadTask = null;
				if (onLoadListener != null) {
					onLoadListener.onLoaded(bitmap);
				}
			}
		}

	};
	/**
	 * Default listener shows originalDrawable on every progress report, as a placeholder during
	 * download; reportProgress is passed to the cache with each load.
	 */
	protected OnProgressListener progressListener = new OnProgressListener() {
		@Override
		public void onProgress(int progress) {
			if (originalDrawable != null) {
				setImageDrawable(originalDrawable);
			}
		}
	};
	/**
	 * Placeholder drawable, an empty BitmapDrawable unless setOriginalDrawable replaces it.
	 */
	Drawable originalDrawable;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPlaceholder();
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPlaceholder();
	}

	/**
	 * 加载URL
	 */
	private void loadUrl(String url, boolean underAnimation) {
		loaded = false;
		this.url = url;// 存储URL
		MyImageCache.getInstance(getContext()).loadBitmap(url, callback, reportProgress, underAnimation);
	}

	protected void initPlaceholder() {
		originalDrawable = new BitmapDrawable(getResources());
	}

	public void load(String url, boolean underAnimation) {
		// Cancelling first, while loadTask still points at the old task, removes callback from it
		// before url changes.
		cancelLoad();
		loadUrl(url, underAnimation);
	}

	public void cancelLoad() {
		if (loadTask != null) {
			loadTask.removeCallback(callback);
			loadTask = null;
		}
	}

	public String getUrl() {
		return this.url;
	}

	@Override
	protected void onDetachedFromWindow() {
		cancelLoad();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void setBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			setImage(bitmap);
		}
	}

	/**
	 * cancelLoad removes whatever this field holds, so swapping it while a task runs leaves the
	 * old callback attached to that task.
	 */
	public void setCallback(BitmapCallback callback) {
		this.callback = callback;
	}

	/**
	 * 设置图片Bitmap
	 */
	protected void setImage(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void setOriginalDrawable(Drawable originalDrawable) {
		this.originalDrawable = originalDrawable;
	}

	public void setProgressListener(OnProgressListener onProgressListener) {
		this.progressListener = onProgressListener;
	}

	public void setReportProgress(boolean reportProgress) {
		this.reportProgress = reportProgress;
	}

	public void setUrl(String url) {
		// Always loads with the fade-in animation.
		load(url, true);
	}

	public interface OnLoadListener {
		void onLoaded(Bitmap bitmap);
	}

	public interface OnProgressListener {
		/** 更新进度 */
		void onProgress(int progress);
	}
}
