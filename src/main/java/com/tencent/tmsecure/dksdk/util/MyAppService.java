/*
 * Counts how long a given package stays in the foreground by polling once a second on the main
 * thread. showMyInfo resets the count and restarts the poll. Each tick adds a second only when the
 * latest foreground event belongs to pkg. When the count reaches time, both listeners are notified
 * and polling stops; unbinding cancels any poll in progress.
 */
package com.tencent.tmsecure.dksdk.util;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * 试玩计时服务(绑定使用)：每秒从 UsageStatsManager 读出前台应用，pkg 在前台时计一秒，
 * 满 time 秒后通知 GameTimeListener 与 ServiceReceiverListener
 */
public class MyAppService extends Service {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by showMyInfo and its runnable and reset on every start, so a second call restarts
     * counting from zero.
     */
    private int seconds;

    public class MyAppBinder extends Binder {
        public MyAppService getService() {
            return MyAppService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyAppBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        handler.removeCallbacksAndMessages(null);
        return false;
    }

    public void showMyInfo(final int time, final String pkg) {
        seconds = 0;
        // Drops a poll left by an earlier call, so two loops never count at the same time.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pkg != null && pkg.equals(getForegroundPkg())) {
                    seconds++;
                }
                // With time 30 the callbacks fire on the tick that counts the 30th foreground
                // second; background ticks add nothing, so the real time can be longer. A time of
                // 0 or less fires on the first tick, with seconds at 0 or 1.
                if (seconds < time) {
                    handler.postDelayed(this, 1000);
                    return;
                }
                // The runnable is not reposted after this point, so the callbacks fire once per
                // showMyInfo call.
                GameTimeListener.getInstance().sendTime(seconds);
                ServiceReceiverListener.getInstance().sendData(true);
            }
        }, 1000);
    }

    //最近一天里最后切到前台的应用
    private String getForegroundPkg() {
        UsageStatsManager usm = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Scans the last 24 hours of events on every tick and keeps the last MOVE_TO_FOREGROUND,
        // so the result is null when no such event is found.
        UsageEvents events = usm.queryEvents(now - 24 * 3600 * 1000L, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String pkg = null;
        while (events != null && events.getNextEvent(event)) {
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                pkg = event.getPackageName();
            }
        }
        return pkg;
    }
}
