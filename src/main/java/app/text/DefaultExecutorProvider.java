/*
 * Groups small static helpers with InstanceFactory and ListenerRegistry.Event implementations;
 * none of them share state.
 */
package app.text;

import android.graphics.Rect;

import com.google.android.gms.internal.cast.j2_2;
import com.google.firebase.concurrent.ExecutorsRegistrar;

import java.util.concurrent.ScheduledExecutorService;

import util.AppConstants;
import util.ListenerRegistry;

import components.ComponentLookup;
import components.InstanceFactory;
import components.LazyValue;

import details.TrackDetails;

import cassette.CassetteInfo;

public final class DefaultExecutorProvider implements InstanceFactory, ListenerRegistry.Event {
    /**
     * Adds first, second and third to the value j2_2.a returns for base.
     */
    public static int sumOf(int base, int first, int second, int third) {
        return j2_2.a(base) + first + second + third;
    }
    /**
     * Passes each of the five values to AppConstants.checkNonNegative, in argument order.
     */
    public static void requireNonNegative(int first, int second, int third, int fourth, int fifth) {
        AppConstants.checkNonNegative(first);
        AppConstants.checkNonNegative(second);
        AppConstants.checkNonNegative(third);
        AppConstants.checkNonNegative(fourth);
        AppConstants.checkNonNegative(fifth);
    }
    /**
     * Replaces cassetteInfo's bounds with a new Rect built from the four edges; cassetteInfo must
     * be non-null.
     */
    public static void setClipBounds(int left, int top, int right, int bottom, CassetteInfo cassetteInfo) {
        cassetteInfo.bounds = new Rect(left, top, right, bottom);
    }

    @Override
    public void invoke(Object listener) {
        // No-op event.
    }

    @Override
    public Object create(ComponentLookup lookup) {
        // The lookup argument is not used; after ExecutorsRegistrar.a is read,
        // TrackDetails.INSTANCE is always returned.
        LazyValue<ScheduledExecutorService> executor = ExecutorsRegistrar.a;
        return TrackDetails.INSTANCE;
    }
}
