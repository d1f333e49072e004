/*
 * Passes a 2xx form response body, unchanged, to the listener under the request's type, on the UI
 * thread.
 */
package com.tt.hwsdk.network;

class FormSuccessRunnable implements Runnable {

    final FormRequestTask outer;

    final String result;

    FormSuccessRunnable(FormRequestTask outer, String result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void run() {
        outer.listener.getResult(outer.type, result);
    }
}
