package app.media3;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

import media.model.Artist;

// Kind 0 compares a Long with an Artist id; other kinds compare a String with an entry key.
public final class ValuePredicate implements Predicate {

    public final int kind;
    public final Object target;

    public ValuePredicate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final Predicate and(Predicate p0) {
        int kind = this.kind;
        return Predicate$_CC.$default$and(this, p0);
    }

    public final Predicate negate() {
        switch(this.kind) {
            case 0:
                return Predicate$_CC.$default$negate(this);
            default:
                return Predicate$_CC.$default$negate(this);
        }
    }

    public final Predicate or(Predicate p0) {
        int kind = this.kind;
        return Predicate$_CC.$default$or(this, p0);
    }

    @Override
    public final boolean test(Object value) {
        switch(this.kind) {
            case 0:
                // Unboxes the candidate, so a null or non-Long value throws here. The target
                // Artist's duration is the compared field.
                return ((Long) value).longValue() == ((Artist) this.target).duration;
            default:
                // Every kind other than 0 takes this branch and needs a String value and an
                // l7.a_2.i_2 target.
                return ((String) value).equals(((l7.a_2.i_2) this.target).f);
        }
    }
}
