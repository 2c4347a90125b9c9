package device.frame;

/**
 * Class for clearing permissions request frames.
 */
public class ClearPermissionsRequestFrame extends RequestFrame {
    public ClearPermissionsRequestFrame() {
        super(Command.CLEAR_PERMISSIONS);
    }
}
