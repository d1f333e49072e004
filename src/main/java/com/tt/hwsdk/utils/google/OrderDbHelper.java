/*
 * Creates and versions the order.db file that holds the google_order table, at schema version 2.
 */
package com.tt.hwsdk.utils.google;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OrderDbHelper extends SQLiteOpenHelper {

    public OrderDbHelper(Context context) {
        super(context, "order.db",null,2);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(" CREATE TABLE  IF NOT EXISTS  google_order (_id INTEGER PRIMARY KEY, order_time varchar, status varchar, order_info varchar" +
                " );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from version 1 drops the table with all its rows and recreates it empty; other
        // upgrade paths leave the table as it is.
        if(oldVersion == 1) {
            db.execSQL("DROP TABLE IF EXISTS google_order");
            onCreate(db);
        }
    }
}
