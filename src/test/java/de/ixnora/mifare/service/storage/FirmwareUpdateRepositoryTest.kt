/*
 * Writes one update event through FirmwareUpdateRepository and sets the device's alias only
 * afterwards. It then reads the event back through a new repository on the same DAO. Because the
 * alias arrives after the write, the expected alias can come only from DeviceAliasStorage at read
 * time, not from anything stored with the event. The other fields are checked as the round trip
 * through Room returns them.
 */
package de.ixnora.mifare.service.storage

import android.app.Application
import android.content.Context
import androidx.room.Room
import app.firmware.update.model.FirmwareVersion
import de.ixnora.mifare.device.model.SupportedDeviceType
import de.ixnora.mifare.service.storage.database.AppDatabase
import de.ixnora.mifare.service.storage.database.UpdateResult
import device.model.SerialNumber
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date

/** The update history in Room, read back with the device's current alias. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FirmwareUpdateRepositoryTest {

    @Test
    fun anEventIsReadBackWithTheCurrentAlias() {
        val context = RuntimeEnvironment.getApplication()
        val database = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        val prefs = context.getSharedPreferences("aliases", Context.MODE_PRIVATE)
        val serial = SerialNumber(byteArrayOf(0x53, 1, 2, 3, 4))
        val history = FirmwareUpdateRepository(database.fwUpdateEventDao(), DeviceAliasStorage(prefs))

        // The target version comes before the from version, so 3.2.2 is expected back as
        // targetVersion; Date(1000) is one second after the epoch and must come back unchanged.
        history.addEvent(serial, SupportedDeviceType.ENIQ_BLE_PRO, Date(1000), FirmwareVersion(3, 2, 2),
            FirmwareVersion(3, 2, 1), UpdateResult.SUCCEED)
        DeviceAliasStorage(prefs).setAlias(serial, "Front door: left")
        // A fresh repository over the same DAO and preferences, so nothing held by the first
        // instance can supply the alias.
        val event = FirmwareUpdateRepository(database.fwUpdateEventDao(), DeviceAliasStorage(prefs)).getEvents().single()

        assertEquals(serial, event.serialNumber)
        assertEquals(FirmwareVersion(3, 2, 2), event.targetVersion)
        assertEquals(Date(1000), event.date)
        assertEquals("Front door: left", event.deviceAlias)
        assertEquals(UpdateResult.SUCCEED, event.eventType)
        database.close()
    }
}
