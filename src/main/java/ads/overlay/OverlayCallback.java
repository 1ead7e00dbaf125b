/*
 * Several callback interfaces are served by one class: each instance holds a kind and a target,
 * and each callback casts target to the type it needs and updates it. Methods l and g branch on
 * kind. Kind 2 writes -1 or 1 into an AtomicInteger on the target, and other kinds do their work
 * only when flag B5, read through AdSettings, is on. e_6 branches on kinds 5 and 9. The other
 * callbacks use target without checking kind, so an instance must be built with a target whose
 * type matches the callbacks it will receive. Both c and a lock the target before changing its C
 * field.
 */
package ads.overlay;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.A10;
import com.google.android.gms.internal.ads.AH;
import com.google.android.gms.internal.ads.D10;
import com.google.android.gms.internal.ads.HY;
import com.google.android.gms.internal.ads.J10;
import com.google.android.gms.internal.ads.Kp;
import com.google.android.gms.internal.ads.L_2;
import com.google.android.gms.internal.ads.Nk;
import com.google.android.gms.internal.ads.Nz;
import com.google.android.gms.internal.ads.Oi;
import com.google.android.gms.internal.ads.PO;
import com.google.android.gms.internal.ads.Ss;
import com.google.android.gms.internal.ads.Ts;
import com.google.android.gms.internal.ads.Wq;
import com.google.android.gms.internal.ads.Zx;
import com.google.android.gms.internal.ads.aD;
import com.google.android.gms.internal.ads.dM;
import com.google.android.gms.internal.ads.gb;
import com.google.android.gms.internal.ads.jD;
import com.google.android.gms.internal.ads.kZ;
import com.google.android.gms.internal.ads.ni;
import com.google.android.gms.internal.ads.qb;
import com.google.android.gms.internal.ads.so;
import com.google.android.gms.internal.ads.to;
import com.google.android.gms.internal.ads.uq;
import com.google.android.gms.internal.ads.vH;
import com.google.android.gms.internal.ads.vy;
import com.google.android.gms.internal.ads.wI;
import com.google.android.gms.internal.ads.wL;
import com.google.android.gms.internal.ads.wZ;
import com.google.android.gms.internal.ads.xZ;
import com.google.android.gms.internal.ads.ys;
import com.google.android.gms.internal.ads.zH;
import com.google.android.gms.internal.ads.zq;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;

import org.json.JSONObject;

import ads.client.AdSettings;
import ads.listener.AdListenerWrapper;

public final class OverlayCallback implements PO, wI, Ss, jD, dM, Zx {

    /**
     * Picks the branch taken in l, g and e_6, and so the type that target is cast to there.
     */
    public final int kind;

    /**
     * The object every callback acts on; if its runtime type doesn't match the kind or callback,
     * the casts throw ClassCastException.
     */
    public final Object target;

    public OverlayCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object a_8() {
        new L_2();
        new Nk((Context) this.target);
        A10 a10 = new A10();
        HashMap hashMap = new HashMap();
        HashMap hashMap2 = new HashMap();
        hashMap.clear();
        hashMap2.clear();
        return a10;
    }

