package oracle.dbtools.crest.model.design.logical;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.editor.logical.RelationPropertiesDialogEx;
import oracle.dbtools.crest.swingui.logical.TVEntity;

/**
 * A relation between two entities. End point 0 is the source (the entity whose key is
 * referred to in a 1:N relation), end point 1 the target. Each end point holds its entity,
 * the cardinality written at that end, its optionality, transferability and role name.
 */
public class Relation extends DesignObject implements ConnectionInterface {

    public static final String TYPE_NAME = "Relation";

    public static final int SOURCE = 0;
    public static final int TARGET = 1;

    public static final Connection[] CONNECTION_PROTO_ARRAY = new Connection[0];

    /**
     * Fired when the relation's own attributes or its foreign key attributes change.
     */
    public static final ObjectChangeEvent ATTRIBUTES_CHANGED = new ObjectChangeEvent("Relation attributes changed");

    /**
     * "1" (value 1) or "*" (value 0) at one end of a relation.
     */
    public static class Cardinality {
        private final int value;
        private final String text;

        private Cardinality(int value, String text) {
            this.value = value;
            this.text = text;
        }

        public int getValue() {
            return value;
        }

        public String toString() {
            return text;
        }
    }

    public static final Cardinality ONE = new Cardinality(1, "1");
    public static final Cardinality MANY = new Cardinality(0, "*");
    private static final Cardinality[] CARDINALITY_CHOICES = { ONE, MANY };

    public static final String[] DELETE_RULES = { "NO ACTION", "CASCADE", "SET NULL" };

    /**
     * One end of the relation, registered with the entity at that end.
     */
    public class Connection extends ModelIDObject {
        private final int index;

        Connection(int index) {
            this.index = index;
        }

        public Relation getRelation() {
            return Relation.this;
        }

        public int getIndex() {
            return index;
        }

        public boolean isSource() {
            return index == SOURCE;
        }

        public Entity getEntity() {
            return entities[index];
        }

        public Entity getOtherEntity() {
            return entities[1 - index];
        }

        public Connection getOtherConnection() {
            return connections[1 - index];
        }

        /**
         * True when one instance of the other end relates to each instance of this end's entity,
         * i.e. the cardinality written at the other end is "1".
         */
        public boolean isOneCardinality() {
            return cardinalities[1 - index] == ONE;
        }

        public boolean isOptional() {
            return optional[index];
        }

        public boolean isTransferable() {
            return transferable[index];
        }

        public String getObjectTypeName() {
            return "Connection";
        }

        public String getIDPrefix() {
            return "CN";
        }

        protected void fireChange(ObjectChangeEvent e) {
            Relation.this.fireChange(e);
        }
    }

    private final Entity[] entities = new Entity[2];
    private final Cardinality[] cardinalities = { ONE, MANY };
    private final boolean[] optional = { true, true };
    private final boolean[] transferable = { true, true };
    private final String[] roleNames = { "", "" };
    private final Connection[] connections = { new Connection(SOURCE), new Connection(TARGET) };

    private boolean identifying = false;
    private String deleteRule = DELETE_RULES[0];
    private Entity dominantRole;
    private boolean useSurrogateKey = false;
    private boolean fireCardinalityChange = true;
    private Arc arc;
    private List attributes = new ArrayList();
    private FKAttributeManager fkAttributeManager;
    private CandidateKey sourcePk;
    private CandidateKey targetPk;
    private List dpvInfos = new ArrayList();

