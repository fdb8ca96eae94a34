/*
 * Unchecked exception that carries another throwable; both constructors append "(Caused by ...)"
 * to the message, and getCause returns the stored field.
 */
package app.loader;

public class WrappedRuntimeException extends RuntimeException {
    protected Throwable cause;

    public WrappedRuntimeException(Throwable cause) {
        // A null cause gives the message "null (Caused by null)".
        this(cause == null ? null : cause.toString(), cause);
    }

    public WrappedRuntimeException(String msg, Throwable cause) {
        super(msg + " (Caused by " + cause + ")");
        this.cause = cause;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }
}
