/*
 * Native side of com.lorsadex.mobile.utils.AESUtil (library "libchitu_aes").
 * AES-128/ECB with PKCS#5/7 padding; the key is the first 16 bytes of the key string
 * (zero-padded when shorter); cipher text is standard Base64 without line breaks.
 * Strings cross JNI as UTF-8 bytes. A null argument or a failed decryption gives null.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>
#include <openssl/evp.h>

static jbyteArray utf8_bytes(JNIEnv *env, jstring s) {
    jclass cls = (*env)->GetObjectClass(env, s);
    jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    return (jbyteArray) (*env)->CallObjectMethod(env, s, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
}

static jstring utf8_string(JNIEnv *env, const unsigned char *buf, int len) {
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    jbyteArray bytes = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *) buf);
    return (jstring) (*env)->NewObject(env, cls, ctor, bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

/* Copies the UTF-8 bytes of s into a new NUL-terminated buffer; *len gets their count. */
static unsigned char *read_bytes(JNIEnv *env, jstring s, int *len) {
    jbyteArray arr = utf8_bytes(env, s);
    *len = (*env)->GetArrayLength(env, arr);
    unsigned char *buf = malloc(*len + 1);
    (*env)->GetByteArrayRegion(env, arr, 0, *len, (jbyte *) buf);
    buf[*len] = 0;
    return buf;
}

static void read_key(JNIEnv *env, jstring key, unsigned char out[16]) {
    int len;
    unsigned char *k = read_bytes(env, key, &len);
    memset(out, 0, 16);
    memcpy(out, k, len < 16 ? len : 16);
    free(k);
}

/* Runs AES-128-ECB over in; returns the output length, or -1 on failure. */
static int aes(int enc, const unsigned char key[16], const unsigned char *in, int len, unsigned char *out) {
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    int n = 0, tail = 0, ok = ctx && EVP_CipherInit_ex(ctx, EVP_aes_128_ecb(), NULL, key, NULL, enc)
            && EVP_CipherUpdate(ctx, out, &n, in, len) && EVP_CipherFinal_ex(ctx, out + n, &tail);
    EVP_CIPHER_CTX_free(ctx);
    return ok ? n + tail : -1;
}

JNIEXPORT jstring JNICALL
Java_com_lorsadex_mobile_utils_AESUtil_encrypt(JNIEnv *env, jclass clazz, jstring data, jstring key) {
    if (data == NULL || key == NULL) return NULL;
    unsigned char k[16];
    int len;
    read_key(env, key, k);
    unsigned char *plain = read_bytes(env, data, &len);
    unsigned char *cipher = malloc(len + 16);
    int n = aes(1, k, plain, len, cipher);
    jstring result = NULL;
    if (n >= 0) {
        unsigned char *b64 = malloc(4 * ((n + 2) / 3) + 1);
        EVP_EncodeBlock(b64, cipher, n);
        result = (*env)->NewStringUTF(env, (const char *) b64);
        free(b64);
    }
    free(plain);
    free(cipher);
    return result;
}

JNIEXPORT jstring JNICALL
Java_com_lorsadex_mobile_utils_AESUtil_decrypt(JNIEnv *env, jclass clazz, jstring data, jstring key) {
    if (data == NULL || key == NULL) return NULL;
    unsigned char k[16];
    int len, m = 0, pad = 0;
    read_key(env, key, k);
    unsigned char *text = read_bytes(env, data, &len);
    for (int i = 0; i < len; i++) {
        if (!isspace(text[i])) text[m++] = text[i];
    }
    jstring result = NULL;
    if (m > 0 && m % 4 == 0) {
        pad = (text[m - 1] == '=') + (text[m - 2] == '=');
        unsigned char *cipher = malloc(m);
        int n = EVP_DecodeBlock(cipher, text, m);
        unsigned char *plain = malloc(m + 16);
        int p = n < 0 ? -1 : aes(0, k, cipher, n - pad, plain);
        if (p >= 0) result = utf8_string(env, plain, p);
        free(cipher);
        free(plain);
    }
    free(text);
    return result;
}
