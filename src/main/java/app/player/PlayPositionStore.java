/*
 * Saves and reads playback positions by id in a private preferences file. A save is written
 * asynchronously, and an id never saved reads back as 0.
 */
package app.player;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录视频播放位置
 */
public class PlayPositionStore {

    public static void savePosition(Context context, String id, long currentPosition) {
        SharedPreferences sp = context.getSharedPreferences("NICE_VIDEO_PALYER_PLAY_POSITION", Context.MODE_PRIVATE);
        sp.edit().putLong(id, currentPosition).apply();
    }

    public static long getPosition(Context context, String id) {
        SharedPreferences sp = context.getSharedPreferences("NICE_VIDEO_PALYER_PLAY_POSITION", Context.MODE_PRIVATE);
        return sp.getLong(id, 0L);
    }
}
