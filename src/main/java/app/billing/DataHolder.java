/*
 * Bundles unrelated callbacks behind one class: each constructor stores a kind code and a target
 * object, and most methods cast target to the single type they need, so calling a method on a
 * holder built for another purpose fails with ClassCastException. Kind 13 holds an EnumMap from
 * ConsentType to ConsentSource, filled through setPolicy or setPolicyFromCode and serialized by
 * toString. Other paths forward a billing activity result to a ResultReceiver, try preferred
 * security providers for an algorithm lookup, collect named providers into a config, add cookie
 * headers from a JSON signal, and pass failures or futures on to the target.
 */
package app.billing;

import app.ads.AdsLog;

import app.tasks.NamedCallback;

import android.content.Intent;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.internal.ads.A_2;
import com.google.android.gms.internal.ads.Am;
import com.google.android.gms.internal.ads.CU;
import com.google.android.gms.internal.ads.Dk;
import com.google.android.gms.internal.ads.E3_2;
import com.google.android.gms.internal.ads.Ek;
import com.google.android.gms.internal.ads.HY;
import com.google.android.gms.internal.ads.Hk;
import com.google.android.gms.internal.ads.Jk;
import com.google.android.gms.internal.ads.Ki;
import com.google.android.gms.internal.ads.MC;
import com.google.android.gms.internal.ads.OY;
import com.google.android.gms.internal.ads.PL;
import com.google.android.gms.internal.ads.QO;
import com.google.android.gms.internal.ads.Qf;
import com.google.android.gms.internal.ads.Zx;
import com.google.android.gms.internal.ads.aM;
import com.google.android.gms.internal.ads.bM;
import com.google.android.gms.internal.ads.dM;
import com.google.android.gms.internal.ads.gY;
import com.google.android.gms.internal.ads.gb;
import com.google.android.gms.internal.ads.iY;
import com.google.android.gms.internal.ads.kZ;
import com.google.android.gms.internal.ads.ni;
import com.google.android.gms.internal.ads.qb;
import com.google.android.gms.internal.ads.wb;
import com.google.android.gms.internal.ads.xq;
import com.google.android.gms.internal.ads.zU;
import com.google.android.gms.internal.play_billing.F_2;
import com.syterel.views.Views.Containers.WrappableGrid;

import app.concurrent.TaskFuture;
import app.form.FormError;
import app.form.FormLoader;
import app.ui.AdLoadCallback;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

import app.provider.AdParamsSource;

import app.measurement.ConsentSource;
import app.measurement.ConsentType;

import ads.client.AdParams;
import ads.client.AdSettings;

public final class DataHolder implements Jk, xq, zU, Zx, dM, ActivityResultCallback, FormLoader.FormFailedListener, AdParamsSource {
    public final int kind;
    public final Object target;

    /**
     * Copies the two cookie values under "pii" into headers. A null json does nothing, and a
     * missing pii object logs and returns. optString's "" default makes TextUtils.isEmpty true, so
     * an absent or empty value adds no header rather than an empty one.
     */
    public static void addDsidCookies(HashMap headers, JSONObject json) {
        if (json != null) {
            JSONObject pii = json.optJSONObject("pii");
            if (pii == null) {
                AdsLog.log("DSID signal does not exist.");
                return;
            }
            if (!TextUtils.isEmpty(pii.optString("doritos", ""))) {
                headers.put("x-afma-drt-cookie", pii.optString("doritos", ""));
            }
            if (!TextUtils.isEmpty(pii.optString("doritos_v2", ""))) {
                headers.put("x-afma-drt-v2-cookie", pii.optString("doritos_v2", ""));
            }
        }
    }

    public static DataHolder ofRequest(PL request) {
        return new DataHolder(4, new MC(7, request));
    }

    /**
     * Only kinds 8 and 13 change behavior in a_8 and toString; every other kind uses the default
     * branches there.
     */
    public DataHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Starts with an empty consent map, so toString yields "1" followed by the UNSET code once per
     * ConsentType.
     */
    public DataHolder() {
        this.kind = 13;
        this.target = new EnumMap(ConsentType.class);
    }

    public DataHolder(LinearLayout linearLayout, WrappableGrid grid) {
        this.kind = 0;
        this.target = grid;
    }

    public DataHolder(int size) {
        this.kind = 6;
        this.target = E3_2.k(size);
    }

    /**
     * e_6 relies on this constructor, since it reads the target as a kZ.
     */
    public DataHolder(kZ owner, int ignored) {
        this.kind = 7;
        this.target = owner;
    }

    /**
     * putAll copies the entries into a new EnumMap, so later setPolicy calls change this holder's
     * map and not the caller's.
     */
    public DataHolder(EnumMap sources) {
        this.kind = 13;
        this.target = new EnumMap(ConsentType.class);
        ((EnumMap) this.target).putAll(sources);
    }

    /**
     * Kind 8 unwraps field R of an OY target; every other kind returns the target itself.
     */
    @Override
    public Object a_8() {
        switch (this.kind) {
            case 8:
                return ((OY) this.target).R;
            default:
                return this.target;
        }
    }

    /**
     * Collects whichever of the two named providers are registered, keeping that order, and passes
     * each to CU.g. Any exception moves on to the next provider, so only the final call with a
     * null provider can let an exception reach the caller.
     */
    @Override
    public Object b(String algorithm) throws NoSuchAlgorithmException, NoSuchPaddingException {
        char index = 0;
        String[] providerNames = {"GmsCore_OpenSSL", "AndroidOpenSSL"};
        ArrayList providers = new ArrayList();
        // A char counter walks both names; for example, if only AndroidOpenSSL is registered, the
        // list holds one provider.
        while (index < 2) {
            Provider provider = Security.getProvider(providerNames[index]);
            if (provider != null) {
                providers.add(provider);
            }
            index = (char) (index + 1);
        }
        // Try each preferred provider, falling back to the default one
        Iterator iterator = providers.iterator();
        while (iterator.hasNext()) {
            Provider candidate = (Provider) iterator.next();
            try {
                return ((CU) this.target).g(algorithm, candidate);
            } catch (Exception ignored) {
            }
        }
        return ((CU) this.target).g(algorithm, null);
    }

