/*
 * Drives the game-trial flow end to end under Robolectric. NewGameActivity or the day-task
 * fragment lists apps, and tapping a row opens a dialog. The dialog's button downloads the apk
 * through DownloadManager, hands it to the package installer, and reacts to the package-added
 * broadcast. It then launches the app, binds MyAppService to check that the app is in the
 * foreground, and counts the trial in PrefStore. setUp resets the shared singletons and shadows,
 * and gives each listener manager a proxy that writes to events, so each test can check which
 * callbacks ran.
 */
package com.tencent.tmsecure.dksdk;

import static android.app.DownloadManager.STATUS_FAILED;
import static android.app.DownloadManager.STATUS_RUNNING;
import static android.app.DownloadManager.STATUS_SUCCESSFUL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.tmsecure.dksdk.Bean.GameDayOneStyleAdEntity;
import com.tencent.tmsecure.dksdk.ad.NewGameActivity;
import com.tencent.tmsecure.dksdk.listener.TrialPlayListenerManage;
import com.tencent.tmsecure.dksdk.listener.TrialPlayloadListener;
import com.tencent.tmsecure.dksdk.util.DataUtils;
import com.tencent.tmsecure.dksdk.util.DkAppDownloadListener;
import com.tencent.tmsecure.dksdk.util.DownloadListenerManage;
import com.tencent.tmsecure.dksdk.util.MyAppService;
import com.tencent.tmsecure.dksdk.util.ReportListener;
import com.tencent.tmsecure.dksdk.util.ReportListenerManage;
import com.tencent.tmsecure.dksdk.util.ServiceReceiverListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ad.Md5Util;
import app.ad.PrefStore;
import support.Loop;

