/*
 * Plays a reward video ad that arrives in the intent as a serialized WyAdBean under "adBean". A
 * NiceVideoPlayer fills the screen, a VideoOverlayView serves as its controller and holds the
 * end-page HTML, and a RewardVideoListener built on this activity receives the overlay's
 * callbacks.
 */
package iwangzha.com.novel.activity;

import android.app.Activity;
import android.os.Bundle;

import app.player.PlayerHolder;
import app.player.VideoOverlayView;

import iwangzha.com.novel.bean.WyAdBean;
import iwangzha.com.novel.video.NiceVideoPlayer;

import reward.video.RewardVideoListener;

/**
 * 激励视频：播放 "adBean" 中的视频广告，播放完成后展示广告页面，关闭时返回 -1
 */
public class RewardVideoActivity extends Activity {
    public WyAdBean adBean;
    public NiceVideoPlayer player;
    public VideoOverlayView overlay;

    public static WyAdBean getAdBean(RewardVideoActivity activity) {
        return activity.adBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the intent must carry "adBean", because the next lines read its fields
        // directly.
        adBean = (WyAdBean) getIntent().getSerializableExtra("adBean");
        player = new NiceVideoPlayer(this);
        player.setUp(adBean.videoUrl);
        overlay = new VideoOverlayView(this);
        overlay.setVideoAdCallback(new RewardVideoListener(this));
        overlay.setWebUrl(adBean.endPageHtml);
        // The controller must be set before start(), because start reports an open failure through
        // it.
        player.setController(overlay);
        setContentView(player);
        overlay.showLoading();
        player.start();
    }

    @Override
    protected void onDestroy() {
        // start() registered the player with PlayerHolder, so it is released through that holder
        // before teardown.
        PlayerHolder.getInstance().release();
        super.onDestroy();
    }
}
