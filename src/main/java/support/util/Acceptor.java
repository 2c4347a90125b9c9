/*
 * Single-method callback that receives a value and returns nothing.
 */
package support.util;

public interface Acceptor<T> {

  void accept(T value);

}
