/* Stand-in for libgame.so, the game's native code (not in this repo): each native that XiyouUc
 * declares writes one line to Android's log under the tag "game". */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, jstring text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "game"), text);
}

JNIEXPORT void JNICALL Java_com_lanroza_xiyou_uc_XiyouUc_loginUc(JNIEnv *env, jobject thiz)
{
	jclass game = (*env)->GetObjectClass(env, thiz);
	jstring sid = (*env)->CallStaticObjectMethod(env, game,
			(*env)->GetStaticMethodID(env, game, "getSID", "()Ljava/lang/String;"));
	const char *chars = sid != NULL ? (*env)->GetStringUTFChars(env, sid, NULL) : NULL;
	char line[256];
	snprintf(line, sizeof line, "loginUc sid=%s", chars != NULL ? chars : "null");
	if (chars != NULL)
		(*env)->ReleaseStringUTFChars(env, sid, chars);
	logLine(env, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_lanroza_xiyou_uc_XiyouUc_logoutUc(JNIEnv *env, jobject thiz)
{
	logLine(env, (*env)->NewStringUTF(env, "logoutUc"));
}

JNIEXPORT void JNICALL Java_com_lanroza_xiyou_uc_XiyouUc_paySecess(JNIEnv *env, jobject thiz)
{
	logLine(env, (*env)->NewStringUTF(env, "paySecess"));
}
