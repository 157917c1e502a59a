/*
 * Tests AspectTextureView, which measures itself to keep the video's aspect ratio within the
 * parent's limits, and the player lifecycle of RewardVideoActivity. PlayerHolder keeps one active
 * NiceVideoPlayer. When a new activity starts, the old player is reset, its position is saved in
 * PlayPositionStore, and the new player resumes from that position.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View.MeasureSpec;

import iwangzha.com.novel.activity.RewardVideoActivity;
import iwangzha.com.novel.video.NiceVideoPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import reward.video.RewardVideoTest;
import support.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
    @Rule
    public LocalServer local = new LocalServer();

    /**
     * Measures under the two specs and returns "WxH", so each case reads as one string.
     */
    static String measure(AspectTextureView view, int widthSpec, int heightSpec) {
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
    }

    @Test
    public void textureViewKeepsTheVideoRatio() {
        Context context = RuntimeEnvironment.getApplication();
        AspectTextureView view = new AspectTextureView(context);
        int exact1080 = MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY);
        int atMost500 = MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // With no video size set yet, the view simply takes the exact square it is given.
        assertEquals("1080x1080", measure(view, exact1080, exact1080));
        view.setVideoSize(1920, 1080);
        // Width stays 1080, and height is 1080*1080/1920 = 607.5, truncated to 607.
        assertEquals("1080x607", measure(view, exact1080, exact1080));
        // Height is capped at 500, so width is 500*1920/1080 = 888.9, truncated to 888.
        assertEquals("888x500", measure(view, exact1080, atMost500));
        // Width is at most 500 and height is free: 500*1080/1920 = 281.25 gives 281.
        assertEquals("500x281", measure(view, atMost500, unspecified));
        // With no limits the view takes the video's own size.
        assertEquals("1920x1080", measure(view, unspecified, unspecified));
        view.setVideoSize(1080, 1920);
        assertEquals("607x1080", measure(view, exact1080, exact1080));
        view.setRotation(90);
        // Turned by 90 degrees, the 500 limit falls on the width: 500 wide and 500*1920/1080 = 888
        // high.
        assertEquals("500x888", measure(view, unspecified, atMost500));
        view.setVideoSize(1080, 1000);
        assertEquals(1000, view.videoHeight);
    }

    @Test
    public void positionIsSavedOnReleaseAndOneActivePlayerIsKept() {
        // The activity's player is the one PlayerHolder holds, so the holder is set as the player
        // starts.
        ActivityController<RewardVideoActivity> first = RewardVideoTest.start();
        NiceVideoPlayer player = first.get().player;
        assertSame(player, PlayerHolder.getInstance().player);
        // Two seconds of main-looper time let playback advance before the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        long position = player.mediaPlayer.getCurrentPosition();

        // Starting a second activity resets the first player to state 0, and its position is saved
        // under RewardVideoTest.VIDEO.
        RewardVideoActivity second = RewardVideoTest.start().get();
        assertEquals(0, NiceVideoPlayer.getCurrentState(player));
        assertEquals(position, PlayPositionStore.getPosition(player.getContext(), RewardVideoTest.VIDEO));
        assertEquals(position, second.player.mediaPlayer.getCurrentPosition());

        // After state 4 is reported and ten seconds of looper time pass, the overlay's time text
        // reads "5".
        NiceVideoPlayer.getController(second.player).onPlayerStateChanged(4);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals("5", second.overlay.timeText.getText().toString());
        // A third activity is started after the second finishes, and release clears the holder's
        // player.
        second.finish();
        RewardVideoTest.start();
        PlayerHolder.getInstance().release();
        assertNull(PlayerHolder.getInstance().player);
    }
}
