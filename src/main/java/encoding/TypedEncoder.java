package encoding;

/** A TypedEncoder is an encoder specific to EncoderContext */

public interface TypedEncoder<T> extends ObjectEncoder<T, EncoderContext> {}
