/*
 * Answers seek requests from a table of sample times in microseconds and their byte positions. The
 * constructor pairs the two equal-length arrays. When the first position is past zero, it also
 * puts a zero time and zero position in front. getSeekPoints searches the times and returns the
 * entry it finds, or that entry and the next one.
 */
package app.cassette.seek;

import ads.overlay.AdsUtils;
import media.AppConstants;

public final class IndexedSeekMap implements SeekMap {

	public final boolean isSeekable;

	public final long durationUs;
	public final long[] timesUs;
	public final long[] positions;

	public IndexedSeekMap(long durationUs, long[] seekPointTimesUs, long[] seekPointPositions) {
		AdsUtils.checkArgument(seekPointTimesUs.length == seekPointPositions.length);
		isSeekable = seekPointPositions.length > 0;
		// Index 0 of the new arrays keeps Java's default 0, so times {1000} with positions {500}
		// become times {0, 1000} and positions {0, 500}.
		if (isSeekable && seekPointPositions[0] > 0) {
			long[] tempSeekPointTimesUs = new long[seekPointPositions.length + 1];
			long[] tempSeekPointPositions = new long[seekPointPositions.length + 1];
			System.arraycopy(seekPointTimesUs, 0, tempSeekPointTimesUs, 1, seekPointPositions.length);
			System.arraycopy(seekPointPositions, 0, tempSeekPointPositions, 1, seekPointPositions.length);
			timesUs = tempSeekPointTimesUs;
			positions = tempSeekPointPositions;
		} else {
			timesUs = seekPointTimesUs;
			positions = seekPointPositions;
		}
		this.durationUs = durationUs;
	}

	@Override
	public boolean isSeekable() {
		return this.isSeekable;
	}

	@Override
	public SeekPoints getSeekPoints(long timeUs) {
		if (!isSeekable) {
			return new SeekPoints(SeekPoint.ORIGIN, SeekPoint.ORIGIN);
		}
		int targetSampleIndex = AppConstants.binarySearchFloor(timesUs, timeUs, true);
		SeekPoint seekPoint = new SeekPoint(timesUs[targetSampleIndex], positions[targetSampleIndex]);
		// An exact hit or the last entry gives a pair of one point; otherwise, with times {0,
		// 1000, 2000} and index 1 returned for 1500, the pair is 1000 and 2000.
		if (seekPoint.timeUs == timeUs || targetSampleIndex == positions.length - 1) {
			return new SeekPoints(seekPoint, seekPoint);
		} else {
			SeekPoint nextSeekPoint = new SeekPoint(timesUs[targetSampleIndex + 1], positions[targetSampleIndex + 1]);
			return new SeekPoints(seekPoint, nextSeekPoint);
		}
	}

	@Override
	public long getDurationUs() {
		return durationUs;
	}

}
