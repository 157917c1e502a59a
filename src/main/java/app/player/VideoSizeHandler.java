/*
 * Passes each video size change from MediaPlayer to the player's texture view, which re-measures
 * only when the size actually differs.
 */
package app.player;

import android.media.MediaPlayer;

import iwangzha.com.novel.video.NiceVideoPlayer;

/**
 * 视频大小
 */
public class VideoSizeHandler implements MediaPlayer.OnVideoSizeChangedListener {
    public final NiceVideoPlayer player;

    public VideoSizeHandler(NiceVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        NiceVideoPlayer.getTextureView(player).setVideoSize(width, height);
    }
}
