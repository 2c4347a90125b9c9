/*
 * Declares no methods, so implementing it only adds the type.
 */
package app.protocol;

public interface Tagged {
}
