package oracle.dbtools.crest.util.gui.swing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Sorted view of another list model, ordered by the items' toString() ignoring case. It follows
 * every change of the model it wraps.
 */
public class SortedJListModel extends AbstractListModel {

    private ListModel model;
    /** sorted[i] is the index in the wrapped model of the item shown at row i. */
    private List sorted = new ArrayList();

    public SortedJListModel(ListModel model) {
        this.model = model;
        model.addListDataListener(new ListDataListener() {
            // Added and removed items are told as such at their sorted rows, so that a list
            // moves its selection with them.
            public void intervalAdded(ListDataEvent e) {
                resort();
                List rows = new ArrayList();
                for (int i = e.getIndex0(); i <= e.getIndex1(); i++) {
                    rows.add(Integer.valueOf(toSortedModelIndex(i)));
                }
                Collections.sort(rows);
                for (int i = 0; i < rows.size(); i++) {
                    int row = ((Integer) rows.get(i)).intValue();
                    fireIntervalAdded(SortedJListModel.this, row, row);
                }
            }

            public void intervalRemoved(ListDataEvent e) {
                List rows = new ArrayList();
                for (int i = e.getIndex0(); i <= e.getIndex1(); i++) {
                    rows.add(Integer.valueOf(toSortedModelIndex(i)));
                }
                Collections.sort(rows, Collections.reverseOrder());
                resort();
                for (int i = 0; i < rows.size(); i++) {
                    int row = ((Integer) rows.get(i)).intValue();
                    if (row >= 0) {
                        fireIntervalRemoved(SortedJListModel.this, row, row);
                    }
                }
            }

            public void contentsChanged(ListDataEvent e) {
                resort();
            }
        });
        resort();
    }

    private void resort() {
        sorted.clear();
        for (int i = 0; i < model.getSize(); i++) {
            sorted.add(Integer.valueOf(i));
        }
        Collections.sort(sorted, new Comparator() {
            public int compare(Object o1, Object o2) {
                String s1 = String.valueOf(model.getElementAt(((Integer) o1).intValue()));
                String s2 = String.valueOf(model.getElementAt(((Integer) o2).intValue()));
                return s1.compareToIgnoreCase(s2);
            }
        });
        fireContentsChanged(this, 0, Math.max(0, sorted.size() - 1));
    }

    public int getSize() {
        return sorted.size();
    }

    public Object getElementAt(int index) {
        return model.getElementAt(((Integer) sorted.get(index)).intValue());
    }

    /**
     * @return the row at which the item of the wrapped model's index is shown, -1 if none.
     */
    public int toSortedModelIndex(int unsortedIndex) {
        return sorted.indexOf(Integer.valueOf(unsortedIndex));
    }
}
