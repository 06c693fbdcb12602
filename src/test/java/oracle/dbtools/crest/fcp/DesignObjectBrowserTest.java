/*
 * Drives the docked design object browser's tree with synthetic mouse events and checks what a
 * double or right click opens: the physical model, Oracle column and table dialogs, a package's
 * code editor and a model's diagram tab. Nodes are located with find, which walks the visible rows
 * and expands them until the wanted object shows, so lookups depend on the tree's current
 * expansion. Clicks that open a modal dialog are queued with invokeLater and the dialog is waited
 * for from the test thread, because a modal dialog would hold an invokeAndWait caller. The other
 * Swing access runs through onEdt.
 */
package oracle.dbtools.crest.fcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.PackageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.relational.TablePropertiesDialogEx;
import oracle.dbtools.crest.swingui.editor.storage.oracle.DefaultPropertyDialogOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v11g.ColumnPropertyDialogOraclev11g;
import oracle.ide.Ide;
import oracle.ide.docking.DockStation;

import org.junit.jupiter.api.Test;

/** The browser docked at the start reaches the physical model's objects and the models' diagrams. */
class DesignObjectBrowserTest {

    @Test
    void doubleClicksOpenThePhysicalModelAndAColumnsOracleDialog() throws Exception {
        Design design = StartedProgram.newDesign();
        RelationalDesign rd = design.getRelationalDesign();
        Table table = rd.createTable();
        table.setName("DEPT");
        Column column = table.createColumn("DEPTNO");
        RDBMSSite site = null;
        // Keeps the last site whose storage design class name ends in StorageDesignOraclev11g, the
        // same choice as oracle11g below; site stays null if none matches.
        for (RDBMSSite s : design.getRDBMSSiteSet().toSiteArray()) {
            if (s.getType() != null && s.getType().getStorageDesignClassName().endsWith("StorageDesignOraclev11g")) {
                site = s;
            }
        }
        final StorageDesign sd = design.getStorageDesign(site);
        final JTree tree = browser().getTree();

        // Double-clicking the storage design's node opens the physical model, which isOpen
        // confirms.
        doubleClick(tree, sd);
        assertTrue(sd.isOpen());

        // Once the model is open, its column proxy is found among the expanded rows by class and
        // the name DEPTNO.
        final ColumnProxy proxy = (ColumnProxy) onEdt(new Callable<Object>() {
            public Object call() {
                return find(tree, ColumnProxy.class, "DEPTNO");
            }
        });
        assertNotNull(proxy);
        assertEquals(column, proxy.getColumn());
        // Queued rather than run through onEdt, since the column dialog is modal. lookUp is false
        // because find above has already made the proxy's row visible.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                doubleClick(tree, proxy, false);
            }
        });
        // Waits up to 10 seconds for the Oracle 11g column dialog.
        Window dialog = showing(ColumnPropertyDialogOraclev11g.class);
        assertNotNull(dialog, "the Oracle column dialog is shown");
        final Window shown = dialog;
        onEdt(new Callable<Object>() {
            public Object call() {
                // Disposing closes the dialog without OK or Cancel.
                shown.dispose();
                return null;
            }
        });
    }

    @Test
    void oracleTableProxiesKeepTheirDialogsValuesAndPlSqlObjectsOfferEdit() throws Exception {
        Design design = StartedProgram.newDesign();
        Table table = design.getRelationalDesign().createTable();
        table.setName("EMP");
        table.setComment("relational comment");
        // The physical model of the Oracle 11g site, as picked by oracle11g.
        final StorageDesign sd = design.getStorageDesign(oracle11g(design));
        final JTree tree = browser().getTree();
        doubleClick(tree, sd);
        final TableProxyOracle proxy = (TableProxyOracle) onEdt(new Callable<Object>() {
            public Object call() {
                return find(tree, TableProxyOracle.class, "EMP");
            }
        });
        assertNotNull(proxy);

        // Cancel keeps everything; OK stores the comment on the proxy only, and it is shown again.
        DefaultPropertyDialogOracle dialog = openDialog(tree, proxy);
        // Tab 1 of the dialog holds the comment text area, which starts with the relational
        // table's comment.
        assertEquals("relational comment", textArea(dialog, 1).getText());
        textArea(dialog, 1).setText("physical comment");
        press(dialog, "Cancel");
        // Cancel leaves the proxy without a comment of its own, so it still reports the table's
        // comment.
        assertEquals("relational comment", proxy.getComment());
        dialog = openDialog(tree, proxy);
        textArea(dialog, 1).setText("physical comment");
        press(dialog, "OK");
        assertEquals("physical comment", proxy.getComment());
        // OK changed only the proxy; the table keeps its own comment.
        assertEquals("relational comment", table.getComment());
        assertEquals("EMP", proxy.getName());
        dialog = openDialog(tree, proxy);
        assertEquals("physical comment", textArea(dialog, 1).getText());
        press(dialog, "OK");
        // An unchanged name is not set on the proxy: it still follows the table's name.
        table.setName("EMPLOYEES");
        assertEquals("EMPLOYEES", proxy.getName());

        // A package's Edit (right click in the browser) opens its source in a code editor.
        final PackageOracle pkg = ((StorageDesignOracle) sd).createPackageOracle();
        pkg.setName("EMP_PKG");
        // initSource gives the package its starting source, which the assertion below expects to
        // begin with its CREATE OR REPLACE PACKAGE header.
        pkg.initSource();
        final JTabbedPane editors = Ide.getMainWindow().getEditorArea();
        // Tab count before Edit, so the editor's new tab can be counted.
        int tabs = editors.getTabCount();
        JMenuItem edit = (JMenuItem) onEdt(new Callable<Object>() {
            public Object call() {
                // A popup menu shows only over a tree on the screen.
                Ide.getMainWindow().setVisible(true);
                // Selects the dock tab that holds the tree, so the tree is the one on screen.
                JTabbedPane dock = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, tree);
                for (int i = 0; dock != null && i < dock.getTabCount(); i++) {
                    if (((java.awt.Container) dock.getComponentAt(i)).isAncestorOf(tree)) {
                        dock.setSelectedIndex(i);
                    }
                }
                // Refreshed so the package created above appears as a node before find looks for
                // it.
                browser().refresh();
                find(tree, pkg, null);
                Rectangle r = tree.getPathBounds(pathOf(tree, pkg));
                // A right-button press flagged as a popup trigger. The popup it opens is the first
                // element of the menu selection path read next.
                tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, true,
                        MouseEvent.BUTTON3));
                MenuElement[] shown = MenuSelectionManager.defaultManager().getSelectedPath();
                JPopupMenu menu = (JPopupMenu) shown[0];
                // The popup is hidden before its first item, expected to be Edit, is clicked
                // separately.
                menu.setVisible(false);
                return menu.getComponent(0);
            }
        });
        assertEquals("Edit", edit.getText());
        final JMenuItem item = edit;
        String source = (String) onEdt(new Callable<Object>() {
            public Object call() throws Exception {
                // The click runs on the event dispatch thread, so the editor tab it opens is
                // already selected when the scroll pane's view is read on the next line.
                item.doClick();
                JTextComponent code = (JTextComponent) ((JScrollPane) editors.getSelectedComponent()).getViewport().getView();
                String shown = code.getText();
                // Appends to the editor's document; the assertion below expects the text to reach
                // the package's own source.
                code.getDocument().insertString(code.getDocument().getLength(), "\n-- edited", null);
                return shown;
            }
        });
        assertEquals(tabs + 1, editors.getTabCount());
        assertTrue(source.startsWith("CREATE OR REPLACE PACKAGE EMP_PKG AS"), source);
        assertTrue(pkg.getSource().endsWith("-- edited"), pkg.getSource());
        onEdt(new Callable<Object>() {
            public Object call() {
                // Removes the editor tab and hides the main window again, leaving the IDE as the
                // other tests expect.
                editors.remove(editors.getSelectedIndex());
                Ide.getMainWindow().setVisible(false);
                return null;
            }
        });
    }

    @Test
    void aDoubleClickOnATableAtTheBrowsersBottomRowOpensItsDialog() throws Exception {
        Design design = StartedProgram.newDesign();
        final Table table = design.getRelationalDesign().createTable();
        table.setName("EMP");
        final JTree tree = browser().getTree();
        onEdt(new Callable<Object>() {
            public Object call() {
                Ide.getMainWindow().setVisible(true);
                // The browser's dock tab is shown, as the user picks it.
                JTabbedPane dock = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, tree);
                // The tree's parent is the viewport and the viewport's parent is the scroll pane;
                // the JPanel around that is the browser's component in the dock.
                dock.setSelectedIndex(dock.indexOfComponent(SwingUtilities.getAncestorOfClass(JPanel.class, tree.getParent().getParent())));
                find(tree, table, null);
                // The table's row is the last one shown; its children would scroll the tree up.
                Rectangle r = tree.getPathBounds(pathOf(tree, table));
                JViewport view = (JViewport) tree.getParent();
                // Scrolls so the table's row is flush with the viewport's bottom. For example, row
                // y 400, height 20 and viewport height 300 give a view position of 120. Math.max
                // keeps the position at 0 when the row already fits in the first screen.
                view.setViewPosition(new Point(0, Math.max(0, r.y + r.height - view.getHeight())));
                // The double click's press, then its click where the mouse still is on the screen.
                int y = r.y + 2 - view.getViewPosition().y;
                tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
                // The view position is read after the press, so if the press scrolled the view by
                // 20 the click lands 20 pixels lower in tree coordinates, on the same screen spot.
                final MouseEvent click = new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2,
                        y + view.getViewPosition().y, 2, false, MouseEvent.BUTTON1);
                // The click is queued, so the modal dialog it opens does not hold this onEdt call.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        tree.dispatchEvent(click);
                    }
                });
                return null;
            }
        });
        // Waits up to 10 seconds for the table's properties dialog.
        Window dialog = showing(TablePropertiesDialogEx.class);
        assertNotNull(dialog, "the table's dialog is shown");
        final Window shown = dialog;
        onEdt(new Callable<Object>() {
            public Object call() {
                shown.dispose();
                Ide.getMainWindow().setVisible(false);
                return null;
            }
        });
    }

    /**
     * Returns the last site whose storage design class name ends in StorageDesignOraclev11g, or
     * null when none does.
     */
    private static RDBMSSite oracle11g(Design design) {
        RDBMSSite site = null;
        for (RDBMSSite s : design.getRDBMSSiteSet().toSiteArray()) {
            if (s.getType() != null && s.getType().getStorageDesignClassName().endsWith("StorageDesignOraclev11g")) {
                site = s;
            }
        }
        return site;
    }

    /**
     * Looks only at visible rows and compares by identity; a node under a collapsed parent gives
     * null.
     */
    private static TreePath pathOf(JTree tree, Object node) {
        for (int row = 0; row < tree.getRowCount(); row++) {
            if (tree.getPathForRow(row).getLastPathComponent() == node) {
                return tree.getPathForRow(row);
            }
        }
        return null;
    }

    /** Double-clicks the node's row and waits for the general Oracle property dialog it opens. */
    private static DefaultPropertyDialogOracle openDialog(final JTree tree, final Object node) throws Exception {
        // lookUp is false, so the caller must already have made the node's row visible.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                doubleClick(tree, node, false);
            }
        });
        Window dialog = showing(DefaultPropertyDialogOracle.class);
        assertNotNull(dialog, "the property dialog of " + node);
        return (DefaultPropertyDialogOracle) dialog;
    }

    /**
     * Assumes the dialog's first content component is its tabbed pane and that the tab at the
     * given index is a scroll pane wrapping the text area.
     */
    private static JTextArea textArea(final DefaultPropertyDialogOracle dialog, final int tab) throws Exception {
        return (JTextArea) onEdt(new Callable<Object>() {
            public Object call() {
                JTabbedPane pane = (JTabbedPane) dialog.getContentPane().getComponent(0);
                return ((JScrollPane) pane.getComponentAt(tab)).getViewport().getView();
            }
        });
    }

    /**
     * Clicks every button with the given text in the content pane's second component. It then
     * waits up to 2.5 seconds, 50 polls of 50 ms, for the dialog to close, and does not fail if it
     * is still showing.
     */
    private static void press(final java.awt.Container dialog, final String text) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                for (Component c : ((javax.swing.JComponent) ((javax.swing.JDialog) dialog).getContentPane().getComponent(1)).getComponents()) {
                    if (c instanceof JButton && text.equals(((JButton) c).getText())) {
                        ((JButton) c).doClick();
                    }
                }
                return null;
            }
        });
        for (int i = 0; i < 50 && dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    void aModelsNodeShowsItsDiagramInOneTab() throws Exception {
        Design design = StartedProgram.newDesign();
        final JTree tree = browser().getTree();
        final JTabbedPane editors = Ide.getMainWindow().getEditorArea();
        int tabs = editors.getTabCount();

        // The first double click loads the data types model and opens its diagram in one new tab.
        doubleClick(tree, design.getDataTypesDesign());
        assertTrue(design.getDataTypesDesign().isLoaded());
        assertEquals(tabs + 1, editors.getTabCount());
        // The selected tab is the one containing the data types model's main view.
        assertTrue(((java.awt.Container) editors.getSelectedComponent()).isAncestorOf(design.getDataTypesDesign().getMainView()));

        // Back on the logical diagram, the data types node selects the tab it opened.
        showLogical(design);
        // A second double click reuses the tab it opened, so the count stays one above the start.
        doubleClick(tree, design.getDataTypesDesign());
        assertEquals(tabs + 1, editors.getTabCount());
        assertEquals(design.getDataTypesDesign(), design.getAppView().getCurrentDPV().getDesignPart());
        // Leaves the logical diagram selected, as the tests found it.
        showLogical(design);
    }

    /**
     * Selects the editor tab containing the logical model's main view; the selection is unchanged
     * if no tab holds it.
     */
    private static void showLogical(final Design design) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                JTabbedPane editors = Ide.getMainWindow().getEditorArea();
                for (int i = 0; i < editors.getTabCount(); i++) {
                    if (((java.awt.Container) editors.getComponentAt(i)).isAncestorOf(design.getLogicalDesign().getMainView())) {
                        editors.setSelectedIndex(i);
                    }
                }
                return null;
            }
        });
    }

    /**
     * The browser is fetched from the dock station by its view id.
     */
    private static DesignObjectBrowser browser() {
        return (DesignObjectBrowser) DockStation.getDockStation().getDockable(DesignObjectBrowser.VIEW_ID);
    }

    /**
     * With lookUp true, for double clicks whose result is not a modal dialog and so can run inside
     * invokeAndWait.
     */
    private static void doubleClick(final JTree tree, final Object node) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                doubleClick(tree, node, true);
                return null;
            }
        });
    }

    /** A double click on the row of the node, which is looked up by expanding the tree from its top. */
    private static void doubleClick(JTree tree, Object node, boolean lookUp) {
        if (lookUp) {
            find(tree, node, null);
        }
        TreePath path = null;
        // Stops at the first visible row whose last path component is the node itself.
        for (int row = 0; row < tree.getRowCount() && path == null; row++) {
            if (tree.getPathForRow(row).getLastPathComponent() == node) {
                path = tree.getPathForRow(row);
            }
        }
        // Fails, naming the node, when its row is not visible.
        assertNotNull(path, String.valueOf(node));
        Rectangle r = tree.getPathBounds(path);
        // A single MOUSE_CLICKED event with a click count of 2 and no press or release; the
        // browser is expected to read the click count from it.
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 2, false,
                MouseEvent.BUTTON1));
    }

    /**
     * Expands the tree row by row up to the node that is the given one, or else of the given class
     * and name.
     */
    private static Object find(JTree tree, Object wanted, String name) {
        // The row count grows as rows are expanded, so children appear after their parent and are
        // reached in the same pass. The 5000-row cap bounds the walk. When a name is given, wanted
        // is a Class and the node must be an instance with that name.
        for (int row = 0; row < tree.getRowCount() && row < 5000; row++) {
            Object node = tree.getPathForRow(row).getLastPathComponent();
            if (node == wanted || (name != null && ((Class<?>) wanted).isInstance(node) && name.equals(((ModelObject) node).getName()))) {
                return node;
            }
            // Each other node is expanded as it is passed, so the walk descends into every subtree
            // it meets.
            if (!(node instanceof Design) || node == ApplicationView.getInstance().getCurrentDesign()) {
                tree.expandRow(row); // other tests' designs stay closed
            }
        }
        return null;
    }

    /** The showing window of the type, waited for up to ten seconds, or null. */
    private static Window showing(Class<?> type) throws InterruptedException {
        // Up to 100 checks, 100 ms apart, for a showing window of the type.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Same handoff as in the other UI tests: runs the callable on the event dispatch thread,
     * waits, and rethrows an Exception it raised. An Error reaches the caller wrapped by
     * invokeAndWait.
     */
    private static Object onEdt(final Callable<Object> c) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<Object>();
        final AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result.set(c.call());
                } catch (Exception e) {
                    failure.set(e);
                }
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }
}
