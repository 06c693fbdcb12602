/*
 * Checks what the start and new designs leave in the IDE main window. The start puts the Design,
 * Tools and View menus, each with items, into the menu bar and shows the current design's logical
 * model as the diagram, and each new design becomes current in a tab of its own.
 */
package oracle.dbtools.crest.fcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.SwingUIConstants;
import oracle.ide.Ide;

import org.junit.jupiter.api.Test;

/** The start, and a new design. */
class DataModelerAddinTest {

    @Test
    void startPutsTheMenusIntoTheMainWindowAndOpensALogicalDiagram() throws Exception {
        ApplicationView appView = StartedProgram.start();
        JMenuBar bar = Ide.getMainWindow().getJMenuBar();
        List<JMenu> menus = new ArrayList<JMenu>();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            menus.add(bar.getMenu(i));
        }
        for (String caption : new String[] { SwingUIConstants.DESIGN_CAPTION, MenuActions.TOOLS_CAPTION, MenuActions.VIEW_CAPTION }) {
            // The menu is looked up by its one-caption path in the controller set's menu structure
            // and must be the same object that sits in the bar.
            JMenu menu = appView.getControllerSet().getMenuStructure().get(new String[] { caption });
            assertTrue(menus.contains(menu), caption);
            assertTrue(menu.getItemCount() > 0, caption);
        }
        assertNotNull(appView.getCurrentDesign().getLogicalDesign());
        assertEquals(appView.getCurrentDesign().getLogicalDesign(), appView.getCurrentDPV().getDesignPart());
    }

    @Test
    void newDesignBecomesCurrentWithItsOwnDiagramTab() throws Exception {
        Design first = StartedProgram.newDesign();
        // The tab count is taken between the two designs, so only the second design's tab is
        // counted.
        int tabs = Ide.getMainWindow().getEditorArea().getTabCount();
        Design second = StartedProgram.newDesign();
        assertTrue(first != second);
        assertEquals(second, ApplicationView.getInstance().getCurrentDesign());
        assertEquals(tabs + 1, Ide.getMainWindow().getEditorArea().getTabCount());
        // At least two rather than exactly two, because designs created earlier in the same run
        // may still be held.
        assertTrue(ApplicationView.getInstance().getDesigns().size() >= 2);
    }
}
