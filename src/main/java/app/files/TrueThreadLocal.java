/*
 * A ThreadLocal whose value for each thread comes from its supplier, called on that thread's first
 * get.
 */
package app.files;

// 每个线程的初始值取自 TrueSupplier
public final class TrueThreadLocal extends ThreadLocal {
  public final TrueSupplier supplier;

  public TrueThreadLocal(TrueSupplier supplier) {
    this.supplier = supplier;
  }

  @Override
  public final Object initialValue() {
    return supplier.get();
  }
}
