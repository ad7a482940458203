/*
 * Holds four static level switches that callers test before logging. setLogMode turns a mode
 * number into a set of switches, and resetLogMode picks the mode from FeatureFlags.ENABLED. All
 * four switches start false, so every check fails until one of the two mode methods runs. logCloud
 * writes to the Android debug log under a fixed tag and checks no switch.
 */
package app.util;

import android.util.Log;

import app.flags.FeatureFlags;

public class ApexLogger {

    public static void logCloud(String log) {
        Log.d("[apexCloud]", log);
    }

    // Mode 0 enables every level, mode 2 keeps only warn and error.
    public static void resetLogMode() {
        // When FeatureFlags.ENABLED is true this picks mode 0, otherwise mode 2.
        setLogMode(!FeatureFlags.ENABLED ? 2 : 0);
    }

    public static void setLogMode(int mode) {
        Log.d("ApexLogger", "setLogMode -----------> " + mode);
        // A mode outside 0 to 3 matches no case and leaves all four switches as they were.
        switch (mode) {
            case 0:
                traceEnabled = true;
                debugEnabled = true;
                warnEnabled = true;
                errorEnabled = true;
                break;
            case 1:
                traceEnabled = false;
                debugEnabled = true;
                warnEnabled = true;
                errorEnabled = true;
                break;
            case 2:
                traceEnabled = false;
                debugEnabled = false;
                warnEnabled = true;
                errorEnabled = true;
                break;
            // Mode 3 turns every level off, error included.
            case 3:
                traceEnabled = false;
                debugEnabled = false;
                warnEnabled = false;
                errorEnabled = false;
                break;
        }
    }

    public static boolean traceEnabled = false;
    public static boolean debugEnabled = false;
    public static boolean warnEnabled = false;
    public static boolean errorEnabled = false;
}
