/*
 * Bridges the SDK's full-screen ad callbacks to an AdRouter.AdListener; show and click are
 * reported through AdRouter, and load failure and close are passed on to the listener.
 */
package app.ad;

import java.util.Map;

public final class AdLifecycleListener implements AdSdk.AdCallback {
    public final Map params;
    public final AdRouter.AdListener listener;

    public AdLifecycleListener(Map params, AdRouter.AdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void onShow() {
        AdRouter.reportShow(params);
    }

    @Override
    public void onLoadFail() {
        if(listener!=null){
            listener.onFailed();
        }
    }

    @Override
    public void onClick() {
        // Unlike the splash listener, a click here is only reported and does not trigger onClosed.
        AdRouter.reportClick(params);
    }

    @Override
    public void onAdClose() {
        if(listener != null){
            listener.onClosed();
        }
    }


}
