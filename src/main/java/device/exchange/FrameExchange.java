/*
 * Contract for one outbound exchange: execute sends, and handler supplies the reply logic.
 */
package device.exchange;

import de.ixnora.android.device.exception.DomClientException;

public interface FrameExchange {

  ResponseHandler handler();

  void execute() throws DomClientException;

}
