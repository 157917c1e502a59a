/*
 * Reacts to a successful response by starting two things for the fragment: an AdRouter ad request
 * whose countdown is handled by CountdownCallback, and the WebView load of the signed home page
 * URL. The token given at construction is sent as the deviceId in that URL. Nothing happens when
 * the network is reported as restricted.
 */
package novel.sdk;

import app.ad.AdRouter;
import app.ad.Logger;
import app.ad.NetworkUtil;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.net.UrlConfig;

import iwangzha.com.novel.NovelAllFragment;

public class HomePageLoader extends ResponseCallback {
    public final NovelAllFragment fragment;
    public final String token;

    public HomePageLoader(NovelAllFragment fragment, String token){
        this.fragment = fragment;
        this.token = token;
    }


    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        boolean restricted = NetworkUtil.isRestricted(fragment.getActivity());
        // Returning here skips both the ad request and the home page load.
        if (restricted) return;
        AdRouter.requestAdInfo(fragment.getActivity(), NovelAllFragment.getAppKey(fragment), NovelAllFragment.getConsumerId(fragment),108, new CountdownCallback(this));
        String signedQuery = RequestParams.buildSignedQuery(NovelAllFragment.getAppKey(fragment), NovelAllFragment.getAppSecret(fragment), NovelAllFragment.getConsumerId(fragment), token);
        String url = String.format("%s%s%s",UrlConfig.domain, UrlConfig.novelPath,signedQuery);
        Logger.logDebug("加载首页--"+url);
        // The URL is saved on the fragment before loading, so the fragment keeps the home address
        // whatever the WebView later navigates to.
        NovelAllFragment.setHomeUrl(fragment, url);
        NovelAllFragment.getWebView(fragment).loadUrl(url);
    }

    @Override
    public void onFailure(String type, String error) {
        super.onFailure(type, error);
    }
}
