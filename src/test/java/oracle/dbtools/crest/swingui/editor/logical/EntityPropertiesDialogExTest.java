package oracle.dbtools.crest.swingui.editor.logical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.swingui.editor.Messages;

import org.junit.jupiter.api.Test;

/** Job 4: the entity's dialog, built as Entity.showPropertyDialog builds it, makes and edits its attributes. */
class EntityPropertiesDialogExTest {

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
                table.changeSelection(0, 0, false, false);
                button(dialog.getContentPane(), Messages.getString("AbstractPropertiesDialog.Remove")).doClick();
                // With no row selected a new attribute comes last; it is then moved up.
                button(dialog.getContentPane(), Messages.getString("AbstractPropertiesDialog.Add")).doClick();
                table.setValueAt("EMP_ID", 1, 0);
                table.setValueAt(Boolean.TRUE, 1, 2);
                table.changeSelection(1, 0, false, false);
                button(dialog.getContentPane(), Messages.getString("AbstractPropertiesDialog.MoveUp")).doClick();
                // Nothing happens to the entity before OK.
                assertEquals(2, entity.getElements().length);
                button(dialog.getContentPane(), Messages.getString("AbstractPropertiesDialog.OK")).doClick();
            }
        });
        assertEquals(2, entity.getElements().length);
        Attribute added = (Attribute) entity.getElements()[0];
        assertEquals("EMP_ID", added.getName());
        assertFalse(added.getNullsAllowed());
        assertTrue(kept.getNullsAllowed());
        assertEquals(kept, entity.getElements()[1]);
        assertTrue(ld.getAttributeSet().contains(added));
        assertFalse(ld.getAttributeSet().contains(old));
    }

    private static JTable table(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTable && ((JTable) child).getColumnCount() == 3) {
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
