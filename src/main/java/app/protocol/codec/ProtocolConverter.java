package app.protocol.codec;

import device.frame.Layer7Frame;

/**
 *
 * A protocol converter is able to convert a {@link Layer7Frame} to an action.
 * @param <F> the class of frames the implementation is able to handle
 * @param <A> the class of actions
 */
public interface ProtocolConverter<F extends Layer7Frame, A> {

    /**
     * Converts the passed {@link Layer7Frame} implementation into an action of type {@code A}.
     * @param command the {@link Layer7Frame} implementation to convert
     * @return the corresponding action
     */
    A toCommand(F command);

    /**
     * Getter for the converted class.
     * @return the class object whose instances can be handled by this implementation
     */
    Class<F> getModelClass();
}
