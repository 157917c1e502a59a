/*
 * Static helpers: a file-existence check, a check that the system download provider package is
 * installed and not switched off, and a long toast whose default view is swapped for a white text
 * view with an icon on its left.
 */
package com.tencent.tmsecure.dksdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class ToolUtil {

    public static boolean fileIsExists(String path) {
        // A missing path gives false; a null path makes the File constructor throw
        // NullPointerException.
        return new File(path).exists();
    }

    /**
     * 系统下载管理器(com.android.providers.downloads)存在且未被停用时返回 true
     */
    public static boolean checkDownloadManagerEnable(Context context) {
        try {
            // PackageManager throws IllegalArgumentException for a package that is not installed,
            // and the catch below reports that as false.
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            // Only the three disabled states fail, so both the default and the explicitly enabled
            // state count as usable.
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * 带图标的长提示
     */
    public static void toastView(Context context, int icon, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xCC000000);
        view.setPadding(24, 16, 24, 16);
        // The icon resource goes on the left only; 0 for the other sides means no drawable there.
        view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        toast.setView(view);
        toast.show();
    }
}
