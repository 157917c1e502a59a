/*
 * Turns an ad request's response into one ad to display. The JSON in the response data is parsed
 * with Gson, and only the first group, that group's first ad and that ad's first image are used.
 * For that ad, the impression tracking URLs are fired and the ad is stored as pending on
 * AdClickHelper before the listener gets the image URL. A missing or empty level stops the flow
 * with an error log and no callback.
 */
package app.ad;

import com.google.gson.Gson;

import app.net.ResponseCallback;
import iwangzha.com.novel.bean.ResponsBean;
import iwangzha.com.novel.bean.SgAdBean;

import java.util.List;

/**
 * 广告网络请求的回调，会将接口返回的json数据取出来进行解析转化
 */
public final class AdResponseHandler extends ResponseCallback {

    public final AdClickHelper.AdRequestCallback listener;

    public AdResponseHandler(AdClickHelper.AdRequestCallback callback) {
        listener = callback;
    }


    @Override
    public void onResponse(ResponsBean responsBean) {
        super.onResponse(responsBean);
        if(responsBean!=null){
            String data = responsBean.data;
            // A null parse result returns quietly, unlike the empty-list cases below, which log an
            // error.
            SgAdBean adBean = new Gson().fromJson(data,SgAdBean.class);
            if(adBean == null){
                return;
            }

            List<SgAdBean.GroupsBean> groups = adBean.getGroups();
            if(groups==null||groups.size()<=0){
                Logger.logError("没有数据");
                return;
            }
            List<SgAdBean.GroupsBean.AdsBean> ads = groups.get(0).getAds();
            if(ads==null||ads.size()<=0){
                Logger.logError("没有数据");
                return;
            }
            SgAdBean.GroupsBean.AdsBean adsBean = ads.get(0);
            List<SgAdBean.GroupsBean.AdsBean.ImgsBean> imgsBeans = adsBean.getImgs();
            if(imgsBeans == null||imgsBeans.size()<=0){
                Logger.logError("没有数据");
                return;
            }
            //开始埋点
            AdClickHelper.trackUrls(adsBean.getImpTrackUrls());
            AdClickHelper.setPendingAd(adsBean);
            // Tracking has already fired and the pending ad is already set, even when no listener
            // is attached.
            if (listener != null)
                listener.onAdResponse(imgsBeans.get(0).getUrl());
            return;
        }
        Logger.logError("没有数据");
    }

    @Override
    public void onFailure(String errorCode, String msg) {
        super.onFailure(errorCode, msg);
    }
}
