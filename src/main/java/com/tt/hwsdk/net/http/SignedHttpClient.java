/*
 * Sends the request text that ApiClient.submitError builds from messages and username as an
 * encrypted POST, to a URL derived from ServerUrls.backupBaseUrl with a fresh nonce.
 */
package com.tt.hwsdk.net.http;

import com.tt.hwsdk.request.ApiClient;
import com.tt.hwsdk.network.ServerUrls;
import com.tt.hwsdk.net.result.HttpResult;

public class SignedHttpClient extends HttpClient {

  public HttpResult postEncrypted(String messages, String username) {
      String[] requests = HttpClient.buildRequestParams(ServerUrls.backupBaseUrl);
    return sendRequest(requests[0], ApiClient.getInstance().submitError(messages, username), "POST", requests[1]);
  }
}
