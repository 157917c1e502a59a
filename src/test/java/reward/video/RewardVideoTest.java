/*
 * Plays a video ad in RewardVideoActivity under Robolectric and checks the overlay, the volume
 * button, the time left, the end page, download and close. It also checks the tracking URLs
 * reported to the per-test SdkServer and how media info and error codes move NiceVideoPlayer's
 * state. start registers a 5-second video for the ad's URL and builds the ad from JSON with one or
 * two URLs per tracking event, so each expected report count equals the number of URLs for that
 * event.
 */
package reward.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import iwangzha.com.novel.activity.RewardVideoActivity;
import iwangzha.com.novel.bean.WyAdBean;
import iwangzha.com.novel.video.NiceVideoPlayer;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import support.LocalServer;
import support.Loop;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    public static final String VIDEO = "file:///sdcard/ad.mp4";
    @Rule
    public LocalServer local = new LocalServer();

    /** The host's part: an intent with a video ad whose video Robolectric's media player knows. */
    public static ActivityController<RewardVideoActivity> start() {
        Context app = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer needs media info for each data source it is given. MediaInfo(5000, 0)
        // is a 5000 ms video with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(VIDEO)),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        WyAdBean ad = WyAdBean.fromJson("{videoUrl:'" + VIDEO + "',endPageHtml:'<!Doctype html><p>end</p>',"
                + "videoLoadedUrlList:['http://t.example/loaded1','http://t.example/loaded2'],"
                + "muteUrlList:['http://t.example/mute'],unmuteUrlList:['http://t.example/unmute'],"
                + "impTrack:['http://t.example/imp1','http://t.example/imp2'],clkTrack:['http://t.example/clk'],"
                + "videoCloseUrlList:['http://t.example/close']}");
        Intent intent = new Intent(app, RewardVideoActivity.class).putExtra("adBean", ad);
        return Robolectric.buildActivity(RewardVideoActivity.class, intent).setup();
    }

    void reported(String path, int count) {
        // Waits for an exact count, so a URL reported too often never satisfies the wait, and it
        // times out.
        Loop.until(() -> local.server.received("t.example/" + path).size() == count);
    }

    @Test
    public void playsMutesEndsAndCloses() {
        RewardVideoActivity activity = start().get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // A known nonzero volume, so unmuting can be seen to restore 7.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        assertEquals(View.GONE, activity.overlay.loadingView.getVisibility());
        assertEquals(View.VISIBLE, activity.overlay.timeText.getVisibility());
        reported("loaded", 2);

        activity.overlay.volumeButton.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.overlay.volumeButton.performClick();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        reported("mute", 1);
        reported("unmute", 1);

        // After 3 of the video's 5 seconds, the time left reads "2".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("2", activity.overlay.timeText.getText().toString());
        // playing again counts down the time left
        shadowOf(activity.player.mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", activity.overlay.timeText.getText().toString());
        // Three more seconds run past the end of the 5-second video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(7, NiceVideoPlayer.getCurrentState(activity.player));
        assertEquals(View.VISIBLE, activity.overlay.webView.getVisibility());
        // The end page is loaded as data: the ad's "<!Doctype html><p>end</p>" is expected to
        // arrive as "<p>end</p>".
        assertEquals("<p>end</p>", shadowOf(activity.overlay.webView).getLastLoadDataWithBaseURL().data);
        assertEquals(View.VISIBLE, activity.overlay.closeButton.getVisibility());
        assertEquals(View.GONE, activity.overlay.volumeButton.getVisibility());
        reported("imp", 2);

        // A download started from the end page counts as a click and opens the file's URL in
        // another activity.
        shadowOf(activity.overlay.webView).getDownloadListener()
                .onDownloadStart("http://dl.example/app.apk", "", "", "", 0);
        reported("clk", 1);
        assertEquals("http://dl.example/app.apk", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.overlay.closeButton.performClick();
        reported("close", 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void errorsAndBufferingTakeTheirBranches() {
        RewardVideoActivity activity = start().get();
        // Runs what is still pending on the main looper before the codes are fed to the player.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowMediaPlayer media = shadowOf(activity.player.mediaPlayer);
        // Pairs of info code and expected state. From state 3, buffering start gives 5 and
        // buffering end returns to 3, while rendering start and code 801 leave 3 as it is.
        int[][] steps = {
                {MediaPlayer.MEDIA_INFO_BUFFERING_START, 5}, {MediaPlayer.MEDIA_INFO_BUFFERING_END, 3},
                {MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 3}, {801, 3}};
        for (int[] step : steps) {
            media.invokeInfoListener(step[0], 0);
            assertEquals(step[1], NiceVideoPlayer.getCurrentState(activity.player));
        }
        // From state 4, buffering gives 6 and its end returns to 4. In both cases, the state held
        // before buffering is what comes back.
        NiceVideoPlayer.setCurrentState(activity.player, 4);
        media.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals(6, NiceVideoPlayer.getCurrentState(activity.player));
        media.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(4, NiceVideoPlayer.getCurrentState(activity.player));

        // Error -38 and an unknown error with extra Integer.MIN_VALUE leave the state alone. Only
        // the unknown error with MEDIA_ERROR_IO as extra sets -1, and the activity keeps running
        // with the time text shown.
        media.invokeErrorListener(-38, 0);
        assertEquals(4, NiceVideoPlayer.getCurrentState(activity.player));
        media.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, Integer.MIN_VALUE);
        assertEquals(4, NiceVideoPlayer.getCurrentState(activity.player));
        media.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals(-1, NiceVideoPlayer.getCurrentState(activity.player));
        assertEquals(View.VISIBLE, activity.overlay.timeText.getVisibility());
        assertFalse(activity.isFinishing());
    }
}
