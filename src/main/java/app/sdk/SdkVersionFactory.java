/*
 * Picks the SDK component by platform version: versions below 34 get the legacy component, and any
 * other version, including an unreadable one, gets the modern one. The version is read once, by
 * reflection, when the nested holder class first initializes.
 */
package app.sdk;

import app.component.LegacySdkComponent;
import app.component.SdkComponent;
import app.modern.ModernSdkComponent;
import app.platform.BaseSdkFactory;

public class SdkVersionFactory extends BaseSdkFactory {

    @Override
    public final SdkComponent create() {
        // An unknown SDK version is treated like a recent one
        if (SdkIntHolder.sdkInt != null && SdkIntHolder.sdkInt < 34) {
            return new LegacySdkComponent();
        }
        return new ModernSdkComponent();
    }


    public static final class SdkIntHolder {

        /**
         * The JVM runs the static block once, on first access to this holder, and it stays fixed
         * for the life of the process.
         */
        public static final Integer sdkInt;

        static {
            Integer sdk = null;


            try {
                // With reflection, a missing Build class or field is caught below and leaves sdk
                // null instead of failing class loading.
                Class<?> versionClass = Class.forName("android.os.Build$VERSION");
                Object fieldValue = versionClass.getField("SDK_INT").get(null);

                if (fieldValue instanceof Integer) {
                    sdk = (Integer) fieldValue;
                }
            } catch (Throwable ignored) {
                // Ignore
            }


            // Zero or negative values are stored as null, so they count as unknown.
            if (sdk != null && sdk > 0) {
                sdkInt = sdk;
            } else {
                sdkInt = null;
            }
        }
    }
}
