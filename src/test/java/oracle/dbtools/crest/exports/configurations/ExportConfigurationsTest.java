/*
 * Drives the Export Configurations dialog as a user would, but without showing it: private buttons
 * and lists are taken by reflection and clicked on the event thread. Each test starts the program,
 * makes a relational design saved under a JUnit temporary folder, and checks the configurations
 * file written to that design's folder. The second test adds two configurations, removes an
 * unsaved third, and then, in a new dialog, removes the first and checks that the second stays.
 * Confirmation questions are answered through Panes.answerNext set up before each Remove click.
 */
package oracle.dbtools.crest.exports.configurations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.ExpObject;
import oracle.dbtools.crest.swingui.editor.SelectExportDialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Export configurations made in the Export Configurations dialog (Add, pick a model,
 * Save): each gets its own ID, so two are saved, reopened and removed each on its own.
 */
class ExportConfigurationsTest {

    /**
     * JUnit makes a new empty folder for each test and deletes it afterward, so the two tests
     * never see each other's files.
     */
    @TempDir
    Path dir;

    /**
     * Reads a private field of SelectExportDialog, so a renamed field in the dialog breaks these
     * tests with NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = SelectExportDialog.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    void savedConfigurationHoldsTheChosenModel() throws Exception {
        final ApplicationView appView = StartedProgram.start();
        final RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        // The configurations are kept in the folder of the saved design.
        rd.getDesign().setFileName(new File(dir.toFile(), "d.dmd").getPath());
        // The folder named after d.dmd, where the assertions expect dmd_exports.xml.
        new File(dir.toFile(), "d").mkdir();
        // Holds an exception thrown on the event thread so it can be rethrown as is on the test
        // thread, instead of coming back wrapped by invokeAndWait.
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    // The dialog's panel, built as the menu item builds it, without showing it.
                    SelectExportDialog d = new SelectExportDialog(appView, "Export Configurations");
                    ((AbstractButton) field(d, "btnAdd")).doClick();
                    ((JList) field(d, "modelsList")).setSelectedValue(rd, false);
                    ((AbstractButton) field(d, "btnModelAdd")).doClick();
                    ((AbstractButton) field(d, "btnSave")).doClick();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        // Takes the last entry, where the test expects the configuration just saved.
        ExpObject saved = appView.getDMDExports().get(appView.getDMDExports().size() - 1);
        assertEquals(rd.getDesign().getObjectID(), saved.getDesignID());
        // The configuration holds exactly one model, the one picked in the list.
        assertEquals(java.util.List.of(rd.getObjectID()), saved.getModels());
        assertTrue(new File(dir.toFile(), "d/dmd_exports.xml").isFile());
    }

    /** Add, name, the model picked, Save: as the user makes a configuration. */
    private static void add(SelectExportDialog d, String name, RelationalDesign rd) throws Exception {
        ((AbstractButton) field(d, "btnAdd")).doClick();
        ((javax.swing.text.JTextComponent) field(d, "txtName")).setText(name);
        ((JList) field(d, "modelsList")).setSelectedValue(rd, false);
        ((AbstractButton) field(d, "btnModelAdd")).doClick();
        ((AbstractButton) field(d, "btnSave")).doClick();
    }

    /**
     * Gives the names in list order, so the assertion also checks the order of the configurations.
     */
    private static java.util.List<String> names(JList list) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            names.add(((ExpObject) list.getModel().getElementAt(i)).getName());
        }
        return names;
    }

    /**
     * Runs the code on the event thread and waits, rethrowing on the test thread any exception it
     * raised.
     */
    private static void onEdt(final Callable c) throws Exception {
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    c.call();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /**
     * Declared here because the task returns nothing and may throw any checked exception.
     */
    private interface Callable {
        void call() throws Exception;
    }

    @Test
    void twoConfigurationsAreSavedReopenedAndRemovedEachOnItsOwn() throws Exception {
        final ApplicationView appView = StartedProgram.start();
        final RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        rd.getDesign().setFileName(new File(dir.toFile(), "d.dmd").getPath());
        new File(dir.toFile(), "d").mkdir();
        final File file = new File(dir.toFile(), "d/dmd_exports.xml");
        // A one-slot array lets the anonymous classes keep the dialog between onEdt calls.
        final SelectExportDialog[] d = new SelectExportDialog[1];
        onEdt(new Callable() {
            public void call() throws Exception {
                d[0] = new SelectExportDialog(appView, "Export Configurations");
                add(d[0], "First", rd);
                add(d[0], "Second", rd);
                // a third added, then removed before it is saved
                ((AbstractButton) field(d[0], "btnAdd")).doClick();
            }
        });
        // Set up before the click so the question that follows it is answered "Yes"; the click
        // runs in its own onEdt call, and the wait on the future happens afterward on the test
        // thread.
        java.util.concurrent.CompletableFuture<String> question = oracle.dbtools.crest.fcp.Panes.answerNext("Yes");
        onEdt(new Callable() {
            public void call() throws Exception {
                ((AbstractButton) field(d[0], "btnRemove")).doClick();
            }
        });
        // Fails with a TimeoutException if no question was answered within 20 seconds.
        question.get(20, java.util.concurrent.TimeUnit.SECONDS);
        String xml = new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(xml.contains("name=\"First\"") && xml.contains("name=\"Second\""), xml);
        // Splitting on "<dmd_export " gives one piece more than the number of elements: two saved
        // configurations give 3 pieces, and the unsaved third would make 4. The trailing space
        // keeps a longer tag name from matching.
        assertEquals(2, xml.split("<dmd_export ").length - 1, xml);

        // reopened: both listed; the first removed, the second stays in the file
        onEdt(new Callable() {
            public void call() throws Exception {
                // A new dialog built after the save has to list both configurations.
                d[0] = new SelectExportDialog(appView, "Export Configurations");
                JList list = (JList) field(d[0], "exportsList");
                assertEquals(java.util.List.of("First", "Second"), names(list));
                // Index 0 is "First", as the assertion above shows.
                list.setSelectedIndex(0);
            }
        });
        question = oracle.dbtools.crest.fcp.Panes.answerNext("Yes");
        onEdt(new Callable() {
            public void call() throws Exception {
                ((AbstractButton) field(d[0], "btnRemove")).doClick();
            }
        });
        question.get(20, java.util.concurrent.TimeUnit.SECONDS);
        xml = new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
        // Only the selected configuration is gone from the file.
        assertTrue(!xml.contains("name=\"First\"") && xml.contains("name=\"Second\""), xml);
    }
}
