/*
 * Overlay for a video ad with a volume toggle, a countdown of the time left, a loading view and a
 * close button; after completion it renders HTML in an embedded web view. The player drives it
 * through onPlayerStateChanged, which starts, restarts or cancels the countdown and switches the
 * controls. User clicks and web downloads are reported to the host through AdCallback. A
 * PlayerControl must be set before a countdown starts or the volume is toggled, since both call it
 * directly.
 */
package app.player;

import app.ad.Logger;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import iwangzha.com.novel.R;
import iwangzha.com.novel.widget.XwebView;

public class VideoOverlayView extends FrameLayout implements View.OnClickListener{
    public Context context;

    public PlayerControl playerControl; //用来获取播放器控制器暴露出来的方法

    public ImageView volumeButton;
    /**
     * muted and savedVolume together let an unmute restore the level that was in place when
     * muting.
     */
    public boolean muted;
    public int savedVolume = 0;
    public ImageView closeButton;
    public TextView timeText;
    public AdCallback adCallback;
    public CountDownTimer countdownTimer;
    public LinearLayout loadingView;
    public String webUrl;

    public VideoOverlayView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        // The inflated layout must contain every id looked up below; the two buttons route their
        // clicks to onClick.
        LayoutInflater.from(context).inflate(R.layout.iwangzha_tx_video_palyer_controller, this, true);
        volumeButton = findViewById(R.id.iv_volume);
        closeButton = findViewById(R.id.iv_close);
        timeText = findViewById(R.id.tv_time);
        webView = findViewById(R.id.web_view);
        loadingView = findViewById(R.id.loading);
        volumeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        });
    }

    public XwebView webView;

    /**
     * 切换静音状态
     */
    public final void toggleVolume() {
        // currentVolume is only logged; the value kept for unmuting is read again from the player.
        int currentVolume = playerControl.getVolume();
        Logger.logDebug("当前音量---->"+currentVolume);
        if (!muted) {
            muted = true;
            // For example, at volume 7 muting stores 7 and sets 0, and the next toggle sets 7
            // back.
            savedVolume = playerControl.getVolume();
            playerControl.setVolume(0);
            volumeButton.setImageResource(R.drawable.iwangzha_icon_volume_close);
            if (adCallback != null) {
                adCallback.onMuteChanged(true);
            }
        } else {
            muted = false;
            playerControl.setVolume(savedVolume);
            volumeButton.setImageResource(R.drawable.iwangzha_icon_volume);
            if (adCallback != null) {
                adCallback.onMuteChanged(false);
            }
        }
    }

    /**
     * 显示加载中视图
     */
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        // Each call cancels the running timer and counts down what is left of the video from the
        // current position. Needs playerControl and timeText set.
        cancelCountdown();
        timeText.setVisibility(View.VISIBLE);
        // The time left is in milliseconds: for example, a duration of 30000 minus a position of
        // 12000 gives 18000, ticking once a second.
        countdownTimer = new AdCountdownTimer(this, playerControl.getDuration() - playerControl.getCurrentPosition(), 1000);
        countdownTimer.start();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_volume) {
            toggleVolume();
        } else if (view.getId() == R.id.iv_close) {
            if (adCallback != null) {
                adCallback.onAdClose();
            }
        }
    }

    public void setNiceVideoPlayer(PlayerControl niceVideoPlayer) {
        this.playerControl = niceVideoPlayer;
    }

    public void setVideoAdCallback(AdCallback callback) {
        this.adCallback = callback;
    }

    public void setWebUrl(String url) {
        this.webUrl = url;
    }

    private void onDownloadStart(String url, String userAgent,
                                 String contentDisposition, String mimetype, long contentLength) {
        // onAdStart is reported before the URL is checked, so it fires even for an empty download
        // URL.
        if (adCallback != null) {
            adCallback.onAdStart();
        }
        //>>>>>>>>>>处理下载
        Logger.logDebug("web下载地址--->"+url);
        if (TextUtils.isEmpty(url)) return;
        // The download URL is handed to the system as a browsable view intent, leaving the
        // download to whichever app handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Static accessor that AdCountdownTimer uses to reach the label.
     */
    public static TextView getTimeText(VideoOverlayView videoOverlayView) {
        return videoOverlayView.timeText;
    }

    /**
     * 取消倒计时
     */
    public void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Resetting only cancels the countdown; the visibility of the controls and the web view is
     * left unchanged.
     */
    public void reset() {
        cancelCountdown();
    }

    // 状态值：2 准备完成，-1 播放错误，3 正在播放，4 暂停，7 播放完成
    public void onPlayerStateChanged(int state) {
        // Playing (3) and error (-1) both restart the countdown from the time left, pause (4)
        // only cancels it, and other states are ignored.
        if(state == 2){//>>>>>>>>>>准备完成
            Logger.logDebug("video>>>>>>>>>>准备完成");
            if(adCallback!=null){
                adCallback.onAdReady();
            }
            if(loadingView!=null){
                loadingView.setVisibility(View.GONE);
            }
            //>>>>>>>>>>开始倒计时
            startCountdown();
        }else if(state == -1){
            Logger.logDebug("video>>>>>>>>>>播放错误");
            startCountdown();
        }else if(state == 3){
            Logger.logDebug("video>>>>>>>>>>正在播放");
            startCountdown();
        }else if(state == 4){
            Logger.logDebug("video>>>>>>>>>暂停播放");
            cancelCountdown();
        }else if(state == 7){
            Logger.logDebug("video>>>>>>>>>>播放完成");
            Logger.logDebug("video>>>>>>>>>>加载H5----"+webUrl);
            if(!TextUtils.isEmpty(webUrl)){
                // webUrl is loaded as HTML markup, not fetched as an address; the exact,
                // case-sensitive "<!Doctype html>" text is stripped first.
                webView.loadDataWithBaseURL(null,webUrl.replace("<!Doctype html>",""),"text/html", "utf-8",null);
                webView.setVisibility(View.VISIBLE);
            }
            //>>>>>>>>>>隐藏倒计时和音量按钮，显示关闭按钮
            timeText.setVisibility(View.GONE);
            volumeButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            if(adCallback!=null){
                adCallback.onAdEnd();
            }
            // The countdown is cancelled last, after the host has been told the ad ended.
            cancelCountdown();
        }
    }
}
