/*
 * Stand-in for the OLAP API's transaction provider (the type DataProvider.getTransactionProvider
 * returns): it notes every change made to the in-memory metadata since the last commit. A commit
 * keeps those changes; a rollback puts every changed value back as it was at the last commit.
 */
package oracle.olapi.transaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransactionProvider {
    private final List<Change> changes = new ArrayList<Change>();

    /**
     * Notes the value that key has in values now, before the caller changes it.
     */
    public void record(Map<String, Object> values, String key) {
        changes.add(new Change(values, key));
    }

    public void commitCurrentTransaction() {
        changes.clear();
    }

    public void rollbackCurrentTransaction() {
        for (int i = changes.size() - 1; i >= 0; i--) {
            changes.get(i).undo();
        }
        changes.clear();
    }

    private static class Change {
        private final Map<String, Object> values;
        private final String key;
        private final boolean had;
        private final Object old;

        Change(Map<String, Object> values, String key) {
            this.values = values;
            this.key = key;
            this.had = values.containsKey(key);
            this.old = values.get(key);
        }

        void undo() {
            if (had) {
                values.put(key, old);
            } else {
                values.remove(key);
            }
        }
    }
}
