/*
 * Holds one ad chosen for a pending click and consumes it when a click arrives. It fires the ad's
 * click tracking URLs, then opens an installed app, downloads a package, follows a deep link or
 * shows the link in the in-app web page. requestAd posts ad parameters to a fixed ad endpoint and
 * passes the reply to the caller's callback. pendingAd is shared static state, so setPendingAd
 * must run before onAdClick, and each stored ad serves only one click.
 */
package app.ad;

import android.content.Context;
import android.text.TextUtils;

import app.net.HttpUtils;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.net.UrlConfig;

import iwangzha.com.novel.bean.SgAdBean;

import java.util.List;
import java.util.Map;

/**
 * 广告点击辅助类
 */
public class AdClickHelper {
    /**
     * Cleared by every onAdClick that finds an ad, so a second click without a new setPendingAd
     * only logs an error.
     */
    public static SgAdBean.GroupsBean.AdsBean pendingAd;

    public static SgAdBean.GroupsBean.AdsBean setPendingAd(SgAdBean.GroupsBean.AdsBean ad) {
        return pendingAd = ad;
    }

    public interface AdRequestCallback{
        void onAdResponse(String resp);
    }

    public static void requestAd(Context context, String advertId, String appKey, String consumerId, String adFrom, int index, AdRequestCallback callback) {
        Map params = RequestParams.buildAdParams(context, advertId, appKey, consumerId, adFrom, index);
        HttpUtils.postTo("https://adx.example/", UrlConfig.launchPath, params, new AdResponseHandler(callback));
    }

    public static void onAdClick(Context context) {
        if (pendingAd == null) {
            Logger.logError("点击失败，数据为空");
            return;
        }
        SgAdBean.GroupsBean.AdsBean ad = pendingAd;
        // Clearing before acting means a repeated tap cannot fire tracking or open the target
        // twice.
        pendingAd = null;
        final int downloadAd = ad.getDownloadAd();

        trackUrls(ad.getClickTrackUrls());

        // With downloadAd == 1, an empty package name goes to the web page, an installed package
        // is launched, and otherwise the link is downloaded. Any other value tries the deep link
        // first.
        if (downloadAd == 1) {
            String pkg = ad.getAppInfo().getPkgName();
            if (!TextUtils.isEmpty(pkg) && !AppInfoUtil.isAppInstalled(context, pkg)) {
                ApkDownloader.create(context).download(ad.getLink(), null);
            } else if (!TextUtils.isEmpty(pkg) && AppInfoUtil.isAppInstalled(context, pkg)) {
                IntentUtils.openApp(context, pkg);
            }else {
                IntentUtils.openWebPage(context, ad.getLink());
            }
        } else {
            try {
                Logger.logDebug("deplink--", ad.getAppInfo().getDeepLink());
                // openDeepLink returns false when starting the activity fails. The catch also
                // covers exceptions thrown by getAppInfo or the logging call, and both paths fall
                // back to the web page.
                if (!IntentUtils.openDeepLink(context, ad.getAppInfo().getDeepLink())) {
                    IntentUtils.openWebPage(context, ad.getLink());
                }
            } catch (Exception e) {
                Logger.logDebug("deplink---1111---", ad.getLink());
                IntentUtils.openWebPage(context, ad.getLink());
            }

        }
    }

    public static void trackUrls(List<String> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            trackUrl(list.get(i));
        }
    }

    /**
     * Sent with an empty path and no parameters; the plain ResponseCallback ignores success and
     * only logs failures.
     */
    public static void trackUrl(String url) {
        HttpUtils.getInstance().request(url, "", null, new ResponseCallback());
    }
}
