package app.media.api;

public interface Repeatable {
	void setRepeat(boolean repeat);
	boolean isRepeat();
}
