/*
 * Stand-in for the IDE platform's oracle.jdeveloper.db.ConnectionException: a database
 * connection could not be opened or changed.
 */
package oracle.jdeveloper.db;

public class ConnectionException extends Exception {
    private static final long serialVersionUID = 1L;

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConnectionException(String message) {
        super(message);
    }
}
