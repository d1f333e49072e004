/*
 * Uploads Google purchase records kept in the local order table to a payment callback endpoint,
 * and marks each one done when the server answers. uploadLocalOrders reads every row still at
 * status "1" through OrderDatabase and passes each decoded map to uploadOrder. uploadOrder builds
 * a JSON body from the purchase fields, picks the target URL and sends it through FormHttpClient.
 * The response callback reports a confirmed payment to Adjust and Facebook, then resets the row to
 * status "0" so later runs skip it.
 */
package com.tt.hwsdk.utils.google;

import android.content.Context;
import android.text.TextUtils;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.adjust.AdjustTool;
import com.tt.hwsdk.adjust.FaceBookEventTool;
import com.tt.hwsdk.network.ApiUrls;
import com.tt.hwsdk.network.FormHttpClient;
import com.tt.hwsdk.listener.ResultListener;
import com.tt.hwsdk.sdk.AppManager;
import com.tt.hwsdk.utils.AccountUtil;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.ToastUtil;
import com.tt.hwsdk.utils.prefs.SdkPreferences;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayReporter {

    private String requestName = "UploadGooglePayResultInfo";
    private static GooglePayReporter instance;

    public static GooglePayReporter getInstance() {
        if (instance == null) {
            synchronized (GooglePayReporter.class) {
                if (instance == null) {
                    instance = new GooglePayReporter();
                }
            }
        }
        return instance;
    }

    public void uploadLocalOrders(Context context) {
        List<Map<String, Object>> mapList = null;
        try {
            // open must come before the query, because open is what sets the database handle. Any
            // failure here is caught and leaves mapList null, which falls through to the no-orders
            // log.
            mapList = OrderDatabase.getInstance().open(context).getOrdersByStatus(context,"1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(mapList != null && mapList.size() > 0) {
            LogUtil.i("mapList.size():"+mapList.size());
            for (Map<String, Object> map : mapList) {
                // The maps come from Gson decoding into Object values, so JSON string fields
                // arrive as String, which the casts here and in uploadOrder rely on.
                LogUtil.e("orderTime->" + (String)map.get("orderTime"));
                uploadOrder(map);
            }

        } else {
            LogUtil.e("本地无订单数据");
        }
    }

    public void uploadOrder(Map<String, Object> map) {
        LogUtil.i("本地有数据，上传sdk服务器");
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries the three purchase fields plus a fixed "json" flag of "1". When an
            // entry is missing from the map, org.json's put with a null value removes that key, so
            // the field is simply absent.
            jsonObject.put("json","1");
            jsonObject.put("signature", (String)map.get("signature"));
            jsonObject.put("purchase", (String)map.get("purchase"));
            jsonObject.put("purchaseToken", (String)map.get("purchaseToken"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.e("object.toString():"+jsonObject.toString());
        LogUtil.e("补单"+"map:" +"purchase: "+map.get("purchase")+";signature: "+map.get("signature")+";purchaseToken: "+map.get("purchaseToken"));

        LogUtil.i("上传掉单信息");
        SdkPreferences prefs = SdkPreferences.getInstance(AppManager.getInstance().getApplication());
        String channelCallback = prefs.getString("channel_callback", "");
        String url;
        // A stored channel callback overrides the default endpoint. An empty value or the literal
        // text "null" counts as unset, and then the default pay callback URL gets the account URL
        // parameters appended.
        if (TextUtils.isEmpty(channelCallback) || "null".equals(channelCallback)) {
            url = ApiUrls.payCallbackUrl + AccountUtil.getUrlParams();
        } else {
            url = channelCallback;
        }

        // When no URL results, the user sees a toast and nothing is sent, so the row stays at
        // status "1" for a later attempt.
        if(TextUtils.isEmpty(url)) {
            ToastUtil.show(GBGA.getInstance().getContext(), "url is null");
        } else {

            FormHttpClient.getInstance().sendForm(requestName, map, url,jsonObject.toString(), "subpayresult", new ResultListener() {
                @Override
                public void getResult(String action, String jsonString) {

                    LogUtil.e("支付上报结果:"+requestName+" -> "+jsonString);
                    if(!TextUtils.isEmpty(jsonString)) {

                        JSONObject jsonObject;

                        try {
                            jsonObject = new JSONObject(jsonString);
                            int status = jsonObject.optInt("status");
                            String order_id = jsonObject.optString("order_id");
                            // Only status 1 counts as a confirmed payment for analytics. The
                            // amount string is parsed as a float, so "4.99" gives 4.99; a missing
                            // or non-numeric amount throws and is caught, and then neither Adjust
                            // nor Facebook gets the event.
                            if(status == 1) {
                                //adjust打点追踪
                                try {
                                    String amount = jsonObject.optString("amount");
                                    float price = Float.parseFloat(amount);

                                    AdjustTool.pay(order_id, price);// 打点

                                    //Facebook打点
                                    FaceBookEventTool.getInstance(GBGA.getInstance().getApplication()).buy(price);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The row is marked uploaded whenever the response has a non-empty
                            // order_id, whatever its status, but only if the stored map carries an
                            // orderTime, the key used to find the row. Otherwise the row stays at
                            // status "1" and uploadLocalOrders sends it again next time.
                            String orderTime = (String) map.get("orderTime");
                            if(!TextUtils.isEmpty(orderTime)) {
                                if(!TextUtils.isEmpty(order_id)) {

                                    LogUtil.e("更新订单状态");
                                    boolean b = OrderDatabase.getInstance().resetOrderStatus(orderTime);
                                    LogUtil.e("orderTime 订单更新->" + orderTime);
                                    LogUtil.e("订单更新状态b=" + b);

                                }else
                                    LogUtil.e("order_id 为空");
                            }else
                                LogUtil.e("orderTime 为空");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty response leaves the row untouched, so it is sent again on the
                        // next upload pass.
                        LogUtil.e("error:接口出错");
                    }
                }
            });
        }
    }

}
