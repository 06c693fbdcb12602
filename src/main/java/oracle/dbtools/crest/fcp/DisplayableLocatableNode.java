package oracle.dbtools.crest.fcp;

import java.io.File;
import java.net.URL;

import oracle.ide.model.Node;

/**
 * A file of a design as the versioning windows show it: located by its URL and shown by its file
 * name.
 */
public class DisplayableLocatableNode extends Node {

    public DisplayableLocatableNode(URL url) {
        setURL(url);
    }

    public String toString() {
        return getURL() == null ? "" : new File(getURL().getFile()).getName(); //$NON-NLS-1$
    }
}
