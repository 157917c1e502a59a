/*
 * Process-wide relay from BootReceiver to one listener. Setting a new listener replaces the old
 * one, and sendData drops the package name while none is set.
 */
package com.tencent.tmsecure.dksdk.util;

/**
 * BootReceiver 收到应用安装时回调包名，只保留一个监听
 */
public class BootReceiverListener {
    private static BootReceiverListener instance = new BootReceiverListener();
    private BootListener mListener;

    public interface BootListener {
        void listener(String pkg);
    }

    public static BootReceiverListener getInstance() {
        return instance;
    }

    public void setListener(BootListener listener) {
        mListener = listener;
    }

    public void sendData(String pkg) {
        if (mListener != null) {
            mListener.listener(pkg);
        }
    }
}
