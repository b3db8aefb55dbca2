/*
 * Stand-in for exomedia's TimeFormatUtil (the exomedia served here has no such class), written from
 * the app's calls.
 */
package com.devbrackets.android.exomedia.util;

import java.util.Locale;

public class TimeFormatUtil {

    /** Milliseconds as m:ss, or h:mm:ss from an hour up. */
    public static String formatMs(long milliseconds) {
        long seconds = milliseconds / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
