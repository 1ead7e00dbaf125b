/*
 * Configures ServiceClientBase to bind to the measurement service. It supplies the service
 * descriptor, the start action and the minimum service version, and it turns the returned binder
 * into a MeasurementServiceInterface.
 */
package app.measurement;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import d3.ServiceClientBase;

public final class MeasurementServiceConnector extends ServiceClientBase {
    @Override // d3.ServiceClientBase
    public final int getMinServiceVersion() {
        return 12451000;
    }

    @Override // d3.ServiceClientBase
    public final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder yields a null interface.
        if (iBinder == null) {
            return null;
        }
        // A binder in the same process returns its local object here, which is used directly.
        // Otherwise calls go through a MeasurementServiceProxy that wraps the binder.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.measurement.internal.IMeasurementService");
        if (queryLocalInterface instanceof MeasurementServiceInterface) {
            return (MeasurementServiceInterface) queryLocalInterface;
        }
        return new MeasurementServiceProxy(iBinder);
    }

    @Override // d3.ServiceClientBase
    public final String getServiceDescriptor() {
        // This must be the same descriptor string passed to queryLocalInterface above.
        return "com.google.android.gms.measurement.internal.IMeasurementService";
    }

    @Override // d3.ServiceClientBase
    public final String getStartServiceAction() {
        return "com.google.android.gms.measurement.START";
    }

    public MeasurementServiceConnector(int id, Context context, Looper looper, ServiceClientBase.ConnectionCallbacks connectionCallbacks, ServiceClientBase.ConnectionFailedListener connectionFailedListener) {
        super(id, context, looper, connectionCallbacks, connectionFailedListener);
    }
}
