package sink;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Writes ErrorLogger output to the Android log under one tag.
 */
public class LogSink {
    public static final String DEFAULT_TAG = "CassettePlayer";

    public final String tag;

    public LogSink() {
        this(DEFAULT_TAG);
    }

    public LogSink(String tag) {
        this.tag = tag;
    }

    /**
     * A null message falls back to the throwable's own message.
     */
    public void error(Throwable throwable, String message) {
        if (message == null) {
            // With a throwable whose message is null, String.valueOf logs the text "null". With no
            // throwable at all, the message is empty.
            message = throwable != null ? String.valueOf(throwable.getMessage()) : "";
        }
        Log.e(tag, message, throwable);
    }

    public void warn(String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public void info(String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    /**
     * Without arguments the text is taken as it is, so a stray '%' in a plain message is kept; a
     * format that does not match its arguments is also logged unformatted rather than thrown.
     */
    public static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        // A null array comes from a caller passing (Object[]) null. The text is then used as it
        // is.
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            // Locale.US keeps a '.' decimal separator and ASCII digits on every device, e.g. 1.5
            // rather than 1,5.
            return String.format(Locale.US, format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }
}
