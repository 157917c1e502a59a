/*
 * Shows messages in one shared, custom-styled Toast that is built on first use and then reused, so
 * a new message replaces the text on screen instead of stacking another toast.
 */
package app.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import iwangzha.com.novel.R;

public class ToastUtils {

    public static Toast toast;

    /**
     * 显示Toast提示
     * @param context
     * @param text
     * @param duration
     */
    public static void showToast(Context context, String text, int duration) {
        try {
            // The first call's context and duration are kept for every later toast; duration
            // arguments passed to later calls are ignored.
            if (toast == null) {
                toast = Toast.makeText(context, text, duration);
                ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(
                        R.layout.iwangzha_transient_notification, null, false);
                layout.setBackgroundResource(R.drawable.iwangzha_toast_bg);
                // The inflated layout needs a TextView with android.R.id.message, because
                // Toast.setText looks up that id. Any error during inflating, styling or showing
                // is caught and logged.
                TextView tv = layout.findViewById(android.R.id.message);
                tv.setTextColor(Color.WHITE);
                toast.setView(layout);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            }
            toast.setText(text);
            toast.show();
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
    }

    public static void showShortToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }
}
