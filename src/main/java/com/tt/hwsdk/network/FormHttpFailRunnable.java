/*
 * Reports null to the form request's listener after a non-2xx response, on the UI thread.
 */
package com.tt.hwsdk.network;

class FormHttpFailRunnable implements Runnable {

    final FormRequestTask outer;

    FormHttpFailRunnable(FormRequestTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.listener.getResult(outer.type, null);
    }
}
