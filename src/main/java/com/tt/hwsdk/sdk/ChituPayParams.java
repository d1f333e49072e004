/*
 * Mutable Parcelable bundle describing one purchase: the product, price and quantity, the server
 * and role making it, and partner order data. Callers fill it through setters. It can be passed
 * wherever a Parcelable is accepted: writeToParcel flattens it, and CREATOR rebuilds it through
 * the protected Parcel constructor, which reads the same fields in the same order. toString lists
 * every field for logging.
 */
package com.tt.hwsdk.sdk;

import android.os.Parcel;
import android.os.Parcelable;

//支付参数接口
public class ChituPayParams implements Parcelable {

    private String productId;           //商品ID
    private String productName;         //商品名称
    private String productDesc;         //商品描述
    /**
     * Price is a String while quantity and coin value are ints; nothing here parses or checks it,
     * so its format is up to the caller.
     */
    private String price;               //商品价格
    private int ratio;                  //VB比例
    /**
     * buyNum and coinNum are independent ints; nothing here derives one from the other or from
     * price and ratio.
     */
    private int buyNum;                 //商品数量 1
    private int coinNum;                //商品价值 100
    private String serverId;            //服务器ID
    private String serverName;          //服务器名称
    private String roleId;              //角色ID
    private String roleName;            //角色名称
    private int roleLevel;              //角色等级
    private String payNotifyUrl;        //支付通知
    private String vip;                 //vip等级
    private String orderID;             //合作方订单号
    private String extension;           //扩展字段
    private String sid;                 //服务器ID  backup
    private String googleID;

    /**
     * Leaves every String null and every int 0 until setters run, so an unset buyNum parcels as 0,
     * not 1.
     */
    public ChituPayParams() {

    }

    public int getBuyNum() {
        return buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public String getExtension() {
        return extension;
    }

    public String getGoogleID() {
        return googleID;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getRatio() {
        return ratio;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getSid() {
        return sid;
    }

    public String getVip() {
        return vip;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setGoogleID(String googleID) {
        this.googleID = googleID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        // Prints every field, with null Strings shown as "null", so a whole request can be logged
        // in one line.
        return "ChituPayParams{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", price='" + price + '\'' +
                ", ratio=" + ratio +
                ", buyNum=" + buyNum +
                ", coinNum=" + coinNum +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", payNotifyUrl='" + payNotifyUrl + '\'' +
                ", vip='" + vip + '\'' +
                ", orderID='" + orderID + '\'' +
                ", extension='" + extension + '\'' +
                ", sid='" + sid + '\'' +
                ", googleID='" + googleID + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 18 values, 14 strings and 4 ints, in a fixed order that the Parcel constructor
        // must mirror exactly. Reordering or adding a field in only one of the two shifts every
        // later read; swapping price and ratio, for example, would make readInt consume string
        // data. Null Strings are allowed, since writeString records null and readString returns
        // it.
        dest.writeString(this.productId);
        dest.writeString(this.productName);
        dest.writeString(this.productDesc);
        dest.writeString(this.price);
        dest.writeInt(this.ratio);
        dest.writeInt(this.buyNum);
        dest.writeInt(this.coinNum);
        dest.writeString(this.serverId);
        dest.writeString(this.serverName);
        dest.writeString(this.roleId);
        dest.writeString(this.roleName);
        dest.writeInt(this.roleLevel);
        dest.writeString(this.payNotifyUrl);
        dest.writeString(this.vip);
        dest.writeString(this.orderID);
        dest.writeString(this.extension);
        dest.writeString(this.sid);
        dest.writeString(this.googleID);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; it is protected, so normal
     * creation goes through CREATOR or the public constructor.
     */
    protected ChituPayParams(Parcel in) {
        this.productId = in.readString();
        this.productName = in.readString();
        this.productDesc = in.readString();
        this.price = in.readString();
        this.ratio = in.readInt();
        this.buyNum = in.readInt();
        this.coinNum = in.readInt();
        this.serverId = in.readString();
        this.serverName = in.readString();
        this.roleId = in.readString();
        this.roleName = in.readString();
        this.roleLevel = in.readInt();
        this.payNotifyUrl = in.readString();
        this.vip = in.readString();
        this.orderID = in.readString();
        this.extension = in.readString();
        this.sid = in.readString();
        this.googleID = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to unparcel the type;
     * createFromParcel delegates to the Parcel constructor, and newArray allocates an array of
     * null slots.
     */
    public static final Parcelable.Creator<ChituPayParams> CREATOR = new Parcelable.Creator<ChituPayParams>() {
        @Override
        public ChituPayParams createFromParcel(Parcel source) {
            return new ChituPayParams(source);
        }

        @Override
        public ChituPayParams[] newArray(int size) {
            return new ChituPayParams[size];
        }
    };
}
