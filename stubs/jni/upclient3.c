/*
 * Stand-in for the native library "upclient3" behind com.unionpay.utils.UPMessageFactory (the older
 * version's message factory), whose real library is not in the project. Each function only forwards the
 * call to the static method of the same name in the Java stand-in com.unionpay.stub.jni.Client3Native.
 */
#include <jni.h>

#define STANDIN "com/unionpay/stub/jni/Client3Native"

static jmethodID find(JNIEnv *env, jclass *cls, const char *name, const char *sig) {
    *cls = (*env)->FindClass(env, STANDIN);
    return *cls ? (*env)->GetStaticMethodID(env, *cls, name, sig) : NULL;
}

JNIEXPORT jboolean JNICALL Java_com_unionpay_utils_UPMessageFactory_initJNIEnv(JNIEnv *env, jclass self, jobject context) {
    jclass cls;
    jmethodID m = find(env, &cls, "initJNIEnv", "(Landroid/content/Context;)Z");
    return m ? (*env)->CallStaticBooleanMethod(env, cls, m, context) : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_unionpay_utils_UPMessageFactory_appendPwd(JNIEnv *env, jclass self, jstring digit) {
    jclass cls;
    jmethodID m = find(env, &cls, "appendPwd", "(Ljava/lang/String;)V");
    if (m) (*env)->CallStaticVoidMethod(env, cls, m, digit);
}

JNIEXPORT void JNICALL Java_com_unionpay_utils_UPMessageFactory_clearPwd(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "clearPwd", "()V");
    if (m) (*env)->CallStaticVoidMethod(env, cls, m);
}

JNIEXPORT void JNICALL Java_com_unionpay_utils_UPMessageFactory_deleteOnePwd(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "deleteOnePwd", "()V");
    if (m) (*env)->CallStaticVoidMethod(env, cls, m);
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_UPMessageFactory_getPin(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "getPin", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_UPMessageFactory_encryptPwd(JNIEnv *env, jclass self, jstring pan) {
    jclass cls;
    jmethodID m = find(env, &cls, "encryptPwd", "(Ljava/lang/String;)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m, pan) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_UPMessageFactory_encryptPwdOnce(JNIEnv *env, jclass self, jstring digit) {
    jclass cls;
    jmethodID m = find(env, &cls, "encryptPwdOnce", "(Ljava/lang/String;)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m, digit) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_UPMessageFactory_decryptPwd(JNIEnv *env, jclass self, jobject parts) {
    jclass cls;
    jmethodID m = find(env, &cls, "decryptPwd", "(Ljava/util/ArrayList;)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m, parts) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_UPMessageFactory_getJSMode(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "getJSMode", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_UPMessageFactory_makeSessionKey(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "makeSessionKey", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_UPMessageFactory_encryptSessionKey(JNIEnv *env, jclass self, jstring key) {
    jclass cls;
    jmethodID m = find(env, &cls, "encryptSessionKey", "(Ljava/lang/String;)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m, key) : NULL;
}

JNIEXPORT void JNICALL Java_com_unionpay_utils_UPMessageFactory_refreshSessionKey(JNIEnv *env, jclass self, jstring secret) {
    jclass cls;
    jmethodID m = find(env, &cls, "refreshSessionKey", "(Ljava/lang/String;)V");
    if (m) (*env)->CallStaticVoidMethod(env, cls, m, secret);
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_UPMessageFactory_encryptMsg(JNIEnv *env, jclass self, jstring msg) {
    jclass cls;
    jmethodID m = find(env, &cls, "encryptMsg", "(Ljava/lang/String;)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m, msg) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_UPMessageFactory_decryptMsg(JNIEnv *env, jclass self, jstring msg) {
    jclass cls;
    jmethodID m = find(env, &cls, "decryptMsg", "(Ljava/lang/String;)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m, msg) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_UPMessageFactory_getServerURL(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "getServerURL", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}
