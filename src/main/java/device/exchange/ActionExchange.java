/*
 * Wraps a ReadRequest so the exchange layer can send its request frame through the SessionRouter
 * and decode the reply payload back into that same ReadRequest. execute sends action.request, and
 * the handler's parse reads action.request and writes action.response, so both steps share this
 * one mutable object.
 */
package device.exchange;

import de.ixnora.android.device.exception.SwingInvalidResponseException;
import de.ixnora.android.device.frames.exception.CounterException;
import de.ixnora.android.device.frames.exception.Crc32Exception;
import de.ixnora.android.device.frames.exception.SubcounterException;

import app.protocol.ReadRequest;
import app.session.SessionRouter;
import app.crypto.frame.FrameCodec;
import device.frame.Layer7Frame;
import device.model.SerialNumber;

import java.util.Objects;

public final class ActionExchange
implements FrameExchange {

  private final SessionRouter client;

  private final ReadRequest action;

  public ActionExchange(SessionRouter client, ReadRequest action) {
    Objects.requireNonNull(client, "client == null");
    Objects.requireNonNull(action, "action == null");

    this.client = client;
    this.action = action;
  }

  @Override
  public device.exchange.ResponseHandler handler() {
    return new device.exchange.ResponseHandler() {
      @Override
      public boolean parse(byte[] payload) throws SwingInvalidResponseException, CounterException, Crc32Exception, SubcounterException {
        // parseChecked gets the original request to check the payload against. A null result is
        // reported as an invalid reply. The other checked exceptions declared here can come only
        // from this call.
        action.response = FrameCodec.parseChecked(action.request, payload);
        if (action.response == null) {
          throw new SwingInvalidResponseException("Invalid response frame", action.request, payload);
        }
        return true;
      }

      @Override
      public boolean matches(Layer7Frame frame, SerialNumber remoteId) {
        // Never claims a frame, so this exchange gets its result only through parse.
        return false;
      }
    };
  }

  @Override
  public void execute() {
    client.sendRequest(action.request);
  }

}
