/*
 * Hosts the novel H5 page in an XwebView and serves as the native side of its bridge. onCreateView
 * binds the views, copies the key, secret and user id from AppConfig and sends the domain request.
 * The callback objects it creates (DomainInitCallback, TokenCallback, HomePageLoader,
 * UnlockCallback) are each given this fragment and reach its fields through the static setters and
 * getters below. addJsBridge hands the fragment to NovelJsHandler, which receives every message
 * the page posts. The reward video activity is started and finished under the same request code,
 * REQUEST_VIDEO_AD.
 */
package iwangzha.com.novel;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.AdClickHelper;
import app.ad.AdRouter;
import app.ad.AppConfig;
import app.ad.Logger;
import app.net.HttpUtils;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.net.UrlConfig;

import iwangzha.com.novel.activity.RewardVideoActivity;
import iwangzha.com.novel.bean.WyAdBean;
import iwangzha.com.novel.widget.ReadAdTipView;
import iwangzha.com.novel.widget.XwebView;

import novel.sdk.DomainInitCallback;
import novel.sdk.HomePageLoader;
import novel.sdk.TokenCallback;
import novel.sdk.UnlockCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小说阅读页：先取域名，再取token，然后加载签名后的首页；H5 页面通过 XwebView 调用原生功能
 */
public class NovelAllFragment extends Fragment {
    /**
     * 解锁下一章、激励视频的广告位
     */
    public static final int UNLOCK_POSITION = 109;
    /**
     * Has the same value as REQUEST_VIDEO_AD, but serves a different purpose: it is the ad
     * position sent in the ad request, while the other is the activity request code.
     */
    public static final int VIDEO_POSITION = 110;
    public static final int REQUEST_VIDEO_AD = 110;
    /**
     * Time in seconds that the read-tip ring takes to close; it is passed straight to
     * ReadAdTipView.show.
     */
    public static final int READ_AD_TIP_SECONDS = 5;

