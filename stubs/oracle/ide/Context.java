/* Stand-in for the IDE platform's oracle.ide.Context: what a command or editor acts on (a view, or a node). */
package oracle.ide;

import oracle.ide.model.Node;
import oracle.ide.view.View;

public final class Context {

    private final View view;
    private final Node node;

    private Context(View view, Node node) {
        this.view = view;
        this.node = node;
    }

    public static Context newIdeContext(View view) {
        return new Context(view, null);
    }

    public static Context newIdeContext(Node node) {
        return new Context(null, node);
    }

    public View getView() {
        return view;
    }

    public Node getNode() {
        return node;
    }
}
