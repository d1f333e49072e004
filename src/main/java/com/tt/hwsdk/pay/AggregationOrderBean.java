/*
 * Plain data holder for an order that extends BaseBean. It stores amount, callback, game coin and
 * order id as strings and exposes them through getters and setters.
 */
package com.tt.hwsdk.pay;

import com.tt.hwsdk.bean.BaseBean;

//聚合支付返回订单
public class AggregationOrderBean extends BaseBean {
    /**
     * Amounts are kept as strings here, so any arithmetic on them needs parsing first.
     */
    private String amount;
    private String callback;
    private String game_coin;
    private String order_id;

    public String getAmount() {
        return amount;
    }

    public String getCallback() {
        return callback;
    }

    public String getGame_coin() {
        return game_coin;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setGame_coin(String game_coin) {
        this.game_coin = game_coin;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
