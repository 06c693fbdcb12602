/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.deployment.AW: an analytic workspace of a
 * database schema. It lists the dimensions and cubes deployed in it through their AW
 * organizations.
 */
package oracle.olapi.metadata.deployment;

import java.util.List;

import oracle.olapi.metadata.BaseMetadataObject;

public class AW extends BaseMetadataObject {

    public AW(BaseMetadataObject owner, String name) {
        super(owner, name);
    }

    public List getDimensions() {
        return list("Dimensions");
    }

    /** The cubes deployed here, for MdmDatabaseSchema.removeAW. */
    public List getCubes() {
        return list("Cubes");
    }

    void deploy(String kind, BaseMetadataObject object) {
        add(kind, object);
    }
}
