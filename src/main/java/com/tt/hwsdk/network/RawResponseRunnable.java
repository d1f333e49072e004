/*
 * Hands the listener a 2xx body that could not be parsed as an encrypted pair, as raw text.
 */
package com.tt.hwsdk.network;

class RawResponseRunnable implements Runnable {

    final AesRequestTask outer;

    final String result;

    RawResponseRunnable(AesRequestTask outer, String result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void run() {
        outer.listener.getResult(outer.type, result);
    }
}
