/*
 * Starts other screens for ads: an installed app by package name, a deep link through a VIEW
 * intent, or a link shown inside WebContentActivity. The first two return success as a boolean so
 * callers can fall back to the web page.
 */
package app.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import iwangzha.com.novel.activity.WebContentActivity;

/**
 * 主要用途：intent工具类
 */
public class IntentUtils {
    /**
     * 启动app
     *
     * @param packName
     */
    public static boolean openApp(Context context, String packName) {
        // Returns false when the package name is empty, when it has no launch intent, or when
        // starting it throws; any Throwable is logged and not rethrown.
        try {
            if (TextUtils.isEmpty(packName)) {
                return false;
            }
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(packName);
            if (intent != null) {
                // Required because the context passed in may not be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        } catch (Throwable e) {
            Logger.logError("download----通过包名打开应用----------" + e.getMessage());
        }
        return false;
    }

    /**
     * 启动深度链接
     *
     * @param link
     */
    public static boolean openDeepLink(Context context, String link) {
        try {
            // No resolver check is made, so a link no app can handle makes startActivity throw
            // ActivityNotFoundException, which is caught and returns false.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(link));
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void openWebPage(Context context, String link) {
        Intent intent = new Intent(context, WebContentActivity.class);
        intent.putExtra("url", link);
        context.startActivity(intent);
    }


}
