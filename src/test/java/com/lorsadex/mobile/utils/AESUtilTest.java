/*
 * Both tests run AESUtil with one fixed 16-character key on a text mixing ASCII, symbols, Thai and
 * Chinese, so UTF-8 handling is covered; the JCE cipher built by cipher() serves as the reference.
 */
package com.lorsadex.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The native AES and the server's javax.crypto AES/ECB/PKCS5 with Base64 agree both ways. */
public class AESUtilTest {

    private static final String KEY = "Ab3dE6gH9jK2mN5p";
    private static final String TEXT = "{\"uri\":\"/login\",\"_POST\":{\"username\":\"❤มิสา 玩家\",\"n\":\"0123456789abcdef\"}}";

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The 16 ASCII characters give a 128-bit AES key.
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.US_ASCII), "AES"));
        return cipher;
    }

    @Test
    public void nativeAndJavaAgreeBothWays() throws Exception {
        String javaCipher = Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(TEXT.getBytes(StandardCharsets.UTF_8)));
        // The Base64 text must match exactly, which holds because ECB with fixed padding always
        // gives the same output.
        assertEquals(javaCipher, AESUtil.encrypt(TEXT, KEY));
        assertEquals(TEXT, AESUtil.decrypt(javaCipher, KEY));
        String nativeCipher = AESUtil.encrypt(TEXT, KEY);
        assertEquals(TEXT, new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(nativeCipher)), StandardCharsets.UTF_8));
    }

    @Test
    public void decryptIgnoresLineBreaksAndRefusesAWrongKey() {
        // Inserts a newline after every 20 characters of the Base64 text; decrypt must still
        // recover the text.
        String wrapped = AESUtil.encrypt(TEXT, KEY).replaceAll("(.{20})", "$1\n");
        assertEquals(TEXT, AESUtil.decrypt(wrapped, KEY));
        // Decrypting with a different 16-character key must give null rather than garbage or an
        // exception.
        assertNull(AESUtil.decrypt(AESUtil.encrypt(TEXT, KEY), "0000000000000000"));
    }
}
