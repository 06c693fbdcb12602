/* Stand-in for the IDE platform's oracle.ide.vhv.VHVCommand: opens the version history view of a file, docked in the main window. */
package oracle.ide.vhv;

import java.awt.BorderLayout;
import java.awt.Component;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.ide.docking.DockableWindow;

public final class VHVCommand {

    private VHVCommand() {
    }

    /** Shows the versions the query gives for the URL, newest first. */
    public static void show(URL url, VHVQuery query, VHVCustomizer customizer, String versionPath) throws Exception {
        List<Object> versions = Arrays.asList(query.getVersions(url));
        Collections.reverse(versions);
        new VHVView(url, versionPath, versions.toArray()).show();
    }

    /** The version history view: the file's URL and the list of its versions. */
    public static final class VHVView extends DockableWindow {

        private final URL url;
        private final String title;
        private final JList<Object> list;
        private final JPanel gui = new JPanel(new BorderLayout());

        VHVView(URL url, String versionPath, Object[] versions) {
            super("VHV." + versionPath);
            this.url = url;
            this.title = versionPath;
            list = new JList<Object>(versions);
            gui.add(new JScrollPane(list), BorderLayout.CENTER);
        }

        public URL getURL() {
            return url;
        }

        public Component getGUI() {
            return gui;
        }

        public String getTitleName() {
            return title;
        }
    }
}
