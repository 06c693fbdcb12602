package oracle.dbtools.crest.model.design.multidimensional;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignPart;

/**
 * A folder that groups measures of cubes and slices, possibly inside a parent folder.
 */
public class MeasureFolder extends AbstractMDObject {

    public static final String TYPE_NAME = "MeasureFolder";

    private MeasureFolder parentFolder;
    private final List measures = new ArrayList();

    public MeasureFolder(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    public MeasureFolder getParentFolder() {
        return parentFolder;
    }

    public void setParentFolder(MeasureFolder parentFolder) {
        this.parentFolder = parentFolder;
    }

    /**
     * MFElement entries; callers change the list directly.
     */
    public List getMeasures() {
        return measures;
    }

    /**
     * An entry of a folder: a cube measure, or a slice's measure wrapper with the slice.
     */
    public static class MFElement {
        private final Object measure;
        private final Slice parent;

        public MFElement(Measure measure) {
            this.measure = measure;
            this.parent = null;
        }

        public MFElement(Slice parent, Slice.MeasureWrapper wrapper) {
            this.measure = wrapper;
            this.parent = parent;
        }

        public Object getMeasure() {
            return measure;
        }

        public Slice getParent() {
            return parent;
        }

        public boolean isMeasureWrapper() {
            return measure instanceof Slice.MeasureWrapper;
        }
    }
}
