/*
 * Builds a read request for the routing entry at option.index. When the response arrives, the
 * callback builds a fresh TransponderInfo from the entry and assigns it to option.option,
 * replacing any earlier value.
 */
package app.protocol.codec;

import app.protocol.IndexSelector;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.ReadRoutingEntryRequest;
import device.frame.ReadRoutingEntryResponse;
import device.frame.entry.ExtendedInfoEntry;
import device.model.TransponderInfo;

/**
 * Fills the transponder info of an {@link IndexSelector} from the response to a {@link ReadRoutingEntryRequest}.
 */
public class SettingsRequestConverter implements RequestConverter<IndexSelector> {

    @Override
    public Class<IndexSelector> getModelClass() {
        return IndexSelector.class;
    }

    @Override
    public FrameExchange toCommand(SessionRouter sessionRouter, IndexSelector option) {
        return FrameRequest.builderWithRequest(sessionRouter, new ReadRoutingEntryRequest(option.index))
                .setCallback(new FrameRequest.ResponseCallback<ReadRoutingEntryResponse>() {
                    @Override
                    public void onResponse(ReadRoutingEntryResponse response) {
                        ExtendedInfoEntry entry = response.getRoutingEntry();
                        // The entry values go to builder setters that pair them by position, not
                        // by name. The serial number goes to data, the public key to uid, counter
                        // to id, pin to enabled, rfid to locked, active to authenticated, routing
                        // to specialType, limits to key, nonce to extra, and the download and
                        // upload counters to counter and flags.
                        option.option = TransponderInfo.builder()
                                .setData(entry.getSerialNumber())
                                .setUid(entry.getPublicKey())
                                .setId(entry.getCounter())
                                .setEnabled(entry.isPin())
                                .setLocked(entry.isRfid())
                                .setAuthenticated(entry.isActive())
                                .setAuthMode(entry.getMode())
                                .setSpecialType(entry.getRouting())
                                .setKey(entry.getLimits())
                                .setExtra(entry.getNonce())
                                .setCounter(entry.getDownloadCounter())
                                .setFlags(entry.getUploadCounter())
                                .build();
                    }
                })
                .build();
    }

}
