package support.util;

/**
 * Caches the first non-null result; a null result is not kept, so the supplier runs again.
 */
public final class LazyValue<T>
implements ValueSupplier<T> {

  private final ValueSupplier<T> supplier;

  private volatile T t;

  public LazyValue(ValueSupplier<T> supplier) {
    this.supplier = supplier;
  }
  /**
   * Gets a result.
   *
   * @return a result
   */
  @Override
  public T get() {
    if (t == null) {
      synchronized (this) {
        if (t == null) {
          t = supplier.get();
        }
      }
    }
    return t;
  }
  public void reset() {
    t = null;
  }
  public boolean isSet() {
    return t != null;
  }

}
