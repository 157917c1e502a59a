/*
 * Drives NovelAllFragment inside a Robolectric FragmentActivity against the per-test SdkServer. It
 * covers the home URL built from the served domain and device token, a restricted network, the
 * countdown ad, the page's bridge calls, the read-ad tip and the next-page unlock. startScreen
 * plays the host, texts records what a view shows, and page calls the bridge the way the page's
 * script would. Network replies arrive on background threads, so most checks wait with Loop.until.
 * Work posted only to the main looper is run by idling the looper.
 */
package iwangzha.com.novel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ad.ClickThrottle;
import iwangzha.com.novel.activity.RewardVideoActivity;
import iwangzha.com.novel.bean.WyAdBean;
import iwangzha.com.novel.manager.NovelSdk;
import iwangzha.com.novel.widget.XwebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.LocalServer;
import support.Loop;

@RunWith(RobolectricTestRunner.class)
public class ReadingScreenTest {
    /**
     * A fresh server for each test, so every received(...) count covers only this test's requests.
     */
    @Rule
    public LocalServer local = new LocalServer();

    /** The host's part: the SDK's init, then an activity showing the reading screen. */
    public static NovelAllFragment startScreen() {
        // The app key key-1 and the consumer id user-1 are the values that the home URL and the
        // token request are checked against below.
        NovelSdk.init(RuntimeEnvironment.getApplication(), "key-1", "secret-1", "user-1");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NovelAllFragment fragment = new NovelAllFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The distinct texts that a view shows from now on. */
    static List<String> texts(TextView view) {
        List<String> texts = new ArrayList<>();
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // A text is added only when it differs from the last recorded one, so a countdown
                // view that is set several times per value still yields one entry per value. Texts
                // set before the listener is attached are never seen.
                if (texts.isEmpty() || !texts.get(texts.size() - 1).equals(s.toString())) {
                    texts.add(s.toString());
                }
            }
        });
        return texts;
    }

    static String lastUrl(NovelAllFragment fragment) {
        return shadowOf(fragment.webView).getLastLoadedUrl();
    }

    static void page(XwebView webView, String method, String params) {
        // Cleared before every call, so each call meets the same ClickThrottle state however
        // quickly the calls follow each other.
        ClickThrottle.lastClickTime = 0;
        ((XwebView) shadowOf(webView).getJavascriptInterface("android")).postMessage(method, params, "cb");
        // Runs what the call posted to the main looper. Work on background threads still needs a
        // Loop.until afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeIsLoadedThroughDomainAndToken() {
        NovelAllFragment fragment = startScreen();
        Loop.until(() -> lastUrl(fragment) != null);
        // sign must be 32 hex digits, the length of an MD5 hex string. deviceId must match the
        // token that SdkServer's sdkapplaction reply gives: "tk-" followed by the first 12 hex
        // digits of the MD5 of key-1.
        assertTrue(lastUrl(fragment).matches("https://novel\\.example/novel\\?appKey=key-1&timestamp=\\d+"
                + "&consumerId=user-1&sign=[0-9a-f]{32}&deviceId=tk-[0-9a-f]{12}"));
        assertEquals("novel.example", fragment.baseHost);
        assertEquals(1, local.server.received("https://api.novel-sdk.example/sdkapplaction?appKey=key-1").size());
    }

    @Test
    public void restrictedNetworkLoadsNoHome() throws InterruptedException {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);
        NovelAllFragment fragment = startScreen();
        Loop.until(() -> local.server.received("/novel-sdk").size() == 1);
        // An absence cannot be awaited with Loop.until. So background replies get half a second to
        // arrive, and the looper is then idled so anything they posted has run before the checks.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, lastUrl(fragment));
        assertTrue(local.server.received("recommendSdkAd").isEmpty());
    }

    @Test
    public void countdownAdShowsCountsDownHidesAndClicks() {
        NovelAllFragment fragment = startScreen();
        List<String> seconds = texts(fragment.adSecondsView);
        Loop.until(() -> fragment.adImageView.getDrawable() != null);
        assertEquals(View.VISIBLE, fragment.adLayout.getVisibility());
        fragment.adImageView.performClick();
        assertEquals("novelapp://detail/108", shadowOf(fragment.getActivity()).getNextStartedActivity().getDataString());
        // The paused main looper moves its clock only through idleFor. Four seconds run the
        // one-second ticks from 3 down to 0, after which the ad layout is expected to be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(List.of("3", "2", "1", "0"), seconds);
        assertEquals(View.GONE, fragment.adLayout.getVisibility());
    }

    @Test
    public void bridgeMethodsReachTheirWork() {
        NovelAllFragment fragment = startScreen();
        Loop.until(() -> lastUrl(fragment) != null);
        XwebView web = fragment.webView;
        FragmentActivity activity = fragment.getActivity();
        page(web, "setAdParams", "");
        assertTrue(lastUrl(fragment).startsWith("javascript:getAdParams({") && lastUrl(fragment).contains("\"osType\":\"1\""));

        // touchX is set before the expose call so that __DOWN_X__ in the tracker becomes 12. The
        // width 40 given in the params is expected as w=20 in the reported URL.
        web.touchX = 12;
        page(web, "adExposeParams", "{impTrack:['http://track.example/expose?x=__DOWN_X__&w=__WIDTH__'],width:40}");
        Loop.until(() -> local.server.received("expose?x=12&w=20").size() == 1);
        page(web, "startDownload", "{adShowType:1,deepLink:'app://open',dpTrackers:['http://track.example/dp']}");
        assertEquals("app://open", shadowOf(activity).getNextStartedActivity().getDataString());
        // without a deep link a download ad reports its click and downloads
        page(web, "startDownload", "{adShowType:1,downloadUrl:'http://dl.example/a.apk',clkTrack:['http://track.example/clk1'],"
                + "dpTrackers:['http://track.example/dp']}");
        page(web, "startDownload", "{adShowType:0,clkTrack:['http://track.example/clk0']}");
        // Both startDownload calls carried dpTrackers, yet only one dp report is awaited here, and
        // the count is checked again at the end of the test. So only one of the two calls reports
        // it.
        Loop.until(() -> local.server.received("track.example/dp").size() == 1 && local.server.received("clk1").size() == 1
                && local.server.received("clk0").size() == 1);
        page(web, "startDownload", "{adShowType:2,downloadUrl:'http://dl.example/game.apk'}");
        // Two download requests are expected: one from the adShowType 1 call without a deep link
        // and one from the adShowType 2 call. The deep-link call started none.
        assertEquals(2, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

        page(web, "showReadAdTip", "");
        assertEquals(20, fragment.readAdTipView.status);
        page(web, "renderTextChapter", "{chapter:3}");
        assertEquals("{chapter:3}", fragment.chapterParams);
        page(web, "showTxcDialog", "{url:'http://help.example/'}");
        assertEquals("http://help.example/", shadowOf((XwebView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.custom)).getChildAt(0)).getLastLoadedUrl());
        page(web, "nextGoBack", "");
        assertEquals(fragment.homeUrl, lastUrl(fragment));
        page(web, "scrollViewDidEndDragging", "");
        page(web, "unknownMethod", "{}");
        assertEquals(fragment.homeUrl, lastUrl(fragment));

        // Type 1 fetches a video ad in the background and then starts RewardVideoActivity with the
        // ad as the "adBean" extra. Its videoUrl is the same file that RewardVideoTest registers
        // with the media player.
        page(web, "showReadVideoAd", "{type:1}");
        Loop.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("file:///sdcard/ad.mp4", ((WyAdBean) video.getSerializableExtra("adBean")).videoUrl);
        page(web, "showReadVideoAd", "{type:0}");
        assertFalse(activity.isFinishing());
        assertEquals(1, local.server.received("track.example/dp").size());
    }

    @Test
    public void readAdTipCountsDownAndHides() {
        NovelAllFragment fragment = startScreen();
        List<String> seconds = texts(fragment.readAdTipView.countdownView);
        fragment.showReadAdTip();
        assertEquals(View.VISIBLE, fragment.readAdTipView.getVisibility());
        // A single idle, with no clock advance, is expected to run the whole countdown from 5 to 0
        // and hide the tip.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("5", "4", "3", "2", "1", "0"), seconds);
        assertEquals(360, fragment.readAdTipView.progressView.currentAngle);
        assertEquals(View.GONE, fragment.readAdTipView.getVisibility());
        assertEquals(20, fragment.readAdTipView.status);
        assertFalse(fragment.readAdTipView.showing);
    }

    @Test
    public void nextPageUnlocksAfterTheAdClosesOrFails() {
        NovelAllFragment fragment = startScreen();
        Loop.until(() -> lastUrl(fragment) != null);
        fragment.startNextPage("{chapter:4}");
        Loop.until(() -> ShadowDialog.getLatestDialog() != null);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals("javascript:unlockSuccess({chapter:4})", lastUrl(fragment));

        // With the server stopped, requests through the proxy fail. The chapter is still expected
        // to unlock, and a toast is shown.
        local.server.stop();
        fragment.startNextPage("{chapter:5}");
        Loop.until(() -> "javascript:unlockSuccess({chapter:5})".equals(lastUrl(fragment)));
        assertNotNull(ShadowToast.getLatestToast());
    }
}
