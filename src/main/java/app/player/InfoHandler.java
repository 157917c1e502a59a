/*
 * Maps MediaPlayer info events onto the player's state codes and pushes each change to the
 * controller. The first rendered frame means playing, and buffering start and end move between
 * playing, paused and their buffering variants. Other events are only logged, and every event is
 * reported as handled.
 */
package app.player;

import app.ad.Logger;

import android.media.MediaPlayer;

import iwangzha.com.novel.video.NiceVideoPlayer;

/**
 * 加载回调
 */
public class InfoHandler implements MediaPlayer.OnInfoListener {
    public final NiceVideoPlayer player;

    public InfoHandler(NiceVideoPlayer player) {
        this.player = player;
    }

    // 状态值：3 播放中，4 暂停，5 缓冲中(播放)，6 缓冲中(暂停)
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            NiceVideoPlayer.setCurrentState(player, 3);
            NiceVideoPlayer.getController(player).onPlayerStateChanged(NiceVideoPlayer.getCurrentState(player));
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // Buffering keeps the pause: from paused (4) or buffering-paused (6) the state becomes
            // 6, and from any other state it becomes 5, so a paused video is not shown as playing.
            if (NiceVideoPlayer.getCurrentState(player) == 4 ||
                    NiceVideoPlayer.getCurrentState(player) == 6) {
                NiceVideoPlayer.setCurrentState(player, 6);
                Logger.logDebug("onInfo ——> MEDIA_INFO_BUFFERING_START：STATE_BUFFERING_PAUSED");
            } else {
                NiceVideoPlayer.setCurrentState(player, 5);
                Logger.logDebug("onInfo ——> MEDIA_INFO_BUFFERING_START：STATE_BUFFERING_PLAYING");
            }
            NiceVideoPlayer.getController(player).onPlayerStateChanged(NiceVideoPlayer.getCurrentState(player));
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            // Buffering end restores the state from before buffering, 5 back to 3 and 6 back to 4.
            // Any other state is left as it is, and the controller is not notified.
            if (NiceVideoPlayer.getCurrentState(player) == 5) {
                NiceVideoPlayer.setCurrentState(player, 3);
                NiceVideoPlayer.getController(player).onPlayerStateChanged(NiceVideoPlayer.getCurrentState(player));
                Logger.logDebug("onInfo ——> MEDIA_INFO_BUFFERING_END：" +
                        " STATE_PLAYING");
            }
            if (NiceVideoPlayer.getCurrentState(player) == 6) {
                NiceVideoPlayer.setCurrentState(player, 4);
                NiceVideoPlayer.getController(player).onPlayerStateChanged(NiceVideoPlayer.getCurrentState(player));
                Logger.logDebug("onInfo ——> MEDIA_INFO_BUFFERING_END：" +
                        " STATE_PAUSED");
            }
        } else if (what == 801) {// 视频不能seekTo，为直播视频
            Logger.logDebug("视频不能seekTo，为直播视频");
        } else {
            Logger.logDebug("onInfo ——> what："+what);
        }
        return true;
    }
}
