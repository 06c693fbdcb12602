/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mdm.MdmCube: a cube with its dimensionality,
 * measures, map, AW organization and solve specification, kept in memory. It also serves as the
 * older AWXML view of a cube.
 */
package oracle.olapi.metadata.mdm;

import java.util.ArrayList;
import java.util.List;

import oracle.olapi.metadata.BaseMetadataObject;
import oracle.olapi.metadata.deployment.AW;
import oracle.olapi.metadata.deployment.AWCubeOrganization;
import oracle.olapi.metadata.mapping.CubeMap;
import oracle.olapi.syntax.ConsistentSolveSpecification;

public class MdmCube extends MdmObject implements oracle.AWXML.Cube {

    MdmCube(BaseMetadataObject owner, String name) {
        super(owner, name);
    }

    /** Deploys the cube in the AW; the new organization replaces any earlier one. */
    public AWCubeOrganization createAWOrganization(AW aw, boolean deployed) {
        AWCubeOrganization organization = new AWCubeOrganization(this, aw, deployed);
        set("AWOrganization", organization);
        return organization;
    }

    /** A new, empty map of the cube; it replaces any earlier one. */
    public CubeMap createCubeMap() {
        CubeMap map = new CubeMap(this);
        set("CubeMap", map);
        return map;
    }

    public MdmDimensionality addDimension(MdmPrimaryDimension dimension) {
        MdmDimensionality dimensionality = (MdmDimensionality) find("Dimensionalities", dimension.getName());
        return dimensionality != null ? dimensionality
                : add("Dimensionalities", new MdmDimensionality(this, dimension));
    }

    /** The dimensions added to the cube, in the order added. */
    public List getDimensions() {
        List dimensions = new ArrayList();
        for (Object dimensionality : list("Dimensionalities")) {
            dimensions.add(((MdmDimensionality) dimensionality).getDimension());
        }
        return dimensions;
    }

    public MdmBaseMeasure findOrCreateBaseMeasure(String name) {
        MdmBaseMeasure measure = (MdmBaseMeasure) find("Measures", name);
        return measure != null ? measure : add("Measures", new MdmBaseMeasure(this, name));
    }

    public MdmDerivedMeasure findOrCreateDerivedMeasure(String name) {
        MdmDerivedMeasure measure = (MdmDerivedMeasure) find("Measures", name);
        return measure != null ? measure : add("Measures", new MdmDerivedMeasure(this, name));
    }

    public List getMeasures() {
        return list("Measures");
    }

    public void removeMeasure(MdmMeasure measure) {
        remove("Measures", measure);
    }

    public void setConsistentSolveSpecification(ConsistentSolveSpecification specification) {
        set("ConsistentSolveSpecification", specification);
    }
}
