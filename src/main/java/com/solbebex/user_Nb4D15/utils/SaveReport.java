/*
 * Builds the report in memory: first the stack trace, then version, device and OS lines from
 * DeviceInfo. It then writes the report as UTF-8 to a new file in the files dir of the AppContext
 * context. A failed write is only logged, so save throws no IO error to its caller.
 */
package com.solbebex.user_Nb4D15.utils;

import android.content.Context;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.model.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps a crash on disk: one file crash_<time>.txt per crash in the app's files dir.
 */
public class SaveReport {

    private static final String TAG = "SaveReport";

    public static void save(Throwable ex) {
        Context context = AppContext.getContext();
        StringWriter text = new StringWriter();
        PrintWriter writer = new PrintWriter(text);
        // The trace is written before the device lines, so it is kept even when reading DeviceInfo
        // fails.
        ex.printStackTrace(writer);
        try {
            DeviceInfo info = DeviceInfo.getInstance(context);
            writer.println("version: " + info.versionName + " (" + info.versionCode + ")");
            writer.println("device: " + info.manufacturer + " " + info.model + " (" + info.device + ")");
            writer.println("android: " + info.osVersion + " (sdk " + info.sdkVersion + ")");
        } catch (RuntimeException e) {
            // The device id lookup may be refused (SecurityException); the trace is kept anyway.
            writer.println("device info unavailable: " + e);
        }
        // All lines must reach the StringWriter before text.toString() is read below.
        writer.flush();
        // The name comes from the current milliseconds, e.g. 123456 gives crash_123456.txt. A
        // second crash in the same millisecond truncates and rewrites that file.
        File file = new File(context.getFilesDir(), "crash_" + System.currentTimeMillis() + ".txt");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            Log.error(TAG, "cannot write " + file, e);
        } finally {
            // out stays null when the file could not be opened, so only an opened stream is
            // closed, and close errors are ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
