package firmware.request;

import firmware.model.FirmwareInfo;
import io.janet.http.annotations.HttpAction;
import io.janet.s;
import io.janet.w;

import java.util.List;

public class VersionListInterceptor implements s.b_2<FirmwareVersionsRequest> {

  private final AuthorizationInterceptor commonInterceptor;

  public VersionListInterceptor(AuthorizationInterceptor commonInterceptor) {
    this.commonInterceptor = commonInterceptor;
  }

  @Override
  public w a(w builder, FirmwareVersionsRequest firmwareVersionsRequest) {
    // Method, type and path come first; the shared authorization step then adds to the same
    // builder.
    builder.g(HttpAction.Method.GET);
    builder.i(HttpAction.Type.SIMPLE);
    builder.h("/firmwares/versions");

    commonInterceptor.a(builder, firmwareVersionsRequest);

    // Type revisions are only added when non-null.
    if (firmwareVersionsRequest.getTypeRevisions() != null) {
      builder.c("typeRevision", firmwareVersionsRequest.getTypeRevisions(), false, true);
    }

    return builder;
  }

  @Override
  public FirmwareVersionsRequest b(FirmwareVersionsRequest request, io.janet.http.d.f_2 response, io.janet.converter.a converter) {
    // The status is set for every response, but the version list only when response.d() is true,
    // so it can stay unset.
    commonInterceptor.b(request, response, converter);
    if (response.d()) {
      request.setVersions((List<FirmwareInfo>) converter.b(response.a(), new io.janet.z.b_2<List<FirmwareInfo>>() {
      }.h()));
    }
    return request;
  }

}
