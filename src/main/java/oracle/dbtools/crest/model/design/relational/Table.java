/*
 * Models one relational table in a design: its columns, its indexes and keys, the foreign keys it
 * owns, check constraints, arcs, spatial definitions, column groups, sizing figures and DDL
 * options. Key-set events reach the table through the set listener callback, and index status
 * changes reach it through object change events; both keep the index, primary key, unique and
 * foreign key placeholder groups, plus the design-wide index-only set, matched to each index's
 * current kind. Foreign keys are built by addFK or recreateFK, which register them with the
 * design's association set, the local fkList, the generator map and the fkSet group, then fire
 * FKINDEX_ADDED. When the id-based recreateFK is used, the request is queued and attemptRecreateFK
 * resolves it once the parent table can be found by id. copy, backupTo, restoreTo and
 * applyChangesTo move table state to and from another Table, for copy and link operations and for
 * edit backups.
 */
package oracle.dbtools.crest.model.design.relational;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObjectPH_ShortName;
import oracle.dbtools.crest.model.design.ContainerObjectPlaceHolder;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.KeyObjectSet;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.TableCheckConstraintListener;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraintEvent;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.StructuredTypeSet;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntitySet;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.xtdmapping.MappingCollector;
import oracle.dbtools.crest.model.xtdmapping.RMExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.editor.relational.FKUtilities;
import oracle.dbtools.crest.swingui.editor.relational.TablePropertiesDialogEx;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

/**
 * Acts as a listener on its own key set and on the indexes in it, so the four placeholder groups
 * change whenever an index is added, removed, or switches between plain, unique, primary and
 * foreign key.
 */
public class Table extends ContainerWithKeyObject implements SetListener, EditableFonts {
   
	/**
	 * Element descriptor for the primary key group, given as a string where the other three groups
	 * are given a class.
	 */
	public final static String PK_INDEX="PK_INDEX.class";
	/**
	 * Empty Index array returned by getKeyArrayPrototype, so key arrays built from it come out
	 * typed as Index.
	 */
	private final static KeyObject[] KEY_PROTOTYPE = new Index[0];
    /**
     * Prototype passed to toArray, so getFKAssociations and getFKIndexAssociationsWith return
     * FKIndexAssociation arrays rather than Object arrays.
     */
    private  static final Object[] INDEX_ASSOCIATION_PROTO = FKIndexAssociationSet.PROTOTYPE_ARRAY;
    /**
     * Foreign keys owned by this table, in the order they were added; its size also serves as the
     * FK count passed to the naming standard in addForeignKey.
     */
    private List<FKIndexAssociation> fkList= new ArrayList<FKIndexAssociation>();

    /**
     * Queue of deferred FK rebuilds; it is created on first use and set back to null when the last
     * entry is removed, so null means nothing is pending.
     */
    private List pendingFKassociation = null;

    private boolean beingRecreated = false;
    /**
     * Key set of this table, kept so the table can register itself as its set listener.
     */
    private KeyObjectSet allkeys;
 

    /**
     * Placeholder groups shown as the table's child nodes; indexOnlySet is not owned here but
     * shared by the whole relational design.
     */
    private DesignObjectCollection indSet, pkSet, unSet, fkSet, indexOnlySet;
    /**
     * TableLevelConstraint objects; names made by createCheckConstraint(name, rule) are kept
     * distinct ignoring case.
     */
    private List checkConstraints = new ArrayList();

    private boolean userDefinedOid = true;
    /**
     * Reused list that getOidPKColumns clears and refills, so every call returns this same
     * instance.
     */
    private List oidPKColumns = new ArrayList();
    private boolean oidIsPK = false;
    private String splittedTableID = "";
    private String scope= "";
    /**
     * Volume figures are stored as text and their setters reject only null, so no numeric range is
     * enforced.
     */
    private String minVolumes = "0";
    private String expectedVolumes = "0";
    private String maxVolumes = "9999999";
    private int growthPercent = 0;
    /**
     * Defaults are "Year", "Third" and "NO", taken from the arrays below by position.
     */
    private String growthType = Table.GROWTH_TYPES[2];
    private String normalForm = Table.NORMAL_FORMS[3];
    private String adequatelyNormalized = Table.YES_NO_STATES[1];

    /**
     * Allowed growth units; setGrowthType accepts only an exact, case-sensitive match.
     */
    public static final String[] GROWTH_TYPES = new String[] {"Day", "Month", "Year"};
    /**
     * Built lazily by checkGrowth on first use and shared by every table, like normalFormSet and
     * yesNoSet below.
     */
    private static Set growthSet = null;
    
    public static final String[] NORMAL_FORMS = new String[] {"None", "First", "Second", "Third", "Fourth"};
    private static Set normalFormSet = null;

    public static final String[] YES_NO_STATES = new String[]{"YES", "NO"};
    private static Set yesNoSet = null;

    private boolean isSpatialTable = false;
    private boolean allowColumnReorder = true;
    private List spatialDefinitions;
    private List editableFonts = new ArrayList();
    private List arcs;
    /**
     * Step used by updateArcSizeIndexes: the arc at position i gets (i + 1) * 20, so the third arc
     * gets 60.
     */
    private static final int ARC_SIZE_INDEX = 20;
    private String abbreviation = "";
    private List columnGroupsSet;
    /**
     * Maps a generator id to the set of FK associations made on its behalf; removeAllGeneratedFKs
     * uses it to drop them as a group.
     */
    private Map generatedLists = new TreeMap();
    
    private String redactionPolicyName;
    private String redactionPolicyDefaultExpression;
    private boolean redactionPolicyEnabled = false;
    private boolean redactionPolicyGenerateInDDL;
    private boolean engineerToRelation = false;
    
    /**
     * Allowed values for existDependencyGenerationLevel; the setter itself does not check against
     * DC_DDL_GENERATION_LEVELS.
     */
    public static String DC_DDL_LEVEL_SINGLE_STATEMENT = "Single statement";
    public static String DC_DDL_LEVEL_DISCRIMINATOR_VALUE = "Discriminator value";
    public static String DC_DDL_LEVEL_COLUMN_LEVEL = "Column";
    public static String[] DC_DDL_GENERATION_LEVELS = { DC_DDL_LEVEL_SINGLE_STATEMENT, DC_DDL_LEVEL_DISCRIMINATOR_VALUE, DC_DDL_LEVEL_COLUMN_LEVEL };
    
    private boolean existDependencyGenerateInDDl = true;
    private String existDependencyGenerationLevel = DC_DDL_LEVEL_SINGLE_STATEMENT;
    private String existDependencyConstraintName = "";
    public static final String TYPE_NAME = "Table";
    
    
    /**
     * The arc list must exist before initIndexFilters runs, and the column-reorder default is read
     * from the application settings of the given design part.
     */
    public Table(DesignPart modelPart) {
        super(modelPart);
        arcs = new ArrayList<FKArc>();
        initIndexFilters();
        setAllowColumnReorder(modelPart.getAppView().getSettings().isDefaultAllowColumnsReorder());
    }

    
    /**
     * Builds four fresh placeholder groups, each parented to this table, tied to the design and
     * named from the message bundle for display, then subscribes this table to its key set so
     * index additions and removals arrive in changed(DesignObjectSet, SetEvent). indexOnlySet is
     * taken from the relational design only when a design part is present; otherwise the field
     * keeps its previous value.
     */
    public void initIndexFilters() {
        allkeys = getKeySet();
        indSet = new DesignObjectCollection();
        pkSet = new DesignObjectCollection();
        unSet = new DesignObjectCollection();
        fkSet = new DesignObjectCollection();
        unSet.setParent(this);
        pkSet.setParent(this);
        indSet.setParent(this);
        fkSet.setParent(this);
        indSet.setDesign(getDesign());
        indSet.setName(Messages.getString ("Table.Indexes"));
        indSet.setParent(this);
        fkSet.setDesign(getDesign());
        fkSet.setName(Messages.getString ("Table.ForeignKeys"));
        pkSet.setDesign(getDesign());
        pkSet.setName(Messages.getString ("Table.PrimaryKeys"));
        unSet.setDesign(getDesign());
        unSet.setName(Messages.getString ("Table.UniqueConstraints"));
        fkSet.setParent(this);
        allkeys.addSetListener(this);
        if (getDesignPart() != null) {
            indexOnlySet = ((RelationalDesign)getDesignPart()).getIndexOnlyPlaceHolderSet();
        }
        indSet.setElementDescriptor(Index.class);
        pkSet.setElementDescriptor(PK_INDEX);
        unSet.setElementDescriptor(Index.class);
        fkSet.setElementDescriptor(FKIndexAssociation.class);
    }
    public String getObjectTypeName() {
        return "Table";
    }

    public KeyObject[] getKeyArrayPrototype() {
        return KEY_PROTOTYPE;
    }

    public Class getContainedClass() {
        return Column.class;
    }

    public String getIDPrefix() {
        return getPreference("table id prefix");
    }

    /**
     * Keeps the placeholder groups in step when an index changes kind. The PK pair and the unique
     * pair are separate if chains, so both are tested for each event. Becoming PK adds a pkSet
     * placeholder once and drops the index from the plain, index-only and unique groups; losing PK
     * drops it from pkSet and, if it is not unique, returns it to the plain group and, for
     * non-backup tables, to the index-only set.
     */
    public void changed(DesignObject affected, ObjectChangeEvent event) {
        super.changed(affected, event);
        if (affected instanceof Index) {
            if (event.isType(ObjectChangeEvent.KEY_CHANGED_TO_PK)) {
                if (!pkSet.containsPlaceHolderFor(affected)) {
                    pkSet.add(new ContainerObjectPH_ShortName(getDesignPart(), affected));
                }    
                indSet.removePlaceHolderFor(affected);
                indexOnlySet.removePlaceHolderFor(affected);
                unSet.removePlaceHolderFor(affected);
            }
            else if (event.isType(ObjectChangeEvent.KEY_CHANGED_NO_PK)) {
                pkSet.removePlaceHolderFor(affected);
                if (!((Index) affected).isUnique()) {
                    indSet.add(new ContainerObjectPH_ShortName(getDesignPart(), affected));
                	if (!isBackup()) { 
                		indexOnlySet.add(new ContainerObjectPlaceHolder(getDesignPart(), affected));
                	}	
                }
            }
            // Becoming unique moves the index from the plain groups into unSet; losing unique
            // removes it from unSet only when that group has entries, and returns it to the plain
            // groups only if it is not also a PK.
            if (event.isType(ObjectChangeEvent.KEY_CHANGED_TO_UNIQUE)) {
                indSet.removePlaceHolderFor(affected);
                indexOnlySet.removePlaceHolderFor(affected);
                unSet.add(new ContainerObjectPH_ShortName(getDesignPart(), affected));
            }
            else if (event.isType(ObjectChangeEvent.KEY_CHANGED_NO_UNIQUE)) {
                if (unSet.getNumberOfChildren() > 0) {
                    unSet.removePlaceHolderFor(affected);
                }
                if (!((Index) affected).isPK()) {
                    indSet.add(new ContainerObjectPH_ShortName(getDesignPart(), affected));
                	if (!isBackup()) { 
                		indexOnlySet.add(new ContainerObjectPlaceHolder(getDesignPart(), affected));
                	}	
                }
            }
        }
        else if (affected instanceof FKArc &&
                  event == ObjectChangeEvent.OBJECT_REMOVED) {
                      removeArc((FKArc)affected);
        }
    }
    
    /**
     * Keeps key set order and includes any key that is a PK, unique, or both.
     */
    public List getPKandUKConstraints() {
    	List list = new ArrayList();
        Iterator it = getKeySet().iterator();
        KeyObject keyObject = null;
        while (it.hasNext()) {
        	keyObject = (KeyObject) it.next();
        	if (keyObject.isPK() || keyObject.isUnique()) {
        		list.add(keyObject);
        	}
        }
        return list;
    }

    /**
     * Returns every key except foreign key indexes, in key set order.
     */
    public List getAllInds_PK_UK_NoFKeys() {
    	List list = new ArrayList();
        Iterator it = getKeySet().iterator();
        KeyObject keyObject = null;
        while (it.hasNext()) {
        	keyObject = (KeyObject) it.next();
        	if (!keyObject.isFK()) { 
        		list.add(keyObject);        		
        	}	
        }
        return list;
    }    
    
    /**
     * Orders keys as PK first, then unique keys, then plain indexes, then FK indexes. For keys
     * [U1, IX1, PK, FK1, U2] the loop builds [PK, U1, U2], then appends IX1 and FK1. Each key is
     * cast to Index.
     */
    public List getAllInds_FKeyInds() {
    	List list = new ArrayList();
    	List indList = new ArrayList();
    	List fkList = new ArrayList();
        Iterator it = getKeySet().iterator();
        Index index= null;
        while (it.hasNext()) {
        	index = (Index) it.next();
        	// Inserting at position 0 puts the PK ahead of unique keys seen earlier in the
        	// iteration.
        	if (index.isPK()) { 
        		list.add(0,index);
        	}	
        	else if (index.isUnique()) { 
        		list.add(index);
        	}
        	else if (index.isFK()) { 
        		fkList.add(index);
        	}
        	else {
        		indList.add(index);
        	}
        }
        list.addAll(indList);
        list.addAll(fkList);
        return list;
    }
    
    /**
     * Events from the structured type set and the schema object set go to the superclass; every
     * other set event is treated as a key-set event carrying an Index.
     */
    public void changed(DesignObjectSet affected, SetEvent event) {
        if ((affected instanceof StructuredTypeSet) || 
            (affected instanceof SchemaObjectSet)       )
        {
            super.changed(affected, event);
            return;
        } 
        if (event == SetEvent.OBJECT_ADDED) {
            Index index = (Index) event.getAffected();
            // Listening to each new index is what delivers the later PK and unique change events
            // to changed(DesignObject, ObjectChangeEvent).
            index.addObjectListener(this);

            // Each new index lands in one group: an FK index puts its association, not the index,
            // into fkSet once; otherwise uniqueness is tested before PK, so an index that is both
            // goes to unSet only.
            if (index.isFK()) {
                if (!fkSet.containsPlaceHolderFor(index.getFKAssociation())) {
                    fkSet.add(new DesignObjectPH_ShortName(index.getFKAssociation()));
                }    
            }
            else if (index.isUnique() || index.isPK()) {
                if (index.isUnique()) {
                    unSet.add(new ContainerObjectPH_ShortName(getDesignPart(), index));
                }
                else {
                    pkSet.add(new ContainerObjectPH_ShortName(getDesignPart(), index));
                }
            }    
            else {
                indSet.add(new ContainerObjectPH_ShortName(getDesignPart(), index));
	           	 // Backup tables keep their plain indexes out of the design-wide index-only set.
	           	 if (!isBackup()) { 
	           		 indexOnlySet.add(new ContainerObjectPlaceHolder(getDesignPart(), index));
	           	 }
            }
        }
        else if (event == SetEvent.OBJECT_REMOVED) {
            // A removed FK index takes its association's placeholder out of fkSet; any other index
            // is removed from all four non-FK groups, whichever one it was in.
            Index index = (Index) event.getAffected();
            if (index.isFK()) {
                fkSet.removePlaceHolderFor(index.getFKAssociation());
            }
            else {
                indSet.removePlaceHolderFor(index);
                indexOnlySet.removePlaceHolderFor(index);
                pkSet.removePlaceHolderFor(index);
                unSet.removePlaceHolderFor(index);
            }
        }
    }
    
    /**
     * Reports three more children than the superclass; getChild maps the top positions to the
     * group collections.
     */
    public int getNumberOfChildren() {
        return super.getNumberOfChildren() + 3;
    }

    /**
     * With a superclass count S, positions below S - 1 come from the superclass, S - 1 is pkSet, S
     * is unSet, S + 1 is indSet and anything else is fkSet. For S = 5: 0 to 3 are superclass
     * children, then 4 pkSet, 5 unSet, 6 indSet, 7 fkSet.
     */
    public ModelObject getChild(int index) {
        if (index < super.getNumberOfChildren() - 1) {
            return super.getChild(index);
        }
        else if (index == getNumberOfChildren() - 2) {
            return indSet;
        }
        else if (index == getNumberOfChildren() - 3) {
            return unSet;
        }
        // the primary key group is shown even when it has no keys
        else if (index == getNumberOfChildren() - 4) {
            return pkSet;
        }
        return fkSet;
    }

    /**
     * Positions are taken from getNumberOfChildren; when it returns 8, fkSet reports 8, indSet 7,
     * unSet 6 and pkSet 5. Any other child is resolved by the superclass.
     */
    public int getIndexForChild(ModelObject child) {
        if (child == fkSet) {
            return getNumberOfChildren(); 
        }
        if (child == indSet) {
            return getNumberOfChildren() - 1; 
        }
        if (child == pkSet) {
            return getNumberOfChildren() - 3; 
        }
        if (child == unSet) {
            return getNumberOfChildren() - 2; 
        }
        return super.getIndexForChild(child);
    }

    /**
     * Keys of a table are held in an IndexSet bound to this table, which is why other methods cast
     * keys to Index.
     */
    protected KeyObjectSet createKeySet() {
        return new IndexSet(getDesignPart(), this);
    }

    /**
     * The column is made through createColumn, which puts it in the element list and the design
     * column set, and is then moved from the element list to the nested elements; the design
     * column set entry stays.
     */
    public Column createNestedColumn() {
        Column column = createColumn();
        getElementsCollection().remove(column);
        getNestedElements().add(column);
        return column;
    }

    public Column createColumn() {
        return createColumn(null);
    }

    public Column createColumn(String name) {
        return createColumn(name, null);
    }

    /**
     * Besides containment, registers the element in the design-wide column set, except for backup
     * tables and when the design object set is the NULL_SET.
     */
    public void add(ContainedObject element) {
        super.add(element);
        if (!isBackup() && getDesignObjectSet() != DesignObjectSet.NULL_SET)
            getColumnSet().add(element);
    }

    /**
     * Backup flag, design and container are set before add so the column is registered with this
     * table's state, and a given id is applied before registration; the name is applied after add.
     * A null id or name leaves the column's own default.
     */
    public Column createColumn(String name, String pObjectId) {
        Column elem = new Column(getDesignPart());
        elem.setBackup(isBackup());
        elem.setDesign(getDesign());
        elem.setContainer(this);
        if (pObjectId != null) {
            elem.setObjectID(pObjectId);
        }
        add(elem);
        if (name != null) {
            elem.setName(name);
        }
        return elem;
    }

    /**
     * Attaches a column built elsewhere; unlike createColumn it does not copy the table's backup
     * flag to the column.
     */
    public void addColumn(Column column) {
        column.setDesign(getDesign());
        column.setContainer(this);
        add(column);
    }

    /**
     * Generic creation hook used by the container superclass; it yields a Column with the given
     * id.
     */
    public ContainedObject createContainedObject(String pObjectId) {
        return createColumn(null, pObjectId);
    }
    
