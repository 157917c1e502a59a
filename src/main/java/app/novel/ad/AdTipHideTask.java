package app.novel.ad;

import iwangzha.com.novel.widget.ReadAdTipView;

public class AdTipHideTask implements Runnable {
    public final ReadAdTipView tipView;

    public AdTipHideTask(ReadAdTipView view) {
        this.tipView = view;
    }

    @Override // java.lang.Runnable
    public void run() {
        // 8 == View.GONE
        this.tipView.setVisibility(8);
        ReadAdTipView.setShowing(this.tipView, false);
    }
}
