/*
 * Reports null to the encrypted request's listener after a non-2xx response, on the UI thread.
 */
package com.tt.hwsdk.network;

class HttpFailRunnable implements Runnable {

    final AesRequestTask outer;

    HttpFailRunnable(AesRequestTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.listener.getResult(outer.type, null);
    }
}
