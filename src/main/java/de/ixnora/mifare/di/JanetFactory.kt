/*
 * Builds the tagged Janet instance used for device commands. A SessionManager collects a BLE
 * transport and an NFC transport. A DeviceSessionRouter wraps it with retry and timeout limits. A
 * DomActionService sits on the router with timeouts, a queue limit, an expiry and logging, and
 * Janet exposes that one service.
 */
package de.ixnora.mifare.di

import android.content.Context

import de.ixnora.android.device.ble.scanner.BleScanner
import de.ixnora.mifare.App
import de.ixnora.mifare.service.firmware.FirmwareLogger
import de.ixnora.mifare.service.storage.AppSettings

import io.janet.Janet
import io.janet.DomActionService

import app.device.session.SessionManager
import app.ble.BleDeviceScanner
import transport.nfc.NfcTransport
import app.session.DeviceSessionRouter

import java.util.concurrent.TimeUnit

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object JanetFactory : (NoArgSimpleBindingKodein<Any?>) -> Janet {

  override operator fun invoke(singleton: NoArgSimpleBindingKodein<Any?>): Janet {
    val appSettings = singleton.instance<AppSettings>()

    val sessionManager = SessionManager().apply {
      val bleTransport = BleDeviceScanner.Builder(
          singleton.instance<Context>(),
          singleton.instance<BleScanner>())
          .setRetryPolicy(BLE_DEVICE_CONNECT_RETRY_COUNT, BLE_DEVICE_CONNECT_RETRY_DELAY)
          .setLogConfig { appSettings.isBleSystemLoggingEnabled }
          .build()
      add(bleTransport)

      val nfcTransport = NfcTransport(singleton.instance<App>())
      add(nfcTransport)
    }

    // Watch the units: this timeout is in milliseconds, while the DOM timeouts below are in
    // seconds.
    val sessionRouter = DeviceSessionRouter.Builder(sessionManager)
        .setRetryCount(DEVICE_SERVICE_MAX_RETRIES)
        .setTimeout(DEVICE_SERVICE_RETRY_TIMEOUT, TimeUnit.MILLISECONDS)
        .build()

    val domActionService = DomActionService.Builder(sessionRouter).apply {
      registerDefaults()
      setTimeout(DOM_RESPONSE_TIMEOUT, TimeUnit.SECONDS)
      setQueueLimit(DOM_WAITING_ACTIONS_LIMIT)
      setExpiry(DOM_CONNECTION_TIMEOUT, TimeUnit.SECONDS)
      setErrorListener(singleton.instance<FirmwareLogger>())
      setLogCondition { appSettings.isBleDialogLoggingEnabled }
    }.build()

    return Janet.Builder()
        .addService(domActionService)
        .build()
  }
}
