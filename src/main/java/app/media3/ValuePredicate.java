package app.media3;

import java.util.function.Predicate;

import media.model.Artist;

// Compares a Long with an Artist id.
public final class ValuePredicate implements Predicate<Object> {

    public final Artist target;

    public ValuePredicate(Artist target) {
        this.target = target;
    }

    @Override
    public final boolean test(Object value) {
        // Unboxes the candidate, so a null or non-Long value throws here. The target Artist's
        // id is the compared field.
        return ((Long) value).longValue() == this.target.id;
    }
}
