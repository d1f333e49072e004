/*
 * Opens the "swl.db" database at schema version 1 and creates the request and recharge tables when
 * the file is first created; onUpgrade does nothing, so raising the version leaves existing tables
 * as they are.
 */
package com.tt.hwsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    public DbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, "swl.db", factory, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        RequestTable.createTable(db);
        RechargeDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