    /**
     * Builds a child-side column from a parent column: use, reference flag, logical type, domain,
     * structured and collection types and parameters are copied, then the column joins this table.
     * The link to the parent column is recorded through addFKAssociation, and the column is added
     * to the FK's local index, so the FK's column order follows the order of these calls.
     */
    public Column createColumnFK(Column column, FKIndexAssociation fkIndexAssociation) {
        Column elem = new Column(getDesignPart(), column, fkIndexAssociation);
        elem.setDesign(getDesign());
        elem.setPreviousColumn(false);
        elem.setUse(column.getUse());
        elem.setReference(column.isReference());
        elem.setLogicalDatatype(column.getLogicalDatatype());
        elem.setDomain(column.getDomain());
        elem.setStructuredType(column.getStructuredType());
        elem.setCollectionType(column.getCollectionType());
        elem.copyParametersFrom(column);
        elem.setContainer(this);
        add(elem);
        elem.addFKAssociation(column, fkIndexAssociation);
        fkIndexAssociation.getLocalFKIndex().add(elem);
        return elem;
    }
    
    /**
     * Makes a REF column to the given structured type, scoped to the FK's parent table through its
     * object id.
     */
    public Column createRefToStructuredType(StructuredType type, FKIndexAssociation fkIndexAssociation) {
        Column elem = new Column(getDesignPart());
        elem.setDesign(getDesign());
        elem.setContainer(this);
        elem.setPreviousColumn(false);
        elem.setUse(ContainedObjectWithDomain.STRUCTURED_TYPE);
        elem.setReference(true);
        elem.setStructuredType(type);
        elem.setScopeId(fkIndexAssociation.getOriginalContainer().getObjectID());
        add(elem);
        Column source = (Column)fkIndexAssociation.getOriginalContainer().getOidElement();
        // The name comes from the naming standard applied to the parent's OID column, falling back
        // to that column's name. When the parent has no OID element, the column stays unnamed and
        // unlinked but still joins the local FK index.
        if (source != null) {
            String nn = ApplyNamingStandards.createFKColumnName(source, fkIndexAssociation, getDesign().getDLSettings().getNamingStandardRule());
            elem.setName(nn != null ? nn : source.getName());
            elem.addFKAssociation(source, fkIndexAssociation);
        }
        fkIndexAssociation.getLocalFKIndex().add(elem);
        return elem;
    }
    
    /**
     * Lighter form for FK references: the column is built from the parent column and reference,
     * added to this table, and neither types are copied nor a local index joined here.
     */
    public Column createColumnFK(Column column, FKIndexAssociationReference fkIndexAssociationReference) {
        Column elem = new Column(getDesignPart(), column, fkIndexAssociationReference);
        elem.setDesign(getDesign());
        elem.setPreviousColumn(false);
        elem.setContainer(this);
        add(elem);
        return elem;
    }
    
    /**
     * Adds a column with a given id that is flagged as a real FK placeholder and set as not a
     * previous column.
     */
    public Column createTemporaryFKColumn(String pObjectId) {
        Column elem = new Column(getDesignPart());
        elem.setDesign(getDesign());
        elem.setPreviousColumn(false);
        elem.setContainer(this);
        elem.setObjectID(pObjectId);
        elem.setRealFKPlaceHolder(true);
        add(elem);
        return elem;

    }

    /**
     * Re-adds a column with a known id; the backup flag is not set here.
     */
    public Column recreateColumn(String pObjectId) {
        Column elem = new Column(getDesignPart());
        elem.setObjectID(pObjectId);
        elem.setDesign(getDesign());
        elem.setContainer(this);
        add(elem);
        return elem;
    }

    /**
     * Uses the parent key's own generator id as the generator of the new FK.
     */
    public FKIndexAssociation addFK(KeyObject keyObject) {
        return addFK(keyObject, keyObject.getGeneratorID());
        
    }

    /**
     * Records the generator object's id as the FK's generator.
     */
    public FKIndexAssociation addFK(KeyObject keyObject, DesignObject generator) {
        return addFK(keyObject,  generator.getObjectID());
    }

    public FKIndexAssociation addFK(KeyObject keyObject, String generatorID) {
    	return addFK(keyObject, generatorID, null);    	
    }

    public FKIndexAssociation addFK(KeyObject keyObject, String generatorID, FKIndexAssociationReference fkiar) {
    	return addFK(keyObject, generatorID, fkiar, null);
    }   
    
    /**
     * Makes a backup FK from an existing one: its parent index is reused, there is no generator
     * id, and the original is passed to the constructor as the backup source.
     */
    public FKIndexAssociation addBackupFK(FKIndexAssociation fk) {
    	return addFK(fk.getRemoteIndex(), null, null, fk);    	
    }
    
    /**
     * Core FK builder: creates the association, points an optional reference at it, places it in
     * the design, sets parent key, generator and delete rule, then links it through
     * addFKAssociation and records it under its generator id.
     */
    public FKIndexAssociation addFK(KeyObject keyObject, String generatorID, 
    		FKIndexAssociationReference fkiar, FKIndexAssociation fkBackup) {
        // Creating a yet unnamed FKIndexAssociation and setting references to it
        FKIndexAssociation fk = new FKIndexAssociation(getDesignPart(), fkBackup);
        if (fkiar != null) {
            fkiar.setObject(fk);
        }
        // Backup FKs are not parented to the design's association set.
        if(!fk.isBackupFK())
          fk.setParent(((RelationalDesign)getDesignPart()).getFKIndexAssociationSet());
        fk.setDesign(getDesign());
        assignLocalID(fk);
        // A backup table does not register the FK with the design.
        if (!isBackup()) {
        	getDesign().addDesignObject(fk);
        }	
        fk.setKeyObject(keyObject);
        fk.setGeneratorID(generatorID);
        // The delete rule starts from the application-wide default, not from the parent key.
        fk.setDeleteRule(getDesign().getAppView().getSettings().getDefaultFKDeleteRule());
        addFKAssociation(fk);
        
        // Runs before generatorID is replaced below, so a null generator is never recorded in
        // generatedLists.
        addToMap(generatorID, fk);
        
        Index localFKIndex = fk.getLocalFKIndex();
        if (localFKIndex != null)
        {
        	// The local FK index gets USER_GENERATED when no generator was given, so it always
        	// carries a generator id.
        	if (generatorID == null)
        		generatorID = ModelIDObject.USER_GENERATED;
            localFKIndex.setGeneratorID(generatorID);
        }
        
        return fk;
    }

    /**
     * Builds an FK over existing columns of this table, pairing columns by position with the
     * index's columns: for index (A, B) and columns [x, y], x refers to A and y to B. Returns null
     * when the counts differ or any column belongs to another table.
     */
    public FKIndexAssociation addForeignKey(Index index, List columns) {
    	Column[] cols = index.getColumns();
    	if (cols.length != columns.size())
    		return null;
    	Iterator it = columns.iterator();
    	while (it.hasNext()) {
    		Column column = (Column)it.next();
    		if (column.getContainer() != this)
    			return null;
    	}
        FKIndexAssociation fk = new FKIndexAssociation(getDesignPart());
		NamingStandardRule namingStandardRule = getDesign().getNamingStandardRule();
        // The name comes from the naming standard, using the number of FKs this table already
        // owns; the FK also gets a fresh GUID as its id.
        String fkname = ApplyNamingStandards.createFK_Name(getName(), index.getTable() , index, getFKAssociationsCount(), namingStandardRule, getDesignPart().getName(), getAbbreviation(), null);
        fk.setObjectID(new GUID().toString());
        fk.setContainerWithKeyObject(this);
        fk.setName(fkname);
        
        // With one or more columns, PK-change propagation is switched off while the FK is wired,
        // so the columns given here are used rather than generated; with none, propagation is left
        // as it is.
        boolean suspend = true;
        if (columns.size() == 0)
        	suspend = false;
        if (suspend )
        	getDesign().setPropagatePKChahges(false);
        try {
            fk.getLocalFKIndex().getElementsCollection().addAll(columns);
        	fk.setKeyObject(index);
            fk = recreateFK(fk, index);
            // Pairs each given column with the parent column at the same position, after
            // recreateFK has registered the FK.
            for (int i=0; i<cols.length; i++) {
            	Column column = (Column)columns.get(i);
				column.addFKAssociation(cols[i], fk);
			}
        }
        finally {
            // Runs in finally, so propagation is set back to true even when wiring throws.
            if (suspend )
            	getDesign().setPropagatePKChahges(true);
        }
        return fk;
    }
    
