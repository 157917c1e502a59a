/*
 * Adapts the SDK's splash callbacks to an AdRouter.AdListener, reporting show and click events
 * with the params map it was built with.
 */
package app.ad;

import android.view.View;

import java.util.Map;

public final class AdInteractionListener implements AdSdk.SplashCallback {
    public final Map params;
    public final AdRouter.AdListener listener;

    public AdInteractionListener(Map params, AdRouter.AdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void onSuccess(View view) {
        // A successful splash load counts as a show, and it is reported before the view is passed
        // to the listener's onClick.
        AdRouter.reportShow(params);
        if (listener != null) {
            listener.onClick(view);
        }
    }

    @Override
    public void onFail() {
        if (listener != null) {
            listener.onFailed();
        }
    }

    @Override
    public void onAdClose() {
        if(listener != null){
            listener.onClosed();
        }
    }

    @Override
    public void onClick() {
        // A click is reported and then treated as a close, so the listener receives onClosed after
        // every click.
        AdRouter.reportClick(params);
        onAdClose();
    }
}
