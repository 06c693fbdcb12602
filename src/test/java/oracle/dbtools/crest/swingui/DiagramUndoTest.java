/*
 * Drives the logical diagram as a user would: the New Entity tool opens the entity dialog, which
 * the test finds among open windows, fills in and closes with one of its buttons. The tests check
 * undo and redo of create, rename and delete on both the entity set and the diagram, that a
 * cancelled entity leaves nothing, that boxes grow to fit attribute lines and that a drag on a
 * zoomed diagram moves a box by diagram units. A last test undoes a column delete and checks the
 * column's place in its key. Calls that open a modal dialog are queued with invokeLater so the
 * test thread can answer it, and other Swing work runs through invokeAndWait.
 */
package oracle.dbtools.crest.swingui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.undo.relational.ColumnRemoveEdit;
import oracle.dbtools.crest.swingui.editor.logical.EntityPropertiesDialogEx;
import oracle.dbtools.crest.swingui.logical.DPVLogical;

import org.junit.jupiter.api.Test;

/**
 * What the New Entity tool, the entity dialog's OK and deleting a shape do is undone and
 * redone on the model and on the diagram (Design > Undo / Redo run the diagram's undo manager).
 */
class DiagramUndoTest {

    @Test
    void addRenameAndDeleteAreUndoneAndRedoneOnModelAndDiagram() throws Exception {
        final LogicalDesign ld = StartedProgram.newDesign().getLogicalDesign();
        final DesignPartView dpv = ld.getMainView();
        drawEntity(dpv, "CUSTOMER", "OK");
        final Entity e = (Entity) ld.getEntitySet().getByName("CUSTOMER", false);
        assertNotNull(dpv.getViewFor(e));
        // Queued, because the property dialog is modal and would block the thread that opened it.
        later(new Runnable() {
            public void run() {
                e.showPropertyDialog();
            }
        });
        closeEntityDialog("CLIENT", "OK");
        assertEquals("CLIENT", e.getName());
        // Removing the entity's view on the event thread deletes the entity from the model as
        // well, as the next two assertions show.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((ContainerView) dpv.getViewFor(e)).remove(true);
            }
        });
        assertNull(ld.getEntitySet().getByName("CLIENT", false));
        assertNull(dpv.getViewFor(e));

        // Undo runs in reverse order: the delete, then the rename, then the creation; after three
        // undos canUndo is false, so these were the only three edits.
        dpv.getUndoManager().undo();
        assertNotNull(ld.getEntitySet().getByName("CLIENT", false));
        assertNotNull(dpv.getViewFor(e).getCellView());
        dpv.getUndoManager().undo();
        assertEquals("CUSTOMER", e.getName());
        dpv.getUndoManager().undo();
        assertNull(ld.getEntitySet().getByName("CUSTOMER", false));
        assertNull(dpv.getViewFor(e));
        assertFalse(dpv.getUndoManager().canUndo());

        // Redo replays creation, rename and delete in that order; after the first redo the diagram
        // has exactly one shape.
        dpv.getUndoManager().redo();
        assertNotNull(dpv.getViewFor(e).getCellView());
        assertEquals(1, dpv.getTVShapes().size());
        dpv.getUndoManager().redo();
        assertEquals("CLIENT", e.getName());
        dpv.getUndoManager().redo();
        assertNull(ld.getEntitySet().getByName("CLIENT", false));
        assertNull(dpv.getViewFor(e));
    }

    @Test
    void newEntityCancelledInItsDialogLeavesNothingToUndo() throws Exception {
        final LogicalDesign ld = StartedProgram.newDesign().getLogicalDesign();
        final DesignPartView dpv = ld.getMainView();
        drawEntity(dpv, "ORDERS", "Cancel");
        // Cancel must leave no entity, no shape and no edit to undo.
        assertEquals(0, ld.getEntitySet().size());
        assertEquals(0, dpv.getTVShapes().size());
        assertFalse(dpv.getUndoManager().canUndo());
    }

    /**
     * The box of a new entity grows, when the diagram is painted, to its longest line as the
     * renderer lays it out (flags, name column, datatype) once attributes are added; a box the
     * user narrows keeps its width until its content changes again.
     */
    @Test
    void entityBoxGrowsToItsLongestLineWhenAttributesAreAdded() throws Exception {
        final LogicalDesign ld = StartedProgram.newDesign().getLogicalDesign();
        final DesignPartView dpv = ld.getMainView();
        drawEntity(dpv, "CUSTOMER", "OK");
        final Entity e = (Entity) ld.getEntitySet().getByName("CUSTOMER", false);
        final ContainerView tv = (ContainerView) dpv.getViewFor(e);
        final Attribute a = addAttribute(e, "LOYALTY_PROGRAM_MEMBERSHIP_NO", "TIMESTAMP");
        // Metrics are taken from the workspace with the font the box uses for attributes.
        FontMetrics fm = dpv.getWorkSpace().getFontMetrics(tv.getFontObject(EditableFonts.FO_ATTRIBUTE).getFont());
        // The expected line is the widths of "KW" and "N", a gap of 3, the attribute name, a gap
        // of 20 and the datatype name; if those measured 20, 8, 200 and 70 pixels, the box must be
        // at least 20 + 8 + 3 + 200 + 20 + 70 = 321 wide.
        int line = fm.stringWidth("KW") + fm.stringWidth("N") + 3 + fm.stringWidth(a.getName()) + 20
                   + fm.stringWidth(a.getLogicalRepresentationName());
        assertEquals("TIMESTAMP", a.getLogicalRepresentationName());
        assertTrue(width(tv) >= line, "box " + width(tv) + " fits the line " + line);

        // The box is narrowed to 100, below the line width, as a user resize would do.
        final Rectangle b = tv.getCellView().getBounds().getBounds();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tv.getCellView().setNewBounds(new Rectangle(b.x, b.y, 100, b.height));
            }
        });
        // Painting again without changing the content keeps the narrowed width.
        assertEquals(100, width(tv));
        // A new attribute changes the content, so the box grows back to at least the longest line.
        addAttribute(e, "REGISTERED_AT", "DATE");
        assertTrue(width(tv) >= line, "box " + width(tv) + " after " + e.getAttributeSet().size());
    }

    /**
     * Dragging a box one screen pixel at a time on a diagram zoomed in once keeps its size and
     * moves it as far as the pointer went, in diagram units.
     */
    @Test
    void boxDraggedOnZoomedDiagramKeepsItsSizeAndFollowsThePointer() throws Exception {
        final LogicalDesign ld = StartedProgram.newDesign().getLogicalDesign();
        final DesignPartView dpv = ld.getMainView();
        drawEntity(dpv, "CUSTOMER", "OK");
        final ContainerView tv = (ContainerView) dpv.getViewFor((Entity) ld.getEntitySet().getByName("CUSTOMER", false));
        final Rectangle before = tv.getCellView().getBounds().getBounds();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dpv.zoomIn();
                java.awt.Component d = dpv.getWorkSpace();
                // The press point is the box's centre multiplied by 1.25, the scale assumed after
                // one zoomIn; a centre of (100, 60) gives a press at (125, 75).
                int x = (int) (before.getCenterX() * 1.25), y = (int) (before.getCenterY() * 1.25);
                d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
                // Ten drag events move the pointer one screen pixel right each.
                for (int i = 1; i <= 10; i++) {
                    d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, x + i, y, 0, false, MouseEvent.NOBUTTON));
                }
                d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_RELEASED, 0, 0, x + 10, y, 1, false, MouseEvent.BUTTON1));
            }
        });
        Rectangle after = tv.getCellView().getBounds().getBounds();
        // Ten screen pixels at a scale of 1.25 are 8 diagram units, so only x changes, by 8, and
        // the size stays the same.
        assertEquals(new Rectangle(before.x + 8, before.y, before.width, before.height), after);
    }

    /**
     * Creates the attribute on the event thread, makes it use a logical type and looks the
     * datatype up by name; the one-element array carries the attribute out of the Runnable.
     */
    private static Attribute addAttribute(final Entity e, final String name, final String type) throws Exception {
        final Attribute[] a = new Attribute[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                a[0] = e.createAttribute(name);
                a[0].setUse(ContainedObjectWithDomain.LOGICAL_TYPE);
                a[0].setLogicalDatatype(e.getDesign().getLogicalDatatypeSet().getLogTypeByName(type));
            }
        });
        return a[0];
    }

    /**
     * The width of the view's box after the diagram paints it.
     */
    private static int width(final ContainerView tv) throws Exception {
        // Painting the box lays it out, so the width is read only after the paint.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tv.getCellView().paint(new BufferedImage(1000, 800, BufferedImage.TYPE_INT_RGB).createGraphics(), false);
            }
        });
        return tv.getCellView().getBounds().getBounds().width;
    }

    private static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /**
     * The New Entity tool used at (40, 40) and its dialog closed with the button after the name is typed.
     */
    private static void drawEntity(final DesignPartView dpv, String name, String button) throws Exception {
        later(new Runnable() {
            public void run() {
                dpv.createObjectAt(DPVLogical.TOOL_ENTITY, new Point(40, 40));
            }
        });
        closeEntityDialog(name, button);
    }

    /**
     * Waits for the entity dialog, types the name and presses the button.
     */
    private static void closeEntityDialog(final String name, final String button) throws Exception {
        final List<EntityPropertiesDialogEx> found = new ArrayList<EntityPropertiesDialogEx>();
        // Polls up to 100 times, 100 ms apart, about 10 seconds in all, for a showing entity
        // dialog, looking at the windows on the event thread.
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof EntityPropertiesDialogEx && w.isShowing()) {
                            found.add((EntityPropertiesDialogEx) w);
                        }
                    }
                }
            });
        }
        assertFalse(found.isEmpty(), "the entity dialog opens");
        // The first showing dialog found is the one filled in.
        final EntityPropertiesDialogEx d = found.get(0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((JTextField) find(d, JTextField.class, null)).setText(name);
                ((AbstractButton) find(d, AbstractButton.class, button)).doClick();
            }
        });
        // The empty task runs only after the events queued before it, so the dialog's close has
        // been handled when this method returns.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * The first component of the type under c, with the text when one is given.
     */
    private static java.awt.Component find(java.awt.Container c, Class type, String text) {
        for (java.awt.Component k : c.getComponents()) {
            // When text is given it is compared with a button's text, so text is passed only with
            // button types here.
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText()))) {
                return k;
            }
            // Searches depth first and returns the first match; null means none in the whole tree.
            if (k instanceof java.awt.Container) {
                java.awt.Component f = find((java.awt.Container) k, type, text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    void undoneColumnDeleteGoesBackIntoItsKeyAfterAnotherKeyWasDeleted() throws Exception {
        Table t = StartedProgram.newDesign().getRelationalDesign().createTable("ORDERS");
        Column id = t.createColumn("ID");
        Column code = t.createColumn("CODE");
        Index pk = t.createIndex();
        pk.add(id);
        Index uk = t.createIndex();
        uk.add(id);
        // The unique index holds ID then CODE, so CODE sits at position 1.
        uk.add(code);
        // The column is deleted, then the primary key index.
        ColumnRemoveEdit edit = new ColumnRemoveEdit(code);
        edit.end();
        code.remove();
        pk.remove();
        edit.undo();
        assertTrue(uk.contains(code));
        assertEquals(1, uk.getIndexOf(code));
    }
}
