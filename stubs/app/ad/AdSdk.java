package app.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ad network SDK (an ad service, not rebuilt here). It shows a plain placeholder
 * ad in a dialog and reports through the callbacks as the ad is shown, clicked and closed: a tap
 * on the ad is a click, the back key closes it. No network is used.
 */
public class AdSdk {

    public interface SplashCallback {
        void onSuccess(View view);

        void onFail();

        void onAdClose();

        void onClick();
    }

    public interface AdCallback {
        void onShow();

        void onLoadFail();

        void onClick();

        void onAdClose();
    }

    /**
     * Dialog ad: a tap reports the click and dismisses it.
     */
    public static void loadSplash(Activity activity, SplashCallback callback) {
        if (activity == null || activity.isFinishing()) {
            callback.onFail();
            return;
        }
        Dialog dialog = new Dialog(activity);
        TextView view = placeholder(activity, "AD");
        view.setOnClickListener(v -> {
            callback.onClick();
            dialog.dismiss();
        });
        dialog.setContentView(view);
        dialog.setOnCancelListener(d -> callback.onAdClose());
        dialog.show();
        callback.onSuccess(view);
    }

    /**
     * Full-screen ad: a tap reports the click, the back key closes it.
     */
    public static void loadAd(Activity activity, AdCallback callback) {
        if (activity == null || activity.isFinishing()) {
            callback.onLoadFail();
            return;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = placeholder(activity, "AD - full screen");
        view.setOnClickListener(v -> callback.onClick());
        dialog.setContentView(view);
        dialog.setOnCancelListener(d -> callback.onAdClose());
        dialog.show();
        callback.onShow();
    }

    private static TextView placeholder(Activity activity, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x1E, 0x5A, 0xA8));
        view.setGravity(Gravity.CENTER);
        view.setMinimumHeight(400);
        view.setMinimumWidth(600);
        return view;
    }
}
