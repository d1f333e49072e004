/*
 * WebSocket client that only logs its lifecycle events and counts errors since the last successful
 * open; subclasses add message handling.
 */
package com.tt.hwsdk.service;

import com.tt.hwsdk.utils.LogUtil;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class ChituWebSocketClient extends WebSocketClient {
    private int errorCount;
    public ChituWebSocketClient(URI serverUri) {
        super(serverUri);

    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // The counter restarts at zero on each successful handshake, so after an open followed by
        // two failures it reads 2.
        errorCount = 0;
        LogUtil.i("onOpen = " + handshakedata.getHttpStatus() + "  " + handshakedata.getHttpStatusMessage());
    }

    @Override
    public void onMessage(String message) {
        LogUtil.i("ChituWebSocketClient onMessage = " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        LogUtil.i("onClose = " + code + " " + reason + " " + remote);
    }

    @Override
    public void onError(Exception ex) {
        // Incremented before logging, so the first error after an open logs error = 1.
        errorCount++;
        ex.printStackTrace();
        LogUtil.i("onError = " + ex.getMessage() + "  error = " + errorCount);
    }

}
