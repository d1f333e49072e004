/*
 * Hands the listener the decrypted text of a successful encrypted response, on the UI thread.
 */
package com.tt.hwsdk.network;

class SuccessRunnable implements Runnable {

    final AesRequestTask outer;

    final String result;

    SuccessRunnable(AesRequestTask outer, String result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void run() {
        outer.listener.getResult(outer.type, result);
    }
}
