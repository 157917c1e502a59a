/*
 * Forwards rewarded-video player events to tracking. Each event sends the matching URL list from
 * the activity's ad bean through TrackUtil.reportUrlsSimple, and does nothing when the bean is
 * null. Closing the ad also sets RESULT_OK and finishes the activity.
 */
package reward.video;

import android.app.Activity;

import app.ad.Logger;
import app.net.TrackUtil;
import app.player.AdCallback;

import iwangzha.com.novel.activity.RewardVideoActivity;

public class RewardVideoListener implements AdCallback {
    public final RewardVideoActivity activity;
    public RewardVideoListener(RewardVideoActivity activity){
        this.activity = activity;
    }
    @Override
    public void onAdReady() {
        if (RewardVideoActivity.getAdBean(activity) != null){
            Logger.logDebug(">>>>>>>>>>视频初始化成功");
            TrackUtil.reportUrlsSimple(RewardVideoActivity.getAdBean(activity).videoLoadedUrlList);
        }
    }

    @Override
    public void onAdStart() {
        Logger.logDebug("视频播放完广告点击");
        if (RewardVideoActivity.getAdBean(activity) != null){
            // When playback starts, the click tracking list clkTrack is reported.
            TrackUtil.reportUrlsSimple(RewardVideoActivity.getAdBean(activity).clkTrack);
        }
    }

    @Override
    public void onAdEnd() {
        //播放完成
        Logger.logDebug("视频播放完成回调---广告曝光");
        if (RewardVideoActivity.getAdBean(activity) != null){//监测
            // When playback ends, impTrack is reported, so the impression is counted only after
            // the video finishes.
            TrackUtil.reportUrlsSimple(RewardVideoActivity.getAdBean(activity).impTrack);
        }
    }

    @Override
    public void onMuteChanged(boolean isMuted) {
        if (RewardVideoActivity.getAdBean(activity) != null){
            Logger.logDebug(isMuted?">>>>>>>>>>静音事件上报":">>>>>>>>>>关闭静音事件上报");
            // The new mute state picks the list: muteUrlList when muted, unmuteUrlList when
            // unmuted.
            TrackUtil.reportUrlsSimple(isMuted?RewardVideoActivity.getAdBean(activity).muteUrlList:RewardVideoActivity.getAdBean(activity).unmuteUrlList);
        }
    }

    @Override
    public void onAdClose() {
        if (RewardVideoActivity.getAdBean(activity) != null){
            Logger.logDebug(">>>>>>>>>>视频关闭");
            TrackUtil.reportUrlsSimple(RewardVideoActivity.getAdBean(activity).videoCloseUrlList);
        }
        // The result is set to RESULT_OK and the activity finishes even if no ad bean was present.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
