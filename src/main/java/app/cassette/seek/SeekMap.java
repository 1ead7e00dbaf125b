/*
 * Declares seeking over a stream: whether it can seek, the pair of points around a time in
 * microseconds, and the duration. SeekPoints holds that pair and compares it by value.
 * ConstantSeekMap implements the interface without seeking and gives one fixed pair for every
 * time.
 */
package app.cassette.seek;

import builders.PathBuilder;

public interface SeekMap {
	boolean isSeekable();

	SeekMap.SeekPoints getSeekPoints(long timeUs);

	long getDurationUs();

	public static final class SeekPoints {
		public final SeekPoint startPoint;
		public final SeekPoint endPoint;

		public SeekPoints(SeekPoint startPoint, SeekPoint endPoint) {
			this.startPoint = startPoint;
			this.endPoint = endPoint;
		}

		@Override
		public final boolean equals(Object other) {
			boolean result;
			if (this != other) {
				// Equality needs the exact SeekPoints class and equal start and end points, which
				// matches hashCode's 31 × start + end.
				if (other != null && SeekPoints.class == other.getClass()) {
					SeekPoints points = (SeekPoints) other;
					if (this.startPoint.equals(points.startPoint) && this.endPoint.equals(points.endPoint)) {
						result = true;
						return result;
					}
				}

				result = false;
			} else {
				result = true;
			}
			return result;
		}

		@Override
		public final int hashCode() {
			return this.startPoint.hashCode() * 31 + this.endPoint.hashCode();
		}

		@Override
		public final String toString() {
			StringBuilder builder = (new StringBuilder("[")).append(this.startPoint);
			String suffix;
			// The suffix is empty when both points are equal, so the end point is written only
			// when it differs from the start.
			if (this.startPoint.equals(this.endPoint)) {
				suffix = "";
			} else {
				suffix = ", " + this.endPoint;
			}

			return PathBuilder.join(builder, suffix, "]");
		}
	}

	public class ConstantSeekMap implements SeekMap {
		public final long timeUs;
		public final SeekMap.SeekPoints seekPoints;

		public ConstantSeekMap(long durationUs) {
			this(durationUs, 0L);
		}

		public ConstantSeekMap(long durationUs, long firstSeekPosition) {
			// The duration is kept in the field named timeUs, which getDurationUs returns.
			this.timeUs = durationUs;
			// A zero position reuses ORIGIN; ConstantSeekMap(5000000, 44) gives both points time 0
			// and position 44, and that pair is returned whatever time is asked for.
			SeekPoint point = firstSeekPosition == 0L ? SeekPoint.ORIGIN : new SeekPoint(0L, firstSeekPosition);
			this.seekPoints = new SeekMap.SeekPoints(point, point);
		}

		@Override
		public final boolean isSeekable() {
			return false;
		}

		@Override
		public final SeekMap.SeekPoints getSeekPoints(long timeUs) {
			return this.seekPoints;
		}

		@Override
		public final long getDurationUs() {
			return this.timeUs;
		}
	}
}
