/*
 * Fetches vtags for one firmware type and version. fillRequest builds a GET on a templated path
 * whose {type} and {version} placeholders come from the VTagsRequest, and adds the shared
 * authorization header and an optional serialNumber filter. onResponse copies the status through
 * the AuthorizationInterceptor and, on success, decodes the body into a list of Vtag.
 */
package firmware.request;

import firmware.model.Vtag;
import io.janet.http.annotations.HttpAction;
import io.janet.HttpActionService;
import io.janet.RequestBuilder;

import java.util.List;

public class VtagListInterceptor implements HttpActionService.ActionHelper<VTagsRequest> {

  private final AuthorizationInterceptor commonInterceptor;

  public VtagListInterceptor(AuthorizationInterceptor commonInterceptor) {
    this.commonInterceptor = commonInterceptor;
  }

  @Override
  public RequestBuilder fillRequest(RequestBuilder builder, VTagsRequest vTagsRequest) {
    builder.setMethod(HttpAction.Method.GET);
    builder.setRequestType(HttpAction.Type.SIMPLE);
    // The placeholders are filled by the addPathParam calls below. A null device type or version
    // means this code supplies no value for that placeholder.
    builder.setPath("/firmwares/{type}/{version}/vtags");

    commonInterceptor.fillRequest(builder, vTagsRequest);

    if (vTagsRequest.getDeviceType() != null) {
      // String.valueOf turns the device type into its text form for the path segment.
      builder.addPathParam("type", String.valueOf(vTagsRequest.getDeviceType()), true);
    }

    if (vTagsRequest.getVersion() != null) {
      builder.addPathParam("version", String.valueOf(vTagsRequest.getVersion()), true);
    }

    if (vTagsRequest.getSerialNumbers() != null) {
      // The serial numbers are sent as the serialNumber query parameter and are omitted when null.
      builder.addQueryParam("serialNumber", vTagsRequest.getSerialNumbers(), false, true);
    }

    return builder;
  }

  @Override
  public VTagsRequest onResponse(VTagsRequest request, io.janet.http.model.Response response, io.janet.converter.Converter converter) {
    // The status is always recorded; the vtag list is set only when response.isSuccessful() is true.
    commonInterceptor.onResponse(request, response, converter);
    if (response.isSuccessful()) {
      // The TypeToken keeps the Vtag element type for the converter.
      request.setVtags((List<Vtag>) converter.fromBody(response.getBody(), new com.google.gson.reflect.TypeToken<List<Vtag>>() {
      }.getType()));
    }
    return request;
  }

}
