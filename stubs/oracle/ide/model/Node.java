/* Stand-in for the IDE platform's oracle.ide.model.Node: a document of the IDE, known by its URL. */
package oracle.ide.model;

import java.net.URL;

public class Node implements Locatable {

    private URL url;

    public URL getURL() {
        return url;
    }

    public void setURL(URL url) {
        this.url = url;
    }
}
