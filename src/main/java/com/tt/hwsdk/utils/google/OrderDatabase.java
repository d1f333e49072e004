/*
 * Keeps Google purchase records in the SQLite table google_order, one row per order, found by its
 * order time, with the purchase map stored encoded in order_info. A single shared instance holds
 * one database handle, which open must set before the other methods can reach the table. saveOrder
 * inserts rows at status "1", and getOrdersByStatus decodes the rows of one status back into maps.
 * resetOrderStatus moves a row to "0" after the server confirms it, so it drops out of the "1"
 * queries that drive uploads, and uploadOrdersForProduct uses that same queue to resend only the
 * pending purchases of one product.
 */
package com.tt.hwsdk.utils.google;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tt.hwsdk.utils.AccountUtil;
import com.tt.hwsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDatabase {

    private static volatile OrderDatabase instance;
    private SQLiteDatabase database;

    private OrderDatabase(){

    }

    public static OrderDatabase getInstance() {
        if (instance == null) {
            synchronized (OrderDatabase.class) {
                if (instance == null) {
                    instance = new OrderDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first call opens the database; later calls build a helper that goes unused and keep
     * the existing handle. It returns the shared instance so calls can be chained, as in
     * open(context).getOrdersByStatus(...).
     */
    public OrderDatabase open(Context context) {
        OrderDbHelper sqLiteOpenHelper = new OrderDbHelper(context);
        if (database == null) {
            database = sqLiteOpenHelper.getWritableDatabase();
        }
        return instance;
    }

    /**
     * 保存
     * @param orderTime
     * @param map
     */
    public long saveOrder(String orderTime, Map<String, Object> map) {
        long rowId = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("order_time", orderTime);//订单创建时间
            contentValues.put("status", "1");//订单状态
            contentValues.put("order_info", AccountUtil.encodeMap(map));

            // insert returns -1 on failure. An exception, such as when open was never called, is
            // caught and leaves the result at 0.
            rowId = database.insert("google_order", null, contentValues);
            LogUtil.i("==========orderTime:"+orderTime);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowId;
    }

    public String getOrderInfo(Context context, String orderTime) {
        String orderInfo = null;

        if (database != null) {
            // When several rows share the same order time, only the first one's info is returned;
            // null means there was no match or no open database.
            Cursor cursor = database.query("google_order", null, "order_time = ?", new String[]{orderTime}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    orderInfo = AccountUtil.decode(context,cursor.getString(cursor.getColumnIndex("order_info")));
                }
                cursor.close();
            }
        }

        return orderInfo;
    }

    public String getOrderStatus(String orderTime) {
        String status = null;
        if (database != null) {
            Cursor cursor = database.query("google_order", null, "order_time = ?", new String[]{orderTime}, null, null, null);
            if(cursor != null) {
                if (cursor.moveToFirst()) {
                    // Column 2 is status, because the query selects all columns in table order:
                    // _id, order_time, status, order_info.
                    status = cursor.getString(2);
                }
                cursor.close();
            }
        }

        return status;
    }

    public boolean hasOrder(String orderTime) {
        boolean b = false;

        if (database != null ){
            Cursor cursor = database.query("google_order", null, "order_time = ? ", new String[]{orderTime}, null, null, null);
            if (cursor != null) {
                // A fresh cursor sits before the first row, so isAfterLast is false exactly when
                // at least one row matched.
                b = !cursor.isAfterLast();

                cursor.close();
            }
        }

        return b;
    }

    public boolean resetOrderStatus(String orderTime) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("order_time", orderTime);
        contentValues.put("status", "0");

        // Every row with this order time is updated, and the result is true if at least one
        // changed. It is false when no database is open.
        return database != null && database.update("google_order", contentValues, "order_time = ? ", new String[]{orderTime}) > 0;
    }

    public List<Map<String, Object>> getOrdersByStatus(Context context, String status) {
        // The handle is used without a null check, so open must have been called first; both
        // callers in this code wrap the call in try/catch. No match gives an empty list, not null.
        Cursor cursor = database.query("google_order", null, "status = ?", new String[]{status}, null, null, null);
        if(cursor == null) {
            return null;
        }


        List<Map<String, Object>> list = new ArrayList<>();

        Gson gson = new Gson();
        while (cursor.moveToNext()) {
            Map<String, Object> map = gson.fromJson(AccountUtil.decode(context, cursor.getString(cursor.getColumnIndex("order_info"))), new TypeToken<Map<String, Object>>() {
            }.getType());
            list.add(map);
        }
        cursor.close();

        return list;
    }

    public void uploadOrdersForProduct(Context context, String productCode, String status) {
        List<Map<String, Object>> mapList = null;
        try {
            mapList = OrderDatabase.getInstance().open(context).getOrdersByStatus(context, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(mapList != null && mapList.size() > 0) {
            LogUtil.i("mapList.size():"+mapList.size());

            for (Map<String, Object> map : mapList) {

                String purchase = (String) map.get("purchase");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(purchase);
                    // Only rows whose purchase JSON has a matching productId are resent. A
                    // purchase that is not valid JSON throws JSONException, which skips that row
                    // and continues the loop.
                    if(productCode.equals(jsonObject.optString("productId"))) {
                        GooglePayReporter.getInstance().uploadOrder(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
