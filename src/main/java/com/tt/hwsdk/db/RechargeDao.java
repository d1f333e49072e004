/*
 * Records recharge orders in recharge_table of the "swl.db" database, keyed by order id.
 * getInstance hands out one lazily created instance, and saveRecharge opens, writes and closes the
 * database on each call.
 */
package com.tt.hwsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class RechargeDao {
    private DbHelper dbHelper;
    private static RechargeDao instance;

    public RechargeDao(Context context){
        dbHelper = new DbHelper(context,null);
    }

    public static RechargeDao getInstance(Context context) {
        if(instance == null){
            instance = new RechargeDao(context);
        }
        return instance;
    }

    public static void createTable(SQLiteDatabase db){
        // The columns have no declared types; orderId is the primary key, which the replace in
        // saveRecharge relies on.
        String sql = "create table recharge_table(uid,money,orderId,PRIMARY KEY ('orderId'))" ;
        db.execSQL(sql);
    }

    public void saveRecharge(String uid, String money, String orderId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // "replace" removes any existing row with the same orderId before inserting, so saving an
        // order twice keeps only the latest uid and money.
        db.execSQL("replace into recharge_table(uid,money,orderId) values(?,?,?)",new String[]{uid,money,orderId});
        db.close();
    }
}