    public Relation(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    public static Cardinality[] getCardinalityChoices() {
        return CARDINALITY_CHOICES;
    }

    // ---------------------------------------------------------------- end points

    public Entity getEntity(int endPoint) {
        return entities[endPoint];
    }

    public Entity getSourceEntity() {
        return entities[SOURCE];
    }

    public Entity getTargetEntity() {
        return entities[TARGET];
    }

    public void setSourceEntity(Entity entity) {
        setEntity(SOURCE, entity);
    }

    public void setTargetEntity(Entity entity) {
        setEntity(TARGET, entity);
    }

    /**
     * Moves the end point to the entity: the connection leaves the old entity and joins the new
     * one, and the FK attributes follow once both ends are set.
     */
    private void setEntity(int endPoint, Entity entity) {
        Entity old = entities[endPoint];
        if (old == entity) {
            return;
        }
        if (old != null) {
            old.remove(connections[endPoint]);
            old.removeRelationFromRelationCollections(this);
        }
        entities[endPoint] = entity;
        if (entity != null) {
            entity.add(connections[endPoint]);
            entity.addRelationToRelationCollections(this);
        }
        fireChange(ObjectChangeEvent.RELATION_ENDPOINT_CHANGED);
        if (fkAttributeManager == null && hasFKAttributes() && entities[SOURCE] != null && entities[TARGET] != null) {
            fkAttributeManager = new FKAttributeManager(this);
            if (sourcePk != null || targetPk != null) {
                fkAttributeManager.setSourcePk(sourcePk);
                fkAttributeManager.setTargetPk(targetPk);
                fireChange(ObjectChangeEvent.PK_CHANGED);
            }
        }
    }

    /**
     * Whether the entities at the ends get foreign key attributes through this relation.
     */
    protected boolean hasFKAttributes() {
        return true;
    }

    public Connection getSourceConnection() {
        return connections[SOURCE];
    }

    public Connection getTargetConnection() {
        return connections[TARGET];
    }

    /**
     * The end point (SOURCE or TARGET) of the entity, or -1; SOURCE for a relation to itself.
     */
    public int getEndPointFor(Entity entity) {
        if (entities[SOURCE] == entity) {
            return SOURCE;
        }
        if (entities[TARGET] == entity) {
            return TARGET;
        }
        return -1;
    }

    public int getOtherEndPoint(int endPoint) {
        return 1 - endPoint;
    }

    public Entity getOtherEntity(Entity entity) {
        if (entities[SOURCE] == entity) {
            return entities[TARGET];
        }
        if (entities[TARGET] == entity) {
            return entities[SOURCE];
        }
        return null;
    }

    public boolean isSelfRefrence() {
        return entities[SOURCE] != null && entities[SOURCE] == entities[TARGET];
    }

    public boolean isValid() {
        return entities[SOURCE] != null && entities[TARGET] != null;
    }

    public DesignObject getSourceObject() {
        return getSourceEntity();
    }

    public DesignObject getTargetObject() {
        return getTargetEntity();
    }

    public DesignObject getObject() {
        return this;
    }

    // ---------------------------------------------------------------- cardinality

    public Cardinality getSourceCardinality() {
        return cardinalities[SOURCE];
    }

    public Cardinality getTargetCardinality() {
        return cardinalities[TARGET];
    }

    public String getSourceCardinalityString() {
        return cardinalities[SOURCE].toString();
    }

    public String getTargetCardinalityString() {
        return cardinalities[TARGET].toString();
    }

    public void setSourceCardinality(Object cardinality) {
        setCardinality(SOURCE, toCardinality(cardinality));
    }

    public void setTargetCardinality(Object cardinality) {
        setCardinality(TARGET, toCardinality(cardinality));
    }

    /**
     * value 1 is "1", any other value is "*".
     */
    public void setCardinality(int endPoint, int value) {
        setCardinality(endPoint, value == 1 ? ONE : MANY);
    }

    /**
     * "1" is one; anything else ("*", "n", "m") is many.
     */
    public void setCardinality(int endPoint, String value) {
        setCardinality(endPoint, toCardinality(value));
    }

    private static Cardinality toCardinality(Object value) {
        if (value instanceof Cardinality) {
            return (Cardinality)value;
        }
        return "1".equals(String.valueOf(value).trim()) ? ONE : MANY;
    }

    private void setCardinality(int endPoint, Cardinality c) {
        cardinalities[endPoint] = c;
        if (fireCardinalityChange) {
            fireChange(ObjectChangeEvent.RELATION_CARDINALITY_CHANGED);
        }
    }

    public void setFireCardinalityChange(boolean fire) {
        this.fireCardinalityChange = fire;
    }

    public boolean isManyToMany() {
        return cardinalities[SOURCE] == MANY && cardinalities[TARGET] == MANY;
    }

    public boolean isOneToOne() {
        return cardinalities[SOURCE] == ONE && cardinalities[TARGET] == ONE;
    }

    /**
     * The end points whose entity gives its key to the other end: the "1" end of a 1:N
     * relation, the dominant end (or both ends when none is chosen) of a 1:1 relation, and both
     * ends of an M:N relation.
     */
    public int[] getPKProviderEndPoint() {
        if (cardinalities[SOURCE] == ONE && cardinalities[TARGET] == MANY) {
            return new int[] { SOURCE };
        }
        if (cardinalities[TARGET] == ONE && cardinalities[SOURCE] == MANY) {
            return new int[] { TARGET };
        }
        if (isOneToOne() && dominantRole != null) {
            return new int[] { dominantRole == entities[SOURCE] ? SOURCE : TARGET };
        }
        return new int[] { SOURCE, TARGET };
    }

    public boolean isPKConsumer(Entity entity) {
        int[] providers = getPKProviderEndPoint();
        for (int i = 0; i < providers.length; i++) {
            if (entities[1 - providers[i]] == entity) {
                return true;
            }
        }
        return false;
    }

    /**
     * The key of the providing entity that the child's FK attributes refer to.
     */
    public CandidateKey getPKProviderKeyForChild(Entity child) {
        int end = getEndPointFor(child);
        if (end < 0) {
            return null;
        }
        CandidateKey key = end == SOURCE ? getTargetPk() : getSourcePk();
        if (key == null && entities[1 - end] != null) {
            key = (CandidateKey)entities[1 - end].getPKorUnique();
        }
        return key;
    }

    /**
     * Whether the relation is part of the primary key of the source entity (its FK attributes
     * there are key attributes).
     */
    public boolean belongsToSourcePK() {
        return belongsToPK(SOURCE);
    }

    public boolean belongsToTargetPK() {
        return belongsToPK(TARGET);
    }

    public void setBelongsToSourcePK(boolean b) {
        setBelongsToPK(SOURCE, b);
    }

    public void setBelongsToTargetPK(boolean b) {
        setBelongsToPK(TARGET, b);
    }

    private boolean belongsToPK(int endPoint) {
        CandidateKey pk = entities[endPoint] == null ? null : (CandidateKey)entities[endPoint].getPK();
        return pk != null && pk.getNewElementsCollection().contains(this);
    }

    private void setBelongsToPK(int endPoint, boolean b) {
        CandidateKey pk = entities[endPoint] == null ? null : (CandidateKey)entities[endPoint].getPK();
        if (pk != null) {
            if (b) {
                pk.addElement(this);
            } else {
                pk.removeElement(this);
            }
        }
    }

    // ---------------------------------------------------------------- properties

    public boolean isOptional(int endPoint) {
        return optional[endPoint];
    }

    public boolean isOptionalSource() {
        return optional[SOURCE];
    }

    public boolean isOptionalTarget() {
        return optional[TARGET];
    }

    public void setOptionalSource(boolean b) {
        optional[SOURCE] = b;
        if (fireCardinalityChange) {
            fireChange(ObjectChangeEvent.RELATION_CARDINALITY_CHANGED);
        }
    }

    public void setOptionalTarget(boolean b) {
        optional[TARGET] = b;
        if (fireCardinalityChange) {
            fireChange(ObjectChangeEvent.RELATION_CARDINALITY_CHANGED);
        }
    }

    public boolean isSourceTransferable() {
        return transferable[SOURCE];
    }

    public boolean isTargetTransferable() {
        return transferable[TARGET];
    }

    public void setSourceTransferable(boolean b) {
        transferable[SOURCE] = b;
    }

    public void setTargetTransferable(boolean b) {
        transferable[TARGET] = b;
    }

    public String getNameOnSource() {
        return roleNames[SOURCE];
    }

    public String getNameOnTarget() {
        return roleNames[TARGET];
    }

    public void setNameOnSource(String name) {
        roleNames[SOURCE] = name == null ? "" : name;
        ObjectChangeEvent.NAME_CHANGED.setAffected(this);
        fireChange(ObjectChangeEvent.NAME_CHANGED);
    }

    public void setNameOnTarget(String name) {
        roleNames[TARGET] = name == null ? "" : name;
        ObjectChangeEvent.NAME_CHANGED.setAffected(this);
        fireChange(ObjectChangeEvent.NAME_CHANGED);
    }

    public boolean isIdentifying() {
        return identifying;
    }

    public void setIdentifying(boolean identifying) {
        this.identifying = identifying;
        if (fireCardinalityChange) {
            fireChange(ObjectChangeEvent.RELATION_CARDINALITY_CHANGED);
        }
    }

    public String getDeleteRule() {
        return deleteRule;
    }

    public void setDeleteRule(String deleteRule) {
        this.deleteRule = deleteRule;
    }

    /**
     * The entity that provides the key in a 1:1 relation; the NONE entity when none is chosen.
     */
    public Entity getDominantRole() {
        return dominantRole == null ? getNONEEntity() : dominantRole;
    }

    public void setDominantRole(Entity entity) {
        dominantRole = entity == getNONEEntity() ? null : entity;
        if (fireCardinalityChange) {
            fireChange(ObjectChangeEvent.RELATION_CARDINALITY_CHANGED);
        }
    }

    /**
     * Clears a dominant role that is no longer one of the two ends, and gives the dominant role
     * choices: the NONE entity, then the source and the target entity.
     */
    public Object[] initDominatRole() {
        if (dominantRole != null && getEndPointFor(dominantRole) < 0) {
            dominantRole = null;
        }
        List choices = new ArrayList();
        choices.add(getNONEEntity());
        for (int i = 0; i < 2; i++) {
            if (entities[i] != null && !choices.contains(entities[i])) {
                choices.add(entities[i]);
            }
        }
        return choices.toArray();
    }

    /**
     * The placeholder entity offered as "no dominant role" in the dominant role choices.
     */
    public Entity getNONEEntity() {
        return Entity.NULL_ENTITY;
    }

    /**
     * In a 1:1 relation the entity at the non-dominant end, otherwise the entity at the many end;
     * the target entity when both ends are alike (M:N, 1:1 without a dominant role).
     */
    public Entity getOwnedEntity() {
        int[] providers = getPKProviderEndPoint();
        return entities[providers.length == 1 ? 1 - providers[0] : TARGET];
    }

    public boolean isUseSurrogateKey() {
        return useSurrogateKey;
    }

    public void setUseSurrogateKey(boolean useSurrogateKey) {
        this.useSurrogateKey = useSurrogateKey;
        if (fkAttributeManager != null) {
            fireChange(ObjectChangeEvent.PK_CHANGED);
        }
    }

    public Arc getArc() {
        return arc;
    }

    public void setArc(Arc arc) {
        this.arc = arc;
    }

    public CandidateKey getSourcePk() {
        return fkAttributeManager != null ? fkAttributeManager.getSourcePk() : sourcePk;
    }

    public CandidateKey getTargetPk() {
        return fkAttributeManager != null ? fkAttributeManager.getTargetPk() : targetPk;
    }

    /**
     * The key of the source entity the target's foreign key attributes refer to; setting it
     * rebuilds them.
     */
    public void setSourcePk(CandidateKey key) {
        sourcePk = key;
        if (fkAttributeManager != null) {
            fkAttributeManager.setSourcePk(key);
            fireChange(ObjectChangeEvent.PK_CHANGED);
        }
    }

    public void setTargetPk(CandidateKey key) {
        targetPk = key;
        if (fkAttributeManager != null) {
            fkAttributeManager.setTargetPk(key);
            fireChange(ObjectChangeEvent.PK_CHANGED);
        }
    }

    public FKAttributeManager getFKAttributeManager() {
        return fkAttributeManager;
    }

    /**
     * The attributes of the entity that are foreign keys through this relation.
     */
    public Attribute[] getFKAttributes(Entity entity) {
        List result = new ArrayList();
        if (entity != null) {
            Object[] elements = entity.getElements();
            for (int i = 0; i < elements.length; i++) {
                Attribute a = (Attribute)elements[i];
                if (a.isFKAttribute() && a.getRelation() == this) {
                    result.add(a);
                }
            }
        }
        return (Attribute[])result.toArray(new Attribute[result.size()]);
    }

    /**
     * The foreign key attributes this relation made at the end point.
     */
    public Attribute[] getFKAttributes(int endPoint) {
        return fkAttributeManager != null ? fkAttributeManager.getFKAttributes(endPoint) : new Attribute[0];
    }

    public void fireFK_AttributesChanged() {
        fireChange(ATTRIBUTES_CHANGED);
    }

    // ---------------------------------------------------------------- own attributes

    public Attribute createAttribute() {
        return createAttribute(null);
    }

    /**
     * An attribute of the relation itself (drawn in the middle of the line, engineered into
     * the intersection table of an M:N relation).
     */
    public Attribute createAttribute(String objectID) {
        Attribute a = new Attribute(getDesignPart());
        if (objectID != null) {
            a.setObjectID(objectID);
        }
        a.setContainerRelation(this);
        attributes.add(a);
        fireChange(ATTRIBUTES_CHANGED);
        return a;
    }

    public Collection getAttributesCollection() {
        return attributes;
    }

    public boolean hasAttributes() {
        return !attributes.isEmpty();
    }

    // ---------------------------------------------------------------- views

    private class DpvInfo {
        DesignPartView dpv;
        TopView tv;
        TVEntity sourceTV;
        TVEntity targetTV;
    }

    private DpvInfo getDpvInfo(DesignPartView dpv) {
        for (Iterator it = dpvInfos.iterator(); it.hasNext();) {
            DpvInfo info = (DpvInfo)it.next();
            if (info.dpv == dpv) {
                return info;
            }
        }
        DpvInfo info = new DpvInfo();
        info.dpv = dpv;
        dpvInfos.add(info);
        return info;
    }

    public TopView getViewFor(DesignPartView dpv) {
        return getDpvInfo(dpv).tv;
    }

    public TopView getFirstViewForDPV(DesignPartView dpv) {
        return getViewFor(dpv);
    }

    public void setTopView(TopView view) {
        getDpvInfo(view.getDesignPartView()).tv = view;
    }

    public TopView getTopView() {
        for (Iterator it = dpvInfos.iterator(); it.hasNext();) {
            DpvInfo info = (DpvInfo)it.next();
            if (info.tv != null) {
                return info.tv;
            }
        }
        return null;
    }

    public void removeTopView(TopView view) {
        DpvInfo info = getDpvInfo(view.getDesignPartView());
        if (info.tv == view) {
            dpvInfos.remove(info);
            removeObjectListener(view);
        }
    }

    public List getAllTVRelations() {
        List list = new ArrayList();
        for (Iterator it = dpvInfos.iterator(); it.hasNext();) {
            DpvInfo info = (DpvInfo)it.next();
            if (info.tv != null) {
                list.add(info.tv);
            }
        }
        return list;
    }

    /**
     * The source entity's first view on the diagram, unless one was set.
     */
    public TVEntity getSourceTV(DesignPartView dpv) {
        DpvInfo info = getDpvInfo(dpv);
        if (info.sourceTV == null && getSourceEntity() != null) {
            info.sourceTV = (TVEntity)getSourceEntity().getFirstViewForDPV(dpv);
        }
        return info.sourceTV;
    }

    public TVEntity getTargetTV(DesignPartView dpv) {
        DpvInfo info = getDpvInfo(dpv);
        if (info.targetTV == null && getTargetEntity() != null) {
            info.targetTV = (TVEntity)getTargetEntity().getFirstViewForDPV(dpv);
        }
        return info.targetTV;
    }

    public void setSourceTV(TVEntity tv) {
        if (tv != null) {
            getDpvInfo(tv.getDesignPartView()).sourceTV = tv;
        }
    }

    public void setTargetTV(TVEntity tv) {
        if (tv != null) {
            getDpvInfo(tv.getDesignPartView()).targetTV = tv;
        }
    }

    /**
     * The source entity's view on the current diagram (the main one while loading).
     */
    public TVEntity getSourceTVEntity() {
        return getSourceTV(currentDPV());
    }

    private DesignPartView currentDPV() {
        DesignPartView dpv = null;
        if (!ApplicationView.loading && getDesign() != null && getDesign().getAppView() != null) {
            dpv = getDesign().getAppView().getCurrentDPV();
        }
        if (dpv == null || dpv.getDesignPart() != getDesignPart()) {
            dpv = getDesignPart().getMainView();
        }
        return dpv;
    }

    public TopView getSourceTopView(DesignPartView dpv) {
        return getSourceTV(dpv);
    }

    public TopView getTargetTopView(DesignPartView dpv) {
        return getTargetTV(dpv);
    }

    public void setSourceTopView(TopView view) {
        setSourceTV((TVEntity)view);
    }

    /**
     * With both ends known on a diagram (as when the diagram is read), the relation gets its line
     * there.
     */
    public void setTargetTopView(TopView view) {
        setTargetTV((TVEntity)view);
        addToAllDPVs();
    }

    /**
     * Draws the relation on every diagram that shows both of its entities.
     */
    public void addToAllDPVs() {
        if (getSourceEntity() == null || getTargetEntity() == null) {
            return;
        }
        for (Iterator it = getSourceEntity().getAffectedDPVs().iterator(); it.hasNext();) {
            DesignPartView dpv = (DesignPartView)it.next();
            if (getViewFor(dpv) == null && getSourceTV(dpv) != null && getTargetTV(dpv) != null) {
                dpv.createTopViewFor(this);
            }
        }
    }

    /**
     * A relation from an entity to itself gets a loop: its line is laid out anew on each diagram.
     */
    public void createDefaultSelfReferencePoints() {
        for (Iterator it = getAllTVRelations().iterator(); it.hasNext();) {
            TopView tv = (TopView)it.next();
            if (tv instanceof oracle.dbtools.crest.swingui.logical.TVRelation) {
                ((oracle.dbtools.crest.swingui.logical.TVRelation)tv).resetEdgeParams();
            }
        }
    }

    // ---------------------------------------------------------------- engineering

    /**
     * The foreign keys this relation is engineered into in the relational design.
     */
    public List getEngForeignKeys(RelationalDesign rd) {
        List result = new ArrayList();
        List maps = getDesign().getExtendedMap().getMappingsForDesignPart(this, rd.getObjectID());
        for (Iterator it = maps.iterator(); it.hasNext();) {
            Object o = ((XtdMapping)it.next()).getObjectMappedTo(this);
            if (o instanceof FKIndexAssociation) {
                result.add(o);
            }
        }
        if (result.isEmpty()) {
            for (Iterator it = rd.getFKIndexAssociationSet().iterator(); it.hasNext();) {
                FKIndexAssociation fk = (FKIndexAssociation)it.next();
                if (getObjectID().equals(fk.getGeneratorID())) {
                    result.add(fk);
                }
            }
        }
        return result;
    }

    /**
     * The foreign key of the table this relation is engineered into.
     */
    public FKIndexAssociation getEngFK(RelationalDesign rd, Table table) {
        for (Iterator it = getEngForeignKeys(rd).iterator(); it.hasNext();) {
            FKIndexAssociation fk = (FKIndexAssociation)it.next();
            if (table == null || fk.getContainerWithKeyObject() == table) {
                return fk;
            }
        }
        return null;
    }

    public XtdMapping getDeletedMapping(String containerId, String designPartID) {
        List maps = getDesign().getExtendedMap().getDeletedMappingsForDesignPart(this, designPartID);
        for (Iterator it = maps.iterator(); it.hasNext();) {
            XtdMapping map = (XtdMapping)it.next();
            if (containerId == null || containerId.equals(map.getRecreatedContainerID())) {
                return map;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- life cycle

    /**
     * Leaves its arc, tells the listeners (the FK attributes go, the lines are hidden), then
     * leaves both entities.
     */
    public void remove() {
        if (getIsBeingRemoved()) {
            return;
        }
        if (arc != null) {
            arc.removeRelation(this);
        }
        super.remove();
        for (int i = 0; i < 2; i++) {
            if (entities[i] != null) {
                entities[i].remove(connections[i]);
                entities[i].removeRelationFromRelationCollections(this);
            }
        }
    }

    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            RelationPropertiesDialogEx dlg = new RelationPropertiesDialogEx(getDesign().getAppView(), this);
            dlg.initProperties(this);
            dlg.show();
        }
    }

    /**
     * The relation is kept in the model's relation/ folder.
     */
    public String getStorageName() {
        try {
            return new File(getDesignPart().getStoragePath(), "relation/" + getObjectID() + ".xml").getCanonicalPath(); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (IOException e) {
            return null;
        }
    }
}
