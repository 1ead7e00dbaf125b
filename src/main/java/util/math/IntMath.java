package util.math;

/**
 * Integer arithmetic that reports overflow instead of wrapping.
 */
public final class IntMath {
  /**
   * {@code a + b}, provided it does not overflow.
   *
   * @throws ArithmeticException if {@code a + b} overflows in signed {@code int} arithmetic
   */
  public static int checkedAdd(int a, int b) {
    long result = (long) a + b;
    // The long sum is exact, so any change when narrowed to int means the result overflowed.
    if ((int) result != result) {
      throw new ArithmeticException("overflow: checkedAdd(" + a + ", " + b + ")");
    }
    return (int) result;
  }
}
