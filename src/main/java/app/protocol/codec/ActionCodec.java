package app.protocol.codec;

import app.protocol.AccessAction;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.exchange.FrameRequest.ResponseCallback;
import device.frame.NestedFrameResponseFrame;
import device.frame.ReadWriteOssDialogRequestFrame;

import java.nio.ByteBuffer;

/**
 * Encodes an AccessAction as a one-byte operation tag plus optional data. On reply, the device's
 * answer is stored back into the action.
 */
final public class ActionCodec implements RequestConverter<AccessAction> {

	/**
	 * These tags lead every payload and are written as the raw byte values shown.
	 */
	public static final byte TAG_DELETE = 0;
	public static final byte TAG_WRITE = 1;
	public static final byte TAG_READ = 2;

	@Override
	final public Class<AccessAction> getModelClass() {
		return AccessAction.class;
	}

	@Override
	final public FrameExchange toCommand(SessionRouter sessionRouter, AccessAction action) {
		final byte[] payload;
		switch (action.getMode()) {
			case DELETE:
				payload = ByteBuffer.allocate(1)
						.put(TAG_DELETE)
						.array();
				break;
			case READ:
				payload = ByteBuffer.allocate(1)
						.put(TAG_READ)
						.array();
				break;
			// Any mode other than DELETE or READ is sent as a write: tag 1 followed by the target
			// bytes. For example, a 4-byte target gives a 5-byte payload. The target's getLength() must
			// equal its toBytes() length, or the put overflows or leaves zero padding.
			default:
				payload = ByteBuffer.allocate(1 + action.getTarget().getLength())
						.put(TAG_WRITE)
						.put(action.getTarget().toBytes())
						.array();
		}

		return FrameRequest.builderWithRequest(sessionRouter, new ReadWriteOssDialogRequestFrame(payload)
		).setCallback(new ResponseCallback<NestedFrameResponseFrame>() {
			@Override
			final public void onResponse(NestedFrameResponseFrame response) {
				// Replaces the target with the nested reply frame, so afterwards the action holds
				// what came back, not what was sent.
				action.setTarget(response.getFrame());
			}
		}).build();
	}
}
