package firmware.request;

import io.janet.s;
import io.janet.w;

public class AuthorizationInterceptor implements s.b_2<AuthorizedRequest> {

  @Override
  public w a(w builder, AuthorizedRequest authorizedRequest) {
    // A null authorization adds nothing; otherwise its string form is passed under Authorization.
    if (authorizedRequest.getAuthorization() != null) {
      builder.a("Authorization", String.valueOf(authorizedRequest.getAuthorization()));
    }
    return builder;
  }

  @Override
  public AuthorizedRequest b(AuthorizedRequest authorizedRequest, io.janet.http.d.f_2 response, io.janet.converter.a converter) {
    // The status is copied on every response, whatever response.d() returns.
    authorizedRequest.setStatus(response.c());
    return authorizedRequest;
  }

}
