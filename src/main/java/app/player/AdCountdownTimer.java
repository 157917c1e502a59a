/*
 * Drives the countdown label of a VideoOverlayView, writing the remaining whole seconds on each
 * tick and hiding the label when time runs out.
 */
package app.player;

import app.ad.Logger;

import android.os.CountDownTimer;
import android.view.View;

/**
 * 广告的倒计时工具
 */
public class AdCountdownTimer extends CountDownTimer {

    public final VideoOverlayView overlay;
    public AdCountdownTimer(VideoOverlayView overlay,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.overlay = overlay;
    }

    @Override
    public void onFinish() {
        this.overlay.cancelCountdown();

        // The label is fetched from the overlay on each call; when it is null, nothing is changed.
        if (VideoOverlayView.getTimeText(overlay) != null) {
            VideoOverlayView.getTimeText(overlay).setVisibility(View.GONE);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Logger.logDebug("video倒计时>>>>>>>>>>"+millisUntilFinished);

        if (VideoOverlayView.getTimeText(overlay) != null) {
            // Integer division truncates, so 4999 ms left shows 4.
            VideoOverlayView.getTimeText(overlay).setText(String.valueOf(millisUntilFinished / 1000));
        }
    }
}
