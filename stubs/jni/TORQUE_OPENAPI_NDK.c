/*
 * Stand-in for libTORQUE_OPENAPI_NDK.so of the Bing Torque open-API SDK (not in the project), used by
 * com.microsoft.bing.torque.openapisdk.api.TorqueApiImpl. Each function only forwards the call to the
 * static method of the same name in the Java stand-in com.microsoft.bing.torque.stub.TorqueNative.
 */
#include <jni.h>

#define STANDIN "com/microsoft/bing/torque/stub/TorqueNative"

static jbyteArray forward(JNIEnv *env, const char *name, jbyteArray data) {
    jclass cls = (*env)->FindClass(env, STANDIN);
    jmethodID m = cls ? (*env)->GetStaticMethodID(env, cls, name, "([B)[B") : NULL;
    return m ? (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, m, data) : NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_microsoft_bing_torque_openapisdk_api_TorqueApiImpl_thirdPartyReceiveDecrypt(JNIEnv *env, jobject self, jbyteArray data) {
    return forward(env, "thirdPartyReceiveDecrypt", data);
}

JNIEXPORT jbyteArray JNICALL Java_com_microsoft_bing_torque_openapisdk_api_TorqueApiImpl_thirdPartySendEncrypt(JNIEnv *env, jobject self, jbyteArray data) {
    return forward(env, "thirdPartySendEncrypt", data);
}
