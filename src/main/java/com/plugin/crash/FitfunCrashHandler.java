package com.plugin.crash;

import android.content.Context;

import com.myandroid.utils.Logcat;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the stack trace of an uncaught exception to files/crash, then hands the exception on to
 * the handler that was installed before.
 */
public class FitfunCrashHandler implements Thread.UncaughtExceptionHandler {

    private static FitfunCrashHandler sInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static synchronized FitfunCrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new FitfunCrashHandler();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not make this handler its own previous one.
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        Logcat.showError("uncaught exception in " + thread.getName() + "\n" + trace);
        try {
            File dir = new File(mContext.getFilesDir(), "crash");
            dir.mkdirs();
            String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date()) + ".txt";
            try (FileWriter writer = new FileWriter(new File(dir, name))) {
                writer.write(trace.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
