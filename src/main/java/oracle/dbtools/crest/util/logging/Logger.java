/*
 * Routes the program's log calls to a java.util.logging logger named after the given class,
 * mapping error, warn, debug and info to the SEVERE, WARNING, FINE and INFO levels through one
 * private log method.
 */
package oracle.dbtools.crest.util.logging;

import java.util.logging.Level;

/**
 * The program's logger. Each instance is named after the class it logs for and hands its records
 * on to java.util.logging.
 */
public class Logger {

    private final java.util.logging.Logger logger;

    public Logger(Class cl) {
        logger = java.util.logging.Logger.getLogger(cl.getName());
    }

    public void error(Object message) {
        // A Throwable passed as the message is also logged as the thrown object, so its stack
        // trace appears.
        log(Level.SEVERE, message, message instanceof Throwable ? (Throwable) message : null);
    }

    public void error(Object message, Throwable t) {
        log(Level.SEVERE, message, t);
    }

    public void warn(Object message) {
        log(Level.WARNING, message, message instanceof Throwable ? (Throwable) message : null);
    }

    public void warn(Object message, Throwable t) {
        log(Level.WARNING, message, t);
    }

    public void debug(Object message) {
        log(Level.FINE, message, null);
    }

    public void info(Object message) {
        log(Level.INFO, message, null);
    }

    private void log(Level level, Object message, Throwable t) {
        if (logger.isLoggable(level)) {
            logger.log(level, String.valueOf(message), t);
        }
    }
}
