package app.text;

import com.google.android.gms.internal.cast.j2_2;
import com.google.firebase.concurrent.ExecutorsRegistrar;

import java.util.concurrent.ScheduledExecutorService;

import components.ComponentLookup;
import components.InstanceFactory;

import util.ListenerRegistry;
import util.Logger;

public final class StringUtils implements InstanceFactory, ListenerRegistry.Event {

    public static int computeOffset(int baseSize, int scale, int offset) {
        // Plain int arithmetic, so overflow wraps silently.
        return j2_2.g(baseSize) * scale + offset;
    }

    public static void logWithTag(String tag, String message, String extra) {
        // extra is passed first; tag and message are joined with no separator.
        Logger.log(extra, tag + message);
    }

    public static String concat(String head, String tail) {
        StringBuilder sb = new StringBuilder(head);
        sb.append(tail);
        return sb.toString();
    }

    @Override
    public void invoke(Object listener) {
        // No-op event.
    }

    @Override
    public Object create(ComponentLookup lookup) {
        // The result comes from ExecutorsRegistrar.b, cast to ScheduledExecutorService.
        return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
    }
}
