/*
 * Sends one HTTP request per call over HttpURLConnection and returns the outcome as an HttpResult
 * instead of throwing. A POST body is the JSON request text encrypted with AESUtil under a
 * per-request nonce, while a GET puts the plain text URL-encoded in a data query parameter. Before
 * each connection the TLS socket factory is reinstalled and every cookie in the process-wide
 * CookieManager is sent. After a response, the Set-Cookie headers are stored back into that
 * manager. Network failures become -1, -2 or 408 codes with a localized message, and retryCount
 * carries consecutive failures across calls on the same instance.
 */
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
    /**
     * Failures counted since the last HTTP 200 on this instance. Any exception increments it, only
     * a 200 resets it, and a non-200 reply leaves it unchanged. Once past 3, unknown hosts and
     * timeouts on /login or /sdk/config report -2 instead of -1.
     */
    private int retryCount;

    /**
     * 构建网络请求数组
     */
    public static String[] buildRequestParams(String url) {
        // Returns the URL to call, built as url + "1" + nonce, and the nonce itself at index 1.
        // Callers pass both into sendRequest, so the body is encrypted with the same nonce the URL
        // carries.
        String nonce = ClickUtil.getNonce();
        String requestUrl = url + "1" + nonce;
        return new String[]{requestUrl, nonce};
    }

    /**
     * Reads the "uri" field of the JSON request text. It returns an empty string when the field is
     * absent or the text is not a JSON object, which later sends timeouts to the default branch.
     */
    private String extractUri(String sendData) {
        String result = "";
        try {
            JSONObject jo = new JSONObject(sendData);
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
        // The sign is optional and the digits may number zero or more, so "", "-" and "+" also
        // match.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    public HttpResult sendRequest(String url, String sendData, String method, String nonce, boolean b) {
        HttpResult httpResult = new HttpResult();
        LogUtil.i(sendData + ";" + nonce);
        // Encrypted for every method, but only a POST writes it. The nonce is passed as the second
        // argument to encrypt.
        String en = AESUtil.encrypt(sendData, nonce);
        try {
            enableTls();
            if (method.equals("GET")) {
                // A GET sends the plain request text, not the encrypted form. The extended URL is
                // also the URI that cookies are stored under below.
                url += "?" + "data=" + URLEncoder.encode(sendData, "utf-8");
                LogUtil.i("requestUrl=" + url);
            }
            // Set before connecting, so failure results also carry the request's uri for
            // RequestTask's callbacks.
            httpResult.setUri(extractUri(sendData));
            URL murl = new URL(url);
            HttpURLConnection uc = (HttpURLConnection) murl.openConnection();
            uc.setDoInput(true);
            uc.setDoOutput(method.equals("POST"));
            uc.setRequestMethod(method);
            uc.setUseCaches(false);
            // Sends every stored cookie whatever the host or path. This needs the default
            // CookieHandler to be a CookieManager, as AsyncPostRequester installs; otherwise the
            // cast or a null default throws and the generic catch reports -1.
            uc.setRequestProperty("Cookie", buildCookieHeader(url));
            // Both limits are 10 seconds, and exceeding either raises the SocketTimeoutException
            // handled below.
            uc.setReadTimeout(10000);
            uc.setConnectTimeout(10000);
            uc.connect();
            if (method.equals("POST")) {
                OutputStream osw = uc.getOutputStream();
                // Encoded with the platform default charset.
                osw.write(en.getBytes());
                osw.flush();
                osw.close();
            }

            int code = uc.getResponseCode();
            LogUtil.i("responseCode = " + code + " requestUrl " + url + "  requestData  =  " + sendData);
            httpResult.setCode(code);

            if (code == HttpURLConnection.HTTP_OK) {
                retryCount = 0;
                InputStreamReader is = new InputStreamReader(
                        uc.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(is);
                String tempLine;
                StringBuffer result = new StringBuffer();
                // readLine drops line breaks, so a multi-line reply is joined into one line.
                while ((tempLine = bufferedReader.readLine()) != null) {
                    result.append(tempLine);
                }
                bufferedReader.close();
                try {
                    // A JSON array reply has its elements 0 and 1 passed to AESUtil.decrypt to
                    // produce the body. Any other reply is kept as raw text.
                    JSONArray encrypted = new JSONArray(result.toString());
                    httpResult.setBody(AESUtil.decrypt(encrypted.getString(0), encrypted.getString(1)));
                } catch (JSONException ex) {
                    // A bare number replaces code 200 with 0, and so does an empty reply, since
                    // the pattern accepts "". For example, a reply of 5 gives code 0 and body "5",
                    // which RequestTask then treats as a non-200 result.
                    if (isInteger(result.toString())) {
                        httpResult.setCode(0);
                    }
                    httpResult.setBody(result.toString());
                }

            } else {
                // Error replies take their message from a URL-encoded Exception response header.
                // Without that header the body is empty.
                String error = uc.getHeaderField("Exception");
                if (!TextUtils.isEmpty(error)) {
                    httpResult.setBody(URLDecoder.decode(error, "utf-8"));
                } else {
                    httpResult.setBody("");
                }
            }

            LogUtil.i("HttpCallResult = " + httpResult.getBody() + "  ");

            uc.disconnect();
            // Stores cookies under the full request URL, including any GET query string. If this
            // throws, the generic catch replaces the result already built with -1 and the
            // network-error text.
            storeCookies(url, uc.getHeaderFields());
            LogUtil.i("11111111111");
        } catch (SocketTimeoutException e) {
            LogUtil.i("2");
            retryCount++;
            LogUtil.e("SocketTimeoutException " + extractUri(sendData));
            // Example: four timeouts in a row on /login give codes -1, -1, -1, then -2, as
            // retryCount goes from 1 to 4. Other uris, including "" from unparseable request text,
            // get 408 and the network-error string.
            switch (extractUri(sendData)) {
                case "/login":
                case "/sdk/config":
                    httpResult.setCode(-1);
                    if (retryCount > 3)
                        httpResult.setCode(-2);
                    httpResult.setBody(GBGA.getInstance().getApplication().getString(ResourceIdUtil.getStringId(GBGA.getInstance().getApplication(), "chitu_str_contact_service")));
                    break;
                default:
                    httpResult.setCode(HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                    httpResult.setBody(GBGA.getInstance().getApplication().getString(ResourceIdUtil.getStringId(GBGA.getInstance().getApplication(), "chitu_str_network_error")));
                    break;
            }
            e.printStackTrace();
        } catch (UnknownHostException e) {
            LogUtil.i("3");
            retryCount++;
            // Host lookup failures use the same -1/-2 escalation for every uri.
            httpResult.setCode(-1);
            if (retryCount > 3)
                httpResult.setCode(-2);
            httpResult.setBody(GBGA.getInstance().getApplication().getString(ResourceIdUtil.getStringId(GBGA.getInstance().getApplication(), "chitu_str_contact_service")));
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.i("4");
            retryCount++;
            // Other failures increment the count but report -1 and never -2.
            httpResult.setCode(-1);
            httpResult.setBody(GBGA.getInstance().getApplication().getString(ResourceIdUtil.getStringId(GBGA.getInstance().getApplication(), "chitu_str_network_error")));
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult sendRequest(String url, String sendData, String method, String nonce) {
        return sendRequest(url, sendData, method, nonce, false);
    }

    /**
     * Copies only the Set-Cookie values into a fresh map, as an empty list when the header is
     * missing, and hands them to the default CookieManager for that URI. A URL that is not a valid
     * URI throws URISyntaxException.
     */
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

    /**
     * Joins each cookie's toString form with ";" and trims the final separator. Two cookies give
     * "x;y", and an empty store gives "".
     */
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


    /**
     * Initializes a TLS context with null key managers, trust managers and random source, which
     * selects the platform defaults. It installs that context, wrapped to restrict protocols, as
     * the default factory for HttpsURLConnection instances opened afterwards. Errors are only
     * printed, so the request goes ahead with whatever default was already in place.
     */
    private static void enableTls() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(new TlsProtocolSocketFactory(sslContext.getSocketFactory()));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }
}
