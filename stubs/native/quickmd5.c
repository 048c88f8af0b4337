/* Stand-in for the quickmd5 native library: the JSI bindings need a JS runtime, which the stand-in
 * React host doesn't have, so initialize installs nothing. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_calnovel_QuickMd5Module_initialize(JNIEnv *env, jclass cls, jlong jsi, jstring dir) {
}
