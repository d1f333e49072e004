/* Stand-in for Google sign-in's GoogleSignInAccount (Google Play services and its sign-in screen are not on this device): the signed-in user's ID token. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;

    public GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{idToken set=" + (idToken != null) + "}";
    }
}
