/*
 * Reads screen width, height and density from the given context's display metrics.
 */
package app.ad;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕信息工具类
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getPpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * 1 竖屏，2 横屏
     */
    public static String getOrientation() {
        // This uses the system resources, so no context is needed; the orientation constant is
        // returned as text.
        return String.valueOf(Resources.getSystem().getConfiguration().orientation);
    }
}
