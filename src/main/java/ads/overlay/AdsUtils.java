package ads.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.internal.ads.tt;
import com.google.android.gms.internal.measurement.j5;
import com.google.android.gms.internal.measurement.q5_2;
import com.google.android.gms.internal.measurement.r5_2;
import com.google.android.gms.internal.measurement.t5_2;
import com.google.android.gms.internal.measurement.u5_2;
import com.google.android.gms.internal.play_billing.C1_2;
import com.google.android.gms.internal.play_billing.D1_2;

import java.lang.ref.SoftReference;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import ads.client.Notifier;
import ads.core.AdsGlobals;
import ads.listener.AdListener;
import ads.listener.AdListenerSnapshot;
import app.ads.DebugHelper;
import app.base.TrackedComponent;
import app.core.AppHelper;
import app.measurement.Lifecycle;
import app.measurement.MeasurementFlags;
import app.media.api.Playable;
import app.settings.SettingsPrefs;
import app.widget.BasePreferenceFragment;
import app.widget.PreferenceClickHandler;
import common.lang.Intrinsics;
import common.logging.ErrorLogger;
import common.text.PathBuilder;
import common.util.ValueEquality;
import ui.popup.AnchorPosition;

/**
 * Each constant's type number picks which measurement value get() returns; 10 to 13 map to fixed
 * cases and every other number falls through to the default branch.
 */
public final class AdsUtils implements D1_2, Lifecycle {
    public static final AdsUtils BOOLEAN_TYPE = new AdsUtils(10);
    public static final AdsUtils LIST_TYPE = new AdsUtils(11);
    public static final AdsUtils STRING_LIST_TYPE = new AdsUtils(12);
    public static final AdsUtils INT_TYPE = new AdsUtils(13);
    public static final AdsUtils DEFAULT_TYPE = new AdsUtils(14);
    public final int type;

    public AdsUtils(int i) {
        this.type = i;
    }

