/*
 * Caches the first non-null result of a wrapped supplier until reset clears it.
 */
package support.util;

public final class LazyValue<T>
implements ValueSupplier<T> {

  private final ValueSupplier<T> supplier;

  private volatile T value;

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
    // Double-checked locking on the volatile field. A null result is not cached, so the supplier
    // runs again on the next get.
    if (value == null) {
      synchronized (this) {
        if (value == null) {
          value = supplier.get();
        }
      }
    }
    return value;
  }
  public void reset() {
    value = null;
  }
  public boolean isSet() {
    return value != null;
  }

}
