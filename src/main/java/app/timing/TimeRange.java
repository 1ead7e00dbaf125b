/*
 * Mutable pair of start and end times; nothing enforces their order.
 */
package app.timing;

public final class TimeRange {
    public long startTime;
    public long endTime;
}
