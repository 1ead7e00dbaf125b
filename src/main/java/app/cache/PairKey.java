/*
 * A key built from two nullable Integers, compared and hashed by both values.
 */
package app.cache;

import java.util.Objects;

public final class PairKey<K1, K2> {

	public Integer firstKey, secondKey;

	public PairKey() {
		// Always throws NullPointerException, so instances come only from the int constructor.
		throw null;
	}

	public PairKey(int i) {}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		var other = (PairKey) o;
		return Objects.equals(this.firstKey, other.firstKey) && Objects.equals(this.secondKey, other.secondKey);
	}

	@Override
	public final int hashCode() {
		int result = firstKey != null ? firstKey.hashCode() : 0;
		// If firstKey is 2 and secondKey is 3, the hash is 31*2+3 = 65. A null key counts as 0.
		return 31 * result + (secondKey != null ? secondKey.hashCode() : 0);
	}

	@Override
	public final String toString() {
		return "[" + firstKey + ", " + secondKey + ']';
	}
}
