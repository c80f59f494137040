/*
 * A working replacement of DebugUncaughtExceptionHandler from the app's base library: writes each
 * uncaught exception to a crash file in the app's files, then hands it to the handler that was
 * installed before.
 */
package com.qian.re.android_base.exception;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DebugUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "DebugCrash";

    private static DebugUncaughtExceptionHandler installed;

    private final Context context;
    private final String version;
    private final String tag;
    private final Thread.UncaughtExceptionHandler previous;

    private DebugUncaughtExceptionHandler(Context context, String version, String tag,
                                          Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.version = version;
        this.tag = tag;
        this.previous = previous;
    }

    /**
     * Installs the handler once; later calls keep the first one.
     */
    public static synchronized void init(Context context, String version, String tag) {
        if (installed != null) {
            return;
        }
        installed = new DebugUncaughtExceptionHandler(context.getApplicationContext(), version, tag,
                Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(installed);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        try {
            writeReport(thread, ex);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "crash report not written", e);
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    private void writeReport(Thread thread, Throwable ex) throws IOException {
        File dir = context.getExternalFilesDir("crash");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "crash");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        Date now = new Date();
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(now);
        File file = new File(dir, "crash-" + version + tag + "-" + stamp + ".log");
        PrintWriter out = new PrintWriter(new FileWriter(file));
        try {
            out.println("version: " + version + tag);
            out.println("time: " + now);
            out.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", SDK " + Build.VERSION.SDK_INT);
            out.println("thread: " + thread.getName());
            ex.printStackTrace(out);
        } finally {
            out.close();
        }
    }
}
