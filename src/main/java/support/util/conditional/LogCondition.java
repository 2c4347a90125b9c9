/*
 * Switch that ConditionalLogger checks before each message to decide whether to forward it.
 */
package support.util.conditional;

public interface LogCondition {

  boolean isEnabled();

}
