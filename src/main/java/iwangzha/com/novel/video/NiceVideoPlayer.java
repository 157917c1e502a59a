/*
 * A FrameLayout video player. start() builds a MediaPlayer, passes each of its events to a handler
 * object given this player, and adds an AspectTextureView beneath the controller; the surface is
 * attached to MediaPlayer once the texture is available. State is the int currentState, which this
 * class sets only in start and release; other classes change it through setCurrentState. Only
 * state 0 lets start run, so a player has to be released before it can start again. The static
 * getters give the handler classes access to internal fields.
 */
package iwangzha.com.novel.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ad.Logger;
import app.player.AspectTextureView;
import app.player.BufferingHandler;
import app.player.CompletionHandler;
import app.player.ErrorHandler;
import app.player.InfoHandler;
import app.player.PlayPositionStore;
import app.player.PlayerControl;
import app.player.PlayerHolder;
import app.player.PreparedHandler;
import app.player.VideoSizeHandler;
import app.player.VideoOverlayView;

import java.io.IOException;

/**
 * 视频播放器：MediaPlayer 播放，画面在 AspectTextureView 上，VideoOverlayView 作为控制器盖在上面。
 * 状态值：0 空闲，1 准备中，2 准备完成，3 播放中，4 暂停，5 缓冲中(播放)，6 缓冲中(暂停)，7 播放完成，-1 播放错误
 */
public class NiceVideoPlayer extends FrameLayout implements PlayerControl, TextureView.SurfaceTextureListener {
    public Context context;
    /**
     * Holds the texture view at index 0 and the controller above it.
     */
    public FrameLayout container;
    public AspectTextureView textureView;
    public VideoOverlayView controller;
    public MediaPlayer mediaPlayer;
    public AudioManager audioManager;
    public String url;
    public int currentState = 0;
    public int bufferPercentage;
    /**
     * When true, release stores the playback position for this url.
     */
    public boolean continueFromLastPosition = true;
    public long skipToPosition;

    public NiceVideoPlayer(Context context) {
        super(context);
        this.context = context;
        // Volume is read and set as the STREAM_MUSIC index through this manager.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        container = new FrameLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUp(String url) {
        this.url = url;
    }

    public void setController(VideoOverlayView controller) {
        // Removes any earlier controller first, so that only one overlay sits in the container.
        container.removeView(this.controller);
        this.controller = controller;
        controller.setNiceVideoPlayer(this);
        container.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 开始播放，同一时间只有一个播放器
     */
    public void start() {
        // A second call while preparing, playing or in any other non-idle state does nothing.
        if (currentState != 0) {
            return;
        }
        PlayerHolder.getInstance().setPlayer(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new PreparedHandler(this));
        mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeHandler(this));
        mediaPlayer.setOnCompletionListener(new CompletionHandler(this));
        mediaPlayer.setOnErrorListener(new ErrorHandler(this));
        mediaPlayer.setOnInfoListener(new InfoHandler(this));
        mediaPlayer.setOnBufferingUpdateListener(new BufferingHandler(this));
        textureView = new AspectTextureView(context);
        textureView.setSurfaceTextureListener(this);
        // Index 0 places the video under the controller that setController added earlier.
        container.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        try {
            // Precondition: setUp must have supplied a url.
            mediaPlayer.setDataSource(context, Uri.parse(url));
            // prepareAsync returns before preparation finishes; this class never sets state 2 or
            // any later state itself.
            mediaPlayer.prepareAsync();
            currentState = 1;
        } catch (IOException e) {
            Logger.logError("视频打开失败--" + e.getMessage());
            // An open failure skips preparation and reports -1 to the controller, so setController
            // must come before start.
            currentState = -1;
            controller.onPlayerStateChanged(currentState);
        }
    }

    /**
     * 释放播放器，需要时记录播放位置（播放完成记为0）
     */
    public void release() {
        if (mediaPlayer != null) {
            if (continueFromLastPosition) {
                // The position is read before mediaPlayer.release(), after which it can no longer
                // be queried. State 7 stores 0 so the next play starts from the beginning; a pause
                // at 12000 ms stores 12000.
                PlayPositionStore.savePosition(context, url, currentState == 7 ? 0 : mediaPlayer.getCurrentPosition());
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Removing the texture view destroys its surface, and the view is rebuilt on the next
        // start.
        container.removeView(textureView);
        if (controller != null) {
            controller.reset();
        }
        // Returning to 0 is what lets start run again.
        currentState = 0;
    }

    @Override
    public long getDuration() {
        // Returns 0 before start or after release, when there is no MediaPlayer.
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void setVolume(int volume) {
        // Flags 0 changes the volume without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    @Override
    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The texture is only added by start(), after mediaPlayer is created, so the player exists
        // when the surface first appears.
        mediaPlayer.setSurface(new Surface(surfaceTexture));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Static accessors take the player explicitly; setCurrentState is the only route for changing
     * state outside start and release.
     */
    public static void setCurrentState(NiceVideoPlayer player, int state) {
        player.currentState = state;
    }

    public static int getCurrentState(NiceVideoPlayer player) {
        return player.currentState;
    }

    public static ViewGroup getContainer(NiceVideoPlayer player) {
        return player.container;
    }

    public static AspectTextureView getTextureView(NiceVideoPlayer player) {
        return player.textureView;
    }

    public static VideoOverlayView getController(NiceVideoPlayer player) {
        return player.controller;
    }

    public static Context getPlayerContext(NiceVideoPlayer player) {
        return player.context;
    }

    public static String getUrl(NiceVideoPlayer player) {
        return player.url;
    }

    public static boolean isContinueFromLastPosition(NiceVideoPlayer player) {
        return player.continueFromLastPosition;
    }

    public static long getSkipToPosition(NiceVideoPlayer player) {
        return player.skipToPosition;
    }

    public static void setBufferPercentage(NiceVideoPlayer player, int percent) {
        player.bufferPercentage = percent;
    }
}
