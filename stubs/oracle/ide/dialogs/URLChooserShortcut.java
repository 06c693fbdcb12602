/* Stand-in for the IDE platform's oracle.ide.dialogs.URLChooserShortcut: a labelled folder shortcut of the URL chooser. */
package oracle.ide.dialogs;

import java.net.URL;

import javax.swing.Icon;

public class URLChooserShortcut {

    private final Icon icon;
    private final String label;
    private final URL url;

    public URLChooserShortcut(Icon icon, String label, URL url) {
        this.icon = icon;
        this.label = label;
        this.url = url;
    }

    public URL url() {
        return url;
    }
}
