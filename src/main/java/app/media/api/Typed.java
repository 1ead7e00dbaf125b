/*
 * Declares getters for a MediaType and a long id on implementers.
 */
package app.media.api;

import types.MediaType;

public interface Typed {
	MediaType getType();
	long getId();
}
