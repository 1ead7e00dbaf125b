/*
 * Builds text of the form ClassName{v1, v2} from a singly linked list of ValueHolder nodes. The
 * list starts after an empty head node, and tail marks the last node for appends.
 */
package util.functional;

import java.util.Arrays;

public final class ToStringHelper {
    public final String className;
    public final ToStringHelper.ValueHolder head;
    public ToStringHelper.ValueHolder tail;

    public ToStringHelper(String className) {
        // head holds no value and only starts the chain, so an empty helper prints ClassName{}.
        this.tail = this.head = new ToStringHelper.ValueHolder();
        this.className = className;
    }

    @Override
    public String toString() {
        boolean first = true;
        StringBuilder builder = new StringBuilder(32);
        builder.append(this.className).append('{');

        String text;
        for(ToStringHelper.ValueHolder holder = this.head.next; holder != null; holder = holder.next) {
            Object value = holder.value;
            // The separator goes before every value except the first.
            builder.append(first ? "" : ", ");
            first = false;
            // Arrays, primitive ones included, are wrapped in a one-element array for
            // deepToString, and the outer brackets are cut off: an int array of 1 and 2 gives [[1,
            // 2]], printed as [1, 2].
            if (value == null || !value.getClass().isArray()) {
                text = String.valueOf(value);
                builder.append(text);
            } else {
                text = Arrays.deepToString(new Object[]{value});
                int length = text.length();
                builder.append(text, 1, length - 1);
            }
        }

        builder.append('}');
        return builder.toString();
    }

    public static class ValueHolder {
        public Object value;
        public ToStringHelper.ValueHolder next;
    }
}
