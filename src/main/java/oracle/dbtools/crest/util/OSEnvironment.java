package oracle.dbtools.crest.util;

/**
 * Tells on which operating system the program runs.
 */
public class OSEnvironment {

    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows"); //$NON-NLS-1$
    }

    public static boolean isMacOS() {
        return OS_NAME.startsWith("mac"); //$NON-NLS-1$
    }
}
