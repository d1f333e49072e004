/*
 * Supplies the HttpResult for a request type; RequestTask calls fetch on a background thread.
 */
package com.tt.hwsdk.net.task;

import com.tt.hwsdk.net.result.HttpResult;

public interface ResultProvider {
    HttpResult fetch(String type);
}
