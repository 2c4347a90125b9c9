/*
 * Maps a FirmwaresRequest to a GET of /firmwares, filtered by optional stage and type query
 * parameters, and fills the request with the decoded list of Firmware. Method, type and path are
 * set first. Then the shared AuthorizationInterceptor adds its header, and the filters follow.
 */
package firmware.request;

import firmware.model.Firmware;
import io.janet.http.annotations.HttpAction;
import io.janet.HttpActionService;
import io.janet.RequestBuilder;

import java.util.List;

public class FirmwareListInterceptor implements HttpActionService.ActionHelper<FirmwaresRequest> {

  private final AuthorizationInterceptor commonInterceptor;

  public FirmwareListInterceptor(AuthorizationInterceptor commonInterceptor) {
    this.commonInterceptor = commonInterceptor;
  }

  @Override
  public RequestBuilder fillRequest(RequestBuilder builder, FirmwaresRequest firmwaresRequest) {
    builder.setMethod(HttpAction.Method.GET);
    builder.setRequestType(HttpAction.Type.SIMPLE);
    builder.setPath("/firmwares");

    // The same AuthorizationInterceptor instance is passed to every list interceptor, so they all
    // add the header the same way.
    commonInterceptor.fillRequest(builder, firmwaresRequest);

    if (firmwaresRequest.getStage() != null) {
      builder.addQueryParam("stage", firmwaresRequest.getStage(), false, true);
    }

    // Only non-null filters are added; when both are null, the request goes to /firmwares with
    // neither parameter.
    if (firmwaresRequest.getTypes() != null) {
      builder.addQueryParam("type", firmwaresRequest.getTypes(), false, true);
    }

    return builder;
  }

  @Override
  public FirmwaresRequest onResponse(FirmwaresRequest request, io.janet.http.model.Response response, io.janet.converter.Converter converter) {
    // The status is always recorded; the firmware list is replaced only when response.isSuccessful() is true.
    commonInterceptor.onResponse(request, response, converter);
    if (response.isSuccessful()) {
      // An anonymous TypeToken subclass carries List<Firmware>, so the converter can build typed
      // elements.
      request.setFirmwares((List<Firmware>) converter.fromBody(response.getBody(), new com.google.gson.reflect.TypeToken<List<Firmware>>() {
      }.getType()));
    }
    return request;
  }

}
