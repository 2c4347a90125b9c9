/*
 * Authorized GET to /ptags that sends the given serial numbers under the "serialNumber" query key
 * and parses the reply into ptags.
 */
package firmware.request

import firmware.model.PTag
import io.janet.http.annotations.HttpAction
import io.janet.http.annotations.Query
import io.janet.http.annotations.Response

@HttpAction(method = HttpAction.Method.GET, value = "/ptags")
class PTagsRequest(serialNumber: List<String>) : AuthorizedRequest() {
    @Query("serialNumber")
    val serialNumbers = serialNumber

    /**
     * Stays null until a response has been parsed into it.
     */
    @Response(value = -1)
    var ptags: List<PTag>? = null
}
