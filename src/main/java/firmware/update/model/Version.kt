/*
 * Version is only an alias for the FirmwareVersion model type.
 */
package firmware.update.model

typealias Version = app.firmware.update.model.FirmwareVersion
