/*
 * Profile request for a card type, with a level that defaults to 0 and a rule list that defaults
 * to an immutable empty list. setRules stores whatever list it is given, so later reads return
 * that list or null.
 */
package app.protocol;

import device.model.CardType;
import device.model.PermissionTemplate;
import de.ixnora.android.device.annotation.DomAction;

import java.util.Collections;
import java.util.List;

@DomAction
public class ProfileAction {
    private byte level;
    public final CardType target;
    private List<PermissionTemplate> rules = Collections.emptyList();

    public ProfileAction(CardType cardType) {
        this.target = cardType;
    }

    public byte getLevel() {
        return level;
    }

    public CardType getTarget() {
        return target;
    }

    public List<PermissionTemplate> getRules() {
        return rules;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    public void setRules(List<PermissionTemplate> rules) {
        this.rules = rules;
    }
}
