/*
 * Opens the local SQLite database account.db at version 1, and on first creation builds the users
 * table that holds each saved account row.
 */
package com.tt.hwsdk.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地保存的账号密码，表 users 的列顺序为 id, account, pwd, time
 */
public class AccountDbHelper extends SQLiteOpenHelper {

    public AccountDbHelper(Context context) {
        super(context, "account.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS users (id INTEGER PRIMARY KEY AUTOINCREMENT, account varchar, pwd varchar, time varchar)");
    }

    /**
     * Empty, so raising the version number leaves the users table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
