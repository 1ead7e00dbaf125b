package util.math;

import app.data.CommonUtil;

import java.math.RoundingMode;

/**
 * Long arithmetic with overflow checks, rounding division and saturation.
 */
public final class LongMath {

  /**
   * {@code a + b}, provided it does not overflow.
   *
   * @throws ArithmeticException if {@code a + b} overflows in signed {@code long} arithmetic
   */
  public static long checkedAdd(long a, long b) {
    long result = a + b;
    // Overflow is only possible when a and b share a sign and the result's sign differs from
    // theirs.
    if (!(((a ^ b) < 0) | ((a ^ result) >= 0))) {
      throw new ArithmeticException("overflow: checkedAdd(" + a + ", " + b + ")");
    }
    return result;
  }

  /**
   * Returns {@code p / q}, rounded using the specified {@code RoundingMode}.
   */
  public static long divide(long p, long q, RoundingMode mode) {
    // Throws when mode is null, before any arithmetic is done.
    mode.getClass();
    long div = p / q; // trunc
    // The remainder keeps the sign of p, the same as p % q.
    long rem = p - (q * div);

    if (rem == 0) {
      return div;
    }

    /*
     * Normal Java division rounds towards 0, consistently with RoundingMode.DOWN. We just have to
     * deal with the cases where rounding towards 0 is wrong, which typically depends on the sign of
     * p / q.
     *
     * signum is 1 if p and q are both nonnegative or both negative, and -1 otherwise.
     */
    int signum = 1 | (int) ((p ^ q) >> 63);
    boolean increment;
    switch (mode) {
      case UNNECESSARY:
        if (rem != 0) {
          throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
        }
        // fall through
      case DOWN:
        increment = false;
        break;
      case UP:
        increment = true;
        break;
      case CEILING:
        increment = signum > 0;
        break;
      case FLOOR:
        increment = signum < 0;
        break;
      case HALF_DOWN:
      case HALF_UP:
      case HALF_EVEN:
        // absRem * 2 could overflow
        long absRem = Math.abs(rem);
        // Compares absRem with half of |q| without doubling absRem. For example, q = 5 and rem = 3
        // give 3 - 2 = 1 > 0, so the result rounds up.
        long cmpRemToHalfDivisor = absRem - (Math.abs(q) - absRem);
        if (cmpRemToHalfDivisor == 0) { // exactly half
          // On a tie, HALF_EVEN moves only an odd quotient, which makes it even.
          increment = (mode == RoundingMode.HALF_UP | (mode == RoundingMode.HALF_EVEN & (1 & div) != 0));
        } else {
          increment = cmpRemToHalfDivisor > 0; // closer to the UP value
        }
        break;
      default:
        throw new AssertionError();
    }
    // Stepping by signum moves the quotient away from zero.
    return increment ? div + signum : div;
  }

  /**
   * Returns the greatest common divisor of {@code a, b}. Returns {@code 0} if
   * {@code a == 0 && b == 0}.
   */
  public static long gcd(long a, long b) {
    // Both arguments must be nonnegative.
    CommonUtil.checkNonNegative("a", a);
    CommonUtil.checkNonNegative("b", b);
    if (a == 0) {
      // 0 % b == 0, so b divides a, but the converse doesn't hold.
      return b;
    } else if (b == 0) {
      return a;
    }

    /*
     * Uses the binary GCD algorithm.
     */
    int aTwos = Long.numberOfTrailingZeros(a);
    a >>= aTwos; // make 'a' odd
    int bTwos = Long.numberOfTrailingZeros(b);
    b >>= bTwos; // make 'b' odd
    while (a != b) { // both a, b are odd
      // Both a and b are odd. Assume a > b; then gcd(a - b, b) = gcd(a, b).
      // But in gcd(a - b, b), a - b is even and b is odd, so we can divide out powers of two.

      long delta = a - b;
      // The arithmetic shift gives all ones when delta is negative, so this yields delta or 0
      // without a branch.
      long minDeltaOrZero = delta & (delta >> 63); // equivalent to Math.min(delta, 0)
      // Computes |a - b|, which is even, since a and b are both odd.
      a = delta - minDeltaOrZero - minDeltaOrZero; // equal to |a - b|

      b += minDeltaOrZero; // b is now the min of a and b

      a >>= Long.numberOfTrailingZeros(a); // divide out all 2s

    }
    // The shared power of two is the smaller of the two counts removed above.
    return a << Math.min(aTwos, bTwos); // revert the 2s factored out above
  }

  /**
   * Returns {@code a * b}, unless it would overflow in which case {@link Long#MAX_VALUE}
   * or {@link Long#MIN_VALUE} is returned, according to the sign of the true result.
   */
  public static long saturatedMultiply(long a, long b) {
    int leadingA = Long.numberOfLeadingZeros(a);
    int leadingB = Long.numberOfLeadingZeros(b);
    // The count of leading sign bits of both operands bounds how many bits the product needs.
    int leading = leadingA + Long.numberOfLeadingZeros(~a) + leadingB + Long.numberOfLeadingZeros(~b);
    // With more than 65 leading sign bits, the product always fits in a long.
    if (leading > 65) {
      return a * b;
    }
    // This is MAX_VALUE when the signs match; the unsigned shift adds 1, wrapping to MIN_VALUE,
    // when they differ.
    long saturated = Long.MAX_VALUE + ((a ^ b) >>> 63);

    // Fewer than 64 leading sign bits always overflows. MIN_VALUE times a negative number also
    // overflows, which the division check below would not detect.
    if (((leading < 64) | ((b == Long.MIN_VALUE) & (a < 0)))) {
      return saturated;
    }

    long result = a * b;
    // In the borderline case, an exact product divides back to b.
    if (a == 0 || result / a == b) {
      return result;
    }
    return saturated;
  }
}
