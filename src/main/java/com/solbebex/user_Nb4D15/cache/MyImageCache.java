package com.solbebex.user_Nb4D15.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.solbebex.user_Nb4D15.utils.FileUtils;
import com.solbebex.user_Nb4D15.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Images fetched over HTTP, kept decoded in memory (an LRU of an eighth of the heap) and as the
 * downloaded bytes on disk under FileUtils.getImageCachePath. A load looks in memory, then on disk,
 * then downloads; one task runs per URL and every callback asking for it joins that task. Loads
 * are started and their callbacks run on the main thread.
 */
public class MyImageCache {
    private static final String TAG = "MyImageCache";
    private static final long DISK_CACHE_SIZE = 50L * 1024 * 1024;
    private static final int TIMEOUT_MILLIS = 15000;

    private static MyImageCache instance;

    private final LruCache<String, Bitmap> memoryCache;
    private final DiskLruCache diskCache;
    /** Running loads by URL; used on the main thread only. */
    private final Map<String, LoadBitmapTask> runningTasks = new HashMap<String, LoadBitmapTask>();

    private MyImageCache(Context context) {
        int memoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(memoryKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024 + 1;
            }
        };
        diskCache = DiskLruCache.open(new File(FileUtils.getImageCachePath(context)), 1, DISK_CACHE_SIZE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new MyImageCache(context.getApplicationContext());
        }
    }

    public static synchronized MyImageCache getInstance(Context context) {
        init(context);
        return instance;
    }

    /**
     * A bitmap in memory is handed to callback at once, without animation. Otherwise callback joins
     * the running load of url or starts one, and is told through bindToTask.
     */
    public void loadBitmap(String url, BitmapCallback callback, boolean reportProgress, boolean underAnimation) {
        if (TextUtils.isEmpty(url)) {
            callback.onLoadFailed();
            return;
        }
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            callback.setBitmap(url, bitmap, false);
            return;
        }
        LoadBitmapTask task = runningTasks.get(url);
        if (task == null) {
            task = startTask(url, reportProgress, underAnimation);
        }
        task.addCallback(callback);
        callback.bindToTask(task);
    }

    private LoadBitmapTask startTask(String url, boolean reportProgress, boolean underAnimation) {
        LoadBitmapTask task = new LoadBitmapTask(url, reportProgress, underAnimation);
        runningTasks.put(url, task);
        task.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /** The first of urls found in memory or on disk, or null; never goes to the network. */
    public Bitmap getCachedBitmap(String[] urls) {
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            Bitmap bitmap = memoryCache.get(url);
            if (bitmap == null) {
                bitmap = readFromDisk(url);
                if (bitmap != null) {
                    memoryCache.put(url, bitmap);
                }
            }
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Like getCachedBitmap, but when none of urls is cached the first one is fetched in the
     * background, so that a later call finds it. It does not wait for the network.
     */
    public Bitmap getBitmap(String[] urls) {
        Bitmap bitmap = getCachedBitmap(urls);
        if (bitmap == null) {
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    if (!runningTasks.containsKey(url)) {
                        startTask(url, false, false);
                    }
                    break;
                }
            }
        }
        return bitmap;
    }

    /** Empties the memory cache; all also deletes the files on disk. */
    public void clearCache(boolean all) {
        memoryCache.evictAll();
        if (all) {
            diskCache.clear();
        }
    }

    public void clear() {
        clearCache(true);
    }

    private Bitmap readFromDisk(String url) {
        InputStream in = diskCache.get(diskKey(url), 0);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void writeToDisk(String url, byte[] data) {
        DiskLruCache.Editor editor = diskCache.edit(diskKey(url));
        if (editor == null) {
            return;
        }
        try {
            OutputStream out = editor.newOutputStream(0);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            editor.commit();
        } catch (IOException e) {
            Log.logError(TAG, "writeToDisk(), " + e + ", url=" + url);
            editor.abort();
        }
    }

    /** The MD5 of the URL in hex, a name that fits any file system. */
    private static String diskKey(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface BitmapCallback {
        void onLoadFailed();

        void bindToTask(LoadBitmapTask task);

        /** progress in percent of the download */
        void onProgress(String url, int progress);

        void setBitmap(String url, Bitmap bitmap, boolean underAnimation);
    }

    /** Loads one URL from disk or the network and hands the result to every callback that joined. */
    public class LoadBitmapTask extends MyAsyncTask<Void, Integer, Bitmap> {
        private final String url;
        private final boolean reportProgress;
        private final boolean underAnimation;
        private final List<BitmapCallback> callbacks = new ArrayList<BitmapCallback>();

        LoadBitmapTask(String url, boolean reportProgress, boolean underAnimation) {
            this.url = url;
            this.reportProgress = reportProgress;
            this.underAnimation = underAnimation;
        }

        public String getUrl() {
            return url;
        }

        void addCallback(BitmapCallback callback) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        public void removeCallback(BitmapCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = readFromDisk(url);
            return bitmap != null ? bitmap : download();
        }

        /** Only bytes that decode to a bitmap are stored on disk. */
        private Bitmap download() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.logError(TAG, "download(), status " + connection.getResponseCode() + ", url=" + url);
                    return null;
                }
                int length = connection.getContentLength();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream(length > 0 ? length : 8192);
                InputStream in = connection.getInputStream();
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, read);
                        if (reportProgress && length > 0) {
                            publishProgress(bytes.size() * 100 / length);
                        }
                    }
                } finally {
                    in.close();
                }
                byte[] data = bytes.toByteArray();
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    writeToDisk(url, data);
                }
                return bitmap;
            } catch (IOException e) {
                Log.logError(TAG, "download(), " + e + ", url=" + url);
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            for (BitmapCallback callback : new ArrayList<BitmapCallback>(callbacks)) {
                callback.onProgress(url, values[0]);
            }
        }

        /** The list is copied first: a callback may start another load that leaves this task. */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            runningTasks.remove(url);
            if (bitmap != null) {
                memoryCache.put(url, bitmap);
            }
            for (BitmapCallback callback : new ArrayList<BitmapCallback>(callbacks)) {
                if (bitmap != null) {
                    callback.setBitmap(url, bitmap, underAnimation);
                } else {
                    callback.onLoadFailed();
                }
            }
            callbacks.clear();
        }
    }
}
