/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mdm.MdmDatabaseSchema: the OLAP objects of
 * one database user (analytic workspaces, dimensions, cubes, measure folders), kept in memory.
 */
package oracle.olapi.metadata.mdm;

import java.util.List;

import oracle.olapi.metadata.BaseMetadataObject;
import oracle.olapi.metadata.deployment.AW;

public class MdmDatabaseSchema extends MdmObject {

    MdmDatabaseSchema(BaseMetadataObject owner, String name) {
        super(owner, name);
    }

    public List getAWs() {
        return list("AWs");
    }

    public AW findOrCreateAW(String name) {
        AW aw = (AW) find("AWs", name);
        return aw != null ? aw : add("AWs", new AW(this, name));
    }

    /**
     * Removes the AW; with removeDeployedObjects also the dimensions and cubes deployed in it.
     */
    public void removeAW(AW aw, boolean removeDeployedObjects) {
        remove("AWs", aw);
        if (removeDeployedObjects) {
            for (Object dimension : aw.getDimensions()) {
                remove("Dimensions", dimension);
            }
            for (Object cube : aw.getCubes()) {
                remove("Cubes", cube);
            }
        }
    }

    public MdmCube findOrCreateCube(String name) {
        MdmCube cube = (MdmCube) find("Cubes", name);
        return cube != null ? cube : add("Cubes", new MdmCube(this, name));
    }

    public MdmStandardDimension findOrCreateStandardDimension(String name) {
        MdmStandardDimension dimension = (MdmStandardDimension) find("Dimensions", name);
        return dimension != null ? dimension : add("Dimensions", new MdmStandardDimension(this, name));
    }

    public MdmTimeDimension findOrCreateTimeDimension(String name) {
        MdmTimeDimension dimension = (MdmTimeDimension) find("Dimensions", name);
        return dimension != null ? dimension : add("Dimensions", new MdmTimeDimension(this, name));
    }

    public MdmOrganizationalSchema findOrCreateOrganizationalSchema(String name) {
        MdmOrganizationalSchema schema = (MdmOrganizationalSchema) find("OrganizationalSchemas", name);
        return schema != null ? schema : add("OrganizationalSchemas", new MdmOrganizationalSchema(this, name));
    }
}
