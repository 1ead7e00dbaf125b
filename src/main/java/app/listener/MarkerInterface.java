/*
 * Declares an empty interface that adds no methods to implementers.
 */
package app.listener;

public interface MarkerInterface {}
