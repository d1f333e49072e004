/* Stand-in for Facebook's FacebookCallback (Facebook's login screen and servers cannot be reached here). */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
