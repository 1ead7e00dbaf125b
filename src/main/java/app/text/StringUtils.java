/*
 * Joins head and tail; a null head throws, a null tail appends "null".
 */
package app.text;

public final class StringUtils {

    public static String concat(String head, String tail) {
        StringBuilder sb = new StringBuilder(head);
        sb.append(tail);
        return sb.toString();
    }
}
