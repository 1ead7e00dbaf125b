package encoding;

import java.io.IOException;

/**
 * Writes a single value of type {@code T} to a context of type {@code TContext}.
 *
 * @param <T> the type of object that this encoder is able to write
 * @param <TContext> the context type that this encoder is able to write to
 */
public interface ObjectEncoder<T, TContext> {

  /**
   * Writes value into context; any failure of the underlying output surfaces as IOException.
   */
  void encode(T value, TContext context) throws IOException;
}
