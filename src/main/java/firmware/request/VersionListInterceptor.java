/*
 * Requests firmware version information with a GET of /firmwares/versions, optionally narrowed by
 * typeRevision query values, and stores the decoded FirmwareInfo list on the
 * FirmwareVersionsRequest. Building the request and reading the reply both pass through the shared
 * AuthorizationInterceptor, for the header and for the status.
 */
package firmware.request;

import firmware.model.FirmwareInfo;
import io.janet.http.annotations.HttpAction;
import io.janet.HttpActionService;
import io.janet.RequestBuilder;

import java.util.List;

public class VersionListInterceptor implements HttpActionService.ActionHelper<FirmwareVersionsRequest> {

  private final AuthorizationInterceptor commonInterceptor;

  public VersionListInterceptor(AuthorizationInterceptor commonInterceptor) {
    this.commonInterceptor = commonInterceptor;
  }

  @Override
  public RequestBuilder fillRequest(RequestBuilder builder, FirmwareVersionsRequest firmwareVersionsRequest) {
    builder.setMethod(HttpAction.Method.GET);
    builder.setRequestType(HttpAction.Type.SIMPLE);
    builder.setPath("/firmwares/versions");

    commonInterceptor.fillRequest(builder, firmwareVersionsRequest);

    if (firmwareVersionsRequest.getTypeRevisions() != null) {
      // Without type revisions, this method adds no query parameter.
      builder.addQueryParam("typeRevision", firmwareVersionsRequest.getTypeRevisions(), false, true);
    }

    return builder;
  }

  @Override
  public FirmwareVersionsRequest onResponse(FirmwareVersionsRequest request, io.janet.http.model.Response response, io.janet.converter.Converter converter) {
    // The status is set for every response, but the version list only when response.isSuccessful() is true,
    // so it can stay unset.
    commonInterceptor.onResponse(request, response, converter);
    if (response.isSuccessful()) {
      // The TypeToken passes the full List<FirmwareInfo> type, which erasure would drop from a
      // plain class literal.
      request.setVersions((List<FirmwareInfo>) converter.fromBody(response.getBody(), new com.google.gson.reflect.TypeToken<List<FirmwareInfo>>() {
      }.getType()));
    }
    return request;
  }

}
