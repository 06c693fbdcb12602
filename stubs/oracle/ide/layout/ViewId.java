/* Stand-in for the IDE platform's oracle.ide.layout.ViewId: a view type with an optional name; getId() joins them. */
package oracle.ide.layout;

public class ViewId {

    private final String type;
    private final String name;

    public ViewId(String type) {
        this(type, null);
    }

    public ViewId(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return name == null ? type : type + "." + name;
    }
}
