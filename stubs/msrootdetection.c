/*
 * Stand-in for the device's native security library libmsrootdetection.so,
 * which can't be had off the device. It authenticates nothing: it always refuses (null).
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_zalvidor_emdk_rootdetection_msrootdetection_symbolSecurityAuthenticate(JNIEnv *env, jclass cls)
{
	return NULL;
}
