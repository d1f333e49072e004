/*
 * Runs in-app purchases through the Play Billing library and reports each one to a payment
 * callback server, then tells the XPlay listener whether it succeeded. initBillingClient builds
 * one BillingClient and connects it, and googlePay uses that client to query a product and launch
 * its purchase flow. The listener saves each result to local storage keyed by purchaseTime,
 * consumes it in handlePurchase, and posts it through verifyOrder and subInfo. Each successful
 * connection and each googlePay call replays the purchase history against OrderDatabase. The retry
 * counter, the last purchaseTime and the report body are kept in fields that the async callbacks
 * share.
 */
package com.tt.hwsdk.utils.google;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.XPlay;
import com.tt.hwsdk.adjust.AdjustTool;
import com.tt.hwsdk.adjust.FaceBookEventTool;
import com.tt.hwsdk.info.AppInfo;
import com.tt.hwsdk.network.ApiUrls;
import com.tt.hwsdk.network.FormHttpClient;
import com.tt.hwsdk.listener.ResultListener;
import com.tt.hwsdk.sdk.AppManager;
import com.tt.hwsdk.utils.AccountUtil;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.PayUtil;
import com.tt.hwsdk.utils.ResourceHelper;
import com.tt.hwsdk.utils.ToastUtil;
import com.tt.hwsdk.utils.prefs.SdkPreferences;
import com.tt.hwsdk.view.pay.PayWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayUtil {

    /**
     * Shared instance that getInstance creates on first use. googlePay and both history queries
     * reach the client through it, so the client must be built on this same object.
     */
    public static GooglePayUtil Instance;
    /**
     * Sent as the request tag to FormHttpClient and printed in the report log line.
     */
    private String tag = "GooglePayUtil";

    private final int consumeImmediately = 0;
    /**
     * Report body that verifyOrder builds with the keys json, purchase, signature and
     * purchaseToken. The UI-thread runnable reads this field when it runs and not when it is
     * posted.
     */
    JSONObject object;
    private final int consumeDelay = 1;
    /**
     * Created once by initBillingClient and handed to the BillingClient builder, so every purchase
     * result from launchBillingFlow arrives here.
     */
    public PurchasesUpdatedListener purchasesUpdatedListener = null;

    /**
     * Set to true when billing setup returns OK. Set to false on disconnect or when a product
     * query reports SERVICE_DISCONNECTED.
     */
    private boolean s_isConnectGooglePlay = false;
    /**
     * Stays null until initBillingClient finds an Application; googlePay and the history queries
     * call it without checking.
     */
    public BillingClient mBillingClient = null;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the instance must
     * be created on a thread that has one.
     */
    private Handler handler = new Handler();

    /**
     * Map<SKUid, SkuDetails>
     * 商品明细表
     */
    private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    public GooglePayUtil() {
    }

    /**
     * Later calls return the same object, so every caller shares one client and one set of
     * callback state.
     */
    public static GooglePayUtil getInstance() {
        if (Instance == null) {
            Instance = new GooglePayUtil();
        }
        return Instance;
    }

    /**
     * Starts one purchase: it records the product, clears leftover owned purchases, then looks up
     * the product's details and launches the flow. The outcome comes back through
     * purchasesUpdatedListener, not through this method.
     */
    public void googlePay(final String skuid, final String uid, final String extrasParams) {
        // Resets the consume retry budget that handlePurchase spends, so each new purchase gets up
        // to three retries.
        times = 0;
        // 支付入口
        try {
            // Passes the product id with "1" to OrderDatabase. Any exception is swallowed so the
            // purchase still proceeds.
            OrderDatabase.getInstance().uploadOrdersForProduct(GBGA.getInstance().getContext(), skuid, "1");
        } catch (Exception e) {

        }
        try {
            // Runs the history check before launching so an owned, unconsumed item can be
            // consumed. It is async, so it may still be running when the flow launches.
            queryAndConsumePurchase();
        } catch (Exception e) {

        }
        List<String> skuList = new ArrayList<>();
        skuList.add(skuid);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // This fails unless initBillingClient has already built mBillingClient.
        getInstance().mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        LogUtil.e("billingResult " + billingResult.getResponseCode());
                        LogUtil.e("onSkuDetailsResponse: " + skuDetailsList);
                        // If the response code is not OK or the list is null, nothing else happens
                        // and no failure callback reaches XPlay.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                LogUtil.e("启动购买 " + skuDetails.getSku());
                                // The uid and extrasParams travel with the purchase as the account
                                // and profile ids given to the billing flow.
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetails)
                                        .setObfuscatedAccountId(uid)
                                        .setObfuscatedProfileId(extrasParams).build();

                                // launchBillingFlow needs an Activity, which here comes from
                                // GBGA's context. Its code only says whether the flow opened.
                                int code = getInstance().mBillingClient.launchBillingFlow(GBGA.getInstance().getContext(), billingFlowParams).getResponseCode();
                                if (code == BillingClient.BillingResponseCode.OK) {
                                    LogUtil.e("成功启动google支付");
                                } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                    queryAndConsumePurchase();
                                    LogUtil.e("LaunchBillingFlow Fail,code=" + code);
                                } else {
                                    LogUtil.e("LaunchBillingFlow Fail,code=" + code);
                                }
                            }
                        }
                    }
                });


    }

    /**
     * Consume retry counter shared by all handlePurchase calls and reset only in googlePay.
     * Starting from 0, a failing consume retries at 0, 1 and 2, reaching 3 and stopping, so there
     * are four attempts in total.
     */
    private int times = 0;

    /**
     * Consumes the purchase by its token. Only a successful consume leads to verifyOrder, so a
     * purchase is never reported to the server before it is consumed.
     */
    public void handlePurchase(final Purchase purchase) {
        LogUtil.i("消耗商品：purchase.getPurchaseToken()-》" + purchase.getPurchaseToken());
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtil.e("消耗商品成功purchase.getOriderid(): " + purchase.getOrderId() + ";purchase.getOriginalJson(): " + purchase.getOriginalJson() + ";purchase.getSignature(): " + purchase.getSignature() + ";" +
                            "purchase.getpurchaseToken(): " + purchase.getPurchaseToken());
                    // outToken is the token returned by the consume call, and it is sent as
                    // purchaseToken in the report.
                    verifyOrder(purchase.getOriginalJson(), purchase.getSignature(), outToken);
                } else {
                    LogUtil.e("times:" + times + ";消耗商品失败billingResult.getResponseCode():" + billingResult.getResponseCode());
                    // ITEM_NOT_OWNED means the purchase was already consumed, so there is no retry
                    // and no report. Every other failure code is retried while the budget lasts.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                        if (times < 3) {
                            times++;
                            handlePurchase(purchase);
                        }
                    } else {
                        LogUtil.e("未能消费，因为尚未拥有此商品，说明该商品是已经购买并且消耗了的");
                    }
                }

            }
        };

        mBillingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * purchaseTime of the purchase that verifyOrder handled last. It is used as both orderTime and
     * the orderId passed to subInfo.
     */
    long purchaseTime = 0;

    /**
     * Must run before googlePay or any query. It creates the listener and the client only if they
     * are missing, then always starts a connection.
     */
    public void initBillingClient() {
        if (purchasesUpdatedListener == null) {
            purchasesUpdatedListener =
                    new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult billingResult,
                                                       List<Purchase> purchases) {
                            LogUtil.e("billingResult.getResponseCode :" + billingResult.getResponseCode());
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                    && purchases != null) {
                                // Each purchase gets packageName added to its JSON and is saved
                                // before it is consumed. An unsaved purchase is not consumed and
                                // triggers onPayFailed instead.
                                for (Purchase purchase : purchases) {
                                    try {
                                        String purchaseToken = purchase.getPurchaseToken();
                                        String purchaseJson = purchase.getOriginalJson();
                                        String signature = purchase.getSignature();
                                        // A JSONException here skips just this purchase, with no
                                        // callback.
                                        JSONObject object = new JSONObject(purchaseJson);
                                        object.put("packageName", AppInfo.getInstance().getPackageName());
                                        long index = saveOrderInfo(purchaseToken, object.toString(), signature);
                                        LogUtil.i("index:" + index);
                                        // saveOrderInfo returns 0 when the JSON has no positive
                                        // purchaseTime, so such purchases take the failure branch.
                                        if (index > 0) {
                                            handlePurchase(purchase);
                                        } else {
                                            try {
                                                XPlay.getInstance().getListener().onPayFailed();
                                            } catch (Exception e) {

                                            }
                                        }
                                    } catch (JSONException e) {

                                    }

                                }
                            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
                                // For an unavailable item, the stored payparams from GBGA open the
                                // web payment page instead. Without payparams nothing happens.
                                if (GBGA.getInstance().payparams != null) {
                                    PayWebViewActivity.launch(GBGA.getInstance().getContext(), GBGA.getInstance().payparams);
                                }
                            } else {
                                // Every other code, such as a user cancel or an OK with a null
                                // list, is reported as a payment failure.
                                XPlay.getInstance().getListener().onPayFailed();
                            }
                        }
                    };
        }

        if (mBillingClient == null) {
            // The client is built from the Application and not an Activity. Without one, a toast
            // is shown and startConnection returns early because the client is still null.
            if (GBGA.getInstance().getApplication() != null) {
                mBillingClient =
                        BillingClient.newBuilder(GBGA.getInstance().getApplication())
                                .setListener(purchasesUpdatedListener)
                                .enablePendingPurchases()
                                .build();
            } else {
                ToastUtil.show(GBGA.getInstance().getContext(), "pelease configuration application");
            }
        }
        startConnection();

    }

    /**
     * 消耗购买记录
     */
    private void queryAndConsumePurchase(final String skuId) {
        // Consumes every history record in PURCHASED state, whatever skuId is, and skips the
        // local-table checks that the no-argument overload makes.
        getInstance().mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    LogUtil.i("size:" + list.size());
                    for (PurchaseHistoryRecord purchaseHistoryRecord : list) {
                        try {
                            // Rebuilds a Purchase from the record's JSON and signature. Malformed
                            // JSON skips only that record.
                            Purchase purchase = new Purchase(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature());
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                handlePurchase(purchase);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 消耗购买记录
     */
    private void queryAndConsumePurchase() {
        // Reconciles purchase history with OrderDatabase so that purchases whose report never
        // succeeded are consumed and reported again. It runs from googlePay and after each
        // successful connection.
        getInstance().mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    LogUtil.i("size:" + list.size());
                    for (PurchaseHistoryRecord purchaseHistoryRecord : list) {
                        try {
                            Purchase purchase = new Purchase(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature());
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                                LogUtil.i("查询到最近购买记录，对比数据库");
                                String purchaseToken = purchase.getPurchaseToken();
                                String purchaseJson = purchase.getOriginalJson();
                                String signature = purchase.getSignature();
                                JSONObject object = new JSONObject(purchaseJson);
                                object.put("packageName", AppInfo.getInstance().getPackageName());
                                // The purchaseTime becomes the lookup key as a decimal string. For
                                // example, 1234567 is looked up as "1234567".
                                long purchaseTime = object.optLong("purchaseTime");
                                boolean hasOrder = false;
                                try {
                                    // If the lookup throws, the order is treated as absent and
                                    // goes down the insert path.
                                    hasOrder = OrderDatabase.getInstance().hasOrder("" + purchaseTime);
                                } catch (Exception e) {
                                    LogUtil.e("查询订单是否存在出现异常:" + e.toString());
                                }
                                if (hasOrder) {
                                    LogUtil.e("purchaseTime:" + purchaseTime + "存在,继续查询该笔订单ststus是否上报成功");
                                    String status = OrderDatabase.getInstance().getOrderStatus("" + purchaseTime);
                                    if (!TextUtils.isEmpty(status)) {
                                        // Status "0" means the report already succeeded, so the
                                        // record is left alone. Any other non-empty status besides
                                        // "1" is also ignored.
                                        if ("0".equals(status)) {
                                            LogUtil.i("该笔订单状态为0，上报sdk服务器成功，purchaseTime:" + purchaseTime);
                                        } else if ("1".equals(status)) {
                                            LogUtil.e("该笔订单状态为1，消耗或者上报sdk服务器失败，需要进行消耗和上报sdk服务器操作，purchaseTime:" + purchaseTime);
                                            // Two actions run for status "1": the consume, which
                                            // reports through verifyOrder once it succeeds, and a
                                            // direct upload through GooglePayReporter with the
                                            // same four fields.
                                            handlePurchase(purchase);
                                            Map<String, Object> orderParams = new HashMap<String, Object>();
                                            orderParams.put("purchaseToken", purchaseToken);
                                            orderParams.put("purchase", object.toString());
                                            orderParams.put("signature", signature);
                                            orderParams.put("orderTime", "" + purchaseTime);
                                            GooglePayReporter.getInstance().uploadOrder(orderParams);
                                        }
                                    } else {
                                        // A stored order with an empty status is only logged, and
                                        // it is neither consumed nor uploaded.
                                        LogUtil.e("status为空，purchaseTime:" + purchaseTime);
                                    }
                                } else {
                                    //不存在进行入库操作
                                    LogUtil.e("purchaseTime:" + purchaseTime + "，不存在,进行入库操作");
                                    // A missing order is saved, and it is uploaded only if the
                                    // save returned a positive index. It is consumed in either
                                    // case.
                                    long index = saveOrderInfo(purchaseToken, object.toString(), signature);
                                    if (index > 0) {
                                        Map<String, Object> orderParams = new HashMap<String, Object>();
                                        orderParams.put("purchaseToken", purchaseToken);
                                        orderParams.put("purchase", object.toString());
                                        orderParams.put("signature", signature);
                                        orderParams.put("orderTime", "" + purchaseTime);
                                        GooglePayReporter.getInstance().uploadOrder(orderParams);
                                    }
                                    handlePurchase(purchase);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 支付上报接口
     */
    private void verifyOrder(String purchaseJson, String signature, String token) {
        // Empty purchase JSON ends the payment with onPayFailed, and nothing is sent.
        if (TextUtils.isEmpty(purchaseJson)) {
            LogUtil.e(" purchase is null");
            XPlay.getInstance().getListener().onPayFailed();
            return;
        }
        JSONObject jsonObject = null;
        try {
            JSONObject jsonObject1 = new JSONObject(purchaseJson);
            // The JSON is parsed twice: the first copy supplies the shared purchaseTime, and the
            // second gets packageName added for the report.
            purchaseTime = jsonObject1.optLong("purchaseTime");
            jsonObject = new JSONObject(purchaseJson);
            jsonObject.put("packageName", AppInfo.getInstance().getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i("消耗后orderid:" + purchaseTime);
        LogUtil.i("消耗后purchase:" + purchaseJson);
        LogUtil.i("消耗后signature:" + signature);
        // The field is replaced on every call, so the posted runnable sends whichever body was
        // built most recently.
        object = new JSONObject();

        try {
            object.put("json", "1");
            if (jsonObject != null) {
                object.put("purchase", jsonObject.toString());
            }
            object.put("signature", signature);
            object.put("purchaseToken", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // orderParams uses the same four keys as saveOrderInfo, with orderTime as the purchaseTime
        // string.
        final Map<String, Object> orderParams = new HashMap<String, Object>();
        orderParams.put("orderTime", purchaseTime + "");
        orderParams.put("purchase", jsonObject.toString());
        orderParams.put("signature", signature);
        orderParams.put("purchaseToken", token);
        LogUtil.i("调用了：支付上报接口1");
        // The report is posted to the UI thread of GBGA's activity. If the context is null,
        // nothing is sent and no callback fires.
        if (GBGA.getInstance().getContext() != null) {
            GBGA.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("调用了：支付上报接口2");
                    // purchaseTime and object are read from the fields at run time and are not
                    // captured when the runnable is posted.
                    subInfo(purchaseTime + "", object, orderParams);
                }
            });
        }
    }

    /**
     * 到谷歌查找商品列表
     */
    public void querySkuDetailsAsync() {
        // The requested product list is empty. Whatever details come back fill skuDetailsMap,
        // which no shown method reads.
        LogUtil.e("GooglePay: ");
        List<String> skuids = new ArrayList<>();
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuids).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                LogUtil.e("onSkuDetailsResponse: " + billingResult);
                // A disconnected service clears the connected flag, and this method does not
                // reconnect.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                    s_isConnectGooglePlay = false;
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        // Only the first detail seen for each product id is kept, and later ones
                        // are ignored.
                        if (!skuDetailsMap.containsKey(skuDetails.getSku())) {
                            skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                        }
                    }
                }
            }
        });
    }

    /**
     * google重连机制
     */
    private void startConnection() {
        // Connects the client and reconciles purchase history once setup succeeds. A null client,
        // as left by initBillingClient without an Application, makes this a no-op.
        LogUtil.e("startConnection: 连接");
        if (mBillingClient == null) {
            LogUtil.e("startConnection: 连接失败");
            return;
        }
        //建立连接
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtil.e("startConnection: 连接成功111: " + billingResult.getResponseCode());
                // History reconciliation runs only on an OK setup result. Other codes are logged
                // and get no retry.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtil.e("startConnection: 连接成功 查询最近购买记录: ");
                    s_isConnectGooglePlay = true;
                    queryAndConsumePurchase();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.e("startConnection: 连接失败: ");
                s_isConnectGooglePlay = false;
                // Each disconnect immediately starts a new connection attempt through a fresh
                // listener.
                startConnection();
            }
        });
    }

    /**
     * 开启定时任务上传订单
     */
    private void startUpload(final Context context) {
        // Builds a scheduler with setDelay(5 * 60). When it finishes, GooglePayReporter uploads
        // the locally stored orders for the given context.
        UploadScheduler.create().setDelay(5 * 60).build().start(new UploadScheduler.Callback() {
            @Override
            public void onFinish(UploadScheduler uploadScheduler) {
                GooglePayReporter.getInstance().uploadLocalOrders(context);
            }
        });
    }

    /**
     * 订单信息入库
     */
    private long saveOrderInfo(String purchaseToken, String purchaseInfo, String sign) {
        // Returns the index that PayUtil.saveData gives, or 0 when nothing was saved. Callers
        // treat a value above 0 as stored.
        long orderTime = 0;
        try {
            JSONObject jsonObject = new JSONObject(purchaseInfo);
            orderTime = jsonObject.optLong("purchaseTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i("入库前orderTime:" + orderTime);
        LogUtil.i("入库前purchase:" + purchaseInfo);
        LogUtil.i("入库前signature:" + sign);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("orderTime", orderTime + "");
        data.put("purchaseToken", purchaseToken);
        data.put("purchase", purchaseInfo);
        data.put("signature", sign);
        // The purchaseTime string is the storage key. If the JSON lacks purchaseTime, optLong
        // gives 0, so nothing is saved and 0 is returned.
        if (orderTime > 0) {
            return PayUtil.saveData(GBGA.getInstance().getContext(), "" + orderTime, data);
        }
        return 0;
    }

    /**
     * Sends the report form and maps the server reply to XPlay's success or failure callback.
     * orderId is the purchaseTime string, which identifies the local order to reset.
     */
    public void subInfo(final String orderId, final JSONObject object, final Map<String, Object> orderParams) {

        String result = SdkPreferences.getInstance(AppManager.getInstance().getApplication()).getString("channel_callback", "");
        String payResultUrl = result;
        // The stored channel_callback URL is used unless it is empty or the literal string "null".
        // In that case the default payCallbackUrl is used with the account query parameters
        // appended.
        if (TextUtils.isEmpty(result) || "null".equals(result)) {
            payResultUrl = ApiUrls.payCallbackUrl + AccountUtil.getUrlParams();
        }
        // With no URL, a toast is shown and the method returns without any pay callback.
        if (TextUtils.isEmpty(payResultUrl)) {
            ToastUtil.show(GBGA.getInstance().getContext(), "url is null");
            return;
        }

        FormHttpClient.getInstance().sendForm(tag, orderParams, payResultUrl, object.toString(), "subpayresult", new ResultListener() {
            @Override
            public void getResult(String requestTag, String htmlContent) {
                LogUtil.i("支付上报结果:" + tag + " -> " + htmlContent);
                // An empty reply is treated as a network error, so the user sees a toast and the
                // payment fails.
                if (!TextUtils.isEmpty(htmlContent)) {
                    try {
                        JSONObject response = new JSONObject(htmlContent);
                        int status = response.optInt("status");
                        String sdk_order = response.optString("order_id");
                        // Any non-empty order_id resets the local order status for orderId, even
                        // when status is not 1.
                        if (!TextUtils.isEmpty(sdk_order)) {
                            try {
                                boolean b = OrderDatabase.getInstance().resetOrderStatus("" + orderId);
                                LogUtil.i("订单更新状态b=" + b);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Only status 1 counts as success. A missing status makes optInt return 0,
                        // which fails.
                        if (status == 1) {
                            XPlay.getInstance().getListener().onPaySuccess();
                            try {
                                // amount is parsed as a float, so "0.99" becomes 0.99f for
                                // AdjustTool and FaceBookEventTool. A non-numeric amount throws,
                                // but onPaySuccess has already been sent.
                                String amount = response.optString("amount");
                                float price = Float.parseFloat(amount);
                                AdjustTool.pay(sdk_order, price);
                                FaceBookEventTool.getInstance(GBGA.getInstance().getApplication()).buy(price);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            XPlay.getInstance().getListener().onPayFailed();
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON is reported as a failed payment.
                        e.printStackTrace();
                        XPlay.getInstance().getListener().onPayFailed();
                    }

                } else {
                    ToastUtil.show(GBGA.getInstance().getContext(), ResourceHelper.getString(GBGA.getInstance().getContext(), "chitu_str_network_error"));
                    XPlay.getInstance().getListener().onPayFailed();
                }
            }
        });
    }
}
