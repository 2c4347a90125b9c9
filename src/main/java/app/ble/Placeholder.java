/*
 * Empty final class with no fields or methods.
 */
package app.ble;

public final class Placeholder {
}
