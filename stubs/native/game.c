/* Stands in for the game's native library (libgame.so): every native method of
   com.alritra.main.FrameworkHelper hands its call to the game stand-in,
   com.alritra.stubs.GameSide.call(name, boxed args). */
#include <jni.h>
#include <stdarg.h>
#include <string.h>

static jobject box(JNIEnv *env, const char *cls, const char *sig, jvalue v) {
	jclass c = (*env)->FindClass(env, cls);
	return (*env)->CallStaticObjectMethodA(env, c, (*env)->GetStaticMethodID(env, c, "valueOf", sig), &v);
}

/* types: one letter per argument: I int, J long, Z boolean, L String or byte[] */
static jobject call(JNIEnv *env, const char *name, const char *types, ...) {
	jclass c = (*env)->FindClass(env, "com/alritra/stubs/GameSide");
	if (c == NULL) {
		(*env)->ExceptionClear(env);
		return NULL;
	}
	jmethodID m = (*env)->GetStaticMethodID(env, c, "call", "(Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
	jobjectArray args = (*env)->NewObjectArray(env, (jsize) strlen(types), (*env)->FindClass(env, "java/lang/Object"), NULL);
	va_list ap;
	va_start(ap, types);
	for (int i = 0; types[i]; i++) {
		jvalue v;
		jobject o;
		switch (types[i]) {
		case 'I': v.i = va_arg(ap, jint); o = box(env, "java/lang/Integer", "(I)Ljava/lang/Integer;", v); break;
		case 'J': v.j = va_arg(ap, jlong); o = box(env, "java/lang/Long", "(J)Ljava/lang/Long;", v); break;
		case 'Z': v.z = (jboolean) va_arg(ap, int); o = box(env, "java/lang/Boolean", "(Z)Ljava/lang/Boolean;", v); break;
		default: o = va_arg(ap, jobject);
		}
		(*env)->SetObjectArrayElement(env, args, i, o);
	}
	va_end(ap);
	return (*env)->CallStaticObjectMethod(env, c, m, (*env)->NewStringUTF(env, name), args);
}

/* An Integer answer as int; no answer (or an exception on its way) gives 0. */
static jint unboxInt(JNIEnv *env, jobject o) {
	if (o == NULL) {
		return 0;
	}
	jclass number = (*env)->FindClass(env, "java/lang/Number");
	return (*env)->CallIntMethod(env, o, (*env)->GetMethodID(env, number, "intValue", "()I"));
}

#define FN(type, name) JNIEXPORT type JNICALL Java_com_alritra_main_FrameworkHelper_##name
#define ENV JNIEnv *e, jclass cls

FN(void, nativePatchAPK)(ENV, jstring oldApk, jstring patch, jstring md5) { call(e, "nativePatchAPK", "LLL", oldApk, patch, md5); }
FN(void, onNetworkStateChange)(ENV, jboolean connected, jboolean wifi) { call(e, "onNetworkStateChange", "ZZ", connected, wifi); }
FN(void, onMemoryWarning)(ENV) { call(e, "onMemoryWarning", ""); }
FN(void, onChangeViewMode)(ENV, jint mode) { call(e, "onChangeViewMode", "I", mode); }
FN(void, clickedalertbutton)(ENV, jint type, jint which) { call(e, "clickedalertbutton", "II", type, which); }
FN(void, handleLocalNotification)(ENV, jstring key) { call(e, "handleLocalNotification", "L", key); }
FN(void, handleRemoteNotification)(ENV, jstring title, jstring content, jstring info, jint type) { call(e, "handleRemoteNotification", "LLLI", title, content, info, type); }
FN(void, retSendMsResult)(ENV, jint result, jlong msgId) { call(e, "retSendMsResult", "IJ", result, msgId); }
FN(void, finishOpenCamera)(ENV, jboolean ret, jstring path) { call(e, "finishOpenCamera", "ZL", ret, path); }
FN(void, finishPickResave)(ENV, jboolean ret, jstring path) { call(e, "finishPickResave", "ZL", ret, path); }
FN(void, writeClientLog)(ENV, jstring log) { call(e, "writeClientLog", "L", log); }
FN(void, nativeConnectorServerFound)(ENV, jstring name, jstring peerId) { call(e, "nativeConnectorServerFound", "LL", name, peerId); }
FN(void, nativeConnectorDeviceConnect)(ENV, jstring peerId, jstring name, jboolean isHost, jint type) { call(e, "nativeConnectorDeviceConnect", "LLZI", peerId, name, isHost, type); }
FN(void, nativeConnectorDeviceSearchEnd)(ENV) { call(e, "nativeConnectorDeviceSearchEnd", ""); }
FN(void, nativeConnectorDeviceOpened)(ENV, jint type) { call(e, "nativeConnectorDeviceOpened", "I", type); }
FN(void, nativeConnectorDeviceDisconnect)(ENV, jstring name, jstring reason) { call(e, "nativeConnectorDeviceDisconnect", "LL", name, reason); }
FN(void, nativeConnectorError)(ENV, jint type, jstring error) { call(e, "nativeConnectorError", "IL", type, error); }
FN(void, nativeConnectorMessageReceived)(ENV, jstring peerId, jstring msg, jstring type, jint hash) { call(e, "nativeConnectorMessageReceived", "LLLI", peerId, msg, type, hash); }
FN(void, recorderError)(ENV, jint err) { call(e, "recorderError", "I", err); }
FN(void, recorderSendAudio)(ENV, jbyteArray data, jstring fileName) { call(e, "recorderSendAudio", "LL", data, fileName); }
FN(void, recorderTimePassed)(ENV, jint n) { call(e, "recorderTimePassed", "I", n); }
FN(void, recorderVolumeChanged)(ENV, jint amplitude) { call(e, "recorderVolumeChanged", "I", amplitude); }
FN(void, callNativeFunction)(ENV, jstring data) { call(e, "callNativeFunction", "L", data); }
FN(void, phoneStateChanged)(ENV, jint state) { call(e, "phoneStateChanged", "I", state); }
FN(jint, ishallmode)(ENV, jint a) { return unboxInt(e, call(e, "ishallmode", "I", a)); }
FN(jint, ishallmodeVersion)(ENV) { return unboxInt(e, call(e, "ishallmodeVersion", "")); }
