/*
 * Declares one no-argument dispose method that implementers must provide.
 */
package app.media.api;

public interface Disposable {
	void dispose();
}
