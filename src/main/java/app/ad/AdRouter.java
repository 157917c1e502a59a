/*
 * Entry point for ad display. requestAdInfo fetches the ad position, AdResponseCallback picks the
 * display path, and the open methods give the SDK a listener that reports show and click events
 * back through reportEvent. AdListener has empty default methods, so callers override only the
 * events they need.
 */
package app.ad;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import app.net.HttpUtils;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.net.UrlConfig;

import java.util.Map;

/**
 * 广告路由工具类
 */
public class AdRouter {

    public static class AdListener {
        public void onClosed() {}
        public void onClick(View view) {}
        public void onCountdown(String resp, int targetSeconds) {}
        public void onFailed() {}
    }

    public static void requestAdInfo(FragmentActivity activity, String appKey, String consumerId, int index, final AdListener listener) {
        Map params = RequestParams.buildPositionParams(appKey, consumerId, index);
        HttpUtils.get(UrlConfig.bannerPath, params, new AdResponseCallback(listener, activity, appKey, consumerId, index));
    }

    public static void openAdDialog(FragmentActivity activity, Map<String, String> params, AdListener listener) {
        AdSdk.loadSplash(activity, new AdInteractionListener(params, listener));
    }

    public static void openAdFullScreen(FragmentActivity activity, Map<String, String> params, AdListener listener) {
        AdSdk.loadAd(activity, new AdLifecycleListener(params, listener));
    }

    /**
     * Used by AdResponseCallback for adFrom 21; it delegates to openAdFullScreen with the same
     * map.
     */
    public static void openAdDefault(FragmentActivity activity, Map params, AdListener listener) {
        openAdFullScreen(activity, params, listener);
    }

    public static void reportShow(Map<String, String> params) {
        reportEvent(params, "2");
    }

    public static void reportClick(Map<String, String> params) {
        reportEvent(params, "1");
    }

    /**
     * Writes logType into the caller's map, so the map must be mutable. The same map used for a
     * show and then a click carries "2" and then "1". A null map skips the report entirely.
     */
    public static void reportEvent(Map<String, String> params, String value) {
        if (params == null) {
            return;
        }
        params.put("logType", value);
        HttpUtils.get(UrlConfig.logPath, params, new ResponseCallback());
    }


}
