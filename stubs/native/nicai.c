/* Stands in for the SDK's native library (libnicai.so), which SDKWrapper and NativeIn load;
   the Java side declares no native methods of it. */
int nicai_loaded(void) {
	return 1;
}
