package app.firmware.update.model

import firmware.model.Firmware

typealias FirmwareTypeVersion = TypeFirmwareVersionInfo

/** The server's version as the app's (major, minor, patch). */
val Firmware.versionValue: FirmwareVersion
    get() = FirmwareVersion(version.major, version.minor, version.revision)

val Firmware.md5Value: String
    get() = fileMd5
