/*
 * Stand-in for the game's native library (the Cocos2d-x C++ side), which is not rebuilt. Each JNI
 * method that the Java bridge calls prints its name and arguments through Java's System.out.
 */
#include <jni.h>
#include <stdio.h>

static void print(JNIEnv *env, const char *line) {
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jmethodID println = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/io/PrintStream"),
			"println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

#define BRIDGE(cls, name) JNIEXPORT void JNICALL Java_com_galsalix_dhpoker_th_jni_##cls##_##name

BRIDGE(BuyUtils, purchaseSuccess)(JNIEnv *env, jclass cls, jfloat price, jstring goodId) {
	char line[512];
	const char *good = (*env)->GetStringUTFChars(env, goodId, NULL);
	snprintf(line, sizeof line, "purchaseSuccess(%.2f, %s)", price, good);
	(*env)->ReleaseStringUTFChars(env, goodId, good);
	print(env, line);
}

BRIDGE(LoginSSO, bindService)(JNIEnv *env, jclass cls, jstring userId, jstring fbId, jstring name, jint loginType) {
	char line[1024];
	const char *user = (*env)->GetStringUTFChars(env, userId, NULL);
	const char *fb = (*env)->GetStringUTFChars(env, fbId, NULL);
	const char *fbName = (*env)->GetStringUTFChars(env, name, NULL);
	snprintf(line, sizeof line, "bindService(%s, %s, %s, %d)", user, fb, fbName, (int) loginType);
	(*env)->ReleaseStringUTFChars(env, userId, user);
	(*env)->ReleaseStringUTFChars(env, fbId, fb);
	(*env)->ReleaseStringUTFChars(env, name, fbName);
	print(env, line);
}

BRIDGE(LoginSSO, showNetworkError)(JNIEnv *env, jclass cls) { print(env, "showNetworkError()"); }
BRIDGE(LoginSSO, go2playLoginFailed)(JNIEnv *env, jclass cls) { print(env, "go2playLoginFailed()"); }
BRIDGE(LoginSSO, go2playIsregistered)(JNIEnv *env, jclass cls) { print(env, "go2playIsregistered()"); }
BRIDGE(LoginSSO, fbLogoutSuccess)(JNIEnv *env, jclass cls) { print(env, "fbLogoutSuccess()"); }
