/*
 * Supplies Boolean true as the starting value of FlagHolder's per-thread flag.
 */
package app.files;

import java.util.function.Supplier;

// 始终提供 true
public final class TrueSupplier implements Supplier {
  @Override
  public final Object get() {
    TrueThreadLocal flag = FlagHolder.flag;
    return true;
  }
}
