package com.solbebex.user_Nb4D15.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the file or directory with everything below it. A missing path is left alone;
     * files that cannot be deleted are skipped.
     */
    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }

    public static void deleteDir(String path) {
        deleteDir(new File(path));
    }

    public static void deleteDirectory(String path) {
        deleteDir(path);
    }

    /**
     * The disk dir of the image cache: "images" under the external cache dir when external
     * storage is mounted or built in (falling back to the internal cache dir), else under the
     * internal cache dir; the same choice AutoClearCacheService makes when it clears "images".
     */
    public static String getImageCachePath(Context context) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Utils.isExternalStorageRemovable()) {
            cacheDir = Utils.getExternalCacheDir(context);
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir.getPath() + File.separator + "images";
    }
}
