/*
 * Converts an EntryList into a request exchange that writes all of its entries at once in a
 * WriteSpecialTransponderRequest.
 */
package app.protocol.codec;

import app.protocol.EntryList;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.WriteSpecialTransponderRequest;
import device.frame.entry.ShortStatusEntry;

public class ListEncoder implements RequestConverter<EntryList> {
	@Override
	public Class<EntryList> getModelClass() {
		return EntryList.class;
	}

	@Override
	public FrameExchange toCommand(SessionRouter router, EntryList list) {
		// The output array has the same length and order as list.entries, and each element keeps
		// only the authorization mode, special function, locking media id and type. An empty list
		// sends an empty array.
		ShortStatusEntry[] entries = new ShortStatusEntry[list.entries.length];
		for (int loop = 0; loop < list.entries.length; loop++) {
			entries[loop] = new ShortStatusEntry(
					list.entries[loop].getAuthorizationMode(),
					list.entries[loop].getSpecialFunction(),
					list.entries[loop].getLockingMediaId(),
					list.entries[loop].getType()
			);
		}
		return FrameRequest.builderWithRequest(router,
				new WriteSpecialTransponderRequest(entries)
		).build();
	}
}
