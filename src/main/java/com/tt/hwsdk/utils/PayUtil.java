/*
 * Stores an order map in OrderDatabase under its order id, unless that id is already stored.
 */
package com.tt.hwsdk.utils;

import android.content.Context;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.utils.google.OrderDatabase;

import java.util.Map;

public class PayUtil {
    public static OrderDatabase getDataHelper(Context context) {
        return OrderDatabase.getInstance().open(GBGA.getInstance().getContext());
    }

    /**
     * Returns saveOrder's result for a new order and 10000 when the id already exists, after
     * logging the stored info. Returns -1 when the database is null or any exception occurs, so
     * callers can tell a duplicate from a failure.
     */
    public static long saveData(Context context, String orderid, Map<String, Object> item) {
        try {
            OrderDatabase dataHelper = getDataHelper(context);
            if (dataHelper != null) {
                if (!dataHelper.hasOrder(orderid)) {
                    return dataHelper.saveOrder(orderid, item);
                } else {
                    LogUtil.i("orderid已存在");
                    LogUtil.i("info:" + dataHelper.getOrderInfo(context, orderid));
                    return 10000;
                }
            } else {
                LogUtil.i("数据库null");
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("异常:" + e.toString());
            return -1;
        }
    }
}
