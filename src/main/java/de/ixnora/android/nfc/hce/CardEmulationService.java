/*
 * Host-based NFC card emulation service that hands each incoming command APDU to the rest of the
 * app as a local broadcast and sends the reply back asynchronously. processCommandApdu broadcasts
 * the bytes under APDU_COMMAND_ACTION, and ResponseReceiver later passes the DATA extra of an
 * APDU_RESPONSE_ACTION broadcast to sendResponseApdu. Link deactivation is forwarded as a
 * DEACTIVATED_ACTION broadcast.
 */
package de.ixnora.android.nfc.hce;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.ixnora.android.nfc.hce.apdu.ResponseApdu;
import shared.lib.core.nfc.util.AppStatus;
import common.util.HexFormatter;
import timber.log.Timber;

public class CardEmulationService extends HostApduService  {

    public static final String APDU_COMMAND_ACTION = "APDU_COMMAND";
    public static final String APDU_RESPONSE_ACTION = "APDU_RESPONSE";
    public static final String DEACTIVATED_ACTION = "DEACTIVATED";

    public static final String DATA_EXTRA = "DATA";

    private ResponseReceiver responseReceiver;
    private LocalBroadcastManager broadcastManager;

    @Override
    public void onCreate() {
        super.onCreate();

        this.responseReceiver = new ResponseReceiver();
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver must be registered before any command arrives, or replies broadcast by the
        // app would never reach sendResponseApdu.
        broadcastManager.registerReceiver(responseReceiver, new IntentFilter(APDU_RESPONSE_ACTION));

        Timber.d("onCreate");
    }

    @Override
    public void onDeactivated(int reason) {
        Timber.d("onDeactivated");
        // Only the event is broadcast; the reason code is dropped.
        broadcastManager.sendBroadcast(new Intent(DEACTIVATED_ACTION));
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy");
        // Unregistering here pairs with the registration in onCreate so the receiver does not
        // outlive the service.
        broadcastManager.unregisterReceiver(responseReceiver);
        super.onDestroy();
    }

    @Override
    public byte[] processCommandApdu(byte[] bytes, Bundle extras) {
        Timber.d("processCommandApdu received: %s, app is running %s", HexFormatter.toHex(bytes), Boolean.toString(AppStatus.isRunning(getApplicationContext())));
        // AppStatus is checked on every command; if the app is not running, nothing is broadcast
        // and the service answers at once with status word 0x6A82.
        if (AppStatus.isRunning(this.getApplicationContext())) {
            Intent notifyCommand = new Intent(APDU_COMMAND_ACTION);
            notifyCommand.putExtra(DATA_EXTRA, bytes);
            broadcastManager.sendBroadcast(notifyCommand);

        } else {
            sendResponseApdu(new ResponseApdu((short) 0x6A82).toBytes());
        }
        // Returning null tells HostApduService that the response will be delivered later through
        // sendResponseApdu, either from the receiver or from the branch above.
        return null;
    }

    class ResponseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The bytes are sent as received, with no check that they are present or form a valid
            // response APDU.
            byte[] data = intent.getByteArrayExtra(DATA_EXTRA);
            sendResponseApdu(data);
            Timber.d("processCommandApdu sent: %s", HexFormatter.toHex(data));
        }
    }
}
