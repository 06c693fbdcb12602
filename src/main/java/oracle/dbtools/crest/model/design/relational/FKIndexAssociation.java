/*
 * Models a foreign key from a child table to a referenced parent key, and keeps the child's local
 * FK index, its columns and the diagram relation views in step. As a listener on the child table
 * and on the referenced key, changed() turns key-element additions, removals and reorders into
 * addFKElement, removeFKElement and moveLocalColumn calls. Diagram state lives in dpvCol, which
 * holds one dpvInfo per DesignPartView with the parent table view, the child table view and the
 * relation view. The relation view is created once both ends exist. Property dialogs round-trip
 * through FKMemento via getFKMemento and resetFromMemento. Backup copies, marked by a non-null
 * originatingFK, use backupTo and restoreTo.
 */
package oracle.dbtools.crest.model.design.relational;

import java.awt.Dialog;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.ContainerObjectEvent;
import oracle.dbtools.crest.model.design.ContainerObjectListener;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.logical.RelationSet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.xtdmapping.RMExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.editor.relational.FKUtilities;
import oracle.dbtools.crest.swingui.editor.relational.ForeignKeyPropertiesDialogEx;
import oracle.dbtools.crest.swingui.relational.TVFKRelation;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.util.GUID;
import oracle.ide.Ide;

/**
 * Describes parent-child relationship of two tables - mainly in terms of
 * relational design. Corresponds to foreign key on physical level.
 */
