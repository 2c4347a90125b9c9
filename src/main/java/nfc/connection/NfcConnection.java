/*
 * Ties a CommandRouter over a one-file file system to local broadcasts from CardEmulationService.
 * Enabling registers the receiver and counts the connection in AppStatus; disabling reverses both.
 * release disables the connection and then stops the APDU thread. Command APDUs queue on one
 * thread in arrival order, while a deactivation goes to the callback at once on the broadcast's
 * own thread.
 */
package nfc.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.ixnora.android.nfc.hce.CardEmulationService;
import de.ixnora.android.nfc.hce.apdu.CommandApdu;
import de.ixnora.android.nfc.hce.filesystem.ElementaryFile;
import de.ixnora.android.nfc.hce.filesystem.FileSystem;
import de.ixnora.android.nfc.hce.handler.CommandRouter;
import de.ixnora.android.service.R;
import shared.lib.core.nfc.pipe.Pipe;
import shared.lib.core.nfc.util.AppStatus;
import support.util.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app side of CardEmulationService. While enabled, it answers each relayed command APDU from a
 * file system whose pipe file hands written frames to the callback and reads the callback's next
 * frame, and it passes the reader's leaving on. APDUs run on their own thread, since a poll waits.
 */
public final class NfcConnection {

    private final Context context;
    private final NfcConnectionCallback callback;
    private final LocalBroadcastManager broadcastManager;
    private final CommandRouter router;
    private final ExecutorService executor =
            Executors.newSingleThreadExecutor(new NamedThreadFactory("NfcConnection#executor"));
    /**
     * This flag is volatile because setEnabled writes it under the lock, while process reads it
     * without the lock on the APDU thread.
     */
    private volatile boolean enabled;

    /**
     * When the reader reads the pipe file, this polls the callback. When the reader writes the
     * pipe file, this returns whether the callback accepted the frame.
     */
    private final Pipe pipe = new Pipe() {
        @Override
        public byte[] read() {
            return callback.pollFrame();
        }

        @Override
        public boolean write(byte[] data) {
            return callback.onFrameReceived(data);
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Not queued behind the APDU thread: a leaving reader ends the poll that waits there.
            if (CardEmulationService.DEACTIVATED_ACTION.equals(intent.getAction())) {
                callback.onDeactivated();
            } else {
                byte[] command = intent.getByteArrayExtra(CardEmulationService.DATA_EXTRA);
                // The single thread runs commands one at a time in arrival order. A command still
                // queued after disabling is dropped by process.
                executor.execute(() -> process(command));
            }
        }
    };

    private NfcConnection(Context context, NfcConnectionCallback callback) {
        // Only the application context is kept, so the connection holds no caller context such as
        // an activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
        broadcastManager = LocalBroadcastManager.getInstance(this.context);
        // The pipe file id and the AID both come from resources, so a reader reaches the pipe only
        // under these two values.
        int pipeFileId = this.context.getResources().getInteger(R.integer.hce_pipe_file_id);
        router = new CommandRouter(new FileSystem(new ElementaryFile(pipeFileId, pipe)),
                this.context.getString(R.string.hce_aid));
    }

    public static NfcConnection create(Context context, NfcConnectionCallback callback) {
        return new NfcConnection(context, callback);
    }

    private void process(byte[] command) {
        // The flag is checked again on the APDU thread because disabling leaves the queue in
        // place. A command queued before disabling gets no response broadcast.
        if (!enabled) {
            return;
        }
        Intent response = new Intent(CardEmulationService.APDU_RESPONSE_ACTION);
        response.putExtra(CardEmulationService.DATA_EXTRA, router.process(CommandApdu.parse(command)).toBytes());
        broadcastManager.sendBroadcast(response);
    }

    public synchronized void setEnabled(boolean enabled) {
        // A call with the current value returns early. As a result, AppStatus counts up once per
        // enable and down once per disable, and the receiver is never registered twice.
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        if (enabled) {
            IntentFilter filter = new IntentFilter(CardEmulationService.APDU_COMMAND_ACTION);
            filter.addAction(CardEmulationService.DEACTIVATED_ACTION);
            broadcastManager.registerReceiver(receiver, filter);
        } else {
            broadcastManager.unregisterReceiver(receiver);
        }
        AppStatus.setConnectionEnabled(context, enabled);
    }

    /**
     * Disabling first stops new commands being queued. The executor then finishes the commands
     * already queued, but process returns at once for each of them because enabled is false.
     */
    public void release() {
        setEnabled(false);
        executor.shutdown();
    }
}
