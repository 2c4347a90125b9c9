/*
 * Authorized GET to /firmwares/versions that sends the given strings under the "typeRevision"
 * query key and parses the reply into type and version pairs.
 */
package firmware.request

import firmware.model.FirmwareInfo
import io.janet.http.annotations.HttpAction
import io.janet.http.annotations.Query
import io.janet.http.annotations.Response

@HttpAction(method = HttpAction.Method.GET, value = "/firmwares/versions")
class FirmwareVersionsRequest(typeRevisions: List<String>) : AuthorizedRequest() {
    @Query("typeRevision")
    val typeRevisions = typeRevisions

    /**
     * Stays null until a response has been parsed into it.
     */
    @Response(value = -1)
    var versions: List<FirmwareInfo>? = null
}
