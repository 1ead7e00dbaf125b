package app.jni;

import java.util.UUID;

import logging.ErrorLogger;

/**
 * Keys and ids kept in the app's native library: the AdMob banner unit, the Play licence key, the
 * ad-removal product and the Cast web server key, plus the service-code check. When the library
 * cannot be loaded the licence key is null and no code is accepted, so nothing unlocks
 * without it.
 */
public final class NativeHelper {

    /**
     * Set once at class initialisation; every getter checks it, because calling a native method
     * whose library did not load throws UnsatisfiedLinkError.
     */
    public static final boolean loaded = loadLibrary();

    private static boolean loadLibrary() {
        try {
            System.loadLibrary("native-lib");
            return true;
        } catch (UnsatisfiedLinkError e) {
            ErrorLogger.log(e.toString());
            return false;
        }
    }

    /**
     * Without the library the banner gets AdMob's published test banner unit, which serves only
     * test ads, so a build without the keys still shows where the banner goes.
     */
    public static String getAdMobBannerUnitId() {
        return loaded ? nativeAdMobBannerUnitId() : "ca-app-pub-3940256099942544/6300978111";
    }

    public static String getBillingLicenseKey() {
        return loaded ? nativeBillingLicenseKey() : null;
    }

    /**
     * Without the library the product is named plainly, so the purchase flow still reaches Play;
     * no purchase passes the signature check without the licence key, so nothing unlocks.
     */
    public static String getDisableAdsProductId() {
        return loaded ? nativeDisableAdsProductId() : "disable_ads";
    }

    private static String randomCastWebServerKey;

    /**
     * The key is only the secret between the app's track URLs and its own Cast server, no licence:
     * without the library it is a random token, made once per process.
     */
    public static synchronized String getCastWebServerApiKey() {
        // synchronized, so concurrent first calls share one random key.
        if (loaded)
            return nativeCastWebServerApiKey();
        if (randomCastWebServerKey == null)
            randomCastWebServerKey = UUID.randomUUID().toString();
        return randomCastWebServerKey;
    }

    public static boolean verifyPurchaseCode(int index, long code, long instanceNumber) {
        // Short-circuits: without the library the native check is never called and every code is
        // rejected.
        return loaded && nativeVerifyPurchaseCode(index, code, instanceNumber);
    }

    private static native String nativeAdMobBannerUnitId();

    private static native String nativeBillingLicenseKey();

    private static native String nativeDisableAdsProductId();

    private static native String nativeCastWebServerApiKey();

    private static native boolean nativeVerifyPurchaseCode(int index, long code, long instanceNumber);
}
