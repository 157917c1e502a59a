/*
 * Downloads an APK through the system DownloadManager and opens the package installer when that
 * download completes. download enqueues the request, then registers a receiver for
 * download-complete broadcasts that waits for the enqueued id. When that id arrives, the receiver
 * unregisters itself, passes the file's Uri to installApk and runs the optional callback.
 * installApk can also be called directly with a bare file path.
 */
package app.ad;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 通过系统 DownloadManager 下载安装包，下载完成后打开安装界面
 */
public class ApkDownloader {
    public final Context context;

    public ApkDownloader(Context context) {
        // The same stored context registers the receiver and later unregisters it, so both calls
        // must go through this field.
        this.context = context.getApplicationContext();
    }

    public static ApkDownloader create(Context context) {
        return new ApkDownloader(context);
    }

    /**
     * @param callback 下载完成后执行，可为 null
     */
    public void download(String url, Runnable callback) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file name is Md5Util.md5 of the URL plus .apk, so downloading the same URL twice
        // targets the same name in the public Downloads directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Md5Util.md5(url) + ".apk");
        final long id = manager.enqueue(request);
        Logger.logDebug("download---开始下载---" + url);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Every finished download on the device sends this broadcast, so events for other
                // ids are ignored and the receiver stays registered until its own id arrives.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                    return;
                }
                // Unregistering first makes the receiver fire once; without it each download call
                // would leave one more receiver on the application context.
                context.unregisterReceiver(this);
                installApk(context, manager.getUriForDownloadedFile(id));
                if (callback != null) {
                    callback.run();
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
    }

    /**
     * @param uri 下载文件的 content Uri，或安装包的绝对路径（经 FileProvider 转为 content Uri）
     */
    public static void installApk(Context context, Uri uri) {
        // A Uri with no scheme, e.g. Uri.parse("/path/a.apk"), is treated as a file path and
        // wrapped through the <package>.fileprovider authority. A content Uri from DownloadManager
        // passes through unchanged.
        if (uri != null && uri.getScheme() == null) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(uri.getPath()));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context is the application context, not an Activity; the
        // read grant lets the installer open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
