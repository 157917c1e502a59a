/*
 * Runnable that hides the given tip view with GONE and resets its showing flag to false through
 * ReadAdTipView.setShowing.
 */
package app.novel.ad;

import android.view.View;

import iwangzha.com.novel.widget.ReadAdTipView;

public class AdTipHideTask implements Runnable {
    public final ReadAdTipView tipView;

    public AdTipHideTask(ReadAdTipView view) {
        this.tipView = view;
    }

    @Override
    public void run() {
        this.tipView.setVisibility(View.GONE);
        ReadAdTipView.setShowing(this.tipView, false);
    }
}
