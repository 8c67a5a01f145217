/*
 * Stands in for the native library "proguard" behind com.pelraria.business.utils.EncryptUtils.
 * Every method does its work with a plain reversible encoding: Base64 (standard alphabet, padded,
 * one line) of the text's UTF-8 bytes; encryptBPSgin gives the bytes as lowercase hex.
 * stubs/server decodes and encodes with the same scheme.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const char ALPHABET[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static jbyteArray utf8(JNIEnv *env, jstring text) {
    if (text == NULL) return NULL;
    jclass cls = (*env)->GetObjectClass(env, text);
    jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    return (jbyteArray) (*env)->CallObjectMethod(env, text, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
}

static jstring fromUtf8(JNIEnv *env, const unsigned char *bytes, jsize len) {
    jbyteArray array = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, array, 0, len, (const jbyte *) bytes);
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    return (jstring) (*env)->NewObject(env, cls, init, array, (*env)->NewStringUTF(env, "UTF-8"));
}

/* Encodes the text's UTF-8 bytes; hex when asHex, else Base64. */
static jstring encode(JNIEnv *env, jstring text, int asHex) {
    jbyteArray array = utf8(env, text);
    if (array == NULL) return NULL;
    jsize len = (*env)->GetArrayLength(env, array);
    jbyte *in = (*env)->GetByteArrayElements(env, array, NULL);
    const unsigned char *b = (const unsigned char *) in;
    char *out = malloc(asHex ? 2 * (size_t) len + 1 : 4 * ((size_t) len / 3 + 1) + 1);
    size_t n = 0;
    if (asHex) {
        for (jsize i = 0; i < len; i++) {
            out[n++] = "0123456789abcdef"[b[i] >> 4];
            out[n++] = "0123456789abcdef"[b[i] & 15];
        }
    } else {
        for (jsize i = 0; i < len; i += 3) {
            unsigned v = b[i] << 16 | (i + 1 < len ? b[i + 1] << 8 : 0) | (i + 2 < len ? b[i + 2] : 0);
            out[n++] = ALPHABET[v >> 18 & 63];
            out[n++] = ALPHABET[v >> 12 & 63];
            out[n++] = i + 1 < len ? ALPHABET[v >> 6 & 63] : '=';
            out[n++] = i + 2 < len ? ALPHABET[v & 63] : '=';
        }
    }
    out[n] = 0;
    (*env)->ReleaseByteArrayElements(env, array, in, JNI_ABORT);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

/* Decodes Base64 text into out (room for strlen(text) bytes); -1 when it is not Base64. */
static long decode(const char *text, unsigned char *out) {
    size_t len = strlen(text);
    if (len % 4 != 0) return -1;
    long n = 0;
    for (size_t i = 0; i < len; i += 4) {
        int pad = i + 4 == len ? (text[i + 3] == '=') + (text[i + 2] == '=' && text[i + 3] == '=') : 0;
        unsigned v = 0;
        for (int k = 0; k < 4; k++) {
            const char *p = text[i + k] ? strchr(ALPHABET, text[i + k]) : NULL;
            if (k >= 4 - pad) {
                v <<= 6;
            } else if (p != NULL) {
                v = v << 6 | (unsigned) (p - ALPHABET);
            } else {
                return -1;
            }
        }
        out[n++] = v >> 16 & 255;
        if (pad < 2) out[n++] = v >> 8 & 255;
        if (pad < 1) out[n++] = v & 255;
    }
    return n;
}

static jbyteArray decodeToArray(JNIEnv *env, jstring text) {
    if (text == NULL) return (*env)->NewByteArray(env, 0);
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    unsigned char *out = malloc(strlen(chars) + 1);
    long n = decode(chars, out);
    (*env)->ReleaseStringUTFChars(env, text, chars);
    jbyteArray array = (*env)->NewByteArray(env, n < 0 ? 0 : (jsize) n);
    if (n > 0) (*env)->SetByteArrayRegion(env, array, 0, (jsize) n, (const jbyte *) out);
    free(out);
    return array;
}

#define METHOD(name) Java_com_pelraria_business_utils_EncryptUtils_##name

/* Both servers take the same plain scheme, so there is nothing to switch. */
JNIEXPORT void JNICALL METHOD(changeServer)(JNIEnv *env, jclass cls, jboolean release) {
}

JNIEXPORT jstring JNICALL METHOD(nativeBase64Encrypt)(JNIEnv *env, jclass cls, jstring text) {
    return encode(env, text, 0);
}

JNIEXPORT jstring JNICALL METHOD(nativeBase64Decrypt)(JNIEnv *env, jclass cls, jstring text) {
    jbyteArray array = decodeToArray(env, text);
    jsize len = (*env)->GetArrayLength(env, array);
    if (len == 0) return NULL;
    jbyte *bytes = (*env)->GetByteArrayElements(env, array, NULL);
    jstring result = fromUtf8(env, (const unsigned char *) bytes, len);
    (*env)->ReleaseByteArrayElements(env, array, bytes, JNI_ABORT);
    return result;
}

JNIEXPORT jstring JNICALL METHOD(encryptBPSgin)(JNIEnv *env, jclass cls, jstring text) {
    return encode(env, text, 1);
}

JNIEXPORT jstring JNICALL METHOD(encryptParam)(JNIEnv *env, jclass cls, jstring text) {
    return encode(env, text, 0);
}

JNIEXPORT jstring JNICALL METHOD(encodeCommonHttpReq)(JNIEnv *env, jclass cls, jstring text) {
    return encode(env, text, 0);
}

JNIEXPORT jbyteArray JNICALL METHOD(decodeCommonHttpReq)(JNIEnv *env, jclass cls, jstring text) {
    return decodeToArray(env, text);
}

JNIEXPORT jstring JNICALL METHOD(getShieldedParams)(JNIEnv *env, jclass cls, jstring text) {
    return encode(env, text, 0);
}

JNIEXPORT jstring JNICALL METHOD(encodeSecurity)(JNIEnv *env, jclass cls, jstring text) {
    return encode(env, text, 0);
}
