/*
 * Supplies file-chooser shortcuts from one static list: on the first call it is filled with the
 * Desktop, Documents and My Documents folders under the user's home, and every call then adds
 * folders from the file-open history. Each entry passes through addIfExists, which keeps only
 * existing, non-hidden directories and skips URLs already listed. The same list object is returned
 * every time.
 */
package oracle.dbtools.crest.util.gui.swing;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.utils.UtilsResources;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.cmd.FileOpenHistory;
import oracle.ide.dialogs.URLChooserShortcut;
import oracle.ide.dialogs.URLChooserShortcutProvider;
import oracle.ide.layout.URL2String;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.icons.OracleIcons;

public class URLChooserShortcuts implements URLChooserShortcutProvider {
    
    //-----------------------------------------------------------------------
    // PRIVATE
    //-----------------------------------------------------------------------
    
    private static boolean isValidURL(URL url) {
        // A URL qualifies only if all three checks pass, so a plain file or a hidden folder from
        // the history is dropped.
        return (URLFileSystem.exists(url) && URLFileSystem.isDirectory(url) && !URLFileSystem.isHidden(url));
    }
    
    private static void addIfExists(URL url, String label, Collection<URLChooserShortcut> shortcuts, Icon icon) {
        if (isValidURL(url)) {
            boolean addmore = true;
            // Duplicates are found by URL.equals with a linear scan, so the first shortcut added
            // for a URL keeps its label and icon.
            for (URLChooserShortcut s : shortcuts) {
                if (url.equals(s.url())) {
                    addmore = false;
                    break;
                }
            }
            
            if (addmore) {
                // History entries pass a null icon and get the generic folder icon.
                if (icon == null) {
                    shortcuts.add(new URLChooserShortcut(OracleIcons.getIcon("folder.png"), label, url));
                } else {
                    shortcuts.add(new URLChooserShortcut(icon, label, url));
                }
            }
        }
    }
    
    /**
     * Shared by all instances; null means the home folders have not been added yet.
     */
    private static List<URLChooserShortcut> s_shortcuts = null;
    
    
    //-----------------------------------------------------------------------
    // IMPLEMENTS INTERFACE
    //-----------------------------------------------------------------------
    
    public Collection<URLChooserShortcut> createShortcuts(Context context) {
        
        FileOpenHistory.getInstance().setHistoryCount(5);
        // Home folders are checked only on the first call, so a folder created later is never
        // added.
        if (s_shortcuts == null) {
            s_shortcuts = new ArrayList<URLChooserShortcut>();
            
            URL userHomeURL = URLFactory.newDirURL(Ide.getTrueUserHomeDirectory());
            addIfExists(URLFactory.newDirURL(userHomeURL, "Desktop"), UtilsResources.get("DESKTOP"), s_shortcuts,RaptorImagesArb.getIcon("DESKTOP"));
            addIfExists(URLFactory.newDirURL(userHomeURL, "Documents"), UtilsResources.get("DOCUMENTS"), s_shortcuts,RaptorImagesArb.getIcon("MY_DOCUMENTS"));
            addIfExists(URLFactory.newDirURL(userHomeURL, "My Documents"), UtilsResources.get("MY_DOCUMENTS"), s_shortcuts,RaptorImagesArb.getIcon("MY_DOCUMENTS"));
        }
        
        String[] urls = FileOpenHistory.getInstance().getFileHistory();
        // Walks the history array from its last element to its first, so later array entries are
        // added to the list first.
        for (int i = urls.length - 1; i >= 0; i--) {
            URL url = URL2String.toURL(urls[i]);
            if (URLFileSystem.exists(url)) {
                addIfExists(url, URLFileSystem.getName(url), s_shortcuts, null);
            }
        }
        
        return s_shortcuts;
    }
    
}
