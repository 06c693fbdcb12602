/*
 * These tests drive the logical diagram directly. They create entities and relations, draw them on
 * the main view, and then act on the diagram's cells through their popup menus on the Swing event
 * thread. After each action they check the model or the edge geometry. The click helper is shared
 * by the popup-menu tests and fails the test if the menu has no item with the given text.
 */
package oracle.dbtools.crest.model.design.logical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.logical.TVEntity;

import org.junit.jupiter.api.Test;

/** Entities and a relation drawn on the logical diagram, as the logical controller makes them. */
class LogicalDesignTest {

    @Test
    void entitiesAndRelationAreDrawnOnTheDiagram() throws Exception {
        LogicalDesign ld = StartedProgram.newDesign().getLogicalDesign();
        DesignPartView dpv = ld.getMainView();
        Entity a = ld.createEntity("A");
        Entity b = ld.createEntity("B");
        // createTopViewFor returns the entity's diagram view. The relation's two ends are later
        // tied to these views.
        TVEntity ta = (TVEntity) dpv.createTopViewFor(a);
        TVEntity tb = (TVEntity) dpv.createTopViewFor(b);
        Relation rel = ld.createRelation(LogicalDesign.ONE_TO_MANY_IDENTIFYING);
        rel.setTargetEntity(b);
        rel.setSourceEntity(a);
        // Both end views are set before addToAllDPVs, so the relation can be drawn between the two
        // entity views.
        rel.setSourceTV(ta);
        rel.setTargetTV(tb);
        rel.addToAllDPVs();
        assertNotNull(dpv.getViewFor(a));
        assertNotNull(dpv.getViewFor(rel));
        assertTrue(rel.isIdentifying());
        // The relation is found among the relations that lead to its target entity B.
        assertTrue(ld.getRelationSet().getRelationsTo(b).contains(rel));
    }

    @Test
    void aKeyGivenAfterTheRelationIsDrawnMakesTheForeignKeyAttributes() throws Exception {
        LogicalDesign ld = StartedProgram.newDesign().getLogicalDesign();
        Entity customer = ld.createEntity("CUSTOMER");
        Entity order = ld.createEntity("ORDER");
        Relation rel = StartedProgram.relation(ld, customer, order);
        // CUSTOMER has no primary key yet, so the relation yields no foreign key attributes.
        assertEquals(0, rel.getFKAttributes(order).length);
        // The parent entity gets its primary key only now.
        CandidateKey pk = customer.createCandidateKey();
        pk.add(customer.createAttribute("ID"));
        pk.setPK(true);
        // The foreign key attributes are asked for again only after the key is marked primary. One
        // attribute now appears, and it delegates to CUSTOMER's ID.
        Attribute[] fk = rel.getFKAttributes(order);
        assertEquals(1, fk.length);
        assertEquals(customer.getElementByName("ID"), fk[0].getDelegate());
    }

    @Test
    void pasteOnAnEntityWithARelationAlsoSelectedPastesTheAttribute() throws Exception {
        final LogicalDesign ld = StartedProgram.newDesign().getLogicalDesign();
        final DesignPartView dpv = ld.getMainView();
        Entity customer = ld.createEntity("CUSTOMER");
        final Entity order = ld.createEntity("ORDER");
        Relation rel = StartedProgram.relation(ld, customer, order);
        ld.getAppView().clearCopiedObjects();
        ld.getAppView().addCopiedObject(customer.createAttribute("NAME"));
        final Object entityCell = dpv.getViewFor(order).getCellView().getCell();
        final Object relationCell = dpv.getViewFor(rel).getCellView().getCell();
        // invokeAndWait runs the selection and the click on the Swing event thread and blocks
        // until they finish, so the assertion below sees the paste's result.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The relation cell is selected together with the entity cell, and the popup is
                // taken from the entity cell.
                dpv.getWorkSpace().setSelectionCells(new Object[] { relationCell, entityCell });
                click(((DefaultDiagramCell) entityCell).getPopupMenu(), "Paste");
            }
        });
        assertNotNull(order.getElementByName("NAME"));
    }

    @Test
    void straightenedLineOfAnEntityToItselfKeepsItsBendPoints() throws Exception {
        LogicalDesign ld = StartedProgram.newDesign().getLogicalDesign();
        Entity employee = ld.createEntity("EMPLOYEE");
        // A relation from EMPLOYEE to itself is drawn with three bend points.
        final EdgeView ev = (EdgeView) ld.getMainView().getViewFor(StartedProgram.relation(ld, employee, employee)).getCellView();
        assertEquals(3, ev.getBendPoints().size());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                click(ev.getCell().getPopupMenu(), "Straighten Lines");
            }
        });
        // Straightening the line leaves the self-relation with the same three bend points.
        assertEquals(3, ev.getBendPoints().size());
    }

    /**
     * Only the menu's direct children are searched, and the first JMenuItem whose text matches
     * exactly is clicked. Items nested inside a submenu are not reached.
     */
    private static void click(JPopupMenu menu, String text) {
        for (int i = 0; i < menu.getComponentCount(); i++) {
            if (menu.getComponent(i) instanceof JMenuItem && text.equals(((JMenuItem) menu.getComponent(i)).getText())) {
                ((JMenuItem) menu.getComponent(i)).doClick();
                return;
            }
        }
        // If no item matches, this error fails the test.
        throw new AssertionError("no menu item " + text);
    }
}
