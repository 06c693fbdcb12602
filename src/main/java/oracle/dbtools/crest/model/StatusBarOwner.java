package oracle.dbtools.crest.model;

/**
 * Something that shows passing messages in a status bar.
 */
public interface StatusBarOwner {

    /**
     * Shows the message for the given time in milliseconds.
     */
    public void setTempStatusMessage(String message, int millis);

    /**
     * Used where nobody shows the messages: they are dropped.
     */
    public static class NullStatusBarOwner implements StatusBarOwner {
        public void setTempStatusMessage(String message, int millis) {
        }
    }
}
