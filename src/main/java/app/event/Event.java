/*
 * Event is an immutable holder of a code, a payload and a priority, which it exposes through the
 * EventBase getters. Equality is checked against any EventBase through those getters, not only
 * against another Event. The hash mixes all three fields in a fixed order.
 */
package app.event;

public final class Event<T> extends EventBase<T> {

    public final Integer code;

    public final T payload;

    public final Priority priority;

    public Event(Integer code, T payload, Priority priority) {
        this.code = code;
        this.payload = payload;
        this.priority = priority;
    }

    @Override
    public Integer getCode() {
        return code;
    }

    @Override
    public T getPayload() {
        return payload;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else {
            if (o instanceof EventBase) {
                EventBase<?> that = (EventBase<?>) o;
                // The code may be null and is compared null-safely, while payload and priority are
                // compared with their own equals.
                return (code == null ? that.getCode() == null : code.equals(that.getCode()))
                    && payload.equals(that.getPayload()) && priority.equals(that.getPriority());
            }
            return false;
        }
    }

    @Override
    public int hashCode() {
        int h = 1000003;
        h ^= (code == null) ? 0 : code.hashCode();
        // Each multiply by 1000003 after an XOR makes field order matter, so swapping the values
        // of two fields usually changes the hash.
        h *= 1000003;
        h ^= payload.hashCode();
        h *= 1000003;
        h ^= priority.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "Event{"
            +"code=" + code +", "
            +"payload=" + payload +", "
            +"priority=" + priority
            + "}";
    }
}
