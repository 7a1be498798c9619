/* Stand-in for the app's native library "native-lib" (not in the tree): MyApplication loads it and
 * RetrofitHelper.show() is its one native method, the token sent with every backend request.
 * The stand-in holds no token: it hands back the TALRIVO_TOKEN environment variable, or "stand-in". */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL Java_com_talrivo_retrofit_RetrofitHelper_show(JNIEnv *env, jobject self) {
    const char *token = getenv("TALRIVO_TOKEN");
    return (*env)->NewStringUTF(env, token ? token : "stand-in");
}
