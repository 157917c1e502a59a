/*
 * AlertDialog whose constructor sets only whether it can be cancelled, with no cancel listener
 * attached.
 */
package com.tencent.tmsecure.dksdk.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 试玩提示对话框，内容由 setView 给出
 */
public class CustomDialog extends AlertDialog {

    public CustomDialog(Context context, boolean cancelable) {
        super(context, cancelable, null);
    }
}
