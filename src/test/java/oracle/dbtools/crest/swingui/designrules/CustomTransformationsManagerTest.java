/*
 * Drives the custom transformation scripts manager of a running application through its Swing
 * components, all on the event thread via onEdt, and then checks the model, the application's rule
 * list and the scripts file. Components are found by type or by tooltip through depth-first
 * searches of the manager's container tree. Panes the manager raises are answered through
 * Panes.answerNext inside clickAnswered, which returns each pane's message for the test to assert.
 * The first test rewrites the scripts file under the system types path, so it keeps the file's
 * bytes first and puts them back in finally. Rules and libraries the tests add to the application
 * view are removed again before the tests end.
 */
package oracle.dbtools.crest.swingui.designrules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.fcp.Panes;
import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.designrules.DRCustomScript;
import oracle.dbtools.crest.model.designrules.DRLibrary;
import oracle.dbtools.crest.model.metadata.XMLTransformationManager;
import oracle.dbtools.crest.swingui.ApplicationView;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.jupiter.api.Test;

/**
 * Tools > Custom Transformation Scripts...: a JavaScript engine is found, a new script is
 * saved to the scripts file and applied to the model; the dialog shows its buttons.
 */
class CustomTransformationsManagerTest {

    /**
     * Runs r on the event thread and waits for it; an exception or failed assertion inside r comes
     * back as InvocationTargetException, so it still fails the test.
     */
    private static void onEdt(final Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Clicks the button on the event thread, answering the pane it shows with OK; the pane's message. */
    private static String clickAnswered(final AbstractButton b) throws Exception {
        // The answer is registered before the click, so it is already waiting when the pane
        // appears while doClick runs on the event thread.
        CompletableFuture<String> message = Panes.answerNext("OK");
        onEdt(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
        // Waits at most 20 seconds for the pane's message; if no pane is shown, get throws
        // TimeoutException and the test fails.
        return message.get(20, TimeUnit.SECONDS);
    }

    @Test
    void aNewScriptIsSavedAndAppliedToTheModel() throws Exception {
        final ApplicationView appView = StartedProgram.start();
        // Saving later needs an engine to choose, so the test stops here when none is found.
        assertFalse(appView.getScriptEngines().isEmpty(), "no JavaScript engine");
        final RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        Table dept = rd.createTable("dept");
        File file = new File(XMLTransformationManager.getDefaultSystemTypesPath(), ApplicationView.CUSTOM_SCRIPTS_FILE);
        // The file's bytes as they were, or null when it did not exist, so that finally can
        // restore or delete it.
        byte[] before = file.exists() ? Files.readAllBytes(file.toPath()) : null;
        // One-element arrays let the anonymous Runnables hand the manager and table back out,
        // since captured locals must be effectively final.
        final CustomTransformationsManager[] m = new CustomTransformationsManager[1];
        final JTable[] table = new JTable[1];
        try {
            onEdt(new Runnable() {
                public void run() {
                    m[0] = new CustomTransformationsManager(appView, rd, appView.getScriptEngineManager());
                    // the dialog as the menu item builds it, not shown
                    m[0].getDialog();
                    // Adds a row at the end of the rules table; the new rule is the last row.
                    tip(m[0], "Add transformation").doClick();
                    table[0] = find(m[0], JTable.class, null);
                    int row = table[0].getRowCount() - 1;
                    // Column 2 holds the object the script works on; the saved rule reports it
                    // back through getObject().
                    table[0].setValueAt("relational", row, 2);
                    // The script prefixes T_ to each table's upper-cased name; its trailing
                    // comment carries "]]>", the sequence that closes a CDATA section in XML, and
                    // the parse check after saving reads it back.
                    find(m[0], RSyntaxTextArea.class, null).setText(
                        "var t = model.getTableSet().toArray();\nfor (var i = 0; i < t.length; i++) t[i].setName('T_' + t[i].getName().toUpperCase()); // ]]>");
                }
            });
            // Save with no engine chosen is refused.
            assertEquals("No engine chosen", clickAnswered(m[0].bnSave));
            onEdt(new Runnable() {
                public void run() {
                    // Column 3 takes the engine; with the first engine found chosen, Save now goes
                    // through and writes the rule.
                    table[0].setValueAt(appView.getScriptEngines().get(0), table[0].getRowCount() - 1, 3);
                    m[0].bnSave.doClick();
                }
            });
            m[0].getDialog().dispose();
            // The saved rule is taken as the last entry in the application's list of custom rules.
            DRCustomScript saved = appView.getCustomDesignRules().get(appView.getCustomDesignRules().size() - 1);
            assertEquals("transformation", saved.getPurpose());
            assertEquals("relational", saved.getObject());
            String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
            // The stored XML must name the rule's id and hold the script's T_ text; the whole file
            // goes into the failure message.
            assertTrue(xml.contains("id=\"" + saved.getRuleId() + "\"") && xml.contains("T_"), xml);
            // the stored file reads back whole, the script's "]]>" too
            assertTrue(javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                .getDocumentElement().getTextContent().contains(saved.getScript()), xml);

            // Apply runs the script on rd and answers its pane, whose message must be "Finished".
            assertEquals("Finished", clickAnswered(m[0].bnApply));
            // Traced through the script: "dept" upper-cased is "DEPT", and the T_ prefix gives
            // "T_DEPT".
            assertEquals("T_DEPT", dept.getName());
            // Takes the rule off the application's list so that the list ends as it began.
            appView.getCustomDesignRules().remove(saved);
        } finally {
            // Restores the scripts file even when an assertion failed: deleted if the test created
            // it, otherwise rewritten with its earlier bytes.
            if (before == null) {
                file.delete();
            } else {
                Files.write(file.toPath(), before);
            }
        }
    }

    @Test
    void theDialogShowsItsButtons() throws Exception {
        final ApplicationView appView = StartedProgram.start();
        final RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        onEdt(new Runnable() {
            public void run() {
                CustomTransformationsManager m = new CustomTransformationsManager(appView, rd, appView.getScriptEngineManager());
                JDialog dialog = (JDialog) m.getDialog();
                // addNotify makes the dialog displayable without showing it, and validate then
                // lays out its components so the bounds read below are real.
                dialog.addNotify();
                dialog.validate();
                Container pane = dialog.getContentPane();
                // bnClose's bounds are relative to its parent; converted to content pane
                // coordinates, they can be compared with the pane's height.
                Rectangle close = SwingUtilities.convertRectangle(m.bnClose.getParent(), m.bnClose.getBounds(), pane);
                dialog.dispose();
                // The Close button must have a height and end inside the content pane, not below
                // its bottom edge; the dialog is disposed first, so the assertion can fail without
                // leaving it open.
                assertTrue(close.height > 0 && close.y + close.height <= pane.getHeight(), close + " in " + pane.getSize());
            }
        });
    }

    @Test
    void aRowKeepsItsOwnScriptWhenLeftWithALibraryChosen() throws Exception {
        final ApplicationView appView = StartedProgram.start();
        final RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        // A library named TEST_LIB with one function, added to the application so the manager's
        // library combo box offers it; finally removes it again.
        final DRLibrary lib = new DRLibrary("TEST_LIB", "function f() {}");
        lib.setFunctions(new ArrayList<String>(Arrays.asList("f")));
        appView.getCustomLibraries().add(lib);
        final String[] shown = new String[1];
        try {
            onEdt(new Runnable() {
                public void run() {
                    CustomTransformationsManager m = new CustomTransformationsManager(appView, rd, appView.getScriptEngineManager());
                    m.getDialog();
                    tip(m, "Add transformation").doClick();
                    JTable table = find(m, JTable.class, null);
                    int row = table.getRowCount() - 1;
                    RSyntaxTextArea editor = find(m, RSyntaxTextArea.class, null);
                    // The first combo box found in the manager is taken as the library chooser.
                    JComboBox library = find(m, JComboBox.class, null);
                    editor.setText("own script");
                    // A second row is added so there is another row to move to and back from.
                    tip(m, "Add transformation").doClick();
                    table.setRowSelectionInterval(row, row);
                    // Back on the first row, which still holds its own script in the editor, the
                    // library is chosen.
                    library.setSelectedItem("TEST_LIB");
                    // another row, then back; the blank library shows the row's own script again
                    table.setRowSelectionInterval(row + 1, row + 1);
                    table.setRowSelectionInterval(row, row);
                    // Choosing the blank entry again must bring back the text typed for this row,
                    // not the library's text.
                    library.setSelectedItem("");
                    // Read on the event thread and asserted only after invokeAndWait has returned.
                    shown[0] = editor.getText();
                    m.getDialog().dispose();
                }
            });
            assertEquals("own script", shown[0]);
        } finally {
            appView.getCustomLibraries().remove(lib);
        }
    }

    /**
     * Depth-first search for the first button whose tooltip equals tip; returns null when none
     * matches.
     */
    private static AbstractButton tip(Container c, String tip) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && tip.equals(((AbstractButton) child).getToolTipText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = tip((Container) child, tip);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first component of the given type, checking each child
     * before its descendants; returns null when none is found.
     */
    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T t = find((Container) child, type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
