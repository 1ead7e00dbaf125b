package logging;

import sink.LogSink;

/**
 * Static entry point for error and diagnostic logging. Everything goes to the current sink;
 * App.initServices installs the one used for the rest of the process.
 */
public final class ErrorLogger {

    /**
     * The sink every call writes to; callers may also use it directly for warnings.
     */
    public static LogSink logger = new LogSink();

    /**
     * This sink is used by all later calls. With null, every later call throws.
     */
    public static void setSink(LogSink sink) {
        logger = sink;
    }

    /**
     * The sink receives null as the message.
     */
    public static void log(Throwable throwable) {
        logger.error(throwable, null);
    }

    /**
     * Logs the throwable with a message built from format and args.
     */
    public static void log(Throwable throwable, String format, Object... args) {
        // The message is built before the sink is called, even if the sink discards it.
        logger.error(throwable, LogSink.format(format, args));
    }

    /**
     * Logs a diagnostic message; with args the text is used as a format.
     */
    public static void log(String format, Object... args) {
        logger.info(format, args);
    }
}
