/* Stand-in for the app's native library libyunpan (utils/StoreUtils): ad does nothing, getValue has no value (null). */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_alibaba_yunpan_utils_StoreUtils_ad(JNIEnv *env, jclass cls, jobject context) {
}

JNIEXPORT jstring JNICALL Java_com_alibaba_yunpan_utils_StoreUtils_getValue(JNIEnv *env, jclass cls, jobject context, jstring key) {
    return NULL;
}
