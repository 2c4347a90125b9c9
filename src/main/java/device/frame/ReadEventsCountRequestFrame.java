/*
 * A request frame built from the READ_EVENTS_COUNT command alone; toString reports only that
 * command.
 */
package device.frame;

public final class ReadEventsCountRequestFrame extends RequestFrame {
  public ReadEventsCountRequestFrame() {
        super(Command.READ_EVENTS_COUNT);
    }

  @Override
  public String toString() {
    return "ReadEventsCountRequestFrame{" +
            "command=" + getCommand() +
            '}';
  }
}
