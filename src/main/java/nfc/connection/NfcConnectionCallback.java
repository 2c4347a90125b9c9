package nfc.connection;

/**
 * The app side of the NFC pipe: frames written by the reader come in, frames for the reader are
 * polled.
 */
public interface NfcConnectionCallback {

    boolean onFrameReceived(byte[] frame);

    byte[] pollFrame();

    void onDeactivated();
}
