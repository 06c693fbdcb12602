package oracle.dbtools.crest.fcp.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.options.Settings;
import oracle.ide.Ide;
import oracle.ide.panels.TraversableContext;

import org.junit.jupiter.api.Test;

/**
 * Job 16: the pages of Tools > Preferences are filled on entry and stored on exit, as the menu's
 * OK does; a value typed on the search page reaches the settings and the stored preferences.
 */
class PreferencePagesTest {

    @Test
    void pagesEnterAndExitAndTheSearchPageStoresTheTypedValue() throws Exception {
        final Settings settings = StartedProgram.start().getSettings();
        final boolean asYouType = settings.isSearchAsUType();
        final int start = settings.getSearchAsUTypeStart();
        final TraversableContext context = new TraversableContext(Ide.getSettings());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                AbstractPP[] pages = { new ModelLogicalPP(), new ModelRelationalPP(), new ModelPhysicalOraclePP(),
                    new ModelSynchronizationPhysicalOraclePP(), new ModelSynchronizationPhysicalDB2PP(), new DDLPP(),
                    new DDLStoragePP(), new DDLComparisonPP(), new NamingStandardTemplatesPP() };
                for (int i = 0; i < pages.length; i++) {
                    pages[i].onEntry(context);
                    pages[i].onExit(context);
                }
                SearchPP search = new SearchPP();
                search.onEntry(context);
                find(search, AbstractButton.class, "Search As You Type").doClick();
                find(search, JIntegerField.class, null).setText(Integer.toString(start + 2));
                search.onExit(context);
            }
        });
        try {
            assertTrue(settings.isSearchAsUType());
            assertEquals(start + 2, settings.getSearchAsUTypeStart());
            SearchPreferences stored = SearchPreferences.getInstance(Ide.getSettings());
            assertTrue(stored.isSearchAsUType());
            assertEquals(start + 2, stored.getSearchAsUTypeStart());
        } finally {
            settings.setSearchAsUType(asYouType);
            settings.setSearchAsUTypeStart(start);
        }
    }

    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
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
