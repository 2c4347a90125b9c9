/*
 * Lets Room store device types and update results as their constant names and read them back.
 * Renaming a constant makes older rows unreadable.
 */
package de.ixnora.mifare.service.storage.database

import androidx.room.TypeConverter
import de.ixnora.mifare.device.model.SupportedDeviceType

/**
 * Room type converters for [SupportedDeviceType] and [UpdateResult].
 */
class Converters {

    @TypeConverter
    fun updateTypeToString(type: SupportedDeviceType): String {
        return type.name
    }

    @TypeConverter
    fun eventTypeToString(type: UpdateResult): String {
        return type.name
    }

    @TypeConverter
    fun stringToUpdateType(type: String): SupportedDeviceType {
        // valueOf throws IllegalArgumentException when no constant matches.
        return SupportedDeviceType.valueOf(type)
    }

    @TypeConverter
    fun stringToEventType(type: String): UpdateResult {
        return UpdateResult.valueOf(type)
    }

}
