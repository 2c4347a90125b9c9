package shared.lib.core.nfc.util;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Whether the app side of card emulation runs, that is, whether an enabled NFC connection of the
 * application answers the APDUs that the card emulation service relays.
 */
public final class AppStatus {

    private static final Map<Context, Integer> enabledConnections = new WeakHashMap<>();

    private AppStatus() {
    }

    public static synchronized boolean isRunning(Context context) {
        Integer count = enabledConnections.get(context.getApplicationContext());
        return count != null && count > 0;
    }

    public static synchronized void setConnectionEnabled(Context context, boolean enabled) {
        enabledConnections.merge(context.getApplicationContext(), enabled ? 1 : -1, Integer::sum);
    }
}
