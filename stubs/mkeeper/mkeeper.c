/*
 * Stand-in for libmkeeper, the app's native library (not served anywhere), written from the
 * native methods that com.dalrovio.mdm.Utils.Util declares and from their callers.
 * Built by scripts/android-prepare.sh into target/native/libmkeeper.so.
 * The device's file system that isRooted looks at is the host's directory named by the system property
 * mkeeper.root (the host that plays the device sets it; default "/").
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>
#include <sys/utsname.h>
#include <sys/wait.h>
#include <unistd.h>

/* The User-Agent of the server requests: the VM's http.agent when set, else one made from uname. */
JNIEXPORT jstring JNICALL Java_com_dalrovio_mdm_Utils_Util_getBypassUA(JNIEnv *env, jclass cls)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring agent = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, "http.agent"));
    if (agent != NULL)
        return agent;

    struct utsname name;
    char ua[256];
    uname(&name);
    snprintf(ua, sizeof(ua), "mkeeper (%s %s; %s)", name.sysname, name.release, name.machine);
    return (*env)->NewStringUTF(env, ua);
}

/* The device's known platform signatures: on a real device the library knows them; here the host that
 * plays the device names them in a system property (comma-separated SHA-256 hashes as the app writes
 * them), and without it none are known. */
static jobjectArray platformSignatures(JNIEnv *env, const char *property)
{
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, property));
    if (value == NULL)
        return (*env)->NewObjectArray(env, 0, string, NULL);
    jclass cls = (*env)->GetObjectClass(env, value);
    jmethodID split = (*env)->GetMethodID(env, cls, "split", "(Ljava/lang/String;)[Ljava/lang/String;");
    return (jobjectArray) (*env)->CallObjectMethod(env, value, split, (*env)->NewStringUTF(env, ","));
}

JNIEXPORT jobjectArray JNICALL Java_com_dalrovio_mdm_Utils_Util_getLGPlatformSignature(JNIEnv *env, jclass cls)
{
    return platformSignatures(env, "mkeeper.lg.signatures");
}

JNIEXPORT jobjectArray JNICALL Java_com_dalrovio_mdm_Utils_Util_getSamsungPlatformSignature(JNIEnv *env, jclass cls)
{
    return platformSignatures(env, "mkeeper.samsung.signatures");
}

/* CRC-32 (IEEE 802.3, reflected polynomial 0xEDB88320) of the first len bytes of data. */
JNIEXPORT jint JNICALL Java_com_dalrovio_mdm_Utils_Util_getCrc(JNIEnv *env, jclass cls, jbyteArray data, jint len)
{
    jsize size = (*env)->GetArrayLength(env, data);
    if (len > size)
        len = size;

    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    uint32_t crc = 0xFFFFFFFFu;
    for (jint i = 0; i < len; i++) {
        crc ^= (uint8_t) bytes[i];
        for (int bit = 0; bit < 8; bit++)
            crc = (crc >> 1) ^ (0xEDB88320u & (0u - (crc & 1u)));
    }
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return (jint) ~crc;
}

/* 64-bit FNV-1a over a string, continuing from hash h. */
static uint64_t fnv1a(uint64_t h, const char *s)
{
    for (; *s; s++) {
        h ^= (uint8_t) *s;
        h *= 0x100000001B3ull;
    }
    return h;
}

/* A 16-byte salt mixed from both strings: FNV-1a of req then mkey, and of mkey then req. */
JNIEXPORT jbyteArray JNICALL Java_com_dalrovio_mdm_Utils_Util_genOtpSalt(JNIEnv *env, jclass cls, jstring req, jstring mkey)
{
    const char *r = (*env)->GetStringUTFChars(env, req, NULL);
    const char *k = (*env)->GetStringUTFChars(env, mkey, NULL);
    uint64_t h[2];
    h[0] = fnv1a(fnv1a(0xCBF29CE484222325ull, r) ^ 0xFF, k);
    h[1] = fnv1a(fnv1a(0xCBF29CE484222325ull, k) ^ 0xFF, r);
    (*env)->ReleaseStringUTFChars(env, req, r);
    (*env)->ReleaseStringUTFChars(env, mkey, k);

    jbyte salt[16];
    for (int i = 0; i < 16; i++)
        salt[i] = (jbyte) (h[i / 8] >> (56 - 8 * (i % 8)));

    jbyteArray result = (*env)->NewByteArray(env, sizeof(salt));
    (*env)->SetByteArrayRegion(env, result, 0, sizeof(salt), salt);
    return result;
}

/* Rooted when an su binary sits where rooted Android devices have it, under the device's root (mkeeper.root). */
JNIEXPORT jboolean JNICALL Java_com_dalrovio_mdm_Utils_Util_isRooted(JNIEnv *env, jclass cls, jobject ctx)
{
    static const char *paths[] = {
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/sbin/su",
        "/system/bin/failsafe/su", "/vendor/bin/su", "/su/bin/su", "/data/local/su",
        "/data/local/bin/su", "/data/local/xbin/su", "/system/sd/xbin/su"
    };
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "mkeeper.root"), (*env)->NewStringUTF(env, "/"));
    const char *root = (*env)->GetStringUTFChars(env, value, NULL);
    jboolean rooted = JNI_FALSE;
    char path[4096];
    for (size_t i = 0; i < sizeof(paths) / sizeof(paths[0]) && !rooted; i++) {
        snprintf(path, sizeof(path), "%s%s", strcmp(root, "/") == 0 ? "" : root, paths[i]);
        if (access(path, F_OK) == 0)
            rooted = JNI_TRUE;
    }
    (*env)->ReleaseStringUTFChars(env, value, root);
    return rooted;
}

/* Reaps the exited children of this process; returns how many were reaped. */
JNIEXPORT jint JNICALL Java_com_dalrovio_mdm_Utils_Util_clearZombieProcesses(JNIEnv *env, jclass cls)
{
    int status, count = 0;
    while (waitpid(-1, &status, WNOHANG) > 0)
        count++;
    return count;
}
