package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.CardLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;

/**
 * Defines an index either by its columns or, for a function based index, by an expression; one
 * of the two is shown at a time.
 */
public class IndexExpressionPanel extends JPanel {

    private static final String COLUMNS = "columns"; //$NON-NLS-1$
    private static final String EXPRESSION = "expression"; //$NON-NLS-1$

    private final CardLayout cards = new CardLayout();
    private final IndexColumnsPanel indexColumnsPanel;
    private final JTextArea taExpression = new JTextArea();

    public IndexExpressionPanel(Index index, boolean editable, int iconSize, boolean constraintNameEnabled) {
        setLayout(cards);
        indexColumnsPanel = new IndexColumnsPanel(index, editable, iconSize, constraintNameEnabled);
        taExpression.setEditable(editable);
        taExpression.setLineWrap(true);
        add(indexColumnsPanel, COLUMNS);
        add(new JScrollPane(taExpression), EXPRESSION);
    }

    public void init(List<Column> columns) {
        indexColumnsPanel.init(columns);
        taExpression.setText(""); //$NON-NLS-1$
    }

    /** Shows the index's columns and expression (of its memento). */
    public void init(Index index, List<Column> columns) {
        indexColumnsPanel.init(index, columns);
        String expression = index == null ? null : index.getIndexMemento().expression;
        taExpression.setText(expression == null ? "" : expression); //$NON-NLS-1$
        showExpressionPanel(expression != null && expression.length() > 0);
    }

    /** Shows the expression instead of the columns, or the columns again. */
    public void showExpressionPanel(boolean show) {
        cards.show(this, show ? EXPRESSION : COLUMNS);
    }

    public String getIndexExpressionText() {
        return taExpression.getText();
    }

    public List<Column> getSelectedColumns() {
        return indexColumnsPanel.getSelectedColumns();
    }

    public IndexColumnsPanel getIndexColumnsPanel() {
        return indexColumnsPanel;
    }
}
