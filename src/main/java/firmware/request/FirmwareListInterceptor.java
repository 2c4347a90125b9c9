package firmware.request;

import firmware.model.Firmware;
import io.janet.http.annotations.HttpAction;
import io.janet.s;
import io.janet.w;

import java.util.List;

public class FirmwareListInterceptor implements s.b_2<FirmwaresRequest> {

  private final AuthorizationInterceptor commonInterceptor;

  public FirmwareListInterceptor(AuthorizationInterceptor commonInterceptor) {
    this.commonInterceptor = commonInterceptor;
  }

  @Override
  public w a(w builder, FirmwaresRequest firmwaresRequest) {
    // Same order as the other list requests: method, type, path, then authorization.
    builder.g(HttpAction.Method.GET);
    builder.i(HttpAction.Type.SIMPLE);
    builder.h("/firmwares");

    commonInterceptor.a(builder, firmwaresRequest);

    // A null stage or type list is skipped entirely.
    if (firmwaresRequest.getStage() != null) {
      builder.c("stage", firmwaresRequest.getStage(), false, true);
    }

    if (firmwaresRequest.getTypes() != null) {
      builder.c("type", firmwaresRequest.getTypes(), false, true);
    }

    return builder;
  }

  @Override
  public FirmwaresRequest b(FirmwaresRequest request, io.janet.http.d.f_2 response, io.janet.converter.a converter) {
    // The status is always recorded; the firmware list is replaced only when response.d() is true.
    commonInterceptor.b(request, response, converter);
    if (response.d()) {
      request.setFirmwares((List<Firmware>) converter.b(response.a(), new io.janet.z.b_2<List<Firmware>>() {
      }.h()));
    }
    return request;
  }

}
