/*
 * An Optional that always holds a value: get returns the stored reference, and isPresent is always
 * true.
 */
package util.functional;

public final class Present<T> extends Optional<T> {
    public final T reference;

    public Present(T reference)
    {
        this.reference = reference;
    }

    @Override
    public T get() {
        return this.reference;
    }

    @Override
    public boolean isPresent() {
        return true;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Present) {
            Present that = (Present)other;
            // Only another Present can be equal, compared through its reference's equals. A null
            // reference makes equals and hashCode throw.
            return this.reference.equals(that.reference);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return 1502476572 + this.reference.hashCode();
    }

    @Override
    public String toString() {
        String text = String.valueOf(this.reference);
        // A reference that prints as x yields Optional.of(x), and an empty string yields
        // Optional.of().
        text = text.length() != 0 ? "Optional.of(".concat(text) : new String("Optional.of(");
        return text + ")";
    }

}
