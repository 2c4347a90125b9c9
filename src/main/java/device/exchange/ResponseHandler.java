package device.exchange;

import de.ixnora.android.device.exception.ErrorResponseException;
import de.ixnora.android.device.exception.SwingInvalidResponseException;
import de.ixnora.android.device.frames.exception.CounterException;
import de.ixnora.android.device.frames.exception.Crc32Exception;
import de.ixnora.android.device.frames.exception.SubcounterException;

import device.frame.Layer7Frame;
import device.model.SerialNumber;

/**
 * Handles the response belonging to a {@link FrameExchange}.
 */
public interface ResponseHandler {
  /**
   * Checks whether the response frame matches the request.
   *
   * @param frame The received frame
   * @param remoteId The serial number of the sender
   *
   * @throws ErrorResponseException if the matching response reports an error.
   *
   * @return {@code true} if the frame matches the request.
   */
  boolean matches(Layer7Frame frame, SerialNumber remoteId) throws ErrorResponseException;

  /**
   * Parses the response payload.
   *
   * @param payload The frame payload to process
   *
   * @return {@code true} if the payload was handled.
   */
  boolean parse(byte[] payload) throws SwingInvalidResponseException, CounterException, Crc32Exception, SubcounterException;

}
