/*
 * Single-slot relay for a success flag. setListener replaces any earlier listener, and sendData
 * does nothing while none is set, so events sent before registration are lost.
 */
package com.tencent.tmsecure.dksdk.util;

/**
 * 天数任务试玩成功后通知列表重新加载，只保留一个监听
 */
public class GameDayDataListener {
    private static GameDayDataListener instance = new GameDayDataListener();
    private GameListener mListener;

    public interface GameListener {
        void listener(boolean success);
    }

    public static GameDayDataListener getInstance() {
        return instance;
    }

    public void setListener(GameListener listener) {
        mListener = listener;
    }

    public void sendData(boolean success) {
        if (mListener != null) {
            mListener.listener(success);
        }
    }
}
