/*
 * Two checks around usage access. One takes a non-empty usage query over the last day as the sign
 * that access is granted; the other asks PackageManager whether any activity answers the usage
 * access settings intent.
 */
package com.tencent.tmsecure.dksdk.util;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.List;

public class SystemTool {

    /**
     * 能读到最近一天的使用情况时返回 true(已授予使用情况访问权限)
     */
    public static boolean getUsageStatsList(Context context) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        List<UsageStats> list = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - 24 * 3600 * 1000L, now);
        // An empty list also results when access is granted but nothing was used in the window, so
        // false alone does not prove access is missing.
        return list != null && !list.isEmpty();
    }

    /**
     * 系统有“使用情况访问权限”设置页时返回 true
     */
    public static boolean isNoOption(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // Returns true when at least one default-category activity handles the usage access
        // settings action.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
