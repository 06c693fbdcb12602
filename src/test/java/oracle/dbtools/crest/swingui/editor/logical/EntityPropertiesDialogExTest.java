/*
 * Drives the entity and relation properties dialogs of a new design on the event thread, clicking
 * buttons found by their text and editing cells of the four-column attributes table, then checks
 * the model once the dialog is closed. The entity is left unchanged until OK, so the assertions
 * that matter come after the OK click. Clicks that open a modal dialog go through later, which
 * returns at once; showing then polls the open windows until that dialog is up, so the test thread
 * can act on it in a further invokeAndWait. The relation tests change the application's current
 * diagram and set it back in finally.
 */
package oracle.dbtools.crest.swingui.editor.logical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.editor.AbstractModelIDObjectPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DatatypeDialog;
import oracle.dbtools.crest.swingui.editor.Messages;
import oracle.dbtools.crest.swingui.logical.TVEntity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The entity's dialog, built as Entity.showPropertyDialog builds it, makes and edits its attributes. */
class EntityPropertiesDialogExTest {

    /**
     * JUnit makes a fresh directory for each test; the first test saves its design there.
     */
    @TempDir
    Path dir;

    @Test
    void attributesPageAddsRemovesAndOrdersTheEntitysAttributesOnOk() throws Exception {
        LogicalDesign ld = StartedProgram.newDesign().getLogicalDesign();
        final Entity entity = ld.createEntity();
        final Attribute old = entity.createAttribute("OLD");
        final Attribute kept = entity.createAttribute("KEPT");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                EntityPropertiesDialogEx dialog = new EntityPropertiesDialogEx(ld.getDesign().getAppView(), entity);
                dialog.initProperties(entity);
                JTable table = table(dialog.getContentPane());
                assertEquals(2, table.getRowCount());
                // Selects the OLD row for Remove.
                table.changeSelection(0, 0, false, false);
                button(dialog.getContentPane(), Messages.getString("AbstractPropertiesDialog.Remove")).doClick();
                // With no row selected a new attribute comes last; it is then moved up.
                button(dialog.getContentPane(), Messages.getString("AbstractPropertiesDialog.Add")).doClick();
                // Rows traced: [OLD, KEPT], then Remove gives [KEPT], then Add gives [KEPT, new];
                // row 1 is the new attribute, named here, and its column 2 is ticked, which OK
                // turns into nulls not allowed.
                table.setValueAt("EMP_ID", 1, 0);
                table.setValueAt(Boolean.TRUE, 1, 2);
                table.changeSelection(1, 0, false, false);
                // Move Up on row 1 gives [EMP_ID, KEPT], the order asserted after OK.
                button(dialog.getContentPane(), Messages.getString("AbstractPropertiesDialog.MoveUp")).doClick();
                // Nothing happens to the entity before OK.
                assertEquals(2, entity.getElements().length);
                button(dialog.getContentPane(), Messages.getString("AbstractPropertiesDialog.OK")).doClick();
            }
        });
        // OLD is gone and EMP_ID took its place, so the count is still two, in the table's order.
        assertEquals(2, entity.getElements().length);
        Attribute added = (Attribute) entity.getElements()[0];
        assertEquals("EMP_ID", added.getName());
        assertFalse(added.getNullsAllowed());
        assertTrue(kept.getNullsAllowed());
        assertEquals(kept, entity.getElements()[1]);
        // Removal and addition reach the logical design's attribute set as well as the entity.
        assertTrue(ld.getAttributeSet().contains(added));
        assertFalse(ld.getAttributeSet().contains(old));

        // Saved and opened again (as Open Design reads the file), EMP_ID is still mandatory.
        ApplicationView appView = ld.getDesign().getAppView();
        // The design is written under the temporary directory, then read into a new Design in
        // steps: system init first, then the XML file, then the logical part opened.
        File file = dir.resolve("emp.dmd").toFile();
        ld.getDesign().setFileName(file.getPath());
        appView.getPersistenceManager().write(ld.getDesign());
        Design opened = new Design(appView);
        opened.setFileName(file.getPath());
        opened.setLogicalDesign(new LogicalDesign(opened));
        appView.getPersistenceManager().readSystemInit(opened);
        appView.getXMLTransformationManager().transformFromXMLToObject(opened, file, false, false, null);
        appView.getXMLTransformationManager().openDesignPart(opened.getLogicalDesign());
        // The entity is looked up by name in the design that was read back; its first attribute
        // must be EMP_ID with the mandatory setting kept.
        Attribute read = (Attribute) ((Entity) opened.getLogicalDesign().getEntitySet().getByName(entity.getName(), false)).getElements()[0];
        assertEquals("EMP_ID", read.getName());
        assertFalse(read.getNullsAllowed());
        assertTrue(read.isMandatory());
    }

    @Test
    void anAttributeWithNoNameIsRefusedOnOk() throws Exception {
        LogicalDesign ld = StartedProgram.newDesign().getLogicalDesign();
        final Entity entity = ld.createEntity();
        final Attribute id = entity.createAttribute("ID");
        final EntityPropertiesDialogEx[] dialog = new EntityPropertiesDialogEx[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog[0] = new EntityPropertiesDialogEx(ld.getDesign().getAppView(), entity);
                dialog[0].initProperties(entity);
                // The only row's name is emptied; OK must then refuse it.
                table(dialog[0].getContentPane()).setValueAt("", 0, 0);
            }
        });
        // OK shows a modal message, so it is clicked through later; inside invokeAndWait the test
        // thread would wait until the message closed.
        later(button(dialog[0].getContentPane(), Messages.getString("AbstractPropertiesDialog.OK")));
        // Waits for a shown dialog whose content holds a JOptionPane, which is the refusal
        // message.
        final JDialog message = (JDialog) showing(JDialog.class, true);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                assertEquals(Messages.getString("AbstractPropertiesDialog.NameCanNotBeEmpty"),
                        ((JOptionPane) message.getContentPane().getComponent(0)).getMessage());
                // Closing the message leaves the attribute with its name ID, as asserted next.
                button(message.getContentPane(), "OK").doClick();
            }
        });
        assertEquals("ID", id.getName());
    }

    @Test
    void attributesDialogSetsTheDataTypeAndTheEntitysOkKeepsIt() throws Exception {
        LogicalDesign ld = StartedProgram.newDesign().getLogicalDesign();
        final Entity entity = ld.createEntity();
        final Attribute name = entity.createAttribute("NAME");
        // The attribute's use before any change, kept to show that Cancel leaves it alone.
        final short use = name.getUse();
        final EntityPropertiesDialogEx[] dialog = new EntityPropertiesDialogEx[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog[0] = new EntityPropertiesDialogEx(ld.getDesign().getAppView(), entity);
                dialog[0].initProperties(entity);
                // Selects the NAME row, so Properties opens that attribute's dialog.
                table(dialog[0].getContentPane()).changeSelection(0, 0, false, false);
            }
        });
        // Properties opens the attribute's dialog; its data type button opens the data type dialog.
        later(button(dialog[0].getContentPane(), AbstractModelIDObjectPropertiesDialog.BTN_PROPERTIES));
        final AttributePropertiesDialogEx attributeDialog = (AttributePropertiesDialogEx) showing(AttributePropertiesDialogEx.class);
        // The data type button of the attribute dialog, found as its first left-aligned JButton.
        final AbstractButton type = typeButton(attributeDialog.getContentPane());
        later(type);
        final DatatypeDialog datatypeDialog = (DatatypeDialog) showing(DatatypeDialog.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Cancel keeps the type; OK takes the logical type VARCHAR with size 30.
                button(datatypeDialog.getContentPane(), Messages.getString("DatatypeDialog.Cancel")).doClick();
                assertEquals(use, name.getUse());
            }
        });
        later(type);
        final DatatypeDialog again = (DatatypeDialog) showing(DatatypeDialog.class);
        // VARCHAR from the design's logical types, the item to choose in the data type dialog.
        final LogicalDatatype varchar = ld.getDesign().getLogicalDatatypeSet().getLogTypeByName("VARCHAR");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The logical type button is clicked first, before the type combo box and the size
                // are set.
                button(again.getContentPane(), Messages.getString("DatatypeDialog.LogicalType")).doClick();
                // Searches only two levels down, each child of the content pane and that child's
                // children; the type combo box is recognised by a LogicalDatatype as its first
                // item.
                for (Component c : again.getContentPane().getComponents()) {
                    for (Component k : ((Container) c).getComponents()) {
                        if (k instanceof JComboBox && ((JComboBox) k).getItemCount() > 0
                            && ((JComboBox) k).getItemAt(0) instanceof LogicalDatatype) {
                            ((JComboBox) k).setSelectedItem(varchar);
                        }
                        if (k instanceof JTextField) {
                            ((JTextField) k).setText("30");
                            // Only the first text field is set, to the size 30; break leaves just
                            // this container's loop, so later containers are still searched for
                            // the combo box.
                            break;
                        }
                    }
                }
                button(again.getContentPane(), Messages.getString("DatatypeDialog.OK")).doClick();
                // Once the data type dialog's OK is clicked, the button shows the chosen type and
                // size as "VARCHAR (30)".
                assertEquals("VARCHAR (30)", type.getText());
                button(attributeDialog.getContentPane(), Messages.getString("AbstractPropertiesDialog.OK")).doClick();
            }
        });
        // The attribute's dialog has returned to the entity's before that one's OK.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button(dialog[0].getContentPane(), Messages.getString("AbstractPropertiesDialog.OK")).doClick();
            }
        });
        // After the entity's OK, the attribute uses a logical type, VARCHAR, with size 30.
        assertEquals(ContainedObjectWithDomain.LOGICAL_TYPE, name.getUse());
        assertEquals(varchar, name.getLogicalDatatype());
        assertEquals("30", name.getDataTypeSize());
        assertEquals("VARCHAR (30)", name.getGenericDatatypeString());
    }

    @Test
    void primaryUidColumnMakesTheEntitysPrimaryKeyWhichARelationCarriesAsForeignKey() throws Exception {
        LogicalDesign ld = StartedProgram.newDesign().getLogicalDesign();
        final Entity customer = ld.createEntity("CUSTOMER");
        final Attribute id = customer.createAttribute("ID");
        final Attribute name = customer.createAttribute("NAME");
        Entity orders = ld.createEntity("ORDERS");
        orders.createAttribute("ORDER_DATE");
        // Row 0 is ID; ticking its Primary UID cell and clicking OK makes the primary key.
        okWithPrimaryUid(customer, 0, Boolean.TRUE, true);
        // The key is made and named, holds only ID, and ID became mandatory with it.
        assertTrue(customer.hasPK());
        assertEquals(1, customer.getPK().getElements().length);
        assertTrue(id.isPKElement());
        assertFalse(id.getNullsAllowed());
        assertFalse(name.isPKElement());
        assertFalse(customer.getPK().getName() == null || customer.getPK().getName().isEmpty());
        // A one-to-many relation from CUSTOMER to ORDERS gives ORDERS a foreign key attribute
        // after ORDER_DATE, making two elements.
        Relation rel = ld.createRelation(LogicalDesign.ONE_TO_MANY);
        rel.setSourceEntity(customer);
        rel.setTargetEntity(orders);
        assertEquals(2, orders.getElements().length);
        assertTrue(((Attribute) orders.getElements()[1]).isFKAttribute());
        // Cancel keeps the key; unticking the row and OK takes ID out of it.
        okWithPrimaryUid(customer, 0, Boolean.FALSE, false);
        assertTrue(id.isPKElement());
        // okWithPrimaryUid first asserts that the cell holds the opposite value; Cancel left ID
        // ticked, so this call again finds it ticked before unticking it.
        okWithPrimaryUid(customer, 0, Boolean.FALSE, true);
        assertFalse(id.isPKElement());
    }

    @Test
    void escapeOnThePageTreeCancelsOnce() throws Exception {
        LogicalDesign ld = StartedProgram.newDesign().getLogicalDesign();
        final Entity entity = ld.createEntity();
        final int[] cancels = new int[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                EntityPropertiesDialogEx dialog = new EntityPropertiesDialogEx(ld.getDesign().getAppView(), entity);
                dialog.initProperties(entity);
                // Counts Cancel's action events; the listener is added after initProperties, so
                // only clicks caused by the key press are counted.
                button(dialog.getContentPane(), Messages.getString("AbstractPropertiesDialog.Cancel")).addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        cancels[0]++;
                    }
                });
                // Escape pressed while the page tree has the focus.
                JTree tree = tree(dialog.getContentPane());
                // The key press is dispatched straight to the tree, as if typed while it held the
                // focus; exactly one cancel is expected, not none and not two.
                KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(tree,
                        new KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, (char) KeyEvent.VK_ESCAPE));
            }
        });
        assertEquals(1, cancels[0]);
    }

    @Test
    void aRelationOpenedOverTheRelationalDiagramTakesAnotherTargetWithItsView() throws Exception {
        final Design design = StartedProgram.newDesign();
        LogicalDesign ld = design.getLogicalDesign();
        final DesignPartView logical = ld.getMainView();
        final Entity customer = ld.createEntity("CUSTOMER");
        final Entity orders = ld.createEntity("ORDERS");
        final Entity invoice = ld.createEntity("INVOICE");
        final Relation rel = ld.createRelation(LogicalDesign.ONE_TO_MANY);
        rel.setTargetEntity(orders);
        rel.setSourceEntity(customer);
        // Both ends get views on the logical diagram, and INVOICE gets one too, so the new target
        // has a view there to take.
        rel.setSourceTV((TVEntity) logical.createTopViewFor(customer));
        rel.setTargetTV((TVEntity) logical.createTopViewFor(orders));
        logical.createTopViewFor(invoice);
        rel.addToAllDPVs();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Opened from the browser while the relational model's diagram is the current one.
                design.getAppView().setCurrentDPV(design.getRelationalDesign().getMainView());
                try {
                    RelationPropertiesDialogEx dialog = new RelationPropertiesDialogEx(design.getAppView(), rel);
                    dialog.initProperties(rel);
                    // The target combo box is the one whose selected item is ORDERS; it is
                    // switched to INVOICE.
                    combo(dialog.getContentPane(), orders).setSelectedItem(invoice);
                    button(dialog.getContentPane(), Messages.getString("AbstractPropertiesDialog.OK")).doClick();
                } finally {
                    design.getAppView().setCurrentDPV(logical);
                }
            }
        });
        // Exactly one relation now goes to INVOICE, still from CUSTOMER, and its target end on the
        // logical diagram is INVOICE's view.
        assertEquals(1, ld.getRelationSet().getRelationsTo(invoice).size());
        Relation made = (Relation) ld.getRelationSet().getRelationsTo(invoice).get(0);
        assertEquals(customer, made.getSourceEntity());
        assertEquals(logical.getViewFor(invoice), made.getTargetTV(logical));
    }

    @Test
    void aRelationOpenedOnASubviewTakesATargetThatIsNotOnTheSubview() throws Exception {
        final Design design = StartedProgram.newDesign();
        LogicalDesign ld = design.getLogicalDesign();
        final DesignPartView logical = ld.getMainView();
        final Entity customer = ld.createEntity("CUSTOMER");
        final Entity orders = ld.createEntity("ORDERS");
        final Entity invoice = ld.createEntity("INVOICE");
        final Relation rel = StartedProgram.relation(ld, customer, orders);
        // A subview of CUSTOMER and ORDERS, as Create SubView from Selected makes it; INVOICE is not on it.
        final DesignPartView sub = ld.createDesignPartSubView();
        ((TVEntity) logical.getViewFor(customer)).createViewSynonim(sub);
        ((TVEntity) ((TVEntity) logical.getViewFor(orders)).createViewSynonim(sub)).addTVRelations();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The subview, which shows only CUSTOMER and ORDERS, is current while INVOICE is
                // chosen as target.
                design.getAppView().setCurrentDPV(sub);
                try {
                    RelationPropertiesDialogEx dialog = new RelationPropertiesDialogEx(design.getAppView(), rel);
                    dialog.initProperties(rel);
                    combo(dialog.getContentPane(), orders).setSelectedItem(invoice);
                    button(dialog.getContentPane(), Messages.getString("AbstractPropertiesDialog.OK")).doClick();
                } finally {
                    design.getAppView().setCurrentDPV(logical);
                }
            }
        });
        // The relation set still holds one relation, so the target was changed rather than a
        // second relation made.
        assertEquals(1, ld.getRelationSet().size());
        Relation made = (Relation) ld.getRelationSet().getRelationsTo(invoice).get(0);
        assertEquals(customer, made.getSourceEntity());
        assertEquals(logical.getViewFor(invoice), made.getTargetTV(logical));
    }

    @Test
    void aRelationGivenAnotherTargetLeavesNoForeignKeyAttributeInTheOldTarget() throws Exception {
        final Design design = StartedProgram.newDesign();
        LogicalDesign ld = design.getLogicalDesign();
        final Entity customer = ld.createEntity("CUSTOMER");
        // CUSTOMER gets a primary key on ID, so the relation carries a foreign key attribute into
        // its target.
        CandidateKey pk = customer.createCandidateKey();
        pk.setPK(true);
        pk.add(customer.createAttribute("ID"));
        final Entity orders = ld.createEntity("ORDERS");
        orders.createAttribute("ORDER_DATE");
        final Entity invoice = ld.createEntity("INVOICE");
        final Relation rel = StartedProgram.relation(ld, customer, orders);
        // ORDERS holds ORDER_DATE plus the foreign key attribute.
        assertEquals(2, orders.getElements().length);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                RelationPropertiesDialogEx dialog = new RelationPropertiesDialogEx(design.getAppView(), rel);
                dialog.initProperties(rel);
                combo(dialog.getContentPane(), orders).setSelectedItem(invoice);
                button(dialog.getContentPane(), Messages.getString("AbstractPropertiesDialog.OK")).doClick();
            }
        });
        // After the retarget, ORDERS is back to ORDER_DATE alone and INVOICE's first element is
        // the foreign key.
        assertEquals(1, orders.getElements().length);
        assertEquals("ORDER_DATE", ((Attribute) orders.getElements()[0]).getName());
        assertTrue(((Attribute) invoice.getElements()[0]).isFKAttribute());
    }

    /** The combo box showing the item. */
    private static JComboBox combo(Container c, Object item) {
        // Matches by identity with the selected item, so the item passed must be the very object
        // the combo box shows.
        for (Component child : c.getComponents()) {
            if (child instanceof JComboBox && ((JComboBox) child).getSelectedItem() == item) {
                return (JComboBox) child;
            }
            if (child instanceof Container) {
                JComboBox b = combo((Container) child, item);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** The entity's dialog with the row's Primary UID cell set, closed by OK or Cancel. */
    private static void okWithPrimaryUid(final Entity entity, final int row, final Boolean value, final boolean ok) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                EntityPropertiesDialogEx dialog = new EntityPropertiesDialogEx(entity.getDesign().getAppView(), entity);
                dialog.initProperties(entity);
                JTable table = table(dialog.getContentPane());
                // Precondition: column 3, Primary UID, holds the opposite of value; this fails
                // when the cell already has the value to be set.
                assertEquals(Boolean.valueOf(!value.booleanValue()), table.getValueAt(row, 3));
                table.setValueAt(value, row, 3);
                if (value.booleanValue()) {
                    // Ticking Primary UID must also tick column 2, the column that makes the
                    // attribute not nullable.
                    assertEquals(Boolean.TRUE, table.getValueAt(row, 2));
                }
                button(dialog.getContentPane(), Messages.getString(ok ? "AbstractPropertiesDialog.OK" : "AbstractPropertiesDialog.Cancel")).doClick();
            }
        });
    }

    /**
     * Clicks on the event thread without waiting, so a modal dialog opened by the click does not
     * block the test thread.
     */
    private static void later(final AbstractButton button) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    private static Window showing(Class<?> type) throws InterruptedException {
        return showing(type, false);
    }

    /** The shown window of the type; with optionPane, one showing a JOptionPane. */
    private static Window showing(Class<?> type, boolean optionPane) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart (about ten seconds), before failing with an
        // AssertionError.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()
                    && (!optionPane || ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The data type button: the left-aligned button of the general page. */
    private static AbstractButton typeButton(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof javax.swing.JButton && ((javax.swing.JButton) child).getHorizontalAlignment() == javax.swing.SwingConstants.LEFT) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = typeButton((Container) child);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** The first tree: the page tree at the dialog's left. */
    private static JTree tree(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTree) {
                return (JTree) child;
            }
            if (child instanceof Container) {
                JTree t = tree((Container) child);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static JTable table(Container c) {
        for (Component child : c.getComponents()) {
            // The attributes table is told apart by its four columns: name at 0, column 2 ticked
            // for not nullable, Primary UID at 3.
            if (child instanceof JTable && ((JTable) child).getColumnCount() == 4) {
                return (JTable) child;
            }
            if (child instanceof Container) {
                JTable t = table((Container) child);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static AbstractButton button(Container c, String label) {
        for (Component child : c.getComponents()) {
            // Matches the button's text exactly, so labels are taken from Messages as the dialog
            // shows them; returns null when none matches.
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
