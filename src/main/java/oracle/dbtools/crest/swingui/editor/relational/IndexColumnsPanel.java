package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.undo.relational.memento.IndexMemento;

/**
 * Chooses the columns of a key or index: the columns that can be used on the left, the chosen
 * ones, in key order, on the right, with buttons to move columns across and up or down. The
 * index shown is the one given to init().
 */
public class IndexColumnsPanel extends JPanel {

    private final boolean editable;
    private final DefaultListModel allModel = new DefaultListModel();
    private final DefaultListModel selectedModel = new DefaultListModel();
    private final JList allList = new JList(allModel);
    private final JList selectedList = new JList(selectedModel);

    public IndexColumnsPanel(Index index, boolean editable, int iconSize, boolean constraintNameEnabled) {
        super(new BorderLayout(5, 5));
        this.editable = editable;
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
        buttons.add(button(">", new ActionListener() { //$NON-NLS-1$
            public void actionPerformed(ActionEvent e) {
                for (Object o : allList.getSelectedValuesList()) {
                    allModel.removeElement(o);
                    selectedModel.addElement(o);
                    onAddColumn((Column) o);
                }
            }
        }));
        buttons.add(button("<", new ActionListener() { //$NON-NLS-1$
            public void actionPerformed(ActionEvent e) {
                for (Object o : selectedList.getSelectedValuesList()) {
                    selectedModel.removeElement(o);
                    allModel.addElement(o);
                    onRemoveColumn((Column) o);
                }
            }
        }));
        buttons.add(button(Messages.getString("IndexColumnsPanel.Up"), new ActionListener() { //$NON-NLS-1$
            public void actionPerformed(ActionEvent e) {
                move(-1);
            }
        }));
        buttons.add(button(Messages.getString("IndexColumnsPanel.Down"), new ActionListener() { //$NON-NLS-1$
            public void actionPerformed(ActionEvent e) {
                move(1);
            }
        }));
        JScrollPane all = new JScrollPane(allList);
        all.setBorder(BorderFactory.createTitledBorder(Messages.getString("IndexColumnsPanel.AvailableColumns"))); //$NON-NLS-1$
        JScrollPane selected = new JScrollPane(selectedList);
        selected.setBorder(BorderFactory.createTitledBorder(Messages.getString("IndexColumnsPanel.SelectedColumns"))); //$NON-NLS-1$
        JPanel center = new JPanel(new BorderLayout());
        center.add(buttons, BorderLayout.NORTH);
        add(all, BorderLayout.WEST);
        add(center, BorderLayout.CENTER);
        add(selected, BorderLayout.EAST);
    }

    private JButton button(String text, ActionListener listener) {
        JButton b = new JButton(text);
        b.addActionListener(listener);
        b.setEnabled(editable);
        return b;
    }

    private void move(int delta) {
        int i = selectedList.getSelectedIndex();
        int j = i + delta;
        if (i > -1 && j > -1 && j < selectedModel.size()) {
            Object o = selectedModel.remove(i);
            selectedModel.add(j, o);
            selectedList.setSelectedIndex(j);
        }
    }

    /**
     * @return whether the column may be part of the key: it belongs to a table, not to a
     *         structured type within a column
     */
    protected boolean canBeUsed(Column column) {
        return !column.isNested();
    }

    /** The user added the column to the key; nothing more happens here. */
    public void onAddColumn(Column column) {
    }

    /** The user took the column out of the key; nothing more happens here. */
    public void onRemoveColumn(Column column) {
    }

    /** Offers the usable columns of the list, none chosen. */
    public void init(List<Column> columns) {
        load(columns, new ArrayList<Column>());
    }

    /** Offers the usable columns of the list, the index's columns (of its memento) chosen. */
    public void init(Index index, List<Column> columns) {
        List<Column> selected = new ArrayList<Column>();
        if (index != null) {
            for (IndexMemento.ColWr wr : index.getIndexMemento().columns) {
                for (Column c : columns) {
                    if (c.getObjectID().equals(wr.col_id)) {
                        selected.add(c);
                    }
                }
            }
        }
        load(columns, selected);
    }

    /** Shows the candidates not chosen on the left and the chosen ones on the right. */
    protected void load(List<Column> candidates, List<Column> selected) {
        allModel.clear();
        selectedModel.clear();
        for (Column c : selected) {
            selectedModel.addElement(c);
        }
        for (Column c : candidates) {
            if (!selected.contains(c) && canBeUsed(c)) {
                allModel.addElement(c);
            }
        }
    }

    public List<Column> getSelectedColumns() {
        List<Column> columns = new ArrayList<Column>();
        for (int i = 0; i < selectedModel.size(); i++) {
            columns.add((Column) selectedModel.get(i));
        }
        return columns;
    }

    /** Takes a column (being deleted) out of both lists. */
    public void removeSelectedColumn(Column column) {
        selectedModel.removeElement(column);
        allModel.removeElement(column);
    }

    /** Repaints the lists, e.g. after columns were renamed. */
    public void refresh() {
        allList.repaint();
        selectedList.repaint();
    }

    public JList getAllColumnsList() {
        return allList;
    }
}
