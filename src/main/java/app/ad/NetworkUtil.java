/*
 * Two environment checks. isRestricted asks ConnectivityManager whether background data
 * restriction is enabled for this app. isAuthRooted returns true as soon as any of three fixed su
 * paths exists.
 */
package app.ad;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;

/**
 * 网络与设备环境工具类
 */
public class NetworkUtil {

    /**
     * 系统限制了后台流量（省流模式）时返回true
     */
    public static boolean isRestricted(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    /**
     * 设备上有 su 时视为已root
     */
    public static boolean isAuthRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
        for (String path : paths) {
            // Only existence is tested; a path the app cannot see counts as absent.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
