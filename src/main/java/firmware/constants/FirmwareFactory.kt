/*
 * Builds firmware repository and updater instances from caller-supplied storage, logging and
 * device or REST options. Each method creates its own Janet instance with a command action
 * service. Only the repository's Janet also registers the REST-backed firmware API service, which
 * is reached through update gateways. The updater's Janet is reached through upload gateways
 * instead.
 */
package firmware.constants

import android.content.Context
import app.firmware.update.FileStore
import app.firmware.update.UpdateGateways
import app.firmware.update.UploadGateways
import app.firmware.update2.FirmwareUpdateRepository
import app.firmware.update2.FirmwareUpdateRepositoryImpl
import io.janet.CommandActionService
import io.janet.FirmwareUpdateAPIService
import io.janet.Janet

object FirmwareFactory {

    fun createRepository(
        context: Context,
        persistentStorage: PersistentStorage,
        restAPIOptions: RestApiOptions,
        firmwareLogger: FirmwareLogger,
    ): FirmwareRepository {
        // A new Janet is built on every call, so repositories from separate calls share no
        // services.
        val janet: Janet = Janet.Builder().run {
            addService(CommandActionService())
            addService(FirmwareUpdateAPIService(restAPIOptions, firmwareLogger))
            build()
        }

        val updateGateways = UpdateGateways(janet)
        val fileStore = FileStore(context)

        return FirmwareUpdateRepository(
            persistentStorage,
            updateGateways,
            fileStore,
            firmwareLogger,
        )
    }

    fun createUpdater(
        deviceServiceAPI: DeviceServiceApi,
        persistentStorage: PersistentStorage,
        firmwareDataProvider: FirmwareDataProvider,
        firmwareLogger: FirmwareLogger,
    ): FirmwareUpdater {
        // There is no REST service here: the upload gateways only get command action handling.
        val janet: Janet = Janet.Builder().run {
            addService(CommandActionService())
            build()
        }
        val uploadGateways = UploadGateways(janet)
        return FirmwareUpdateRepositoryImpl(
            deviceServiceAPI,
            persistentStorage,
            uploadGateways,
            firmwareDataProvider,
            firmwareLogger,
        )
    }
}
