/*
 * init has to run before any crash it should catch. It stores the context that uncaughtException
 * later uses for the log folder and the package info. The context and the earlier handler both
 * live in the one shared instance.
 */
package com.privodor.wallpaper.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes each uncaught exception to crash/crash-TIME.log in the app's external files folder, then
 * hands it on to the handler that was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        // A second init keeps the first one's previous handler instead of chaining to itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // Hyphens instead of colons keep the stamp usable in a file name, and the milliseconds
            // keep two crashes in the same second in separate files.
            String time = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss-SSS").format(new Date());
            File dir = new File(context.getExternalFilesDir(null), "crash");
            dir.mkdirs();
            // getPackageInfo can throw for an unknown package; like any failure in this block, it
            // is caught below.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            PrintWriter log = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
            log.println("time: " + time);
            log.println("version: " + info.versionName + " (" + info.versionCode + ")");
            ex.printStackTrace(log);
            log.close();
        } catch (Exception e) {
            // A failed write is only printed, so it never stops the crash from being handed on.
            e.printStackTrace();
        }
        // With no earlier handler, nothing more is done here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
