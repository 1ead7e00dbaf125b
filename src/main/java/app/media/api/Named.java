/*
 * Declares a single getter returning a String name for implementers.
 */
package app.media.api;

public interface Named {
	String getName();
}
