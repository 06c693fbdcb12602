package oracle.dbtools.crest.model.design.storage.oracle;

import java.net.MalformedURLException;
import java.net.URL;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.editor.storage.oracle.DefaultPropertyDialogOracle;

/**
 * A package of an Oracle physical model.
 */
public class PackageOracle extends PlSqlSourceStorageObjectOracle {
    public PackageOracle(StorageDesign storageDesign, String id, String name) {
        super(storageDesign, id, name);
    }

    public static final String TYPE_NAME = "Package";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getTypeName() {
        return "Package";
    }

    protected DefaultPropertyDialogOracle createPropertyDialog() {
        return new DefaultPropertyDialogOracle(getDesign().getAppView(), getStorageDesign(), this);
    }

    /**
     * A URL of its own for the code editor of this object.
     */
    protected URL getUrl() {
        try {
            return new URL("file", "", "/" + getStorageDesign().getObjectID() + "/" + getObjectID() + ".sql");
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    private PackageBodyOracle body;

    /**
     * The body of the package, or null when it has none.
     */
    public PackageBodyOracle getBody() {
        return body;
    }

    public String getBodySource() {
        return body == null ? "" : body.getSource();
    }

    /**
     * Sets the source of the body; the body is made on first use.
     */
    public void setBodySource(String source) {
        if (body == null) {
            body = new PackageBodyOracle(getStorageDesign(), null, getName());
            body.setDesign(getDesign());
            body.createGlobalID();
            body.setOwner(getOwner());
        }
        body.setSource(source);
    }
}
