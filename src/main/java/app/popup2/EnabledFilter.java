package app.popup2;

import java.util.function.Predicate;

/**
 * Keeps the menu items whose visible flag is set. Every element must be a PopupMenuItem, or the cast
 * throws.
 */
public final class EnabledFilter implements Predicate {

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        boolean visible;
        visible = ((PopupMenuItem) obj).visible;
        return visible;
    }
}
