/*
 * Timber debug tree that adds the calling line number to each generated tag. On two device makers
 * it raises verbose, debug and info messages to error level.
 */
package com.zaldeza.lantarix.util;

import android.os.Build;
import android.util.Log;

import timber.log.Timber;

public class DebugLogTree extends Timber.DebugTree {
    @Override
    public String createStackElementTag(StackTraceElement element) {
        String defTag = super.createStackElementTag(element);
        return defTag + " - " + element.getLineNumber();
    }

    @Override
    public void log(int priority, String tag, String message, Throwable t) {
        // on HUAWEI and Samsung devices, verbose, debug and info messages are logged at error level
        if ((Build.MANUFACTURER.equals("HUAWEI") || Build.MANUFACTURER.equals("samsung")) &&
                (priority == Log.DEBUG || priority == Log.INFO || priority == Log.VERBOSE)) {
            priority = Log.ERROR;
        }

        // Only the priority may change; tag, message and throwable pass through unchanged.
        super.log(priority, tag, message, t);
    }
}
