/*
 * Status code and message for responses to extend; CrashLogger, for one, treats status 0 as the
 * server accepting an upload.
 */
package com.tt.hwsdk.bean;

//接口返回的基础字段
public class BaseBean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
