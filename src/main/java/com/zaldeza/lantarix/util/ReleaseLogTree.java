/*
 * Timber tree that passes only warnings, errors and asserts to Android's log. It sends a message
 * shorter than 4000 characters in one call. Longer messages are cut at newlines and then into
 * pieces of at most 4000 characters.
 */
package com.zaldeza.lantarix.util;

import android.util.Log;

import timber.log.Timber;

public class ReleaseLogTree extends Timber.Tree {
    /**
     * Per-call character limit; a message must be strictly shorter than this to go out in one
     * call.
     */
    public static final int MAX_LOG_LENGTH = 4000;
    @Override
    public boolean isLoggable(String tag, int priority) {
        if (priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO)
            return false;
        return true;
    }  
    
    @Override
    public void log(int priority, String tag, String message, Throwable t) {
        if (isLoggable(tag, priority)) {
            if (message.length() < MAX_LOG_LENGTH) {
                // ASSERT goes through Log.wtf; every other allowed priority goes through
                // Log.println.
                if (priority == Log.ASSERT)
                    Log.wtf(tag, message);
                else
                    Log.println(priority, tag, message);
                return;
            }

            // Split by line, then ensure each line can fit into Log's maximum length.
            for (int i = 0, length = message.length(); i < length; i++) {
                // Each outer pass handles one line: pieces are emitted up to the newline, and the
                // loop's i++ then steps over the '\n' itself.
                int newline = message.indexOf('\n', i);
                newline = newline != -1 ? newline : length;
                do {
                    // For example, a 9000-character line with no newline prints 0–4000, 4000–8000
                    // and 8000–9000.
                    int end = Math.min(newline, i + MAX_LOG_LENGTH);
                    String part = message.substring(i, end);
                    if (priority == Log.ASSERT)
                        Log.wtf(tag, part);
                    else
                        Log.println(priority, tag, part);
                    i = end;
                } while (i < newline);
            }
        }  
     }
}
