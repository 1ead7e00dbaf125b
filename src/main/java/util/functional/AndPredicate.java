/*
 * A predicate that holds only when every one of its component predicates holds. They are checked
 * in list order, stopping at the first false, and an empty list yields true. Equality, hashing and
 * the text form all follow the component list.
 */
package util.functional;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public final class AndPredicate<T> implements Predicate2<T>, Serializable
{
    public final List<? extends Predicate2<? super T>> components;

    public AndPredicate(List<? extends Predicate2<? super T>> components) {
        // Keeps the caller's list itself, so later changes to that list change this predicate.
        this.components = components;
    }

    @Override
    public final boolean apply(T input) {
        for(int i = 0; i < this.components.size(); ++i) {
            if (!this.components.get(i).apply(input)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof AndPredicate) {
            AndPredicate that = (AndPredicate)other;
            // List equality depends on order, so the same predicates in another order compare
            // unequal.
            return this.components.equals(that.components);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Offsets the list hash by a constant; equal component lists still give equal hashes,
        // which keeps this in step with equals.
        return this.components.hashCode() + 306654252;
    }

    @Override
    public final String toString() {
        // Produces text such as Predicates.and(p1,p2), with commas and no spaces.
        StringBuilder builder = new StringBuilder("Predicates.and(");
        Iterator iterator = this.components.iterator();
        boolean first = true;
        while (iterator.hasNext()) {
            Object component = iterator.next();
            if (!first) {
                builder.append(',');
            }
            builder.append(component);
            first = false;
        }
        return builder.append(')').toString();
    }

    public AndPredicate() {
        throw null;
    }
}
