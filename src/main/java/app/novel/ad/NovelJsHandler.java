/*
 * Android Handler that takes calls from a web page as Messages whose Bundle carries method, params
 * and callback strings, maps the method name to an action and runs it. Most actions forward to
 * NovelAllFragment when the held fragment is one. Ad actions parse a WyAdBean stamped with the web
 * view's touch point and click time, then report tracking URLs and may open a deep link or start a
 * download whose callback reloads the web view. Tap-driven actions pass through ClickThrottle
 * first, and any exception while dispatching is logged instead of thrown.
 */
package app.novel.ad;

import app.net.RequestParams;
import app.net.TrackUtil;
import app.ad.AdDownloader;
import app.ad.ClickThrottle;
import app.ad.IntentUtils;
import app.ad.Logger;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import iwangzha.com.novel.NovelAllFragment;
import iwangzha.com.novel.bean.WyAdBean;
import iwangzha.com.novel.widget.XwebView;

import org.json.JSONException;
import org.json.JSONObject;

public class NovelJsHandler extends Handler {
    /**
     * Target of forwarded UI actions; when it is not a NovelAllFragment those actions do nothing.
     */
    public Fragment fragment;
    /**
     * Supplies touch coordinates for ad beans and receives reloads and injected javascript: URLs.
     */
    public XwebView webView;

    public NovelJsHandler(Fragment frag, XwebView view) {
        this.fragment = frag;
        this.webView = view;
    }

