/*
 * A horizontal row holding a ring view and a seconds label. show() runs a linear ValueAnimator
 * from 0 to 360 over the given seconds. Its updates go to an AdTipCountdownListener built with
 * this view and the seconds, and its end applies status through statusCallback and posts an
 * AdTipHideTask. The showing flag, changed only through setShowing, blocks a second show() while
 * one is running.
 */
package iwangzha.com.novel.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.novel.ad.AdTipCallback;
import app.novel.ad.AdTipCountdownListener;
import app.novel.ad.AdTipHideTask;
import app.novel.ad.AdTipStatusCallback;

/**
 * 阅读广告提示：圆环走完一圈的同时倒数秒数，结束后隐藏
 */
public class ReadAdTipView extends LinearLayout {
    public ProgressView progressView;
    public TextView countdownView;
    public boolean showing;
    public int status;
    /**
     * Built once with this view; the animation end calls it with true.
     */
    public AdTipCallback statusCallback = new AdTipStatusCallback(this);

    public ReadAdTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        progressView = new ProgressView(context);
        // A 32 dp ring, for example 64 px at density 2.0.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        addView(progressView, new LayoutParams(size, size));
        countdownView = new TextView(context);
        countdownView.setTextColor(Color.WHITE);
        addView(countdownView);
    }

    public void show(int seconds) {
        // A call made while a tip is showing does nothing, which keeps the running countdown as it
        // is.
        if (showing) {
            return;
        }
        setShowing(this, true);
        setVisibility(View.VISIBLE);
        // The full second count shows before the first animation frame.
        countdownView.setText(String.valueOf(seconds));
        ValueAnimator animator = ValueAnimator.ofInt(0, 360);
        // Five seconds gives 5000 ms; the long literal keeps the multiplication in long.
        animator.setDuration(seconds * 1000L);
        // With linear timing the angle grows evenly: at 2500 ms of a 5 s run it is 180.
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new AdTipCountdownListener(this, seconds));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                statusCallback.applyStatus(true);
                // Hiding is posted, so it runs on a later pass of the UI loop after the end
                // callback returns.
                post(new AdTipHideTask(ReadAdTipView.this));
            }
        });
        animator.start();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static ProgressView getProgressView(ReadAdTipView view) {
        return view.progressView;
    }

    public static TextView getCountdownView(ReadAdTipView view) {
        return view.countdownView;
    }

    public static void setShowing(ReadAdTipView view, boolean showing) {
        view.showing = showing;
    }

    /**
     * 倒计时圆环
     */
    public static class ProgressView extends View {
        /**
         * Sweep in degrees, from 0 to 360 as the animation runs.
         */
        public int currentAngle;
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public ProgressView(Context context) {
            super(context);
            paint.setColor(Color.rgb(0xF0, 0x8A, 0x24));
            paint.setStyle(Paint.Style.STROKE);
            // A 4 dp stroke; onDraw reuses this width as its inset.
            paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        }

        public void setCurrentAngle(int angle) {
            currentAngle = angle;
            // invalidate makes onDraw run again with the new angle.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The stroke is centred on the arc path, so insetting by the full width keeps it
            // inside the view.
            float inset = paint.getStrokeWidth();
            // -90 starts at twelve o'clock, positive sweeps go clockwise, and false draws an open
            // arc; an angle of 90 draws the top-right quarter.
            canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90, currentAngle, false, paint);
        }
    }
}
