/*
 * Janet GET action that takes its full URL from the constructor and keeps the raw response body.
 */
package firmware.request

import io.janet.http.annotations.HttpAction
import io.janet.http.annotations.Response
import io.janet.http.annotations.Url

@HttpAction(method = HttpAction.Method.GET)
class FileDownloadRequest(url: String) {
    @Url
    val url = url

    /**
     * Because this is lateinit, reading it before a response is assigned throws
     * UninitializedPropertyAccessException.
     */
    @Response(value = -1)
    lateinit var responseBody : io.janet.body.ActionBody
}
