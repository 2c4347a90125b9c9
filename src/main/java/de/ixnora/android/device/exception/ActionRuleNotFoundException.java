/*
 * Checked DomClientException raised with a fixed, argument-free message about a missing sender.
 */
package de.ixnora.android.device.exception;

public class ActionRuleNotFoundException extends DomClientException {

    public ActionRuleNotFoundException() {
        super("Sender is not found");
    }
}
