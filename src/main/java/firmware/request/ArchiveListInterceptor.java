/*
 * Turns a FirmwareArchivesRequest into a GET of /firmwares/archives and reads the reply back into
 * it as a list of FirmwareArchive. fillRequest sets method, type and path, then lets the shared
 * AuthorizationInterceptor add its header, then adds the optional stage and type query parameters.
 * onResponse hands status handling to that same interceptor before decoding the body.
 */
package firmware.request;

import firmware.model.FirmwareArchive;
import io.janet.http.annotations.HttpAction;
import io.janet.HttpActionService;
import io.janet.RequestBuilder;

import java.util.List;

public class ArchiveListInterceptor implements HttpActionService.ActionHelper<FirmwareArchivesRequest> {

  private final AuthorizationInterceptor commonInterceptor;

  public ArchiveListInterceptor(AuthorizationInterceptor commonInterceptor) {
    this.commonInterceptor = commonInterceptor;
  }

  @Override
  public RequestBuilder fillRequest(RequestBuilder builder, FirmwareArchivesRequest firmwareArchivesRequest) {
    builder.setMethod(HttpAction.Method.GET);
    builder.setRequestType(HttpAction.Type.SIMPLE);
    builder.setPath("/firmwares/archives");

    // Delegation compiles because the shared interceptor accepts this request as an
    // AuthorizedRequest.
    commonInterceptor.fillRequest(builder, firmwareArchivesRequest);

    // A null filter is left out of the query entirely rather than sent empty.
    if (firmwareArchivesRequest.getStage() != null) {
      builder.addQueryParam("stage", firmwareArchivesRequest.getStage(), false, true);
    }
    if (firmwareArchivesRequest.getTypes() != null) {
      builder.addQueryParam("type", firmwareArchivesRequest.getTypes(), false, true);
    }

    return builder;
  }

  @Override
  public FirmwareArchivesRequest onResponse(FirmwareArchivesRequest request, io.janet.http.model.Response response, io.janet.converter.Converter converter) {
    // The status is recorded even when response.isSuccessful() is false; the archive list is set only when it
    // is true.
    commonInterceptor.onResponse(request, response, converter);
    if (response.isSuccessful()) {
      // Decoding uses a Gson TypeToken so the converter gets the List<FirmwareArchive> element
      // type, which erasure would otherwise drop.
      request.setArchives((List<FirmwareArchive>) converter.fromBody(response.getBody(), new com.google.gson.reflect.TypeToken<List<FirmwareArchive>>() {
      }.getType()));
    }
    return request;
  }

}
