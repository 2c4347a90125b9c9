/*
 * Base class that gives each request subclass a status field and an Authorization header.
 */
package firmware.request

import io.janet.http.annotations.RequestHeader
import io.janet.http.annotations.Status

open class AuthorizedRequest {
    /**
     * The Janet HTTP layer writes the response status code here; it stays 0 until then.
     */
    @Status
    var status = 0

    @RequestHeader("Authorization")
    var authorization: String? = null
}
