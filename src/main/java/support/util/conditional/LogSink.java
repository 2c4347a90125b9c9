/*
 * Destination that ConditionalLogger writes messages to, each tagged with a device serial number.
 */
package support.util.conditional;

import device.model.SerialNumber;

public interface LogSink {

  void log(SerialNumber serialNumber, String message);

}
