/*
 * Wraps an XtdMapping between a logical and a relational design object and presents it as a
 * logical side and a relational side, whichever of the two the mapping stores as owner or target.
 * The constructor looks up the live objects and decides the orientation flag. Getters use a live
 * object's ID, container or type when one exists, and otherwise read the stored owner or target
 * field, swapped by that flag. Setters write logical values to owner fields and relational values
 * to target fields without consulting the flag. A ContainerMapping passed in later affects only
 * getLogContainerID.
 */
package oracle.dbtools.crest.model.xtdmapping;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;

public class RelMapping {
    XtdMapping mapping;
    RMExtendedMap xmap;
    DesignObject lob;
    DesignObject rob;
    /**
     * Starts true and is cleared only by the constructor, when the relational side turns out not
     * to be the mapping's target.
     */
    boolean log_rel = true;
    /**
     * Stays null until setContainerMapping is called, and while it is null getLogContainerID
     * returns null.
     */
    ContainerMapping containerMapping;

    public RelMapping(XtdMapping mapping, RMExtendedMap xmap) {
        this.mapping = mapping;
        this.xmap = xmap;
        this.lob = mapping.getLogicalObject();
        this.rob = mapping.getRelationalObject();
        // log_rel tells whether the owner side of the mapping is the logical one
        if (rob != null) {
            // With a live relational object, the orientation is decided by reference identity with
            // the target object, not by equality.
            if (rob != mapping.getTargetObject()) {
                log_rel = false;
            }
        } else {
            // Without a live relational object, the relational model's ID is compared with the
            // target design part ID instead; a null model ID would throw here.
            String relational_model_id = xmap.getRelationalModel().getObjectID();
            if (!relational_model_id.equals(mapping.getTargetDesignPartID())) {
                log_rel = false;
            }
        }
    }

    public String getID() {
        return mapping.getID();
    }

    public void setID(String _id) {
        mapping.setID(_id);
    }

    /**
     * A live logical object's own ID takes precedence over either stored ID.
     */
    public String getLogID() {
        if (lob != null)
            return lob.getObjectID();
        else
            if (log_rel)
                return mapping.getOwnerID();
            else
                return mapping.getTargetID();
    }

    public void setLogID(String _logID) {
        mapping.setOwnerID(_logID);
    }

    public String getRelID() {
        if (rob != null)
            return rob.getObjectID();
        else
            if (log_rel)
                return mapping.getTargetID();
            else
                return mapping.getOwnerID();
    }

    public void setRelID(String _relID) {
        mapping.setTargetID(_relID);
    }

    /**
     * A value comes back only when a container mapping is set and its logical ID differs; for
     * example, a container "E1" gives null against "E1" but "E1" against "E2".
     */
    public String getLogContainerID() {
        String logicalId = getLogicalContainerID();
        if(containerMapping != null) {
            String relId = containerMapping.getLogID();
            if(logicalId != null && !logicalId.equals(relId))
                return logicalId;
        }
        return null;
    }

    /**
     * A live object with no resolvable container yields null rather than falling back to the
     * stored container IDs.
     */
    private String getLogicalContainerID() {
        if (lob != null) {
            DesignObject container = getContainer(lob);
            if(container != null)
                return container.getObjectID();
            else
                return null;
        } else if (log_rel) {
            return mapping.getOwnerContainerID();
        } else {
            return mapping.getTargetContainerID();
        }
    }

    public void setLogContainerID(String _logContainerID) {
        mapping.setOwnerContainerID(_logContainerID);
    }

    /**
     * Returns null in every case; the resolved relational container comes from
     * getRelationalContainerID.
     */
    public String getRelContainerID() {
        return null;
    }

    public String getRelationalContainerID() {
        if (rob != null) {
            DesignObject container = getContainer(rob);
            if(container != null) {
                return container.getObjectID();
            } else {
                return null;
            }
        } else if (log_rel) {
            return mapping.getTargetContainerID();
        } else {
            return mapping.getOwnerContainerID();
        }
    }

    public void setRelContainerID(String _relContainerID) {
        mapping.setTargetContainerID(_relContainerID);
    }

    /**
     * The order of checks sets priority: an attribute's container relation object comes before its
     * plain container, and a column's foreign key association comes before its table. Any other
     * type gives null.
     */
    public static DesignObject getContainer(DesignObject dobj) {
        if(dobj instanceof Attribute) {
            Attribute attribute = (Attribute) dobj;
            if(attribute.getContainerRelation() != null) {
                return attribute.getContainerRelation().getObject();
            } else {
                return attribute.getContainer();
            }
        } else if(dobj instanceof Column) {
            Column column = (Column) dobj;
            FKIndexAssociation idx = column.getDependOnForeignKey();
            if(idx != null) {
                return idx;
            } else {
                return column.getContainer();
            }
        } else if(dobj instanceof KeyObject) {
            KeyObject keyObj = (KeyObject) dobj;
            return keyObj.getContainerWithKeyObject();
        }
        return null;
    }

    /**
     * A live object's type is computed by XtdMapping.getTypeFor, and the stored owner or target
     * type is read only when that object is absent.
     */
    public int getLogType() {
        if (lob != null) {
            return XtdMapping.getTypeFor(lob);
        } else {
            if (log_rel)
                return mapping.getOwnerType();
            else
                return mapping.getTargetType();
        }
    }

    public void setLogType(int _logType) {
        mapping.setOwnerType(_logType);
    }

    /**
     * This mirrors getLogType, with owner and target swapped for the relational side.
     */
    public int getRelType() {
        if (rob != null) {
            return XtdMapping.getTypeFor(rob);
        } else {
            if (log_rel)
                return mapping.getTargetType();
            else
                return mapping.getOwnerType();
        }
    }

    public void setRelType(int _relType) {
        mapping.setTargetType(_relType);
    }

    public int getInheritanceType() {
        return mapping.getInheritanceType();
    }

    public void setInheritanceType(int _inheritanceType) {
        mapping.setInheritanceType(_inheritanceType);
    }

    public long getCreationTime() {
        return mapping.getCreationTime();
    }

    public void setCreationTime(long _creationTime) {
        mapping.setCreationTime(_creationTime);
    }

    public XtdMapping getXtdMapping() {
        return mapping;
    }

    public void setContainerMapping(ContainerMapping containerMapping) {
        this.containerMapping = containerMapping;
    }

    public String getRealSourceEntityID() {
        return mapping.getRealSourceEntityID();
    }

    public void setRealSourceEntityID(String _realSourceEntityID) {
        mapping.setRealSourceEntityID(_realSourceEntityID);
    }

    public String getRealTargetEntityID() {
        return mapping.getRealTargetEntityID();
    }

    public void setRealTargetEntityID(String _realTargetEntityID) {
        mapping.setRealTargetEntityID(_realTargetEntityID);
    }
}
