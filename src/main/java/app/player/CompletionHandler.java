/*
 * On playback completion, marks the player finished, removes the video surface from its container,
 * and only then tells the controller. The controller therefore sees the completed state with the
 * video already gone.
 */
package app.player;

import android.media.MediaPlayer;

import iwangzha.com.novel.video.NiceVideoPlayer;

/**
 * 视频播放完成
 */

public class CompletionHandler implements MediaPlayer.OnCompletionListener {
    public final NiceVideoPlayer player;

    public CompletionHandler(NiceVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // 7: 播放完成
        NiceVideoPlayer.setCurrentState(player, 7);
        NiceVideoPlayer.getContainer(player).removeView(NiceVideoPlayer.getTextureView(player));

        NiceVideoPlayer.getController(player).onPlayerStateChanged(NiceVideoPlayer.getCurrentState(player));
    }
}
