/*
 * Compares a source and a target logical attribute by extending the inherited property rows with a
 * SCOPE row built from each attribute's scope name. The NATIVE_DATA_TYPE row drives both the
 * rename decision and isDataTypeChanged. copySelectedProperties runs the inherited left-to-right
 * copy first, then clears the target's scope id when the selected scope row comes from a source
 * that has no scope.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.compare.COPropertiesComparator;
import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.logical.Attribute;

public class AttributeComparator extends COPropertiesComparator {
    private Attribute source;
    private Attribute target;

    protected static List propertiesFilterList = new ArrayList();

    public AttributeComparator(Attribute source, Attribute target) {
        super(source,target);
        this.source = source;
        this.target = target;
        // Called only after source and target are stored, because the override reads both fields.
        initPropertiesList();
    }

    @Override
    protected void initPropertiesList() {
        // The inherited rows are added first, so the scope row comes after them in propertiesList.
        super.initPropertiesList();
        EngPropertyHolder scope = new PropertyHolder(SCOPE);
        // A missing attribute and a missing scope both show as an empty string, so when both
        // attributes exist, no scope against scope "X" compares "" with "X" and is flagged.
        if (target != null && target.getScope() != null) {
            scope.setRightValue(target.getScope().getName());
        } else {
            scope.setRightValue("");
        }
        if (source != null && source.getScope() != null) {
            scope.setLeftValue(source.getScope().getName());
        } else {
            scope.setLeftValue("");
        }

        if (isExcludedFromComparison(SCOPE)) {
            scope.setExcluded(true);
        } else {
            // The comparison is an exact, case-sensitive match on scope names, and it only runs
            // when both attributes exist.
            if (source != null && target != null && !scope.getLeftValue().equals(scope.getRightValue())) {
                scope.setModified(true);
                scope.setSelected(true);
            }
        }
        propertiesList.add(scope);
    }

    public static List getStaticPropertiesFilterList() {
        return propertiesFilterList;
    }

    public List getPropertiesFilterList() {
        return propertiesFilterList;
    }

    public void copySelectedProperties() {
        copyPropertiesFromLeftToRight();
        copyScopeFromAttributeToAttribute();
    }

    private void copyScopeFromAttributeToAttribute() {
        if (source != null && target != null) {
            // The target is made writeable only for the duration of the loop and reset afterwards;
            // the loop never returns early, so the reset is reached unless a call throws.
            target.setTemporaryWriteable(true);
            for (Iterator itr = propertiesList.iterator(); itr.hasNext();) {
                EngPropertyHolder property = (EngPropertyHolder)itr.next();
                if (property.isSelected()) {
                    if (property.getName().equals(SCOPE)) {
                        // Only a source without scope is handled here, by clearing the target's
                        // scope id; a selected scope row whose source has a scope leaves the
                        // target unchanged in this method.
                        if (source.getScope() == null) {//cut scope
                            target.setScopeId(null);
                            continue;
                        }
                    }
                }
            }
            target.setTemporaryWriteable(false);
        }
    }

    public String getLeftName() {
        // Names are qualified with the name of the container holding the key object, e.g.
        // "CUSTOMER.NAME"; with no source the result is "".
        return source != null ? source.getContainerWithKeyObject().getName()+"."+source.getName() : "";
    }

    public String getRightName() {
        return target != null ? target.getContainerWithKeyObject().getName()+"."+target.getName() : "";
    }

    @Override
    protected boolean hasToBeRename() {
        // When both attributes exist, a selected NATIVE_DATA_TYPE row forces true regardless of
        // the inherited decision.
        if ((source!= null) && target != null) {
            List properties = propertiesList;
            for (Iterator itr = properties.iterator();itr.hasNext();) {
                EngPropertyHolder property = (EngPropertyHolder)itr.next();
                if (property.getName().equals(NATIVE_DATA_TYPE)) {
                    if (property.isSelected()) {
                        return true;
                    }
                }
            }
        }
        return super.hasToBeRename();
    }

    /**
     * Unlike hasToBeRename, this tests isModified rather than isSelected, so a data type
     * difference counts even if the row has been deselected.
     */
    public boolean isDataTypeChanged() {
        if ((source!= null) && target != null) {
            List properties = propertiesList;
            for (Iterator itr = properties.iterator();itr.hasNext();) {
                EngPropertyHolder property = (EngPropertyHolder)itr.next();
                if (property.getName().equals(NATIVE_DATA_TYPE)) {
                    if (property.isModified()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
