/*
 * Runnable whose kind selects one of four jobs. Kind 0 merges a device status update into the
 * session: it stores audio status, volume, mute, active input, standby and profile status when
 * they differ, and tells the status listener about changes. Volume, input and standby are reported
 * even without a change on the first update after connecting. Kind 1 looks up a route by id and,
 * if it is valid, records it in the registry and notifies the registry's listener. Kind 2 hands a
 * string to an lJ target, and any other kind builds a UK from a context and completes a callback
 * with it.
 */
package cast.session;

import android.content.Context;

import com.google.android.gms.internal.ads.UK;
import com.google.android.gms.internal.ads.lJ;

import ads.overlay.AdsUtils;
import callbacks.StatusListener;
import castcore.DeviceStatusUpdate;
import castcore.Logger;
import castcore.StatusComparator;
import route.RouteInfo;
import routing.RouteRegistry;
import tasks.AppSetIdCallback;

public final class StatusUpdateTask implements Runnable {

    public final int kind;
    public final Object argument;
    public final Object target;

    /**
     * The types that argument and target must have depend on kind; a mismatch throws
     * ClassCastException in run().
     */
    public StatusUpdateTask(final Object argument, final int kind, final Object target) {
        this.kind = kind;
        this.argument = argument;
        this.target = target;
    }

    /**
     * Fixes kind 1, so argument is the route id and target the registry.
     */
    public StatusUpdateTask(final RouteRegistry target, final String argument) {
        this.kind = 1;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    AdErrorInfo info = ((ServiceOwner) this.argument).service;
                    Logger logger = AdErrorInfo.LOGGER;
                    DeviceStatusUpdate newStatus = (DeviceStatusUpdate) this.target;
                    AudioStatus newAudioStatus = newStatus.audioStatus;
                    // Audio status is compared by equivalence, not identity, so a new but
                    // equivalent object neither replaces the stored one nor fires
                    // onAudioStatusChanged.
                    boolean equivalent = StatusComparator.areEquivalent(newAudioStatus, info.audioStatus);
                    final StatusListener listener = info.statusListener;
                    if (!equivalent) {
                        info.audioStatus = newAudioStatus;
                        // With no listener, changes are still stored; only the notifications are
                        // skipped.
                        if (listener != null) {
                            listener.onAudioStatusChanged(newAudioStatus);
                        }
                    }
                    double value = newStatus.volume;
                    boolean volumeChanged;
                    // NaN keeps the old volume, and differences up to 1e-7 count as equal. For
                    // example, stored 0.5 and new 0.50000005 differ by 5e-8, so volumeChanged
                    // stays false and info.volume keeps 0.5.
                    if (!Double.isNaN(value) && Math.abs(value - info.volume) > 1.0E-7d) {
                        info.volume = value;
                        volumeChanged = true;
                    } else {
                        volumeChanged = false;
                    }
                    boolean muted = info.muted;
                    boolean muted2 = newStatus.muted;
                    // A mute toggle also counts as a volume change, so onVolumeChanged covers both
                    // cases.
                    if (muted2 != muted) {
                        info.muted = muted2;
                        volumeChanged = true;
                    }
                    logger.debug(
                            "hasVolumeChanged=%b, mFirstDeviceStatusUpdate=%b",
                            volumeChanged,
                            info.firstUpdate
                    );
                    // firstUpdate forces one report after connecting even when the values match
                    // the stored ones; the same rule applies to input and standby below.
                    if (listener != null && (volumeChanged || info.firstUpdate)) {
                        listener.onVolumeChanged();
                    }
                    Double.isNaN(newStatus.peakLevel);
                    int activeInput = info.activeInput;
                    int newActiveInput = newStatus.activeInput;
                    boolean activeInputChanged;
                    // After a reset the stored input is -1, so any new input other than -1 counts
                    // as changed and is reported.
                    if (newActiveInput != activeInput) {
                        info.activeInput = newActiveInput;
                        activeInputChanged = true;
                    } else {
                        activeInputChanged = false;
                    }
                    logger.debug(
                            "hasActiveInputChanged=%b, mFirstDeviceStatusUpdate=%b",
                            activeInputChanged,
                            info.firstUpdate
                    );
                    if (listener != null && (activeInputChanged || info.firstUpdate)) {
                        listener.onActiveInputChanged(info.activeInput);
                    }
                    int standby = info.standby;
                    int newStandby = newStatus.standby;
                    boolean standbyChanged;
                    if (newStandby != standby) {
                        info.standby = newStandby;
                        standbyChanged = true;
                    } else {
                        standbyChanged = false;
                    }
                    logger.debug(
                            "hasStandbyStateChanged=%b, mFirstDeviceStatusUpdate=%b",
                            standbyChanged,
                            info.firstUpdate
                    );
                    if (listener != null && (standbyChanged || info.firstUpdate)) {
                        listener.onStandbyChanged(info.standby);
                    }
                    ProfileStatus profileStatus = info.profileStatus;
                    ProfileStatus newProfileStatus = newStatus.profileStatus;
                    // Profile status is stored whenever it differs, but no listener is told about
                    // it.
                    if (!StatusComparator.areEquivalent(profileStatus, newProfileStatus)) {
                        info.profileStatus = newProfileStatus;
                    }
                    // Cleared only at the end, so all three reports above see the same
                    // first-update flag.
                    info.firstUpdate = false;
                    return;
                }
            case 1:
                {
                    RouteInfo routeInfo = ((RouteRegistry) this.target).router.routes.findRoute((String) this.argument);
                    // An unknown or invalid id leaves the registry untouched.
                    if (routeInfo != null && routeInfo.isValid()) {
                        // The map entry, the list append and the listener call all happen under
                        // the registry lock, so the listener receives the list with the new route
                        // already in it. The map key is a copy made by AdsUtils.copyOf rather than
                        // the route itself.
                        synchronized (((RouteRegistry) this.target).lock) {
                            ((RouteRegistry) this.target).routesById.put(AdsUtils.copyOf(routeInfo), routeInfo);
                            ((RouteRegistry) this.target).routeList.add(routeInfo);
                            RouteRegistry registry = (RouteRegistry) this.target;
                            registry.listener.onRoutesChanged(registry.routeList);
                        }
                    }
                    return;
                }
            case 2:
                {
                    // Here argument is the lJ target and target is the string, which is passed
                    // with null as the second argument.
                    String value = (String) this.target;
                    ((lJ) this.argument).a(value, null);
                    return;
                }
            default:
                {
                    // The context and the fixed tag "GLAS" go to UK.a, and its result is delivered
                    // straight to the callback.
                    UK uk = UK.a((Context) this.argument, "GLAS");
                    ((AppSetIdCallback) this.target).setResult(uk);
                    return;
                }
        }
    }
}
