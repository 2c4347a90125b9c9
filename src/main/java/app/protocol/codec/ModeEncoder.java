/*
 * Converts a FilterHolder into a request exchange that sends a ReadEventsConfigRequestFrame. On a
 * GetModeResponseFrame, it sets the holder's filter mode from the reported mode number.
 */
package app.protocol.codec;

import app.protocol.FilterHolder;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.GetModeResponseFrame;
import device.frame.ReadEventsConfigRequestFrame;

public class ModeEncoder implements RequestConverter<FilterHolder>{
	@Override
	public Class<FilterHolder> getModelClass() {
		return FilterHolder.class;
	}

	@Override
	public FrameExchange toCommand(SessionRouter router, FilterHolder holder) {
		// The callback writes into the caller's holder, so the new mode shows up there only once a
		// response is handled. An unrecognised number keeps the holder's earlier mode.
		return FrameRequest.builder(router
		).setRequest(new ReadEventsConfigRequestFrame()
		).setCallback((GetModeResponseFrame response) -> {
			// 0: show all, 1: UID filter, 2: none; other values leave the mode unchanged
			switch (response.getMode()) {
				case 2:
					holder.mode = FilterHolder.FilterMode.NONE;
					break;
				case 1:
					holder.mode = FilterHolder.FilterMode.UID;
					break;
				case 0:
					holder.mode = FilterHolder.FilterMode.ALL;
					break;
			}
		}).build();
	}
}
