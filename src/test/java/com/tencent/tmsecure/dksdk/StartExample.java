/*
 * Builds what a host passes to the game-trial screens. It creates the NewGameActivity intent
 * carrying a SetInfo and the apps to try, a FragmentActivity that hosts GameListDaysFragment with
 * that intent, and task rows in the per-day SQLite tables that the fragment lists. Every app's
 * titles and download URL come from its package name.
 */
package com.tencent.tmsecure.dksdk;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.app.FragmentActivity;

import com.tencent.tmsecure.dksdk.Bean.SetInfo;
import com.tencent.tmsecure.dksdk.Bean.StyleAdEntityList;
import com.tencent.tmsecure.dksdk.ad.NewGameActivity;
import com.tencent.tmsecure.dksdk.ad.gameday.GameListDaysFragment;
import com.tencent.tmsecure.dksdk.ad.gameday.db.NewGameOneDayHelper;
import com.tencent.tmsecure.dksdk.ad.gameday.db.NewGameSevenDayHelper;
import com.tencent.tmsecure.dksdk.ad.gameday.db.NewGameThreeDayHelper;

import org.robolectric.Robolectric;

import java.util.ArrayList;

/** The host's part in starting the game-trial screens under Robolectric (see README). */
public class StartExample {

    /** NewGameActivity's extras: the settings ("setInfo") and the apps to try ("list"). */
    public static Intent newGameIntent(Context context, int playTime, int points, String... pkgs) {
        SetInfo setInfo = new SetInfo();
        setInfo.setPlayTime(playTime);
        setInfo.setPoint(points);
        // The credit name appears in the dialog after the points, as in "+10金币".
        setInfo.setCcreditName("金币");
        ArrayList<StyleAdEntityList> list = new ArrayList<>();
        for (String pkg : pkgs) {
            StyleAdEntityList ad = new StyleAdEntityList();
            ad.mPkgName = pkg;
            ad.mMainTitle = ad.mSubTitle = "Game " + pkg;
            // GameTrialTest rebuilds this exact URL to compute the MD5 file name the installer
            // receives.
            ad.mDownloadUrl = "http://dl.example/" + pkg + ".apk";
            list.add(ad);
        }
        return new Intent(context, NewGameActivity.class).putExtra("setInfo", setInfo).putExtra("list", list);
    }

    /** The day tasks in a host activity started with the same extras. */
    public static FragmentActivity hostDayTasks(Intent intent) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        // commitNow makes the fragment's views exist when this returns, so tests can find the list
        // at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GameListDaysFragment()).commitNow();
        return host;
    }

    /** A task in the table of day "One", "Three" or "Seven", due on date (yyyy-MM-dd). */
    public static void addRow(Context context, String day, String pkg, String date) {
        // The table and the database file share one name, for example "One" gives table
        // NewGameOneSuccess in NewGameOneSuccess.db; any day other than One or Three uses the
        // Seven helper.
        String table = "NewGame" + day + "Success";
        SQLiteOpenHelper db = day.equals("One") ? new NewGameOneDayHelper(context, table + ".db", null, 1)
                : day.equals("Three") ? new NewGameThreeDayHelper(context, table + ".db", null, 1)
                : new NewGameSevenDayHelper(context, table + ".db", null, 1);
        ContentValues row = new ContentValues();
        row.put("mTime", date);
        // Each row starts with mGone "1"; the trial tests check which day's flag later changes.
        row.put("mGone", "1");
        row.put("mPkgName", pkg);
        row.put("mMainTitle", "Game " + pkg);
        row.put("mSubTitle", "Game " + pkg);
        row.put("mDownloadUrl", "http://dl.example/" + pkg + ".apk");
        db.getWritableDatabase().insert(table, null, row);
        db.close();
    }
}
