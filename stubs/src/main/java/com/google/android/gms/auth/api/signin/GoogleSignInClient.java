/* Stand-in for Google sign-in's GoogleSignInClient (Google Play services and its sign-in screen are not on this device): keeps no signed-in
   account, so silent sign-in fails; getSignInIntent names the sign-in screen (see GoogleSignIn). */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    static final int SIGN_IN_REQUIRED = 4;

    public Task<GoogleSignInAccount> silentSignIn() {
        return Task.forException(new ApiException(SIGN_IN_REQUIRED));
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }
}