@RunWith(RobolectricTestRunner.class)
public class GameTrialTest {
    Application app;
    /**
     * Synchronised because listener calls can arrive from the download thread while the test adds
     * to or reads the list.
     */
    List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The cached PrefStore instances are dropped so that no store made for an earlier test's
        // application is reused.
        PrefStore.instances.clear();
        ServiceReceiverListener.getInstance().setListener(null);
        // Each proxy's class name gives its prefix: D for downloads, R for reports and T for trial
        // play.
        DownloadListenerManage.getInstance().setDownStateListener(heard(DkAppDownloadListener.class));
        ReportListenerManage.getInstance().setReportListener(heard(ReportListener.class));
        TrialPlayListenerManage.getInstance().setTrialPlayListener(heard(TrialPlayloadListener.class));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Binding to MyAppService returns the binder of a service built here, so the trial code
        // can bind without a real service start.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyAppService.class),
                Robolectric.buildService(MyAppService.class).create().get().onBind(null));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as on a device
        // The downloads provider must be installed for the disabled-download-manager check to find
        // it; one test later disables it.
        install("com.android.providers.downloads");
        // one storage root for every test, as on a device: FileProvider keeps the first root that it reads
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("java.io.tmpdir"), "sdcard"));
    }

    /** Records each call as D./R./T. + method (+ its int argument). */
    <T> T heard(Class<T> type) {
        // Every call appends the interface's first letter, a dot, the method name and the first
        // argument if it is an Integer; for example, ReportListener.onShow(0) gives "R.onShow0".
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) ->
                events.add(type.getSimpleName().charAt(0) + "." + m.getName() + (a[0] instanceof Integer ? a[0] : ""))));
    }

    static ResolveInfo resolve(String pkg) {
        // A launcher entry whose activity is pkg + ".Main", so a start intent for the package can
        // resolve.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        return info;
    }

    void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The package is made both installed and launchable, since the trial launches it by
        // package.
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), resolve(pkg));
    }

    void added(String pkg) {
        install(pkg);
        // Sends the broadcast with "package:" data, as the system does, then runs the main looper
        // so that receivers handle it before the next assertion.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        idle(0);
    }

    /** The app is in the foreground for the usage stats that MyAppService reads. */
    void foreground(String pkg) {
        // The foreground event is dated one second in the past, so it lies before the moment the
        // service queries usage stats.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(pkg, System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    static void tap(ListView list, int position) {
        // The row view is built straight from the adapter and clicked, so no layout pass of the
        // list is needed.
        list.getAdapter().getView(position, null, list).performClick();
    }

    static String text(Object parent, int id) {
        // Works both for a view and for an AlertDialog, because the dialog's findViewById is not
        // View's.
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((AlertDialog) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    static AlertDialog openDialog(Intent intent) {
        // Starts the activity with the given apps and taps the first row, returning the dialog
        // that tap opened.
        NewGameActivity activity = Robolectric.buildActivity(NewGameActivity.class, intent).setup().get();
        tap(activity.findViewById(R.id.newgame_lv), 0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    static void idle(int seconds) {
        // Advances the main looper's clock, running the posted and delayed tasks that fall within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The first download's record is removed: its query ends, so a tap past the 2 s guard downloads anew. */
    void removeAndTapAgain(View button) throws InterruptedException {
        ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).remove(0);
        // The extra 100 ms keeps the second tap beyond the 2 s guard; the second request then
        // appears at index 1.
        Thread.sleep(2100);
        button.performClick();
        Loop.until(() -> downloads().getRequest(1) != null);
    }

    /** The package installer is handed a content Uri for the downloaded apk. */
    void assertInstallerGets(String pkg) {
        Intent installer = shadowOf(app).getNextStartedActivity();
        // The installer gets the apk MIME type and a FileProvider Uri whose file name is the MD5
        // of the download URL plus ".apk".
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content://cn.garlatia.zqy.fileprovider/download/" + Md5Util.md5("http://dl.example/" + pkg + ".apk")
                + ".apk", installer.getData().toString());
    }

    @Test
    public void newGameListDownloadsInstallsAndCountsTrial() throws Exception {
        // Records are the date and time followed by "num=" and the trial count. Apps c and d have
        // such records, and only two of the four apps are listed.
        PrefStore.getInstance(app).putString("game.c", "2024-01-01 10:00:00num=3");
        PrefStore.getInstance(app).putString("game.d", "2024-01-01 10:00:00num=3");
        NewGameActivity activity = Robolectric.buildActivity(NewGameActivity.class,
                StartExample.newGameIntent(app, 3, 10, "game.c", "game.d", "game.a", "game.b")).setup().get();
        ListView list = activity.findViewById(R.id.newgame_lv);
        assertEquals(2, list.getAdapter().getCount());

        tap(list, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The gold text is "+" followed by the points (10) and the credit name, and the third step
        // quotes the play time of 3 seconds.
        assertEquals("+10金币", text(dialog, R.id.new_game_gold));
        assertEquals("3.试玩体验3秒,即可得到奖励", text(dialog, R.id.lt_msg_new_game_three));
        assertEquals("下载领取奖励", text(dialog, R.id.down_msg_tx));
        View button = dialog.findViewById(R.id.btn_new_game_down);
        button.performClick();
        ShadowDownloadManager downloads = downloads();
        // The download is enqueued off the main thread, so the test polls for the request instead
        // of asserting at once.
        Loop.until(() -> downloads.getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        request.setStatus(STATUS_RUNNING);
        ProgressBar bar = dialog.findViewById(R.id.progress_bar);
        // Progress arrives as tasks posted from the download thread, so main-looper tasks are run
        // one at a time for up to about a second until the bar shows.
        for (int i = 0; i < 1000 && bar.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(1);
            shadowOf(Looper.getMainLooper()).runOneTask(); // a progress report of the download thread
        }
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tx_down).getVisibility());
        // After success the bar hides, the button returns and the installer is started; all of
        // this is awaited together.
        request.setStatus(STATUS_SUCCESSFUL);
        Loop.until(() -> bar.getVisibility() == View.GONE && button.getVisibility() == View.VISIBLE);
        assertInstallerGets("game.a");
        added("game.a");
        // After the package-added broadcast the button text changes from the download prompt to
        // the play prompt.
        assertEquals("  点击试玩", text(dialog, R.id.down_msg_tx));

        // The foreground event is added before the tap, so the bound service finds the app
        // started.
        foreground("game.a");
        button.performClick();
        assertEquals("game.a", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // Four seconds pass the play time of 3: the record now ends num=1, and the service is
        // unbound once.
        idle(4);
        assertTrue(PrefStore.getInstance(app).getString("game.a").endsWith("num=1"));
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        button.performClick();
        // A second tap on the same day shows the already-played toast instead of starting another
        // trial.
        assertEquals("今日已试玩，请明日继续", ShadowToast.getTextOfLatestToast());
        // Sorted because the callbacks come from several threads in no fixed order; the list then
        // shows each callback exactly once.
        Collections.sort(events);
        assertEquals(Arrays.asList("D.onAdClick", "D.onDownloadFinished", "D.onInstalled", "D.onShow",
                "R.onAdClick", "R.onAwakened", "R.onDown", "R.onDownloadFinished", "R.onInstalled", "R.onShow0",
                "T.onAwaken1"), events);
    }

    @Test
    public void dayTasksOpenDueItemAndMarkItDoneWhenPlayed() {
        String today = DataUtils.getNowLoString();
        // game.a and game.c are due today and game.b long ago; only game.a is installed, with a
        // record from today.
        StartExample.addRow(app, "One", "game.a", today);
        StartExample.addRow(app, "Three", "game.b", "2000-01-01");
        StartExample.addRow(app, "Seven", "game.c", today);
        install("game.a");
        PrefStore.getInstance(app).putString("game.a", today + " 08:00:00num=1");
        FragmentActivity host = StartExample.hostDayTasks(StartExample.newGameIntent(app, 2, 10));
        ListView list = host.findViewById(R.id.li);
        // Six rows, each with its own view type equal to its position.
        assertEquals(6, list.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(i, list.getAdapter().getItemViewType(i));
        }

        // Row 3 is not yet playable, so tapping it only shows a toast.
        tap(list, 3);
        assertEquals("试玩时间未到", ShadowToast.getTextOfLatestToast());
        tap(list, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Row 1 opens game.a with 2 points from the intent, and it already offers play because the
        // app is installed.
        assertEquals("+2金币", text(dialog, R.id.new_game_gold));
        assertEquals("  点击试玩", text(dialog, R.id.down_msg_tx));
        foreground("game.a");
        dialog.findViewById(R.id.btn_new_game_down).performClick();
        idle(3);
        // Three seconds exceed the play time of 2, and the row then shows the done text in place
        // of its points.
        assertEquals("已完成", text(list.getAdapter().getView(1, null, list), R.id.new_game_gold));
    }

    @Test
    public void aTrialTheDayAfterCountsOn() {
        install("game.a");
        String yesterday = DataUtils.getDateToString(System.currentTimeMillis() - 86400000L);
        // The yesterday record has no time part, and one more day of play moves its count from 2
        // to 3.
        PrefStore.getInstance(app).putString("game.a", yesterday + "num=2");
        foreground("game.a");
        openDialog(StartExample.newGameIntent(app, 3, 10, "game.a")).findViewById(R.id.btn_new_game_down).performClick();
        idle(4);
        assertTrue(PrefStore.getInstance(app).getString("game.a").endsWith("num=3"));
        assertTrue(events.contains("T.onAwaken3"));
    }

    @Test
    public void downloadingNoDownloadManagerOrNoUsageAccessRefuse() throws Exception {
        Intent intent = StartExample.newGameIntent(app, 3, 10, "game.a");
        View button = openDialog(intent).findViewById(R.id.btn_new_game_down);
        // The second tap comes within the guard, so it only repeats the downloading toast and
        // leaves one request.
        button.performClick();
        button.performClick();
        assertEquals("正在下载中...", ShadowToast.getTextOfLatestToast());
        ShadowDownloadManager downloads = downloads();
        Loop.until(() -> downloads.getRequestCount() == 1);
        removeAndTapAgain(button);
        // The replacement download fails; nothing after this depends on it.
        shadowOf(downloads.getRequest(1)).setStatus(STATUS_FAILED);

        // With the downloads provider disabled, a tap asks the user to turn it on and opens its
        // app-details settings instead of downloading.
        app.getPackageManager().setApplicationEnabledSetting("com.android.providers.downloads",
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        openDialog(intent).findViewById(R.id.btn_new_game_down).performClick();
        assertEquals("下载管理器被关闭，请打开", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        install("game.a");
        // With the app installed and the usage-access screen resolvable, but no foreground event,
        // the tap opens usage-access settings and binds no service.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), resolve("settings"));
        openDialog(intent).findViewById(R.id.btn_new_game_down).performClick();
        assertEquals("请授权zqy权限，以便获得奖励", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void dayTasksFollowTheRecordedDayAndInstalls() throws Exception {
        FragmentActivity empty = StartExample.hostDayTasks(StartExample.newGameIntent(app, 2, 10));
        // With no rows in any day table, the fragment shows its empty image.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_img).getVisibility());
        added("game.x"); // an install before any dialog is open

        String today = DataUtils.getNowLoString();
        // game.b is due today in both the One and Three tables, and its record from today already
        // counts 3.
        StartExample.addRow(app, "One", "game.b", today);
        StartExample.addRow(app, "Three", "game.b", today);
        PrefStore.getInstance(app).putString("game.b", today + " 08:00:00num=3");
        ListView list = StartExample.hostDayTasks(StartExample.newGameIntent(app, 2, 10)).findViewById(R.id.li);
        tap(list, 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下载领取奖励", text(dialog, R.id.down_msg_tx));
        View button = dialog.findViewById(R.id.btn_new_game_down);
        button.performClick();
        ShadowDownloadManager downloads = downloads();
        Loop.until(() -> downloads.getRequestCount() == 1);
        removeAndTapAgain(button);
        // The count is taken before success, so the wait below detects the receiver registered
        // once the download completes.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        shadowOf(downloads.getRequest(1)).setStatus(STATUS_SUCCESSFUL);
        Loop.until(() -> shadowOf(app).getRegisteredReceivers().size() > receivers); // the install listener
        assertInstallerGets("game.b");
        added("game.b");
        assertEquals("  点击试玩", text(dialog, R.id.down_msg_tx));
        assertTrue(events.containsAll(Arrays.asList("D.onInstalled", "R.onInstalled")));
        foreground("game.b");
        button.performClick();
        idle(3);
        assertTrue(events.contains("T.onAwaken3"));
        // After the play, row 3's entity has mThreeGone "0", while row 1's mOneGone keeps the "1"
        // it was inserted with.
        assertEquals("0", ((GameDayOneStyleAdEntity) list.getAdapter().getItem(3)).getmThreeGone());
        assertEquals("1", ((GameDayOneStyleAdEntity) list.getAdapter().getItem(1)).getmOneGone());
    }
}
