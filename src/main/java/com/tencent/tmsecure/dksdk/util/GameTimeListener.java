/*
 * Holds one listener for the counted play seconds. Setting another listener replaces the first,
 * and a value sent while none is set is dropped.
 */
package com.tencent.tmsecure.dksdk.util;

/**
 * 试玩时长到达时由 MyAppService 回调，只保留一个监听
 */
public class GameTimeListener {
    private static GameTimeListener instance = new GameTimeListener();
    private GameListener mListener;

    public interface GameListener {
        void listener(int mRunTime);
    }

    public static GameTimeListener getInstance() {
        return instance;
    }

    public void setListener(GameListener listener) {
        mListener = listener;
    }

    public void sendTime(int mRunTime) {
        if (mListener != null) {
            mListener.listener(mRunTime);
        }
    }
}
