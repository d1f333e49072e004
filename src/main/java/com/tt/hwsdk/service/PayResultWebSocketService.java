/*
 * Background service that waits for a payment result over a WebSocket. start launches it;
 * onStartCommand briefly enters the foreground and calls connectSocket, which opens the socket on
 * a new thread and schedules pollTask every 10 seconds on the Handler. pollTask reconnects a
 * closed socket and stops after ten minutes. A pushed order_notify message records the payment,
 * sends back an acknowledgement and closes the socket. socketClient and elapsedMillis are shared
 * by the poll task, the connecting thread and the socket callbacks.
 */
package com.tt.hwsdk.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.adjust.AdjustTool;
import com.tt.hwsdk.adjust.FaceBookEventTool;
import com.tt.hwsdk.bean.QueryOrderBean;
import com.tt.hwsdk.db.RechargeDao;
import com.tt.hwsdk.info.AppInfo;
import com.tt.hwsdk.network.ServerUrls;
import com.tt.hwsdk.sdk.AppManager;
import com.tt.hwsdk.utils.GsonUtil;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.prefs.SdkPreferences;

import java.net.URI;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultWebSocketService extends Service {
    /**
     * Used as the notification channel id; it is read once, when the class loads.
     */
    private static final String appName = AppInfo.getInstance().getAppName();

    ChituWebSocketClient socketClient;
    /**
     * Built on the thread that constructs the service, which for a Service is the main thread, so
     * pollTask runs there.
     */
    private Handler handler = new Handler();
    /**
     * Milliseconds since polling started or since the last socket close; 60 poll steps of 10000 ms
     * reach the 600000 ms, or ten minute, limit.
     */
    private long elapsedMillis;
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // A closed client is discarded and reconnected with the stored order_id attached; a
            // missing client is connected without it.
            if (socketClient != null) {
                LogUtil.i("client.isClosed() = " + socketClient.isClosed());
                if (socketClient.isClosed()) {
                    closeSocket();
                    connectSocket(true);
                }
            } else {
                connectSocket(false);
                LogUtil.i("initSocketClient");
            }
            elapsedMillis += 10000;
            LogUtil.i("TIME = " + elapsedMillis);
            // Once the limit is reached the socket is closed and pollTask is not re-posted, so
            // polling stops until connectSocket runs again.
            if (elapsedMillis >= 10 * 60 * 1000) {
                elapsedMillis = 0;
                closeSocket();
            } else {
                handler.postDelayed(pollTask, 10000);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips both the foreground step and the connection.
        if (intent != null) {
            boolean startForeground = intent.getBooleanExtra("startForeground", false);
            // The extra is set only by start on API 26 and above, where startForegroundService
            // requires the service to call startForeground soon after starting; this is also the
            // only path that creates a NotificationChannel.
            if (startForeground) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                //需要创建通道
                NotificationChannel notificationChannel = new NotificationChannel(appName, "main_service", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
                Notification notification = new Notification.Builder(this).
                        setChannelId(appName)
                        .getNotification();
                startForeground(1, notification);
                //马上取消 不显示通知在通知栏
                stopForeground(true);
            }
            connectSocket(false);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Connects on a new thread because connectBlocking waits for the handshake, while the calling
     * thread restarts the 10 s poll timer; removeCallbacks first keeps at most one pending
     * pollTask. If socketClient already exists, no new connection is made.
     */
    private void connectSocket(boolean addOrderId) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // URL-encoded so it can sit in the query string; it is empty if no session
                        // has been stored.
                        String sessionId = URLEncoder.encode(SdkPreferences.getInstance(AppManager.getInstance().getApplication()).getString("session_id", ""));
                        String host = URI.create(ServerUrls.backupBaseUrl).getHost();
                        String orderId = "";
                        // order_id is appended only on reconnects and only when one is stored,
                        // giving for example session_id=abc&order_id=123 instead of
                        // session_id=abc.
                        if (addOrderId && !TextUtils.isEmpty(SdkPreferences.getInstance(AppManager.getInstance().getApplication()).getString("order_id", ""))) {
                            orderId = "&order_id=" + SdkPreferences.getInstance(AppManager.getInstance().getApplication()).getString("order_id", "");
                        }
                        // The host comes from backupBaseUrl, while the ws scheme, port and path
                        // are fixed here.
                        String url = "ws://" + host + ":9067/pay/order/socket_connect?session_id=" + sessionId + orderId;
                        URI uri = URI.create(url);
                        LogUtil.e("onStartCommand = " + "ws://" + host + ":9067/pay/order/socket_connect");
                        if (socketClient == null) {
                            socketClient = new ChituWebSocketClient(uri) {
                                @Override
                                public void onClose(int code, String reason, boolean remote) {
                                    super.onClose(code, reason, remote);
                                    // A close restarts the ten-minute window, so each reconnect
                                    // gets a fresh budget.
                                    elapsedMillis = 0;
                                }

                                @Override
                                public void onMessage(String message) {
                                    super.onMessage(message);
                                    if (!TextUtils.isEmpty(message)) {
                                        // Only messages containing order_notify anywhere are
                                        // parsed; all other messages are just logged by the base
                                        // class.
                                        if (message.contains("order_notify")) {
                                            QueryOrderBean queryOrderBean = GsonUtil.getInstance().toModel(message, QueryOrderBean.class);
                                            if (queryOrderBean != null) {
                                                float callBackAmount = Float.parseFloat(queryOrderBean.getCallback_amount());
                                                // Adjust reporting has its own try, and Facebook
                                                // reporting, the recharge record and the running
                                                // totals share a second one; failures are swallowed
                                                // so the ACK and close below still run.
                                                if (queryOrderBean.getResult().equals("1")) {
                                                    //adjust数据收集
                                                    try {
                                                        AdjustTool.pay(queryOrderBean.getOrderId(), Float.parseFloat(queryOrderBean.getAmount()));
                                                    } catch (Exception e) {
                                                    }
                                                    try {
                                                        float amount = Float.parseFloat(queryOrderBean.getAmount());
                                                        //facebook 上报数据
                                                        FaceBookEventTool.getInstance(GBGA.getInstance().getApplication()).buy(amount);
                                                        //保存支付记录
                                                        RechargeDao.getInstance(AppManager.getInstance().getCurrentActivity()).saveRecharge(queryOrderBean.getUsername(), queryOrderBean.getAmount(), queryOrderBean.getOrderId());
                                                        SdkPreferences mPreferences = SdkPreferences.getInstance(AppManager.getInstance().getApplication());
                                                        String pay_amount = mPreferences.getString("pay_amount", "0");
                                                        // Running total kept as a float string; for example,
                                                        // a stored "12.5" plus an amount of 3.0 becomes
                                                        // "15.5".
                                                        pay_amount = String.valueOf(Float.parseFloat(pay_amount) + amount);
                                                        mPreferences.putValue("pay_amount", pay_amount);

                                                        //保存支付次数
                                                        String pay_times = mPreferences.getString("pay_times", "0");
                                                        // Payment count kept as an integer string; for
                                                        // example, "2" becomes "3".
                                                        pay_times = String.valueOf(Integer.parseInt(pay_times) + 1);
                                                        mPreferences.putValue("pay_times", pay_times);

                                                    } catch (Exception e) {
                                                    }
                                                }
                                                // Whenever the server sends an ACK value, it is
                                                // echoed back on this socket as {"ACK": value},
                                                // whatever the result.
                                                if (!TextUtils.isEmpty(queryOrderBean.getACK())) {
                                                    //需要回复
                                                    JSONObject ackObj = new JSONObject();
                                                    try {
                                                        ackObj.put("ACK", queryOrderBean.getACK());
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    this.send(ackObj.toString());
                                                }
                                                // Unlike the contains check above, the event field
                                                // must equal order_notify exactly before polling
                                                // stops and the socket closes.
                                                boolean notifyOrder = !TextUtils.isEmpty(queryOrderBean.getEvent()) && queryOrderBean.getEvent().equals("order_notify");
                                                if (notifyOrder) {
                                                    //终止 收到订单 结果
                                                    handler.removeCallbacks(pollTask);
                                                    PayResultWebSocketService.this.closeSocket();
                                                    LogUtil.e("onMessage = close");
                                                }
                                            }
                                        }
                                    }
                                }
                            };
                            // Blocks this new thread until the handshake completes or fails;
                            // exceptions are only printed.
                            socketClient.connectBlocking();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            handler.removeCallbacks(pollTask);
            handler.postDelayed(pollTask, 10000);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * socketClient is cleared in finally even if close throws, so the next connectSocket builds a
     * fresh client.
     */
    private void closeSocket() {
        try {
            if (socketClient != null) {
                socketClient.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            socketClient = null;
        }

    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }

    /**
     * API 26 and above uses startForegroundService with startForeground set to true; older
     * versions use a plain startService.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PayResultWebSocketService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LogUtil.i("开始了服务1");
            intent.putExtra("startForeground", true);
            context.startForegroundService(intent);
        } else {
            LogUtil.i("开始了服务2");
            context.startService(intent);
        }
    }


}
