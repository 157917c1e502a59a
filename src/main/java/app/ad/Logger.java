/*
 * Writes debug and error logs to Logcat only while a switch is on: enabled gates the plain and
 * tagged methods, while logSdkError follows NovelSdk.debug instead. Every method formats its
 * arguments through buildMessage and drops the call when that yields an empty string.
 */
package app.ad;

import android.text.TextUtils;
import android.util.Log;

import iwangzha.com.novel.manager.NovelSdk;

public class Logger {
    /**
     * Off by default, so nothing guarded by it is logged until a caller sets it to true.
     */
    public static boolean enabled;

    // 调试日志
    public static void logDebug(Object... objs) {
        if (!enabled) {
            return;
        }
        String message = buildMessage(objs);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Log.d("novel", message);
    }

    // 错误日志
    public static void logError(Object... objs) {
        if (!enabled) {
            return;
        }
        String message = buildMessage(objs);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Log.e("novel", message);
    }

    /**
     * Each argument goes on its own line between two marker lines, after a leading blank block.
     * For example, logDebug("a", 1) logs a, then 1, framed by the markers. A null argument prints
     * as null, while a null or empty array returns an empty string, which makes every caller skip
     * the log.
     */
    public static String buildMessage(Object[] objs) {
        if (objs == null || objs.length <= 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("\n").append(" ").append("\n");
        builder.append(">>>>>>>>>>>>>>>>>>>>>>").append("\n");
        for (int i = 0; i < objs.length; i++) {
            builder.append(objs[i]).append("\n");
        }
        builder.append(">>>>>>>>>>>>>>>>>>>>>>").append("\n");

        return builder.toString();
    }

    public static void logSdkError(Object... objs) {
        if (!NovelSdk.debug) {
            return;
        }
        String message = buildMessage(objs);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Log.e("novel", message);
    }

    public static void logDebugTag(String tag, Object... objs) {
        if (!enabled) {
            return;
        }
        String message = buildMessage(objs);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Log.d(tag, message);
    }

    public static void logErrorTag(String tag, Object... objs) {
        if (!enabled) {
            return;
        }
        String message = buildMessage(objs);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Log.e(tag, message);
    }
}
