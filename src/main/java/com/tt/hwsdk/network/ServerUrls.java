package com.tt.hwsdk.network;

public class ServerUrls {

    public static String defaultBaseUrl = "https://sdk.mirror.example/";

    public static String backupBaseUrl = "https://sdk.mirror.example/";

}
