/*
 * Checks the class descriptions that MetaDataManager reads and the Tools > Metadata Documentation
 * menu item. The first test expects Table's property list to hold both abbreviation and the
 * inherited name. The second finds the menu item on the main window's menu bar, clicks it and
 * reads the message shown, then compiles the regenerated SearchConstants.java on its own and reads
 * its display name map. The source file's text is saved before the click and written back
 * afterwards, and the doc folder is deleted only if the test created it.
 */
package oracle.dbtools.crest.model.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import oracle.dbtools.crest.fcp.Panes;
import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.ide.Ide;

import org.junit.jupiter.api.Test;

/**
 * The class descriptions read from ide/datamodeler/xmlmetadata, and their HTML
 * documentation written by Tools > Metadata Documentation, which reports where it is and
 * regenerates the search panel's SearchConstants.java (put back afterwards).
 */
class MetaDataManagerTest {

    @Test
    void tableDescriptionHasItsOwnAndItsParentsProperties() throws Exception {
        // The program must be started before descriptions are read.
        StartedProgram.start();
        ClassDescription table = new MetaDataManager().getClassDescription("oracle.dbtools.crest.model.design.relational.Table");
        List<String> names = new ArrayList<String>();
        for (ClassDescription.PropertyDescription pd : table.getPropertiesList()) {
            names.add(pd.name);
        }
        assertTrue(names.contains("abbreviation"), names.toString());
        assertTrue(names.contains("name"), names.toString());
    }

    @Test
    void theDocumentationMenuItemWritesTheIndexAndSaysSo() throws Exception {
        StartedProgram.start();
        final File doc = new File("ide/datamodeler/xmlmetadata/doc");
        // Whether the doc folder existed decides whether the finally block deletes it.
        boolean existed = doc.exists();
        Path constants = Path.of("src/main/java/oracle/dbtools/crest/swingui/search/SearchConstants.java");
        // The source is read before the click because the menu item rewrites it.
        String source = Files.readString(constants);
        final JMenuItem[] item = new JMenuItem[1];
        // The menu bar is searched on the event thread, through each top-level menu's direct
        // items; the last item with the text wins, and item[0] stays null if none matches.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JMenuBar bar = Ide.getMainWindow().getJMenuBar();
                for (int i = 0; i < bar.getMenuCount(); i++) {
                    JMenu menu = bar.getMenu(i);
                    for (int k = 0; menu != null && k < menu.getItemCount(); k++) {
                        JMenuItem mi = menu.getItem(k);
                        if (mi != null && "Metadata Documentation".equals(mi.getText())) {
                            item[0] = mi;
                        }
                    }
                }
            }
        });
        // The answer is set up before the click, so the message the menu item shows is answered
        // with OK and its text completes the future.
        CompletableFuture<String> message = Panes.answerNext("OK");
        // The click is queued with invokeLater so the test thread stays free to wait up to 60
        // seconds on the future.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                item[0].doClick();
            }
        });
        try {
            assertEquals("The metadata documentation is in ide/datamodeler/xmlmetadata/doc/index.html.", message.get(60, TimeUnit.SECONDS));
            assertTrue(new File(doc, "index.html").isFile());
            Path classes = Files.createTempDirectory("constants");
            // The compiler's exit code 0 means the regenerated source compiles.
            assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), constants.toString()));
            // A class loader with a null parent loads the class just compiled, not the one already
            // on the test classpath.
            Object names = new URLClassLoader(new URL[] { classes.toUri().toURL() }, null)
                    .loadClass("oracle.dbtools.crest.swingui.search.SearchConstants").getField("PROPERTIES_DISPLAY_NAMES_MAP").get(null);
            assertEquals("Adequately normalized", ((Map) names).get("adequatelyNormalized"));
        } finally {
            // The source file gets back the text read before the click, whether or not the
            // assertions passed.
            Files.writeString(constants, source);
            if (!existed) {
                delete(doc);
            }
        }
    }

    /**
     * Deletes children depth first, because a folder can only be removed once empty; for a plain
     * file listFiles gives null and the loop is skipped.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        f.delete();
    }
}
