// Stand-in for the ads-manager library's database of the maker's apps: its own small SQLite
// table, which nothing here fills.
package com.adsmanager.prelaxadsp.adapter;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OurAppDatabaseAdapter {
    static final String TABLE = "our_apps";
    private final SQLiteOpenHelper helper;

    public OurAppDatabaseAdapter(Context context) {
        helper = new SQLiteOpenHelper(context, "our_apps.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, package_name TEXT, app_name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The number of the maker's apps on record. */
    public int getRecordFoundOrNot() {
        return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE);
    }
}
