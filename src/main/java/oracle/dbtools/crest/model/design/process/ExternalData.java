/*
 * Holds the description of external data: a structured flag, a logical type, a record structure, a
 * starting position and free text, each through a plain getter and setter. None of the setters
 * checks its value or relates it to the others. Its file location comes from ProcessModel under
 * the folder "externaldata".
 */
package oracle.dbtools.crest.model.design.process;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;

/**
 * Data that comes from outside the model: of a logical type, or structured by a record
 * structure, found from a starting position.
 */
public class ExternalData extends DesignObject {

    public static final String TYPE_NAME = "ExternalData";

    private boolean structured;
    private LogicalDatatype type;
    private StructuredType recordStructure;
    /**
     * Defaults to 0 and can be set to any int, including a negative one.
     */
    private int startingPos;
    /**
     * Starts as an empty string rather than null. The setter accepts null.
     */
    private String description = "";

    public ExternalData(DesignPart designPart) {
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

    public boolean isStructured() {
        return structured;
    }

    public void setStructured(boolean structured) {
        this.structured = structured;
    }

    public LogicalDatatype getType() {
        return type;
    }

    public void setType(LogicalDatatype type) {
        this.type = type;
    }

    public StructuredType getRecordStructure() {
        return recordStructure;
    }

    public void setRecordStructure(StructuredType recordStructure) {
        this.recordStructure = recordStructure;
    }

    public int getStartingPos() {
        return startingPos;
    }

    public void setStartingPos(int startingPos) {
        this.startingPos = startingPos;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStorageName() {
        // The same helper with a different folder name locates the other process objects, such as
        // info stores.
        return ProcessModel.storageName(this, "externaldata"); //$NON-NLS-1$
    }
}
