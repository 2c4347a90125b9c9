/*
 * Pairs a request frame, fixed at construction, with a response frame that starts null; both use
 * app.crypto.frame.Frame, not app.protocol.Frame.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

import app.crypto.frame.Frame;

@DomAction
public class ReadRequest {

    public final Frame request;
    public Frame response;

    public ReadRequest(Frame request) {
        this.request = request;
    }
}
