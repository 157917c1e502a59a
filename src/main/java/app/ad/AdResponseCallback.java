/*
 * Parses an ad-position reply into AdBean and uses its adFrom value to choose how the ad is shown.
 * The options are a countdown ad fetched through AdClickHelper, a splash through
 * AdRouter.openAdDialog, or a full-screen ad through openAdDefault. An unmatched branch, empty
 * data or a network or server failure calls the listener's onFailed. The stored appKey, consumerId
 * and index are reused to build the follow-up request or the report params.
 */
package app.ad;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.net.RequestParams;
import app.net.ResponseCallback;

import iwangzha.com.novel.bean.AdBean;

public final class AdResponseCallback extends ResponseCallback {
    public final AdRouter.AdListener listener;
    public final FragmentActivity activity;
    public final String consumerId;
    public final String appKey;
    public final int index;

    public AdResponseCallback(AdRouter.AdListener listener, FragmentActivity activity, String appKey, String consumerId, int index) {
        this.listener = listener;
        this.activity = activity;
        this.consumerId = consumerId;
        this.appKey = appKey;
        this.index = index;
    }

    @Override
    public void onSuccess(String data) {
        super.onSuccess(data);
        if(TextUtils.isEmpty(data)){
            if(listener!=null){
                listener.onFailed();
            }
            return;
        }
        Gson gson = new Gson();
        AdBean adBean = gson.fromJson(data, AdBean.class);
        if(adBean == null) return;

        String advertId = adBean.advertId;
        int adFrom = adBean.adFrom;
        int countdown = adBean.countdown;

        // All three checks must hold: adFrom 19 with countdown 0 falls to the last else and the
        // listener gets onFailed. For example, adFrom 19 with advertId set and countdown 5 calls
        // listener.onCountdown(resp, 5) once the second request answers.
        if (adFrom == 19 && !TextUtils.isEmpty(advertId) && countdown > 0) {
            AdClickHelper.requestAd(activity, advertId, appKey, consumerId, String.valueOf(adFrom), index, resp -> {
                if (listener != null) {
                    listener.onCountdown(resp, countdown);
                }
            });
        } else if (adFrom == 20) {
            // Values 20 and 21 build the same report params and differ only in which SDK entry
            // point shows the ad.
            AdRouter.openAdDialog(activity, RequestParams.buildAdRequestParams(appKey, consumerId, index, adFrom, advertId), listener);
        } else if (adFrom == 21) {
            AdRouter.openAdDefault(activity, RequestParams.buildAdRequestParams(appKey, consumerId, index, adFrom, advertId), listener);
        } else {
            if (listener != null) {
                listener.onFailed();
            }
        }

    }

    @Override
    public void onFailure(String errorCode, String msg) {
        super.onFailure(errorCode, msg);
        if(listener!=null){
            listener.onFailed();
        }
    }
}
