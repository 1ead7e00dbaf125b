/*
 * Holds an immutable pair of a time in microseconds and a byte position, equal by value.
 */
package app.cassette.seek;

public final class SeekPoint {

	public static final SeekPoint ORIGIN = new SeekPoint(0, 0);

	public final long timeUs;
	public final long position;

	public SeekPoint(long timeUs, long position) {
		this.timeUs = timeUs;
		this.position = position;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		SeekPoint other = (SeekPoint) obj;
		return timeUs == other.timeUs && position == other.position;
	}

	@Override
	public int hashCode() {
		// Both longs are cut to their low 32 bits, so points that differ only above those bits
		// share a hash.
		return (((int) timeUs) * 31) + (int) position;
	}

	@Override
	public String toString() {
		return "[timeUs=" + timeUs + ", position=" + position + "]";
	}

}
