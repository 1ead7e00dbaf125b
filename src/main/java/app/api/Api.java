/*
 * Declares an API descriptor that pairs a name with the builder that creates its client, along
 * with the option, client and key types used with it. The option types mark what a caller passes
 * in: no options, a signed-in account, or an Android Account. A client is made through
 * ClientBuilder, where createClient forwards to buildClient and casts the result. A concrete
 * builder must therefore override buildClient, or creating a client fails.
 */
package app.api;

import app.ads.AccountAccessor;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import core.ApiFeature;
import internal.ClientBase;
import internal.ClientSettings;
import internal.ScopeRequester;

import java.util.Set;

public final class Api<O extends Api.ApiOptions> {
    public final String name;
    /**
     * The builder passed to the constructor, kept in a field without its generic types.
     */
    public final ClientBuilder clientBuilderForReflection;

    public interface ApiOptions {

        interface GoogleSignInOptionsHolder extends ApiOptions {
            GoogleSignInAccount getGoogleSignInAccount();
        }

        interface AccountOptions extends ApiOptions {
            Account getAccount();
        }

        final class NoOptions implements ApiOptions {
            public NoOptions() {
            }

            public NoOptions(int unused) {
            }
        }

        /**
         * Shared empty options instance for APIs that take no options, built with the int
         * constructor.
         */
        NoOptions NO_OPTIONS = new NoOptions(0);
    }

    /**
     * Contract that a built client satisfies; buildClient returns this type.
     */
    public interface Client {

        boolean a();

        Set<Scope> b();

        void c(String value);

        boolean d();

        void getApiPermissions(ScopeRequester requester, Set<Scope> scopes);

        void g(AccountAccessor accessor);

        int getMinApkVersion();

        boolean i();

        ApiFeature[] getAvailableFeatures();

        String k();

        String l();

        void m();

        boolean n();

        void p(ClientBase.SignOutCallbacks callbacks);
    }

    public static abstract class ClientBuilderBase<T, O> {
    }

    public static abstract class ClientBuilder<T extends Client, O> extends ClientBuilderBase<T, O> {

        /**
         * The default throws UnsupportedOperationException, so a builder that reaches createClient
         * without overriding this fails at call time.
         */
        public Client buildClient(Context context, Looper looper, ClientSettings clientSetting, Object options, ResultHelper.ConnectionCallbacks connectionCallbacks, ResultHelper.DeprecatedResultCallback failedCallback) {
            throw new UnsupportedOperationException("buildClient must be implemented");
        }

        @Deprecated
        public T createClient(Context context, Looper looper, ClientSettings clientSetting, O options, ResultHelper.ConnectionCallbacks connectionCallbacks, ResultHelper.DeprecatedResultCallback failedCallback) {
            // The cast is unchecked: if buildClient returns a Client that is not a T, the error
            // only shows where the caller uses the result as T.
            return (T) this.buildClient(
                    context,
                    looper,
                    clientSetting,
                    options,
                    connectionCallbacks,
                    failedCallback
            );
        }
    }

    public static class ClientKey<C> {
    }

    /**
     * The type C ties the builder and the key to the same client type at compile time. The name
     * and the builder are the only values kept.
     */
    public <C extends Client> Api(String apiName, ClientBuilder<C, O> clientBuilder, ClientKeyHolder<C> clientKey) {
        this.name = apiName;
        this.clientBuilderForReflection = clientBuilder;
    }

    public static final class ClientKeyHolder<C extends Client> extends ClientKey<C> {
    }
}
