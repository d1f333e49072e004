package com.lorsadex.mobile.utils;

/**
 * Native 层实现的 AES 加解密
 */
public class AESUtil {


    static {
        System.loadLibrary("libchitu_aes");  // 加载so库
    }

    public static native String decrypt(String data,String key);  // 返回解密字符串
    public static native String encrypt(String data,String key);

}
