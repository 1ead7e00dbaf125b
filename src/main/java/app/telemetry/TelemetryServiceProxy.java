/*
 * Thin binder wrapper that hands the telemetry service's IBinder and descriptor to
 * InterfaceHolder.
 */
package app.telemetry;

import android.os.IBinder;

import app.billing2.InterfaceHolder;

public final class TelemetryServiceProxy extends InterfaceHolder
{
    public TelemetryServiceProxy(IBinder paramIBinder, String paramString)
    {
        super(paramIBinder, paramString);
    }
}
