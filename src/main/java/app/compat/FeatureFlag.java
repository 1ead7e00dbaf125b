package app.compat;

import webfeatures.FeatureBase;
import webfeatures.WebFeature;
import webfeatures.WebFeatures;

import text.Messages;

import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import app.measurement.Lifecycle;
import app.measurement.MeasurementFlags;

import com.google.android.gms.internal.measurement.Y5_2;
import com.google.android.gms.internal.measurement.j5;
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import widget.HintProvider;

import components.ComponentCreator;
import components.ComponentLookup;

import support.Callback;

public final class FeatureFlag implements ComponentCreator, Lifecycle, Callback {
    /**
     * Starts at -1 before any state is assigned.
     */
    public static int currentState = -1;
    public static HashMap cache;
    public static HashMap pending;
    public static final FeatureFlag INSTANCE_TYPE_6 = new FeatureFlag(6);
    public static final FeatureFlag INSTANCE_TYPE_7 = new FeatureFlag(7);
    public static final FeatureFlag INSTANCE_TYPE_8 = new FeatureFlag(8);
    public static final FeatureFlag INSTANCE_TYPE_9 = new FeatureFlag(9);
    public static final FeatureFlag INSTANCE_TYPE_10 = new FeatureFlag(10);
    public static final FeatureFlag INSTANCE_TYPE_11 = new FeatureFlag(11);
    public final int type;

    public FeatureFlag(int type) {
        this.type = type;
    }

    /**
     * Only the first count elements are checked; count must not exceed elements.length. The
     * message names the first null index, e.g. "at index 2".
     */
    public static void requireNonNullElements(int count, Object[] elements) {
        for (int index = 0; index < count; index++) {
            if (elements[index] == null) {
                throw new NullPointerException(Messages.concat("at index ", index));
            }
        }
    }

    /**
     * Throws for a name no registered feature has, so a misspelled name fails loudly instead of
     * reading as unsupported. True if any one of the features sharing the name reports support.
     */
    public static boolean isFeatureEnabled(String str) {
        // Loads the feature constants before the registered set is read.
        FeatureBase.Basic firstFeature = WebFeatures.FIRST_FEATURE;
        // Read through an unmodifiable view, so this loop cannot change the shared registry.
        Collection privateApiFeatureRegistry = Collections.unmodifiableSet(FeatureBase.REGISTERED);
        HashSet hashSet = new HashSet();
        for (WebFeature feature : (Collection<WebFeature>) privateApiFeatureRegistry) {
            if (feature.getFeatureName().equals(str)) {
                hashSet.add(feature);
            }
        }
        if (hashSet.isEmpty()) {
            throw new RuntimeException("Unknown feature ".concat(str));
        }
        for (WebFeature feature : (HashSet<WebFeature>) hashSet) {
            if (feature.isSupported()) {
                return true;
            }
        }
        return false;
    }

    public static void applyHintText(EditorInfo editorInfo, InputConnection inputConnection, TextView textView) {
        // Leaves an existing hint alone and does nothing without a connection. The walk stops at
        // the first HintProvider ancestor, or at the first parent that is not a View.
        if (inputConnection != null && editorInfo.hintText == null) {
            for (ViewParent parent = textView.getParent(); parent instanceof View; parent = parent.getParent()) {
                if (parent instanceof HintProvider) {
                    editorInfo.hintText = ((HintProvider) parent).getHint();
                    return;
                }
            }
        }
    }

    @Override
    public Object createConnector(ComponentLookup lookup) {
        return AnalyticsConnectorRegistrar.zza(lookup);
    }


    /**
     * Types 7 to 10 each read their own value; every other type, including 6 and 11, falls to the
     * default branch. Types 9 and 10 narrow the value to int, dropping any high bits.
     */
    @Override
    public Object getConfigValue() {
        // Each branch loads the flag definitions before reading a value.
        switch (this.type) {
            case 7: {
                List flags = MeasurementFlags.FLAGS;
                return j5.v.get().O0();
            }
            case 8: {
                List flags = MeasurementFlags.FLAGS;
                return j5.v.get().T();
            }
            case 9: {
                List flags = MeasurementFlags.FLAGS;
                return Integer.valueOf((int) j5.v.get().y());
            }
            case 10: {
                List flags = MeasurementFlags.FLAGS;
                return Integer.valueOf((int) j5.v.get().b0());
            }
            default: {
                List flags = MeasurementFlags.FLAGS;
                return Y5_2.v.get().h();
            }
        }
    }
}