public class FKIndexAssociation extends DesignObject
    implements ContainerObjectListener, ConnectionInterface {
    public static final String TYPE_NAME = "FKIndexAssociation";

    /**
     * Values kept in deleteRule. setDeleteRule turns null into DELETE_RULE_NOTHING. setMandatory
     * and resetMandatoryUsingColumns replace DELETE_RULE_SET_NULL with DELETE_RULE_NOTHING
     * whenever the key ends up mandatory, because its columns are then made non-nullable.
     */
    public static final String DELETE_RULE_CASCADE = "CASCADE";
    public static final String DELETE_RULE_SET_NULL = "SET NULL";
    public static final String DELETE_RULE_RESTRICT = "RESTRICT";
    public static final String DELETE_RULE_NOTHING = "NO ACTION";
    public static final String DELETE_RULE_SET_DEFAULT = "SET DEFAULT";

    /**
     * Full choice list, and the only array that code in this class returns (through
     * getDeleteRuleChoices). The arrays below are narrower or wider variants of it.
     */
    public static final String[] DELETE_RULES =
    {
        DELETE_RULE_NOTHING,
        DELETE_RULE_CASCADE,
        DELETE_RULE_SET_NULL,

        DELETE_RULE_RESTRICT
    };

    /**
     * Same as DELETE_RULES without RESTRICT.
     */
    public static final String[] DELETE_RULES_ORACLE =
    {
        DELETE_RULE_NOTHING,
        DELETE_RULE_CASCADE,
        DELETE_RULE_SET_NULL,
    };
        
    /**
     * Starts with RESTRICT and leaves out CASCADE.
     */
    public static final String[] OPTIONAL_CHILD_DELETE_RULES =
    {
        DELETE_RULE_RESTRICT,
        DELETE_RULE_NOTHING,
        DELETE_RULE_SET_NULL,
    };
        
    /**
     * Leaves out SET NULL and keeps RESTRICT.
     */
    public static final String[] DELETE_RULES_WITHOUT_NULL =
    {
        DELETE_RULE_NOTHING,
        DELETE_RULE_CASCADE,
        DELETE_RULE_RESTRICT
    };
        
    /**
     * Only NO ACTION and CASCADE remain.
     */
    public static final String[] DELETE_RULES_WITHOUT_NULL_ORACLE =
    {
        DELETE_RULE_NOTHING,
        DELETE_RULE_CASCADE
    };
                
    /**
     * Adds SET DEFAULT to the list and leaves out RESTRICT.
     */
    public static final String[] DELETE_RULES_WITH_DEFAULT =
    {
        DELETE_RULE_NOTHING,
        DELETE_RULE_CASCADE,
        DELETE_RULE_SET_NULL,
        DELETE_RULE_SET_DEFAULT
    };
        
    /**
     * SET DEFAULT variant with SET NULL removed.
     */
    public static final String[] DELETE_RULES_WITH_DEFAULT_WITHOUT_NULL =
    {
        DELETE_RULE_NOTHING,
        DELETE_RULE_CASCADE,
        DELETE_RULE_SET_DEFAULT
    };
            
    /**
     * Two-element lists with CASCADE listed first.
     */
    public static final String[] DELETE_RULES_RESTRICT_CASCADE =
    {
        DELETE_RULE_CASCADE, DELETE_RULE_RESTRICT
    };
            
    public static final String[] DELETE_RULES_NOACTION_CASCADE =
    {
        DELETE_RULE_CASCADE, DELETE_RULE_NOTHING
    };

    public static final String PROPERTY_ASSOCIATION_ID =
        "fkassociation.id"; // NOI18N
    /**
     * Prefix returned by getIDPrefix.
     */
    public static final String ID_PREFIX = "IDXFK";
    /**
     * Static switch read by resetMandatoryUsingColumns. When true, the computed value goes through
     * setMandatory, which also rewrites column nullability and dependent columns. When false, only
     * the mandatory field is assigned.
     */
    public static boolean RESET_COLUMNS_IN_RESETMANDATORY_FROM_COLUMNS = true;

    /**
     * Local index on the child table that holds this key's columns. getLocalFKIndex creates it
     * lazily, and changed() nulls it when the table reports that index as removed.
     */
    private Index fkIndex = null;
    /**
     * One dpvInfo per DesignPartView. getDPVInfoFor adds a record on the first lookup,
     * removeTopView drops a record, and remove() clears the whole collection.
     */
    Collection dpvCol = new ArrayList();
    /**
     * Main view of the relational design, captured when a container is set.
     */
    DesignPartView dpvPhysical;
    /**
     * Referenced parent key. setKeyObject moves the listeners onto it, and the order of its
     * elements defines the order of the local FK columns.
     */
    protected KeyObject keyObject = null;
    /**
     * Child table that owns this foreign key and its local index.
     */
    protected ContainerWithKeyObject container = null;

    // maps referenced column (keyObject.getElements) => local foreign key columns
    protected Map elementMap = new HashMap();
    protected String deleteRule = DELETE_RULE_NOTHING;
    /**
     * Whether the FK columns must be NOT NULL; new associations start as mandatory.
     */
    private boolean mandatory = true;
    private boolean transferable = true;

    /**
     * When set, the arc's discriminator column takes precedence over discriminatorColumn in
     * getDiscriminatorColumn.
     */
    private FKArc arc = null;
    
    public static float[] dashpattern = { 8, 8 };
    
    /**
     * Non-null only on backup copies; isBackupFK tests it. Backup copies skip listener and
     * relation-view wiring in the table-view setters and lookups, and ignore changed() events.
     */
    private FKIndexAssociation originatingFK;
    /**
     * Stored and returned only; nothing else in this class reads these two.
     */
    private TVTable            originatingSourceTVTable;
    private TVTable            originatingTargetTVTable;
    /**
     * When true, removeFKElement and swapFKColumnsWithAskDelete delete orphaned columns without
     * consulting the delete strategy or asking the user.
     */
    private boolean            silentRemove = false;
    private String             discriminatorValue;

    /**
     * This FK's own discriminator column; an arc's column overrides it on read.
     */
    private Column             discriminatorColumn;
    /**
     * Settings for the column dependency constraint, copied by copy, setNewFK and the memento.
     */
    private boolean            columnDependencyConstraintGenerateInDDL = true;
    private String             columnDependencyConstraintGenerateName = "";
    
    /**
     * Read from another instance by setNewFK, which applies them only when both are non-null.
     */
    TVTable sourceTVT = null;
    TVTable targetTVT = null;
    
    /**
     * Built lazily by getFKConnection.
     */
    FKConnection fkConnection = null;
    
    /**
     * A new association gets a fresh GUID and attaches to the child table, which also registers it
     * as a container listener there. The backup flag follows the table.
     */
    public FKIndexAssociation(Table table) {
        super(table.getDesignPart());

        id = new GUID().toString();
        setContainerWithKeyObject(table);
        setBackup(table.isBackup());
    }

    /**
     * Bare instance with no container or ID, as returned by getTempObject.
     */
    public FKIndexAssociation(DesignPart part) {
        super(part);
    }

    /**
     * A non-null originatingFK makes this instance count as a backup copy from the start.
     */
    public FKIndexAssociation(DesignPart part, FKIndexAssociation originatingFK) {
        super(part);
        this.originatingFK = originatingFK;
    }

    /**
     * Registers as a listener on the new container before storing it. The main relational view is
     * captured only when a container is given, so passing null keeps the old dpvPhysical.
     */
    public void setContainerWithKeyObject(ContainerWithKeyObject container) {
        if (container != null) {
            container.addContainerListener(this);
        }

        this.container = container;
            if (this.container != null) {
                dpvPhysical = getDesign().getRelationalDesign().getMainView();
            }    
    }

    public Table getTable() {
        return (Table)getContainerWithKeyObject() ;
    }
     
    /**
     * Returns the child column already tied to this FK for the given parent column. Otherwise it
     * creates a new FK column on the child table and adds it to the local index.
     * doCreateElementFor adds naming on top of this.
     */
    public ContainedObject createElementFor(ContainedObject object)
    {
        Column fkColumn = getTable().getFKColumn(this, (Column)object);
        if (fkColumn == null) {
            Column column = getTable().createColumnFK((Column)object, this);
            getLocalFKIndex().add(column);
            return column;
        }
        return fkColumn;
    }
        
   

    public String getIDPrefix() {
        return ID_PREFIX;
    }

    public String getObjectTypeName() {        
        return TYPE_NAME;
    }

    /**
     * Get the list of local columns (children of localFKIndex)
     * 
     * @return Column[] of local columns used in this fk.
     */
    public Column[] getColumns(){
        return (Column[]) getLocalFKIndex().getElements();
    }

    /**
     * Enables testing if current object has a local index
     */
    public boolean hasLocalFKIndex(){
        return (fkIndex!=null);
    }
    /**
     * Sets the local FK index and initializes it.
     * 
     * @param index Can be null.  Sets new local FK Index value.
     */
    public void setLocalFKIndex(Index index){
        this.fkIndex = index;
        // Null only detaches the index; the next getLocalFKIndex call builds and fills a fresh
        // one.
        if (this.fkIndex!=null){
            this.initializeLocalIndex(this.fkIndex);
        }
    }
    
    /**
     * Get fk index on local (child) side of reference; it is created when missing.
     * @see #getColumns()
     * 
     * @return Index representing local part of reference.
     */
    public Index getLocalFKIndex(){
        // Creation goes through createLocalFKIndex, which also loads every FK column the table
        // knows for this association.
        if (fkIndex==null){
            this.fkIndex = createLocalFKIndex();
        }
        else {
            if (fkIndex.getFKAssociation()==this && fkIndex.getContainerWithKeyObject()==null){
                // Unset index container: link it to the container of this fk.
                fkIndex.setContainerObject(this.getContainerWithKeyObject());
            }
        }
        return this.fkIndex;
    }
    
    /**
     * The cast assumes the referenced key is an Index; the result is null when no key is set.
     */
    public Index getRemoteIndex(){
        return (Index) this.getKeyObject();
    }
    
    /**
     * Null when there is no referenced key; otherwise the table that owns that key.
     */
    public Table getRemoteTable(){
        if (this.getRemoteIndex()!=null){
            return (Table) this.getRemoteIndex().getContainerObject();
        }
        else return null;
    }
    
    /**
     * Creates a new index for the local (child) side of the reference.
     * 
     * @return Index for client side.
     */
    public Index createLocalFKIndex(){
        // Assigns fkIndex itself, so the field is set even when this is called directly instead of
        // through getLocalFKIndex.
        fkIndex = getTable().createIndexFK(this);
        return this.initializeLocalIndex(fkIndex);
    }
    
    /**
     * Links the index to this association and adds all local FK columns to it.
     * 
     * @param idx
     * @return the given index
     */
    protected Index initializeLocalIndex(Index idx){
        // Links the index back to this FK first. The columns come from
        // Table.getAllFKColumns(this), not from keyObject, so the index receives whatever the
        // table currently links to this FK.
        idx.setFKAssociation(this);
        Column[] cols = getTable().getAllFKColumns(this);
        for (int i=0; i<cols.length;i++){
            idx.add(cols[i]);
        }
        return idx;
    }

    /**
     * Stops listening to the table first, so events raised by the removals below are not delivered
     * to changed(). Then the order is: drop the index, unregister from the table's FK list, detach
     * the columns, run the base removal, and forget all view records.
     */
    public void remove() {
        getTable().removeContainerListener(this);
        getLocalFKIndex().remove();
        getTable().removeFKAssociationFromList(this);
        removeAllFKElements();
        super.remove();
        dpvCol.clear();
    }

    /**
     * Sets this as the affected object on the OBJECT_REMOVED event before firing it to the object
     * listeners. changeKeyObject calls this before rebuilding the diagram views.
     */
    public void callRemoveListeners() {
        // fire current change event
        ObjectChangeEvent event = ObjectChangeEvent.OBJECT_REMOVED;
        event.setAffected(this);
        fireChange(event);
    }

    /**
     * Follows the child table: true when that table is drop-enabled or is itself dropped
     * indirectly, and only while Design.USE_DROP_DEPENDENCY is on.
     */
    public boolean shouldBeDroppedIndirectly() {
        if (Design.USE_DROP_DEPENDENCY) {
            return getContainerWithKeyObject().isDropEnabled() 
                || getContainerWithKeyObject().shouldBeDroppedIndirectly();
        } else return false;
    }

    /**
     * Ignored for backup FKs and while the design is cleaning. Key-element events are acted on
     * only when the design propagates PK changes. The index-removal check at the end runs for
     * events from any container.
     */
    public void changed(ContainerObject object, ContainerObjectEvent event) {
        if (isBackupFK() || getDesign().isCleaning()) return;
        
        // changes in keyObject (eg. parent table pk) are propagated to
        // appropriate 
        // local columns - this might result in moving column to another
        // association
        // removing or adding new column
        if (object instanceof KeyObject
            && getDesign().isPropagatePKChahges()) {
            if (event.isType(0)) {
                // element added to the key
                addFKElement(
                    (ContainedObject)event.getAffectedElement());
            } else if (event.isType(1)) {
                // element removed from the key
                if (event.getAffectedElement() instanceof Column) {
                    // removeFKElement works on a list, so the single removed parent column is
                    // wrapped in one.
                    List list = new ArrayList();
                    list.add((Column)event.getAffectedElement());
                    removeFKElement(list);
                }
            } else if (event.isType(4)) {
                    System.out.println("FKAssociation.changed: DOES NOT HAPPEN ? or irrelevant ?");
            } else if (event
                .isType(7)) {
                // order of columns in parent table has been changed
                // hence order of foreign keys (and related) should be changed as well
                moveLocalColumn(object, (Column)event.getAffectedElement());
            }
        }

        // foreign key index of this association is removed
        if (event.isType(4)
            && hasLocalFKIndex() 
            && getLocalFKIndex().equals(event.getAffectedElement())) { 
            // Dropping the reference lets getLocalFKIndex create and fill a fresh index on its
            // next call.
            this.setLocalFKIndex(null);
        }
    }

    /**
     * For each parent key column, finds or builds the child column in this order: a column already
     * linked to this FK; then a column that only names the parent column as its delegate, which is
     * linked and indexed; otherwise a new column named like the parent column. The second loop
     * moves each column to its parent's position, so parent key (A,B) with index (B',A') ends up
     * as (A',B'). Does nothing without a key object.
     */
    public void synchronizeFKColumns() {
        if (keyObject != null) {
            Column[] elements = (Column[])keyObject.getElements();

            Table containerWithKeyObject = (Table)getContainerWithKeyObject();
            
            List list = new ArrayList();

            for (int i = 0; i < elements.length; i++) {
                Column fkColumn =
                    containerWithKeyObject.getFKColumn(this, elements[i]);
                if (fkColumn == null) {
                    // A column might have been partially resolved. Check it.
                    fkColumn = containerWithKeyObject.getColumnForDelegate(this, elements[i]);
                    if (fkColumn != null){
                        fkColumn.addFKAssociation(elements[i],this);
                        getLocalFKIndex().add(fkColumn);
                    }
                    else {
                        // Create a local column.
                        fkColumn = containerWithKeyObject.createColumnFK(elements[i], this);
                        fkColumn.setName(elements[i].getName());
                    }
                }
                list.add(fkColumn);
                if (!getLocalFKIndex().contains(fkColumn)) {
                    getLocalFKIndex().add(fkColumn);
                }
            }

            for (int i = 0; i < list.size(); i++) {
                getLocalFKIndex().moveToIndex((ContainedObject)list.get(i),
                    i);
            }
        }
    }
    
    /**
     * Linear scan of the local index that returns the first column referring to the parent column
     * through this FK, or null.
     */
    private Column getColumnForReferencedColumn(Column referenced) {
        for (Column column : (Collection<Column>)getLocalFKIndex().getElementsCollection()) {
            if (column.isReferingTo(this, referenced)) {
                return column;
            }
        }
        return null;
    }

    /**
     * Uses the moved column's new position in the parent key as the target, so the local index
     * order mirrors the key. A parent column with no local counterpart is ignored.
     */
    private void moveLocalColumn(ContainerObject object,
                                Column moved) {
        int indexOf = object.getIndexOf(moved);
        Column local = getColumnForReferencedColumn(moved);
        if (local != null) {
            getLocalFKIndex().moveToIndex(local, indexOf);
        }
    }

    public void setTopView(TopView view) {
        addTopView(view);
    }

    /**
     * Returns the first relation view in dpvCol order, or null when no diagram shows this FK.
     */
    public TopView getTopView() {
        for (Iterator iter = dpvCol.iterator(); iter.hasNext();) {
            dpvInfo element = (dpvInfo)iter.next();
            if (element.tv != null) {
                return element.tv;
            }
        }
        return null;
    }

    /**
     * Binds the relation view to the record of its diagram. A different view for a diagram that
     * already has one is rejected with a RuntimeException; re-adding the same view changes
     * nothing.
     */
    public void addTopView(TopView tv) {
        dpvInfo dpv = getDPVInfoFor(tv.getDesignPartView());
        if (dpv.tv != null && dpv.tv != tv) {
            throw new RuntimeException(Messages
                .getString("FKIndexAssociation.AssociationAlreadyExists"));
        }
        dpv.tv = tv;
    }

    /**
     * Only a record that holds a view is dropped. getDPVInfoFor creates a record when none exists,
     * so calling this for an unknown diagram leaves an empty record in dpvCol.
     */
    public void removeTopView(TopView view) {
        dpvInfo dpv = getDPVInfoFor(view.getDesignPartView());
        if (dpv.tv != null) {
            dpvCol.remove(dpv);
            removeObjectListener(view);
        }
    }

    public void resetViewNumbers() {}

    /**
     * Lookup is by identity. A miss creates and stores an empty record, so the result is never
     * null and callers can fill it in place.
     */
    public dpvInfo getDPVInfoFor(DesignPartView dpv) {
        for (Iterator iter = dpvCol.iterator(); iter.hasNext();) {
            dpvInfo element = (dpvInfo)iter.next();
            if (element.dpv == dpv) {
                return element;
            }
        }
        dpvInfo dpvInfo = new dpvInfo();
        dpvInfo.dpv = dpv;
        dpvCol.add(dpvInfo);

        return dpvInfo;
    }

    /**
     * Collects the non-null relation views in dpvCol order; records without a view are skipped.
     */
    public List getAllTVRelations() {

        List list = new ArrayList();
        for (Iterator iter = dpvCol.iterator(); iter.hasNext();) {
            dpvInfo element = (dpvInfo)iter.next();
            if (element.tv != null) {
                list.add(element.tv);
            }
        }
        return list;
    }

    /**
     * Per-diagram record: sourceTV is the parent table's view, targetTV is the child table's view,
     * and tv is the relation drawn between them.
     */
    public class dpvInfo {
        public TVTable sourceTV;
        public TVTable targetTV;
        public TopView tv;
        public DesignPartView dpv;

        dpvInfo() {}
    }

    /**
     * Null when the diagram has no relation view; the lookup creates an empty record as a side
     * effect.
     */
    public TopView getViewFor(DesignPartView view) {
        return getDPVInfoFor(view).tv;
    }

    /**
     * The generator ID is stored on the local index, not on this object. When no index exists,
     * this returns an empty string and setGeneratorID does nothing; neither method creates an
     * index.
     */
    public String getGeneratorID() {
        if (hasLocalFKIndex()){
            return getLocalFKIndex().getGeneratorID();
        }
        return "";
    }

    public void setGeneratorID(String id) {
        if (hasLocalFKIndex()){
            getLocalFKIndex().setGeneratorID(id);
        }
    }

 
    /**
     * When the parent-side view changes, an existing connection is torn down and the listener is
     * taken off the old view. For non-backup FKs, the new view is then listened to, and
     * addTVFKRelation creates the relation view if both ends now exist. A relation that had a
     * previous end is reconnected and its edge recomputed. Assigning the same view does nothing.
     */
    public void setSourceTVTable(TVTable p_sourceTopView) {
        dpvInfo dpv = getDPVInfoFor(p_sourceTopView.getDesignPartView());
        if (dpv.sourceTV != p_sourceTopView) {
            boolean hadPrevious = false;
            if (dpv.sourceTV != null) {
                hadPrevious = true;
                if (dpv.tv != null && !isBackupFK()) {
                    ((TVFKRelation)dpv.tv).removeConnection();
                }
                dpv.sourceTV.removeTopViewListener(this);
            }
            dpv.sourceTV = p_sourceTopView;
            if (!isBackupFK()) {
                dpv.sourceTV.addTopViewListener(this);
                addTVFKRelation(dpv);
                if (hadPrevious && dpv.tv != null) {
                    ((TVFKRelation)dpv.tv).addConnection(true);
                    ((TVFKRelation)dpv.tv).resetEdgeParams();
                }
            }

        }
      }

    /**
     * Mirror of setSourceTVTable for the child-side view, with the same teardown, reconnect and
     * backup rules.
     */
    public void setTargetTVTable(TVTable p_targetTopView) {
        dpvInfo dpv = getDPVInfoFor(p_targetTopView.getDesignPartView());
        if (dpv.targetTV != p_targetTopView) {
            boolean hadPrevious = false;
            if (dpv.targetTV != null) {
                hadPrevious = true;
                if (dpv.tv != null && !isBackupFK()) {                    
                    ((TVFKRelation)dpv.tv).removeConnection();
                }
                dpv.targetTV.removeTopViewListener(this);
            }
            dpv.targetTV = p_targetTopView;
            if (!isBackupFK()) {
                dpv.targetTV.addTopViewListener(this);
                addTVFKRelation(dpv);
                if (hadPrevious && dpv.tv != null) {
                    ((TVFKRelation)dpv.tv).addConnection(true);
                    ((TVFKRelation)dpv.tv).resetEdgeParams();
                }
            }
        } 
    }

    /**
     * Builds a relation view only when the record has none and both table views and the diagram
     * are known. The new view gets a 100×100 size, listens to this model and is registered in the
     * diagram's tree model. registerTopView runs whenever the record holds a view and is complete.
     */
    public void addTVFKRelation(dpvInfo info) {
        if (info.tv == null && 
            info.sourceTV != null && 
            info.targetTV != null &&
            info.dpv != null) {
            TVFKRelation association =
            new TVFKRelation(getDesign().getAppView(),
            info.dpv);
            association.setModel(this);
            Dimension dim = new Dimension();
            dim.setSize(100, 100);
            association.setSize(dim);
            addObjectListener(association);
            info.dpv.registerForTreemodel(association);
            if (
                info.tv != null
                    && ((TVFKRelation)info.tv).getEdge() == null
                    && info.dpv.isVisible()
                    && !(ApplicationView.loading)
                    // Don't connect during loading
            ) {
                association.addConnection();
                association.resetEdgeParams();
            }
        }
        if (info.tv != null &&
            info.sourceTV != null && 
            info.targetTV != null &&
            info.dpv != null){
            info.dpv.registerTopView(info.tv);
        }
    }

    /**
     * Same creation steps as the record-based overload, but from separate arguments and without
     * touching any dpvInfo. The connection is made at once when the diagram is visible and the
     * application is not loading.
     */
    public void addTVFKRelation(TopView tv,
                                TVTable sourceTV,
                                TVTable targetTV,
                                DesignPartView dpv) {
        if (tv == null && sourceTV != null && targetTV != null && dpv != null) {
            TVFKRelation association =
                new TVFKRelation(getDesign().getAppView(), dpv);
            association.setModel(this);
            Dimension dim = new Dimension();
            dim.setSize(100, 100);
            association.setSize(dim);
            addObjectListener(association);
            dpv.registerForTreemodel(association);
            if (dpv.isVisible() && !(ApplicationView.loading)) {
                association.addConnection();
                association.resetEdgeParams();
            }
        }

    }

    /**
     * Replaces foreign key index of current table and sets index of
     * parent table as reference.
     * 
     * @param newKey
     * @param oldElems new local columns for the foreign key
     */
    public void changeKeyObject(KeyObject newKey, Column[] oldElems) {
        KeyObject oldKeyObject = getKeyObject();
        
        // remember old Index before changing the key object!
        Column[] oldColumns = getLocalFKIndex().getColumns();
        
        // Only a different key triggers the rebuild and view refresh; the column swap at the end
        // runs in every case.
        if (oldKeyObject != newKey) {
            setKeyObject(newKey);            
            if (newKey != null) {
                // Four cases, depending on whether the child and the parent container are BST. If
                // both are, a REF column is linked through setRefFKColumn, preferring an exact
                // match over any match. For a BST child with a plain parent, each key column is
                // linked to its compatible child column only when there is exactly one. For a
                // plain child with a BST parent, FK elements are added unless the first key
                // element is the OID; in that case a REF column to the parent's structured type is
                // created.
                if (getContainerWithKeyObject().isBST()) {
                    if (getOriginalContainer().isBST()) {
                        Column c = (Column)getContainerWithKeyObject().getExactRefToStructurtedType(getOriginalContainer().getBasedOnStructuredType(),getOriginalContainer());
                        if (c==null){
                        c = (Column)getContainerWithKeyObject().getRefToStructurtedType(getOriginalContainer().getBasedOnStructuredType(),getOriginalContainer());
                        }
                        if (c!=null){
                            setRefFKColumn(c);
                        }
                    }
                    else{
                        ContainedObject[] elements = keyObject.getElements();
                        for (int i = 0; i < elements.length; i++) {
                            Column element =
                                (Column)elements[i];
                            Column[] fkColumns = getCompatibleColumns(element);
                            if (fkColumns.length == 1) {
                                Column fkColumn = fkColumns[0];
                                fkColumn.addFKAssociation(element, this);
                                getLocalFKIndex().add(fkColumn);
                            }

                        }
                    }
                } else {
                    if (getOriginalContainer().isBST()) {
                        ContainedObject[] elements = keyObject.getElements();
                        if (elements.length > 0  && !elements[0].isOid())
                        for (int i = 0; i < elements.length; i++) {
                            addFKElement(elements[i]);
                        }
                        else{
                            ((Table)getContainerWithKeyObject()).createRefToStructuredType(getOriginalContainer().getBasedOnStructuredType(),this);
                        }

                    }
                }
            }
            // Removal listeners fire first. addToAllDPVs then resolves table views in every
            // affected diagram, which creates relation views for the new key.
            callRemoveListeners();
            addToAllDPVs();

            
        }
        // unconditionally replace the old fk columns with the ones
        // given in the column array
        this.swapFKColumnsWithAskDelete(oldColumns, oldElems);
    }

    /**
     * In the child table's diagrams the target view is resolved, and in the parent table's
     * diagrams the source view. Each lookup may create the relation view through addTVFKRelation
     * once both ends are found in the same diagram.
     */
    public void addToAllDPVs() {
        // if table refernces other table via more then one relationship
        Collection affectedDPVs =
            this.getContainerWithKeyObject().getAffectedDPVs();
        Collection allDPVs = this.getRemoteTable().getAffectedDPVs();
        Iterator dps = affectedDPVs.iterator();
        Iterator alls = allDPVs.iterator();

        while (dps.hasNext()) {
            DesignPartView dpv = (DesignPartView)dps.next();
            this.getTargetTV(dpv);
        }

        while (alls.hasNext()) {
            DesignPartView all = (DesignPartView)alls.next();
            this.getSourceTV(all);
        }
    }

    /**
     * Picks the diagram: the design part's main view while loading, otherwise the current diagram.
     * It falls back to the main view when nothing is current.
     */
    public TVTable getSourceTVTable(){
    	DesignPartView mainView;
        if (ApplicationView.loading) {
        	mainView = getDesignPart().getMainView();
        } else {
        	mainView = getDesign().getAppView().getCurrentDPV();
        }
        if (mainView == null){
        	mainView = getDesignPart().getMainView();
        }
    	return getSourceTV(mainView);
    }
    
    /**
     * Same diagram choice as getSourceTVTable, resolved on the child side.
     */
    public TVTable getTargetTVTable(){
    	DesignPartView mainView;
        if (ApplicationView.loading) {
        	mainView = getDesignPart().getMainView();
        } else {
        	mainView = getDesign().getAppView().getCurrentDPV();
        }
        if (mainView == null){
        	mainView = getDesignPart().getMainView();
        }
    	return getTargetTV(mainView);
    }
    
    /**
     * Lazily resolves the parent table's first view in the diagram and caches it in the record, so
     * later calls return it even if the table gains more views. Non-backup FKs also start
     * listening to it and may create the relation view. Returns null when there is no parent table
     * or no view of it in that diagram.
     */
    public TVTable getSourceTV(DesignPartView dpv) {

        dpvInfo dpvInfo = getDPVInfoFor(dpv);

        if (dpvInfo.sourceTV == null) {
            if (getRemoteTable() != null) {
                Collection allViews =
                    getRemoteTable().getAllViews(dpv);
                if (!allViews.isEmpty()) {
                    dpvInfo.sourceTV =
                        (TVTable)allViews.iterator().next();
                    if (!isBackupFK()) {
                        dpvInfo.sourceTV.addTopViewListener(this);
                        addTVFKRelation(dpvInfo);
                    }
                }
            }
        }

        return dpvInfo.sourceTV;

    }

    /**
     * Child-side counterpart of getSourceTV, with the same caching, listener and relation-view
     * rules.
     */
    public TVTable getTargetTV(DesignPartView dpv) {

        dpvInfo dpvInfo = getDPVInfoFor(dpv);

        if (dpvInfo.targetTV == null) {
            if (getContainerWithKeyObject() != null) {
                Collection allViews =
                    getContainerWithKeyObject().getAllViews(dpv);
                if (!allViews.isEmpty()) {
                    dpvInfo.targetTV =
                        (TVTable)allViews.iterator().next();
                    if (!isBackupFK()) {
                        dpvInfo.targetTV.addTopViewListener(this);
                        addTVFKRelation(dpvInfo);
                    }
                }
            }
        }

        return dpvInfo.targetTV;

    }

    /**
     * Parent and child tables are captured on the first call and kept for every later call.
     */
    public FKConnection getFKConnection() {
        if (fkConnection == null) {
            fkConnection = new FKConnection();
            fkConnection.setParentTable(getRemoteTable());
            fkConnection.setChildTable((Table)getContainerWithKeyObject());
        }
        return fkConnection;
    }
    
    /**
     * When a table or relation view is deleted: remove this FK from the diagram, forget the
     * relation view, and clear whichever end matched. A later getSourceTV or getTargetTV call then
     * resolves a fresh view.
     */
    public void changed(TopView topView, ObjectChangeEvent e) {
        if (e.isType(ObjectChangeEvent.TOPVIEW_REMOVED)) {
            // FKIndexAssociation is not in a view any more
            DesignPartView dpv = topView.getDesignPartView();
            dpv.removeViewFor(this);
            
            dpvInfo dpvinfo = getDPVInfoFor(dpv);
            dpvinfo.tv = null;
            
            if (dpvinfo.sourceTV == topView) {
                dpvinfo.sourceTV = null;
            }
            
            if (dpvinfo.targetTV == topView) {
                dpvinfo.targetTV = null;
            }
        }
        
    }
    
    /**
     * Acts only when the FK points back at its own table. In each diagram showing that table, the
     * child-side view, which is also the parent side here, is passed to the relation view.
     */
    public void repairSelfReference() {
        if (this.getContainerWithKeyObject() == this.getRemoteTable()) {
            for (Iterator dpvs =
                this.getContainerWithKeyObject().getAffectedDPVs().iterator(); dpvs
                .hasNext();) {
                DesignPartView dpv = (DesignPartView)dpvs.next();
                TVTable sourceTV = this.getTargetTV(dpv);
                ((TVFKRelation)this.getViewFor(dpv)).repairSelfReference(sourceTV);
            }
        }
    }

    /**
     * Read-only whenever the child table is read-only; otherwise the base class decides.
     */
    public boolean isReadOnly() {
        if (this.getContainerWithKeyObject()!=null && this.getContainerWithKeyObject().isReadOnly()) return true;
        return super.isReadOnly();
    }
  
    
    /**
     * Replaces one local column in place. Nothing happens when both columns are the same object,
     * when either one is not in this FK's child table, or when they are incompatible. Example:
     * index (A,B,C), swap B for X; X is appended giving (A,C,X), then moved to B's old position 1,
     * giving (A,X,C). The old column is deleted when no association remains and it is not a
     * previous column.
     */
    public void swapAndRemoveFKColumn(Column oldFKColumn, Column newFKColumn, Column keyColumn) {
        
        if (oldFKColumn == newFKColumn) {
            return;
        } else {
            if (oldFKColumn.getContainerWithKeyObject() == newFKColumn
                .getContainerWithKeyObject() && oldFKColumn.getContainerWithKeyObject() == this.getContainerWithKeyObject()) {
                if (FKUtilities.compatibleColumns(oldFKColumn, newFKColumn)) {
                    
                    // the oldFKColumn gets replaced by
                    // the newFKColumn at the same position in the local FKIndex
                    // we use the position of the oldFKColumn, remove the column
                    // add the newFKColumn and change the position of the newFKColumn
                    int position = this.getLocalFKIndex().getIndexOf(oldFKColumn);
                    
                    // replace new column fk Assoc instead old column
                    oldFKColumn.removeFKAssociation(getObjectID());
                    // The position was read before this removal; afterwards the old column no
                    // longer has an index position.
                    getLocalFKIndex().remove(oldFKColumn);
                    
                    // new column is inserted at the end, but its position has to be
                    // changed
                    newFKColumn.addFKAssociation(keyColumn, this);
                    getLocalFKIndex().add(newFKColumn);
                    getLocalFKIndex().moveToIndex(newFKColumn, position);
                    
                    if (oldFKColumn.getAssociationsCount() == 0 && !oldFKColumn.isPreviousColumn()) {
                        oldFKColumn.remove();
                    }
                }
            }
        }
    }
    
    /**
     * Replaces all local columns with the given array. Entries pair by position with the parent
     * key columns, so the array must not be longer than the key. Null entries leave that key
     * column unmapped. The mapping transfer runs first, while the old columns are still linked.
     * Old columns left without any association, and not previous, are deleted without asking.
     */
    public void swapFKColumnsWith(Column[] swapedColumns){
        // obtain Columns from foreign key (local)
        Column[] oldColumns = (Column[]) this.getLocalFKIndex().getElements();

        // obtain Column from a remote table (parent table primary key)
        Column[] elements = (Column[]) this.getKeyObject().getElements();

        // store new map (old remote columns match new local columns).
        this.changeMapping(oldColumns, elements, swapedColumns);

        // remove old from index
        for (int i = 0; i < oldColumns.length; i++) {
            Column old = oldColumns[i];
            old.removeFKAssociation(this.getObjectID());
            this.getLocalFKIndex().remove(old);
        }

        // add new keys and column references
        for (int i = 0; i <swapedColumns.length; i++) {
            if (swapedColumns[i] == null){
                continue;
            }
            swapedColumns[i].addFKAssociation(elements[i], this);
            getLocalFKIndex().add(swapedColumns[i]);
        }
        
        // remove old columns without references
        for (int i = 0; i < oldColumns.length; i++) {
            Column old = oldColumns[i];
            if (old.getAssociationsCount() == 0 && !old.isPreviousColumn()) {
                old.remove();
            }
        }
    }

    /**
     * Same swap as swapFKColumnsWith, but the old columns come from the caller and orphan deletion
     * follows the settings. Deletion is immediate when the design is closing, silentRemove is set,
     * the strategy is 0, or an undo or redo is running. With strategy 2 a yes/no dialog lists the
     * names. With any other strategy the orphans stay.
     */
    public void swapFKColumnsWithAskDelete(Column[] oldColumns, Column[] swapedColumns) {
        int deleteStrategy = this.getDesign().getAppView().getSettings().getDeleteFKColumnStrategy();

        // obtain Column from a remote table (parent table primary key)
        ContainedObject[] elements = this.getKeyObject().getElements();

        // move the engineering mapping from the old columns to the new ones
        this.changeMapping(oldColumns, elements, swapedColumns);
        
        // remove old from index
        for (int i = 0; i < oldColumns.length; i++) {
            Column old = oldColumns[i];
            old.removeFKAssociation(this.getObjectID());
            this.getLocalFKIndex().remove(old);
        }

        // add new keys and column references
        for (int i = 0; i < swapedColumns.length; i++) {
            if (swapedColumns[i] == null) {
                continue;
            }
            swapedColumns[i].addFKAssociation((Column)elements[i], this);
            this.getLocalFKIndex().add(swapedColumns[i]);
        }

        // remove old columns without references
        String names = "";
        List columnsToRemove = new ArrayList();
        for (int i = 0; i < oldColumns.length; i++) {
            Column old = oldColumns[i];
            if (old.getAssociationsCount() == 0 && !old.isPreviousColumn()) {
                // Builds a comma-separated list for the dialog text, e.g. "COL1, COL2".
                if (names.equals("")) {
                    names = old.getName();
                } else {
                    names = names + ", " + old.getName();
                }
                columnsToRemove.add(old);
            }
        }
        if (columnsToRemove.size() > 0) {
            if (this.getDesign().isClosing() || isSilentRemove()) {
                this.removeColumns(columnsToRemove);
            } else {
                if (deleteStrategy == 0 || this.getDesignPart().getUndoManager().isInUndoRedoMode()) {
                    this.removeColumns(columnsToRemove);
                } else {
                    if (deleteStrategy == 2) {
                        JOptionPane dialog = new JOptionPane(MessageFormat.format(Messages
                                    .getString("FKIndexAssociation.DoYouWantToDeleteColumns"), new Object[] { names }),
                                                             JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                        dialog.createDialog(Ide.getMainWindow(),
                                            Messages.getString("FKIndexAssociation.DeleteFKColumnsStrategy")).setVisible(true);
                        // Only an explicit Yes deletes; No or closing the dialog leaves the
                        // columns in the table.
                        if (Integer.valueOf(JOptionPane.YES_OPTION).equals(dialog.getValue())) {
                            this.removeColumns(columnsToRemove);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Moves logical-attribute mappings from old FK columns to the new columns that take over the
     * same parent column. Old columns are keyed by their delegate parent column. For the new
     * column at position i, the parent column is exportedKeys[i]. If a different old column mapped
     * that parent to an Attribute of the child table's engineering entity, a new mapping with the
     * same inheritance type replaces it, and the attribute's engineer-to flag for this design part
     * is set to false.
     */
    private void changeMapping(ContainedObject[] oldFKs, ContainedObject[] exportedKeys, Column[] newFKs) {
        if (oldFKs.length>0) {
            Entity e = ((Table)oldFKs[0].getContainer()).getEngEntity();
            if (e != null) {
                
                // create a map for old PK to old FK columns
                Map oldPKFKs = new HashMap();
                for (int i = 0; i < oldFKs.length; i++) {
                    Column fk = (Column) oldFKs[i];
                    Column pk = fk.getDelegate();
                    if (pk != null) {
                        oldPKFKs.put(pk, fk);
                    }
                }
                
                for (int i = 0; i < newFKs.length; i++) {
                    Column newFK = newFKs[i];
                    Column pk = (Column) exportedKeys[i];
                    if (pk != null) {
                        Column oldFK = (Column) oldPKFKs.get(pk);
                        if (oldFK!=null && oldFK!=newFK) {
                            XtdMapping mapping = oldFK.getMappingFor(e);
                            if (mapping!=null) {
                                DesignObject mappedObject = mapping.getObjectMappedTo(oldFK);
                                if (mappedObject instanceof Attribute) {
                                    Attribute attribute = (Attribute) mappedObject;
                                    XtdMapping newMapping = 
                                        newFK.getRMExtendedMap().createMapping(attribute, newFK);
                                    newMapping.setInheritanceType(mapping.getInheritanceType());
                                    newFK.getDesign().getExtendedMap().removeMapping(mapping);
                                    attribute.setEngineerTo(newFK.getDesignPart().getObjectID(), false);
                                }
                            }
                            
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Removes each column from the model and calls elementMap.remove with it.
     */
    private void removeColumns(List<Column> columns) {
        for (Column column : columns) {
            column.remove();
            elementMap.remove(column);
        }
    }
    
    /**
     * Candidate child columns able to hold the given parent column, as chosen by FKUtilities.
     */
    public Column[] getCompatibleColumns(Column localRemote) {
        return FKUtilities.getCompatibleColumns(getContainerWithKeyObject(), localRemote);
    }


    /**
     * First local column that refers to the given parent column through this FK, or null when
     * there is none.
     */
    public Column getColumnForDelegate(Column delegate){
        Column[] columns = getColumns();

        for (int i = 0; i < columns.length; i++) {
            if (columns[i].isReferingTo(this, delegate)) {
             return columns[i];
            }
        }

        return null;
    }
    public String getSubstitudeCaption() {      
        return "Substitute FK Columns";
    }

    /**
     * User-generated FKs always count as alive. Any other FK counts as alive only while a relation
     * or an inheritance relation with its generator ID still exists in the logical design.
     */
    public boolean hasAliveGenerator() {
        RelationSet relSet =
            getDesign().getLogicalDesign().getRelationSet();
        if (!ModelIDObject.USER_GENERATED
            .equalsIgnoreCase(getGeneratorID())) {
            if (relSet.getObjectByID(getGeneratorID()) == null) {
                if (getDesign().getLogicalDesign()
                    .getInheritanceRelationSet()
                    .getObjectByID(getGeneratorID()) == null) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Does nothing while a dialog is already visible. Uses the current diagram unless none is
     * current or it belongs to a different design part than the child table; in that case the
     * child table's main diagram is used. That diagram decides which table views go into the
     * memento.
     */
    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            ApplicationView appView = getDesign().getAppView();
            DesignPartView dpv = appView.getCurrentDPV();
            if (dpv==null || this.getContainerWithKeyObject().getDesignPart()!=dpv.getDesignPart()) {
                // We have to show the properties page in main view
                dpv = getContainerWithKeyObject().getDesignPart().getMainView();
            }
            ForeignKeyPropertiesDialogEx dialog = new ForeignKeyPropertiesDialogEx(appView, this);
            dialog.initProperties(getFKMemento(dpv));
            dialog.show();
        }
    }

    /**
     * Modal variant with a memento supplied by the caller. Returns whether the dialog reported a
     * change, and false when a dialog was already visible.
     */
    public boolean showPropertyDialog(FKMemento m,
                                   Dialog parentDialog) {
        if (!isDialogVisible()) {
            ForeignKeyPropertiesDialogEx dialog =new ForeignKeyPropertiesDialogEx(parentDialog, 
                                                                                 getDesign().getAppView(),
                                                                                 this,
                                                                                 m);
            dialog.initProperties(m);
            dialog.setModal(true);
            dialog.show();

            return dialog.changed();
        }
        return false;
    }
    
    /**
     * Skipped for BST child tables and when the key has no container. A child column that names
     * the parent column as delegate and already lists this FK for it is re-linked and re-indexed.
     * Otherwise a new, named column is created. In both cases nullability follows mandatory (an
     * optional FK allows nulls), and the pair is recorded in elementMap.
     */
    public void addFKElement(ContainedObject originalColumn)
    {
        ContainerObject container = getOriginalContainer();
        if (!getContainerWithKeyObject().isBST() && container != null) {
            Column fkColumn = null;
            Table table = ((Table)getContainerWithKeyObject());
            fkColumn = table.getColumnForDelegate(this, (Column)originalColumn);
            if (fkColumn != null
                && 
                fkColumn.getFKAssociationsForDelegate(originalColumn.getObjectID())
                    .contains(this)){
                    // A column might have been partially resolved. Check it.
                    getLocalFKIndex().add(fkColumn);
                    fkColumn.addFKAssociation((Column)originalColumn, this);
            }
            else {
                // Does not exist -> creates new FK column (and add it to index ).
                fkColumn = (Column)doCreateElementFor(originalColumn);
            }
            fkColumn.setNullsAllowed(
                                      !isMandatory());
            elementMap.put(originalColumn, fkColumn);
        }

    }

    /**
     * Creates elements and names according to the naming standards rule chosen in design
     * dialog
     * 
     * @param original
     * @return the created element
     */
    protected ContainedObject doCreateElementFor(ContainedObject original) {
        ContainedObject element = createElementFor(original);
        // A fixed name is kept. Otherwise the design's naming-standard rule supplies one, and the
        // parent column's name is used when the rule returns null.
        if (!element.isNameFixed()) {
            String newName = ApplyNamingStandards.createFKColumnName((Column)original,
                this,
                getDesign().getDLSettings().getNamingStandardRule());
            if (newName != null) {
                element.setName(newName);
            } else {
                //try to set the name like original column
                element.setName(original.getName());
            }

        }
        // createElementFor may hand back an existing column; the map entry is written either way.
        elementMap.put(original, element);
        return element;
    }

    /**
     * With key columns present, removeFKElement detaches the matching local columns and may delete
     * them under the delete strategy. With an empty key, every index column just loses this
     * association and the index is emptied. elementMap is cleared even when there is no key
     * object.
     */
    public void removeAllFKElements() {
        // 1. removes columns assigned to this FK
        // 2. clears elementMap
        if (keyObject != null) {
            
          List list = new ArrayList();
          ContainedObject[] elements = keyObject.getElements();
          for (int i = 0; i < elements.length; i++) {
             list.add((Column)elements[i]);
          }
          if (keyObject.getElementsCollection().size() > 0) {
             removeFKElement(list);
          } else {
            removeAssociationFromColumns();
          }
        }
        
        elementMap.clear();
    }

    /**
     * Unlinks each index column from this FK, then empties the index's element collection
     * directly.
     */
    private void removeAssociationFromColumns() {
        for (Column column : (Collection<Column>)getLocalFKIndex().getElementsCollection()) {
            column.removeFKAssociation(this.getObjectID());
        }
        getLocalFKIndex().getElementsCollection().clear();
    }
    
    /**
     * For each parent column, the matching child column leaves the index and loses this
     * association; parent columns without a match are skipped. A column becomes a delete candidate
     * only if no other PK, unique or FK index uses it, no association remains, and it is not a
     * previous column. Candidates are handled by the same rules as in swapFKColumnsWithAskDelete.
     * The dialog also names the table of the last column processed.
     */
    public void removeFKElement(List<Column> removedColumns) {
        int deleteStrategy = this.getDesign().getAppView().getSettings().getDeleteFKColumnStrategy();
        // following variables are initialized for dialogs
        String rname = null;
        
        String names = "";
        List columnsToRemove = new ArrayList();
        Iterator iterator = removedColumns.iterator();
        while (iterator.hasNext()) {
            Column removedColumn = (Column)iterator.next();
            Column column = 
                ((Table)getContainerWithKeyObject()).getFKColumn(this, removedColumn);
            if (column != null) {
                rname = column.getContainer().getName();
                this.getLocalFKIndex().remove(column);
                column.removeFKAssociation(getObjectID());
                boolean isColumnDeleteCandidate = 
                    !isColumnUsedInConstraints(column) && 
                    column.getAssociationsCount() == 0 && 
                    !column.isPreviousColumn();
                if (isColumnDeleteCandidate) {
                    if (names.equals("")) {
                        names = column.getName();
                    } else {
                        names = names + ", " + column.getName();
                    }
                    columnsToRemove.add(column);
                }
            }
        }
        if (columnsToRemove.size() > 0) {
            if (this.getDesign().isClosing() || isSilentRemove()) {
                this.removeColumns(columnsToRemove);
            } else {
                if (deleteStrategy == 0 || this.getDesignPart().getUndoManager().isInUndoRedoMode()) {
                    this.removeColumns(columnsToRemove);
                } else {
                    if (deleteStrategy == 2) {
                        JOptionPane dialog = new JOptionPane(MessageFormat.format(Messages.getString("FKIndexAssociation.DoYouWantToDelete"), new Object[] {
                                names, rname }), JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                        dialog.createDialog(Ide.getMainWindow(),
                                            Messages.getString("FKIndexAssociation.DeleteFKColumnsStrategy")).setVisible(true);
                        if (Integer.valueOf(JOptionPane.YES_OPTION).equals(dialog.getValue())) {
                            this.removeColumns(columnsToRemove);
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves two listeners: this association listens to element changes of the key, and the child
     * table listens to the key's object changes. Setting the same key again does nothing.
     */
    public void setKeyObject(KeyObject keyObject) {        
        if (this.keyObject!=keyObject){
            // detach from old key object
            if (this.keyObject!=null) {
                this.keyObject.removeContainerListener(this);
                this.keyObject.removeObjectListener(getContainerWithKeyObject());
            }
            this.keyObject = keyObject;
            if (this.keyObject != null) {
                keyObject.addContainerListener(this);               
                keyObject.addObjectListener(getContainerWithKeyObject());
            }
        }
    }
    
    public KeyObject getKeyObject() {
        return this.keyObject;
    }

    public String[] getDeleteRuleChoices() {
        return DELETE_RULES;
    }
    
    /**
     * Null is stored as NO ACTION, so getDeleteRule never returns null after this call.
     */
    public void setDeleteRule(String deleteRule) {
        if (deleteRule!=null)
            this.deleteRule = deleteRule;
        else
            this.deleteRule = DELETE_RULE_NOTHING;
    }

    public String getDeleteRule() {
        return deleteRule;
    }
    
    /**
     * Lets the storage design map the rule to one it accepts. Without a storage design, the stored
     * rule is returned unchanged.
     */
    public String getValidDeleteRule() {
        StorageDesign sd = ((RelationalDesign)getDesignPart()).getStorageDesign();
        return (sd!=null) ? sd.getValidFKRule(this.deleteRule): this.deleteRule; 
    }

    public boolean isDesignLevelAccessibleObject(){
        return true;
    }
    
    /**
     * Same four-way BST split as changeKeyObject, but when neither side is BST, addFKElement runs
     * for every key column. A key object must be set before calling.
     */
    public void addAllFKElements() {
        ContainedObject[] elements = keyObject.getElements();
        if (!getContainerWithKeyObject().isBST() && !getOriginalContainer().isBST()){
            for (int i = 0; i < elements.length; i++){
            	addFKElement(elements[i]);
            }
        }
        else{
            if (getContainerWithKeyObject().isBST()) {
                if (getOriginalContainer().isBST()) {
                    Column c = (Column)getContainerWithKeyObject().getExactRefToStructurtedType(getOriginalContainer().getBasedOnStructuredType(),getOriginalContainer());
                    if (c==null){
                    c = (Column)getContainerWithKeyObject().getRefToStructurtedType(getOriginalContainer().getBasedOnStructuredType(),getOriginalContainer());
                    }
                    if (c!=null){
                        setRefFKColumn(c);
                    }
                }
                else{
                    for (int i = 0; i < elements.length; i++) {
                        Column element =
                            (Column)elements[i];
                        Column[] fkColumns = getCompatibleColumns(element);
                        if (fkColumns.length == 1) {
                            Column fkColumn = fkColumns[0];
                            fkColumn.addFKAssociation(element, this);
                            getLocalFKIndex().add(fkColumn);
                        }

                    }
                }
            } else {
                if (getOriginalContainer().isBST()) {
                    ContainedObject[] el = keyObject.getElements();
                    if (el.length > 0  && !el[0].isOid())
                    for (int i = 0; i < el.length; i++) {
                        addFKElement(el[i]);
                    }
                    else{
                        ((Table)getContainerWithKeyObject()).createRefToStructuredType(getOriginalContainer().getBasedOnStructuredType(),this);
                    }

                }
            }
        }
    }
    
    /**
     * Links the REF column to the parent container's OID column when there is one. It then scopes
     * the column to the parent container's ID and adds it to the local index.
     */
    private void setRefFKColumn(Column c) {
        Column structuredTypeId = (Column)getOriginalContainer().getOidElement();
        if (structuredTypeId != null) {
            c.addFKAssociation(structuredTypeId, this);
        }

        c.setScopeId(getOriginalContainer().getObjectID());       
        this.getLocalFKIndex().add(c);
    }

    /**
     * Replaces each dot with an underscore, e.g. "HR.EMP.FK1" becomes "HR_EMP_FK1". The tokenizer
     * returns the dots as tokens so they can be swapped.
     */
    protected String longNameToName(String longName) {
        StringBuffer buffer = new StringBuffer();
        StringTokenizer st = new StringTokenizer(longName, ".", true);
        while (st.hasMoreTokens()) {
            String element = st.nextToken();
            if (element.equals(".")) {
                buffer.append('_');
            } else {
                buffer.append(element);
            }
        }

        return buffer.toString();
    }

    /**
     * Container of the referenced key, or null when no key is set.
     */
    public ContainerObject getOriginalContainer() {
        if (getKeyObject()==null) return null;
        return getKeyObject().getContainerObject();
    }
    
    public ContainerWithKeyObject getContainerWithKeyObject() {
        return this.container;
    }
    
    /**
     * Table and FK name joined by a dot, e.g. "EMP.EMP_DEPT_FK", or just the FK name when there is
     * no table.
     */
    public String getLongName() {
        if (this.container != null) {
            StringBuffer buffer =
                new StringBuffer(this.container.getName());
            return buffer.append(".").append(
                this.getName()).toString(); // NOI18N
        } else {
            return this.getName();
        }
    }

    /**
     * Prefixes the schema name when the table has one, e.g. "HR.EMP.EMP_DEPT_FK". toString uses
     * this form.
     */
    public String getVeryLongName() {
        if (this.container != null) {
            SchemaObject schemaObject = container.getSchemaObject();
            if (schemaObject != null) {
                StringBuffer buffer =
                    new StringBuffer(schemaObject.getName());
                return buffer.append(".").append(
                    container.getName()).append(".").append(
                    this.getName()).toString(); // NOI18N
            } else {
                StringBuffer buffer =
                    new StringBuffer(container.getName());
                return buffer.append(".").append(
                    this.getName()).toString(); // NOI18N
            }

        } else {
            return this.getName();
        }
    }
    
    /**
     * True only when a relation view exists for the diagram; the lookup may add an empty record.
     */
    public boolean hasRepresentationInDPV(final DesignPartView dpv){
        return getViewFor(dpv)!=null;
    }


    /**
     * Checks the first mapping to the logical design and returns it only if it is a Relation.
     * Otherwise it falls back to the relation whose ID equals the generator ID, then to the
     * relation the set reports as generated by this FK. May return null.
     */
    public Relation getEngRelation(){
        List title = 
            getRMExtendedMap().getMappingsForDesignPart(this, getDesign().getLogicalDesign().getObjectID());
        if (title.size()>0) {
            XtdMapping mapping = (XtdMapping) title.get(0);
            DesignObject engRelation = mapping.getObjectMappedTo(this);
            if (engRelation!=null && engRelation instanceof Relation){
                return (Relation) engRelation;
            }
        }
        Relation rel = (Relation)getDesign().getLogicalDesign().getRelationSet().getObjectByID(getGeneratorID());
        if (rel == null) {
            rel = (Relation)getDesign().getLogicalDesign().getRelationSet().getObjectGeneratedBy(getObjectID());
        }
        return rel;
    }

    /**
     * Scans all mappings and returns the first Relation whose source or target entity is the given
     * entity. The fallback lookups by generator ID and by generated-by ignore the entity.
     */
    public Relation getEngRelation(final Entity entity){
        List title = 
            this.getRMExtendedMap().getMappingsForDesignPart(this, this.getDesign().getLogicalDesign().getObjectID());
        for (int index = 0; index < title.size(); index++) {
            XtdMapping mapping = (XtdMapping)title.get(index);
            DesignObject engRelation = mapping.getObjectMappedTo(this);
            if (engRelation!=null && engRelation instanceof Relation){
                Relation rel = (Relation)engRelation;
                if (rel.getSourceEntity() == entity || rel.getTargetEntity() == entity) {
                    return (Relation)engRelation;
                }
            }
        }
        Relation rel = (Relation)getDesign().getLogicalDesign().getRelationSet().getObjectByID(getGeneratorID());
        if (rel == null) {
            rel = (Relation)getDesign().getLogicalDesign().getRelationSet().getObjectGeneratedBy(getObjectID());
        }
        return rel;
    }

    /**
     * Looks only at the first mapping; returns null when it is missing or is not an
     * InheritanceRelation.
     */
    public InheritanceRelation getEngInheritanceRelation(){
        List title =
            this.getRMExtendedMap().getMappingsForDesignPart(this, this.getDesign().getLogicalDesign().getObjectID());
        if (title.size()>0) {
            XtdMapping mapping = (XtdMapping) title.get(0);
            DesignObject engRelation = mapping.getObjectMappedTo(this);
            if (engRelation!=null && engRelation instanceof InheritanceRelation){
                return (InheritanceRelation) engRelation;
            }
        }
        return null;
    }

    /**
     * The discriminator column is resolved in the copy's parent table rather than copied: first by
     * remote object ID when that table is remote, then by the same object ID, then by name. If
     * none matches, the copy keeps its own column. The arc object is shared with the copy.
     */
    public void copy(DesignObject copy){
        super.copy(copy);
        FKIndexAssociation fk = (FKIndexAssociation) copy;
        fk.setDeleteRule(this.getDeleteRule());
        fk.setMandatory(isMandatory());
        fk.setTransferable(isTransferable());
        fk.setArc(getArc());
        Table rt = fk.getRemoteTable();
        Column dc = getDiscriminatorColumn();
        Column copyColum = null;
        if (dc != null && rt != null) {
            if (rt.isRemoteObject()) {
                copyColum = (Column)rt.getElementByRemoteObjectID(dc.getObjectID());
            }            
            if (copyColum == null) {
                // Try to get copyColumn by id. This can be the case for backup tables.
                  copyColum = (Column)rt.getElementByID(dc.getObjectID());
            }
              if (copyColum == null) {
               copyColum = (Column)rt.getElementByName(dc.getName());
            }
            if (copyColum != null)
              fk.setDiscriminatorColumn(copyColum);
        }
        fk.setDiscriminatorValue(getDiscriminatorValue());
        fk.setColumnDependencyConstraintGenerateName(getColumnDependencyConstraintGenerateName());
        fk.setColumnDependencyConstraintGenerateInDDL(isColumnDependencyConstraintGenerateInDDL());
    }
    
    /**
     * Copy necessary info and keys to 'copy' object.
     * (The copy param has to be a backup instance).
     * 
     * @param copy FKIndexAssociation backup.
     */
    public void backupTo(FKIndexAssociation copy, DesignPartView view) {
        // The target must be a backup FK. After copying properties, name-fixed and object ID,
        // local columns are matched by object ID in the backup table and swapped in. Columns with
        // no counterpart there are left out of the list.
        if (!copy.isBackupFK()) {
            throw new RuntimeException(
                "FKIndexAssociation.backupTo(...) can be used only for backup FK");
        }
        copy((DesignObject) copy);
        copy.setNameFixed(isNameFixed());
        copy.setObjectID(getObjectID());
        
        Table copyClientTable = (Table)copy.getContainerWithKeyObject();
        
        List list = new ArrayList();
        for (Column column :
            (Collection<Column>)getLocalFKIndex().getElementsCollection()) {
            Column temp =
                (Column)copyClientTable.getElementByID(column.getObjectID());
            if (temp != null) {
                list.add(temp);
            }
        }
        copy.swapFKColumnsWith((Column[])list.toArray(new Column[0]));
    }
    
    /**
     * Copy all info and keys from the backup object.
     * 
     * @param target FKIndexAssociation to restore to.
     */
    public void restoreTo(FKIndexAssociation target, DesignPartView view) {
        // Reverse of backupTo: this must be the backup. Its local columns are matched by ID in the
        // target's table and swapped into the target.
        if (!this.isBackupFK()) {
            throw new RuntimeException(
                "FKIndexAssociation.restoreTo(...) can be used only tp restore from backup FK");
        }
        
        copy((DesignObject) target);
        
        Table copyClientTable = (Table)target.getContainerWithKeyObject();
        
        List list = new ArrayList();
        for (Column column :
             (Collection<Column>)getLocalFKIndex().getElementsCollection()) {
            Column temp =
                (Column)copyClientTable.getElementByID(column.getObjectID());
            if (temp != null) {
                list.add(temp);
            }
        }

        target.swapFKColumnsWith((Column[])list.toArray(new Column[0]));
    }
    
    public void restoreToCandidateOrigFK(FKIndexAssociation origFK,
                                         DesignPartView view) {
        // Allowed only when the child table is a backup and this FK is not yet bound to a
        // different original. The first call binds originatingFK, which also makes isBackupFK
        // true.
        if (getContainerWithKeyObject().isBackup() &&
            (this.originatingFK == null || this.originatingFK == origFK)) {
            this.originatingFK = origFK;
            restoreTo(origFK, view);
        } else {
            throw new RuntimeException(
                "FKIndexAssociation.restoreToCandidateOrigFK(...) can be used only when new FK on backup table is created in TablePropertiesDialogEx");
        }
    }
    
    /**
     * First deleted mapping recorded for this FK against the logical design, or null.
     */
    public XtdMapping getDeletedMapping() {
        List deleteList = getRMExtendedMap().getDeletedMappingsForDesignPart(this, this.getDesign().getLogicalDesign().getObjectID());        
        if (deleteList.size()>0){
            return (XtdMapping)deleteList.get(0);
        }
        return null;
    }
    
        /**
         * The methods from here to getTargetObject adapt the generic view accessors to this
         * class's table-view methods. Source means the parent table, target the child table.
         */
        public void setSourceTopView(TopView p_sourceTopView) {
            setSourceTVTable((TVTable)p_sourceTopView);
        }

        public void setTargetTopView(TopView p_targetTopView) {
            setTargetTVTable((TVTable)p_targetTopView);
        }

        public TopView getSourceTopView(DesignPartView dpv) {
            return getSourceTV(dpv);
        }

        public TopView getTargetTopView(DesignPartView dpv) {
            return getTargetTV(dpv);
        }

        public TopView getFirstViewForDPV(DesignPartView dpv) {
            return getViewFor(dpv);
        }

        public DesignObject getSourceObject() {
            return getRemoteTable();
        }

        public DesignObject getTargetObject() {
            return getContainerWithKeyObject();
        }
        
        /**
         * True as soon as one local column allows nulls; false for an empty index.
         */
        public boolean hasColumnWithAllowNulls() {
            Column[] cols =  getColumns();
            
            for(int i =0; i<cols.length;i++) {
                if (cols[i].getNullsAllowed()) {
                    return true;
                }
            }
            return false;
        }
    

        /**
         * Overwritten only to be able to intercept
         * the new name value too by the renaming localFKIndex accociated with this FK.
         */
        public boolean setName(String newName) {
            // Renames the local index to match this FK. During loading only this object's name
            // changes, so the index keeps its stored name.
            boolean isDirty = super.setName(newName);
            if (ApplicationView.loading)
                return isDirty;

            if (isDirty) {                
                Index localFKIndex = getLocalFKIndex();
                if (localFKIndex !=null) {
                    // FKIndexAssociation name synchronization strategy:
                    // Rename localFKIndex associated with fk
                    localFKIndex.setName(newName);
                }
            }
            return isDirty;
        }
        
        public void setMarkedGenerate(boolean isMarkedGenerate) {
            // Pushes the generate flag down to the local index. synchronizeMarkedGenerate sets
            // only this object's flag, without pushing anything to the index.
            super.setMarkedGenerate(isMarkedGenerate);
            if (getLocalFKIndex() != null) {
                getLocalFKIndex().synchronizeMarkedGenerate(isMarkedGenerate);                
            }
        }
       
        public void synchronizeMarkedGenerate(boolean isMarkedGenerate) {
            super.setMarkedGenerate(isMarkedGenerate);
        }
        
        public boolean isMandatory() {
            return mandatory;
        }

        /**
         * Setting of mandatory property has special impact on fk columns
         * null allowed property. Changing this will be mean
         * to set and remove constraint that disables NULL in foreign key.
         */
        public void setMandatory(boolean mandatory) {
            // While loading, only the field is set. Otherwise each local column's nullability is
            // recomputed. Columns in the child table's PK become NOT NULL. For an optional FK,
            // columns also used by a mandatory FK stay NOT NULL and the rest allow nulls. For a
            // mandatory FK, all become NOT NULL. When the value did not change, the same rules are
            // re-applied. Every column whose flag changes is marked dirty.
            if (getDesign().isLoading()) {
                this.mandatory = mandatory;
            } else {
                if (this.mandatory != mandatory) {
                    this.mandatory = mandatory;
                    if (getLocalFKIndex() != null) {
                        KeyObject pk = getContainerWithKeyObject().getPK();
                        for (Column c :
                             (Collection<Column>)getLocalFKIndex().getElementsCollection()) {
                            boolean old = c.getNullsAllowed();
                            if (pk != null && pk.contains(c)) {
                                c.setNullsAllowed(false);
                            } else
                            if (!mandatory)
                                if (c.isInMandatoryFK())
                                    c.setNullsAllowed(false);
                                else
                                    c.setNullsAllowed(true);
                            else
                              c.setNullsAllowed(!mandatory);
                            if (c.getNullsAllowed() != old) {
                                c.setDirty(true);
                            }
                        }
                    }
                } else {
                    if (getLocalFKIndex() != null) {
                        KeyObject pk = getContainerWithKeyObject().getPK();
                        for (Column c :
                             (Collection<Column>)getLocalFKIndex().getElementsCollection()) {
                            boolean old = c.getNullsAllowed(); 
                            if (mandatory) {
                                if (c.getNullsAllowed()) {
                                    c.setNullsAllowed(false);
                                }
                            } else {
                                if (pk != null && pk.contains(c) || c.isInMandatoryFK()) {
                                    c.setNullsAllowed(false);
                                } else {
                                    if (!c.getNullsAllowed()) {
                                        c.setNullsAllowed(true);
                                    }
                                }
                            }
                            if (c.getNullsAllowed() != old) {
                                c.setDirty(true);
                            }
                        }
                    }
                }
                // A mandatory FK cannot keep SET NULL, so the rule drops to NO ACTION and the
                // relation edges are recomputed.
                if (mandatory && DELETE_RULE_SET_NULL.equals(getDeleteRule())) {
                    setDeleteRule(DELETE_RULE_NOTHING);    
                    resetEdgeParams();
                }
                this.resetDependentColumns(mandatory);
            }
        }
        
        /**
         * Works on the columns the table lists as depending on this FK. Making the FK optional
         * turns each mandatory column optional and sets its DependOnFK_AsMandatory flag. Making
         * the FK mandatory again restores mandatory from that flag. Example: mandatory C; FK set
         * optional makes C optional with the flag set; FK mandatory again makes C mandatory.
         */
        private void resetDependentColumns(boolean mandatory) {
            for (Column column : (List<Column>)getTable().getColumnsDependinOn(this)) {
                if (mandatory) {
                    if (!column.isMandatory()) {
                        column.setMandatory(column.isDependOnFK_AsMandatory());
                    }    
                } else {
                    if (column.isMandatory()) {
                        column.setDependOnFK_AsMandatory(true);
                        column.setMandatory(false);
                    }                        
                }
            }
        }
       
         /**
          * An FK cannot be optional when any of its local columns is part of the child table's PK.
          */
         public boolean canBeOptional(){
            KeyObject pk = this.getTable().getPK();
             if (pk != null) {
                 Collection<ContainedObject> col =
                     this.getLocalFKIndex().getElementsCollection();
                 for (ContainedObject obj : col) {
                     if (pk.contains(obj)) {
                         return false;
                     }
                 }
             }
             return true;
        }
        
    public boolean isTransferable() {
        return transferable;
    }

    public void setTransferable(boolean transferable) {
        this.transferable = transferable;
    }

    public FKArc getArc() {
        return arc;
    }
    
    public void setArc(FKArc arc) {
        this.arc = arc;
    } 

    public boolean isInArc() {
        return arc != null;
    }
    
    /**
     * Recomputes the edge of every relation view in every diagram.
     */
    public void resetEdgeParams() {
        for (TVFKRelation fk : (List<TVFKRelation>)this.getAllTVRelations()) {
            fk.resetEdgeParams();
        }
    }
    
    public void createDefaultSelfReferencePoints() {
        for (TVFKRelation fk : (List<TVFKRelation>)this.getAllTVRelations()) {
            fk.createDefaultSelfReferencePoints();
        }        
    }
    
    /**
     * Derives mandatory from the local columns. All NOT NULL gives mandatory; all nullable, or no
     * columns, gives optional. A mix gives optional if any column is in a PK, mandatory if the
     * remote key is a PK, mandatory if it is unique with no nullable column, and optional
     * otherwise. Example: columns (A NOT NULL, B nullable) referencing unique key (X,Y), both NOT
     * NULL, gives mandatory.
     */
    public void resetMandatoryUsingColumns() {
        if (this.getLocalFKIndex() != null) {
            // Boolean variable: true = Column with nullsAllowed property = true found.
            boolean nullable = false;
            // Boolean variable: true = Column with  nullsAllowed property = false found.
            boolean notNullable = false;
            // Boolean variable: true = Column is part of pk index.
            boolean isPartOfPK = false;
            for (Column c : 
                  (Collection<Column>)this.getLocalFKIndex().getElementsCollection()) {
                if (c.isPKElement()){
                    isPartOfPK = true;
                }
                if (c.getNullsAllowed()) {
                    nullable = true;
                } else {
                    notNullable = true;
                }
            }
            
            // Value for setMandatory() method: true: set mandatory.
            boolean value = false;
            
            if (nullable && notNullable) {
                if (isPartOfPK) {
                    value = false;
                }
                else {
                    // no need to continue if referenced index is pk too.
                    if (this.getRemoteIndex() != null && this.getRemoteIndex().isPK()){
                        value = true;
                    } else {
                        // check if we have unique index
                        if (this.getRemoteIndex() != null && this.getRemoteIndex().isUnique()) {
                            boolean containsNullable = false;
                            for (ContainedObject obj : (Collection<Column>)getRemoteIndex().getElementsCollection()){
                                if (((Column)obj).getNullsAllowed()){
                                    containsNullable = true;
                                    break;
                                }
                            }
                            value = !containsNullable;
                        }
                    }
                }
            } else {
                if (notNullable) {
                    value = true;
                }
            }
            
            if (RESET_COLUMNS_IN_RESETMANDATORY_FROM_COLUMNS ) {
                this.setMandatory(value);
            } else {
                this.mandatory = value;
            }
            // Repeats the SET NULL adjustment, which the branch that only assigns the field would
            // otherwise skip.
            if (this.mandatory && DELETE_RULE_SET_NULL.equals(this.getDeleteRule())) {
                this.setDeleteRule(DELETE_RULE_NOTHING);    
            }
            this.resetEdgeParams();
        }
    }
    
    public List getAllViews() {
        return getAllTVRelations();
    }

    /**
     * Lets the diagram re-insert the view. Only if the record then holds exactly this view are its
     * listener and both table-view ends rewired.
     */
    public void restoreTopView(TopView tv,
                               TopView sourceTV,
                               TopView targetTV) {
        tv.getDesignPartView().restoreTopview(tv, this);
        dpvInfo info = this.getDPVInfoFor(tv.getDesignPartView());
        if (info.tv == tv) {
            this.addObjectListener(tv);
            info.targetTV = (TVTable)targetTV;
            info.targetTV.addTopViewListener(this);

            info.sourceTV = (TVTable)sourceTV;
            info.sourceTV.addTopViewListener(this);
        }
    }

    /**
     * False when the column belongs to another table, is a previous column, the delete strategy is
     * 1, or another PK, unique or FK index of the table contains it. True otherwise.
     */
    public boolean canRemoveColumnAutomaticaly(Column col) {
        Table table = (Table)col.getContainerWithKeyObject();
        Index fkIndex = getLocalFKIndex();
        if (table != this.getContainerWithKeyObject()) {
            return false;
        }
        if (col.isPreviousColumn()) {
            return false;
        }
        if (this.getDesign().getAppView().getSettings().getDeleteFKColumnStrategy() == 1) {
            return false;
        }
        KeyObject[] keys = table.getKeys();
        for (int i = 0; i < keys.length; i++) {
            Index idx = (Index)keys[i];
            if (idx != fkIndex && (idx.isFK() || idx.isPK() || idx.isUnique())) {
                if (idx.contains(col)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Local columns that canRemoveColumnAutomaticaly accepts, in index order.
     */
    public List getAutomaticallyRemovedcolumns() {
        List list = new ArrayList();
        for (Column col : (Collection<Column>)getLocalFKIndex().getElementsCollection()) {
            if (canRemoveColumnAutomaticaly(col)) {
                list.add(col);
            }
        }
        return list;
    }
    
    /**
     * Same index test as canRemoveColumnAutomaticaly: true when any PK, unique or FK index other
     * than this FK's own contains the column.
     */
    private boolean isColumnUsedInConstraints(Column column) {
        Table table = (Table)this.getContainerWithKeyObject();
        Index fkIndex = this.getLocalFKIndex();
        KeyObject[] keys = table.getKeys();
        for (int i = 0; i < keys.length; i++) {
            Index idx = (Index)keys[i];
            if (idx != fkIndex && (idx.isFK() || idx.isPK() || idx.isUnique())) {
                if (idx.contains(column)) {
                    return true;
                }
            }
        }
        return false;
    }

    public DesignObject getObject() {
        return this;
    }
    
    public boolean isBackupFK() {
        return originatingFK != null;
    }
    
    public FKIndexAssociation getOriginatingFK() {
        return originatingFK;
    }

    public TVTable getOriginatingSourceTVTable() {
        return originatingSourceTVTable;
    }

    public void setOriginatingSourceTVTable(TVTable originatingSourceTVTable) {
        this.originatingSourceTVTable = originatingSourceTVTable;
    }

    public TVTable getOriginatingTargetTVTable() {
        return originatingTargetTVTable;
    }

    public void setOriginatingTargetTVTable(TVTable originatingTargetTVTable) {
        this.originatingTargetTVTable = originatingTargetTVTable;
    }
    
    /**
     * Editable snapshot of the FK used by the properties dialog. columns holds the object IDs of
     * local columns that reference a parent column. fk ties the memento to its owner for the check
     * in resetFromMemento.
     */
    public class FKMemento {
        
        public FKIndexAssociation fk;

        public DesignPartView dpv;

        public String comments = ""; //$NON-NLS-1$

        public String notes = ""; //$NON-NLS-1$

        public String name;
        
        public String id;
        
        public String index_id;

        public boolean mandatory;

        public boolean transferable;

        public boolean generate_in_DDL;
        
        public boolean name_fixed;

        public Table table;

        public Table remoteTable;

        public String remoteKeyID;

        public Index remoteKey;

        public List<String> columns = new ArrayList<String>();

        public String deleteRule = ""; //$NON-NLS-1$

        public FKArc arc;
        
        public TVTable sourceTV;
        
        public TVTable targetTV;

        public Column discrColumn;
        
        public String discrValue = ""; //$NON-NLS-1$
        
        public String cdcName = "";
        
        public boolean cdcGenerateInDDL = false;
    
        public FKMemento(FKIndexAssociation fk) {
            this.fk = fk;
        }

        /**
         * Copies every field except fk. The column IDs are appended to the target's existing list
         * rather than replacing it. Tables, key, arc and views are shared references.
         */
        public void copyTo(FKMemento target) {
            target.comments = comments;
            target.notes = notes;
            target.name = name;
            target.id = id;
            target.index_id = index_id;
            target.mandatory = mandatory;
            target.transferable = transferable;
            target.generate_in_DDL = generate_in_DDL;
            target.table = table;
            target.remoteTable = remoteTable;
            target.remoteKeyID = remoteKeyID;
            target.remoteKey = remoteKey;
            target.columns.addAll(columns);
            target.deleteRule = deleteRule;
            target.sourceTV = sourceTV;
            target.targetTV = targetTV;
            target.arc = arc;
            target.dpv = dpv;
            target.discrColumn = discrColumn;
            target.discrValue= discrValue;
            target.name_fixed = name_fixed;
            target.cdcName = cdcName;
            target.cdcGenerateInDDL = cdcGenerateInDDL;
        }
    }
    
    /**
     * Reading the views may create the diagram record and the relation view for dpv as a side
     * effect, and getLocalFKIndex creates the index if it is missing. remoteKeyID stays null when
     * there is no referenced key.
     */
    public FKMemento getFKMemento(final DesignPartView dpv) {
        FKMemento m = new FKMemento(this);
        m.name = getName();
        m.comments = getComment();
        m.notes = getNotes();
        m.id = getObjectID();
        m.index_id = getLocalFKIndex().getObjectID(); 
        m.mandatory = isMandatory();
        m.generate_in_DDL = isMarkedGenerate();
        m.transferable = isTransferable();
        m.table = (Table)getContainerWithKeyObject();
        m.remoteTable = getRemoteTable();
        m.remoteKey = getRemoteIndex();
        if (m.remoteKey != null) {
            m.remoteKeyID = getRemoteIndex().getObjectID();
        }
        m.deleteRule = getDeleteRule();
        m.arc = this.getArc();
        m.dpv = dpv;
        m.sourceTV = getSourceTV(dpv);
        m.targetTV = getTargetTV(dpv);
        m.discrColumn = getDiscriminatorColumn();
        m.discrValue = getDiscriminatorValue();
        m.name_fixed = isNameFixed();
        
        for (Column column : (Collection<Column>)getLocalFKIndex().getElementsCollection()) {
            Column referencedColumn = column.getReferencedColumn(this);
            if (column != null && referencedColumn != null) {
                m.columns.add(column.getObjectID());
            }
        }

        m.cdcName = getColumnDependencyConstraintGenerateName();
        m.cdcGenerateInDDL = isColumnDependencyConstraintGenerateInDDL();

        return m;
    }

    /**
     * Rejects a memento taken from another FK. Columns are swapped through changeKeyObject before
     * setMandatory, so nullability is applied to the new column set. Table views are applied only
     * when both are given. At the end the labels and edges of all relation views are refreshed.
     */
    public void resetFromMemento(FKMemento m) {
        if (m.fk != this) {
            throw new RuntimeException("FKMemento object is for another Foreign key");
        }

        setNameFixed(m.name_fixed);
        setName(m.name);
        setComment(m.comments);
        setNotes(m.notes);
        setMarkedGenerate(m.generate_in_DDL);
        // The index's generate flag is set explicitly as well as through setMarkedGenerate.
        this.getLocalFKIndex().setMarkedGenerate(m.generate_in_DDL);
        setDeleteRule(m.deleteRule);
        setTransferable(m.transferable);
        
        Column[] swapedColumns = FKUtilities.getFKColumnsFromTable(m, (Table)getContainerWithKeyObject());
        changeKeyObject(m.remoteKey, swapedColumns);

        if (m.sourceTV != null && m.targetTV != null) {
            this.setSourceTVTable(m.sourceTV);
            this.setTargetTVTable(m.targetTV);
        }
        setMandatory(m.mandatory);
        setDiscriminatorColumn(m.discrColumn);
        setDiscriminatorValue(m.discrValue);
        setColumnDependencyConstraintGenerateName(m.cdcName);
        setColumnDependencyConstraintGenerateInDDL(m.cdcGenerateInDDL);
        getTable().setDirty(true);
        for (TVFKRelation fkRelation : (List<TVFKRelation>)getAllTVRelations()) {
            fkRelation.displayLabels();
        }
        resetEdgeParams();
    }

    /**
     * Set properties from another foreign key instance.
     * 
     * @param newfkIndexAssociation Another fk instance.
     */
    public void setNewFK(FKIndexAssociation newfkIndexAssociation) {
        // Copies properties from another instance, reading several of its fields directly. Key,
        // columns and discriminator are not copied. Table views are taken over only when both of
        // the other's sourceTVT and targetTVT are set.
        this.setName(newfkIndexAssociation.name);
        this.setComment(newfkIndexAssociation.getComment());
        this.setNotes(newfkIndexAssociation.getNotes());
        this.setMarkedGenerate(newfkIndexAssociation.isMarkedGenerate());
        this.setDeleteRule(newfkIndexAssociation.deleteRule);
        this.setTransferable(newfkIndexAssociation.transferable);
        this.setMandatory(newfkIndexAssociation.mandatory);

        this.setColumnDependencyConstraintGenerateName(newfkIndexAssociation.columnDependencyConstraintGenerateName);
        this.setColumnDependencyConstraintGenerateInDDL(newfkIndexAssociation.columnDependencyConstraintGenerateInDDL);

        if (newfkIndexAssociation.sourceTVT != null && newfkIndexAssociation.targetTVT != null) {
            this.setSourceTVTable(newfkIndexAssociation.sourceTVT);
            this.setTargetTVTable(newfkIndexAssociation.targetTVT);
        }
        
        getTable().setDirty(true);
        resetEdgeParams();
    }

    @Override
    public String getStorageName() {
        // Path of the form <storage path>/foreignkey/<objectID>.xml, made canonical; null when
        // that fails with an IOException.
        try {
            return new File(getDesignPart().getStoragePath(), "foreignkey/" +  getObjectID() + ".xml").getCanonicalPath(); //$NON-NLS-1$
        } catch(IOException e) {
            return null;
        }
    }

    public boolean isSilentRemove() {
        return silentRemove;
    }

    public void setSilentRemove(boolean silentRemove) {
        this.silentRemove = silentRemove;
    }

    /**
     * Check if the constraint is 1:1 
     * @return the flag
     */
    public boolean isOneToOne() {
        ContainedObject[] cols = this.getLocalFKIndex().getElements();
        for (Iterator iter = this.getTable().getKeySet().iterator(); iter.hasNext();) {
            Index index = (Index)iter.next();
            if (index.isPK() || index.isUnique() || "Unique Plain Index".equalsIgnoreCase(index.getIndexState())) {
                if (index.getElementsCollection().size() == cols.length) {
                    boolean isOneToOne = true;
                    for (int i = 0; i < cols.length; i++) {
                        if (!index.contains(cols[i])) {
                            isOneToOne = false;
                            break;
                        }
                    }
                    if (isOneToOne) {
                        return true;
                    }
                }
            }            
        }
        return false;
    }
    
    /**
     * Add the foreign key in the Table, not letting the PK to be changed in the meantime!
     */
    public void addToTable() {
        // Adds the FK only when the table does not list it yet. PK propagation is switched off
        // while the table recreates the FK, so changed() ignores key-element events during that
        // time. The directory segment name saved beforehand is put back afterwards. The previous
        // propagation flag is restored in finally. An exception is printed with the FK and table
        // names and is not rethrown.
        Table childTable = this.getTable();
        if (childTable != null && !childTable.getFKAssociationsList().contains(this)) {
            boolean isPKPropagation = getDesign().isPropagatePKChahges();
            try {
                String segmentName = getDirectorySegmentName();
                getDesign().setPropagatePKChahges(false);
                childTable.addRecreateFKAssociation(this);
                this.setDirectorySegmentName(segmentName, true);
            } catch (Exception e ) {        
                System.out.println("fk - " + getName() + "   - table " + this.getTable().getName());
            } finally {
                getDesign().setPropagatePKChahges(isPKPropagation);
            }
        }
    }

    public RMExtendedMap getRMExtendedMap() {
        return ((RelationalDesign)getDesignPart()).getRMExtendedMap();
    }
    
    public String toString() {
        return getVeryLongName();
    }

    /**
     * Diagrams that currently hold a relation view for this FK; records without a view are
     * skipped.
     */
    public Collection getAffectedDPVs() {
        List col = new ArrayList();
        for (Iterator iter = dpvCol.iterator(); iter.hasNext();) {
            dpvInfo element = (dpvInfo)iter.next();
            if (element.tv != null && element.dpv!= null) {
                col.add(element.dpv);
            }
        }
        return col;
    }

    public String getDiscriminatorValue() {
        return discriminatorValue;
    }

    public void setDiscriminatorValue(String discriminatorValue) {
        this.discriminatorValue = discriminatorValue;
    }

    /**
     * The arc's discriminator column wins when the arc defines one; otherwise this FK's own
     * column, which may be null.
     */
    public Column getDiscriminatorColumn() {
        if (arc != null) {
            Column col = arc.getDiscriminatorColumn();
            if (col != null) {
                return col;
            }
        }
        return discriminatorColumn;
    }
    
    /**
     * Null when the arc supplies the column, so only a column belonging to this FK itself is
     * stored.
     */
    public Column getDiscriminatorColumnToStore() {
        if ((arc != null) && (arc.getDiscriminatorColumn() != null)) {
            return null;
        }
        return discriminatorColumn;
    }

    public void setDiscriminatorColumn(Column discriminatorColumn) {
        this.discriminatorColumn = discriminatorColumn;
    }

    @Override
    public DesignObject getTempObject() {
        return new FKIndexAssociation(getDesignPart()); 
    }

    /**
     * Resolves a stored ID first as a design object ID, then through the correspondence map. For
     * FKs linked to a remote object, it then searches by remote object ID: among tables for
     * "containerWithKeyObject", and among the child table's keys for "localFKIndex". Returns null
     * when there is no design.
     */
    @Override
    public Object translateIdToObject(String propertyName, String uid) {
        Design design = getDesign();
        if (design != null) {
            Object obj = design.getDesignObject(uid);
            if (obj == null) {
                Map map = design.getCorrespondenceMap();
                if (map != null) {
                    obj = map.get(uid);
                }
                if (obj == null && getRemoteObjectID() != null && "containerWithKeyObject".equals(propertyName)) {//NOI18N
                    obj = ((RelationalDesign)getDesignPart()).getTableSet().getObjectByRemoteObjectID(uid);
                }
                if (obj == null && getRemoteObjectID() != null && "localFKIndex".equals(propertyName)) {//NOI18N
                    obj = getTable().getKeySet().getObjectByRemoteObjectID(uid);
                }
                return obj;
            }
            return obj;
        }
        return null;
    }
    
    public boolean isColumnDependencyConstraintGenerateInDDL() {
        return columnDependencyConstraintGenerateInDDL;
    }
    
    public void setColumnDependencyConstraintGenerateInDDL(boolean columnDependencyConstraintGenerateInDDL) {
        this.columnDependencyConstraintGenerateInDDL = columnDependencyConstraintGenerateInDDL;
    }
    
    public String getColumnDependencyConstraintGenerateName() {
        return columnDependencyConstraintGenerateName;
    }
    
    public void setColumnDependencyConstraintGenerateName(String columnDependencyConstraintGenerateName) {
        this.columnDependencyConstraintGenerateName = columnDependencyConstraintGenerateName;
    }

    /**
     * Small handle pairing a parent and a child table. Its view lookups and name are delegated to
     * the enclosing association.
     */
    public class FKConnection {
        Table child;
        Table parent;
        public int countAdded = 0;
        
        public void setChildTable(Table t) {
            child = t;
        }
        
        public Table getChildTable() {
            return child;
        }

        public TVTable getSourceTV(DesignPartView dpv) {
            return FKIndexAssociation.this.getSourceTV(dpv);
        }
        
        public TVTable getTargetTV(DesignPartView dpv) {
            return FKIndexAssociation.this.getTargetTV(dpv);
        }
        
        public void setParentTable(Table t) {
            parent = t;
        }
        
        public Table getParentTable() {
            return parent;
        }
        
        public String toString() {
            return FKIndexAssociation.this.getName();
        }
        
        public TopView getTopView() {
            return FKIndexAssociation.this.getTopView();
        }
        
        public TopView getViewFor(DesignPartView dpv) {
            return FKIndexAssociation.this.getViewFor(dpv);
        }
        
        public FKIndexAssociation getFKIndexAssociation() {
            return FKIndexAssociation.this;
        }
    }
}
