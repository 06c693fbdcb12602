/* Stand-in for the IDE platform's oracle.ide.cmd.FileOpenHistory: the list of recently used URLs, newest last, at most historyCount long. */
package oracle.ide.cmd;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class FileOpenHistory {

    private static final FileOpenHistory INSTANCE = new FileOpenHistory();

    private final List<String> history = new ArrayList<String>();
    private int historyCount = 10;

    private FileOpenHistory() {
    }

    public static FileOpenHistory getInstance() {
        return INSTANCE;
    }

    public synchronized void setHistoryCount(int count) {
        historyCount = count;
        trim();
    }

    /** Moves the URL to the end of the list (newest), dropping the oldest past historyCount. */
    public synchronized void updateFileHistory(URL url) {
        String s = url.toExternalForm();
        history.remove(s);
        history.add(s);
        trim();
    }

    public synchronized String[] getFileHistory() {
        return history.toArray(new String[history.size()]);
    }

    private void trim() {
        while (history.size() > historyCount) {
            history.remove(0);
        }
    }
}
