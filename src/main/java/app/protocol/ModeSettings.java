/*
 * Mutable bean with two ints and an active flag, each written and read through its own setter and
 * getter; until set they keep the Java defaults of 0, 0 and false.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class ModeSettings {
    private int first;
    private int second;
    private boolean active;

    public int getSecond() {
        return second;
    }

    public int getFirst() {
        return first;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setFirst(int first) {
        this.first = first;
    }
}
