package de.ixnora.mifare

import standin.firmware.FirmwareServer
import java.io.File

/**
 * Starts the firmware server stand-in on [folder] and points the app's server and key-verify URLs at it;
 * an [authKey] ("name=value") becomes the remote config the app fetches its auth key from.
 */
fun serveFirmware(folder: File, authKey: String? = null): FirmwareServer {
    val server = FirmwareServer(folder, 0).start()
    System.setProperty("firmware.server.url", server.url())
    System.setProperty("key.verify.url", server.url() + "keys/verify")
    if (authKey != null) {
        val config = File(folder, "remote.properties").apply { writeText("$authKey\n") }
        System.setProperty("firebase.remoteconfig.file", config.path)
    }
    return server
}
