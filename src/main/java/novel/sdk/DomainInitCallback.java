/*
 * Handles the reply that carries the server-assigned domain. On success it stores response.data in
 * UrlConfig.domain, refreshes the fragment's baseHost, sets the load status to 1 and calls prepare
 * and then startLoad. On failure it only logs, so domain keeps its old value and loading is not
 * started.
 */
package novel.sdk;

import app.ad.Logger;
import app.ad.UrlUtils;
import app.net.ResponseCallback;
import app.net.UrlConfig;

import iwangzha.com.novel.NovelAllFragment;
import iwangzha.com.novel.bean.ResponsBean;

public class DomainInitCallback extends ResponseCallback {
    public final NovelAllFragment fragment;

   public DomainInitCallback(NovelAllFragment fragment){
       this.fragment = fragment;
   }

    @Override
    public void onResponse(ResponsBean response) {
        super.onResponse(response);
        Logger.logDebug("域名>>>>>>>>>>>>>>"+response.data);
        // The domain must be set before the steps below, because later URL building, such as
        // HomePageLoader joining UrlConfig.domain with novelPath, reads this shared static.
        UrlConfig.domain=response.data;
        fragment.baseHost = UrlUtils.getBaseHost();
        NovelAllFragment.setLoadStatus(fragment, 1);
        NovelAllFragment.prepare(fragment);
       NovelAllFragment.startLoad(fragment);
    }

    @Override
    public void onFailure(String type, String error) {
        super.onFailure(type, error);
        Logger.logError("域名>>>>>>>>>>>>>>"+error);
        Logger.logSdkError(">>>>>>>>>>>>>>小说SDK初始化失败--"+error+"---"+type+">>>>>>>>>>>>>>>>>");
    }
}
