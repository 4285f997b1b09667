/*
 * Writes debug-level messages to the Android log under the caller's tag.
 */
package plobalapps.android.baselib.core;

import android.util.Log;

/**
 * Debug logging.
 */
public class DebugLog {

    public static void log(String tag, String msg) {
        // Concatenating with "" turns a null message into the text "null", so Log.d never receives
        // null.
        Log.d(tag, "" + msg);
    }
}
