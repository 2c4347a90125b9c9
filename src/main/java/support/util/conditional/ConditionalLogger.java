/*
 * Forwards log messages tagged with a serial number to a sink only while the condition reports
 * enabled. The condition is checked again on every call.
 */
package support.util.conditional;

import device.model.SerialNumber;

public class ConditionalLogger {

  private final LogSink sink;

  private final LogCondition condition;

  public ConditionalLogger(LogSink sink, LogCondition condition) {
    this.sink = sink;
    this.condition = condition;
  }

  public void log(SerialNumber serialNumber, String message) {
    if (condition.isEnabled()) {
      sink.log(serialNumber, message);
    }
  }

}
