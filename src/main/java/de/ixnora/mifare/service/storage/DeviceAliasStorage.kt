/*
 * Keeps user-assigned device names and a list of provisioned serial numbers in SharedPreferences.
 * Each collection is loaded into memory lazily on first use, and after every change the whole
 * collection is written back as a string set. Aliases are stored as "serial:name" entries and
 * provisioned serials as their string form.
 */
package de.ixnora.mifare.service.storage

import android.content.SharedPreferences
import device.model.SerialNumber

class DeviceAliasStorage(private val prefs: SharedPreferences) {
    /**
     * split with limit 2 breaks only at the first colon, so "X:Kitchen:Left" gives serial "X" and
     * name "Kitchen:Left".
     */
    private val aliasMap: MutableMap<SerialNumber, String> by lazy {
        mutableMapOf<SerialNumber, String>().apply {
            prefs.getStringSet(ALIAS_MAP_KEY, setOf())?.forEach {
                val (formattedSerial, name) = it.split(":", limit = 2)
                val serialNumber = SerialNumber.fromFormatted(formattedSerial)
                put(serialNumber, name)
            }
        }
    }

    /**
     * Adding the same serial twice keeps a duplicate in this list, but the persisted set holds it
     * once.
     */
    private val provisionedSerials by lazy {
        mutableListOf<SerialNumber>().apply {
            prefs.getStringSet(PROVISIONING_MAP_KEY, setOf())?.forEach {
                add(SerialNumber.fromFormatted(it))
            }
        }
    }

    fun getAlias(serialNumber: SerialNumber) = aliasMap[serialNumber]

    fun isProvisioned(serialNumber: SerialNumber) = provisionedSerials.contains(serialNumber)

    fun setAlias(
        serialNumber: SerialNumber,
        name: String
    ) {
        // Replaces any earlier alias for this serial, then rewrites the full map, not just this
        // entry.
        aliasMap[serialNumber] = name
        prefs.edit().putStringSet(ALIAS_MAP_KEY, aliasMap.map {
            "${it.key}:${it.value}"
        }.toSet()).apply()
    }

    fun addProvisioned(serialNumber: SerialNumber) {
        provisionedSerials.add(serialNumber)
        prefs.edit().putStringSet(PROVISIONING_MAP_KEY, provisionedSerials.map {
            it.toString()
        }.toSet()).apply()
    }

    companion object {
        const val ALIAS_MAP_KEY = "ALIAS_MAP"
        const val PROVISIONING_MAP_KEY = "PROVISIONING_MAP"
    }
}
