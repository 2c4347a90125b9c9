/*
 * Authorized GET to /firmwares/archives, filtered by the stage and type query parameters, whose
 * reply is parsed into archives.
 */
package firmware.request

import firmware.model.FirmwareArchive
import io.janet.http.annotations.HttpAction
import io.janet.http.annotations.Query
import io.janet.http.annotations.Response

@HttpAction(method = HttpAction.Method.GET, value = "/firmwares/archives")
class FirmwareArchivesRequest(stage: String, types: List<String>) : AuthorizedRequest() {
    @Query("stage")
    val stage = stage

    @Query("type")
    val types = types

    /**
     * Stays null until a response has been parsed into it.
     */
    @Response(value = -1)
    var archives: List<FirmwareArchive>? = null
}
