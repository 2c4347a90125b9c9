package firmware.request;

import firmware.model.PTag;
import io.janet.http.annotations.HttpAction;
import io.janet.s;
import io.janet.w;

import java.util.List;

public class PtagListInterceptor implements s.b_2<PTagsRequest> {

  private final AuthorizationInterceptor commonInterceptor;

  public PtagListInterceptor(AuthorizationInterceptor commonInterceptor) {
    this.commonInterceptor = commonInterceptor;
  }

  @Override
  public w a(w builder, PTagsRequest request) {
    builder.g(HttpAction.Method.GET);
    builder.i(HttpAction.Type.SIMPLE);
    builder.h("/ptags");

    // Authorization is added after the path is set.
    commonInterceptor.a(builder, request);

    // Serial numbers are only added when the list is non-null.
    if (request.getSerialNumbers() != null) {
      builder.c("serialNumber", request.getSerialNumbers(), false, true);
    }

    return builder;
  }

  @Override
  public PTagsRequest b(PTagsRequest request, io.janet.http.d.f_2 response, io.janet.converter.a converter) {
    // The status is always copied; the ptag list stays unset unless response.d() is true.
    commonInterceptor.b(request, response, converter);
    if (response.d()) {
      request.setPtags((List<PTag>) converter.b(response.a(), new io.janet.z.b_2<List<PTag>>() {
      }.h()));
    }
    return request;
  }

}
