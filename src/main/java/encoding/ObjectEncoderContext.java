package encoding;

import java.io.IOException;

/** Context to which an encoder writes keys and flags; each call returns the context for chaining. */
public interface ObjectEncoderContext {

  /**
   * Returns the context so calls can be chained.
   */
  ObjectEncoderContext addKey(String key) throws IOException;

  ObjectEncoderContext addFlag(boolean value) throws IOException;
}
