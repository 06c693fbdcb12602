/*
 * Builds the property rows shown when comparing a source arc with a target arc, and applies the
 * selected rows back onto the target arc. The constructor fills the inherited propertiesList with
 * name, comment and notes rows plus a RELATIONSHIPS row showing relation counts, which is flagged
 * when the shared objects map says the arcs' relationships don't match. copySelectedProperties
 * synchronizes relationships first and then runs the inherited left-to-right copy. Either arc may
 * be null; a null side shows an empty string and skips the comparison and copy steps.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.logical.Arc;

public class ArcComparator extends PropertiesComparator {
    private Arc sourceArc;
    private Arc targetArc;
    /**
     * Matches found between the two models; passed to the relationship matching and synchronizing
     * calls so relations can be paired across models.
     */
    private Map objectsMap; //map of all objects founded matches between the two models

    /**
     * Static, so one list is shared by every ArcComparator instance; both getters below return
     * this same list.
     */
    protected static List propertiesFilterList = new ArrayList();

    public ArcComparator(Arc source, Arc target, Map expected) {
        super(source, target);
        this.sourceArc = source;
        this.targetArc = target;
        this.objectsMap = expected;
        // The init calls run only after the fields are assigned, because initPropertiesList reads
        // sourceArc, targetArc and objectsMap.
        initPropertiesList();
        initPropertiesFilterList();
    }

    protected void initPropertiesList() {
        initNameProperty();
        initCommentsAndNotes();

        EngPropertyHolder relations = new PropertyHolder(RELATIONSHIPS);
        // The row displays counts, e.g. an arc with three relations shows "3", but the modified
        // test below calls isMatchingRelationships and does not compare these counts.
        relations.setLeftValue(sourceArc != null ? String.valueOf(sourceArc.getRelations().size()) : "");
        relations.setRightValue(targetArc != null ? String.valueOf(targetArc.getRelations().size()) : "");

        if (isExcludedFromComparison(RELATIONSHIPS)) {
            relations.setExcluded(true);
        } else {
            if (targetArc != null && sourceArc != null && !Arc.isMatchingRelationships(sourceArc,targetArc,objectsMap)) {
                relations.setModified(true);
                relations.setSelected(true);
                // On a mismatch the target count is replaced by the CHANGED marker, so the right
                // side no longer shows a number.
                relations.setRightValue(CHANGED);
            }
        }

        propertiesList.add(relations);
    }

    public static List getStaticPropertiesFilterList() {
        return propertiesFilterList;
    }

    public List getPropertiesFilterList() {
        return propertiesFilterList;
    }

    public void copySelectedProperties() {
        copyPropertiesFromArc();
        copyPropertiesFromLeftToRight();
    }

    private void copyPropertiesFromArc() {
        if (targetArc != null && sourceArc != null) {
            for (Iterator itr = propertiesList.iterator(); itr.hasNext();) {
                EngPropertyHolder property = (EngPropertyHolder)itr.next();
                if (property.isSelected()) {
                    if (property.getName().equals(RELATIONSHIPS)) {
                        // Only the RELATIONSHIPS row triggers work here; the name, comment and
                        // notes rows are left to copyPropertiesFromLeftToRight.
                        Arc.synchronizeReationships(sourceArc,targetArc,objectsMap,false);
                    }
                }
            }
        }
    }

    public String getLeftName() {
        return sourceArc != null ? sourceArc.getLongName() : "";
    }

    public String getRightName() {
        return targetArc != null ? targetArc.getLongName() : "";
    }

    protected boolean hasToBeRename() {
        // With no source arc there is nothing to rename from, so false is returned before the
        // inherited check runs.
        if (sourceArc == null) {//no left selection
            return false;
        }
        return super.hasToBeRename();
    }

    protected boolean hasToBeDrop() {
        // A target arc with no source counterpart exists only on the right side, so it is reported
        // for dropping.
        if (sourceArc == null && targetArc != null) {
            return true;
        }
        return super.hasToBeDrop();
    }

    public String getChoosedPropertyValue(String propertyName) {
        return super.getChoosedPropertyValue(propertyName);
    }
}
