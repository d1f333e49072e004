/*
 * Reports null to the form request's listener after an I/O error, on the UI thread.
 */
package com.tt.hwsdk.network;

class FormIoFailRunnable implements Runnable {

    final FormRequestTask outer;

    FormIoFailRunnable(FormRequestTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.listener.getResult(outer.type, null);
    }
}
