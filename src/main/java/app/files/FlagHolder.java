/*
 * Holds one shared per-thread Boolean flag backed by TrueThreadLocal.
 */
package app.files;

public final class FlagHolder {
  // 每个线程的初始值均为 true
  public static final TrueThreadLocal flag = new TrueThreadLocal(new TrueSupplier());
}
