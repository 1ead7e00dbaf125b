/*
 * Holds one mutable timestamp in microseconds and nothing else.
 */
package app.cassette.seek;

public final class TimeHolder {

	public long timestampUs;
}
