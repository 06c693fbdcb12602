/*
 * Holds one process of a data flow diagram: a process number kept as text, an integer kind, an
 * event flag and a foot note. Its type name serves as both object type name and ID prefix. Its
 * file goes in the "process" folder, which ProcessModel maps back to the Process type when a
 * design is read.
 */
package oracle.dbtools.crest.model.design.process;

import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * A process of a data flow diagram: its number, its kind (0 primitive, 1 and 2 as drawn by the
 * renderer), whether an event starts it, and a foot note.
 */
public class Process extends MultiShapedDesignObject {

    public static final String TYPE_NAME = "Process";

    /**
     * Text fields start empty rather than null; the setters store what they get unchecked.
     */
    private String processNumber = "";
    private int type;
    private boolean event;
    private String footNote = "";

    public Process(DesignPart designPart) {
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

    public String getProcessNumber() {
        return processNumber;
    }

    public void setProcessNumber(String processNumber) {
        this.processNumber = processNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean hasEvent() {
        return event;
    }

    public void setEvent(boolean event) {
        this.event = event;
    }

    public String getFootNote() {
        return footNote;
    }

    public void setFootNote(String footNote) {
        this.footNote = footNote;
    }

    public String getStorageName() {
        // The folder name has to equal the "process" key of ProcessModel.getFolderToTypeMap.
        return ProcessModel.storageName(this, "process"); //$NON-NLS-1$
    }
}
