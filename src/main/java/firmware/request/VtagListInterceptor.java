package firmware.request;

import firmware.model.Vtag;
import io.janet.http.annotations.HttpAction;
import io.janet.s;
import io.janet.w;

import java.util.List;

public class VtagListInterceptor implements s.b_2<VTagsRequest> {

  private final AuthorizationInterceptor commonInterceptor;

  public VtagListInterceptor(AuthorizationInterceptor commonInterceptor) {
    this.commonInterceptor = commonInterceptor;
  }

  @Override
  public w a(w builder, VTagsRequest vTagsRequest) {
    builder.g(HttpAction.Method.GET);
    builder.i(HttpAction.Type.SIMPLE);
    // The {type} and {version} placeholders pair by name with the b calls below; a null value
    // makes no b call for its placeholder.
    builder.h("/firmwares/{type}/{version}/vtags");

    commonInterceptor.a(builder, vTagsRequest);

    if (vTagsRequest.getDeviceType() != null) {
      builder.b("type", String.valueOf(vTagsRequest.getDeviceType()), true);
    }

    if (vTagsRequest.getVersion() != null) {
      builder.b("version", String.valueOf(vTagsRequest.getVersion()), true);
    }

    // Serial numbers are optional and skipped when null.
    if (vTagsRequest.getSerialNumbers() != null) {
      builder.c("serialNumber", vTagsRequest.getSerialNumbers(), false, true);
    }

    return builder;
  }

  @Override
  public VTagsRequest b(VTagsRequest request, io.janet.http.d.f_2 response, io.janet.converter.a converter) {
    // The status is always recorded; the vtag list is set only when response.d() is true.
    commonInterceptor.b(request, response, converter);
    if (response.d()) {
      request.setVtags((List<Vtag>) converter.b(response.a(), new io.janet.z.b_2<List<Vtag>>() {
      }.h()));
    }
    return request;
  }

}
