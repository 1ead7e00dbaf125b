/*
 * Declares a boolean availability flag with a setter and matching getter.
 */
package app.media.api;

public interface Repeatable {
	void setAvailable(boolean available);
	boolean isAvailable();
}
