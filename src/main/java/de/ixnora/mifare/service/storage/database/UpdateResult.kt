/*
 * Outcome of a firmware update, stored by constant name.
 */
package de.ixnora.mifare.service.storage.database

enum class UpdateResult {
    SUCCEED, FAILED
}
