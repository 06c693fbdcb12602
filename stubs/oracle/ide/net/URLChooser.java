/* Stand-in for the IDE platform's oracle.ide.net.URLChooser: a file chooser on URLs (a JFileChooser) with a filter, a scope and a selection mode. */
package oracle.ide.net;

import java.awt.Component;
import java.io.File;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class URLChooser {

    /** setSelectionScope: 0 files only, 1 directories only, 2 both. */
    private static final int DIRECTORIES_ONLY = 1;
    private static final int FILES_AND_DIRECTORIES = 2;
    /** setSelectionMode: 0 one URL, 1 several. */
    private static final int MULTI_SELECTION = 1;

    private final JFileChooser chooser = new JFileChooser();
    private boolean showJarsAsDirs;

    public void clearChooseableURLFilters() {
        chooser.resetChoosableFileFilters();
        chooser.setAcceptAllFileFilterUsed(false);
    }

    public void setSelectionScope(int scope) {
        chooser.setFileSelectionMode(scope == DIRECTORIES_ONLY ? JFileChooser.DIRECTORIES_ONLY
            : scope == FILES_AND_DIRECTORIES ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.FILES_ONLY);
    }

    public void setSelectionMode(int mode) {
        chooser.setMultiSelectionEnabled(mode == MULTI_SELECTION);
    }

    /** Jar files are listed as files unless this is set; the chooser does not browse into them. */
    public void setShowJarsAsDirs(boolean showJarsAsDirs) {
        this.showJarsAsDirs = showJarsAsDirs;
    }

    public void setURLFilter(final URLFilter filter) {
        FileFilter fileFilter = new FileFilter() {
            public boolean accept(File f) {
                return filter.accept(toURL(f));
            }

            public String getDescription() {
                return filter.toString();
            }
        };
        chooser.addChoosableFileFilter(fileFilter);
        chooser.setFileFilter(fileFilter);
    }

    /** A directory URL opens the chooser in that directory; a file URL selects the file. */
    public void setSelectedURL(URL url) {
        File f = URLFileSystem.toFile(url);
        if (url.getPath().endsWith("/") || f.isDirectory()) {
            chooser.setCurrentDirectory(f);
        } else {
            chooser.setSelectedFile(f);
        }
    }

    /** Puts the name (or path) in the chooser's file name field. */
    public void setFileNameURL(String name) {
        if (name != null && name.length() > 0) {
            chooser.setSelectedFile(new File(name));
        }
    }

    public URL getSelectedURL() {
        File f = chooser.getSelectedFile();
        return f == null ? null : toURL(f);
    }

    /** 0 when the user approves, 1 otherwise. */
    public int showOpenDialog(Component parent, String title) {
        chooser.setDialogTitle(title);
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? 0 : 1;
    }

    /** 0 when the user approves, 1 otherwise. */
    public int showSaveDialog(Component parent, String title) {
        chooser.setDialogTitle(title);
        return chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION ? 0 : 1;
    }

    private static URL toURL(File f) {
        return URLFactory.newFileURL(f.getPath());
    }
}
