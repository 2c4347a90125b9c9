/*
 * Single-method function that converts a value of type T into R.
 */
package support.util;

public interface Transformer<T, R> {

  R transform(T from);

}
