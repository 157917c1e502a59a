/*
 * Seventh-day task store: fixes the table name to NewGameSevenSuccess and passes the caller's file
 * name, factory and version to DayTaskHelper.
 */
package com.tencent.tmsecure.dksdk.ad.gameday.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 表 NewGameSevenSuccess
 */
public class NewGameSevenDayHelper extends DayTaskHelper {

    public NewGameSevenDayHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "NewGameSevenSuccess");
    }
}