    @Override
    public void l(Throwable error) {
        switch (this.kind) {
            case 2:
                ((AtomicInteger) ((Nk) this.target).v).set(-1);
                return;
            default:
                gb flag = qb.B5;
                if (((Boolean) AdSettings.instance.flags.read(flag)).booleanValue()) {
                    Matcher matcher = vy.h.matcher(error.getMessage());
                    if (matcher.matches()) {
                        // matches() requires the whole message to fit the pattern, and group 1
                        // must parse as an int or NumberFormatException is thrown.
                        int parseInt = Integer.parseInt(matcher.group(1));
                        ((vy) this.target).e.f(parseInt);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public void c(zq loaded) {
        aD owner = (aD) this.target;
        Kp kp = (Kp) loaded;
        synchronized (owner) {
            zq previous = ((aD) this.target).C;
            if (previous != null) {
                Ts ts = previous.c;
                // Throws NullPointerException here if the previous object's c is null.
                ts.getClass();
                ts.U(new AdListenerWrapper((Object) null));
            }
            ((aD) this.target).C = kp;
            kp.a();
        }
    }

    @Override
    public Object e_5(Object obj) {
        AH ah = (AH) obj;
        uq registry = ((Wq) this.target).d;
        for (zH entry : (ArrayList<zH>) ah.b.w) {
            String name = entry.a;
            Map handlers = (Map) registry.v;
            boolean containsKey = handlers.containsKey(name);
            String key = entry.a;
            JSONObject payload = entry.b;
            // When a name is in both maps, the v handler wins because of the continue below.
            if (containsKey) {
                ((to) handlers.get(key)).f(payload);
                continue;
            }
            Map mapHandlers = (Map) registry.w;
            if (mapHandlers.containsKey(key)) {
                so handler = (so) mapHandlers.get(key);
                HashMap hashMap = new HashMap();
                Iterator<String> iterator = payload.keys();
                while (iterator.hasNext()) {
                    String field = iterator.next();
                    String fieldValue = payload.optString(field);
                    if (fieldValue != null) {
                        hashMap.put(field, fieldValue);
                    }
                }
                handler.a(hashMap);
            }
        }
        return ah;
    }

    /**
     * Reacts to an event for a ServiceLookup. A non-empty event.b is first stored as the session
     * id unless flag za is on. Then event.a picks the action. Codes 8152, 8153 and 8155 send
     * opened, clicked and close events with empty parameters. Code 8157 resets the session. Codes
     * 8160 to 8162 send a failed-to-open event carrying the code, so 8161 sends {error="8161"}.
     * Any other code does nothing.
     */
    public void b(wL event) {
        ServiceLookup serviceLookup = (ServiceLookup) this.target;
        // Throws NullPointerException early if target is null.
        serviceLookup.getClass();
        String str = event.b;
        if (!TextUtils.isEmpty(str)) {
            gb flag = qb.za;
            if (!((Boolean) AdSettings.instance.flags.read(flag)).booleanValue()) {
                serviceLookup.sessionId = str;
            }
        }
        int code = event.a;
        switch (code) {
            case 8152:
                serviceLookup.sendEvent("onLMDOverlayOpened", new HashMap());
                return;
            case 8153:
                serviceLookup.sendEvent("onLMDOverlayClicked", new HashMap());
                return;
            case 8154:
            case 8156:
            case 8158:
            case 8159:
            default:
                return;
            case 8155:
                serviceLookup.sendEvent("onLMDOverlayClose", new HashMap());
                return;
            case 8157:
                // 8157 clears the session id even if event.b stored a new one above.
                serviceLookup.sessionId = null;
                serviceLookup.request = null;
                serviceLookup.active = false;
                return;
            case 8160:
            case 8161:
            case 8162:
                HashMap hashMap = new HashMap();
                hashMap.put("error", String.valueOf(code));
                serviceLookup.sendEvent("onLMDOverlayFailedToOpen", hashMap);
                return;
        }
    }

    @Override
    public void g(Object obj) {
        switch (this.kind) {
            case 2:
                ((AtomicInteger) ((Nk) this.target).v).set(1);
                return;
            default:
                AH ah = (AH) obj;
                gb flag = qb.B5;
                if (((Boolean) AdSettings.instance.flags.read(flag)).booleanValue()) {
                    ((vy) this.target).e.f(((vH) ah.b.v).f);
                    Nz nz = ((vy) this.target).e;
                    long value = ((vH) ah.b.v).g;
                    // The write to c happens under nz.h's lock, so a reader that holds the same
                    // lock never sees a half-written long.
                    synchronized (nz.h) {
                        nz.c = value;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public void e_6(Object obj) {
        Object target = this.target;
        switch (this.kind) {
            case 5:
                ((ys) obj).x((Oi) target);
                return;
            case 9:
                ni listener = (ni) obj;
                int classInit = HY.q0;
                listener.f0(((kZ) target).e);
                return;
            default:
                ((xZ) obj).f((IOException) target);
                return;
        }
    }

    /**
     * Builds a kind-10 callback that keeps only the exception, since the other arguments are never
     * stored. e_6 later reports that exception through its default branch.
     */
    public OverlayCallback(wZ wz, D10 d10, J10 j10, IOException exception, boolean flag) {
        this.kind = 10;
        this.target = exception;
    }

    @Override
    public void a() {
        synchronized ((aD) this.target) {
            ((aD) this.target).C = null;
        }
    }
}