    /**
     * Registers an existing association with this table without generating FK columns, unlike
     * addFKAssociation. It is parented to the design set unless it or this table is a backup,
     * added to fkList once, given a local id, recorded under the parent key's generator id, and
     * placed in fkSet once; its local index leaves the plain groups and FKINDEX_ADDED is fired.
     */
    public FKIndexAssociation recreateFK(FKIndexAssociation fk, KeyObject keyObject) {
        fk.setDesign(getDesign());
        fk.setContainerWithKeyObject(this);
        if (!fk.isBackupFK() && !isBackup())
          fk.setParent(((RelationalDesign)getDesignPart()).getFKIndexAssociationSet());
        ((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().add(fk);
        fk.setKeyObject(keyObject);
  
        if (!fkList.contains(fk))
            fkList.add(fk);
        assignLocalID(fk);
        getDesign().addDesignObject(fk);
        addToMap(keyObject.getGeneratorID(), fk);
        
        Index localIndex = fk.getLocalFKIndex();
        if (!fkSet.containsPlaceHolderFor(fk)) {
            fkSet.add(new DesignObjectPH_ShortName(fk));
        }    
        indSet.removePlaceHolderFor(localIndex);
        indexOnlySet.removePlaceHolderFor(localIndex);
        // The event constant carries the affected object, so it is set immediately before each
        // firing.
        ObjectChangeEvent.FKINDEX_ADDED.setAffected(fk);
        fireChange(ObjectChangeEvent.FKINDEX_ADDED);
        return fk;
    }

    /**
     * Same registration as the two-argument form, adding a delete rule; when fkColID is given, the
     * key with that id becomes the FK's local index and is linked back to the FK.
     */
    public FKIndexAssociation recreateFK(FKIndexAssociation fk, KeyObject keyObject, String fkColID, String deleteRule) {
        fk.setDesign(getDesign());
        fk.setContainerWithKeyObject(this);
        if (!fk.isBackupFK() && !isBackup())
          fk.setParent(((RelationalDesign)getDesignPart()).getFKIndexAssociationSet());
        fk.setKeyObject(keyObject);
  
        fk.setDeleteRule(deleteRule);

        if (fkColID != null) {
            Index keyObject1 = (Index) getKeyObject(fkColID);
            fk.setLocalFKIndex(keyObject1);
            keyObject1.setFKAssociation(fk);
        }

        ((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().add(fk);
        if (!fkList.contains(fk))
            fkList.add(fk);
        assignLocalID(fk);
        getDesign().addDesignObject(fk);
        addToMap(keyObject.getGeneratorID(), fk);
        
        Index localIndex = fk.getLocalFKIndex();
        if (!fkSet.containsPlaceHolderFor(fk)) {
            fkSet.add(new DesignObjectPH_ShortName(fk));
        }    
        indSet.removePlaceHolderFor(localIndex);
        indexOnlySet.removePlaceHolderFor(localIndex);
        ObjectChangeEvent.FKINDEX_ADDED.setAffected(fk);
        fireChange(ObjectChangeEvent.FKINDEX_ADDED);
        return fk;
    }

    /**
     * Builds a new association with a known id, comments, notes and delete rule, optionally
     * binding an existing key as its local index, then registers it with the design, this table,
     * the generator map and fkSet. The name is applied after the FK joins the design's association
     * set.
     */
    public FKIndexAssociation recreateFK(KeyObject keyObject, String id, String colID, String deleteRule, String fkName, String comments, String notes) {
        FKIndexAssociation fk = new FKIndexAssociation(getDesignPart());
        fk.setDesign(getDesign());
        fk.setContainerWithKeyObject(this);
        if(!fk.isBackupFK())
          fk.setParent(((RelationalDesign)getDesignPart()).getFKIndexAssociationSet());
        fk.setObjectID(id);
        fk.setKeyObject(keyObject);
  
        fk.setComment(comments);
        fk.setNotes(notes);
        fk.setDeleteRule(deleteRule);

        if (colID != null) {
            Index keyObject1 = (Index) getKeyObject(colID);
            fk.setLocalFKIndex(keyObject1);
            keyObject1.setFKAssociation(fk);
        }

        ((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().add(fk);
        fk.setName(fkName);
        
        // The association was created just above, so no duplicate check is needed before adding it
        // to fkList.
        fkList.add(fk);
        assignLocalID(fk);
        getDesign().addDesignObject(fk);
        addToMap(keyObject.getGeneratorID(), fk);
        
        Index localIndex = fk.getLocalFKIndex();
        if (!fkSet.containsPlaceHolderFor(fk)) {
            fkSet.add(new DesignObjectPH_ShortName(fk));
        }    
        indSet.removePlaceHolderFor(localIndex);
        indexOnlySet.removePlaceHolderFor(localIndex);
        ObjectChangeEvent.FKINDEX_ADDED.setAffected(fk);
        fireChange(ObjectChangeEvent.FKINDEX_ADDED);
        return fk;
    }

    /**
     * Only queues the request; nothing is looked up until attemptRecreateFK runs.
     */
    public void recreateFK(String parentTableID, String parentKeyID, String parentFKID, String localFKIndex, 
        String deleteRule, String fkName, String comments, String notes, String mandatory, String transferable) {
        addPending(new PendingFKAssociationRecreation(parentTableID, parentKeyID, parentFKID, localFKIndex,
                                                      deleteRule, fkName, comments, notes, mandatory, transferable));
    }
    
    /**
     * Entries whose parent table cannot yet be found stay queued for a later call.
     */
    public void attemptRecreateFK() {
        if (pendingFKassociation != null) {
            // resolve removes entries from the queue, so the loop walks a copied array instead of
            // the live list.
            Object[] list = pendingFKassociation.toArray();
            for (int i = 0; i < list.length; i++) {
                ((PendingFKAssociationRecreation)list[i]).resolve();
            }
        }    
    }

    /**
     * Creates the queue lazily on the first deferred FK.
     */
    private void addPending(PendingFKAssociationRecreation pending) {
        if (pendingFKassociation == null) {
            pendingFKassociation = new ArrayList();    
        }    
        
        pendingFKassociation.add(pending);
    }

    private void removePending(PendingFKAssociationRecreation pending) {
        if (pendingFKassociation != null) {
            pendingFKassociation.remove(pending);
            // An emptied queue is dropped, keeping null as the meaning of nothing pending.
            if (pendingFKassociation.size() <= 0) {
                pendingFKassociation = null;
            }    
        }    
    }

    public boolean hasPendingFKAssociationRecreations() {
        return pendingFKassociation != null && pendingFKassociation.size() > 0;
    }

    /**
     * Compares parent keys by identity, not equals.
     */
    public boolean hasFKAssociationFor(KeyObject collection) {
        FKIndexAssociation[] all = getFKAssociations();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getKeyObject() == collection) {
                return true;
            }    
        }    
        return false;
    }
    
    /**
     * Searches both top-level and nested columns for the column that refers to delegate through
     * fk; returns null when none does.
     */
    public Column getColumnForDelegate(FKIndexAssociation fk, Column delegate) {
        Column[] list = (Column[]) getElementsAndNestedElements();
        for (int i = 0; i < list.length; i++) {
            if (list[i].isReferingTo(fk, delegate))
                return list[i];
        }
        return null;
    }
    
    /**
     * Counts FKs whose parent key is the given key; two FKs to the same key give 2.
     */
    public int getNumberOfFKAssociationFor(KeyObject collection) {
        int count = 0;
        FKIndexAssociation[] all = getFKAssociations();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getKeyObject() == collection) {
                count++;
            }    
        }    
        return count;
    }

    /**
     * Collects FK columns, nested ones included, that belong to the given association.
     */
    public Column[] getAllFKColumns(FKIndexAssociation fk) {
        List list = new ArrayList();
        Column[] all = (Column[]) getElementsAndNestedElements();
        for (int i = 0; i < all.length; i++) {
            if (all[i].isFKColumn() && all[i].isPartOfFKIndexAssociation(fk))
                list.add(all[i]);
        }
        return (Column[]) list.toArray(new Column[0]);
    }

    /**
     * Finds the column of this table, nested ones included, that refers to the given parent column
     * through fk.
     */
    public Column getFKColumn(FKIndexAssociation fk, Column column) {
        Column[] all = (Column[]) getElementsAndNestedElements();
        for (int i = 0; i < all.length; i++) {
            if (all[i].isReferingTo(fk, column))
                return all[i];
        }
        return null;
    }
    
    /**
     * Collects columns, nested ones included, that report themselves as FK placeholders;
     * reconnectFKColumns works from this list.
     */
    public Column[] getAllFKPlaceHolderColumns() {
        List list = new ArrayList();
        Column[] all = (Column[]) getElementsAndNestedElements();
        for (int i = 0; i < all.length; i++) {
            if (all[i].isFKPlaceHolderColumn())
                list.add(all[i]);
        }
        return (Column[]) list.toArray(new Column[0]);
    }
    
    /**
     * A null generator id records nothing; each id keeps a HashSet, so adding the same FK twice
     * keeps one entry.
     */
    protected void addToMap(String generatorID, FKIndexAssociation fk){
    	
    	if (generatorID != null) {
    		Set list = (Set) generatedLists.get(generatorID);
    		if (list == null) {
    			list = new HashSet();
    			generatedLists.put(generatorID, list);
    		}
    		list.add(fk);
    	}
    }
    
    public void removeAllGeneratedFKs(DesignObject generator) {
        removeAllGeneratedFKs(generator.getObjectID()); 
    }

    /**
     * Removes every FK recorded under the id and then the entry itself; removeFKAssociation does
     * not touch generatedLists, so iterating the set while removing is allowed. An unknown id does
     * nothing.
     */
    public void removeAllGeneratedFKs(String generatorID) {
    	Set list = (Set) generatedLists.get(generatorID);
    	if (list != null) {
    		Iterator it = list.iterator();
    		while (it.hasNext()) {
				FKIndexAssociation fk = (FKIndexAssociation)it.next();
                removeFKAssociation(fk);
			}
    		generatedLists.remove(generatorID);
    	}
    }

    /**
     * Returns a new array on each call, so callers can remove FKs while looping over the result.
     */
    public FKIndexAssociation[] getFKAssociations() {
        return (FKIndexAssociation[]) fkList.toArray(INDEX_ASSOCIATION_PROTO);
    }
    
    /**
     * Returns the first owned FK whose name matches ignoring case, or null.
     */
    public FKIndexAssociation getFKIndexAssociationByName(String name) {
    	Iterator it = fkList.iterator();
    	while (it.hasNext()) {
    		FKIndexAssociation fk= (FKIndexAssociation)it.next();
    		if (fk.getName().equalsIgnoreCase(name)) {
    			return fk;    			
    		}
    	}
    	return null;
    }
    
    /**
     * Returns the live list, so changes made by the caller change this table's FKs without any
     * events.
     */
    public List<FKIndexAssociation> getFKAssociationsList() {
        return fkList;
    }

    /**
     * Intersects this table's FKs with the design's associations with the given table; the HashSet
     * does not keep fkList order.
     */
    public FKIndexAssociation[] getFKIndexAssociationsWith(Table container) {
        Collection list = new HashSet();
        Collection all = ((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().getAssociationsWith(container);
        list.addAll(fkList);
        list.retainAll(all);
        return (FKIndexAssociation[]) list.toArray(INDEX_ASSOCIATION_PROTO);
    }

    /**
     * Among this table's FKs toward the key's table, returns the one whose parent key is that
     * exact key.
     */
    public FKIndexAssociation getFKIndexAssociationFor(KeyObject keyObject) {
        FKIndexAssociation[] all = getFKIndexAssociationsWith((Table) keyObject.getContainerObject());
        for (int i = 0; i < all.length; i++) {
            if (all[i].getKeyObject() == keyObject) {
                return all[i];
            }    
        }    
        return null;
    }

    /**
     * Links an FK to this table: backup FKs skip the design association set and column generation.
     * Columns are generated only while PK-change propagation is on, which addForeignKey turns off.
     * The FK then joins fkList and fkSet, its local index leaves the plain groups and
     * FKINDEX_ADDED is fired.
     */
    public void addFKAssociation(FKIndexAssociation fk) {
        fk.setContainerWithKeyObject(this);
        if(!fk.isBackupFK())
          ((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().add(fk);
        if (getDesign().isPropagatePKChahges() && !fk.isBackupFK())
            fk.addAllFKElements();
        fkList.add(fk);
        Index localIndex = fk.getLocalFKIndex();
        if (!fkSet.containsPlaceHolderFor(fk)) {
            fkSet.add(new DesignObjectPH_ShortName(fk));
        }    
        indSet.removePlaceHolderFor(localIndex);
        indexOnlySet.removePlaceHolderFor(localIndex);
        ObjectChangeEvent.FKINDEX_ADDED.setAffected(fk);
        fireChange(ObjectChangeEvent.FKINDEX_ADDED);
    }

    /**
     * Replays an FK through recreateFK with its own parent index, local index id and delete rule.
     */
    public void addRecreateFKAssociation(FKIndexAssociation fk) {
        recreateFK(fk, fk.getRemoteIndex(), fk.getLocalFKIndex().getObjectID(), fk.getDeleteRule()); 
    }

    /**
     * Re-attaches an FK by reusing its existing local index under the given id; unlike the
     * recreate methods, it fires no event and assigns no local id.
     */
    public void restoreFKAssociation(FKIndexAssociation fk, String localIndex) {
        fk.setContainerWithKeyObject(this);
        ((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().add(fk);
        Index localIndex2 = createIndexFK(fk, localIndex);
        fkList.add(fk);
        if (!fkSet.containsPlaceHolderFor(fk)) {
            fkSet.add(new DesignObjectPH_ShortName(fk));
        }    
        indSet.removePlaceHolderFor(localIndex2);
        indexOnlySet.removePlaceHolderFor(localIndex2);
    }

    /**
     * For every FK that the design reports as depending on the given key, removes its columns,
     * detaches it from its child table and removes its local index from that index's top-level
     * container.
     */
    public void removeDependentFKAssociations(Index keyObject) {
        Collection associationsWith = ((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().getAssociationsWith(keyObject);
         
        Iterator it = associationsWith.iterator();
        while (it.hasNext()) {
            FKIndexAssociation fk = (FKIndexAssociation) it.next();
            fk.removeAllFKElements();
            Index localIndex = fk.getLocalFKIndex();
            ((Table)localIndex.getContainerWithKeyObject()).removeFKAssociation(fk);
            ((ContainerWithKeyObject)localIndex.getTopLevelContainer()).remove(localIndex);
        }
    }

    /**
     * Same cleanup as above, for every FK the design association set reports as associated with
     * this table.
     */
    public void removeDependentFKAssociations() {
        FKIndexAssociationSet tSet = ((RelationalDesign)getDesignPart()).getFKIndexAssociationSet();
        Collection associationsWith = tSet.getAssociationsWith(this);
         
        Iterator it = associationsWith.iterator();
        while (it.hasNext()) {
            FKIndexAssociation fk = (FKIndexAssociation) it.next();
            fk.removeAllFKElements();
            Index localIndex = fk.getLocalFKIndex();
            ((Table)localIndex.getContainerWithKeyObject()).removeFKAssociation(fk);
            ((ContainerWithKeyObject)localIndex.getTopLevelContainer()).remove(localIndex);
        }
    }

    /**
     * Dependent FKs of a PK or unique key are removed first, so child tables lose them before the
     * key itself goes.
     */
    public void remove(KeyObject keyObject) {
    	if (keyObject.isPK() || keyObject.isUnique())
    		removeDependentFKAssociations((Index)keyObject);
    	if (keyObject.isPK())
    		pkSet.remove(keyObject);
    	
    	// An FK key removes its association only while the design set still holds it, so an
    	// association already removed is not processed twice.
    	if (keyObject.isFK()  && ((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().contains(keyObject.getFKAssociation()) ) {
    		removeFKAssociation(keyObject.getFKAssociation());
    	}
        ((RelationalDesign)getDesignPart()).getGlobalIndexSet().remove(keyObject);

        // The key leaves the design-wide index set before the superclass removes it from the
        // table.
        super.remove(keyObject);
 
    }

    /**
     * Marks every owned FK for silent removal while the table is torn down: keys first, then the
     * table's entries in table views, then arcs, then the table itself.
     */
    public void remove() {
        FKIndexAssociation[] all = getFKAssociations();
        for (int i = 0; i < all.length; i++) {
            all[i].setSilentRemove(true);
        }
        try {
	        removeAllKeys();
	        clearViews();
	        deleteAllArcs();
	        super.remove();
        } finally {
	        for (int i = 0; i < all.length; i++) {
	            all[i].setSilentRemove(false);
	        }
        }
    }
    
    /**
     * The delete-FK-column strategy is forced to 0 while keys and arcs are removed and then
     * restored to the value read here.
     */
    public void clearAll() {
        int strategy = getDesign().getAppView().getSettings().getDeleteFKColumnStrategy();
        getDesign().getAppView().getSettings().setDeleteFKColumnStrategy(0);
        removeAllKeys();
        deleteAllArcs();
        super.clearAll();
        getDesign().getAppView().getSettings().setDeleteFKColumnStrategy(strategy);
    }
    
    /**
     * Walks a snapshot array, since removeFKAssociation shrinks fkList.
     */
    public void removeAllFKAssociations() {
        FKIndexAssociation[] all = getFKAssociations();
        for (int i = 0; i < all.length; i++) {
            removeFKAssociation(all[i]);
        }
    }
    
    /**
     * Walks a snapshot array, since each key's remove changes the key set.
     */
    public void removeAllKeys() {
        KeyObject[] keyObjects = getKeys();
        for (int i = 0; i < keyObjects.length; i++) {
            keyObjects[i].remove();
        }
    }

    /**
     * Every table view in the relational design is told to drop this table.
     */
    public void clearViews() {
        Iterator it = ((RelationalDesign)getDesignPart()).getTableViewSet().iterator();
        while (it.hasNext()) {
            TableView view = (TableView)it.next();
            view.clear(this);
        }
    }
    
    /**
     * Fully detaches an FK: its columns are removed, it leaves fkList, the design and the design
     * association set, and listener links between it, this table, its parent table and its parent
     * key are cut before the key reference is cleared. Its fkSet placeholder is not removed here;
     * the key-set removal handling drops it when the FK's local index leaves the key set.
     */
    public void removeFKAssociation(FKIndexAssociation fk) {
        fk.removeAllFKElements();
        removeFKAssociationFromList(fk);
        getDesign().removeDesignObject(fk);
        ((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().remove(fk);
        removeContainerListener(fk);
        if (fk.getOriginalContainer() != null) {
            fk.getOriginalContainer().removeContainerListener(fk);
            fk.removeObjectListener(fk.getOriginalContainer());
        }    
        if (fk.getKeyObject() != null) {
            fk.getKeyObject().removeObjectListener(this);
            fk.getKeyObject().removeContainerListener(fk);
            fk.setKeyObject(null);
        }    
        fk.removeObjectListener(this);
        fk.callRemoveListeners();
        // Remove listeners run before the table-level FKINDEX_REMOVED event is fired.
        ObjectChangeEvent.FKINDEX_REMOVED.setAffected(fk);
        fireChange(ObjectChangeEvent.FKINDEX_REMOVED);
        clearDeleteFKcolumnChoose();
    }
    
    private void clearDeleteFKcolumnChoose() {
    }

    public void removeFKAssociationFromList(FKIndexAssociation fk) {
        fkList.remove(fk);
    }

    /**
     * Uses equals rather than identity, unlike hasFKAssociationFor; a null key gives false.
     */
    public boolean isAssociated(KeyObject keyObject) {
        if (keyObject == null) {
            return false;
        }
        Iterator it = fkList.iterator();
        while (it.hasNext()) {
            FKIndexAssociation fka= (FKIndexAssociation)it.next();
            KeyObject keyObj = fka.getKeyObject();
            if (keyObject.equals(keyObj)) {
                return true;
            }
        }
        return false;
    }

    public KeyObject createKeyObject(String pObjectID) {
        return createIndex(pObjectID);
    }

    public Index createIndex() {
        return createIndex(null);
    }

    /**
     * The name comes from the naming standard, using the current key count as the sequence; with
     * two keys present, 2 is passed.
     */
    public Index createIndex(String pObjectID) {
        Index elem = new Index(getDesignPart());
        elem.setBackup(isBackup());
        elem.setObjectID(pObjectID);
    	String idxname = ApplyNamingStandards.createIndexName(getName(), getKeySet().size(),
                getDesignPart().getDesign().getDLSettings().getNamingStandardRule(),
                getDesignPart().getName(),
                getAbbreviation());
        elem.setName(idxname);
        add(elem);
        return elem;
    }

    /**
     * Makes a new local index for an FK; adding it to the key set sends it through the set
     * listener, which puts the FK in fkSet.
     */
    public Index createIndexFK(FKIndexAssociation fk) {
        Index elem = new Index(getDesignPart(), fk);
        elem.setBackup(isBackup());
        // The id is cleared to null here rather than set from the FK.
        elem.setObjectID(null);
        elem.setFKAssociation(fk);
        add(elem);
        return elem;
    }
    
    /**
     * Reuses the FK's existing local index instead of making one, giving it and the FK this
     * table's backup flag and the given id before adding it.
     */
    public Index createIndexFK(FKIndexAssociation fk, String pObjectID) {
        Index elem = fk.getLocalFKIndex();
        elem.setBackup(isBackup());
        fk.setBackup(isBackup());
        elem.setObjectID(pObjectID);
        elem.setFKAssociation(fk);
        add(elem);
        return elem;
    }
    
    /**
     * Columns belong to the design-wide column set, which is also the table's contained set.
     */
    public ColumnSet getColumnSet() {
        return ((RelationalDesign)getDesignPart()).getColumnSet();
    }

    public DesignObjectSet getContainedSet() {
        return getColumnSet();
    }
    
    /**
     * replace returns true in every case, so every placeholder column is visited and the result is
     * true.
     */
    public boolean reconnectFKColumns() {
        Column[] all = getAllFKPlaceHolderColumns();
        boolean state = true;
        for (int i = 0; i < all.length; i++) {
           state = state && replace(all[i]); 
        }
        return state;
    }

    public boolean reconnectFK() {
    	return false;
    }

    /**
     * Loads the column's delegate when it is not loaded yet.
     */
    private boolean replace(Column column) {
        if (!column.isAdapterLoaded()) {
            column.loadDelegate();
        }
        return true;
    }
    
    public boolean isBeingRecreated() {
        return beingRecreated;   
    }
    
    /**
     * A table counts as a many-to-many join candidate only when no entity maps to it, it owns
     * exactly two FKs to different parent tables, and each column is an FK column exactly when it
     * is a PK column. ORDER_ITEM(order_id FK+PK, product_id FK+PK, qty) qualifies; adding a non-FK
     * PK column id does not.
     */
    public boolean isMtoNjoinCandidate() {
    	
		Entity entity = getEngEntity();
		if (entity != null)
			return false;
		
		// has exactly two FKs and to different tables
    	FKIndexAssociation[] all = getFKAssociations();
    	// With two FKs to the same parent, the table is rejected, as with one or three FKs.
    	if (all.length != 2)
    		return false;
    	else
    		if (all[0].getRemoteTable() == all[1].getRemoteTable())
    			return false;
    	
    	// FK columns must be PK elements and other columns must not be
    	Iterator it = getElementsCollection().iterator();
    	while (it.hasNext()) {
			Column column = (Column)it.next();
			// A column that is neither FK nor PK passes this test, so plain attribute columns are
			// allowed.
			if ((!column.isFKColumn() && column.isPKElement()) || (column.isFKColumn() && (!column.isPKElement()))) {
				return false;
			}	
		}
    	
    	return true;    	
    }

    public void setBeingRecreated(boolean beingRecreated) {
        this.beingRecreated = beingRecreated;
    }
    

    
    public int getByteSize(String characterUsage) {
        return super.getByteSize(characterUsage);    
    }
    
    /**
     * Counts owned FKs whose parent table equals the given one; null or non-Table arguments give
     * 0. A table with two FKs to DEPT gives 2 for DEPT.
     */
    public int countRelationsWith(ContainerWithKeyObject table) {
        int size = 0;
        if (table == null)
            return 0;
        if (table instanceof Table) {
            FKIndexAssociation[] fks = getFKAssociations();
            
            for (int i = 0; i < fks.length; i++) {
				if (table.equals(fks[i].getRemoteTable()))
					size++;
            }
        }
        return size;
    }
    
    public int countRelations() {
        return fkList.size();
    }
    
    public List getCheckConstraints() {
        return checkConstraints;
    }
    
    /**
     * Creates a bare constraint with no id or name that is not added to the table.
     */
    public TableLevelConstraint createCheckConstraint() {
        return new TableLevelConstraint(getDesignPart());
    }
    
    /**
     * The constraint gets a GUID id and a name unique among this table's constraints, but it is
     * not added; callers must pass it to addCheckConstraint.
     */
    public TableLevelConstraint createCheckConstraint(String name, String rule) {
        TableLevelConstraint constraint = new TableLevelConstraint(getDesignPart());
        constraint.setObjectID(new GUID().toString());
        constraint.setName(createCheckConstraintName(name));
        constraint.setRule(rule);
        return constraint;
    }
    
    /**
     * Appends "v" and a counter while the name is taken: if "CK" and "CKv1" exist, "CKv2" is
     * returned.
     */
    private String createCheckConstraintName(String orgName) {
        String name = orgName;
        String tail = "v";
        int i = 1;
        while (getCheckConstraintByName(name) != null) {
            name = orgName + tail + i++;
            // The counter is incremented after use, so at most CKv1 to CKv99 are tried and the
            // last one tried is returned even when it is in use.
            if (i >= 100)
                break;
        }
        return name;
    }

    /**
     * Duplicates, by equals, are ignored; a new constraint is tied to this table and reported
     * through the constraint listener path.
     */
    public void addCheckConstraint(TableLevelConstraint cc) {
        if (!checkConstraints.contains(cc)) {
            checkConstraints.add(cc);
            cc.setTable(this);
            TableLevelConstraintEvent event = TableLevelConstraintEvent.TABLE_CHECK_CONSTRAINT_ADDED;
            event.setAffected(cc);
            fireChange(event);
        }
    }
    
    /**
     * Only a constraint held by this table is removed and reported.
     */
    public void removeCheckConstraint(TableLevelConstraint cc) {
        if (checkConstraints.contains(cc)) {
            checkConstraints.remove(cc);
            TableLevelConstraintEvent event = TableLevelConstraintEvent.TABLE_CHECK_CONSTRAINT_REMOVED;
            event.setAffected(cc);
            fireChange(event);
        }
    }
    
    /**
     * Each constraint is reported as removed before the list is emptied, since clearing first
     * would leave nothing to report.
     */
    public void clearCheckConstraints() {
        Iterator it = checkConstraints.iterator();
        while (it.hasNext()) {
            TableLevelConstraint cc = (TableLevelConstraint) it.next();
            TableLevelConstraintEvent event = TableLevelConstraintEvent.TABLE_CHECK_CONSTRAINT_REMOVED;
            event.setAffected(cc);
            fireChange(event);
        }    
        checkConstraints.clear();
    }
    
    /**
     * Compares getID, not getObjectID, case-sensitively; returns null when absent.
     */
    public TableLevelConstraint getCheckConstraintByID(String cid) {
        Iterator it = checkConstraints.iterator();
        while (it.hasNext()) {
            TableLevelConstraint cc = (TableLevelConstraint) it.next();
            if (cc.getID().equals(cid)) {
                return cc;
            }
        }    
        return null;
    }
    
    /**
     * Name match ignores case; returns the first match or null.
     */
    public TableLevelConstraint getCheckConstraintByName(String cn) {
        Iterator it = checkConstraints.iterator();
        while (it.hasNext()) {
            TableLevelConstraint cc = (TableLevelConstraint) it.next();
            if (cc.getName().equalsIgnoreCase(cn)) {
                return cc;
            }
        }    
        return null;
    }

    /**
     * Marks the table dirty and stamps its change time, then notifies only listeners that
     * implement TableCheckConstraintListener.
     */
    protected void fireChange(TableLevelConstraintEvent event) {
        setDirty(true);
        getChange().setTimeNow();
        // A copied array lets listeners register or unregister while being notified.
        Object[] all = getListeners().toArray();
        for (int i = 0; i < all.length; i++) {
            if (all[i] instanceof TableCheckConstraintListener) {
                ((TableCheckConstraintListener) all[i]).changed(event.getAffected(), event);
            }
        }
    }

    /**
     * A user-generated table always counts as alive; otherwise its generator id must name an
     * entity or a relation in the logical design.
     */
    public boolean hasAliveGenerator() {
        EntitySet ents = getDesign().getLogicalDesign().getEntitySet();
        if (ModelIDObject.USER_GENERATED.equalsIgnoreCase(getGeneratorID()))
            return true;
        if (ents.getObjectByID(getGeneratorID()) == null) {
            if (getDesign().getLogicalDesign().getRelationSet().getObjectByID(getGeneratorID()) == null) 
                return false;
        }
        return true;
    }
    
    /**
     * Opens the properties dialog only when none is already visible for this table.
     */
    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            TablePropertiesDialogEx dialog = new TablePropertiesDialogEx(getDesign().getAppView(), this);
            dialog.initProperties(this);
            dialog.show();
        }
    }
    
    /**
     * Based on the placeholder group, so it reflects what the set listener has recorded.
     */
    public boolean hasPrimaryKey(){
    	if (pkSet.size() > 0) 
    		return true;
    	else
    		return false;
    }

    public boolean hasUniqueKeys(){
    	if (unSet.size() > 0) 
    		return true;
    	else
    		return false;
    }

    public DesignObjectCollection getPKeys() {
        return pkSet;
    }
    
    public DesignObjectCollection getUKeys() {
        return unSet;
    }
    
    public DesignObjectCollection getIndexes() {
        return indSet;
    }
    
    public String getScope() {
        return scope;
    }

    /**
     * An equal non-null value returns early; null is stored.
     */
    public void setScope(String scope) {
    	if (scope != null && scope.equals(this.scope))
    		return;
        this.scope = scope;
    }

    /**
     * Gives "HR.EMP" for schema HR and name EMP, or just the name when the schema is the empty
     * string.
     */
    public String getLongName() {
        StringBuffer sb = new StringBuffer();
        if ("".equals(getSchema())) {
            return getName();
        }
        sb.append(getSchema()).append('.').append(getName());
        return sb.toString();
    }

    /**
     * The shared set is built on first call and reused by every table afterwards.
     */
    private boolean checkGrowth(String test) {
        if (growthSet == null) {
            growthSet = new HashSet();
            growthSet.addAll(Arrays.asList(GROWTH_TYPES));
        }
        return growthSet.contains(test);
    }

    private boolean checkYesNo(String test) {
        if (yesNoSet == null) {
            yesNoSet = new HashSet();
            yesNoSet.addAll(Arrays.asList(YES_NO_STATES));
        }
        return yesNoSet.contains(test);
    }

    private boolean checkNormalForm(String test) {
        if (normalFormSet == null) {
            normalFormSet = new HashSet();
            normalFormSet.addAll(Arrays.asList(NORMAL_FORMS));
        }
        return normalFormSet.contains(test);
    }
    
    public String getAdequatelyNormalized() {
        return adequatelyNormalized;
    }

    /**
     * Values outside "YES" and "NO" are ignored and the old value kept.
     */
    public void setAdequatelyNormalized(String adequatelyNormalized) {
        if (checkYesNo(adequatelyNormalized)) {
            this.adequatelyNormalized = adequatelyNormalized;
        }
    }

    public String getExpectedVolumes() {
        return expectedVolumes;
    }

    /**
     * The text is stored as given without parsing; null leaves the old value.
     */
    public void setExpectedVolumes(String expectedVolumes) {
        try {
            if (expectedVolumes != null) {
                this.expectedVolumes = expectedVolumes;
            }
        } catch (NumberFormatException e) {

        }
    }

    public String getGrowthPercent() {
        return Integer.toString(growthPercent);
    }

    public int getGrowthPercentInt() {
        return growthPercent;
    }
    
    /**
     * "15" stores 15; null or non-numeric text makes parseInt throw NumberFormatException, which
     * leaves the old value.
     */
    public void setGrowthPercent(String growthPercent) {
        try {
            this.growthPercent = Integer.parseInt(growthPercent);
        } catch (NumberFormatException e) {

        }
    }

    public String getGrowthType() {
        return growthType;
    }

    /**
     * Only exact matches of Day, Month or Year are stored; "day" is ignored.
     */
    public void setGrowthType(String growthType) {
        if (checkGrowth(growthType)) {
            this.growthType = growthType;
        }
    }

    public String getMaxVolumes() {
        return maxVolumes;
    }

    /**
     * Null is ignored; any other text is stored without a numeric check.
     */
    public void setMaxVolumes(String maxVolumes) {
        if (maxVolumes != null) {
            this.maxVolumes = maxVolumes;
        }
    }

    public String getMinVolumes() {
        return minVolumes;
    }

    public void setMinVolumes(String minVolumes) {
        if (minVolumes != null) {
            this.minVolumes = minVolumes;
        }
    }

    public String getNormalForm() {
        return normalForm;
    }

    /**
     * Values outside the NORMAL_FORMS list are ignored, case-sensitively.
     */
    public void setNormalForm(String normalForm) {
        if (checkNormalForm(normalForm)) {
            this.normalForm = normalForm;
        }
    }
    
    public boolean canCopy() {
        return true;
    }
    
    /**
     * Pasting is allowed when at least one copied object is a Column; paste creates a column for
     * each.
     */
    public boolean canPaste() {
        Object[] copied = getAppView().getCopiedObjects().toArray();
        
        for (int i = 0; i < copied.length; i++) {
            if (copied[i] != null) {
                if (copied[i] instanceof Column) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public void copy(DesignObject copyTo) {
        copy(copyTo, null, false);
    }
    
    public void copy(DesignObject copyTo, Map oidReferences) {
        copy(copyTo, oidReferences, false);
    }
    
    public void copy(DesignObject copyTo, Map oidReferences, boolean inverse) {
        copy(copyTo, oidReferences, inverse, false);
    }
    
    /**
     * Copies this table into target: superclass state and scalar properties first, then columns,
     * dependent column descriptors, non-FK keys, check constraints, spatial definitions, scripts,
     * column groups, redaction and existence dependency settings. inverse matches and removes
     * target columns by remote id; link records the target's ids as remote ids on this table.
     * oidReferences, when given, collects old id to new object pairs for later translation.
     */
    public void copy(DesignObject copyTo, Map oidReferences, boolean inverse, boolean link) {
    	Table target = (Table) copyTo;
    	Map nameColumnMap = new HashMap(); // Key = Column, Value = modeledColumn
        super.copy(target);
        
        // Linking applies only when this table is not already a remote object; the target's ids
        // are recorded as this table's remote ids and the table is marked dirty.
        link = link && !isRemoteObject();
        if (link) {
        	setRemoteObjectID(target.getObjectID());
        	setRemoteModelID(target.getRelationalModel().getObjectID());
        	setRemoteDesignID(getDesign().getObjectID());
        	setRemoteObjectRelativeStorageName(target.getRelativeStorageName());
            setDirty(true);
        }    
        target.setTypeID(getTypeID());
        target.setScope(getScope());
        target.setBasedOnStructuredType(getBasedOnStructuredType());
        target.setAbbreviation(getAbbreviation());
        target.setOidIsPK(isOidIsPK());
        target.setAllowTypeSubstitution(isAllowTypeSubstitution());
        
        target.setMinVolumes(getMinVolumes());
        target.setExpectedVolumes(getExpectedVolumes());
        target.setMaxVolumes(getMaxVolumes());
        target.setGrowthPercent(getGrowthPercent());
        target.setGrowthType(getGrowthType());
        target.setNormalForm(getNormalForm());
        target.setAdequatelyNormalized(getAdequatelyNormalized());
        
        target.setEngineerToRelation(isEngineerToRelation());
        target.setAllowColumnReorder(isAllowColumnReorder());
        
        // Tables not based on a structured type match columns by remote object id; structured-type
        // tables match them by structure attribute id, in the else branch.
        if (!isBST()) {
	        // In inverse mode, target columns that carry a remote id with no matching column here
	        // are removed first, walking from the end.
	        if (inverse) {
	        	ContainedObject[] targetChildren = target.getElements();
				for (int i = targetChildren.length - 1; i >= 0; i--)
				{
					ContainedObject co = targetChildren[i];
					String sameID = co.getRemoteObjectID();
					if (!"".equalsIgnoreCase(sameID) && this.getElementByID(sameID) == null)
						co.remove();
				}
			}
	        ContainedObject[] localChildren = getElements();			
	        for (int i = 0; i < localChildren.length; i++)
			{
				Column child = (Column) localChildren[i];
		        // A target column whose remote object id equals this column's id is reused;
		        // otherwise a new column is created.
		        Column targetChild = (Column) target.getElementByRemoteObjectID(child.getObjectID());
		        if (targetChild == null) {
				    targetChild = target.createColumn();
	        	}
		        // In inverse mode the target column remembers the source's remote id when the
		        // source is itself remote, else the source's own id.
		        if (inverse) {
		        	if (child.isRemoteObject())
		        		targetChild.setRemoteObjectID(child.getRemoteObjectID());
		        	else
		        		targetChild.setRemoteObjectID(child.getObjectID());
		        }
		        if (link)
		        	child.setRemoteObjectID(targetChild.getObjectID());
		        child.copy(targetChild, inverse, oidReferences, true);
		        nameColumnMap.put(child, targetChild);
		        // Keeps the target column at the same position as the source column.
		        target.moveToIndex(targetChild, i);
	        }
        }
        else {
            ContainedObject[] children = getElements();      
            for (int i = 0; i < children.length; i++) {
                Column oldColumn = (Column) children[i];
                if (!oldColumn.isOid()) {
                    // companion is SQL Object Column or XML Object Relational Column element
                    String stID2 = oldColumn.getStructAttributeID();
                    // A non-OID column is copied only when it has a structure attribute id, first
                    // looked up directly and then through oidReferences.
                    if (stID2 != null && !"".equals(stID2) ) {
                        Column newColumn = (Column) target.getElementByStructAttributeID(stID2);
                        // When the direct lookup fails, oidReferences maps the old attribute id to
                        // a new object whose id is then used for the lookup.
                        if (newColumn == null && oidReferences != null) {
                        	DesignObject newColumn2 = (DesignObject) oidReferences.get(stID2);
                            if (newColumn2 != null)
                        	newColumn = (Column) target.getElementByStructAttributeID(newColumn2.getObjectID());
                        }
                        // In inverse mode the source id becomes the target's remote id; otherwise
                        // the target takes the source's object id outright.
                        if (newColumn != null) {
                            if (inverse)
                            	newColumn.setRemoteObjectID(oldColumn.getObjectID());
                            else
                            	newColumn.setObjectID(oldColumn.getObjectID());
                            if (link)
                            	oldColumn.setRemoteObjectID(newColumn.getObjectID());
                            oldColumn.copy(newColumn, inverse, oidReferences, true);
                            nameColumnMap.put(oldColumn, newColumn);
                        }
                    }
                }
                else {
                    // oldColumn is Oid
                    Column newColumn = (Column) target.getOidElement();
                    // The OID column is copied only when the target has an OID element.
                    if (newColumn != null) {
                        if (inverse)
                        	newColumn.setRemoteObjectID(oldColumn.getObjectID());
                        else
                        	newColumn.setObjectID(oldColumn.getObjectID());
                        if (link)
                        	oldColumn.setRemoteObjectID(newColumn.getObjectID());
                        oldColumn.copy(newColumn, inverse, oidReferences, true);
                        nameColumnMap.put(oldColumn, newColumn);
                    }
                }
            }
        }

        // Dependent descriptors are copied in a second pass, once every column has its counterpart
        // in nameColumnMap.
        Iterator it = nameColumnMap.keySet().iterator();
        Column oldColumn, newColumn;
        while (it.hasNext())
        {
        	oldColumn = (Column)it.next();
            newColumn = (Column)nameColumnMap.get(oldColumn);
			if (newColumn != null)
			{
				oldColumn.copyDepenDendentColumnDescriptors(newColumn, false, oidReferences);
			}
	    }
        // getKeys is called on this table on each pass, so keys created in the target do not
        // change the loop.
        for (int i = 0; i < getKeys().length; i++) {
            KeyObject newKey = null;
            KeyObject oldKey = getKeys()[i];
            // FK keys are copied only in inverse mode, and indexes in the "Foreign Key" state are
            // always skipped.
            if (oldKey.isFK() && !inverse) {
                continue;
            }
            if (oldKey instanceof Index) {
                if ("Foreign Key".equalsIgnoreCase(((Index)oldKey).getIndexState())) {
                    continue;
                }
            }
            // The OID key maps to the target's OID key; other keys are matched by remote object id
            // or created.
            if (oldKey.isOidKey()) {
                newKey = target.getOidKey();
            }
            if (newKey == null) {
                String remoteID = oldKey.getObjectID();
                newKey = (KeyObject)target.getKeySet().getObjectByRemoteObjectID(remoteID);
                if (newKey == null)
                  newKey = target.createKeyObject(); 
            }
            oldKey.copy(newKey); 
            if (inverse) {
            	if (oldKey.isRemoteObject())
            		newKey.setRemoteObjectID(oldKey.getRemoteObjectID());
            	else
            		newKey.setRemoteObjectID(oldKey.getObjectID());
            }
            if (link)
            	oldKey.setRemoteObjectID(newKey.getObjectID());
            // The copied key is tied to the target, and an Index keeps its index state.
            newKey.setContainerObject(target);
            if (oldKey instanceof Index) {
                ((Index)newKey).setIndexState(((Index)oldKey).getIndexState());
            }    
            // Records old key id to new key so later copies, such as foreign keys, can resolve it.
            if (oidReferences != null) {
                oidReferences.put(oldKey.getObjectID(), newKey);    
            }    
        }     
        for (int i = 0; i < getCheckConstraints().size(); i++) {
            TableLevelConstraint oldCC = (TableLevelConstraint) getCheckConstraints().get(i);
            // Constraints are matched by name; an existing target constraint is left unchanged and
            // only missing ones are created with rule and DDL flag.
            TableLevelConstraint newCC = target.getCheckConstraintByName(oldCC.getName());
            if (newCC == null) {
                newCC = target.createCheckConstraint(oldCC.getName(), oldCC.getRule());   
                newCC.setGenerateInDDL(oldCC.getGenerateInDDL());
                target.addCheckConstraint(newCC);
            }
            if (oidReferences != null) {
                oidReferences.put(oldCC.getObjectID(), newCC);
            }    
        }
        target.setSpatialTable(isSpatialTable());
        
        //copy spatial columns definititions
        target.getSpatialDefinitions().clear();
        // Target spatial definitions are replaced with new copies, with oidReferences passed to
        // each copy.
        List spatialDefs = getSpatialDefinitions();
        Iterator it1 = spatialDefs.iterator();
        while (it1.hasNext()) {
            SpatialColumnDefObject oldSDO = (SpatialColumnDefObject)it1.next();
            SpatialColumnDefObject newSDO = new SpatialColumnDefObject(target);
            target.addSpatialDefinition(newSDO);
            oldSDO.copyTo(newSDO, oidReferences);
        }
        //copy before drop, before create, after create, end of script, generate script
        target.setBeforeDrop(this.getBeforeDrop());
        target.setBeforeCreate(this.getBeforeCreate());
        target.setAfterCreate(this.getAfterCreate());
        target.setEndOfScript(this.getEndOfScript());
        target.setShouldGenerateScript(this.getShouldGenerateScript());
        //copy column groups
        target.getColumnGroupsSet().clear();
        // Target column groups are replaced; each copy translates column ids through
        // oidReferences.
        List groups = getColumnGroupsSet();
        Iterator it2 = groups.iterator();
        ColumnGroup newGroup;
        while (it2.hasNext()) {
            ColumnGroup oldGroup = (ColumnGroup)it2.next();
            newGroup = target.createColumnGroup(oldGroup.getName(), null);
            target.getColumnGroupsSet().add(newGroup);
            oldGroup.copy(newGroup, oidReferences);
        }
        
        //copy redaction policy
        
        target.setRedactionPolicyName( this.getRedactionPolicyName());
        target.setRedactionPolicyDefaultExpression( this.getRedactionPolicyDefaultExpression());
        target.setRedactionPolicyEnabled( this.isRedactionPolicyEnabled());
        target.setRedactionPolicyGenerateInDDL( this.isRedactionPolicyGenerateInDDL());

        //exist dependency
        target.setExistDependencyConstraintName( this.getExistDependencyConstraintName());
        target.setExistDependencyGenerateInDDl( this.isExistDependencyGenerateInDDl());
        target.setExistDependencyGenerationLevel( this.getExistDependencyGenerationLevel());
        
    }
    
    
    
    /**
     * Copies each owned FK with a parent index to copiedTable, only within the same design part or
     * when map translates the parent key's id. Local columns are translated through map; parent
     * columns are translated only when the key was, else reused. Both ends must resolve to Columns
     * for a pair to be wired. A null map copies nothing.
     */
    public void copyForeignKeys(Table copiedTable, Map map) {
    	if (map == null)
    		return;
        FKIndexAssociation[] fka = getFKAssociations();
        for (int i = 0; i < fka.length; i++) {
            FKIndexAssociation orgFK = fka[i];
            Index keyObject = orgFK.getRemoteIndex();
            if (keyObject != null) {
                // Within one design part, an unmapped parent key is reused as is.
                boolean sameDesign = getDesignPart() == copiedTable.getDesignPart(); 
                Object mappedTo = map.get(keyObject.getObjectID());
                if (sameDesign || mappedTo != null) {
                    FKIndexAssociation newFK = new FKIndexAssociation(copiedTable.getDesignPart());
                    newFK.setBackup(isBackup());
                    assignLocalID(newFK);
                    KeyObject finalObject;
                    if (mappedTo != null) 
                        finalObject = (KeyObject) mappedTo;
                    else
                        finalObject = keyObject;
                    newFK.setKeyObject(finalObject);
                    // Copying local fk index here
                    Index localFKIndex = orgFK.getLocalFKIndex();
                    // The local FK index is made on copiedTable first so mapped columns can be
                    // added to it as they are wired.
                    Index index = copiedTable.createIndexFK(newFK);
                    Iterator it = localFKIndex.getElementsCollection().iterator();
                    while (it.hasNext()) {
                        Column locColumn = (Column) it.next();
                        Object mappedLocColumn = map.get(locColumn.getObjectID());
                        Column remColumn = locColumn.getReferencedColumn(orgFK);
                        Object mappedRemColumn;
                        if(mappedTo != null)
                        	mappedRemColumn = map.get(remColumn.getObjectID());
                        else
                        	mappedRemColumn = remColumn;
                            
                        if (mappedLocColumn instanceof Column && mappedRemColumn instanceof Column) { 
                        	((Column) mappedLocColumn).addFKAssociation((Column) mappedRemColumn, newFK);
                            index.add((Column) mappedLocColumn);
                        }    
                    }
                    localFKIndex.copy(index);
                    // Registration happens after the local index is filled, so recreateFK can find
                    // the index by its id.
                    copiedTable.recreateFK(newFK, finalObject, index.getObjectID(), null);
                    orgFK.copy(newFK);
                    // Within one design part the copy is renamed through FKUtilities from
                    // copiedTable and the copy's parent table and index.
                    if (sameDesign) {
                        newFK.setName(FKUtilities.generateFKName(copiedTable, newFK.getRemoteTable(), newFK.getRemoteIndex()));
                    }
                    newFK.resetEdgeParams();
                    // Records old FK id to new FK for later lookups.
                    if (map != null) {
                        map.put(orgFK.getObjectID(), newFK);
                    }   
                }    
            }    
        }    
    }
    
    /**
     * Single-FK form of copyForeignKeys that also falls back to remote object ids when translating
     * the parent key and parent columns. Returns the new FK, or null when the map is null, the FK
     * has no parent index, or the parent key cannot be placed.
     */
    public FKIndexAssociation copyForeignKey(Table copiedTable, FKIndexAssociation orgFK, Map map) {
    	FKIndexAssociation newFK = null;
    	if (map == null)
    		return newFK;
        Index keyObject = orgFK.getRemoteIndex();
        if (keyObject != null) {
            boolean sameDesign = getDesignPart() == copiedTable.getDesignPart(); 
            Object mappedTo = map.get(keyObject.getObjectID());
            // A remote parent key that is not mapped under its own id is tried under its remote
            // object id.
            if (mappedTo == null && keyObject.isRemoteObject()) {
                mappedTo = map.get(keyObject.getRemoteObjectID());
            }    
            if (sameDesign || mappedTo != null) {
                newFK = new FKIndexAssociation(copiedTable.getDesignPart());
                newFK.setBackup(isBackup());
                assignLocalID(newFK);
                KeyObject finalObject;
                if (mappedTo != null) 
                    finalObject = (KeyObject) mappedTo;
                else
                    finalObject = keyObject;
                newFK.setKeyObject(finalObject);
                // Copying local fk index here
                Index localFKIndex = orgFK.getLocalFKIndex();
                Index index = copiedTable.createIndexFK(newFK);
                Iterator it = localFKIndex.getElementsCollection().iterator();
                while (it.hasNext()) {
                    Column locColumn = (Column) it.next();
                    Object mappedLocColumn = map.get(locColumn.getObjectID());
                    Column remColumn = locColumn.getReferencedColumn(orgFK);
                    Object mappedRemColumn;
                    // Parent columns likewise fall back to their remote object id when their own
                    // id is not in the map.
                    if(mappedTo != null) {
                    	mappedRemColumn = map.get(remColumn.getObjectID());
                        if (mappedRemColumn == null) {
                            mappedRemColumn = map.get(remColumn.getRemoteObjectID());
                        }
                    }
                    else
                    	mappedRemColumn = remColumn;
                        
                    if (mappedLocColumn instanceof Column && mappedRemColumn instanceof Column) { 
                    	((Column) mappedLocColumn).addFKAssociation((Column) mappedRemColumn, newFK);
                        index.add((Column) mappedLocColumn);
                    }    
                }
                localFKIndex.copy(index);
                copiedTable.recreateFK(newFK, finalObject, index.getObjectID(), null);
                orgFK.copy(newFK);
                if (sameDesign) {
                    newFK.setName(FKUtilities.generateFKName(copiedTable, newFK.getRemoteTable(), newFK.getRemoteIndex()));
                }
                newFK.resetEdgeParams();
                if (map != null) {
                    map.put(orgFK.getObjectID(), newFK);
                }   
            }    
        }    
    	// Null when nothing was copied.
    	return newFK;
    }

    
    public FKArc copyArc(Table copiedTable, FKArc orgArc, Map map) {

        FKArc newArc = null;
        
    	if (map == null)
    		return newArc;

        return newArc;
    }

    /**
     * Copies this table into a backup table under the same object ids, so restoreTo can later
     * write everything back under those ids. Columns, non-FK keys, check constraints, spatial
     * definitions, scripts, column groups and DDL options are copied; FKs are handled separately
     * by backupFKeysTO.
     */
    public void backupTo(Table tempTable) {
        // The backup flag is set first, so columns and indexes made on tempTable stay out of the
        // design-wide sets.
        tempTable.setBackup(true);
        super.copy(tempTable);
    	tempTable.setObjectID(getObjectID());
    	tempTable.setTypeID(getTypeID());
        tempTable.setScope(getScope());
        tempTable.setBasedOnStructuredType(getBasedOnStructuredType());
        tempTable.setAbbreviation(getAbbreviation());
        tempTable.setOidIsPK(isOidIsPK());
        tempTable.setAllowTypeSubstitution(isAllowTypeSubstitution());
        
        tempTable.setMinVolumes(getMinVolumes());
        tempTable.setExpectedVolumes(getExpectedVolumes());
        tempTable.setMaxVolumes(getMaxVolumes());
        tempTable.setGrowthPercent(getGrowthPercent());
        tempTable.setGrowthType(getGrowthType());
        tempTable.setNormalForm(getNormalForm());
        tempTable.setAdequatelyNormalized(getAdequatelyNormalized());
        
        tempTable.setEngineerToRelation(isEngineerToRelation());
        
        tempTable.setAllowColumnReorder(isAllowColumnReorder());
    	tempTable.setRemoteObjectID(getRemoteObjectID());
    	tempTable.setRemoteModelID(getRemoteModelID());
    	tempTable.setRemoteDesignID(getRemoteDesignID());
    	tempTable.setRemoteObjectRelativeStorageName(getRemoteObjectRelativeStorageName());
    	tempTable.setNameFixed(isNameFixed());
        
        // For tables not based on a structured type, each column is rebuilt on tempTable with the
        // same id and its name-fixed flag.
        if (!isBST()) {            
	        for (int i = 0; i < getElements().length; i++)
	        {
	            Column child = (Column) getElements()[i];
		        Column targetChild = new Column(tempTable.getDesignPart());
		        targetChild.setDesign(tempTable.getDesign());
		        targetChild.setContainer(tempTable);
		        targetChild.setObjectID(child.getObjectID());
		        tempTable.add(targetChild);
		        child.copy(targetChild);
		        child.copyDepenDendentColumnDescriptors(targetChild, true, null);
		        targetChild.setNameFixed(child.isNameFixed());
	        }
        } 
        else {
            for (int i = 0; i < getElements().length; i++) {
                Column column = (Column) getElements()[i];
                if (!column.isOid()) {
                    // Table element is SQL Object Column or XML Object Relational Column element
                    String stID = column.getStructAttributeID();
                    // For structured-type tables, tempTable must already hold a column with the
                    // same structure attribute id; it takes the source column's id and properties.
                    if (stID != null && !"".equals(stID) ) {
                        Column targetChild = (Column) tempTable.getElementByStructAttributeID(stID);
                        targetChild.setObjectID(column.getObjectID());
                        column.copy(targetChild);
                        column.copyDepenDendentColumnDescriptors(targetChild, true, null);
                    }
                }
                else {
                    // Table element is Oid
                    Column targetChild = (Column) tempTable.getOidElement();
                    if (targetChild != null) {
                        targetChild.setObjectID(column.getObjectID());
                        column.copy(targetChild);
                        column.copyDepenDendentColumnDescriptors(targetChild, true, null);
                    }
                }
            }
        }

        // FK keys are skipped; the OID key is reused when present, otherwise a new key is created.
        for (int i = 0; i < getKeys().length; i++) {
            Index targetKey = null;
            Index sourceKey = (Index) getKeys()[i];
            if (sourceKey.isFK())
                continue;    
            if (sourceKey.isOidKey()) {
                targetKey = (Index)tempTable.getOidKey();
            }
            if (targetKey == null) {
                targetKey = (Index)tempTable.createKeyObject();
            } 
            
            // keep the key set's name lookup in sync with the copied name
            String oldKey = targetKey.getName();
            String newKey = sourceKey.getName();
            // The old and new names are read before the copy so the key set's name lookup can be
            // moved from one to the other.
            sourceKey.copy(targetKey); 
            targetKey.setContainerObject(tempTable);
            ((IndexSet) tempTable.getKeySet()).changeName(oldKey, newKey, targetKey);
            // Same object id and index state as the source key.
            targetKey.setObjectID(sourceKey.getObjectID());
            targetKey.setIndexState(sourceKey.getIndexState());
            // A PK key is also set as its container's primary key.
            if (sourceKey.isPK())
            	targetKey.getContainerWithKeyObject().setPK(targetKey);
            targetKey.setNameFixed(sourceKey.isNameFixed());
        }     
        // Existing constraints are cleared first; copies keep the source constraint IDs.
        tempTable.clearCheckConstraints();
        for (int i = 0; i < getCheckConstraints().size(); i++) {
            TableLevelConstraint oldCC = (TableLevelConstraint) getCheckConstraints().get(i);
            TableLevelConstraint newCC = tempTable.createCheckConstraint(oldCC.getName(), oldCC.getRule());   
            newCC.setGenerateInDDL(oldCC.getGenerateInDDL());
            newCC.setID(oldCC.getID());
            tempTable.addCheckConstraint(newCC);
        }

        //copy spatial columns definititions
        tempTable.setSpatialTable(isSpatialTable());
        tempTable.getSpatialDefinitions().clear();
        List spatialDefs = getSpatialDefinitions();
        Iterator it1 = spatialDefs.iterator();
        while (it1.hasNext()) {
            SpatialColumnDefObject oldSDO = (SpatialColumnDefObject)it1.next();
            SpatialColumnDefObject newSDO = new SpatialColumnDefObject(tempTable);
            // Spatial definitions keep their source object ids.
            oldSDO.copyTo(newSDO);
            newSDO.setObjectID(oldSDO.getObjectID());
            tempTable.addSpatialDefinition(newSDO);
        }
        
        //copy before drop, before create, after create, end of script, generate script
        tempTable.setBeforeDrop(this.getBeforeDrop());
        tempTable.setBeforeCreate(this.getBeforeCreate());
        tempTable.setAfterCreate(this.getAfterCreate());
        tempTable.setEndOfScript(this.getEndOfScript());
        tempTable.setShouldGenerateScript(this.getShouldGenerateScript());
        //copy column groups
        tempTable.getColumnGroupsSet().clear();
        // Column groups are copied without id translation, so they keep the source column ids.
        List groups = getColumnGroupsSet();
        Iterator it2 = groups.iterator();
        ColumnGroup newGroup;
        while (it2.hasNext()) {
            ColumnGroup oldGroup = (ColumnGroup)it2.next();
            newGroup = tempTable.createColumnGroup(oldGroup.getName(), null);
            tempTable.getColumnGroupsSet().add(newGroup);
            oldGroup.copy(newGroup);
        }
        
        //copy redaction policy
        
        tempTable.setRedactionPolicyName( this.getRedactionPolicyName());
        tempTable.setRedactionPolicyDefaultExpression( this.getRedactionPolicyDefaultExpression());
        tempTable.setRedactionPolicyEnabled( this.isRedactionPolicyEnabled());
        tempTable.setRedactionPolicyGenerateInDDL( this.isRedactionPolicyGenerateInDDL());
        
        //exist dependency
        tempTable.setExistDependencyConstraintName( this.getExistDependencyConstraintName());
        tempTable.setExistDependencyGenerateInDDl( this.isExistDependencyGenerateInDDl());
        tempTable.setExistDependencyGenerationLevel( this.getExistDependencyGenerationLevel());
    }
    
    /**
     * Backs up each owned FK that has a parent index by making a backup FK on tempTable and
     * letting the original fill it in together with the permanent view.
     */
    public void backupFKeysTO(Table tempTable, DesignPartView permanentView) {

        FKIndexAssociation[] fka = getFKAssociations();
        for (int i = 0; i < fka.length; i++) {
            FKIndexAssociation orgFK = fka[i];
            Index remoteIndex = orgFK.getRemoteIndex();
            if (remoteIndex != null) {
                orgFK.backupTo(tempTable.addBackupFK(orgFK), permanentView);
            }    
        }    
    }
    
    /**
     * Writes a backup back into the permanent table, keeping the backup's object ids. Columns are
     * recreated with the same ids and names, non-FK non-OID keys are created under their source
     * ids, and constraints, spatial definitions, scripts, column groups and DDL options are
     * replaced.
     */
    public void restoreTo(Table permanentTable) {
       
         super.copy(permanentTable);
     	 permanentTable.setObjectID(getObjectID());
     	 permanentTable.setTypeID(getTypeID());
         permanentTable.setScope(getScope());
         permanentTable.setBasedOnStructuredType(getBasedOnStructuredType());
         permanentTable.setAbbreviation(getAbbreviation());
         permanentTable.setOidIsPK(isOidIsPK());
         permanentTable.setAllowTypeSubstitution(isAllowTypeSubstitution());
         
         permanentTable.setMinVolumes(getMinVolumes());
         permanentTable.setExpectedVolumes(getExpectedVolumes());
         permanentTable.setMaxVolumes(getMaxVolumes());
         permanentTable.setGrowthPercent(getGrowthPercent());
         permanentTable.setGrowthType(getGrowthType());
         permanentTable.setNormalForm(getNormalForm());
         permanentTable.setAdequatelyNormalized(getAdequatelyNormalized());

         permanentTable.setEngineerToRelation(isEngineerToRelation());

         permanentTable.setAllowColumnReorder(isAllowColumnReorder());
 
     	 permanentTable.setRemoteObjectID(getRemoteObjectID());
     	 permanentTable.setRemoteModelID(getRemoteModelID());
     	 permanentTable.setRemoteDesignID(getRemoteDesignID());
     	 permanentTable.setRemoteObjectRelativeStorageName(getRemoteObjectRelativeStorageName());
     	 permanentTable.setNameFixed(isNameFixed());
         
         if (!isBST()) {            
 	        for (int i = 0; i < getElements().length; i++)
 	        {
 	            Column child = (Column) getElements()[i];
 		        // createColumn registers each restored column with the design column set, unless
 		        // the permanent table is a backup.
 		        Column targetChild = permanentTable.createColumn(child.getName(), child.getObjectID());
 		        child.copy(targetChild);
 		        child.copyDepenDendentColumnDescriptors(targetChild, true, null);
 		        targetChild.setObjectID(child.getObjectID());
 		        targetChild.setNameFixed(child.isNameFixed());
 	        }
         } 
         else {
             for (int i = 0; i < getElements().length; i++) {
                 Column column = (Column) getElements()[i];
                 if (!column.isOid()) {
                     // Table element is SQL Object Column or XML Object Relational Column element
                     String stID = column.getStructAttributeID();
                     // For structured-type tables, the permanent table must already have a column
                     // with the matching structure attribute id.
                     if (stID != null && !"".equals(stID) ) {
                         Column targetChild = (Column) permanentTable.getElementByStructAttributeID(stID);
                         targetChild.setObjectID(column.getObjectID());
                         column.copy(targetChild);
                         column.copyDepenDendentColumnDescriptors(targetChild, true, null);
                     }
                 }
                 else {
                     // Table element is Oid
                     Column targetChild = (Column) permanentTable.getOidElement();
                     if (targetChild != null) {
                         targetChild.setObjectID(column.getObjectID());
                         column.copy(targetChild);
                         column.copyDepenDendentColumnDescriptors(targetChild, true, null);
                     }
                 }
             }
         }
         
       
         for (int i = 0; i < getKeys().length; i++) {
             KeyObject sourceKey = getKeys()[i];
             // FK keys and the OID key are not recreated here.
             if(!sourceKey.isFK() && !sourceKey.isOidKey()) {
                 KeyObject targetKey = permanentTable.createKeyObject(sourceKey.getObjectID()); 
                 sourceKey.copy(targetKey);
                 targetKey.setContainerObject(permanentTable);
                 targetKey.setObjectID(sourceKey.getObjectID());
                 if (sourceKey instanceof Index)
                 	((Index) targetKey).setIndexState(((Index) sourceKey).getIndexState());
                 targetKey.setNameFixed(sourceKey.isNameFixed()); 
             }
         }     
         
         // Constraints are cleared and recreated with the backup's IDs.
         permanentTable.clearCheckConstraints();
         for (int i = 0; i < getCheckConstraints().size(); i++) {
             TableLevelConstraint oldCC = (TableLevelConstraint) getCheckConstraints().get(i);
             TableLevelConstraint newCC = permanentTable.createCheckConstraint(oldCC.getName(), oldCC.getRule());   
             newCC.setGenerateInDDL(oldCC.getGenerateInDDL());
             newCC.setID(oldCC.getID());
             permanentTable.addCheckConstraint(newCC);
         }

         //copy spatial columns definititions
         permanentTable.setSpatialTable(isSpatialTable());
         // Spatial definitions are replaced and keep their object ids.
         permanentTable.getSpatialDefinitions().clear();
         List spatialDefs = getSpatialDefinitions();
         Iterator it1 = spatialDefs.iterator();
         while (it1.hasNext()) {
             SpatialColumnDefObject oldSDO = (SpatialColumnDefObject)it1.next();
             SpatialColumnDefObject newSDO = new SpatialColumnDefObject(permanentTable);
             oldSDO.copyTo(newSDO);
             newSDO.setObjectID(oldSDO.getObjectID());
             permanentTable.addSpatialDefinition(newSDO);
         }
        //copy before drop, before create, after create, end of script, generate script
        permanentTable.setBeforeDrop(this.getBeforeDrop());
        permanentTable.setBeforeCreate(this.getBeforeCreate());
        permanentTable.setAfterCreate(this.getAfterCreate());
        permanentTable.setEndOfScript(this.getEndOfScript());
        permanentTable.setShouldGenerateScript(this.getShouldGenerateScript());
        //copy column groups
        permanentTable.getColumnGroupsSet().clear();
        List groups = getColumnGroupsSet();
        Iterator it2 = groups.iterator();
        ColumnGroup newGroup;
        while (it2.hasNext()) {
            ColumnGroup oldGroup = (ColumnGroup)it2.next();
            newGroup = permanentTable.createColumnGroup(oldGroup.getName(), null);
            permanentTable.getColumnGroupsSet().add(newGroup);
            oldGroup.copy(newGroup);
        }
        
        //copy redaction policy
        
        permanentTable.setRedactionPolicyName( this.getRedactionPolicyName());
        permanentTable.setRedactionPolicyDefaultExpression( this.getRedactionPolicyDefaultExpression());
        permanentTable.setRedactionPolicyEnabled( this.isRedactionPolicyEnabled());
        permanentTable.setRedactionPolicyGenerateInDDL( this.isRedactionPolicyGenerateInDDL());

        //exist dependency
        permanentTable.setExistDependencyConstraintName( this.getExistDependencyConstraintName());
        permanentTable.setExistDependencyGenerateInDDl( this.isExistDependencyGenerateInDDl());
        permanentTable.setExistDependencyGenerationLevel( this.getExistDependencyGenerationLevel());

    }
    
    /**
     * Applies this table's edited state to an existing Table; other objects are ignored. Columns
     * are left to the superclass.
     */
    public void applyChangesTo(DesignObject copyTo) {
    	if (copyTo instanceof Table) {
	    	Table target = (Table) copyTo;
	    	// The schema object is set before the superclass applies its changes.
	    	target.setSchemaObject(getSchemaObject());
	        super.applyChangesTo(copyTo);
	    	target.setObjectID(getObjectID());
	    	target.setTypeID(getTypeID());
	        target.setScope(getScope());
	        target.setBasedOnStructuredType(getBasedOnStructuredType());
	        target.setAbbreviation(getAbbreviation());
	        target.setOidIsPK(isOidIsPK());
	        target.setAllowTypeSubstitution(isAllowTypeSubstitution());
	        
	        target.setMinVolumes(getMinVolumes());
	        target.setExpectedVolumes(getExpectedVolumes());
	        target.setMaxVolumes(getMaxVolumes());
	        target.setGrowthPercent(getGrowthPercent());
	        target.setGrowthType(getGrowthType());
	        target.setNormalForm(getNormalForm());
	        target.setAdequatelyNormalized(getAdequatelyNormalized());
	        
	        target.setEngineerToRelation(isEngineerToRelation());

	        target.setAllowColumnReorder(isAllowColumnReorder());
	    	target.setRemoteObjectID(getRemoteObjectID());
	    	target.setRemoteModelID(getRemoteModelID());
	    	target.setRemoteDesignID(getRemoteDesignID());
	    	target.setRemoteObjectRelativeStorageName(getRemoteObjectRelativeStorageName());
	    	
	        target.setSpatialTable(isSpatialTable());
	        
	        // Spatial definitions are cleared here but not refilled; applySpatialColumndefinitions
	        // refills them.
	        target.getSpatialDefinitions().clear();
	        
	        target.setBeforeDrop(this.getBeforeDrop());
	        target.setBeforeCreate(this.getBeforeCreate());
	        target.setAfterCreate(this.getAfterCreate());
	        target.setEndOfScript(this.getEndOfScript());
	        target.setShouldGenerateScript(this.getShouldGenerateScript());

	        // Reconciles constraints by id, walking the target's list from the end: matches take
	        // this table's name, rule and DDL flag, and unmatched ones are removed.
	        List checkConstraintsTarget = target.getCheckConstraints();
	        for (int i = checkConstraintsTarget.size() - 1; i >= 0; i--) {
	            TableLevelConstraint newCC = (TableLevelConstraint) checkConstraintsTarget.get(i);
	            TableLevelConstraint oldCC = this.getCheckConstraintByID(newCC.getObjectID());
	            if (oldCC != null) {
	                newCC.setName(oldCC.getName());
	                newCC.setRule(oldCC.getRule());
	                newCC.setGenerateInDDL(oldCC.getGenerateInDDL());
	            }
	            else {
	                newCC.remove();
	            }
	        }

	        // Constraints present here but missing from the target are added with the same ID.
	        for (Iterator it2 = this.getCheckConstraints().iterator(); it2.hasNext();) {
			TableLevelConstraint oldCC = (TableLevelConstraint) it2.next();
	            if (target.getCheckConstraintByID(oldCC.getObjectID()) == null ) {
	                TableLevelConstraint newCC = target.createCheckConstraint(oldCC.getName(), oldCC.getRule());   
	                newCC.setGenerateInDDL(oldCC.getGenerateInDDL());
	                newCC.setID(oldCC.getID());
	                target.addCheckConstraint(newCC);
	            }
	        }
	        
	        //copy column groups
	        target.getColumnGroupsSet().clear();
	        // Column groups are replaced, keeping column ids as they are.
	        List groups = getColumnGroupsSet();
	        Iterator it2 = groups.iterator();
	        while (it2.hasNext()) {
	            ColumnGroup oldGroup = (ColumnGroup)it2.next();
	            ColumnGroup newGroup = target.createColumnGroup(oldGroup.getName(), null);
	            target.getColumnGroupsSet().add(newGroup);
	            oldGroup.copy(newGroup);
	        }
	        
	        //copy redaction policy
	        
	        target.setRedactionPolicyName( this.getRedactionPolicyName());
	        target.setRedactionPolicyDefaultExpression( this.getRedactionPolicyDefaultExpression());
	        target.setRedactionPolicyEnabled( this.isRedactionPolicyEnabled());
	        target.setRedactionPolicyGenerateInDDL( this.isRedactionPolicyGenerateInDDL());

	        //exist dependency
	        target.setExistDependencyConstraintName( this.getExistDependencyConstraintName());
	        target.setExistDependencyGenerateInDDl( this.isExistDependencyGenerateInDDl());
	        target.setExistDependencyGenerationLevel( this.getExistDependencyGenerationLevel());
        
    	}
    }
    

    /**
     * Replaces targetTable's spatial definitions with copies that keep their object ids.
     */
    public void applySpatialColumndefinitions(Table targetTable) {
    	targetTable.getSpatialDefinitions().clear();
    	List<SpatialColumnDefObject> spatialDefs = getSpatialDefinitions();
    	for (SpatialColumnDefObject oldSDO: spatialDefs) {
            SpatialColumnDefObject newSDO = new SpatialColumnDefObject(targetTable);
            oldSDO.copyTo(newSDO);
            newSDO.setObjectID(oldSDO.getObjectID());
            targetTable.addSpatialDefinition(newSDO);
    	}
    }
    
    /**
     * Each copied Column becomes a new column here through createColumn and then receives the
     * copied column's properties.
     */
    public void paste() {
        Object[] copied = getAppView().getCopiedObjects().toArray();
        
        for (int i = 0; i < copied.length; i++) {
            if (copied[i] != null) {
                if (copied[i] instanceof Column) {
                    Column copiedColumn = (Column) copied[i];
                    Column newColumn = createColumn();
                    copiedColumn.copy(newColumn);
                }
            }
        }
    }
    
    /**
     * Finds the entity this table maps to. When exactly one mapping to the logical design exists,
     * its target decides: an Entity is returned, anything else gives null. Then mappings with no
     * inheritance are tried, then mappings with inheritance type ALL, and finally the generator if
     * it is an Entity.
     */
    public Entity getEngEntity() {
		RMExtendedMap map = getRMExtendedMap();
		MappingCollector collector = map.getOrCreateCollector(this);
		Entity e = null;
		List mappings = collector.getMappingsForDesignPart(getDesign().getLogicalDesign().getObjectID());
		// A single mapping whose target is null falls through to the later searches instead of
		// returning.
		if (mappings.size()==1) {
    		DesignObject dob = ((XtdMapping)mappings.get(0)).getObjectMappedTo(this);
    		if (dob != null) {
	    		if (dob instanceof Entity)
	    			return (Entity)dob;
	    		else
	    			return null;
    		}
		}		
		Iterator it= mappings.iterator();
		while (it.hasNext()) {
    		XtdMapping xtdMapping = (XtdMapping)it.next();
    		int inhType = xtdMapping.getInheritanceType();
    		if (inhType == XtdMapping.INH_TYPE_NONE) {
    			DesignObject dob = xtdMapping.getObjectMappedTo(this);
    			if (dob != null) {
    				if (dob instanceof Entity)
    					return (Entity)dob;
    			}
    		}
		}
		// Second pass over the same mappings, now accepting only inheritance type ALL.
		it= mappings.iterator();
		while (it.hasNext()) {
		    XtdMapping xtdMapping = (XtdMapping)it.next();
    		int inhType = xtdMapping.getInheritanceType();
    		if (inhType == XtdMapping.INH_TYPE_ALL) {
    			DesignObject dob = xtdMapping.getObjectMappedTo(this);
    			if (dob != null) {
    				if (dob instanceof Entity)
    					return (Entity)dob;
    			}
    		}
		}
		// Returns null when the generator is not an Entity.
		DesignObject dob = getGenerator();      
		if (dob instanceof Entity)
			e =  (Entity)dob;
        return e;
    }


    /**
     * Collects the mappings whose target in the logical design is an Entity.
     */
    public List getMappingsToEntities() {
		RMExtendedMap map = getRMExtendedMap();
		MappingCollector collector = map.getOrCreateCollector(this);
		List mappings = collector.getMappingsForDesignPart(getDesign().getLogicalDesign().getObjectID());
		List list = new ArrayList();
		
		Iterator it= mappings.iterator();
    	while (it.hasNext()) {
    		XtdMapping xtdMapping = (XtdMapping) it.next();
			DesignObject dob = xtdMapping.getObjectMappedTo(this);
			if (dob != null) {
				if (dob instanceof Entity)
					list.add(xtdMapping);
			}
    	}

    	
        return list;
    }
    
    /**
     * True only when a mapping leads to that exact entity object.
     */
    public boolean hasMappingWithEntity(Entity eon) {
		RMExtendedMap map = getRMExtendedMap();
		MappingCollector collector = map.getOrCreateCollector(this);
		List mappings = collector.getMappingsForDesignPart(getDesign().getLogicalDesign().getObjectID());
		Iterator it= mappings.iterator();
		while (it.hasNext()) {
    		XtdMapping xtdMapping = (XtdMapping)it.next();
			DesignObject dob = xtdMapping.getObjectMappedTo(this);
			if (dob != null) {
				if (dob instanceof Entity) {
					if (dob == eon)
						return true;
				}
			}
		}
        return false;
    }
    
    /**
     * Tries the first mapping's target, then the generator; then, unless user generated, the
     * relation whose id is the generator id; then the relation generated by this table's id.
     * Returns null when all fail.
     */
    public Relation getEngRelation() {
		RMExtendedMap map = getRMExtendedMap();
		MappingCollector collector = map.getOrCreateCollector(this);
    	Relation relation = null;
		List mappings = collector.getMappingsForDesignPart(getDesign().getLogicalDesign().getObjectID());
		if (mappings.size()>0) {
			DesignObject dob = ((XtdMapping)mappings.get(0)).getObjectMappedTo(this);
    		if (dob != null) {
	    		if (dob instanceof Relation) 
	    			return (Relation)dob;
    		}
		}
		DesignObject dob = getGenerator();
		if (dob != null) { 
			if (dob instanceof Relation)
				return (Relation) dob;
		}
		
		// relation is still null here, so the lookups in the relation set always run when earlier
		// checks did not return.
		if (relation == null) {
			if (!ModelIDObject.USER_GENERATED.equalsIgnoreCase(getGeneratorID())) {
				relation = (Relation)getDesign().getLogicalDesign().getRelationSet().getObjectByID(getGeneratorID());
			}
			if (relation == null) {
				relation = (Relation)getDesign().getLogicalDesign().getRelationSet().getObjectGeneratedBy(getObjectID());
			}    			
		}	
        return relation;
    }
    
    /**
     * FKs are removed before keys and keys before columns, so no key still refers to a removed
     * column.
     */
    protected void clearStructure() {
        removeAllFKAssociations();
        removeAllKeys();
        removeAll();
    }
    
    /**
     * Rebuilds columns from the structured type. A table based on a type other than XMLTYPE drops
     * non-OID columns whose attribute is gone, adds an OID column if the table is empty, updates
     * or creates attribute columns and reorders them so attribute i sits at position i + 1, after
     * the OID. For attributes [A, B] the order is Oid, A, B.
     */
    protected void updateStructure() {
        if (isBST()) {
        	StructuredType targetSType = getBasedOnStructuredType();
        	if (!"XMLTYPE".equalsIgnoreCase(targetSType.getName())) {
	            List targetChildren = targetSType.getAllElements();
	            ContainedObject[] existingElements = getElements();
	            for (int i = 0; i < existingElements.length; i++) {
	                if (!existingElements[i].isOid()) {
	                    if (findTypeElement(targetChildren, existingElements[i].getStructAttributeID()) == null) {
	                        existingElements[i].remove();
	                    }
	                }
	            }
	            addOidColumn();
	            updateElements(targetChildren);
	            ContainedObject currentElement;
	            for (int i = 0; i < targetChildren.size(); i++) {
	                currentElement = getElementByStructAttributeID(((TypeElement) (targetChildren.get(i))).getObjectID());
	                if (currentElement != null) 
	                    moveToIndex(currentElement, i + 1);
	            }
        	}
        }
        else {
	        // Other tables reconcile the nested columns of each non-REF structured-type column
	        // against the current attributes of its type.
	        ContainedObject[] elements = getElements();
	        StructuredType nestedST;
	        for (int i = 0; i < elements.length; i++) {
	            Column column = (Column) elements[i];
	            Datatype dt = column.getDataType();
	            if ((dt instanceof StructuredType) && !column.isReference()) {
	                nestedST = (StructuredType) dt;
	                List targetChiredren = nestedST.getAllElements();
	                ContainedObject nestedColumn;
	                Object[] sourceObjs = column.getNestedObjects().toArray();
	                // Nested columns whose attribute no longer exists are removed, together with
	                // their own nested columns.
	                for (int j = 0; j < sourceObjs.length; j++) {
	                    nestedColumn = (ContainedObject) sourceObjs[j];
	                    if (findTypeElement(targetChiredren, nestedColumn.getStructAttributeID()) == null) {
	                        removeNestedCOFor(nestedColumn);
	                        nestedColumn.remove();
	                        nestedElements.remove(nestedColumn);
	                    }
	                }
	                
	                // Then every attribute of the type gets its column created or updated.
	                List allTypeElements = ((StructuredType) (column.getDataType())).getAllElements();
	                for (int j = 0; j < allTypeElements.size(); j++) {
	                    createColumnAndNestedColumns((TypeElement) allTypeElements.get(j), column);
	                }
	            }
	        }
        }
    }

    /**
     * Finds the type element by object id, ignoring case; returns null when absent.
     */
    private TypeElement findTypeElement(List list, String id) {
        TypeElement element;
        for (int i = 0; i < list.size(); i++) {
            element = (TypeElement) list.get(i);
            if (element.getObjectID().equalsIgnoreCase(id)) {
                return element;
            }
        }
        return null;
    }
    
    /**
     * Adds an OID column and its PK only to an empty table. A backup table builds the column
     * directly, so it never enters the design column set; otherwise createColumn is used.
     */
    private void addOidColumn() {
        Column oid;
        if (getElementsCollection().size() == 0) {
            if (isBackup()) {
                oid = new Column(getDesignPart());
                oid.setName("Oid");
            }
            else
                oid = createColumn("Oid");
            oid.setOid(true);
            oid.setUse(ContainedObjectWithDomain.STRUCTURED_TYPE);
            oid.setReference(true);
            oid.setStructuredType(getBasedOnStructuredType());
            addColumn(oid);
            oid.setNullsAllowed(false);
            // The OID column becomes the sole column of a new PK, named by the naming standard and
            // marked as the OID key.
            Index pk = createIndex();
            pk.setPK(true);
            pk.add(oid);
            String pkname = ApplyNamingStandards.createPK_Name(getName(), getDesign().getDLSettings().getNamingStandardRule(), getDesignPart().getName(),
            		getAbbreviation());
            pk.setName(pkname);
            pk.setOidKey(true);
            setUserDefinedOid(true);
        }
    }
    
    /**
     * Matches each attribute to a column by structure attribute id, creating missing ones, then
     * copies type, size and nullability; non-REF structured attributes also get nested columns.
     */
    private void updateElements(List targetChildren) {
        Column column;
        for (int i = 0; i < targetChildren.size(); i++) {
            TypeElement child = (TypeElement) targetChildren.get(i);
            column = (Column)getElementByStructAttributeID(child.getObjectID());
            if (column == null) {
                if (isBackup()) {
                    column = new Column(getDesignPart());
                    column.setName(child.getName());
                }
                else
                    column = createColumn(child.getName());
                column.setStructAttributeID(child.getObjectID());
                addColumn(column);
            }   
            copyTEtoColumn(child, column);
            if ((child.getType() instanceof StructuredType) && !child.isReference()) {
                createNestedColumnsOnly(child, column);
            } 
        } 
    }
    
    /**
     * Creates or updates the column for te under parentC and, when te is a non-REF structured
     * type, one level of child columns, going deeper through createNestedColumnsOnly.
     */
    public void createColumnAndNestedColumns(TypeElement te, Column parentC) {
        Column column = null;
        TypeElement child;
        column = (Column)getElementByStructAttributeID(te.getObjectID(), parentC);
        if (column == null) {
            column = new Column(getDesignPart());
            column.setName(te.getName());
            column.setStructAttributeID(te.getObjectID());
            column.setParentObject(parentC);
            addColumn(column);
        }   
        copyTEtoColumn(te, column);
        if ((te.getType() instanceof StructuredType) && !te.isReference()) {
            StructuredType nst = (StructuredType) te.getType();
            TypeElement[] teCildren = nst.getElements();
            for (int i = 0; i < teCildren.length; i++) {
                child = teCildren[i];
                Column childColumn = (Column)getElementByStructAttributeID(child.getObjectID(), column);
                if (childColumn == null) {
                    childColumn = new Column(getDesignPart());
                    // The child column briefly takes te's name, which copyTEtoColumn replaces with
                    // the child's own name.
                    childColumn.setName(te.getName());
                    childColumn.setStructAttributeID(child.getObjectID());
                    childColumn.setParentObject(column);
                    addColumn(childColumn);
                }   
                copyTEtoColumn(child, childColumn);
                if ((child.getType() instanceof StructuredType) && !child.isReference()) {
                    createNestedColumnsOnly(child, childColumn);
                }    
            }
        } 
    }

    /**
     * Recursively makes nested columns under eo: for a non-REF structured parent, one column per
     * element of its type; for any other parent, a single column for the parent itself.
     */
    public void createNestedColumnsOnly(TypeElement parent, Column eo) {
        if ((parent.getType() instanceof StructuredType) && !parent.isReference()) {
            StructuredType nst = (StructuredType) parent.getType();
            TypeElement[] teCildren = nst.getElements();
            for (int i = 0; i < teCildren.length; i++) {
                TypeElement child = teCildren[i];
                Column column = (Column)getElementByStructAttributeID(child.getObjectID(), eo);
                if (column == null) {
                    column = new Column(getDesignPart());
                    column.setName(parent.getName());
                    column.setStructAttributeID(child.getObjectID());
                    column.setParentObject(eo);
                    addColumn(column);
                }   
                copyTEtoColumn(child, column);
                if ((child.getType() instanceof StructuredType) && !child.isReference()) {
                    createNestedColumnsOnly(child, column);
                }    
            }
        } 
        else {
            Column column = null;
            column = (Column)getElementByStructAttributeID(parent.getObjectID(), eo);
            if (column == null) {
                column = new Column(getDesignPart());
                column.setName(parent.getName());
                column.setStructAttributeID(parent.getObjectID());
                column.setParentObject(eo);
                addColumn(column);
            }   
            copyTEtoColumn(parent, column);
        }
    }
    
    /**
     * Reconciles eo's nested columns against target: stale ones are removed and each direct
     * element of target gets a column. When target is null, eo is a REF or eo's use is not
     * structured type, all nested columns are removed.
     */
    public void createNestedColumnsOnly(StructuredType target, Column eo) {
    	ContainedObject nestedColumn;
        Object[] sourceObjs = eo.getNestedObjects().toArray();
        if (target != null && !eo.isReference() && eo.getUse() == ContainedObjectWithDomain.STRUCTURED_TYPE) {
            List targetChiredren = target.getAllElements();
            for (int j = 0; j < sourceObjs.length; j++) {
                nestedColumn = (ContainedObject) sourceObjs[j];
                if (findTypeElement(targetChiredren, nestedColumn.getStructAttributeID()) == null) {
                        removeNestedCOFor(nestedColumn);
                        nestedColumn.remove();
                        nestedElements.remove(nestedColumn);
                }
            }
            
            Column column;
            TypeElement source;
            // Only direct elements get columns here, while the stale check above compares against
            // all elements of the type.
            TypeElement[] teCildren = target.getElements();
            for (int i = 0; i < teCildren.length; i++) {
                source = teCildren[i];
                column = (Column)getElementByStructAttributeID(source.getObjectID(), eo);
                if (column == null) {
                    column = new Column(getDesignPart());
                    column.setStructAttributeID(source.getObjectID());
                    column.setParentObject(eo);
                    addColumn(column);
                }   
                copyTEtoColumn(source, column);
            }
        }
        else {
            for (int j = 0; j < sourceObjs.length; j++) {
                nestedColumn = (ContainedObject) sourceObjs[j];
                removeNestedCOFor(nestedColumn);
                nestedColumn.remove();
                nestedElements.remove(nestedColumn);
            }
        }
    }
    
    /**
     * Maps a type element onto a column by the kind of its type. A logical type size gets its
     * units appended, so size "20" with units "CHAR" becomes "20 CHAR"; an empty size is stored
     * alone. Nullability is always set from the element's mandatory flag.
     */
    private void copyTEtoColumn(TypeElement source, Column target) {
        target.setName(source.getName());
        if (source.getType() instanceof LogicalDatatype) {
            target.setUse(ContainedObjectWithDomain.LOGICAL_TYPE);
            target.setLogicalDatatype((LogicalDatatype) source.getType());
            target.setReference(false);
            String units=source.getUnits();
            if (units != null && !"".equals(units) && !source.getSize().equals("")) {
            	target.setDataTypeParameter("size", source.getSize() + " " + units);
            }
            else {
            	target.setDataTypeParameter("size", source.getSize());
            }
            // Precision and scale are stored as text through String.valueOf.
            target.setDataTypeParameter("precision", String.valueOf(source.getPrecision()));
            target.setDataTypeParameter("scale", String.valueOf(source.getScale()));
        }
        else if (source.getType() instanceof DistinctType) {
            target.setUse(ContainedObjectWithDomain.DISTINCT_TYPE);
            target.setDistinctType((DistinctType) source.getType());
            target.setReference(false);
        }
        else if (source.getType() instanceof StructuredType) {
            target.setUse(ContainedObjectWithDomain.STRUCTURED_TYPE);
            target.setReference(source.isReference());
            target.setStructuredType((StructuredType) source.getType());
        }
        else if (source.getType() instanceof CollectionType) {
            // Collection types keep the column's existing reference flag.
            target.setUse(ContainedObjectWithDomain.COLLECTION_TYPE);
            target.setCollectionType((CollectionType) source.getType());
        }
        else if(source.getType() instanceof Domain) {
        	Domain domain = (Domain) source.getType();
            target.setUse(ContainedObjectWithDomain.DOMAIN);
            target.setDomain(domain);
            target.setReference(false);
            target.setDataTypeParameter("size", domain.getSize());
            target.setDataTypeParameter("precision", domain.getPrecision());
            target.setDataTypeParameter("scale", domain.getScale());
        }
        // A type that matches none of the kinds above changes only the name and nullability.
        target.setNullsAllowed(!source.isMandatory());
    }
    
    /**
     * Returns columns that are not the OID, not REFs and not of a structured type.
     */
    public List getNonStructuredElements() {
        List list = new ArrayList();
        Iterator it = getElementsCollection().iterator();
        while (it.hasNext()) {
            Column element = (Column) it.next();
            if (!element.isOid() && !element.isReference() && !(element.getDataType() instanceof StructuredType)) 
                list.add(element);
        }
        return list;
    }
    
    public boolean isUserDefinedOid() {
        return userDefinedOid;
    }

    public void setUserDefinedOid(boolean userDefinedOid) {
        this.userDefinedOid = userDefinedOid;
    }

    /**
     * With a PK, the reused list is refilled with the PK columns, or left empty when the PK
     * contains the OID column. Without a PK the list keeps whatever an earlier call or
     * setOidPKColumns left in it.
     */
    public List getOidPKColumns() {
        Index pk = (Index) getPK();
        if (pk != null) {
            oidPKColumns.clear();
            Column oid = (Column) getOidElement();
            if (oid != null && pk.contains(oid))
                return oidPKColumns;
            oidPKColumns.addAll(pk.getElementsCollection());
        }
        return oidPKColumns;
    }

    public void setOidPKColumns(List oidPKColumns) {
        this.oidPKColumns = oidPKColumns;
    }
    
    /**
     * Sub-table columns are added only at the root of a substitution hierarchy that has children.
     */
    public List getAllPossibleElements() {
        List list = new ArrayList();
        list.addAll(getElementsCollection());
        if (hasTypeSubstitutionChildren() && getTypeSubstitution() == null) {
            list.addAll(getElementsFromSubTables());
        }
        return list;
    }

    /**
     * Walks the substitution tree depth first, taking from each child table the columns of its own
     * structured type's direct elements, then those of its children.
     */
    private List getElementsFromSubTables() {
        List list = new ArrayList();
        if (hasTypeSubstitutionChildren()) {
            List typeSubs = getSubTypeSubstitutions();
            Iterator it = typeSubs.iterator();
            while (it.hasNext()) {
                TypeSubstitution oneTS = (TypeSubstitution) it.next();
                Table oneTable = (Table) oneTS.getChildContainerObject();
                list.addAll(oneTable.getElementsFromStructuredType(oneTable.basedOnStructuredType));
                list.addAll(oneTable.getElementsFromSubTables());
            }
        }
        return list;
    }

    /**
     * Returns the columns whose structure attribute id matches a direct element of the type, in
     * element order; a null type gives an empty list.
     */
    private List getElementsFromStructuredType(StructuredType type) {
        List list = new ArrayList();
        if (type != null) {
            TypeElement[] elements = type.getElements();
            for (int i = 0; i < elements.length; i++) {
                ContainedObject element = getElementByStructAttributeID(elements[i].getObjectID());
                if (element != null) 
                    list.add(element);
            }
        }
        return list;
    }

    /**
     * Scans every FK in the design for one whose parent table is this table.
     */
    public boolean isReferencedByFKs() {
        for (Iterator iterator = ((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().iterator(); iterator.hasNext();) {
            FKIndexAssociation element = (FKIndexAssociation) iterator.next();
            if (element.getRemoteTable() == this)
                return true; 
        }
        return false;
    }
    
    /**
     * With substitution children, collects atomic columns, top-level and nested, from the child
     * tables only; otherwise from this table. Duplicates are skipped through a list scan.
     */
    public List getAllNestedElements() {
        List list = new ArrayList();
        if (hasTypeSubstitutionChildren()) {
            List typeSubs = getSubTypeSubstitutions();
            Iterator it = typeSubs.iterator();
            while (it.hasNext()) {
                TypeSubstitution ts = (TypeSubstitution) it.next();
                Table oneTable = (Table) ts.getChildContainerObject();
                ContainedObject[] columns = oneTable.getElements();
                for (int i = 0; i < columns.length; i++) {
                    Column column = (Column) columns[i];
                    if (column.isAtomic() && !list.contains(column))
                        list.add(column);
                }
                
                List nestedElements = oneTable.getNestedElements();
                Iterator it2 = nestedElements.iterator();
                while (it2.hasNext()) {
                    Column column = (Column) it2.next();
                    if (column.isAtomic() && !list.contains(column))
                        list.add(column);
                }
            }
        }
        else {
            ContainedObject[] columns = getElements();
            for (int i = 0; i < columns.length; i++) {
                Column column = (Column) columns[i];
                if (column.isAtomic() && !list.contains(column))
                    list.add(column);
            }
            Iterator it2 = getNestedElements().iterator();
            while (it2.hasNext()) {
                Column column = (Column) it2.next();
                if (column.isAtomic() && !list.contains(column))
                    list.add(column);
            }
        }
        return list;
    }

    public String getSplittedTableID() {
        return splittedTableID;
    }

    public void setSplittedTableID(String splittedTableID) {
        this.splittedTableID = splittedTableID;
    }

    /**
     * Returns tables in the parent TableSet whose split-source id equals this table's id, ignoring
     * case.
     */
    public List getPossibleSplits() {
        List list = new ArrayList();
        TableSet set = (TableSet) getParent();
        Iterator it = set.iterator();
        Table table;
        while (it.hasNext()) {
            table = (Table) it.next();
            if (table.getSplittedTableID().equalsIgnoreCase(getObjectID()))
                list.add(table);
        }    
        return list;
    }
    
    /**
     * Returns the first deleted mapping toward the logical design, or null.
     */
    public XtdMapping getDeletedMapping() {
		RMExtendedMap map = getRMExtendedMap();
    	List list = map.getDeletedMappingsForDesignPart(this, getDesign().getLogicalDesign().getObjectID());
        
        return list.size() > 0 ? (XtdMapping) list.get(0) : null;
    }
    
    /**
     * Exact, case-sensitive id match over the key set.
     */
    public Index getIndexByID(String indexID) {
         Iterator it = getKeySet().iterator();
         Index index; 
         while (it.hasNext()) 
         {
             index = (Index)it.next();
             if (index.getObjectID().equals(indexID))
                 return index;
         }
         return null;
    }
    
    /**
     * Exact, case-sensitive name match.
     */
    public Index getIndexByName(String indexName) {
        KeyObject[] indexes = getKeys();
        Index index; 
        for (int i = 0; i < indexes.length; i++) {
            index = (Index) indexes[i];
            if (index.getName().equals(indexName))
                return index;
        }
        return null;
    }
    
    /**
     * A null or empty schema, or a null name, gives null; otherwise both name and schema must
     * match exactly.
     */
    public Index getIndexByNameAndSchema(String ns, String indexName) {
        if (ns != null && indexName != null && !"".equals(ns)) {
            KeyObject[] indexes = getKeys();
            Index index; 
            for (int i = 0; i < indexes.length; i++) {
                index = (Index) indexes[i];
                if (index.getName().equals(indexName)) {
                    if (ns.equals(index.getSchema()))
                        return index;
                }    
            }
        }    
        return null;
    }

    public boolean isSpatialTable() {
        return isSpatialTable;
    }

    public void setSpatialTable(boolean isSpatialTable) {
        this.isSpatialTable = isSpatialTable;
    }

    /**
     * Created on first use, so callers never get null.
     */
    public List getSpatialDefinitions() {
        if (spatialDefinitions == null) {
            spatialDefinitions = new ArrayList();
        }
        return spatialDefinitions;
    }
    
    
    public void setSpatialDefinitions(List spatialDefinitions) {
        this.spatialDefinitions = spatialDefinitions;
    }
	
    /**
     * A definition already in the list is not added twice.
     */
    public void addSpatialDefinition(SpatialColumnDefObject columndef) { 
    	if (!getSpatialDefinitions().contains(columndef))
    		getSpatialDefinitions().add(columndef);
    }
    
    
  
    public boolean isOidIsPK() {
        return oidIsPK;
    }

    public void setOidIsPK(boolean oidIsPK) {
        this.oidIsPK = oidIsPK;
    }
    
    /**
     * Collects the structured type of this table and of each sub-table reached through type
     * substitutions.
     */
    public List getAllowedStrTypeInstances() {    
        ArrayList list = new ArrayList();
        addStructuredSubTypeInstances(this, list);
        return list;
    }
    
    /**
     * Recursion stops at a table not based on a structured type, so its sub-tables are not
     * visited.
     */
    private void addStructuredSubTypeInstances(Table table, List list) {
        if (table.isBST()) {
            list.add(table.getBasedOnStructuredType());
            List children = table.getSubTypeSubstitutions();
            for (int i = 0; i < children.size(); i++) {
                TypeSubstitution child = (TypeSubstitution) children.get(i);
                Table childTable = (Table) child.getChildContainerObject();
                addStructuredSubTypeInstances(childTable, list);
            }
        }
    }
    
    public String getFCObjectType() {
        return "Table";
    }
    
    public List getEditableFonts() {
        return editableFonts;
    }
    
    /**
     * Matches the font type ignoring case; returns null when absent.
     */
    public FontObject getFontObject(String fontType) {
        Iterator it = editableFonts.iterator();
        FontObject font;
        while (it.hasNext()) {
            font = (FontObject) it.next();
            if (fontType.equalsIgnoreCase(font.getType())) {
                return font;
            }
        }
        return null;
    }
    
    /**
     * Puts the table in the schema of that name, made in the relational design when missing;
     * an empty name takes it out of any schema.
     */
    public void setSchema(String schema) {
        if (schema == null || "".equals(schema)) {
            setSchemaObject(null);
            return;
        }
        SchemaObjectSet set = ((RelationalDesign)getDesignPart()).getSchemaObjectSet();
        SchemaObject so = (SchemaObject) set.getByName(schema);
        // A missing schema is created with no preset id and then given the requested name.
        if (so == null) {
            so = set.createSchemaObject(null);
            so.setName(schema);
        }
        setSchemaObject(so);
    }

    /**
     * The type substitutions whose parent is this table.
     */
    public List getSubTypeSubstitutions() {
        List list = new ArrayList();
        // Scans the whole design's type substitution set on every call.
        Iterator it = ((RelationalDesign)getDesignPart()).getTypeSubstitutionSet().iterator();
        while (it.hasNext()) {
            TypeSubstitution ts = (TypeSubstitution) it.next();
            if (ts.getParentContainerObject() == this)
                list.add(ts);
        }
        return list;
    }

    public boolean hasTypeSubstitutionChildren() {
        return !getSubTypeSubstitutions().isEmpty();
    }

    /**
     * True when no type substitution makes this table a sub-table.
     */
    public boolean isRoot() {
        return getTypeSubstitution() == null;
    }

    /**
     * True for a sub-table or for a table that has sub-tables.
     */
    public boolean isPartOfTypeSubstHierarchy() {
        return !isRoot() || hasTypeSubstitutionChildren();
    }

    public boolean isSubstitutable() {
        return isAllowTypeSubstitution();
    }

    public List getElementsByStructuredType(StructuredType type) {
        return getElementsFromStructuredType(type);
    }
    
    /**
     * Lists all sub-tables depth first: for root R with children A (child A1) and B, the result is
     * A, A1, B.
     */
    public List getAllSubstitutionTables() {
        List list = new ArrayList();
        if (hasTypeSubstitutionChildren()) {
            List typeSubs = getSubTypeSubstitutions();
            Iterator it = typeSubs.iterator();
            while (it.hasNext()) {
                TypeSubstitution oneTS = (TypeSubstitution) it.next();
                Table oneTable = (Table) oneTS.getChildContainerObject();
                list.add(oneTable);
                list.addAll(oneTable.getAllSubstitutionTables());
            }
        }
        return list;    
    }
    
    public int getFKAssociationsCount() {
    	return fkList.size();
    }

    /**
     * Returns owned FKs whose local index contains the column.
     */
    public List getFKeysOnColumn(Column column) {
    	Iterator it = fkList.iterator();
    	List list = new ArrayList();
    	FKIndexAssociation fk;
    	while (it.hasNext()) {
    		fk = (FKIndexAssociation) it.next();
    		if (fk.getLocalFKIndex().contains(column)) {
    			list.add(fk);
    		}
    	}
    	return list;
    }
    
    /**
     * Adds the arc only when no equivalent arc exists, then listens to it so its removal reaches
     * changed and is handled by removeArc.
     */
    public void addArc(FKArc arc) {
        if (!arcExists(arc)) {
            arcs.add(arc);
            arc.setTable(this);
            arc.addObjectListener(this);
            // Renumbers all arcs so their size indexes follow list order.
            updateArcSizeIndexes();
        }    
    }

    /**
     * An arc also counts as existing when a non-empty arc holds the same number of FKs and all of
     * the new arc's FKs; arcs on {FK1, FK2} and {FK2, FK1} are equivalent.
     */
    public boolean arcExists(FKArc newArc) {
        if (arcs.contains(newArc)) {
            return true;
        }
        Iterator it = arcs.iterator();
        while (it.hasNext()) {
            FKArc oldArc = (FKArc) it.next();
            if (oldArc.getFkeys().size() > 0 && oldArc.getFkeys().size() == newArc.getFkeys().size()) {
                if (oldArc.getFkeys().containsAll(newArc.getFkeys()))
                    return true;
            }
            
        }
        return false;
    }

    /**
     * True when any arc contains every given FK; an empty list matches any arc.
     */
    public boolean arcExists(List fkKeys) {

        Iterator it = arcs.iterator();
        while (it.hasNext()) {
            FKArc oldArc = (FKArc) it.next();
            if (oldArc.getFkeys().containsAll(fkKeys))
                return true;
        }
        return false;
    }
    
    /**
     * Remaining arcs are renumbered, so after removing the first of three, the others get 20 and
     * 40.
     */
    public void removeArc(FKArc arc) {
        arcs.remove(arc);
        arc.removeObjectListener(this);
        updateArcSizeIndexes();
    }
    
    /**
     * Iterates a copied array from the end, so the arc list may change while arcs are removed.
     */
    public void deleteAllArcs() {
    	Object[] all = arcs.toArray();
    	for (int i = all.length-1; i >= 0; i--) {
    		FKArc arc = (FKArc) all[i];
    		arc.remove();
    	}
    }

    public List getArcs() { 
        return arcs;
    }

    public void clearArcs() { 
        arcs.clear();
    }
    
    /**
     * Arc i is given (i + 1) * ARC_SIZE_INDEX.
     */
    private void updateArcSizeIndexes() {
        Object[] all = arcs.toArray();
        for (int i = 0; i < all.length; i++) {
            FKArc arc = (FKArc) all[i];
            arc.setSizeIndex((i + 1) * ARC_SIZE_INDEX);
        }
    }
    
    public boolean inArc(FKIndexAssociation fk) {
        Iterator it = arcs.iterator();
        while (it.hasNext()) {
            FKArc arc = (FKArc) it.next();
            if (arc.containsFKey(fk))
                return true;
        }
        return false;
    }
        
    /**
     * Sets each arc's visibility and adds it to or removes it from the main view's workspace to
     * match.
     */
    public void showArcs(boolean visibility) {
        Iterator it = arcs.iterator();
        while (it.hasNext()) {
            FKArc arc = (FKArc) it.next();
            arc.setVisible(visibility);
            if (visibility) {
                getDesignPart().getMainView().getWorkSpace().addFKArc(arc, new Rectangle());
            }
            else {
                getDesignPart().getMainView().getWorkSpace().removeFKArc(arc);
            }
        }
    }
    
    /**
     * True when any owned FK is not transferable.
     */
    public boolean hasNoneTransferableFK() {
    	FKIndexAssociation[] fkIndAssoc = getFKAssociations();
    	for (int i = 0; i < fkIndAssoc.length; i++) {
			if (!fkIndAssoc[i].isTransferable())
				return true;
		}
    	return false;
    }
    
    
    /**
     * In repository designs the table can be deleted only when its design part is checked out by
     * the current user and, if it has a repository OID, no FK refers to it; other designs always
     * allow it.
     */
    public boolean canBedeleted() {
        if (getDesign().isRepositoryRelated()) {
            if (getDesignPart().isCheckedOutByMe()) {
                boolean refersFKs = getRepositoryOID() == null ? false : isReferencedByFKs();
                return !refersFKs;
            }
            return false;
        }
        return true;
    }
    
    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;   
    }
    
    public String getAbbreviation() {
        return abbreviation;    
    }
    
    /**
     * Adds the group only once.
     */
    public void addColumnGroup(ColumnGroup columnGroup) {
        if (!getColumnGroupsSet().contains(columnGroup)) {
            getColumnGroupsSet().add(columnGroup);
        }    
    }

    public void removeColumnGroup(ColumnGroup columnGroup) {
        getColumnGroupsSet().remove(columnGroup);
    }
    
    /**
     * Created on first use, so callers never get null.
     */
    public List getColumnGroupsSet() {
        if (columnGroupsSet == null) {
           columnGroupsSet = new ArrayList();
        }
        return columnGroupsSet;
    } 
    
    /**
     * Creates a group with a null name and a GUID id, and adds it to this table.
     */
    public ColumnGroup createColumnGroup() {
        ColumnGroup cgroup = new ColumnGroup(null);
        addColumnGroup(cgroup);
        return cgroup;
    }
    
    /**
     * Unlike the no-argument form, this group is not added; callers add it through
     * getColumnGroupsSet, as the copy methods do.
     */
    public ColumnGroup createColumnGroup(String pName, String pObjectId) {
        ColumnGroup cgroup = new ColumnGroup(null);
        if (pObjectId != null) {
            cgroup.setObjectID(pObjectId);
        }    
        if (pName != null) {
            cgroup.setName(pName);
        }    
        return cgroup;
    }
 
    /**
     * Exact id match; returns null when absent.
     */
    public ColumnGroup getColumnGroupByID(String objectID) {
        Iterator it = getColumnGroupsSet().iterator();
        ColumnGroup cg;
        while (it.hasNext()) {
            cg = (ColumnGroup) it.next();
            if (cg.getObjectID().equals(objectID))
                return cg;
        }    
        return null;
    }

    public void applyIndexOrderFromList(List list) {
         getKeySet().applyOrderFromList(list);    
    }
    
    /**
     * Builds the canonical path of table/<id>.xml under the design part's storage path; an
     * IOException gives null.
     */
    public String getStorageName() {
        try {
            return new File(getDesignPart().getStoragePath(), "table/" + this.getObjectID() + ".xml").getCanonicalPath();
        } 
        catch (IOException e) {
            return null;
        }
    }
    
    /**
     * New definitions are added to this table as they are created.
     */
    public SpatialColumnDefObject createSpatialDefinition() {
        SpatialColumnDefObject scdo = new SpatialColumnDefObject(this);
        getSpatialDefinitions().add(scdo);
        return scdo;
    }
    
    public void removeSpatialDefinition(SpatialColumnDefObject scdo) {
        getSpatialDefinitions().remove(scdo);
    }
    
    /**
     * Exact object id match; returns null when absent.
     */
    public SpatialColumnDefObject getSpatialDefinitionByID(String refID) {
        Iterator it = getSpatialDefinitions().iterator();
        SpatialColumnDefObject scdo;
        while (it.hasNext()) {
            scdo = (SpatialColumnDefObject) it.next();
            if (scdo.getObjectID().equals(refID)) {
                return scdo;
            }    
        }
        return null;
    }

    /**
     * Returns the first top-level column whose property equals value exactly.
     */
    public Column getColumnByProperty(String key, String value) {
        Iterator iterator = getElementsCollection().iterator();
        while (iterator.hasNext()) {
            Column column = (Column) iterator.next();
            String attValue = column.getProperty(key);
            if (attValue != null && attValue.equals(value))
                return column;
        }
        
        return null;
    }

    /**
     * Returns all top-level columns whose property equals value exactly.
     */
    public Object[] getColumnsByProperty(String key, String value) {
    	List list = new ArrayList();
        Iterator iterator = getElementsCollection().iterator();
        while (iterator.hasNext()) {
            Column column = (Column) iterator.next();
            String attValue = column.getProperty(key);
            if (attValue != null && attValue.equals(value))
                list.add(column);
        }
        
        return list.toArray();
    }
    
    public boolean hasProxyToDelete() {
        return true;
    }

    /**
     * Asks the design's association set for FKs that end at this table.
     */
    public List getAllFKeysEndingToTable() {
    	FKIndexAssociationSet fkSet = ((RelationalDesign)getDesignPart()).getFKIndexAssociationSet();
    	return fkSet.getFKeysEndingTo(this);
    }

    
    /**
     * Returns the first PK, unique or unique plain index for which isIndexForColumns holds for the
     * given columns, or null.
     */
    public Index getUniqueIndex_PK_UK(Column[] columns) {
        Iterator it = getKeySet().iterator();
        while (it.hasNext()) {
            Index index = (Index) it.next();
            if ((index.isPK() || index.isUnique() || index.isUniquePlainIndex()) && (index.isIndexForColumns(columns))) {
                return index;
            }
        }    
    	return null;
    }

    /**
     * relationGeneratorID must not be null; FK indexes are excluded.
     */
    public List getIndexesWithRelationGeneratorID(String relationGeneratorID) {
    	List list = new ArrayList();
        Iterator it = getKeySet().iterator();
        while (it.hasNext()) {
            Index index = (Index) it.next();
            if (!index.isFK()) {
            	if (relationGeneratorID.equals(index.getRelationGeneratorID()))
            		list.add(index);
            }
        }    
    	return list;
    }
    
    /**
     * Returns the first plain index, not PK, unique, unique plain or FK, for which
     * isIndexForColumns holds.
     */
    public Index getIndex(Column[] columns) {
        Iterator it = getKeySet().iterator();
        while (it.hasNext()) {
            Index index = (Index) it.next();
            if (!(index.isPK() || index.isUnique() || index.isUniquePlainIndex() || index.isFK()) && (index.isIndexForColumns(columns))) {
                return index;
            }
        }    
    	return null;
    }
    
    /**
     * Finds another top-level column with the given name, or the column's own name when none is
     * given, ignoring case, with an equal data type and no reference back to column. checkFK skips
     * FK columns.
     */
    public Column getEquivelentColumn(Column column, String name, boolean checkFK) {
    	Iterator it = getElementsCollection().iterator();
    	Column newColumn;
    	while (it.hasNext()) {
			newColumn = (Column) it.next();
			if (newColumn == column)
				// is the same column
				continue;
			if (checkFK)
				// Skip FK Columns
				if (newColumn.isFKColumn()) {
					continue;
				}
			if (name != null && !"".equals(name)) {
				if (!name.equalsIgnoreCase(newColumn.getName())) {
					continue;
				}
			}
			else {
				if (!column.getName().equalsIgnoreCase(newColumn.getName())) {
					continue;
				}
			}
			// check data type and referencing in backward maner
			if (!newColumn.hasEqulaDataType(column) || newColumn.isReferingTo(column)) {
				continue;
			}
			// The first column that passes every test is returned.
			return newColumn;
		}
    	return null;
    }
    
    public Column getEquivelentColumn(Column col, String colName) {
    	return getEquivelentColumn(col, colName, true);
    }
    
    /**
     * Names an FK column from the original column by the design's naming standard, with no FK
     * association.
     */
    public String createFKColumnName(Column origFKCol) {
    	return ApplyNamingStandards.createFKColumnName(origFKCol, null, getDesign().getNamingStandardRule());
    }
    
    /**
     * Picks an identity column only when none is marked yet. A single auto-increment column
     * becomes identity only if it is mandatory. With several, and a one-column PK, the first
     * auto-increment column in the PK becomes identity; otherwise nothing changes.
     */
    public void resetIdentityColumn() {
    	Iterator it = getElementsCollection().iterator();
    	List list = new ArrayList();
    	Column column;
    	while (it.hasNext()) {
			column = (Column) it.next();
			if (column.isIdentityColumn())
				// Already there is an identity column
				return;
			if (column.isAutoIncrementColumn()) {
				list.add(column);
			}
		}
    	if (list.size() == 1) {
    		column = (Column) list.get(0);
    		if (column.isMandatory()) {
    			column.setIdentityColumn(true);
    			return;
    		}	
    	}
    	else if (list.size() > 1) {
    		KeyObject pk = getPK();
    		if (pk != null) {
    			if (pk.getElementsCollection().size() == 1) {
    				it = list.iterator();
    		    	while (it.hasNext()) {
    					column = (Column) it.next();
    					if (column.isPKElement()) {
    						column.setIdentityColumn(true);
    						return;
    					}
    				}
    			}
    		}
    	}
    	
    }
    
    /**
     * The extended map lives on the relational design.
     */
    public RMExtendedMap getRMExtendedMap() {
		RelationalDesign r = ((RelationalDesign)getDesignPart());
		return r.getRMExtendedMap();
    }
    
    /**
     * The PK comes first, followed by every unique key in key set order.
     */
    public List getPK_UKList() {
    	List list = new ArrayList();
    	Index pk = (Index) getPK();
    	if (pk != null) { 
    		list.add(pk);
    	}	
        Iterator it = getKeySet().iterator();
        while (it.hasNext()) {
            Index index = (Index) it.next();
            if (index.isUnique()) {
            	list.add(index);
            }	
        }
    	return list;    	
    }

    /**
     * Returns indexes that are neither unique, PK nor FK.
     */
    public List getIndexes_Plain_List() {
    	List list = new ArrayList();
        Iterator it = getKeySet().iterator();
        while (it.hasNext()) {
            Index index = (Index) it.next();
            if (!(index.isUnique() || index.isPK() || index.isFK())) {
            	list.add(index);
            }	
        }
    	return list;    	
    }
    
    public boolean isAllowColumnReorder() {
        return allowColumnReorder;
    }
    
    public void setAllowColumnReorder(boolean allowColumnReorder) {
        this.allowColumnReorder = allowColumnReorder;
    }

    /**
     * Supplies a blank Table in the same design part.
     */
    public DesignObject getTempObject() {
    	return new Table(getDesignPart());
    }
    
    /**
     * Returns the first discriminator column, or null.
     */
    public Column getDiscriminatorColumn() {
        Iterator iterator = getElementsCollection().iterator();
        while (iterator.hasNext()) {
            Column column = (Column) iterator.next();
            if (column.isDiscriminatorColumn())
                return column;
        }
        return null;
    }

    /**
     * The PK is checked first; otherwise the first surrogate key in key set order is returned, or
     * null.
     */
    public Index getSurrogateKey() {
    	Index pk = (Index)getPK(); 
    	if (pk != null) {
    		if (pk.isSurrogateKey()) {
    			return pk;    			            		
    		}
    	}
        Iterator it = getKeySet().iterator();
        while (it.hasNext()) {
    		pk = (Index)it.next();
    		if (pk.isSurrogateKey()) {
    			return pk;    			            		
    		}
    	}
    	return null;
    }
    
    public RelationalDesign getRelationalModel() {
        return (RelationalDesign)getDesignPart();
    }

    /**
     * Returns the first surrogate column, or null.
     */
    public Column getSurrogateColumn() {
        Iterator iterator = getElementsCollection().iterator();
        while (iterator.hasNext()) {
            Column column = (Column) iterator.next();
            if (column.isSurrogateColumn())
                return column;
        }
        return null;
    }
    
    /**
     * Returns the columns that depend on the given FK. When none do, the shared immutable empty
     * list is returned, so callers must not add to it.
     */
    public List getColumnsDependinOn(FKIndexAssociation fkia) {
        List list = null;
        Iterator iterator = getElementsCollection().iterator();
        while (iterator.hasNext()) {
            Column column = (Column) iterator.next();
            if (fkia == column.getDependOnForeignKey()) {
                if (list == null)
                    list = new ArrayList();
                list.add(column);
            }    
        }
        return (list != null) ? list : Collections.EMPTY_LIST;
    }

	public boolean isEngineerToRelation() {
		return engineerToRelation;
	}

	public void setEngineerToRelation(boolean engineerToRelation) {
		this.engineerToRelation = engineerToRelation;
	}
	
    /**
     * True only when the flag is set and the table passes the many-to-many join test.
     */
    public boolean shouldEngineerToRelation() {
		if (isEngineerToRelation()) {
			return isMtoNjoinCandidate();
		}	
    	else
    		return false;
    }

	//============================================================================================================
	//Redaction policy
	
	public String getRedactionPolicyName() {
		return redactionPolicyName;
	}


	public void setRedactionPolicyName(String redactionPolicyName) {
		this.redactionPolicyName = redactionPolicyName;
	}


	public String getRedactionPolicyDefaultExpression() {
		return redactionPolicyDefaultExpression;
	}


	public void setRedactionPolicyDefaultExpression(String redactionPolicyDefaultExpression) {
		this.redactionPolicyDefaultExpression = redactionPolicyDefaultExpression;
	}


	public boolean isRedactionPolicyEnabled() {
		return redactionPolicyEnabled;
	}


	public void setRedactionPolicyEnabled(boolean redactionPolicyEnabled) {
		this.redactionPolicyEnabled = redactionPolicyEnabled;
	}


	public boolean isRedactionPolicyGenerateInDDL() {
		return redactionPolicyGenerateInDDL;
	}


	public void setRedactionPolicyGenerateInDDL(boolean redactionPolicyGenerateInDDL) {
		this.redactionPolicyGenerateInDDL = redactionPolicyGenerateInDDL;
	}

	//============================================================================================================
	//Data Changes, Record existence dependency
	
	public boolean isExistDependencyGenerateInDDl() {
		return existDependencyGenerateInDDl;
	}


	public void setExistDependencyGenerateInDDl(boolean existDependencyGenerateInDDl) {
		this.existDependencyGenerateInDDl = existDependencyGenerateInDDl;
	}


	public String getExistDependencyGenerationLevel() {
		return existDependencyGenerationLevel;
	}


	public void setExistDependencyGenerationLevel(String existDependencyGenerationLevel) {
		this.existDependencyGenerationLevel = existDependencyGenerationLevel;
	}


	public String getExistDependencyConstraintName() {
		return existDependencyConstraintName;
	}


	public void setExistDependencyConstraintName(String existDependencyConstraintName) {
		this.existDependencyConstraintName = existDependencyConstraintName;
	}

	//============================================================================================================
	private class PendingFKAssociationRecreation {
        
        /**
         * parentTableID and parentKeyID locate the parent key when resolve runs, and parentFKID
         * becomes the new association's id.
         */
        private String parentTableID;
        private String parentKeyID;
        private String parentFKID;
        private String deleteRule;
        private String fkName;
        private String comments;
        private String notes;
        /**
         * Id of the local FK index to bind, or null for none.
         */
        private String localFKIndexName = null;
        private String mandatory;
        private String transferable;
        
        
        /**
         * Keeps the basic FK data; the longer constructor adds the local index, mandatory and
         * transferable values.
         */
        PendingFKAssociationRecreation(String parentTableID, String parentKeyID, String parentFKID, String deleteRule, String fkName, String comments, String notes) {
            this.parentTableID = parentTableID;
            this.parentKeyID = parentKeyID;
            this.parentFKID = parentFKID;
            this.deleteRule = deleteRule;
            this.fkName = fkName;
            this.comments = comments;
            this.notes = notes;
        }
        
        /**
         * The third argument becomes the FK's id.
         */
        PendingFKAssociationRecreation(String parentTableID, String parentKeyID, String indexID, String localFKIndex, String deleteRule, String fkName, String comments, String notes, String pMandatory, String pTransferable) {
            this(parentTableID, parentKeyID, indexID, deleteRule, fkName, comments, notes);
            this.localFKIndexName = localFKIndex; 
            this.mandatory = pMandatory;
            this.transferable = pTransferable;
        }
        
        /**
         * When the parent table is still missing, nothing happens and the entry stays queued.
         */
        public void resolve() {
            Table parentTable = (Table) getDesign().getDesignObject(this.parentTableID);
            if (parentTable != null) {
                Index keyObject = (Index) parentTable.getKeyObject(parentKeyID);
                FKIndexAssociation fk = recreateFK(keyObject, this.parentFKID, this.localFKIndexName, this.deleteRule, this.fkName, this.comments, this.notes);
                // Mandatory text: "true" in any case makes the FK mandatory, an empty string
                // derives it from the FK columns, and null or anything else makes it optional.
                if (this.mandatory != null && "true".equalsIgnoreCase(this.mandatory)) {
                    fk.setMandatory(true);
                }
                else if ("".equals(this.mandatory)) {
                    // trust the mandatory properties of the FK columns as 
                    // defined in the model; be they mandatory or optional.
                    fk.resetMandatoryUsingColumns();
                }
                else {
                    fk.setMandatory(false);
                }
                // Transferable text: "true" in any case or an empty string makes the FK
                // transferable; null or anything else does not.
                if (this.transferable != null && ("true".equalsIgnoreCase(this.transferable) || "".equals(this.transferable))) {
                    fk.setTransferable(true);
                }
                else {
                    fk.setTransferable(false);
                }
                fk.resetEdgeParams();
                // A resolved entry leaves the queue, which is dropped when it becomes empty.
                if (pendingFKassociation != null) {
                    removePending(this);
                }
            }
        }
        

        
        
    }
	
    /**
     * Placeholder shown by the wrapped object's name; fkSet holds these for FK associations.
     */
    public class DesignObjectPH_ShortName extends DesignObjectPlaceHolder {
        
        public DesignObjectPH_ShortName(DesignObject object) {
            super(object);
        }
        
        public String toString() {
            return getDesignObject().getName();
        }
    }
    
    /**
     * Named group of columns held as a list of column ids, with a GUID id and a note.
     */
    public class ColumnGroup {
        
        String name = "";
        String objectId = "";
        String note = "";
        /**
         * Column ids in group order; getColumnRefs and setColumnRefs read and write them as
         * space-separated text.
         */
        List<String> columns = null;
        public static final String TYPE_NAME = "ColumnGroup";
        
        public ColumnGroup (String name) {
            this.name = name;
            columns = new ArrayList<String>();
            objectId = new GUID().toString();   
        }
        
        public void setName(String name) {
            this.name = name;
        }
        
        public String getName() {
            return this.name;
        }
        
        public void setObjectID(String objectId) {
            this.objectId = objectId;
        }
        
        public String getObjectID() {
            return objectId;
        }
        
        public List<String> getColumns() {
            return columns;
        }
       
        public void setNote(String note) {
            this.note = note;
        }
        
        public String getNote() {
            return note;
        }
        
        /**
         * Joins ids with single spaces: ["c1", "c2"] gives "c1 c2"; an empty group gives the empty
         * string.
         */
        public String getColumnRefs() {
            if (columns.size() > 0) {
                StringBuffer sb = new StringBuffer();
                boolean toAdd = true;
                Iterator it = columns.iterator();
                while (it.hasNext()) {
                    String columnID = (String) it.next();
                    if (toAdd) {
                        sb.append(columnID);
                        toAdd = false;
                    }    
                    else {
                        sb.append(' ').append(columnID);
                    }    
                }    
                return sb.toString();
            }    
            return "";
        }
        
        /**
         * Null leaves the list unchanged; any other text replaces it.
         */
        public void setColumnRefs(String  pColumnRfs) {
            if (pColumnRfs != null) {
                columns.clear();
                // Splits on single spaces, so "a  b" yields "a", an empty id and "b", and the
                // empty string yields one empty id.
                String[] ids = pColumnRfs.split(" "); 
                for (int i = 0; i < ids.length; i++) {
                    columns.add(ids[i]);    
                }    
            }    
        }
        
        public void copy(ColumnGroup cg) {
            copy(cg, null);
        }
        
        /**
         * Copies id, name and note; with oidReferences, each column id is translated to the new
         * column's id, and ids with no mapping are dropped.
         */
        public void copy(ColumnGroup cg, Map oidReferences) {
            cg.setObjectID(getObjectID());
            cg.setName(getName());
            cg.setNote(getNote());
            cg.getColumns().clear();
            if (oidReferences == null) 
                cg.getColumns().addAll(getColumns());
            else {
                List columns = cg.getColumns();
                Iterator it2 = getColumns().iterator();
                Column newColumn;
                String oldColumnID;
                while (it2.hasNext()) {
                    oldColumnID = (String) it2.next();
                    newColumn =  (Column) oidReferences.get(oldColumnID);
                    if (newColumn != null)
                        columns.add(newColumn.getObjectID());
                }
            }
        }
    }

}