    public String baseHost;
    public int loadStatus;
    public String appKey;
    public String appSecret;
    public String consumerId;
    /**
     * Page that nextGoBack loads when the WebView has no history left; it is filled through
     * setHomeUrl.
     */
    public String homeUrl;
    public String chapterParams;
    /**
     * Saved by startNextPage and written unchanged into the JavaScript call in unlockSuccess, so
     * it must already be a valid script argument.
     */
    public String nextPageParams;
    public XwebView webView;
    public View adLayout;
    public ImageView adImageView;
    public TextView adSecondsView;
    public ReadAdTipView readAdTipView;
    /**
     * Countdown state kept on the fragment so that other classes can read and write it through the
     * static accessors.
     */
    public int countdownSeconds;
    public CountdownTimer countdownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.iwangzha_fragment_novel_all, container, false);
        webView = view.findViewById(R.id.web_view);
        adLayout = view.findViewById(R.id.ad_layout);
        adImageView = view.findViewById(R.id.ad_image);
        adSecondsView = view.findViewById(R.id.ad_seconds);
        readAdTipView = view.findViewById(R.id.read_ad_tip);
        // Sends a click on the ad image to AdClickHelper with the host activity.
        adImageView.setOnClickListener(v -> AdClickHelper.onAdClick(getActivity()));
        // Read once here, so NovelSdk.init must have set these values first, and later changes to
        // AppConfig are not seen by this fragment.
        appKey = AppConfig.getAppKey();
        appSecret = AppConfig.getSecretKey();
        consumerId = AppConfig.userId;
        // onCreateView returns at once; the rest of the load chain depends on the reply given to
        // DomainInitCallback, which holds this fragment.
        HttpUtils.request(UrlConfig.baseUrl, UrlConfig.geDomainKey, RequestParams.buildAppKeyParams(appKey), new DomainInitCallback(this));
        return view;
    }

    /**
     * These static helpers take the fragment as an argument, which lets the callback classes
     * change its state without reaching into its fields.
     */
    public static void setLoadStatus(NovelAllFragment fragment, int status) {
        fragment.loadStatus = status;
    }

    /**
     * 域名就绪后准备 WebView 和 H5 调用
     */
    public static void prepare(NovelAllFragment fragment) {
        // DOM storage is enabled before the bridge is added, and addJsBridge also turns JavaScript
        // on and exposes the view as "android".
        fragment.webView.getSettings().setDomStorageEnabled(true);
        fragment.webView.addJsBridge(fragment);
    }

    /**
     * 获取 token
     */
    public static void startLoad(NovelAllFragment fragment) {
        // Uses the same app-key parameters as the domain request but targets the sdkApplication
        // path.
        HttpUtils.request(UrlConfig.baseUrl, UrlConfig.sdkApplication, RequestParams.buildAppKeyParams(fragment.appKey), new TokenCallback(fragment));
    }

    /**
     * 用 token 作为设备标识登记设备，成功后加载首页
     */
    public static void onTokenReceived(NovelAllFragment fragment, String token) {
        // The token goes into the device parameters and is also handed to HomePageLoader together
        // with the fragment.
        HttpUtils.postToBase(UrlConfig.sdkPath, RequestParams.buildDeviceParams(fragment.getActivity(), fragment.appKey,
                fragment.appSecret, fragment.consumerId, token), new HomePageLoader(fragment, token));
    }

    public static String getAppKey(NovelAllFragment fragment) {
        return fragment.appKey;
    }

    public static String getAppSecret(NovelAllFragment fragment) {
        return fragment.appSecret;
    }

    public static String getConsumerId(NovelAllFragment fragment) {
        return fragment.consumerId;
    }

    public static void setHomeUrl(NovelAllFragment fragment, String url) {
        fragment.homeUrl = url;
    }

    public static XwebView getWebView(NovelAllFragment fragment) {
        return fragment.webView;
    }

    public static View getAdLayout(NovelAllFragment fragment) {
        return fragment.adLayout;
    }

    public static ImageView getAdImageView(NovelAllFragment fragment) {
        return fragment.adImageView;
    }

    public static void setCountdownSeconds(NovelAllFragment fragment, int seconds) {
        fragment.countdownSeconds = seconds;
    }

    public static int getCountdownSeconds(NovelAllFragment fragment) {
        return fragment.countdownSeconds;
    }

    public static void setCountdownTimer(NovelAllFragment fragment, CountdownTimer timer) {
        fragment.countdownTimer = timer;
    }

    public static CountdownTimer getCountdownTimer(NovelAllFragment fragment) {
        return fragment.countdownTimer;
    }

    /**
     * 首页广告倒计时，结束后隐藏广告
     */
    public class CountdownTimer extends CountDownTimer {

        public CountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 向上取整，剩余 2001~3000 毫秒显示 3
            adSecondsView.setText(String.valueOf((millisUntilFinished + 999) / 1000));
        }

        @Override
        public void onFinish() {
            // Rounding up in onTick shows at least 1 for any time still left, so the final 0 is
            // set here before the ad is hidden.
            adSecondsView.setText("0");
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 看完广告，通知页面解锁下一章
     */
    public void unlockSuccess() {
        // For example, nextPageParams {"chapter":3} loads javascript:unlockSuccess({"chapter":3});
        // a null value turns into the text null.
        webView.loadUrl(String.format("javascript:%s(%s)", "unlockSuccess", nextPageParams));
    }

    public void showReadAdTip() {
        // show does nothing while a tip is already running.
        readAdTipView.show(READ_AD_TIP_SECONDS);
    }

    /**
     * 通过广告解锁下一章
     */
    public void startNextPage(String params) {
        // The params are stored before the ad request, so unlockSuccess can send them after the ad
        // has finished.
        nextPageParams = params;
        AdRouter.requestAdInfo(getActivity(), appKey, consumerId, UNLOCK_POSITION, new UnlockCallback(this));
    }

    public void onScrollViewDidEndDragging() {
        Logger.logDebug("H5---停止拖动");
    }

    public void nextGoBack() {
        // Steps back through WebView history, and only when none is left reloads homeUrl.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.loadUrl(homeUrl);
        }
    }

    /**
     * 记录页面正在展示的章节
     */
    public void renderTextChapter(String params) {
        chapterParams = params;
    }

    /**
     * 弹窗展示参数中 url 对应的页面
     */
    public void showTxcDialog(String params) {
        try {
            XwebView dialogWebView = new XwebView(getActivity());
            // A malformed params string, or one with no "url" key, throws JSONException; it is
            // logged and no dialog is shown.
            dialogWebView.loadUrl(new JSONObject(params).getString("url"));
            new AlertDialog.Builder(getActivity()).setView(dialogWebView).show();
        } catch (JSONException e) {
            Logger.logError(e.getMessage());
        }
    }

    /**
     * 获取激励视频广告并播放
     */
    public void showVideoAd() {
        HttpUtils.postTo("https://adx.example/", UrlConfig.launchPath, RequestParams.buildAdParams(getActivity(), "", appKey,
                consumerId, "", VIDEO_POSITION), new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                WyAdBean ad = WyAdBean.fromJson(data);
                // fromJson returns null on a parse failure, and a detached fragment has no
                // activity; either case ends the callback without starting the video.
                if (ad == null || getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), RewardVideoActivity.class).putExtra("adBean", ad);
                // The activity is started from the host activity, not the fragment, so that
                // hideVideoAd can close it with the same request code.
                getActivity().startActivityForResult(intent, REQUEST_VIDEO_AD);
            }
        });
    }

    public void hideVideoAd() {
        // finishActivity closes the activity that this activity started with REQUEST_VIDEO_AD.
        getActivity().finishActivity(REQUEST_VIDEO_AD);
    }
}
