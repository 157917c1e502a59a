/*
 * Once the media is prepared, marks the player ready, notifies the controller, starts playback and
 * then seeks. When resuming is enabled, the position saved under the video's URL is applied. A
 * non-zero skip position is applied afterwards and so overrides it.
 */
package app.player;

import android.media.MediaPlayer;

import iwangzha.com.novel.video.NiceVideoPlayer;

/**
 * 视频准备好播放
 */
public class PreparedHandler implements MediaPlayer.OnPreparedListener {
    public final NiceVideoPlayer player;

    public PreparedHandler(NiceVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // 2: 准备完成
        NiceVideoPlayer.setCurrentState(player, 2);
        NiceVideoPlayer.getController(player).onPlayerStateChanged(NiceVideoPlayer.getCurrentState(player));
        mp.start();
        if (NiceVideoPlayer.isContinueFromLastPosition(player)) {
            mp.seekTo((int) PlayPositionStore.getPosition(NiceVideoPlayer.getPlayerContext(player), NiceVideoPlayer.getUrl(player)));
        }
        if (NiceVideoPlayer.getSkipToPosition(player) != 0L) {
            mp.seekTo((int) NiceVideoPlayer.getSkipToPosition(player));
        }
    }
}
