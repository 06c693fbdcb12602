/*
 * Holds one information structure of the process model: an attribute list, a volume, and a growth
 * rate given as a whole percent plus a free-text unit. Its type name serves as both object type
 * name and ID prefix. Its file lives in the "infostructure" folder, and ProcessModel's
 * folder-to-type map sends that folder back to this type when a design is read.
 */
package oracle.dbtools.crest.model.design.process;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * An information structure: the entity attributes it carries, its volume and how fast it grows.
 */
public class InfoStructure extends DesignObject {

    public static final String TYPE_NAME = "InfoStructure";

    /**
     * getAttributes returns this very list, not a copy, so whatever callers add or remove becomes
     * this object's state; it starts empty.
     */
    private final List attributes = new ArrayList();
    private int volume;
    private int growthRatePercent;
    /**
     * Starts as an empty string so the unit is non-null until set; the setter stores any value
     * unchecked, null included.
     */
    private String growthRateUnit = "";

    public InfoStructure(DesignPart designPart) {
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

    /**
     * The logical attributes of the structure; callers change the list directly.
     */
    public List getAttributes() {
        return attributes;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getGrowthRatePercent() {
        return growthRatePercent;
    }

    public void setGrowthRatePercent(int growthRatePercent) {
        this.growthRatePercent = growthRatePercent;
    }

    public String getGrowthRateUnit() {
        return growthRateUnit;
    }

    public void setGrowthRateUnit(String growthRateUnit) {
        this.growthRateUnit = growthRateUnit;
    }

    public String getStorageName() {
        // The folder must match the "infostructure" key of ProcessModel.getFolderToTypeMap; the
        // result is null when the path cannot be made canonical.
        return ProcessModel.storageName(this, "infostructure"); //$NON-NLS-1$
    }
}
