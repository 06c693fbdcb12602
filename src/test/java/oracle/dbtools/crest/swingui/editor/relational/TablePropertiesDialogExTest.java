/*
 * Drives the table properties dialog and the key dialogs it opens, then checks the model it edits.
 * Each test builds a fresh design, either by hand or by importing an Oracle script. It constructs
 * the dialog and calls initProperties before touching any component. Text fields and buttons are
 * found by their current text, depth first, and then edited or clicked. Clicks that open a further
 * dialog are posted with invokeLater, so the test thread stays free to poll Window.getWindows
 * until that dialog shows; it is then worked on through invokeAndWait. Private controls of the
 * table dialog are reached by reflection.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.imports.ddl.DDLImporter;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.swingui.editor.Messages;

import org.junit.jupiter.api.Test;

/**
 * The table's property dialog, built as Table.showPropertyDialog builds it, and the key
 * dialogs it opens.
 */
class TablePropertiesDialogExTest {

    @Test
    void okWritesTheTypedNameIntoTheTable() throws Exception {
        RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        final Table table = rd.createTable("ITEMS");
        table.createColumn("ID");
        // invokeAndWait returns only after the dialog work has run on the event thread, so the
        // assertions below see its effect.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                TablePropertiesDialogEx dialog = new TablePropertiesDialogEx(rd.getDesign().getAppView(), table);
                dialog.initProperties(table);
                // The name field is located by its current text "ITEMS", which relies on
                // initProperties having loaded the table; text returns null when nothing matches,
                // so a different initial text fails here with a NullPointerException.
                text(dialog.getContentPane(), "ITEMS").setText("ORDERS");
                button(dialog.getContentPane(), Messages.getString("AbstractPropertiesDialog.OK")).doClick();
            }
        });
        assertEquals("ORDERS", table.getName());
        // Checks that the table set resolves the new name to the very same table object, not only
        // that the name property changed.
        assertEquals(table, rd.getTableSet().getByName("ORDERS"));
    }

    /** A table imported from an Oracle script with a primary key, a unique key and a CHECK constraint. */
    private static Table importedTable() throws Exception {
        Design design = StartedProgram.newDesign();
        design.addRelationalDesign("REL");
        // Unquoted identifiers in the script become the uppercase table ORDERS, while the
        // constraint names stay lowercase, as later lookups of "orders_pk" and "orders_code_uk"
        // rely on.
        new DDLImporter(design, StorageDesignOraclev11g.RDBMS_TYPE).importScript(
                "CREATE TABLE orders (id NUMBER(6), code VARCHAR2(8), qty NUMBER(4),\n"
                + " CONSTRAINT orders_pk PRIMARY KEY (id), CONSTRAINT orders_code_uk UNIQUE (code),\n"
                + " CONSTRAINT orders_qty_ck CHECK (qty > 0));\n");
        return (Table) design.getRelationalDesign().getTableSet().getByName("ORDERS", false);
    }

    @Test
    void okWorksOnAnImportedTableWithACheckConstraint() throws Exception {
        final Table table = importedTable();
        // Precondition: the import produced exactly one CHECK constraint, so the assertion after
        // OK shows it was neither lost nor duplicated.
        assertEquals(1, table.getCheckConstraints().size());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                TablePropertiesDialogEx dialog = new TablePropertiesDialogEx(table.getDesign().getAppView(), table);
                dialog.initProperties(table);
                button(dialog.getContentPane(), Messages.getString("AbstractPropertiesDialog.OK")).doClick();
            }
        });
        assertEquals(1, table.getCheckConstraints().size());
    }

    @Test
    void cancelOnAnExistingForeignKeysDialogKeepsTheForeignKey() throws Exception {
        Design design = StartedProgram.newDesign();
        new DDLImporter(design, StorageDesignOraclev11g.RDBMS_TYPE).importScript(
                "CREATE TABLE cust (id NUMBER(5) PRIMARY KEY);\n"
                + "CREATE TABLE orders (id NUMBER(5), cust_id NUMBER(5));\n"
                + "ALTER TABLE orders ADD CONSTRAINT orders_cust_fk FOREIGN KEY (cust_id) REFERENCES cust (id);\n");
        final Table orders = (Table) design.getRelationalDesign().getTableSet().getByName("ORDERS", false);
        // The script declares a single foreign key on ORDERS, so index 0 is that key.
        final FKIndexAssociation fk = orders.getFKAssociations()[0];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ForeignKeyPropertiesDialogEx dialog = new ForeignKeyPropertiesDialogEx(design.getAppView(), fk);
                // The cast fixes the argument's static type, which decides at compile time which
                // initProperties overload is called.
                dialog.initProperties((DesignObject) fk);
                button(dialog.getContentPane(), Messages.getString("AbstractPropertiesDialog.Cancel")).doClick();
            }
        });
        assertEquals(1, orders.getFKAssociations().length);
    }

    /** The showing dialog of the class, waited for. */
    private static Dialog showing(Class<?> type) throws Exception {
        // Polls up to 50 times at 100 ms, about five seconds, and returns null on timeout; callers
        // assert non-null. It sleeps, so it must run off the event thread, which is the thread
        // that shows the dialog.
        for (int i = 0; i < 50; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return (Dialog) w;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    void primaryKeyRenamedInItsDialogIsKept() throws Exception {
        final Table table = importedTable();
        final TablePropertiesDialogEx dialog = openDialog(table);
        final AbstractButton open = (AbstractButton) field(dialog, "btnPKProperties");
        // invokeLater rather than invokeAndWait: if the click's handler does not return until the
        // key dialog closes, invokeAndWait would never return, and the test could not reach the
        // dialog.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                open.doClick();
            }
        });
        final Dialog keyDialog = showing(IndexPropertiesDialogEx.class);
        assertNotNull(keyDialog);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                text(keyDialog, "orders_pk").setText("ORDERS_ID_PK");
                // This Messages is the relational package's bundle, not the editor bundle imported
                // above, because the key dialog's buttons take their labels from it.
                button(keyDialog, oracle.dbtools.crest.swingui.editor.relational.Messages.getString("IndexPropertiesDialogEx.OK")).doClick();
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The primary key page shows the new name, and the table dialog's OK keeps it.
                assertNotNull(text(dialog.getContentPane(), "ORDERS_ID_PK"));
                button(dialog.getContentPane(), Messages.getString("AbstractPropertiesDialog.OK")).doClick();
            }
        });
        assertNotNull(table.getIndexByName("ORDERS_ID_PK"));
    }

    @Test
    void uniqueKeyDialogRefusesAnEmptyName() throws Exception {
        final Table table = importedTable();
        final Index uk = table.getIndexByName("orders_code_uk");
        // A one-element array lets the anonymous Runnable hand the dialog out, since captured
        // locals must be effectively final.
        final IndexPropertiesDialogEx[] dialog = new IndexPropertiesDialogEx[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                TablePropertiesDialogEx owner = new TablePropertiesDialogEx(table.getDesign().getAppView(), table);
                owner.initProperties(table);
                // As the table dialog opens it for a unique key.
                dialog[0] = new IndexPropertiesDialogEx(owner, table.getDesign().getAppView(), uk);
                java.util.List<Column> columns = new java.util.ArrayList<Column>();
                for (Object column : table.getElements()) {
                    columns.add((Column) column);
                }
                dialog[0].setColumnsList(columns);
                // The dialog is filled from the index's memento, so the final assertion can check
                // the memento to see whether anything was stored.
                dialog[0].initProperties(uk.getIndexMemento());
                // A name of two spaces is blank but not empty; the expected error shows it is
                // treated as empty.
                text(dialog[0].getContentPane(), uk.getName()).setText("  ");
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button(dialog[0].getContentPane(), oracle.dbtools.crest.swingui.editor.relational.Messages.getString("IndexPropertiesDialogEx.OK")).doClick();
            }
        });
        // Neither the table dialog nor the key dialog is made visible, so the first showing
        // JDialog found is taken to be the error message.
        final Dialog error = showing(javax.swing.JDialog.class);
        assertNotNull(error, "the error message");
        final String[] message = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                message[0] = label(error);
                error.dispose();
            }
        });
        assertTrue(message[0].contains(oracle.dbtools.crest.swingui.editor.Messages.getString("AbstractPropertiesDialog.NameCanNotBeEmpty")), message[0]);
        // The memento keeps its name: nothing was stored.
        assertEquals("orders_code_uk", uk.getIndexMemento().name);
    }

    @Test
    void doubleClickOnAUniqueKeyOpensThatKeysDialog() throws Exception {
        final Table table = importedTable();
        final JTable uniqueKeys = (JTable) field(openDialog(table), "tbUniqueKeys");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Row 0 is selected first, then a click event with click count 2 at (5, 5) is
                // dispatched straight to the table, as a real double-click would reach it.
                uniqueKeys.changeSelection(0, 0, false, false);
                uniqueKeys.dispatchEvent(new MouseEvent(uniqueKeys, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
            }
        });
        final Dialog keyDialog = showing(IndexPropertiesDialogEx.class);
        assertNotNull(keyDialog, "the unique key's dialog");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                assertNotNull(text(keyDialog, "orders_code_uk"));
                button(keyDialog, oracle.dbtools.crest.swingui.editor.relational.Messages.getString("IndexPropertiesDialogEx.Cancel")).doClick();
            }
        });
    }

    /**
     * The table's properties dialog, made and filled for the table; not shown.
     */
    private static TablePropertiesDialogEx openDialog(final Table table) throws Exception {
        // The array carries the dialog out of the Runnable; invokeAndWait guarantees it is set
        // before the return.
        final TablePropertiesDialogEx[] dialog = new TablePropertiesDialogEx[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog[0] = new TablePropertiesDialogEx(table.getDesign().getAppView(), table);
                dialog[0].initProperties(table);
            }
        });
        return dialog[0];
    }

    private static Object field(TablePropertiesDialogEx dialog, String name) throws Exception {
        // getDeclaredField sees only fields declared in TablePropertiesDialogEx itself, not
        // inherited ones, and throws NoSuchFieldException for an unknown name.
        Field f = TablePropertiesDialogEx.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(dialog);
    }

    /**
     * Concatenates the text of every JLabel under the container, depth first, with no separator,
     * so callers should test with contains.
     */
    private static String label(Container c) {
        StringBuilder s = new StringBuilder();
        for (Component child : c.getComponents()) {
            if (child instanceof javax.swing.JLabel) {
                s.append(((javax.swing.JLabel) child).getText());
            }
            if (child instanceof Container) {
                s.append(label((Container) child));
            }
        }
        return s.toString();
    }

    private static JTextField text(Container c, String value) {
        for (Component child : c.getComponents()) {
            // Returns the first field, depth first, whose text equals the value exactly; null when
            // none matches.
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
            // Matches the button text exactly, so the label strings must come from the same
            // message bundle the dialog uses.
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
