/*
 * Creates one SQLite table per subclass, named by the string each subclass passes in. The table
 * has an autoincrement id plus text columns for the play date, the done flag and the app details.
 * Subclasses fix the table name, while the file name, cursor factory and version come from their
 * callers.
 */
package com.tencent.tmsecure.dksdk.ad.gameday.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 天数任务表：试玩日期 mTime(yyyy-MM-dd)、完成标记 mGone("0" 为已完成)与应用信息
 */
class DayTaskHelper extends SQLiteOpenHelper {
    private final String table;

    DayTaskHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String table) {
        super(context, name, factory, version);
        // The table name is concatenated into the CREATE statement, so it must be a valid SQL
        // identifier; the subclasses pass fixed names.
        this.table = table;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, mTime TEXT, mGone TEXT,"
                + " mPkgName TEXT, mIconUrl TEXT, mSubTitle TEXT, mDownloadUrl TEXT, mMainTitle TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
