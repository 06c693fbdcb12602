/* Stand-in for the IDE platform's oracle.ide.model.NodeFactory: one node per URL, created on first request. */
package oracle.ide.model;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class NodeFactory {

    private static final Map<String, Node> NODES = new HashMap<String, Node>();

    private NodeFactory() {
    }

    /** The node known for the URL, else a new instance of the class for it; fails if that class cannot be created. */
    public static synchronized Node findOrCreateOrFail(Class<? extends Node> nodeClass, URL url) {
        Node node = NODES.get(url.toExternalForm());
        if (node == null) {
            try {
                node = nodeClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create node for " + url, e);
            }
            node.setURL(url);
            NODES.put(url.toExternalForm(), node);
        }
        return node;
    }
}
