/*
 * Holder of three untyped slots whose meaning depends on the method used and on the constructor
 * that set kind. build() assembles a bo from the three slots. get() builds a scheduling Manager
 * from a context holder and two suppliers. execute() sends two strings to the connected service
 * with code 14 and parks the caller's callback on the session. For kind 2, toString() renders a
 * name followed by a linked chain of values. Each method casts the slots to its own expected
 * types, so an instance must only be used through the method that matches how it was built.
 */
package cast.session;

import android.content.Context;
import android.os.Parcel;

import com.google.android.gms.internal.ads.Hn;
import com.google.android.gms.internal.ads.Hr;
import com.google.android.gms.internal.ads.bo;

import castcore.CastClient;
import castcore.CastService;
import common.ApiClient;
import common.Preconditions;
import context.ContextHolder;
import format.DurationFormatter;
import inject.Supplier;
import media.MediaItem;
import provider.Provider;
import remote.RemoteCall;
import scheduling.Manager;
import scheduling.Store;
import scope.Scope;
import storage.Options;
import tasks.AppSetIdCallback;

import java.util.Arrays;

public final class GenericHolder implements RemoteCall, Provider {
    /**
     * Only toString reads kind: 2 selects the chain rendering, and every other value falls back to
     * Object.toString.
     */
    public final int kind;
    public final Object first;
    /**
     * second and third are not final because the Hn constructor sets neither of them; build()
     * later reads them as Hr and Scope.
     */
    public Object second;
    public Object third;

    public GenericHolder(final Hn first) {
        this.kind = 1;
        this.first = first;
    }

    public bo build() {
        com.google.android.gms.internal.ads.A_2.i((Hr) this.second, Hr.class);
        com.google.android.gms.internal.ads.A_2.i((Scope) this.third, Scope.class);
        Scope scope = (Scope) this.third;
        Hr hr = (Hr) this.second;
        Hn hn = (Hn) this.first;
        return new bo(hn, scope, hr);
    }

    @Override
    public Object get() {
        // Both suppliers are queried on every call, so each Manager is built from whatever they
        // currently return.
        Context context = (Context) ((ContextHolder) first).context;
        Options options = (Options) ((Supplier) second).get();
        Store store = (Store) ((DurationFormatter) third).get();
        return new Manager(context, options, store);
    }

    @Override
    public void execute(Object client, Object callback) {
        ApiClient apiClient = (CastClient) client;
        AppSetIdCallback resultCallback = (AppSetIdCallback) callback;
        AdErrorInfo adErrorInfo = (AdErrorInfo) this.first;
        // Requires state 2; any other state throws IllegalArgumentException before anything is
        // written or sent.
        Preconditions.checkArgumentWithMessage("Not connected to device", adErrorInfo.state == 2);
        com.google.android.gms.internal.cast.a_2 service = (CastService) apiClient.getService();
        Parcel parcel = service.C();
        parcel.writeString((String) this.second);
        parcel.writeString((String) this.third);
        int flag = com.google.android.gms.internal.cast.y_2.a;
        // The trailing int after the two strings is always written as 0.
        parcel.writeInt(0);
        service.K2(parcel, 14);
        // Only one callback can be pending at a time. An existing one triggers notifyError(2477)
        // before this callback overwrites it, and callbackLock makes the check and the replacement
        // one step.
        synchronized (adErrorInfo.callbackLock) {
            if (adErrorInfo.pendingCallback != null) {
                adErrorInfo.notifyError(2477);
            }
            adErrorInfo.pendingCallback = resultCallback;
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 2:
                {
                    StringBuilder builder = new StringBuilder(32);
                    builder.append((String) this.second);
                    builder.append('{');
                    // first is a head node whose own value is never printed; the walk starts at
                    // its next link and stops at null. For example, name "Pos" with nodes holding
                    // 1 and int[]{2,3} gives "Pos{1, [2, 3]}".
                    MediaItem item = (MediaItem) ((MediaItem) this.first).next;
                    String separator = "";
                    while (item != null) {
                        Object value = item.value;
                        builder.append(separator);
                        if (value != null && value.getClass().isArray()) {
                            // Wrapping the value in a one-element array lets deepToString print
                            // primitive and nested arrays. For int[]{2,3} it yields "[[2, 3]]",
                            // and cutting from index 1 to length-1 leaves "[2, 3]".
                            String text = Arrays.deepToString(new Object[]{value});
                            builder.append(text, 1, text.length() - 1);
                        } else {
                            builder.append(value);
                        }
                        item = (MediaItem) item.next;
                        // The separator is empty for the first item and ", " after it, so the
                        // output never starts with a comma.
                        separator = ", ";
                    }
                    return builder.append('}').toString();
                }
            default:
                return super.toString();
        }
    }

    /**
     * General constructor: kind picks the toString behaviour, and the slots must hold the types
     * that the intended method casts them to.
     */
    public GenericHolder(final Object first, final Object second, final Object third, final int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public GenericHolder(final String name) {
        this.kind = 2;
        // first and third both start as the same new MediaItem(2), which toString treats as the
        // head whose value is skipped.
        this.first = new MediaItem(2);
        this.third = this.first;
        this.second = name;
    }
}
