/*
 * Character matchers. Subclasses define matches(char), and PredicateMatcher lets each one act as a
 * Predicate2 over boxed Characters. IsMatcher matches one fixed character, and NoneMatcher, shared
 * through INSTANCE, matches none.
 */
package util.functional;

public abstract class CharMatcher implements Predicate2<Character>
{
    public abstract boolean matches(char charSequence);

    public static final class IsMatcher extends PredicateMatcher {
        public final char character;

        public IsMatcher(char character) {
            this.character = character;
        }

        @Override
        public boolean matches(char c) {
            return c == this.character;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            // Unicode escape of the matched character: \\uXXXX
            char[] parts = new char[]{'\\', 'u', '\0', '\0', '\0', '\0'};

            char remaining = this.character;

            int i = 0;
            while (i < 4) {
                // Fills the four hex digits from the right, taking the low 4 bits each round; four
                // rounds cover all 16 bits of a char. For 'A' (0x41) the digits come out as 1, 4,
                // 0, 0 into positions 5 to 2, so the escape ends in 0041.
                parts[5 - i] = "0123456789ABCDEF".charAt(remaining & 15);
                remaining >>= 4;
                ++i;
            }

            return builder.append("CharMatcher.").append("is").append("('").append(String.copyValueOf(parts)).append("')").toString();
        }
    }

    public static final class NoneMatcher extends NoneMatcherBase {
        public static final NoneMatcher INSTANCE;

        @Override
        public boolean matches(char c) {
            return false;
        }

        static {
            INSTANCE = new NoneMatcher();
        }
    }

    public abstract static class NoneMatcherBase extends PredicateMatcher {
        @Override
        public final String toString() {
            return "CharMatcher.none()";
        }
    }

    public abstract static class PredicateMatcher extends CharMatcher {
        @Override
        @Deprecated
        public final boolean apply(Character character) {
            // Unboxes the Character, so a null argument throws NullPointerException.
            return matches(character);
        }
    }
}
