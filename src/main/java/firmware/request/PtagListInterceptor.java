/*
 * Fetches ptags. fillRequest prepares a GET of /ptags with the caller's authorization and an
 * optional serialNumber filter. onResponse records the status through the shared
 * AuthorizationInterceptor and decodes a successful body into a list of PTag.
 */
package firmware.request;

import firmware.model.PTag;
import io.janet.http.annotations.HttpAction;
import io.janet.HttpActionService;
import io.janet.RequestBuilder;

import java.util.List;

public class PtagListInterceptor implements HttpActionService.ActionHelper<PTagsRequest> {

  private final AuthorizationInterceptor commonInterceptor;

  public PtagListInterceptor(AuthorizationInterceptor commonInterceptor) {
    this.commonInterceptor = commonInterceptor;
  }

  @Override
  public RequestBuilder fillRequest(RequestBuilder builder, PTagsRequest request) {
    builder.setMethod(HttpAction.Method.GET);
    builder.setRequestType(HttpAction.Type.SIMPLE);
    builder.setPath("/ptags");

    commonInterceptor.fillRequest(builder, request);

    if (request.getSerialNumbers() != null) {
      // All serial numbers go in one addQueryParam call under the single name serialNumber. When
      // they are null, no filter is sent.
      builder.addQueryParam("serialNumber", request.getSerialNumbers(), false, true);
    }

    return builder;
  }

  @Override
  public PTagsRequest onResponse(PTagsRequest request, io.janet.http.model.Response response, io.janet.converter.Converter converter) {
    // The status is always copied; the ptag list stays unset unless response.isSuccessful() is true.
    commonInterceptor.onResponse(request, response, converter);
    if (response.isSuccessful()) {
      // The TypeToken keeps the PTag element type for the converter.
      request.setPtags((List<PTag>) converter.fromBody(response.getBody(), new com.google.gson.reflect.TypeToken<List<PTag>>() {
      }.getType()));
    }
    return request;
  }

}
