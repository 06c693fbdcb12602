package oracle.dbtools.crest.swingui.editor.relational;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.editor.Messages;

import org.junit.jupiter.api.Test;

/** Job 4: the table's property dialog, built as Table.showPropertyDialog builds it, renames the table on OK. */
class TablePropertiesDialogExTest {

    @Test
    void okWritesTheTypedNameIntoTheTable() throws Exception {
        RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        final Table table = rd.createTable("ITEMS");
        table.createColumn("ID");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                TablePropertiesDialogEx dialog = new TablePropertiesDialogEx(rd.getDesign().getAppView(), table);
                dialog.initProperties(table);
                text(dialog.getContentPane(), "ITEMS").setText("ORDERS");
                button(dialog.getContentPane(), Messages.getString("AbstractPropertiesDialog.OK")).doClick();
            }
        });
        assertEquals("ORDERS", table.getName());
        assertEquals(table, rd.getTableSet().getByName("ORDERS"));
    }

    private static JTextField text(Container c, String value) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField && value.equals(((JTextField) child).getText())) {
                return (JTextField) child;
            }
            if (child instanceof Container) {
                JTextField t = text((Container) child, value);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static AbstractButton button(Container c, String label) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && label.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = button((Container) child, label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
