/*
 * Authorized GET to /firmwares that takes the same stage and type queries as
 * FirmwareArchivesRequest but parses Firmware entries, which lack vTagCount.
 */
package firmware.request

import firmware.model.Firmware
import io.janet.http.annotations.HttpAction
import io.janet.http.annotations.Query
import io.janet.http.annotations.Response

@HttpAction(method = HttpAction.Method.GET, value = "/firmwares")
class FirmwaresRequest(stage: String, types: List<String>) : AuthorizedRequest() {
    @Query("stage")
    val stage = stage

    @Query("type")
    val types = types

    /**
     * Stays null until a response has been parsed into it.
     */
    @Response(value = -1)
    var firmwares: List<Firmware>? = null
}
