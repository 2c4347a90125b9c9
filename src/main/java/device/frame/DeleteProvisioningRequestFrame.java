/*
 * Builds a DELETE_PROVISIONING request with the fixed one-byte payload {1}.
 */
package device.frame;

/**
 * Class for deleting provisioning.
 */
public final class DeleteProvisioningRequestFrame extends RequestFrame {
    public DeleteProvisioningRequestFrame() {
        super(Command.DELETE_PROVISIONING, new byte[]{1});
    }
}
