/*
 * Stand-in for the native library behind com.unionpay.utils.IJniInterface (libupwallet.so), whose real
 * library is not in the project. Each function only forwards the call to the static method of the same
 * name in the Java stand-in com.unionpay.stub.jni.WalletNative, which does the work.
 */
#include <jni.h>

#define STANDIN "com/unionpay/stub/jni/WalletNative"

static jmethodID find(JNIEnv *env, jclass *cls, const char *name, const char *sig) {
    *cls = (*env)->FindClass(env, STANDIN);
    return *cls ? (*env)->GetStaticMethodID(env, *cls, name, sig) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_decryptDataWithKey(JNIEnv *env, jclass self, jstring metaStr, jstring data) {
    jclass cls;
    jmethodID m = find(env, &cls, "decryptDataWithKey", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m, metaStr, data) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_decryptMsg(JNIEnv *env, jclass self, jstring msg) {
    jclass cls;
    jmethodID m = find(env, &cls, "decryptMsg", "(Ljava/lang/String;)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m, msg) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_decryptPwd(JNIEnv *env, jclass self, jobject pwd) {
    jclass cls;
    jmethodID m = find(env, &cls, "decryptPwd", "(Ljava/util/ArrayList;)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m, pwd) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_encryptDataWithKey(JNIEnv *env, jclass self, jstring metaStr, jstring data) {
    jclass cls;
    jmethodID m = find(env, &cls, "encryptDataWithKey", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m, metaStr, data) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_encryptMsg(JNIEnv *env, jclass self, jstring msg) {
    jclass cls;
    jmethodID m = find(env, &cls, "encryptMsg", "(Ljava/lang/String;)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m, msg) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_encryptPwd(JNIEnv *env, jclass self, jstring pwd) {
    jclass cls;
    jmethodID m = find(env, &cls, "encryptPwd", "(Ljava/lang/String;)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m, pwd) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_encryptPwdOnce(JNIEnv *env, jclass self, jstring pwd) {
    jclass cls;
    jmethodID m = find(env, &cls, "encryptPwdOnce", "(Ljava/lang/String;)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m, pwd) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_encryptHceMsg(JNIEnv *env, jclass self, jstring msg) {
    jclass cls;
    jmethodID m = find(env, &cls, "encryptHceMsg", "(Ljava/lang/String;)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m, msg) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_encryptSessionKey(JNIEnv *env, jclass self, jstring sessionKey) {
    jclass cls;
    jmethodID m = find(env, &cls, "encryptSessionKey", "(Ljava/lang/String;)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m, sessionKey) : NULL;
}

JNIEXPORT void JNICALL Java_com_unionpay_utils_IJniInterface_appendPwd(JNIEnv *env, jclass self, jstring newPin) {
    jclass cls;
    jmethodID m = find(env, &cls, "appendPwd", "(Ljava/lang/String;)V");
    if (m) (*env)->CallStaticVoidMethod(env, cls, m, newPin);
}

JNIEXPORT void JNICALL Java_com_unionpay_utils_IJniInterface_clearPwd(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "clearPwd", "()V");
    if (m) (*env)->CallStaticVoidMethod(env, cls, m);
}

JNIEXPORT void JNICALL Java_com_unionpay_utils_IJniInterface_newappendPwd(JNIEnv *env, jclass self, jstring newPin) {
    jclass cls;
    jmethodID m = find(env, &cls, "newappendPwd", "(Ljava/lang/String;)V");
    if (m) (*env)->CallStaticVoidMethod(env, cls, m, newPin);
}

JNIEXPORT void JNICALL Java_com_unionpay_utils_IJniInterface_newclearPwd(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "newclearPwd", "()V");
    if (m) (*env)->CallStaticVoidMethod(env, cls, m);
}

JNIEXPORT void JNICALL Java_com_unionpay_utils_IJniInterface_deleteOnePwd(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "deleteOnePwd", "()V");
    if (m) (*env)->CallStaticVoidMethod(env, cls, m);
}

JNIEXPORT void JNICALL Java_com_unionpay_utils_IJniInterface_newdeleteOnePwd(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "newdeleteOnePwd", "()V");
    if (m) (*env)->CallStaticVoidMethod(env, cls, m);
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_getTCAppID(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "getTCAppID", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_getJSMode(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "getJSMode", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_getPayPluginMode(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "getPayPluginMode", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}

JNIEXPORT jboolean JNICALL Java_com_unionpay_utils_IJniInterface_isDebugMode(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "isDebugMode", "()Z");
    return m ? (*env)->CallStaticBooleanMethod(env, cls, m) : JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_getScanAppID(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "getScanAppID", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_getServerURL(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "getServerURL", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_getWalletServerURL(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "getWalletServerURL", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_getHceSessionKey(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "getHceSessionKey", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_getSha1Str(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "getSha1Str", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_getIssuer(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "getIssuer", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_getSubject(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "getSubject", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}

JNIEXPORT jboolean JNICALL Java_com_unionpay_utils_IJniInterface_initJNIEnv(JNIEnv *env, jclass self, jobject context) {
    jclass cls;
    jmethodID m = find(env, &cls, "initJNIEnv", "(Landroid/content/Context;)Z");
    return m ? (*env)->CallStaticBooleanMethod(env, cls, m, context) : JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_getGeTuiAppID(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "getGeTuiAppID", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}

JNIEXPORT jboolean JNICALL Java_com_unionpay_utils_IJniInterface_logToFile(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "logToFile", "()Z");
    return m ? (*env)->CallStaticBooleanMethod(env, cls, m) : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_unionpay_utils_IJniInterface_crashLogToFile(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "crashLogToFile", "()Z");
    return m ? (*env)->CallStaticBooleanMethod(env, cls, m) : JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_getWalletRequestURL(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "getWalletRequestURL", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_makeSessionKey(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "makeSessionKey", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_getPin(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "getPin", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_getnewPin(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "getnewPin", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_unionpay_utils_IJniInterface_getModules(JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "getModules", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}

JNIEXPORT void JNICALL Java_com_unionpay_utils_IJniInterface_refreshSessionKey(JNIEnv *env, jclass self, jstring metaStr) {
    jclass cls;
    jmethodID m = find(env, &cls, "refreshSessionKey", "(Ljava/lang/String;)V");
    if (m) (*env)->CallStaticVoidMethod(env, cls, m, metaStr);
}
