package support.util;

/**
 * Supplies values on demand; LazyValue wraps one to cache its result.
 */
public interface ValueSupplier<T> {

  /**
   * Gets a result.
   *
   * @return a result
   */
  T get();

}
