/*
 * Drives the preference pages on the Swing event thread, the way the Preferences dialog does: each
 * page's onEntry fills it from a TraversableContext over IDE settings, and its onExit writes the
 * values back. Values are typed into the found components between those two calls. The test then
 * checks both the running program's Settings and the preferences kept in IdeSettings. One test
 * points user.home at a temp folder, saves a separate IdeSettings, and reloads it into a blank
 * Settings through DataModelerAddin.loadPreferences. The Settings values a test changes belong to
 * the started program, so each test puts them back in a finally block.
 */
package oracle.dbtools.crest.fcp.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.Panes;
import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.options.Settings;
import oracle.ide.Ide;
import oracle.ide.config.IdeSettings;
import oracle.ide.panels.TraversableContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The pages of Tools > Preferences are filled on entry and stored on exit, as the menu's
 * OK does; a value typed on the search page reaches the settings and the stored preferences;
 * stored preferences are read again at the next start; the text fields are wide enough to show
 * their values; an invalid value is reported with its cause.
 */
class PreferencePagesTest {

    /**
     * JUnit makes a new empty folder for each test; only the second test uses it, as user.home, so
     * its saved preferences land there.
     */
    @TempDir
    Path home;

    @Test
    void pagesEnterAndExitAndTheSearchPageStoresTheTypedValue() throws Exception {
        // The original values are kept so that the finally block can restore them after the
        // assertions, pass or fail.
        final Settings settings = StartedProgram.start().getSettings();
        final boolean asYouType = settings.isSearchAsUType();
        final int start = settings.getSearchAsUTypeStart();
        // The context wraps the IDE's own settings object, which is the one
        // SearchPreferences.getInstance(Ide.getSettings()) reads back below.
        final TraversableContext context = new TraversableContext(Ide.getSettings());
        // invokeAndWait runs the page work on the event dispatch thread and blocks until it
        // returns, so the assertions that follow see what onExit stored.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // These nine pages are only entered and exited with no edits; the test passes for
                // them as long as neither call throws.
                AbstractPP[] pages = { new ModelLogicalPP(), new ModelRelationalPP(), new ModelPhysicalOraclePP(),
                    new ModelSynchronizationPhysicalOraclePP(), new ModelSynchronizationPhysicalDB2PP(), new DDLPP(),
                    new DDLStoragePP(), new DDLComparisonPP(), new NamingStandardTemplatesPP() };
                for (int i = 0; i < pages.length; i++) {
                    pages[i].onEntry(context);
                    pages[i].onExit(context);
                }
                SearchPP search = new SearchPP();
                search.onEntry(context);
                // One click toggles the check box; the later assertion that it is on therefore
                // expects it to have been filled as off.
                find(search, AbstractButton.class, "Search As You Type").doClick();
                // Typing start + 2 makes the stored value differ from the current one, so the test
                // can tell it apart from an unchanged one. For example, a start of 3 types "5".
                find(search, JIntegerField.class, null).setText(Integer.toString(start + 2));
                // onExit is the step that moves the typed values into Settings and into the stored
                // preferences; without it both assertions would see the old values.
                search.onExit(context);
            }
        });
        try {
            assertTrue(settings.isSearchAsUType());
            assertEquals(start + 2, settings.getSearchAsUTypeStart());
            // The value is read through the IDE settings as well, to show it reached the persisted
            // preferences and not only the in-memory Settings.
            SearchPreferences stored = SearchPreferences.getInstance(Ide.getSettings());
            assertTrue(stored.isSearchAsUType());
            assertEquals(start + 2, stored.getSearchAsUTypeStart());
        } finally {
            settings.setSearchAsUType(asYouType);
            settings.setSearchAsUTypeStart(start);
        }
    }

    @Test
    void storedPreferencesAreReadIntoTheSettingsAtTheNextStart() throws Exception {
        final Settings settings = StartedProgram.start().getSettings();
        final String pk = settings.getNamingStandardRule().getPkConstr();
        final int start = settings.getSearchAsUTypeStart();
        String userHome = System.getProperty("user.home");
        // user.home is switched to the temp folder before any IdeSettings is made, so both the
        // save and the later reads use it; the finally block restores it.
        System.setProperty("user.home", home.toString());
        try {
            // A new IdeSettings is used instead of Ide.getSettings(), so the file saved below
            // holds only what these two pages wrote.
            IdeSettings first = new IdeSettings();
            final TraversableContext context = new TraversableContext(first);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    NamingStandardTemplatesPP naming = new NamingStandardTemplatesPP();
                    naming.onEntry(context);
                    // the first field is the primary key's template
                    find(naming, JTextField.class, null).setText("PK_{table}");
                    naming.onExit(context);
                    SearchPP search = new SearchPP();
                    search.onEntry(context);
                    find(search, JIntegerField.class, null).setText("7");
                    search.onExit(context);
                }
            });
            // what the host does when it exits, then the next start: its settings and the addin's load
            first.save();
            Settings next = new Settings();
            DataModelerAddin.loadPreferences(new IdeSettings(), next);
            assertEquals("PK_{table}", next.getNamingStandardRule().getPkConstr());
            assertEquals(7, next.getSearchAsUTypeStart());
            // nothing stored: the settings keep their own values
            System.setProperty("user.home", home.resolve("other").toString());
            Settings fresh = new Settings();
            DataModelerAddin.loadPreferences(new IdeSettings(), fresh);
            // The expected value comes from a new Settings rather than a literal, so the check
            // holds whatever the default template is.
            assertEquals(new Settings().getNamingStandardRule().getPkConstr(), fresh.getNamingStandardRule().getPkConstr());
        } finally {
            System.setProperty("user.home", userHome);
            settings.getNamingStandardRule().setPkConstr(pk);
            settings.setSearchAsUTypeStart(start);
        }
    }

    @Test
    void templateFieldsTakeTheWidthOfTheirColumn() throws Exception {
        StartedProgram.start();
        final TraversableContext context = new TraversableContext(Ide.getSettings());
        // A one-element array lets the anonymous Runnable hand its result back to the test thread,
        // since a captured local must be final.
        final int[] width = new int[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                NamingStandardTemplatesPP naming = new NamingStandardTemplatesPP();
                naming.onEntry(context);
                // The page is never shown in a window, so it gets an explicit size and a recursive
                // layout; without them every field would keep a width of 0.
                naming.setSize(600, 500);
                validateAll(naming);
                width[0] = find(naming, JTextField.class, null).getWidth();
            }
        });
        // 100 pixels is the least width accepted as showing a template; the message reports the
        // actual width on failure.
        assertTrue(width[0] > 100, "field width " + width[0]);
    }

    @Test
    void anInvalidValueIsReportedWithItsCause() throws Exception {
        final Settings settings = StartedProgram.start().getSettings();
        final int start = settings.getSearchAsUTypeStart();
        // The menu item is looked up, on the event thread, before any dialog opens.
        final JMenuItem item = menuItem("Preferences");
        // The pages in the menu's dialog: the search length emptied, then OK; then the error.
        CompletableFuture<String> pages = Panes.answerNext("OK", new Panes.Fill() {
            public void fill(JOptionPane pane) {
                find(pane, JIntegerField.class, null).setText("");
            }
        });
        // invokeLater is used instead of invokeAndWait because the click opens modal dialogs.
        // Waiting would block this thread until they closed, and the answer for the error pane is
        // only registered after the first future completes.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                item.doClick();
            }
        });
        // Waits up to 20 seconds for the preferences pane to be answered; a timeout throws and
        // fails the test.
        pages.get(20, TimeUnit.SECONDS);
        CompletableFuture<String> error = Panes.answerNext("OK");
        try {
            // The expected text is the message Integer.parseInt gives a NumberFormatException for
            // an empty string, so the pane has to show the cause itself.
            assertEquals("For input string: \"\"", error.get(20, TimeUnit.SECONDS));
        } finally {
            settings.setSearchAsUTypeStart(start);
        }
    }

    /**
     * Looks only at the direct items of each top-level menu, not inside submenus. It matches by
     * text prefix, and a later match replaces an earlier one, so the last match wins; it returns
     * null if nothing matches.
     */
    private static JMenuItem menuItem(final String text) throws Exception {
        final JMenuItem[] found = new JMenuItem[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                javax.swing.JMenuBar bar = Ide.getMainWindow().getJMenuBar();
                for (int i = 0; i < bar.getMenuCount(); i++) {
                    JMenu menu = bar.getMenu(i);
                    // getMenu returns null for a menu bar child that is not a JMenu, so the inner
                    // loop checks for that before reading items.
                    for (int k = 0; menu != null && k < menu.getItemCount(); k++) {
                        JMenuItem mi = menu.getItem(k);
                        if (mi != null && mi.getText() != null && mi.getText().startsWith(text)) {
                            found[0] = mi;
                        }
                    }
                }
            }
        });
        return found[0];
    }

    /**
     * Calls doLayout depth-first, parent before children, so each child is laid out with the size
     * its parent has just given it.
     */
    private static void validateAll(Container c) {
        c.doLayout();
        for (Component child : c.getComponents()) {
            if (child instanceof Container) {
                validateAll((Container) child);
            }
        }
    }

    /**
     * Depth-first, pre-order search that returns the first component of the given type. When text
     * is not null, the match is cast to AbstractButton to compare its label, so text may only be
     * given with button types. It returns null when nothing matches.
     */
    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            // A component that matches neither type nor text is still searched as a container
            // below, so nested panels are reached.
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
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
