/*
 * Drives a read-ad tip's countdown from a ValueAnimator. Each frame's integer value is treated as
 * a 0..360 sweep angle: it is set on the tip's progress view and turned into whole seconds left
 * for the countdown text.
 */
package app.novel.ad;

import app.ad.Logger;

import android.animation.ValueAnimator;

import iwangzha.com.novel.widget.ReadAdTipView;

public class AdTipCountdownListener implements ValueAnimator.AnimatorUpdateListener {
    public final ReadAdTipView tipView;
    public final int totalSeconds;

    public AdTipCountdownListener(ReadAdTipView view, int seconds) {
        this.tipView = view;
        this.totalSeconds = seconds;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        int angle = (Integer) animator.getAnimatedValue();
        Logger.logDebug("angle---" + angle);
        ReadAdTipView.getProgressView(this.tipView).setCurrentAngle(angle);
        // seconds left, scaled from the 0..360 sweep angle
        int remain = this.totalSeconds - ((angle * this.totalSeconds) / 360);
        if (ReadAdTipView.getCountdownView(this.tipView) != null) {
            // Integer division rounds down, so with 5 seconds an angle of 100 gives 5 - 500/360 =
            // 4. An angle past 360 would go negative, hence the clamp.
            if (remain <= 0) {
                remain = 0;
            }
            ReadAdTipView.getCountdownView(this.tipView).setText(String.valueOf(remain));
        }
    }
}
