/*
 * Reports MediaPlayer errors to the player's controller as the error state, except when either
 * code is -38 or Integer.MIN_VALUE, which are ignored. Returning true marks every error as
 * handled, so MediaPlayer does not go on to call the completion listener.
 */
package app.player;

import android.media.MediaPlayer;

import iwangzha.com.novel.video.NiceVideoPlayer;

/**
 * 视频播放出错
 */

public class ErrorHandler implements MediaPlayer.OnErrorListener {
    public final NiceVideoPlayer player;

    public ErrorHandler(NiceVideoPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (what != -38 && what != Integer.MIN_VALUE
                && extra != -38 && extra != Integer.MIN_VALUE) {
            // -1: 播放错误
            NiceVideoPlayer.setCurrentState(player, -1);
            NiceVideoPlayer.getController(player).onPlayerStateChanged(NiceVideoPlayer.getCurrentState(player));
        }
        return true;
    }
}