    /**
     * String.valueOf keeps a null message from failing here; the exception then carries the text
     * "null" instead.
     */
    public static void checkArgumentWithMessage(String errorMessage, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Valid indexes run from 0 to size minus 1, so size 0 rejects every index, including 0.
     */
    public static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException();
        }
    }

    public static void checkState(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    /**
     * This throws IllegalStateException rather than NullPointerException, so callers catching one
     * will not see the other.
     */
    public static void checkNotNull(Object obj) {
        if (obj == null) {
            throw new IllegalStateException();
        }
    }

    public static void checkNotNullWithMessage(Object obj, String errorMessage) {
        if (obj == null) {
            throw new IllegalStateException(errorMessage);
        }
    }

    /**
     * Only id and tag are carried into the snapshot; any other listener state is left behind.
     */
    public static final AdListenerSnapshot copyOf(AdListener adListener) {
        Intrinsics.checkNotNullParameter(adListener, "<this>");
        return new AdListenerSnapshot(adListener.id, adListener.tag);
    }

    // Returns the string resource id for the given position.
    public static int getButtonLabelRes(AnchorPosition position) {
        // The switch reads ordinal(), so reordering AnchorPosition constants silently changes the
        // labels. Ordinals 0, 6 and anything above 11 take the default label, and several
        // positions share a resource.
        switch (position.ordinal()) {
            case 1:
                return 2131951632;
            case 2:
                return 2131951635;
            case 3:
                return 2131951642;
            case 4:
                return 2131951641;
            case 5:
                return 2131951644;
            case 7:
                return 2131951637;
            case 8:
                return 2131951642;
            case 9:
                return 2131951635;
            case 10:
                return 2131951639;
            case 11:
                return 2131951644;
            default:
                return 2131951633;
        }
    }

    /**
     * Each call returns a fresh fixed-size list; add or remove throws, but the RectF elements can
     * still be mutated. The third rect has equal top and bottom, so its height is zero.
     */
    public static List getNarrowRects() {
        return Arrays.asList(
                new RectF(0.0f, 0.0f, 33.0f, 498.0f),
                new RectF(32.5f, 506.0f, 75.5f, 594.0f),
                new RectF(110.0f, 614.8f, 509.0f, 614.8f));
    }

    public static List getWideRects() {
        return Arrays.asList(
                new RectF(0.0f, 0.0f, 42.0f, 508.0f),
                new RectF(42.0f, 516.0f, 75.5f, 594.0f),
                new RectF(110.0f, 614.8f, 509.0f, 614.8f));
    }

    /**
     * This does nothing unless the hide-navigation-bar setting is on. References whose component
     * has been collected unwrap to null and are skipped.
     */
    public static void destroyActiveAdViews() {
        if (SettingsPrefs.isHideNavigationBar()) {
            for (SoftReference reference : AppHelper.instanceRefs) {
                TrackedComponent activityEntry = (TrackedComponent) TapeCatalog.unwrapSoft(reference);
                if (activityEntry != null && Playable.class.isAssignableFrom(activityEntry.getClass())) {
                    ((Playable) activityEntry).play();
                }
            }
        }
    }

    public static void setPreferenceTreeClickListener(PreferenceManager preferenceManager, BasePreferenceFragment fragment) {
        try {
            // The private listener field is reached by name through reflection. If the field is
            // missing or access is denied, the catch below logs the error and leaves the manager
            // unchanged.
            Field declaredField = PreferenceManager.class.getDeclaredField("mOnPreferenceTreeClickListener");
            declaredField.setAccessible(true);
            if (fragment != null) {
                // The proxy implements the field's own interface type, so it works without naming
                // that interface at compile time.
                Object proxy = Proxy.newProxyInstance(declaredField.getType().getClassLoader(), new Class[]{declaredField.getType()}, new PreferenceClickHandler(fragment));
                declaredField.set(preferenceManager, proxy);
                return;
            }
            // A null fragment clears the listener instead of installing a proxy.
            declaredField.set(preferenceManager, null);
        } catch (Exception e) {
            ErrorLogger.logError(e, "Couldn't set PreferenceManager.mOnPreferenceTreeClickListener by reflection");
        }
    }

    public static void updateButtonBackgrounds(Button backView, Button forwardView) {
        // When both buttons are visible they get paired backgrounds. When only one is visible it
        // gets the single-button background, and a hidden or null button is left untouched.
        if (backView != null && forwardView != null && backView.getVisibility() == View.VISIBLE && forwardView.getVisibility() == View.VISIBLE) {
            backView.setBackgroundResource(2131230884);
            forwardView.setBackgroundResource(2131230886);
        } else if (backView != null && backView.getVisibility() == View.VISIBLE) {
            backView.setBackgroundResource(2131230879);
        } else if (forwardView != null && forwardView.getVisibility() == View.VISIBLE) {
            forwardView.setBackgroundResource(2131230879);
        }
    }

    public static final void launchAdOverlay(Context context, AdOverlayInfoParcel adOverlayInfo, boolean openUrlInApp) {
        // Type 4 with a null w field takes the in-process path. Every other overlay is started as
        // a separate AdActivity.
        if (adOverlayInfo.E == 4 && adOverlayInfo.w == null) {
            Notifier notifier = adOverlayInfo.v;
            if (notifier != null) {
                notifier.dispatch();
            }
            tt ttVar = adOverlayInfo.O;
            if (ttVar != null) {
                ttVar.B();
            }
            Activity activityF = adOverlayInfo.x.f();
            ScreenTask screenTask = adOverlayInfo.u;
            // The activity replaces the caller's context only when the task asks for it and x
            // actually supplies one.
            if (screenTask != null && screenTask.useActivityContext && activityF != null) {
                context = activityF;
            }
            SettingsController settingsController = AdsGlobals.A.settingsController;
            OverlayListener overlayListener = screenTask != null ? screenTask.listener : null;
            SettingsController.launch(context, screenTask, adOverlayInfo.C, overlayListener);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.google.android.gms.ads.AdActivity");
        intent.putExtra("com.google.android.gms.ads.internal.overlay.useClientJar", adOverlayInfo.G.x);
        intent.putExtra("shouldCallOnOverlayOpened", openUrlInApp);
        Bundle bundle = new Bundle(1);
        // The key is written with the "inernal" spelling, and the reader must use exactly the same
        // key.
        bundle.putParcelable("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", adOverlayInfo);
        intent.putExtra("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", bundle);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        DebugHelper debugHelper = AdsGlobals.A.debugHelper;
        DebugHelper.launch(context, intent);
    }

    /**
     * Only Double and Long keep their numeric type; every other value, including Integer, is
     * stored via toString(). A null value throws here.
     */
    public static void putValue(Bundle bundle, Object value) {
        if (value instanceof Double) {
            bundle.putDouble("value", ((Double) value).doubleValue());
            return;
        }
        if (value instanceof Long) {
            bundle.putLong("value", ((Long) value).longValue());
            return;
        }
        bundle.putString("value", value.toString());
    }

    public static boolean bundlesEqual(Bundle bundle1, Bundle bundle2) {
        // Two null bundles count as equal; a single null bundle does not.
        if (bundle1 == null || bundle2 == null) {
            return bundle1 == null && bundle2 == null;
        }
        // The size check plus the key containment check together guarantee that both bundles hold
        // the same key set.
        if (bundle1.size() != bundle2.size()) {
            return false;
        }
        for (String str : bundle1.keySet()) {
            if (!bundle2.containsKey(str)) {
                return false;
            }
            Object obj = bundle1.get(str);
            Object obj2 = bundle2.get(str);
            // A null value on either side ends the comparison.
            if (obj == null || obj2 == null) {
                // When both values are null, the method returns true right away without checking
                // the remaining keys.
                return obj == null && obj2 == null;
            }
            if (obj instanceof Bundle) {
                if (!(obj2 instanceof Bundle) || !bundlesEqual((Bundle) obj, (Bundle) obj2)) {
                    return false;
                }
            } else if (obj.getClass().isArray()) {
                // Arrays are compared element by element, so arrays of primitives and objects with
                // equal contents match even though array equals() is identity.
                int length = Array.getLength(obj);
                if (!obj2.getClass().isArray() || length != Array.getLength(obj2)) {
                    return false;
                }
                for (int i = 0; i < length; i++) {
                    if (!ValueEquality.equal(Array.get(obj, i), Array.get(obj2, i))) {
                        return false;
                    }
                }
            } else if (!obj.equals(obj2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A missing key or a null value yields the default. A value of the wrong type throws instead
     * of falling back to the default.
     */
    public static Object getBundleValueOrDefault(Bundle bundle, String key, Class clazz, Object obj) {
        Object obj2 = bundle.get(key);
        if (obj2 == null) {
            return obj;
        }
        if (clazz.isAssignableFrom(obj2.getClass())) {
            return obj2;
        }
        throw new IllegalStateException(PathBuilder.joinWith(PathBuilder.joinAll("Invalid conditional user property field type. '", key, "' expected [", clazz.getCanonicalName(), "] but was ["), obj2.getClass().getCanonicalName(), "]"));
    }

    // Supplies the measurement value selected by this instance's type.
    @Override
    public final Object get() {
        switch (this.type) {
            case 10:
                return Boolean.valueOf(((r5_2) q5_2.v.u.u).a());
            case 11: {
                List flags = MeasurementFlags.flags;
                return j5.v.get().V();
            }
            case 12: {
                List flags = MeasurementFlags.flags;
                return j5.v.get().N0();
            }
            case 13: {
                List flags = MeasurementFlags.flags;
                return (int) j5.v.get().G();
            }
            default: {
                List flags = MeasurementFlags.flags;
                return ((u5_2) t5_2.v.u.u).a();
            }
        }
    }

    /**
     * c() always returns false, so callers that check c() first never reach b().
     */
    @Override // com.google.android.gms.internal.play_billing.D1_2
    public final C1_2 b(Class cls) {
        throw new IllegalStateException("This should never be called.");
    }

    @Override // com.google.android.gms.internal.play_billing.D1_2
    public final boolean c(Class cls) {
        return false;
    }
}
