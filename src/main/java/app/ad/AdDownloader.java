/*
 * Hands a download ad to ApkDownloader, passing the bean's downloadUrl and the completion
 * callback. It holds no state beyond one shared instance.
 */
package app.ad;

import android.content.Context;

import iwangzha.com.novel.bean.WyAdBean;

/**
 * H5 页面中下载类广告的下载
 */
public class AdDownloader {
    public static final AdDownloader instance = new AdDownloader();

    public static AdDownloader getInstance() {
        return instance;
    }

    public void download(Context context, WyAdBean bean, Runnable callback) {
        ApkDownloader.create(context).download(bean.downloadUrl, callback);
    }
}
