package firmware.request;

import io.janet.http.annotations.HttpAction;
import io.janet.s;
import io.janet.w;

public class SimpleGetInterceptor implements s.b_2<FileDownloadRequest> {

  @Override
  public w a(w builder, FileDownloadRequest fileSaveRequest) {
    builder.g(HttpAction.Method.GET);
    builder.i(HttpAction.Type.SIMPLE);
    builder.j(fileSaveRequest.getUrl());
    return builder;
  }

  @Override
  public FileDownloadRequest b(FileDownloadRequest fileSaveRequest, io.janet.http.d.f_2 response, io.janet.converter.a converter) {
    // The body is copied only when response.d() is true; otherwise the request keeps whatever body
    // it already had.
    if (response.d()) {
      fileSaveRequest.setResponseBody(response.a());
    }
    return fileSaveRequest;
  }

}
