package app.media4;

import logging.AdLog;

import callbacks.ResultSink;

import android.os.RemoteException;
import android.util.SparseArray;

import com.google.android.gms.internal.ads.BZ;
import com.google.android.gms.internal.ads.Jk;
import com.google.android.gms.internal.ads.Kk;
import com.google.android.gms.internal.ads.PO;
import com.google.android.gms.internal.ads.oy;
import com.google.android.gms.internal.ads.uZ;
import com.google.android.gms.internal.ads.u_2;
import com.google.android.gms.internal.ads.xZ;

import ads.client.TrackInfo;

/**
 * What source and payload hold depends on the constructor used; each callback casts them to the
 * type it expects.
 */
public final class MediaItem implements PO, oy {
    public Object source;
    public Object payload;
    public final int kind;

    public MediaItem(Object source, int kind, Object payload) {
        this.kind = kind;
        this.source = source;
        this.payload = payload;
    }

    public MediaItem(TrackInfo info) {
        super();
        kind = 4;
        this.source = info;
        // If getText fails remotely, the error is logged and payload stays null, so toString
        // returns null for this item.
        try {
            this.payload = info.getText();
        }
        catch (RemoteException ex) {
            AdLog.e("", ex);
            this.payload = null;
        }
    }

    public MediaItem(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public void a(final Object target, final u_2 callback) {
        // Throws ClassCastException unless target is an xZ, source a BZ and payload a uZ.
        final xZ receiver = (xZ) target;
        final SparseArray entries = ((BZ) source).e;
        final ResultSink sink = new ResultSink(callback, entries);
        receiver.h((uZ) payload, sink);
    }

    @Override
    public void g(final Object o) {
        ((Kk) source).e_6(o);
    }

    @Override
    public void l(final Throwable t) {
        ((Jk) payload).a();
    }

    @Override
    public String toString() {
        // Items of kind 4 carry their text in the payload.
        switch (kind) {
            case 4:
                return (String) payload;
            default:
                return super.toString();
        }
    }
}
