/*
 * Hands the conversion of a TaggedValue's inner value to the converter that the StateRegistry
 * returns for that value's runtime class. The resulting request is then tagged with the value's
 * source as its response key.
 */
package app.protocol.codec;

import app.device.session.StateRegistry;
import app.protocol.TaggedValue;
import app.session.SessionRouter;
import de.ixnora.android.device.exception.ActionRuleNotFoundException;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;

public class DispatchingEncoder implements RequestConverter<TaggedValue> {
	private StateRegistry registry;

	public DispatchingEncoder(StateRegistry registry) {
		this.registry = registry;
	}

	@Override
	public Class<TaggedValue> getModelClass() {
		return TaggedValue.class;
	}

	@Override
	public FrameExchange toCommand(SessionRouter session, TaggedValue value) throws ActionRuleNotFoundException {
		RequestConverter codec = registry.get(value.getValue().getClass());
		// If no converter is registered for the class, the whole conversion fails with
		// ActionRuleNotFoundException.
		if (codec == null) {
			throw new ActionRuleNotFoundException();
		}
		FrameExchange exchange = codec.toCommand(session, value.getValue());
		// Only FrameRequest results are rebuilt with the response key. Any other FrameExchange is
		// returned unchanged and carries no key.
		if (exchange instanceof FrameRequest) {
			exchange = FrameRequest.builderFrom((FrameRequest) exchange
			).setResponseKey(value.getSource()
			).build();
		}
		return exchange;
	}
}
