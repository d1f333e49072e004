/*
 * Holds one request's outcome: its uri, the HTTP status or an HttpClient error code (0 until set),
 * and the body text, which starts as "".
 */
package com.tt.hwsdk.net.result;

public class HttpResult {
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    private String body = "";

    private int code;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
