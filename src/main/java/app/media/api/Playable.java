/*
 * Declares a single no-argument play method with no return value.
 */
package app.media.api;

public interface Playable {
	void play();
}
