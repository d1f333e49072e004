package com.tt.hwsdk.bean;

//只有 status 和 msg 的通用返回
public class CommonBean extends BaseBean {
}
