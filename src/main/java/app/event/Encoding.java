/*
 * Encoding is an immutable value that holds a required name. Equality and hashing depend only on
 * that name, so two instances built from equal strings behave as the same map key.
 */
package app.event;

public final class Encoding {

    public final String name;

    public Encoding(String name) {
        if (name == null) {
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        } else if (!(another instanceof Encoding)) {
            return false;
        } else {
            Encoding that = (Encoding) another;
            return this.name.equals(that.name);
        }
    }

    @Override
    public int hashCode() {
        int h = 1000003;
        // Example: the name "a" has hash 97, which gives 1000003 ^ 97 = 999970.
        h ^= name.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "Encoding{"
            +"name=\"" + name +"\""
            + "}";
    }
}
