package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * A table of keys or indexes with one row selected at a time, telling the subclass when the
 * selection changes and when the Delete key is pressed.
 */
public abstract class IndexesTable extends JTable {

    public IndexesTable(TableModel model) {
        super(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    onSelectionChanged();
                }
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DELETE && !isEditing()) {
                    onDeleteKeyPressed();
                }
            }
        });
    }

    /** The selected row changed. */
    public abstract void onSelectionChanged();

    /** Delete was pressed while no cell is edited. */
    public abstract void onDeleteKeyPressed();
}
