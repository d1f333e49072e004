/*
 * Holds one payment result push with every field, amounts included, kept as a string; it does not
 * extend BaseBean, so it has no status or msg.
 */
package com.tt.hwsdk.bean;

//支付结果推送（order_notify）
public class QueryOrderBean {
    private String event;
    private String result;
    private String orderId;
    /**
     * Kept as text; anyone comparing amounts must parse them first.
     */
    private String amount;
    private String callback_amount;
    private String username;
    private String ACK;

    public String getEvent() {
        return event;
    }

    public String getResult() {
        return result;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCallback_amount() {
        return callback_amount;
    }

    public String getUsername() {
        return username;
    }

    public String getACK() {
        return ACK;
    }
}