    private void reloadWebView() {
        this.webView.reload();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle bundle = msg.getData();
        String method = bundle.getString("method");
        String params = bundle.getString("params");
        String callback = bundle.getString("callback");
        // Catching Exception also covers a null method, since a switch on a null String throws
        // NullPointerException, so one bad message is only logged.
        try {
            dispatchMethod(method, params, callback);
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
    }

    public final void dispatchMethod(String method, String params, String callback) {
        // Starts at 3 because the "startDownload" case leaves it unchanged and so selects the
        // download action; unknown names get -1 and do nothing.
        int action = 3;
        Logger.logDebugTag("H5", method, params, callback);
        switch (method) {
            case "showReadAdTip":
                action = 0;
                break;
            case "nextGoBack":
                action = 6;
                break;
            case "renderTextChapter":
                action = 8;
                break;
            case "showTxcDialog":
                action = 4;
                break;
            case "adExposeParams":
                action = 2;
                break;
            case "setAdParams":
                action = 1;
                break;
            case "scrollViewDidEndDragging":
                action = 9;
                break;
            case "startNextPage":
                action = 5;
                break;
            case "startDownload":
                break;
            case "showReadVideoAd":
                action = 7;
                break;
            default:
                action = -1;
                break;
        }
        // Actions 3 to 7 run only when ClickThrottle.allowClick returns true, while 0, 1, 2, 8 and
        // 9 always run.
        switch (action) {
            case 0:
                showReadAdTip();
                break;
            case 1:
                sendAdParams();
                break;
            case 2:
                reportAd(params);
                break;
            case 3:
                if (ClickThrottle.allowClick()) {
                    startDownload(params);
                }
                break;
            case 4:
                if (ClickThrottle.allowClick()) {
                    showTxcDialog(params);
                }
                break;
            case 5:
                if (ClickThrottle.allowClick()) {
                    startNextPage(params);
                }
                break;
            case 6:
                if (ClickThrottle.allowClick()) {
                    nextGoBack();
                }
                break;
            case 7:
                if (ClickThrottle.allowClick()) {
                    showReadVideoAd(params);
                }
                break;
            case 8:
                renderTextChapter(params);
                break;
            case 9:
                onScrollEndDragging();
                break;
            default:
                break;
        }
    }

    /**
     * Parses params into a bean and sends its impTrack URLs; a null bean ends the call without
     * reporting.
     */
    public void reportAd(String params) {
        Logger.logDebug("download--广告上报");
        WyAdBean info = parseAdBean(params);
        if (info == null) {
            return;
        }
        Logger.logDebug("download--广告上报--params---" + params);
        TrackUtil.reportUrls(info.impTrack, info);
    }

    public final void sendAdParams() {
        // Turns the activity's device info map into JSON and calls the page's getAdParams function
        // through a javascript: URL, e.g. javascript:getAdParams({...}).
        String adParamsStr = new JSONObject(RequestParams.buildDeviceInfo(this.fragment.getActivity())).toString();
        Logger.logDebug("adparams---" + adParamsStr);
        if (TextUtils.isEmpty(adParamsStr)) {
            return;
        }
        String js = String.format("javascript:%s(%s)", "getAdParams", adParamsStr);
        this.webView.loadUrl(js);
    }

    public void startDownload(String params) {
        Logger.logDebug("download--开始下载--params---" + params);
        if (TextUtils.isEmpty(params)) {
            return;
        }
        WyAdBean info = parseAdBean(params);
        // No download when parsing fails or handleAdClick reports that tracking or a deep link
        // already took care of the click.
        if (info == null || handleAdClick(info)) {
            return;
        }
        AdDownloader.getInstance().download(this.fragment.getActivity(), info, () -> reloadWebView());
    }

    public final void hideVideoAd() {
        if (this.fragment instanceof NovelAllFragment) {
            ((NovelAllFragment) this.fragment).hideVideoAd();
        }
    }

    /**
     * Expects params such as {"type":1}: type 1 shows the video ad and any other value hides it,
     * while missing or malformed JSON only prints a stack trace.
     */
    public void showReadVideoAd(String params) {
        try {
            JSONObject body = new JSONObject(params);
            int type = body.getInt("type");
            if (type == 1) {
                showVideoAd();
            } else {
                hideVideoAd();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void showVideoAd() {
        if (this.fragment instanceof NovelAllFragment) {
            ((NovelAllFragment) this.fragment).showVideoAd();
        }
    }

    public final void showReadAdTip() {
        if (this.fragment instanceof NovelAllFragment) {
            ((NovelAllFragment) this.fragment).showReadAdTip();
        }
    }

    public final void startNextPage(String params) {
        if (this.fragment instanceof NovelAllFragment) {
            ((NovelAllFragment) this.fragment).startNextPage(params);
        }
    }

    public final void onScrollEndDragging() {
        if (this.fragment instanceof NovelAllFragment) {
            ((NovelAllFragment) this.fragment).onScrollViewDidEndDragging();
        }
    }

    public final void nextGoBack() {
        if (this.fragment instanceof NovelAllFragment) {
            ((NovelAllFragment) this.fragment).nextGoBack();
        }
    }

    public final void renderTextChapter(String paramsStr) {
        if (this.fragment instanceof NovelAllFragment) {
            ((NovelAllFragment) this.fragment).renderTextChapter(paramsStr);
        }
    }

    public final void showTxcDialog(String paramsStr) {
        if (this.fragment instanceof NovelAllFragment) {
            ((NovelAllFragment) this.fragment).showTxcDialog(paramsStr);
        }
    }

    /**
     * Returns null when WyAdBean.fromJson gives null. Otherwise it stores the web view's getTouchX
     * and getTouchY and the current epoch milliseconds on the bean as strings, e.g. touchX "120".
     */
    public final WyAdBean parseAdBean(String params) {
        WyAdBean info = WyAdBean.fromJson(params);
        if (info == null) {
            return null;
        }
        info.touchX = "" + this.webView.getTouchX();
        info.touchY = "" + this.webView.getTouchY();
        info.clickTimes = "" + System.currentTimeMillis();
        return info;
    }

    // Returns true when the click has been fully handled and no download should start.
    public final boolean handleAdClick(WyAdBean info) {
        // adShowType 0 reports clkTrack and ends the click. Types other than 0 and 1 return false
        // without reporting, so the caller goes on to download.
        int showType = info.adShowType;
        if (showType == 0) {
            TrackUtil.reportUrls(info.clkTrack, info);
            return true;
        }
        if (showType != 1) {
            return false;
        }
        Logger.logDebug("广告下载上报>>>>>>>>>>>>>>>");
        String deeplink = info.deepLink;
        // For type 1, a non-empty deep link that IntentUtils opens reports dpTrackers and ends the
        // click; otherwise clkTrack is reported and false lets the download go ahead.
        if (!TextUtils.isEmpty(deeplink) && IntentUtils.openDeepLink(this.fragment.getActivity(), deeplink)) {
            Logger.logDebug("广告下载上报>>>>>>>>>>>>>>>deeplink");
            TrackUtil.reportUrls(info.dpTrackers, info);
            return true;
        }
        Logger.logDebug("广告下载上报>>>>>>>>>>>>>>>clkTrack");
        TrackUtil.reportUrls(info.clkTrack, info);
        return false;
    }
}
