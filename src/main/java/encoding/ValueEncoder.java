package encoding;

/** A ValueEncoder is an encoder specific to ObjectEncoderContext */

public interface ValueEncoder<T> extends ObjectEncoder<T, ObjectEncoderContext> {}
