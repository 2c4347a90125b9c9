package firmware.request;

import firmware.model.FirmwareArchive;
import io.janet.http.annotations.HttpAction;
import io.janet.s;
import io.janet.w;

import java.util.List;

public class ArchiveListInterceptor implements s.b_2<FirmwareArchivesRequest> {

  private final AuthorizationInterceptor commonInterceptor;

  public ArchiveListInterceptor(AuthorizationInterceptor commonInterceptor) {
    this.commonInterceptor = commonInterceptor;
  }

  @Override
  public w a(w builder, FirmwareArchivesRequest firmwareArchivesRequest) {
    builder.g(HttpAction.Method.GET);
    builder.i(HttpAction.Type.SIMPLE);
    builder.h("/firmwares/archives");

    // Runs after method, type and path are set, adding authorization to the same builder.
    commonInterceptor.a(builder, firmwareArchivesRequest);

    // A null stage or type list is left out rather than sent empty.
    if (firmwareArchivesRequest.getStage() != null) {
      builder.c("stage", firmwareArchivesRequest.getStage(), false, true);
    }
    if (firmwareArchivesRequest.getTypes() != null) {
      builder.c("type", firmwareArchivesRequest.getTypes(), false, true);
    }

    return builder;
  }

  @Override
  public FirmwareArchivesRequest b(FirmwareArchivesRequest request, io.janet.http.d.f_2 response, io.janet.converter.a converter) {
    // The status is recorded even when response.d() is false; the archive list is set only when it
    // is true.
    commonInterceptor.b(request, response, converter);
    if (response.d()) {
      request.setArchives((List<FirmwareArchive>) converter.b(response.a(), new io.janet.z.b_2<List<FirmwareArchive>>() {
      }.h()));
    }
    return request;
  }

}
