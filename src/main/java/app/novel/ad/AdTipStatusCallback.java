/*
 * AdTipCallback that always sets the wrapped tip view's status to 20 and ignores the showExpanded
 * flag.
 */
package app.novel.ad;

import iwangzha.com.novel.widget.ReadAdTipView;

public class AdTipStatusCallback implements AdTipCallback {
    public final ReadAdTipView tipView;

    public AdTipStatusCallback(ReadAdTipView view) {
        this.tipView = view;
    }

    @Override
    public void applyStatus(boolean showExpanded) {
        this.tipView.setStatus(20);
    }
}
