/*
 * Shared helper that the list interceptors call first. It adds an Authorization header to the
 * outgoing request and copies the HTTP status back into the request when the reply arrives.
 */
package firmware.request;

import io.janet.HttpActionService;
import io.janet.RequestBuilder;

public class AuthorizationInterceptor implements HttpActionService.ActionHelper<AuthorizedRequest> {

  @Override
  public RequestBuilder fillRequest(RequestBuilder builder, AuthorizedRequest authorizedRequest) {
    if (authorizedRequest.getAuthorization() != null) {
      // No header is added when the authorization is null; otherwise its String.valueOf form is
      // sent as is.
      builder.addHeader("Authorization", String.valueOf(authorizedRequest.getAuthorization()));
    }
    return builder;
  }

  @Override
  public AuthorizedRequest onResponse(AuthorizedRequest authorizedRequest, io.janet.http.model.Response response, io.janet.converter.Converter converter) {
    // The status is copied on every response, whatever response.isSuccessful() returns.
    authorizedRequest.setStatus(response.getStatus());
    return authorizedRequest;
  }

}
