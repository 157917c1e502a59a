/*
 * Handles package broadcasts. An install forwards the package name to BootReceiverListener; a
 * removal is only logged.
 */
package com.tencent.tmsecure.dksdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 应用安装、卸载广播：安装时把包名交给 BootReceiverListener
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The package name is the scheme-specific part of the package: data Uri, so
        // package:com.example.app gives com.example.app. With no data it stays null and is still
        // forwarded.
        String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            BootReceiverListener.getInstance().sendData(pkg);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            Log.i("BootReceiver", "卸载了" + pkg);
        }
    }
}
