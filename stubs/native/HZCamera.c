/* Stand-in for the HZ camera's native library: loaded by HZCameraEnv.setup; the Java side declares no
 * native method of it. */
