/*
 * Robolectric tests of the ad click and ad display flows against LocalServer. Its server's
 * received(fragment) lists the recorded requests that match the fragment, and Loop.until waits for
 * them. The tests cover AdClickHelper fetching an ad and sending impression and click tracking,
 * click routing among download, app launch, deep link and web page, AdRouter's dialog and
 * full-screen ads with their logs, and IntentUtils.openWebPage.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import app.net.UrlConfig;
import iwangzha.com.novel.activity.WebContentActivity;
import iwangzha.com.novel.bean.SgAdBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import support.LocalServer;
import support.Loop;

@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {
    @Rule
    public LocalServer local = new LocalServer();
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every test runs with UrlConfig.domain set to this host.
        UrlConfig.domain = "https://novel.example";
    }


    static SgAdBean.GroupsBean.AdsBean ad(String json) {
        // Gson.fromJson on a string reads leniently, so the single-quoted and unquoted-key JSON in
        // the tests parses.
        return new Gson().fromJson(json, SgAdBean.GroupsBean.AdsBean.class);
    }

    @Test
    public void requestAdTracksKeepsAdAndHandsOnImage() {
        // A one-element array gives the lambda a slot it can write to.
        String[] image = new String[1];
        AdClickHelper.requestAd(app, "ad-108", "key-1", "user-1", "19", 108, resp -> image[0] = resp);
        // Waits for both the image callback and an impression tracking hit, which may arrive in
        // either order.
        Loop.until(() -> image[0] != null && !local.server.received("track.example/imp").isEmpty());
        assertEquals("http://img.example/ad.png", image[0]);
        String post = local.server.received("saasAdvert/launch").get(0);
        assertTrue(post.startsWith("POST https://adx.example/saasAdvert/launch"));
        // The launch POST carries the advert id and the user id as JSON fields.
        assertTrue(post.contains("\"advertId\":\"ad-108\"") && post.contains("\"consumerId\":\"user-1\""));
        assertEquals("novelapp://detail/108", AdClickHelper.pendingAd.getAppInfo().getDeepLink());

        AdClickHelper.onAdClick(app);
        assertEquals("novelapp://detail/108", shadowOf(app).getNextStartedActivity().getDataString());
        // A click consumes the pending ad, and the click tracking request arrives afterwards.
        assertNull(AdClickHelper.pendingAd);
        Loop.until(() -> !local.server.received("track.example/click").isEmpty());
    }

    @Test
    public void clickDownloadsOpensAppOrWebPage() {
        AdClickHelper.setPendingAd(ad("{downloadAd:1,link:'http://dl.example/a.apk',appInfo:{pkgName:'com.demo.game'}}"));
        AdClickHelper.onAdClick(app);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The package is not installed yet, so the click queues exactly one download.
        assertEquals(1, downloads.getRequestCount());
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        // Idling the main looper lets the completion broadcast reach its receiver before the
        // install intent is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The downloaded file is opened with the APK MIME type, which leads to installation.
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.demo.game";
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = "com.demo.game";
        launcher.activityInfo.name = "com.demo.game.Main";
        // Once the package is installed and has a launcher activity, the same ad starts the app
        // instead of downloading it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.demo.game"), launcher);
        AdClickHelper.setPendingAd(ad("{downloadAd:1,link:'http://dl.example/a.apk',appInfo:{pkgName:'com.demo.game'}}"));
        AdClickHelper.onAdClick(app);
        assertEquals("com.demo.game", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // An empty package name sends even a download ad to WebContentActivity with the link as
        // "url".
        AdClickHelper.setPendingAd(ad("{downloadAd:1,link:'http://landing.example/1',appInfo:{pkgName:''}}"));
        AdClickHelper.onAdClick(app);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebContentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://landing.example/1", page.getStringExtra("url"));

        // without app info the deep link fails and the web page opens
        AdClickHelper.setPendingAd(ad("{downloadAd:0,link:'http://landing.example/2'}"));
        AdClickHelper.onAdClick(app);
        assertEquals("http://landing.example/2", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        // The pending ad was consumed by the previous click, so a second click starts nothing.
        AdClickHelper.onAdClick(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        // a deep link that no app opens falls back to the web page
        shadowOf(app).checkActivities(true);
        AdClickHelper.setPendingAd(ad("{downloadAd:0,link:'http://landing.example/3',appInfo:{deepLink:'none://x'}}"));
        AdClickHelper.onAdClick(app);
        assertEquals("http://landing.example/3", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    static class Listener extends AdRouter.AdListener {
        /**
         * Flags set by the AdRouter callbacks so the test can assert which one fired.
         */
        boolean closed, failed;

        @Override
        public void onClosed() {
            closed = true;
        }

        @Override
        public void onFailed() {
            failed = true;
        }
    }

    static View adView(Dialog dialog) {
        // The ad view is the first child of the dialog's content frame.
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void dialogAndFullScreenAdsReportShowAndClick() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Listener dialogAd = new Listener();
        AdRouter.requestAdInfo(activity, "key-1", "user-1", 120, dialogAd);
        // The test waits for one logType=2 request to the saLog endpoint for ad-120 once the
        // dialog ad is shown.
        Loop.until(() -> local.server.received("logType=2").size() == 1);
        assertTrue(local.server.received("logType=2").get(0).contains("/userLog/saLog?"));
        assertTrue(local.server.received("logType=2").get(0).contains("advertId=ad-120"));
        adView(ShadowDialog.getLatestDialog()).performClick();
        // At position 120 a click closes the ad at once and then sends a logType=1 request.
        assertTrue(dialogAd.closed);
        Loop.until(() -> local.server.received("logType=1").size() == 1);

        Listener fullScreen = new Listener();
        AdRouter.requestAdInfo(activity, "key-1", "user-1", 121, fullScreen);
        Loop.until(() -> local.server.received("logType=2").size() == 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        adView(dialog).performClick();
        Loop.until(() -> local.server.received("logType=1").size() == 2);
        // At position 121 a click is logged but does not close the ad; only cancelling the dialog
        // and idling the looper triggers onClosed.
        assertFalse(fullScreen.closed);
        dialog.cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(fullScreen.closed);

        Listener none = new Listener();
        AdRouter.requestAdInfo(activity, "key-1", "user-1", 999, none);
        // An unknown position ends in onFailed.
        Loop.until(() -> none.failed);
    }

    @Test
    public void openWebPageShowsTheUrl() {
        IntentUtils.openWebPage(app, "http://landing.example/page");
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebContentActivity activity = Robolectric.buildActivity(WebContentActivity.class, intent).setup().get();
        // The URL passed to openWebPage travels as the intent extra and is the one the new
        // activity's WebView loads.
        assertEquals("http://landing.example/page", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
