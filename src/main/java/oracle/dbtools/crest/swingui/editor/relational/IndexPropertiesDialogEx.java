/*
 * Modal dialog opened over the table dialog, with General (name and columns or expression),
 * Comments and Notes tabs. Call setColumnsList before initProperties, because initProperties hands
 * that list to the expression panel, and call initProperties before OK can work, because store
 * writes into the memento it keeps. OK rejects a blank name and otherwise copies the fields into
 * the memento and disposes the dialog. Cancel disposes without writing anything. While the dialog
 * is shown, the index is told that its dialog is visible.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.undo.relational.memento.IndexMemento;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Edits the memento of a key or index from the table dialog: name, columns or expression,
 * comments and notes. OK writes the fields into the memento; the table dialog applies it.
 */
public class IndexPropertiesDialogEx extends JDialog {

    /**
     * Source of the fixed-name and primary-key checks, each column's sort order and the visibility
     * notice.
     */
    private final Index index;
    private final JTextField tfName = new JTextField();
    private final IndexExpressionPanel expressionPanel;
    private final JTextArea taComments = new JTextArea();
    private final JTextArea taNotes = new JTextArea();
    /**
     * Null until setColumnsList is called.
     */
    private List<Column> columnsList;
    /**
     * Null until initProperties is called; store writes into this object.
     */
    private IndexMemento memento;

    public IndexPropertiesDialogEx(Dialog owner, ApplicationView appView, Index index) {
        super(owner, Messages.getString("IndexPropertiesDialogEx.Title"), true); //$NON-NLS-1$
        this.index = index;
        // In viewer mode every field is read-only and OK is disabled, so store can never run.
        boolean editable = !ApplicationView.IS_VIEWER;
        expressionPanel = new IndexExpressionPanel(index, editable, 16, false);
        // A fixed name stays read-only even when the dialog is otherwise editable.
        tfName.setEditable(editable && !index.isNameFixed());
        JPanel general = new JPanel(new BorderLayout(5, 5));
        JPanel name = new JPanel(new GridLayout(1, 2, 5, 5));
        name.add(new JLabel(AbstractEditorConstants.LB_NAME));
        name.add(tfName);
        general.add(name, BorderLayout.NORTH);
        general.add(expressionPanel, BorderLayout.CENTER);
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(Messages.getString("IndexPropertiesDialogEx.General"), general); //$NON-NLS-1$
        tabs.addTab(Messages.getString("IndexPropertiesDialogEx.Comments"), new JScrollPane(taComments)); //$NON-NLS-1$
        tabs.addTab(Messages.getString("IndexPropertiesDialogEx.Notes"), new JScrollPane(taNotes)); //$NON-NLS-1$
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(Messages.getString("IndexPropertiesDialogEx.OK")); //$NON-NLS-1$
        ok.setEnabled(editable);
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // As the column and foreign key dialogs: an empty name keeps the dialog open.
                if (tfName.getText().trim().length() == 0) {
                    MessageDialogs.showErrorMessage(IndexPropertiesDialogEx.this,
                            oracle.dbtools.crest.swingui.editor.Messages.getString("AbstractPropertiesDialog.NameCanNotBeEmpty")); //$NON-NLS-1$
                    tfName.requestFocus();
                    return;
                }
                // Store runs before dispose, so the memento is complete by the time the modal show
                // returns to the caller.
                store();
                dispose();
            }
        });
        JButton cancel = new JButton(Messages.getString("IndexPropertiesDialogEx.Cancel")); //$NON-NLS-1$
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // A fixed size rather than pack, so the tabs keep the same size whatever their contents.
        setSize(600, 450);
    }

    /** The columns of the table the index may use. */
    public void setColumnsList(List<Column> columnsList) {
        this.columnsList = columnsList;
    }

    public void initProperties(IndexMemento memento) {
        this.memento = memento;
        tfName.setText(memento.name);
        taComments.setText(memento.comments);
        taNotes.setText(memento.notes);
        // The columns and expression come from the index's own memento inside
        // IndexExpressionPanel.init, not from the memento parameter. A non-empty expression
        // switches the panel to the expression view.
        expressionPanel.init(index, columnsList);
    }

    private void store() {
        // Trimmed, and never empty here because OK returns early on a blank name.
        memento.name = tfName.getText().trim();
        // The primary key page reads and writes the key's own name.
        if (index.isPK()) {
            index.setName(memento.name);
        }
        memento.comments = taComments.getText();
        memento.notes = taNotes.getText();
        // The expression text is stored even while the columns view is shown, so the memento gets
        // both the columns and the expression.
        memento.expression = expressionPanel.getIndexExpressionText();
        // Cleared and rebuilt so the memento's columns follow the right-hand list's order, which
        // is the key order. For example, a selected list of B then A stores B's entry first. Each
        // column's sort order is taken from the index's current setting.
        memento.columns.clear();
        for (Column column : expressionPanel.getSelectedColumns()) {
            memento.columns.add(memento.new ColWr(column.getObjectID(), index.getColumnSortOrder(column)));
        }
    }

    public void show() {
        // The index is registered before the blocking modal show, and the finally block
        // unregisters it even if showing throws.
        index.setDialogVisible(true, this);
        CommonUtil.centerOnScreen(this);
        try {
            super.show();
        } finally {
            index.setDialogVisible(false, null);
        }
    }
}
