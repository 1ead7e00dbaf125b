/*
 * Holds one mutable string behind a public, static, writable instance slot.
 */
package app.ads;

public final class SharedStringHolder {
    public static SharedStringHolder instance;
    public String value;
}
