/*
 * Holds nothing: the constructor takes an Android context and discards it.
 */
package app.context;

import android.content.Context;

public class ContextHolder {
    public ContextHolder(Context context) {}
}
