/*
 * Stand-in for the native library npjp2, which on Mac OS X drives the applet's Core Animation
 * layer and the Dock. Each function only prints what the host was asked.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL
Java_sun_plugin2_main_client_PluginEmbeddedFrame_nativeSetBounds(JNIEnv *env, jobject frame,
                                                                 jlong layerPtr, jint w, jint h)
{
    fprintf(stderr, "npjp2: layer %lld resized to %dx%d\n", (long long) layerPtr, (int) w, (int) h);
}

JNIEXPORT void JNICALL
Java_sun_plugin2_main_client_Plugin2EventListener_inflateDockIcon(JNIEnv *env, jclass cls)
{
    fprintf(stderr, "npjp2: Dock icon inflated\n");
}
