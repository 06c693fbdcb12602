/*
 * Builds the design rules dialog for a small relational model and reads its result table as
 * "object | rule" strings, so each test can assert which objects break which named rules. The
 * first test has one column whose check constraint name follows the naming template and one whose
 * name does not, in a table whose columns have no security settings. The second test sets a
 * column's security properties and checks that the table is then not listed.
 */
package oracle.dbtools.crest.swingui.designrules;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.ApplicationView;

import org.junit.jupiter.api.Test;

/** Tools > Design Rules... checks a relational model with all the rules and lists what breaks one. */
class DesignRuleViewTest {

    /**
     * Makes a column with its own check constraint "name >= 0" for any database and the given
     * constraint name; domain constraints are switched off on the column before its check is set.
     */
    private static Column checked(Table table, String name, String constraintName) {
        Column column = table.createColumn(name);
        CheckConstraint check = new CheckConstraint();
        check.add(CheckConstraint.ANY_DATABASE, name + " >= 0");
        column.setUseDomainConstraints(false);
        column.setCheck(check);
        column.setConstraintName(constraintName);
        return column;
    }

    /** The rows of the dialog as "object | rule". */
    private static List<String> rows(final ApplicationView appView, final RelationalDesign rd) throws Exception {
        final List<String> rows = new ArrayList<String>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The dialog is built but not shown; the rows are read from columns 0 and 1 of the
                // first JTable in its content pane.
                JDialog dialog = new DesignRuleView(appView, rd, null).getDialog(null);
                JTable table = find(dialog.getContentPane());
                for (int r = 0; r < table.getRowCount(); r++) {
                    // For example, column SAL breaking the naming rule gives "SAL | Column check
                    // constraints with wrong naming standard".
                    rows.add(table.getValueAt(r, 0) + " | " + table.getValueAt(r, 1));
                }
                dialog.dispose();
            }
        });
        return rows;
    }

    @Test
    void columnSecurityAndCheckConstraintNamesAreChecked() throws Exception {
        ApplicationView appView = StartedProgram.start();
        RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        Table emp = rd.createTable("EMP");
        // The template would give CK_EMP_SAL, so WRONG_NAME makes SAL a listed row.
        checked(emp, "SAL", "WRONG_NAME");
        // the column check constraint template is CK_{table}_{column}
        checked(emp, "BONUS", "CK_EMP_BONUS");
        List<String> rows = rows(appView, rd);
        // Neither column sets any security property, so EMP is listed under the column security
        // rule.
        assertTrue(rows.contains("EMP | Tables with undefined column security"), rows.toString());
        assertTrue(rows.contains("SAL | Column check constraints with wrong naming standard"), rows.toString());
        assertFalse(rows.contains("BONUS | Column check constraints with wrong naming standard"), rows.toString());
    }

    @Test
    void aTableWhoseColumnsHaveTheirSecuritySetPasses() throws Exception {
        ApplicationView appView = StartedProgram.start();
        RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        Table dept = rd.createTable("DEPT");
        Column c = dept.createColumn("DEPTNO");
        // PII, sensitive information and masking type are all set on the only column, and with
        // them DEPT must stay off the column security rule's list.
        c.setContainsPII(Boolean.FALSE);
        c.setContainsSensitiveInformation(Boolean.FALSE);
        c.setMaskingType("FULL");
        List<String> rows = rows(appView, rd);
        assertFalse(rows.contains("DEPT | Tables with undefined column security"), rows.toString());
    }

    /**
     * Depth-first search for the first JTable; returns null when there is none.
     */
    private static JTable find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTable) {
                return (JTable) child;
            }
            if (child instanceof Container) {
                JTable t = find((Container) child);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
