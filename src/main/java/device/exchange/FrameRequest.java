/*
 * Builds a single request frame, sends it through SessionRouter.offerFrame and recognises its
 * reply among incoming frames. A FrameRequestBuilder collects the request, an optional typed
 * callback and an optional sender serial number, and build fixes them in an immutable
 * FrameRequest. The handler's matches filters by sender, response flag, command and the request's
 * own matchesResponse check. It throws on a non-zero status and calls the callback before
 * returning true. Its parse never takes a payload.
 */
package device.exchange;

import de.ixnora.android.device.exception.DomClientException;
import de.ixnora.android.device.exception.ErrorResponseException;

import app.session.SessionRouter;
import device.frame.Layer7Frame;
import device.frame.RequestFrame;
import device.frame.ResponseFrame;
import device.model.SerialNumber;

import java.util.Objects;

/**
 * Sends a request frame and matches the incoming response frame to it.
 */
public final class FrameRequest<R extends Layer7Frame>
implements FrameExchange {

  /** Callback notified when a matching response frame has arrived. */
  public interface ResponseCallback<T extends Layer7Frame> {

    void onResponse(T frame);

  }

  public static <R extends Layer7Frame> FrameRequestBuilder<R> builder(SessionRouter client) {
    return new FrameRequestBuilder<R>(client);
  }

  public static <R extends Layer7Frame> FrameRequestBuilder<R> builderWithRequest(SessionRouter client, RequestFrame request) {
    return new FrameRequestBuilder<R>(client).setRequest(request);
  }

  /**
   * Copies client, request, callback and response key into a new builder. Setters called on the
   * result leave the source FrameRequest untouched, since its fields are final.
   */
  public static <R extends Layer7Frame> FrameRequestBuilder<R> builderFrom(FrameRequest<R> frameRequest) {
    return new FrameRequestBuilder<R>(frameRequest.client)
        .setRequest(frameRequest.request)
        .setCallback(frameRequest.callback)
        .setResponseKey(frameRequest.responseKey);
  }

  public static final class FrameRequestBuilder<R extends Layer7Frame> {

    private final SessionRouter client;

    private RequestFrame request;

    private ResponseCallback<R> callback;

    private SerialNumber responseKey;

    private FrameRequestBuilder(SessionRouter client) {
      this.client = client;
    }

    public FrameRequest<R> build() {
      final RequestFrame request = this.request;
      // The request is the only mandatory setting. Callback and responseKey may stay null, which
      // means no notification and no sender check.
      Objects.requireNonNull(request, "request == null");
      return new FrameRequest<>(client, request, callback, responseKey);
    }

    public FrameRequestBuilder<R> setRequest(RequestFrame request) {
      this.request = request;
      return this;
    }

    /**
     * Types the builder by the callback's reply class, so a reply reaches a typed callback.
     */
    @SuppressWarnings("unchecked")
    public <T extends Layer7Frame> FrameRequestBuilder<T> setCallback(ResponseCallback<T> callback) {
      // The cast only changes the generic view of this same builder, so values already given to
      // setRequest and setResponseKey are kept. It is unchecked because erasure makes R and T the
      // same class at runtime.
      FrameRequestBuilder<T> typed = (FrameRequestBuilder<T>) this;
      typed.callback = callback;
      return typed;
    }

    public FrameRequestBuilder<R> setResponseKey(SerialNumber responseKey) {
      this.responseKey = responseKey;
      return this;
    }

  }

  private final SessionRouter client;

  private final RequestFrame request;

  private final ResponseCallback<R> callback;

  private final SerialNumber responseKey;

  @Override
  public device.exchange.ResponseHandler handler() {
    return new device.exchange.ResponseHandler() {
      @Override
      public boolean matches(Layer7Frame frame, SerialNumber remoteId) throws ErrorResponseException {
        // With a responseKey set, frames from any other sender are ignored. With none, the sender
        // is not checked, and remoteId is dereferenced only when a key exists.
        if (responseKey != null && !remoteId.equals(responseKey)) {
          return false;
        }
        if (!frame.isResponse()) {
          return false;
        }

        // The cast relies on isResponse having returned true just above.
        ResponseFrame response = (ResponseFrame) frame;

        if (response.getCommand() != request.getCommand()) {
          return false;
        }
        // A matching command is not enough; the request frame decides with its own check whether
        // this reply belongs to it.
        if (!request.matchesResponse(response)) {
          return false;
        }
        // A reply that matches but carries a non-zero status becomes an ErrorResponseException.
        // The callback is then skipped and matches does not return true.
        if (response.getStatus() != 0) {
          throw new ErrorResponseException(frame);
        }
        if (callback != null) {
          // This is an unchecked cast to the builder's type R. The callback runs on the thread
          // calling matches, before true is returned.
          callback.onResponse((R) frame);
        }
        return true;
      }

      @Override
      public boolean parse(byte[] payload) {
        // Additional processing when response received isn't required
        return false;
      }
    };
  }

  @Override
  public void execute() throws DomClientException {
    // The router gets the same responseKey that the handler uses to filter senders, and it may be
    // null.
    client.offerFrame(request, responseKey);
  }

  private FrameRequest(SessionRouter client,
                       RequestFrame request,
                       ResponseCallback<R> callback,
                       SerialNumber responseKey) {
    this.client = client;
    this.request = request;
    this.callback = callback;
    this.responseKey = responseKey;
  }

}
