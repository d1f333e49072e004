/*
 * Computes a Base64 SHA hash of the app's signing certificate, read from the package manager under
 * the app's own package name.
 */
package com.tt.hwsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KeyHash {

    /**
     * 获取该应用签名的keyHash
     */
    public static String getKeyHash(Context context) {

        String keyHashValue = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Each pass overwrites the result, so with several signatures only the last one's hash
            // is returned; an empty string is returned if the lookup or the digest fails.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // A 20-byte SHA digest becomes 28 Base64 characters, and the DEFAULT flag adds a
                // line break at the end.
                keyHashValue = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return keyHashValue;
    }
}
