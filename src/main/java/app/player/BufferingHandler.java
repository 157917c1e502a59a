/*
 * Forwards MediaPlayer buffering progress, the percentage of the stream buffered, into the
 * NiceVideoPlayer through its static setter.
 */
package app.player;

import android.media.MediaPlayer;

import iwangzha.com.novel.video.NiceVideoPlayer;

/**
 * 缓冲
 */
public class BufferingHandler implements MediaPlayer.OnBufferingUpdateListener {
    public final NiceVideoPlayer player;

    public BufferingHandler(NiceVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        NiceVideoPlayer.setBufferPercentage(player, percent);
    }
}
