/*
 * Compares two design parts at model level using name, comment and notes rows. The superclass is
 * given null objects, and the overrides build and copy these rows from sourceDes and targetDes
 * instead. Copying writes the selected values onto the target and then sets its dirty flag from
 * isDirty(). getID combines both object IDs so the comparison can be identified.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;

public class CWDModelComparator extends PropertiesComparator {
    private DesignPart sourceDes;
    private DesignPart targetDes;

    protected static List propertiesFilterList = new ArrayList();

    public CWDModelComparator(DesignPart source, DesignPart target) {
        // The superclass receives nulls; the name, comment, notes and copy overrides below read
        // sourceDes and targetDes instead.
        super(null,null);
        this.sourceDes = source;
        this.targetDes = target;
        initPropertiesList();
        initPropertiesFilterList();
    }

    public void copySelectedProperties() {
        copyPropertiesFromLeftToRight();
    }

    public static List getStaticPropertiesFilterList() {
        return propertiesFilterList;
    }

    public List getPropertiesFilterList() {
        return propertiesFilterList;
    }

    public String getLeftName() {
        return sourceDes != null ? MessageFormat.format(Messages.getString(
            "CWDModelComparator.SourceModel"), sourceDes.getName()) : "";
    }

    public String getRightName() {
        return targetDes != null ? MessageFormat.format(Messages.getString(
            "CWDModelComparator.TargetModel"), targetDes.getName()) : "";
    }

    /**
     * A differing name is flagged modified but left unselected, so it is copied only if the user
     * selects it. caseSensitive chooses equals or equalsIgnoreCase, e.g. "HR" and "hr" count as
     * modified only in case-sensitive mode.
     */
    protected void initNameProperty() {
        EngPropertyHolder name = new PropertyHolder(NAME);
        name.setLeftValue(sourceDes != null ? sourceDes.getName() : "");
        name.setRightValue(targetDes != null ? targetDes .getName() : "");

        if (isExcludedFromComparison(NAME)) {
            name.setExcluded(true);
        } else {
          if (sourceDes != null && targetDes != null ) {
                if (caseSensitive) {
                    if (!sourceDes.getName().equals(targetDes.getName())) {
                        name.setModified(true);
                        name.setSelected(false);
                    }
                } else {
                    if (!sourceDes.getName().equalsIgnoreCase(targetDes.getName())) {
                        name.setModified(true);
                        name.setSelected(false);
                    }
                }
            }
        }
        propertiesList.add(name);
    }

    protected void initCommentsAndNotes() {
        EngPropertyHolder comment = new PropertyHolder(COMMENT);
        comment.setLeftValue(sourceDes != null ? sourceDes.getComment() : "");
        comment.setRightValue(targetDes != null ? targetDes.getComment() : "");
        if (isExcludedFromComparison(COMMENT)) {
            comment.setExcluded(true);
        } else {
            if (sourceDes != null && targetDes != null ) {
                // Comments and notes are compared exactly and, unlike names, are preselected when
                // they differ; the source values are expected to be non-null here.
                if (
                    !sourceDes.getComment().equals(targetDes.getComment())) {
                    comment.setModified(true);
                    comment.setSelected(true);
                }
            }
        }
        propertiesList.add(comment);

        EngPropertyHolder notes = new PropertyHolder(NOTES);
        notes.setLeftValue(sourceDes != null ? sourceDes.getNotes() : "");
        notes.setRightValue(targetDes != null ? targetDes.getNotes() : "");
        if (isExcludedFromComparison(NOTES)) {
            notes.setExcluded(true);
        } else {
            if (sourceDes != null && targetDes != null ) {
                if (!sourceDes.getNotes().equals(targetDes.getNotes())) {
                    notes.setModified(true);
                    notes.setSelected(true);
                }
            }
        }
        propertiesList.add(notes);
    }

    /**
     * Copies each selected row's value from sourceDes to targetDes; nothing is copied when either
     * design part is missing.
     */
    protected void copyPropertiesFromLeftToRight() {

        if (sourceDes != null && targetDes != null) {
            for (Iterator itr = propertiesList.iterator(); itr.hasNext();) {
                EngPropertyHolder property = (EngPropertyHolder)itr.next();
                if (property.isSelected()) {
                    if (property.getName().equals(NAME)) {
                        targetDes.setName(sourceDes.getName());
                    } else {
                        if (property.getName().equals(COMMENT)) {
                            targetDes.setComment(sourceDes.getComment());
                        } else {
                            if (property.getName().equals(NOTES)) {
                                targetDes.setNotes(sourceDes.getNotes());
                            }
                        }
                    }
                }
            }
            // The target's dirty flag is set to whatever isDirty() returns, so this can clear the
            // flag as well as set it.
            targetDes.setDirty(isDirty());
        }

    }

    /**
     * When both exist the two object IDs are joined with no separator, e.g. "A1" and "B2" give
     * "A1B2". Otherwise the ID of whichever part is present is used, or the literal text "null"
     * when neither is.
     */
    public String getID(){
        if (sourceDes != null && targetDes != null) {
            return sourceDes.getObjectID() + targetDes.getObjectID();
        }
        if (sourceDes != null ) {
            return sourceDes.getObjectID();
        }
        if (targetDes != null) {
            return targetDes.getObjectID();
        }
        return "null";
    }
    public DesignPart getSourceModel() {
        return sourceDes;
    }
    public DesignPart getTargetModel() {
        return targetDes;
    }

}