    /**
     * Reads the billing response code from the result intent, forwards it with the intent's extras
     * to the activity's receiver, logs unexpected outcomes, and then closes the activity.
     */
    @Override
    public void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2) this.target;
        // getClass() throws NullPointerException here if the target is null, before anything is
        // sent.
        proxyBillingActivityV2.getClass();
        Intent intent = result.v;
        int responseCode = F_2.e("ProxyBillingActivityV2", intent).a;
        ResultReceiver resultReceiver = proxyBillingActivityV2.R;
        // With no receiver the code is not delivered, but the activity still finishes below.
        if (resultReceiver != null) {
            resultReceiver.send(responseCode, intent == null ? null : intent.getExtras());
        }
        int resultCode = result.u;
        // Logs when resultCode is anything but -1 (Activity.RESULT_OK) or when the response code
        // is nonzero.
        if (resultCode != -1 || responseCode != 0) {
            F_2.h("ProxyBillingActivityV2", "External offer dialog finished with resultCode: " + resultCode + " and billing's responseCode: " + responseCode);
        }
        // finish() runs on every path that gets this far, whatever the outcome.
        proxyBillingActivityV2.finish();
    }

    /**
     * A_2.f is handed the provider together with the label "provider" before storing it. In a
     * LinkedHashMap, reusing a name replaces the provider but keeps that name's first insertion
     * position.
     */
    public void addProvider(String name, iY provider) {
        A_2.f(provider, "provider");
        ((LinkedHashMap) this.target).put(name, provider);
    }

    /**
     * Wraps the holder's own LinkedHashMap, so providers must be added before this call.
     */
    public gY buildConfig() {
        return new gY((LinkedHashMap) this.target);
    }

    @Override
    public AdParams a_7() {
        return ((Am) this.target).u.r();
    }

    /**
     * Reports a Qf carrying a fixed message to the Hk target.
     */
    @Override
    public void a() {
        Qf qf = new Qf("Cannot get Javascript Engine");
        ((Hk) this.target).b(qf);
    }

    @Override
    public void onFormFailed(FormError formError) {
        ((AdLoadCallback) this.target).onFailure(formError);
    }

    /**
     * A null sequence throws at getClass() before the search runs. Each match from the bM target's
     * iterator is collected, and the result is returned unmodifiable, so callers cannot add or
     * remove entries.
     */
    public List findMatches(CharSequence charSequence) {
        charSequence.getClass();
        Iterator matches = ((bM) this.target).b(this, charSequence);
        ArrayList results = new ArrayList();
        while (((aM) matches).hasNext()) {
            results.add((String) ((aM) matches).next());
        }
        return Collections.unmodifiableList(results);
    }

    /**
     * The target must be a kZ because its flag is read through that cast; the work itself is the
     * call to e() on obj as a ni.
     */
    @Override
    public void e_6(Object obj) {
        int staticValue = HY.q0;
        boolean targetFlag = ((kZ) this.target).l;
        ((ni) obj).e();
    }

    /**
     * When the qb.T6 setting is true, a QO listener carrying a NamedCallback labelled
     * "persistFlags" is attached to the target's future and runs on Ek.f. Otherwise the future
     * goes to wb.g under the same label.
     */
    public void persistFlags() {
        TaskFuture future = ((Ki) this.target).u();
        gb flag = qb.T6;
        if (((Boolean) AdSettings.instance.flags.get(flag)).booleanValue()) {
            NamedCallback callback = new NamedCallback("persistFlags", 1);
            Dk executor = Ek.f;
            future.addListener(new QO(future, 0, callback), executor);
            return;
        }
        wb.g(future, "persistFlags");
    }

    public void registerProvider(String name, iY provider) {
        addProvider(name, provider);
    }

    /**
     * Replaces any earlier source for the type; this works only on kind 13 holders, whose target
     * is the EnumMap.
     */
    public void setPolicy(ConsentType type, ConsentSource source) {
        ((EnumMap) this.target).put(type, source);
    }

    /**
     * Maps -30 to TCF, -20 and 0 to API, -10 to MANIFEST and 30 to INITIALIZATION. Any other code
     * stores UNSET explicitly; for example, 15 overwrites an earlier API with UNSET.
     */
    public void setPolicyFromCode(ConsentType type, int code) {
        ConsentSource source = ConsentSource.UNSET;
        if (code != -30) {
            if (code != -20) {
                if (code == -10) {
                    source = ConsentSource.MANIFEST;
                } else if (code == 0) {
                    source = ConsentSource.API;
                } else if (code == 30) {
                    source = ConsentSource.INITIALIZATION;
                }
            } else {
                source = ConsentSource.API;
            }
        } else {
            source = ConsentSource.TCF;
        }
        ((EnumMap) this.target).put(type, source);
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 13:
                // The leading "1" comes first, then one code per ConsentType in values() order;
                // types never set count as UNSET.
                StringBuilder sb = new StringBuilder("1");
                ConsentType[] types = ConsentType.values();
                for (ConsentType type : types) {
                    ConsentSource source = (ConsentSource) ((EnumMap) this.target).get(type);
                    if (source == null) {
                        source = ConsentSource.UNSET;
                    }
                    sb.append(source.code);
                }
                return sb.toString();
            default:
                return super.toString();
        }
    }
}
