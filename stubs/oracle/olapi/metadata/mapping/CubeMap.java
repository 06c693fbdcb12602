/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mapping.CubeMap: where a cube's data comes
 * from (a query), with a map per dimensionality and per base measure.
 */
package oracle.olapi.metadata.mapping;

import oracle.olapi.metadata.BaseMetadataObject;
import oracle.olapi.metadata.mdm.MdmBaseMeasure;
import oracle.olapi.metadata.mdm.MdmDimensionality;
import oracle.olapi.syntax.Query;

public class CubeMap extends BaseMetadataObject {

    public CubeMap(BaseMetadataObject cube) {
        super(cube, cube.getName());
    }

    public void setQuery(Query query) {
        set("Query", query);
    }

    /** The map of that dimensionality, made on first use and named like it. */
    public CubeDimensionalityMap findOrCreateCubeDimensionalityMap(MdmDimensionality dimensionality) {
        CubeDimensionalityMap map = (CubeDimensionalityMap) find("CubeDimensionalityMaps", dimensionality.getName());
        return map != null ? map : add("CubeDimensionalityMaps", new CubeDimensionalityMap(this, dimensionality));
    }

    /** The map of that measure, made on first use and named like it. */
    public MeasureMap findOrCreateMeasureMap(MdmBaseMeasure measure) {
        MeasureMap map = (MeasureMap) find("MeasureMaps", measure.getName());
        return map != null ? map : add("MeasureMaps", new MeasureMap(this, measure));
    }
}
