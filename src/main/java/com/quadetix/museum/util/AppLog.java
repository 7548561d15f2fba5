/*
 * Wraps Android Logcat output behind one static on/off switch. Each print method returns at once
 * when the switch is off, replaces a null message with a fixed placeholder, and logs under a fixed
 * tag, ignoring its tag argument. All but printD then pass the level, tag and message on to
 * writeToFile.
 */
package com.quadetix.museum.util;

import android.util.Log;

public class AppLog {
    private static final String LEVEL_D = "D";
    private static final String LEVEL_E = "E";
    private static final String LEVEL_I = "I";
    private static final String LEVEL_V = "V";
    private static final String LEVEL_W = "W";
    public static final String TAG = AppLog.class.getSimpleName();
    /**
     * Static, so one switch serves every instance and all the static print methods; it starts
     * true.
     */
    private static boolean mOpen = true;

    /**
     * Although this is an instance method, it changes the shared static flag for the whole
     * process.
     */
    public void setDebug(boolean open) {
        mOpen = open;
    }

    public boolean getDebug() {
        return mOpen;
    }

    public static void printD(String tag, String msg) {
        if (mOpen) {
            // Unlike the other levels, debug output goes only to Logcat and is never passed to
            // writeToFile.
            Log.d("========Museum", msg == null ? "无日志信息" : msg);
        }
    }

    public static void printE(String tag, String msg) {
        if (mOpen) {
            if (msg == null) {
                msg = "无日志信息";
            }
            Log.e("========Museum", msg);
            writeToFile(LEVEL_E, tag, msg, null);
        }
    }

    public static void printI(String tag, String msg) {
        if (mOpen) {
            if (msg == null) {
                msg = "无日志信息";
            }
            Log.i("========Museum", msg);
            writeToFile(LEVEL_I, tag, msg, null);
        }
    }

    public static void printV(String tag, String msg) {
        if (mOpen) {
            if (msg == null) {
                msg = "无日志信息";
            }
            Log.v("========Museum", msg);
            writeToFile(LEVEL_V, tag, msg, null);
        }
    }

    public static void printW(String tag, String msg) {
        if (mOpen) {
            if (msg == null) {
                msg = "无日志信息";
            }
            Log.w("========Museum", msg);
            writeToFile(LEVEL_W, tag, msg, null);
        }
    }

    // File logging is a no-op.
    private static void writeToFile(String level, String tag, String msg, Object extra) {
    }
}
