/*
 * Stand-in for the game's native engine (libOverkillMafia), a whole engine and renderer that is
 * not rebuilt here. Each native method that the Java side calls prints its call and arguments
 * on standard error; nothing more.
 */
#include <jni.h>
#include <stdio.h>

#define ENGINE(cls, name) JNIEXPORT void JNICALL Java_com_belsarel_OverkillMafia_##cls##_##name

ENGINE(DestructoRenderer, nativeInit)(JNIEnv *env, jclass cls, jstring assetsFilePath, jlong totalMemory)
{
	const char *path = (*env)->GetStringUTFChars(env, assetsFilePath, NULL);
	fprintf(stderr, "engine: nativeInit(%s, %lld)\n", path, (long long)totalMemory);
	(*env)->ReleaseStringUTFChars(env, assetsFilePath, path);
}

ENGINE(DestructoRenderer, nativeSendTimeZone)(JNIEnv *env, jobject obj, jint diff)
{
	fprintf(stderr, "engine: nativeSendTimeZone(%d)\n", (int)diff);
}

ENGINE(DestructoRenderer, nativeSetTimer)(JNIEnv *env, jclass cls, jlong time)
{
	fprintf(stderr, "engine: nativeSetTimer(%lld)\n", (long long)time);
}

ENGINE(DestructoRenderer, nativeDraw)(JNIEnv *env, jclass cls)
{
	fprintf(stderr, "engine: nativeDraw()\n");
}

ENGINE(DestructoRenderer, nativeSetSoundDuration)(JNIEnv *env, jclass cls, jfloat soundIndex, jfloat duration)
{
	fprintf(stderr, "engine: nativeSetSoundDuration(%g, %g)\n", (double)soundIndex, (double)duration);
}

ENGINE(OverkillMafiaActivity, nativeSetIsConnected)(JNIEnv *env, jobject obj, jboolean isConnected)
{
	fprintf(stderr, "engine: nativeSetIsConnected(%s)\n", isConnected ? "true" : "false");
}
