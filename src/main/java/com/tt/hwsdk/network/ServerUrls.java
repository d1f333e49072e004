package com.tt.hwsdk.network;

public class ServerUrls {

    // Both follow the JVM property sdk.base_url when it is set, as ApiUrls.baseUrl does.
    public static String defaultBaseUrl = System.getProperty("sdk.base_url", "https://sdk.mirror.example/");

    public static String backupBaseUrl = defaultBaseUrl;

}
