/*
 * Wraps a remote IBinder with its interface descriptor string and hands the binder back from
 * asBinder.
 */
package app.billing2;

import android.os.IBinder;
import android.os.IInterface;

public class InterfaceHolder implements IInterface {
    public final IBinder binder;
    public final String descriptor;


    public InterfaceHolder(IBinder iBinder, String str) {
        this.binder = iBinder;
        this.descriptor = str;

    }


    @Override
    public final IBinder asBinder() {
        return this.binder;
    }


}
