package oracle.dbtools.crest.swingui.editor;

/**
 * A user-defined name and value pair of an object, as edited on the dynamic properties page.
 */
public class DynamicProperty {

    private String name;
    private String value;

    public DynamicProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
