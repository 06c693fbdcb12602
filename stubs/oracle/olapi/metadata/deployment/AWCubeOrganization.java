/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.deployment.AWCubeOrganization: how a cube is
 * stored in an analytic workspace (storage options, sparse dimensions, partitioning,
 * precomputation).
 */
package oracle.olapi.metadata.deployment;

import oracle.olapi.metadata.BaseMetadataObject;
import oracle.olapi.metadata.mdm.MdmDimensionality;
import oracle.olapi.metadata.mdm.MdmHierarchyLevel;
import oracle.olapi.syntax.Condition;

/**
 * Keeps each storage setting as a named value undone on rollback; constructing one also adds the
 * cube to the AW's Cubes list.
 */
public class AWCubeOrganization extends BaseMetadataObject {

    public AWCubeOrganization(BaseMetadataObject cube, AW aw, boolean deployed) {
        super(cube, "AWCubeOrganization");
        set("AW", aw);
        set("Deployed", deployed);
        aw.deploy("Cubes", cube);
    }

    public void setMVOption(String option) {
        set("MVOption", option);
    }

    public void setMeasureStorage(String storage) {
        set("MeasureStorage", storage);
    }

    public void setCubeStorageType(String type) {
        set("CubeStorageType", type);
    }

    public void setSparseType(String type) {
        set("SparseType", type);
    }

    public void setPartitionLevel(MdmHierarchyLevel level) {
        set("PartitionLevel", level);
    }

    public void clearSparseDimensions() {
        set("SparseDimensions", null);
    }

    public void addSparseDimension(MdmDimensionality dimensionality) {
        add("SparseDimensions", dimensionality);
    }

    public void setPrecomputeCondition(Condition condition) {
        set("PrecomputeCondition", condition);
    }
}
