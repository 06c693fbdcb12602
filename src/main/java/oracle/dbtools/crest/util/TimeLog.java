package oracle.dbtools.crest.util;

import oracle.dbtools.crest.util.logging.Logger;

/**
 * Logs a step together with the time passed since the previous step.
 */
public class TimeLog {

    private static final Logger LOGGER = new Logger(TimeLog.class);

    private static long last = System.currentTimeMillis();

    public static synchronized void log(String step) {
        long now = System.currentTimeMillis();
        LOGGER.info(step + " (" + (now - last) + " ms)"); //$NON-NLS-1$ //$NON-NLS-2$
        last = now;
    }
}
