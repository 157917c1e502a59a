/*
 * Listens for the end of QbSdk initialization and logs whether the X5 core loaded; core-init
 * completion is ignored.
 */
package x5.web;

import app.ad.Logger;

import com.tencent.smtt.sdk.QbSdk;

public final class X5InitListener implements QbSdk.PreInitCallback {
    @Override
    public void onCoreInitFinished() {

    }

    @Override
    public void onViewInitFinished(boolean isX5Core) {
        Logger.logSdkError("X5内核是否加载成功---" + isX5Core);
    }
}
