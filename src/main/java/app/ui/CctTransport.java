package app.ui;

import O.H_2;

import android.content.ClipData;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import app.dialogs.ButtonDialog;
import app.locator.ServiceLocator;
import app.logging.ErrorLogger;
import app.services.ExternalSettings;
import app.settings.PlaybackPrefs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import l0.y_2;

import s0.b0_2;

/**
 * One class for several callback roles; target is cast to a different type in each method, so each
 * method only works with the matching target.
 */
public final class CctTransport implements ButtonDialog.OnPositiveListener, p2.b_2.a_2, o0.l_2.a_2 {
    public final Object target;

    public CctTransport(Object target) {
        this.target = target;
    }

    @Override
    public final Object a() {
        n2.s_2 repository = (n2.s_2) target;

        // Every event returned by repository.b.u() is passed to repository.c.b with argument 1.
        for (h2.r_2 event : repository.b.u()) {
            repository.c.b(event, 1);
        }

        return null;
    }

    @Override
    public final void b(Object result) {
        ((y_2) result).R(((b0_2) target).o);
    }

    /**
     * Posts a gzip-compressed JSON payload and turns the outcome into a result of status, redirect
     * URL and next-call time.
     */
    public f2.b_2.b_3 sendRequest(f2.b_2.a_2 request) throws IOException {
        f2.b_2 transport = (f2.b_2) target;
        final String TAG = "CctTransportBackend";
        String logTag = l2.a_2.c(TAG);
        boolean debug = Log.isLoggable(logTag, Log.INFO);
        if (debug) Log.i(logTag, String.format("Making request to: %s", request.a));
        HttpURLConnection conn = (HttpURLConnection) request.a.openConnection();
        // Connect timeout is 30000 ms, 30 seconds; the read timeout comes from the transport.
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(transport.g_3);
        conn.setDoOutput(true);
        // Redirects are not followed here; 301, 302 and 307 are returned with their Location so
        // the caller can decide.
        conn.setInstanceFollowRedirects(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("User-Agent", "datatransport/3.1.8 android/");
        conn.setRequestProperty("Content-Encoding", "gzip");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = request.c;
        if (apiKey != null) conn.setRequestProperty("X-Goog-Api-Key", apiKey);
        URL url;
        int code;
        // the payload is written as gzip-compressed JSON
        try (OutputStream os = conn.getOutputStream()) {
            try (OutputStream gz = new GZIPOutputStream(os)) {
                B2.k_2 serializer = transport.a;
                g2.i_2 payload = request.b;
                w4.d_2 config = (w4.d_2) serializer.v;
                w4.e_2 json = new w4.e_2(new BufferedWriter(new OutputStreamWriter(gz)), config.a, config.b, config.c, config.d);
                json.e(payload);
                json.g();
                json.b.flush();
            }
        } catch (ConnectException | UnknownHostException e) {
            l2.a_2.b(TAG, "Couldn't open connection, returning with 500", e);
            return new f2.b_2.b_3(500, null, 0L);
        } catch (u4.b_2 | IOException e) {
            l2.a_2.b(TAG, "Couldn't encode request, returning with 400", e);
            return new f2.b_2.b_3(400, null, 0L);
        }
        code = conn.getResponseCode();
        if (Log.isLoggable(logTag, Log.INFO)) Log.i(logTag, String.format("Status Code: %d", code));
        l2.a_2.a(conn.getHeaderField("Content-Type"), TAG, "Content-Type: %s");
        l2.a_2.a(conn.getHeaderField("Content-Encoding"), TAG, "Content-Encoding: %s");
        // A redirect without a Location header makes new URL throw here, out of the method.
        if (code == 302 || code == 301 || code == 307) {
            url = new URL(conn.getHeaderField("Location"));
            return new f2.b_2.b_3(code, url, 0L);
        }
        // Any other non-200 code returns with next-call time 0 and the body unread.
        if (code != 200) return new f2.b_2.b_3(code, null, 0L);
        try (InputStream is = conn.getInputStream()) {
            // The body is unzipped only when the server marks it gzip.
            InputStream stream = "gzip".equals(conn.getHeaderField("Content-Encoding")) ? new GZIPInputStream(is) : is;
            long nextCallTimeMillis;
            try (stream) {
                nextCallTimeMillis = g2.s_2.a(new BufferedReader(new InputStreamReader(stream))).a;
            }
            return new f2.b_2.b_3(code, null, nextCallTimeMillis);
        }
    }

    @Override
    public void onConfirm() {
        RatingPromptActivity prompt = (RatingPromptActivity) target;

        try {
            ExternalSettings externalSettings = (ExternalSettings) ServiceLocator.get(ExternalSettings.class);

            if (externalSettings != null && externalSettings.isEnabled(prompt)) {
                SharedPreferences.Editor editor = PlaybackPrefs.preferences.edit();
                editor.putBoolean("Rated", true);
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * On API 25 and above with flag bit 1 set, permission is requested first and a failure rejects
     * the content.
     */
    public boolean onCommitContent(S.f_2 contentInfo, int flags, Bundle opts) {
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                contentInfo.a.c();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable inputContentInfo = (Parcelable) contentInfo.a.a();
            if (opts == null) {
                opts = new Bundle();
            } else {
                // The caller's bundle is copied, not changed, before the content info is added.
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }

        S.f_2.c_2 inner = contentInfo.a;
        ClipData clip = new ClipData(inner.getDescription(),
                new ClipData.Item(inner.b()));
        O.f_2.b_2 builder;
        if (Build.VERSION.SDK_INT >= 31) {
            // Both builder paths use the same clip and source value 2.
            builder = new O.f_2.a_2(clip, 2);
        } else {
            builder = new O.f_2.c_2();
            ((O.f_2.c_2) builder).a = clip;
            ((O.f_2.c_2) builder).b = 2;
        }
        builder.c(inner.d());
        builder.b(opts);
        O.f_2 payload = builder.a();
        Object result = H_2.n((l.k_2) target, payload);
        // True when H_2.n returns null.
        return result == null;
    }
}
