package app.attrs2;

/**
 * Attribute ids of a styleable.
 */
public final class ThemeAttrs {

  public static final int[] attributes;

  static {
    // The order is significant, because a styleable index refers to a position in this array.
    attributes = new int[] {2130969301, 2130969302, 2130969478};
  }
}
