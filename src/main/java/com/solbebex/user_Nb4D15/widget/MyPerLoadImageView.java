/*
 * Shows an image for a URL while letting a bitmap already at hand be reported first. Both load
 * methods cancel the current load, install preloadCallback, set a progress listener, report any
 * supplied or cached bitmap to onLoadListener at once, and then call setUrl to start the real
 * load. preloadCallback works like the default image callback but also stores each delivered
 * bitmap in the public bitmap field and skips the fade when fromCache is set. getImageBitmap
 * returns that field.
 */
package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.cache.MyImageCache;
import com.solbebex.user_Nb4D15.cache.MyImageCache.BitmapCallback;
import com.solbebex.user_Nb4D15.cache.MyImageCache.LoadBitmapTask;
import com.solbebex.user_Nb4D15.utils.Log;
import com.solbebex.user_Nb4D15.utils.StringUtils;

public class MyPerLoadImageView extends ClickablePaImageView {
    /**
     * Last bitmap delivered by a load or drawn from the cache in loadFromUrls.
     */
    public Bitmap bitmap;
    /**
     * Set true whenever a bitmap is supplied and never reset here, so later loads on this view
     * also skip the fade.
     */
    boolean fromCache;

    public MyPerLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPerLoadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private BitmapCallback preloadCallback = new BitmapCallback() {

        @Override
        public void onLoadFailed() {
            loaded = true;
            if (onLoadListener != null) {
                onLoadListener.onLoaded(null);
            }
        }

        @Override
        public void bindToTask(LoadBitmapTask loadBitmapTask) {
            Log.debug("MyPerLoadImageView", "bindToTask(), loadBitmapTask="
                    + loadBitmapTask);
            if (StringUtils.isEqual(url, loadBitmapTask.getUrl())) {
                MyPerLoadImageView.this.loadTask = loadBitmapTask;
            }
        }

        @Override
        public void onProgress(String url, int progress) {
            if (!loaded && MyPerLoadImageView.this.url.equals(url)) {
                if (progressListener != null) {
                    progressListener.onProgress(progress);
                }
            }
        }

        @Override
        public void setBitmap(String url, Bitmap bitmap, boolean underAnimation) {
            Log.debug("MyPerLoadImageView", "setBitmap(), url=" + url
                    + ",bitmap=" + bitmap);

            // Stored before the url check, so a late result for an earlier url still replaces the
            // field though it is not drawn.
            MyPerLoadImageView.this.bitmap = bitmap;

            if (StringUtils.isEqual(MyPerLoadImageView.this.url, url)) {
                loaded = true;
                // Fade only for a fresh download; a cache-backed load switches to the bitmap at
                // once.
                if (underAnimation && !fromCache) {
                    TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
                            new ColorDrawable(Color.TRANSPARENT),
                            new BitmapDrawable(getContext().getResources(), bitmap) });

                    setImageDrawable(drawable);
                    drawable.startTransition(200);
                } else {
                    setImageBitmap(bitmap);
                }

                loadTask = null;
                if (onLoadListener != null) {
                    onLoadListener.onLoaded(bitmap);
                }
            }
        }

    };

    public void loadWithBitmap(String url, Bitmap bitmap, OnProgressListener onProgressListener) {
        // preloadCallback and the listener must be set before setUrl, which starts the load with them.
        // The earlier load is cancelled first, while callback still holds the callback it added.
        cancelLoad();
        setCallback(preloadCallback);
        setProgressListener(onProgressListener);

        // The supplied bitmap is only reported, not drawn; onLoaded fires again when setBitmap
        // delivers the downloaded one.
        if (bitmap != null) {
            fromCache = true;
            if (onLoadListener != null) {
                onLoadListener.onLoaded(bitmap);
            }
        }

        // setUrl calls load with animation, whose cancelLoad finds no task because it was cleared
        // above.
        setUrl(url);
    }


    public void loadFromUrls(String url, String[] urls) {
        cancelLoad();
        setCallback(preloadCallback);
        // The listeners below draw while url downloads, so its progress is reported.
        setReportProgress(true);
        if (urls != null) {
            // Looked up once, before the load starts, and captured by the listener below.
            final Bitmap bitmap = MyImageCache.getInstance(getContext()).getCachedBitmap(urls);
            // The cached bitmap is drawn from the progress listener, so it appears once progress
            // is reported for this url. Without one, an empty drawable is shown.
            setProgressListener(new OnProgressListener() {
                @Override
                public void onProgress(int progress) {
                    if (bitmap != null) {
                        MyPerLoadImageView.this.bitmap = bitmap;
                        setImageBitmap(bitmap);
                    } else {
                        // With no cached bitmap, each progress report shows an empty drawable.
                        setImageDrawable(new BitmapDrawable(AppContext.getContext().getResources()));
                    }
                }
            });

            // Reported before the download starts, so onLoadListener may get this bitmap and later
            // the downloaded one.
            if (bitmap != null) {
                fromCache = true;
                if (onLoadListener != null) {
                    onLoadListener.onLoaded(bitmap);
                }
            }
        } else {
            // Without fallback urls, each progress report shows an empty drawable.
            setProgressListener(new OnProgressListener() {
                @Override
                public void onProgress(int progress) {
                    setImageDrawable(new BitmapDrawable(AppContext.getContext().getResources()));
                }
            });
        }

        setUrl(url);
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

}
