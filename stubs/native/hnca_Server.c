/* Stand-in for the native library hnca_Server that ServerApp loads, which can't be had here.
 * It checks nothing, so it accepts nothing: CheckSign answers -1 to every call. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_jit_japi_ServerApp_CheckSign(JNIEnv *env, jclass cls, jstring cert,
	jint app_id, jstring user, jstring host, jint flag)
{
	return -1;
}
