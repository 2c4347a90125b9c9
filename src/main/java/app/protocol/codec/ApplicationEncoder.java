/*
 * Converts an IndexedEntry into a request exchange that writes one routing entry. The entry's
 * TransponderInfo is copied field by field into an ExtendedInfoEntry, which is sent together with
 * the entry's index in a WriteRoutingEntryRequest.
 */
package app.protocol.codec;

import app.protocol.IndexedEntry;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.WriteRoutingEntryRequest;
import device.frame.entry.ExtendedInfoEntry;
import device.model.TransponderInfo;

public class ApplicationEncoder implements RequestConverter<IndexedEntry> {
	@Override
	public Class<IndexedEntry> getModelClass() {
		return IndexedEntry.class;
	}

	@Override
	public FrameExchange toCommand(SessionRouter sessionRouter, IndexedEntry routingEntry) {
		TransponderInfo info = routingEntry.entry;
		// The argument order must match the ExtendedInfoEntry constructor. Several arguments are
		// booleans, so swapping two of them would still compile but would send the wrong flags.
		ExtendedInfoEntry entry = new ExtendedInfoEntry(
				info.getData(),
				info.getUid(),
				info.getId(),
				info.isEnabled(),
				info.isLocked(),
				info.isAuthenticated(),
				info.getAuthMode(),
				info.getSpecialType(),
				info.getKey(),
				info.getExtra(),
				info.getCounter(),
				info.getFlags()
		);
		return FrameRequest.builderWithRequest(sessionRouter,
				new WriteRoutingEntryRequest(routingEntry.index, entry)
		).build();
	}
}
