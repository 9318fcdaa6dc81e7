package unnamed;

/**
 * A refusal from the app's backend: code is the HTTP status, the message the server's error text
 * (for example 404 "unknown account").
 */
public final class CodedException extends RuntimeException {
    public final int code;

    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }
}
