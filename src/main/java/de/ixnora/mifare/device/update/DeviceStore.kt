/*
 * Joins the registry's read side and the writer's writes in one type.
 */
package de.ixnora.mifare.device.update

interface DeviceStore : DeviceRegistry, DeviceWriter
