/* Stand-in for the IDE platform's oracle.ide.dialogs.URLChooserShortcutProvider: supplies folder shortcuts for the URL chooser. */
package oracle.ide.dialogs;

import java.util.Collection;

import oracle.ide.Context;

public interface URLChooserShortcutProvider {
    Collection<URLChooserShortcut> createShortcuts(Context context);
}
