/*
 * Single-slot relay of a boolean from MyAppService, which only ever sends true. Only the most
 * recently set listener receives it, and the call is a no-op while none is set.
 */
package com.tencent.tmsecure.dksdk.util;

/**
 * 试玩时长到达时由 MyAppService 回调，页面据此解绑服务，只保留一个监听
 */
public class ServiceReceiverListener {
    private static ServiceReceiverListener instance = new ServiceReceiverListener();
    private SerVicesListener mListener;

    public interface SerVicesListener {
        void listener(boolean mRunTime);
    }

    public static ServiceReceiverListener getInstance() {
        return instance;
    }

    public void setListener(SerVicesListener listener) {
        mListener = listener;
    }

    public void sendData(boolean mRunTime) {
        if (mListener != null) {
            mListener.listener(mRunTime);
        }
    }
}
