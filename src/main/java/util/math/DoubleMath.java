package util.math;

/**
 * A class for arithmetic on doubles that is not covered by {@link java.lang.Math}.
 */
public final class DoubleMath {

  /**
   * Returns {@code true} if {@code x} represents a mathematical integer.
   *
   * <p>This is equivalent to, but not necessarily implemented as, the expression {@code
   * !Double.isNaN(x) && !Double.isInfinite(x) && x == Math.rint(x)}.
   */
  public static boolean isMathematicalInteger(double x) {
    // A finite double has an exponent of at most 1023, and NaN and the infinities report 1024, so
    // they return false here.
    if (Math.getExponent(x) <= 1023) {
      // Zero has no significand bits to test and counts as an integer.
      if (x != 0.0) {
        if (!(Math.getExponent(x) <= 1023)) {
          throw new IllegalArgumentException("not a normal value");
        }
        int exponent = Math.getExponent(x);
        // Keeps the 52 stored fraction bits and drops the sign and exponent.
        long value = Double.doubleToRawLongBits(x) & 0xfffffffffffffL;
        // subnormal values have no implicit leading bit
        if (exponent == -1023) {
          // Subnormals have no implicit bit, so shifting once aligns their scale with the normal
          // case.
          value <<= 1;
        } else {
          // Normal values get their implicit leading bit back at position 52.
          value |= 0x10000000000000L;
        }
        // The value is an integer when its lowest set bit is not below the binary point. For
        // example, 6.0 has significand 1.1b and exponent 2, so 52 - 51 = 1 <= 2.
        return 52 - Long.numberOfTrailingZeros(value) <= Math.getExponent(x);
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Zero written as an int bit pattern.
   */
  public static final int ZERO = 0x00000000;

  static {
    Math.log(2.0);
  }
}
