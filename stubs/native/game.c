/*
 * Stand-in for the game's native library (libgame.so). The game's logic is C++ and not part of
 * this project; this library implements every native method that opalib declares and records each
 * call, with its arguments as text, through org.cocos2dx.cpp.NativeCalls.record.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static jstring text(JNIEnv *env, const char *format, ...) {
    char buffer[64];
    va_list list;
    va_start(list, format);
    vsnprintf(buffer, sizeof buffer, format, list);
    va_end(list);
    return (*env)->NewStringUTF(env, buffer);
}

static jstring flag(JNIEnv *env, jboolean value) {
    return (*env)->NewStringUTF(env, value ? "true" : "false");
}

static jstring describe(JNIEnv *env, jobject object) {
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, string, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, string, valueOf, object);
}

/* Each argument after count is a jstring. */
static void record(JNIEnv *env, const char *name, int count, ...) {
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jobjectArray args = (*env)->NewObjectArray(env, count, string, NULL);
    va_list list;
    va_start(list, count);
    for (int i = 0; i < count; i++) {
        (*env)->SetObjectArrayElement(env, args, i, va_arg(list, jstring));
    }
    va_end(list);
    jclass recorder = (*env)->FindClass(env, "org/cocos2dx/cpp/NativeCalls");
    jmethodID method = (*env)->GetStaticMethodID(env, recorder, "record", "(Ljava/lang/String;[Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, recorder, method, (*env)->NewStringUTF(env, name), args);
}

/* com.syvevia.opalib.app.OPApplication */
JNIEXPORT void JNICALL Java_com_syvevia_opalib_app_OPApplication_initialiseJUCE(JNIEnv *env, jclass cls, jobject context) {
    record(env, "initialiseJUCE", 1, describe(env, context));
}

/* com.syvevia.opalib.activity.OpalibActivity */
JNIEXPORT void JNICALL Java_com_syvevia_opalib_activity_OpalibActivity_constructNativeClass(JNIEnv *env, jobject self) {
    record(env, "constructNativeClass", 0);
}

JNIEXPORT void JNICALL Java_com_syvevia_opalib_activity_OpalibActivity_destroyNativeClass(JNIEnv *env, jobject self) {
    record(env, "destroyNativeClass", 0);
}

JNIEXPORT void JNICALL Java_com_syvevia_opalib_activity_OpalibActivity_setTestLabScenario(JNIEnv *env, jobject self, jint scenario) {
    record(env, "setTestLabScenario", 1, text(env, "%d", scenario));
}

JNIEXPORT void JNICALL Java_com_syvevia_opalib_activity_OpalibActivity_onPushNotificated(JNIEnv *env, jobject self, jstring json, jboolean paused) {
    record(env, "onPushNotificated", 2, json, flag(env, paused));
}

/* com.syvevia.opalib.permissions.Permissions */
JNIEXPORT void JNICALL Java_com_syvevia_opalib_permissions_Permissions_onPermissionResult(JNIEnv *env, jclass cls, jint requestCode, jstring permission, jboolean granted) {
    record(env, "onPermissionResult", 3, text(env, "%d", requestCode), permission, flag(env, granted));
}

/* com.syvevia.opalib.ads.AdsManager */
JNIEXPORT void JNICALL Java_com_syvevia_opalib_ads_AdsManager_onBannerLoad(JNIEnv *env, jobject self) {
    record(env, "onBannerLoad", 0);
}

JNIEXPORT void JNICALL Java_com_syvevia_opalib_ads_AdsManager_onInterstitialLoad(JNIEnv *env, jobject self) {
    record(env, "onInterstitialLoad", 0);
}

JNIEXPORT void JNICALL Java_com_syvevia_opalib_ads_AdsManager_onInterstitialDone(JNIEnv *env, jobject self, jint statusCode) {
    record(env, "onInterstitialDone", 1, text(env, "%d", statusCode));
}

JNIEXPORT void JNICALL Java_com_syvevia_opalib_ads_AdsManager_onRewardedDone(JNIEnv *env, jobject self, jint statusCode) {
    record(env, "onRewardedDone", 1, text(env, "%d", statusCode));
}

/* com.syvevia.opalib.iap.Backend */
JNIEXPORT void JNICALL Java_com_syvevia_opalib_iap_Backend_onItemData(JNIEnv *env, jclass cls, jstring productId, jstring title, jstring description, jstring price, jfloat priceInLocalCurrency, jstring currencyCode, jstring marketData) {
    record(env, "onItemData", 7, productId, title, description, price, text(env, "%g", (double) priceInLocalCurrency), currencyCode, marketData);
}

JNIEXPORT void JNICALL Java_com_syvevia_opalib_iap_Backend_onInitialized(JNIEnv *env, jclass cls) {
    record(env, "onInitialized", 0);
}

JNIEXPORT void JNICALL Java_com_syvevia_opalib_iap_Backend_delegateOnPurchaseFail(JNIEnv *env, jclass cls) {
    record(env, "delegateOnPurchaseFail", 0);
}

JNIEXPORT void JNICALL Java_com_syvevia_opalib_iap_Backend_delegateOnPurchaseSucceed(JNIEnv *env, jclass cls, jstring productId, jstring orderId, jstring packageName, jstring purchaseToken, jlong purchaseTime, jboolean acknowledged) {
    record(env, "delegateOnPurchaseSucceed", 6, productId, orderId, packageName, purchaseToken, text(env, "%lld", (long long) purchaseTime), flag(env, acknowledged));
}

JNIEXPORT void JNICALL Java_com_syvevia_opalib_iap_Backend_delegateOnServiceStarted(JNIEnv *env, jclass cls) {
    record(env, "delegateOnServiceStarted", 0);
}

JNIEXPORT void JNICALL Java_com_syvevia_opalib_iap_Backend_delegateOnTransactionEnd(JNIEnv *env, jclass cls) {
    record(env, "delegateOnTransactionEnd", 0);
}

JNIEXPORT void JNICALL Java_com_syvevia_opalib_iap_Backend_delegateOnTransactionStart(JNIEnv *env, jclass cls) {
    record(env, "delegateOnTransactionStart", 0);
}

JNIEXPORT void JNICALL Java_com_syvevia_opalib_iap_Backend_onSubscriptionVerified(JNIEnv *env, jclass cls, jstring sku, jboolean value) {
    record(env, "onSubscriptionVerified", 2, sku, flag(env, value));
}

/* com.syvevia.opalib.remoteconfig.RemoteConfig */
JNIEXPORT void JNICALL Java_com_syvevia_opalib_remoteconfig_RemoteConfig_remoteConfigDidFetch(JNIEnv *env, jclass cls, jboolean success) {
    record(env, "remoteConfigDidFetch", 1, flag(env, success));
}
