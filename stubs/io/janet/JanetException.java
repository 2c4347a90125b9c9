// Stand-in for Janet's io.janet.JanetException (Janet is not served by any registry).
package io.janet;

public class JanetException extends Throwable {
    public JanetException(String message, Throwable cause) {
        super(message, cause);
    }
}
