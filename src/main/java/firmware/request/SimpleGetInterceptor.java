package firmware.request;

import io.janet.http.annotations.HttpAction;
import io.janet.HttpActionService;
import io.janet.RequestBuilder;

public class SimpleGetInterceptor implements HttpActionService.ActionHelper<FileDownloadRequest> {

  @Override
  public RequestBuilder fillRequest(RequestBuilder builder, FileDownloadRequest fileSaveRequest) {
    builder.setMethod(HttpAction.Method.GET);
    builder.setRequestType(HttpAction.Type.SIMPLE);
    builder.setUrl(fileSaveRequest.getUrl());
    return builder;
  }

  @Override
  public FileDownloadRequest onResponse(FileDownloadRequest fileSaveRequest, io.janet.http.model.Response response, io.janet.converter.Converter converter) {
    // The body is copied only when response.isSuccessful() is true; otherwise the request keeps whatever body
    // it already had.
    if (response.isSuccessful()) {
      fileSaveRequest.setResponseBody(response.getBody());
    }
    return fileSaveRequest;
  }

}
