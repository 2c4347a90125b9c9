/*
 * Authorized GET whose path is filled from deviceType and version, sends serial numbers as a query
 * and parses the reply into vtags.
 */
package firmware.request

import firmware.model.Vtag
import io.janet.http.annotations.HttpAction
import io.janet.http.annotations.Path
import io.janet.http.annotations.Query
import io.janet.http.annotations.Response

/**
 * For example, deviceType "a" and version "1" give the path /firmwares/a/1/vtags.
 */
@HttpAction(method = HttpAction.Method.GET, value = "/firmwares/{type}/{version}/vtags")
class VTagsRequest(deviceType: String, version: String, serialNumber: List<String>) : AuthorizedRequest() {
    @Path("type")
    val deviceType = deviceType

    @Path("version")
    val version = version

    @Query("serialNumber")
    val serialNumbers = serialNumber

    /**
     * Stays null until a response has been parsed into it.
     */
    @Response(value = -1)
    var vtags: List<Vtag>? = null
}
