/*
 * Defines the request_table schema, an autoincrement id plus text columns for request details and
 * device data; DbHelper.onCreate runs it once when the database file is created.
 */
package com.tt.hwsdk.db;

import android.database.sqlite.SQLiteDatabase;

public class RequestTable {
    public static void createTable(SQLiteDatabase db){
        String sql = "create table request_table(id integer primary key autoincrement,url varchar(20),requestUir varchar(20),requestTime varchar(20)" +
                ",packageName varchar(20),deviceModel varchar(20),deviceOS varchar(20))" ;
        db.execSQL(sql);
    }

}
