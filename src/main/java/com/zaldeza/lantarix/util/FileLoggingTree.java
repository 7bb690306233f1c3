package com.zaldeza.lantarix.util;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Appends every logged line to app.log in the app's files folder.
 */
public class FileLoggingTree extends Timber.Tree {
    public static final String LOG_FILE_NAME = "app.log";

    private static final String[] PRIORITIES = {"", "", "V", "D", "I", "W", "E", "A"};

    /**
     * The log file, or null while no application is running yet.
     */
    public static File getLogFile() {
        try {
            // AppLogger.init() has no context to hand on, so the running application is asked for.
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app == null ? null : new File(app.getFilesDir(), LOG_FILE_NAME);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        File file = getLogFile();
        if (file == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + PRIORITIES[priority] + "/" + (tag == null ? "" : tag) + ": " + message + "\n");
        } catch (IOException e) {
            Log.e("FileLoggingTree", "Could not write the log file", e);
        }
    }
}
