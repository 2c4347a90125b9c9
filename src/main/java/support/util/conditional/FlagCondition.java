/*
 * Boolean switch read through isEnabled. It has the same shape as LogCondition but is a separate
 * type.
 */
package support.util.conditional;

public interface FlagCondition {

  boolean isEnabled();

}
