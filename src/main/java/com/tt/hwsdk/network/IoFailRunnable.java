/*
 * Reports null to the encrypted request's listener after an I/O error, on the UI thread.
 */
package com.tt.hwsdk.network;

class IoFailRunnable implements Runnable {

    final AesRequestTask outer;

    IoFailRunnable(AesRequestTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.listener.getResult(outer.type, null);
    }
}
