/*
 * Checks a relational design against a list of design rules and shows the rules broken in a modal
 * dialog table. check clears the results, then runs the table rules on each table, the column
 * rules on each table's columns, and the key and index rules on each global index. It keeps only
 * the results that did not pass and then tells the table model. ResultsModel and the double click
 * handler read the same results list, row by row. Nothing is shown until getDialog builds the
 * dialog and runs the first check; the Check button runs it again.
 */
package oracle.dbtools.crest.swingui.designrules;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.model.designrules.relational.DRColumnCaseType;
import oracle.dbtools.crest.model.designrules.relational.DRColumnCheckConstraintNamingStandard;
import oracle.dbtools.crest.model.designrules.relational.DRColumnMaxNameLength;
import oracle.dbtools.crest.model.designrules.relational.DRColumnValidCharacters;
import oracle.dbtools.crest.model.designrules.relational.DRIndexNamingStandard;
import oracle.dbtools.crest.model.designrules.relational.DRPrimaryKeyNamingStandard;
import oracle.dbtools.crest.model.designrules.relational.DRTableCaseType;
import oracle.dbtools.crest.model.designrules.relational.DRTableMaxNameLength;
import oracle.dbtools.crest.model.designrules.relational.DRTableUndefinedColumnSecurity;
import oracle.dbtools.crest.model.designrules.relational.DRTableValidCharacters;
import oracle.dbtools.crest.model.designrules.relational.DRUniqueConstraintNamingStandard;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Checks a relational model against the design rules (names of tables, columns, keys and
 * indexes) and lists the objects that break a rule, with the rule's message. A double click
 * opens the properties of the object; Check runs the rules again.
 */
public class DesignRuleView {

    /**
     * Only a RelationalDesign is checked; any other design part leaves the results empty.
     */
    private final DesignPart model;
    private final List<DesignRule> rules;
    /**
     * Failed results of the last check; row i of the table shows element i.
     */
    private final List<CheckResult> results = new ArrayList<CheckResult>();
    /**
     * Reads results directly, so it must be told after each change to that list.
     */
    private final AbstractTableModel tableModel = new ResultsModel();

    /**
     * @param rules the rules to check with; null checks with all the rules of relational models
     */
    public DesignRuleView(ApplicationView appView, DesignPart model, List<DesignRule> rules) {
        this.model = model;
        // A given list is kept as it is, so later changes to the caller's list change what the
        // next check runs.
        this.rules = rules != null ? rules : allRules();
    }

    /**
     * One instance of each relational rule. checkObject picks the table and column rules by class
     * name; check picks the key and index rules by type.
     */
    private static List<DesignRule> allRules() {
        List<DesignRule> list = new ArrayList<DesignRule>();
        list.add(new DRTableMaxNameLength());
        list.add(new DRTableCaseType());
        list.add(new DRTableValidCharacters());
        list.add(new DRTableUndefinedColumnSecurity());
        list.add(new DRColumnMaxNameLength());
        list.add(new DRColumnCaseType());
        list.add(new DRColumnValidCharacters());
        list.add(new DRColumnCheckConstraintNamingStandard());
        list.add(new DRPrimaryKeyNamingStandard());
        list.add(new DRUniqueConstraintNamingStandard());
        list.add(new DRIndexNamingStandard());
        return list;
    }

    /** Runs every rule on the objects it is for. */
    private void check() {
        // Cleared first, so running the check again replaces the rows rather than adding to them.
        results.clear();
        if (model instanceof RelationalDesign) {
            for (Iterator it = ((RelationalDesign) model).getTableSet().iterator(); it.hasNext();) {
                Table table = (Table) it.next();
                // With the default rules, the prefix "DRTable" selects the four DRTable rules;
                // "DRColumn" below selects the four column rules,
                // DRColumnCheckConstraintNamingStandard among them.
                checkObject(table, "DRTable"); //$NON-NLS-1$
                for (Object column : table.getElementsCollection()) {
                    checkObject((Column) column, "DRColumn"); //$NON-NLS-1$
                }
            }
            for (Iterator it = ((RelationalDesign) model).getGlobalIndexSet().iterator(); it.hasNext();) {
                Index index = (Index) it.next();
                for (DesignRule rule : rules) {
                    // A primary key index gets the primary key rule, a unique index that is not a
                    // primary key gets the unique constraint rule, and every index gets the index
                    // rule. With the default rules, a primary key index is therefore checked by
                    // two rules.
                    if ((rule instanceof DRPrimaryKeyNamingStandard && index.isPK())
                        || (rule instanceof DRUniqueConstraintNamingStandard && index.isUnique() && !index.isPK())
                        || rule instanceof DRIndexNamingStandard) {
                        add(rule.check(index));
                    }
                }
            }
        }
        // Fired once, after all the loops, so the table reads the new row count a single time.
        tableModel.fireTableDataChanged();
    }

    /** Runs the rules whose class name starts with the prefix (the rules for that kind). */
    private void checkObject(DesignObject object, String prefix) {
        for (DesignRule rule : rules) {
            // Matches on the simple class name, so a rule whose name does not start with the
            // prefix never runs on tables or columns.
            if (rule.getClass().getSimpleName().startsWith(prefix)) {
                add(rule.check(object));
            }
        }
    }

    private void add(CheckResult result) {
        // Null results and passed results are both dropped, so the table lists only failures.
        if (result != null && !result.isPassed()) {
            results.add(result);
        }
    }

    /** Builds the dialog over the owner, with the results of a first check. */
    public JDialog getDialog(JDialog owner) {
        // A modal dialog, titled with the localized title, a dash and the model name.
        final JDialog dialog = new JDialog(owner, Messages.getString("DesignRuleView.Title") + " - " + model.getName(), true); //$NON-NLS-1$ //$NON-NLS-2$
        final JTable table = new JTable(tableModel);
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int row = table.getSelectedRow();
                // getSelectedRow is -1 when no row is selected. The row is used directly as an
                // index into results because the table has no sorter or filter.
                if (e.getClickCount() == 2 && row > -1) {
                    ((DesignObject) results.get(row).getObject()).showPropertyDialog();
                }
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton bnCheck = new JButton(Messages.getString("DesignRuleView.Check")); //$NON-NLS-1$
        bnCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                check();
            }
        });
        JButton close = new JButton(Messages.getString("DesignRuleView.Close")); //$NON-NLS-1$
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only closes the dialog; the results stay in this object.
                dialog.dispose();
            }
        });
        buttons.add(bnCheck);
        buttons.add(close);
        dialog.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.setSize(700, 400);
        CommonUtil.centerOnScreen(dialog);
        // Runs before the dialog is returned, so it opens with the rows already filled.
        check();
        return dialog;
    }

    /** Rows of the rules broken: object, rule, message. */
    private class ResultsModel extends AbstractTableModel {
        public int getRowCount() {
            return results.size();
        }

        public int getColumnCount() {
            return 3;
        }

        public String getColumnName(int column) {
            // Column headers come from the keys DesignRuleView.Column0, DesignRuleView.Column1 and
            // DesignRuleView.Column2.
            return Messages.getString("DesignRuleView.Column" + column); //$NON-NLS-1$
        }

        public Object getValueAt(int row, int column) {
            CheckResult r = results.get(row);
            switch (column) {
            case 0:
                // The checked object is cast to DesignObject here, as it is in the double click
                // handler.
                return ((DesignObject) r.getObject()).getName();
            case 1:
                return r.getRule().getName();
            default:
                return r.getMessage();
            }
        }
    }
}
