package com.tt.hwsdk.net.http;

import android.text.TextUtils;

import com.lorsadex.mobile.utils.AESUtil;
import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.net.result.HttpResult;
import com.tt.hwsdk.utils.ClickUtil;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.ResourceIdUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
    private int retryCount;

    /**
     * 构建网络请求数组
     */
    public static String[] buildRequestParams(String url) {
        String nonce = ClickUtil.getNonce();
        String requestUrl = url + "1" + nonce;
        return new String[]{requestUrl, nonce};
    }

    private String extractUri(String SendData) {
        String result = "";
        try {
            JSONObject jo = new JSONObject(SendData);
            result = jo.optString("uri");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 判断是否为整数
     */
    public static boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    public HttpResult sendRequest(String url, String SendData, String method, String nonce, boolean b) {
        HttpResult username = new HttpResult();
        LogUtil.i(SendData + ";" + nonce);
        String en = AESUtil.encrypt(SendData, nonce);
        try {
            enableTls();
            if (method.equals("GET")) {
                url += "?" + "data=" + URLEncoder.encode(SendData, "utf-8");
                LogUtil.i("requestUrl=" + url);
            }
            username.setUri(extractUri(SendData));
            URL murl = new URL(url);
            HttpURLConnection uc = (HttpURLConnection) murl.openConnection();
            uc.setDoInput(true);
            uc.setDoOutput(method.equals("POST"));
            uc.setRequestMethod(method);
            uc.setUseCaches(false);
            uc.setRequestProperty("Cookie", buildCookieHeader(url));
            uc.setReadTimeout(10000);
            uc.setConnectTimeout(10000);
            uc.connect();
            if (method.equals("POST")) {
                OutputStream osw = uc.getOutputStream();
                osw.write(en.getBytes());
                osw.flush();
                osw.close();
            }

            int code = uc.getResponseCode();
            LogUtil.i("responseCode = " + code + " requestUrl " + url + "  requestData  =  " + SendData);
            username.setCode(code);

            if (code == HttpURLConnection.HTTP_OK) {
                retryCount = 0;
                InputStreamReader is = new InputStreamReader(
                        uc.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(is);
                String tempLine;
                StringBuffer result = new StringBuffer();
                while ((tempLine = bufferedReader.readLine()) != null) {
                    result.append(tempLine);
                }
                bufferedReader.close();
                try {
                    JSONArray encrypted = new JSONArray(result.toString());
                    String key = AESUtil.decrypt(encrypted.getString(0), encrypted.getString(1));
                    username.setBody(key);
                } catch (JSONException ex) {
                    if (isInteger(result.toString())) {
                        username.setCode(0);
                    }
                    username.setBody(result.toString());
                }

            } else {
                String error = uc.getHeaderField("Exception");
                if (!TextUtils.isEmpty(error)) {
                    username.setBody(URLDecoder.decode(error, "utf-8"));
                } else {
                    username.setBody("");
                }
            }

            LogUtil.i("HttpCallResult = " + username.getBody() + "  ");

            uc.disconnect();
            storeCookies(url, uc.getHeaderFields());
            LogUtil.i("11111111111");
        } catch (SocketTimeoutException e) {
            LogUtil.i("2");
            retryCount++;
            LogUtil.e("SocketTimeoutException " + extractUri(SendData));
            switch (extractUri(SendData)) {
                case "/login":
                case "/sdk/config":
                    username.setCode(-1);
                    if (retryCount > 3)
                        username.setCode(-2);
                    username.setBody(GBGA.getInstance().getApplication().getString(ResourceIdUtil.getStringId(GBGA.getInstance().getApplication(), "chitu_str_contact_service")));
                    break;
                default:
                    username.setCode(408);
                    username.setBody(GBGA.getInstance().getApplication().getString(ResourceIdUtil.getStringId(GBGA.getInstance().getApplication(), "chitu_str_network_error")));
                    break;
            }
            e.printStackTrace();
        } catch (UnknownHostException e) {
            LogUtil.i("3");
            retryCount++;
            username.setCode(-1);
            if (retryCount > 3)
                username.setCode(-2);
            username.setBody(GBGA.getInstance().getApplication().getString(ResourceIdUtil.getStringId(GBGA.getInstance().getApplication(), "chitu_str_contact_service")));
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.i("4");
            retryCount++;
            username.setCode(-1);
            username.setBody(GBGA.getInstance().getApplication().getString(ResourceIdUtil.getStringId(GBGA.getInstance().getApplication(), "chitu_str_network_error")));
            e.printStackTrace();
        }
        return username;
    }

    public HttpResult sendRequest(String url, String SendData, String method, String nonce) {
        return sendRequest(url, SendData, method, nonce, false);
    }

    public void storeCookies(String url, Map<String, List<String>> headers) throws URISyntaxException, java.io.IOException {
        CookieManager cookieManager = (java.net.CookieManager) java.net.CookieHandler.getDefault();
        URI uri = new URI(url);
        HashMap<String, List<String>> map = new HashMap<String, List<String>>();
        List<String> list = new ArrayList<>();
        if (headers.get("Set-Cookie") != null) {
            list.addAll(headers.get("Set-Cookie"));
        }
        map.put("Set-Cookie", list);
        cookieManager.put(uri, map);
    }

    private String buildCookieHeader(String requestUrl) {
        java.net.CookieManager cookieHandler = (java.net.CookieManager) java.net.CookieManager.getDefault();
        CookieStore store = cookieHandler.getCookieStore();
        List<HttpCookie> cookies = store.getCookies();
        StringBuilder sb = new StringBuilder();
        for (HttpCookie cookie : cookies) {
            sb.append(cookie).append(";");
        }
        StringBuilder result = sb;
        if (!TextUtils.isEmpty(sb.toString()) && sb.length() > 0) {
            result = new StringBuilder(sb.substring(0, sb.length() - 1));
        }
        return result.toString();
    }


    private static void enableTls() {
        try {
            SSLContext e = SSLContext.getInstance("TLS");
            e.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(new TlsProtocolSocketFactory(e.getSocketFactory()));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }
}
