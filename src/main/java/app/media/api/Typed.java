package app.media.api;

import media.MediaType;

public interface Typed {
	MediaType getType();
	long getDuration();
}
