/*
 * Holds one relational model of a design. It keeps lazily built object sets for schemas, tables,
 * columns, column views, views, foreign keys, arcs, notes, measurements and type substitutions,
 * along with the main diagram, its subviews and a factory of per-site storage designs. Most set
 * getters register this part as the set's listener, so additions and removals in those sets are
 * fired again as changes of the model. Loading goes through load or doAfterLoad, which mark the
 * part loaded and clean. The storable sets, the type order and the folder map name the same six
 * object kinds in one order for persistence. Besides storage, the class lays out tables and views
 * through a shared position cursor, builds arcs from a selection, tracks import stamps, resolves
 * version-control paths to objects, and splits objects into new models per schema.
 */
package oracle.dbtools.crest.model.design.relational;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.fcp.SearchDockable;
import oracle.dbtools.crest.fcp.vcs.StorableObjectStatusHelper;
import oracle.dbtools.crest.fcp.vcs.TreePathHelper;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.fcp.vcs.svn.SVNObjectHelper;
import oracle.dbtools.crest.imports.DBConnectionStamp;
import oracle.dbtools.crest.imports.DDLFileStamp;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.NamingOptionsHolder;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.SegmentNameManager;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.SubViewObjectSet;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.TypeSubstitutionSet;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.MeasurementSet;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.NoteSet;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageDesignFactory;
import oracle.dbtools.crest.model.design.storage.StorageDesignSet;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.StorageDesignOraclev12c;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k8.StorageDesignSqlServerv2k8;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v97.StorageDesignUDBv9;
import oracle.dbtools.crest.model.design.undo.relational.ColumnRemoveEdit;
import oracle.dbtools.crest.model.design.undo.relational.FKArcCreateEdit;
import oracle.dbtools.crest.model.design.undo.relational.FKArcRemoveEdit;
import oracle.dbtools.crest.model.design.undo.relational.FKCreateEdit;
import oracle.dbtools.crest.model.design.undo.relational.FKRemoveEdit;
import oracle.dbtools.crest.model.design.undo.relational.IndexRemoveEdit;
import oracle.dbtools.crest.model.design.undo.relational.TableCreateEdit;
import oracle.dbtools.crest.model.design.undo.relational.TableRemoveEdit;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.xtdmapping.RMExtendedMap;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.editor.relational.RelationalModelDialogEx;
import oracle.dbtools.crest.swingui.editor.viewbuilder.SQLNameHelper;
import oracle.dbtools.crest.swingui.relational.DPVRelational;
import oracle.dbtools.crest.swingui.relational.DPVRelationalSubView;
import oracle.dbtools.crest.swingui.relational.TVFKRelation;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.swingui.relational.TVView;
import oracle.dbtools.crest.swingui.search.SearchPanel;
import oracle.dbtools.crest.swingui.search.SearchSet;
import oracle.dbtools.crest.swingui.wizards.reports.ReportConstants;
import oracle.ide.Ide;

import org.tigris.subversion.svnclientadapter.SVNUrl;

/**
 * Acts as a design part and as a listener for both kinds of set it owns; the two changed methods
 * turn set events into fireAdded and fireRemoved calls on this part. The set fields start null and
 * only their getters fill them, so reading a field directly before its getter has run yields null.
 */
public class RelationalDesign extends DesignPart implements SetListener,
        ModelObjectSetListener {
    
    public static final String OBJECT_TYPE_NAME = "RelationalModel";
    
    // ObjectSet names
    public static final String TABLE_SET_NAME = Messages.getString("RelationalDesign.Tables"); //$NON-NLS-1$
    
    public static final String SCHEMA_SET_NAME = Messages.getString("RelationalDesign.Schemas"); //$NON-NLS-1$
    
    public static final String FK_SET_NAME = Messages.getString("RelationalDesign.ForeignKeys"); //$NON-NLS-1$
    
    public static final String TYPE_SUBSTITUTION_NAME = Messages.getString("RelationalDesign.TypeSubstitutions"); //$NON-NLS-1$
    
    public static final String INDEX_SET_NAME = Messages.getString("RelationalDesign.Indexes"); //$NON-NLS-1$
    
    public static final String COLUMN_SET_NAME = Messages.getString("RelationalDesign.Columns"); //$NON-NLS-1$
    
    public static final String COLUMN_VIEW_SET_NAME = Messages.getString("RelationalDesign.ColumnViews"); //$NON-NLS-1$
    
    public static final String VIEW_SET_NAME = Messages.getString("RelationalDesign.Views"); //$NON-NLS-1$
    
    public static final String NOTE_SET_NAME = Messages.getString("RelationalDesign.Notes"); //$NON-NLS-1$
    
    public static final String MEASUREMENT_SET_NAME = Messages.getString("RelationalDesign.Measurement"); //$NON-NLS-1$
    
    public static final String ARC_SET_NAME = Messages.getString("RelationalDesign.Arcs"); //$NON-NLS-1$
    
    /**
     * Unlike the other set names, this one is a fixed string rather than a localized message;
     * initObjectDetails uses it as the tree path label for subviews.
     */
    public static final String DIAGRAM_SET_NAME = "Diagrams";

    
    // Objects
    private TableSet tableSet;
    
    private ColumnSet columnSet;
    
    private ColumnViewSet columnViewSet;
    
    private TableViewSet viewSet;
    
    private FKIndexAssociationSet fkAssociationSet;
    
    private TypeSubstitutionSet typeSubstitutionSet;

    /**
     * Collection used as a drop target for index placeholders. Unlike the other sets, it is never
     * given this part as set listener, so its changes are not fired again by the model.
     */
    private DesignObjectCollection indexOnlySet;
    
    private StorageDesignFactory storageDesignFactory = null;
    
    /**
     * Plain RDBMS label with a fixed starting value. Only its getter and setter touch it here; the
     * site used for storage designs is held separately in selectedRDBMSSite.
     */
    private String rdbms = "db2v7.0";

    /**
     * Null means no choice yet; getSelectedRDBMSSite then fills it with the design's default site,
     * and closeStorageDesigns sets it back to null.
     */
    private RDBMSSite selectedRDBMSSite = null;
    
    
    private NoteSet noteSet;
    
    private MeasurementSet measurementSet;
    
    private FKArcSet arcSet;

    private SchemaObjectSet schemaObjectSet;
        
    // import connection stamps
    private RelationalDesign importTo=null;
    /**
     * Connection stamps recorded by imports. addImportConnectionStamp keeps connection names
     * unique in this list, while importTo is only stored and returned by its accessors here.
     */
    private List<DBConnectionStamp> importConnectionStamps=new ArrayList<DBConnectionStamp>();    

	/**
	 * Index into importConnectionStamps, or -1 for none; getImportConnectionStamp returns null for
	 * -1 instead of throwing.
	 */
	private int importConnectionStampIndex = -1;

	// DDL import file stamps
	private List<DDLFileStamp> importDDLFileStamps = new ArrayList<DDLFileStamp>();
	/**
	 * Index of the current DDL file stamp, or -1. While it is -1, stampModelObjectDDL leaves
	 * objects unstamped.
	 */
	private int importDDLFileStampIndex=-1;
	

    
    /**
     * These fields are a layout cursor shared by the rearrange methods. rearrangeViews() does not
     * reset the position, so views continue below the tables placed by the last rearrangeTables call.
     */
    private int left =20, top = 20, width = 35, height = 25, count=0;
    
    
    /**
     * Built once by getNamingOptionsHolderList from the default name lengths and then cached for
     * the life of the part.
     */
    private List namingOptionsHolderList;
    
    private boolean subviewToNewDesign = false;
    
    /**
	 * @return the subviewToNewDesign
	 */
	public boolean isSubviewToNewDesign() {
		return subviewToNewDesign;
	}

	/**
	 * @param subviewToNewDesign the subviewToNewDesign to set
	 */
	public void setSubviewToNewDesign(boolean subviewToNewDesign) {
		this.subviewToNewDesign = subviewToNewDesign;
	}

	/**
     * Creates new RelationalDesign part, child of design
     * @param design Design object it is the child of
     */
    public RelationalDesign(Design design) {
        // setDesign must run before anything else, because the lazy set getters and the storage
        // design factory read getDesign() when they build their objects. The factory's storage
        // design set is then parented to this part, which matches its place as child 5 in
        // getChild.
        super();
        setDesign(design);
        getStorageDesignFactory().getSorageDesigns().setParent(this);
    }
    
    /** (non-Javadoc)
     * @see oracle.dbtools.crest.model.StorableObject#getName()
     */
    public String getName() {
        // A name stored on the part wins. A null name falls back to the configuration value for
        // namePhysDesign, so an unnamed model still shows a label.
        if (super.getName() != null)
        	return super.getName();
        return getConfiguration("namePhysDesign"); //$NON-NLS-1$
    }
    
    /**
     * Get the set with all tables for this relational model.
     * @return The table set.
     */
    public TableSet getTableSet() {
        // Lazy creation pattern shared by the set getters below: build the set once, give it the
        // design, a display name and this part as parent, and register this part as listener so
        // that its add and remove events reach changed().
        if (tableSet == null) {
            tableSet = new TableSet(this);
            tableSet.setDesign(getDesign());
            tableSet.setName(TABLE_SET_NAME);
            tableSet.addSetListener(this);
            tableSet.setParent(this);
        }
        return tableSet;
    }
    
    public SchemaObjectSet getSchemaObjectSet() {
    	if (schemaObjectSet == null) {
    		schemaObjectSet = new SchemaObjectSet(this);
    		schemaObjectSet.setDesign(getDesign());
    		schemaObjectSet.setName(SCHEMA_SET_NAME);
    		schemaObjectSet.addSetListener(this);
    		schemaObjectSet.setParent(this);
    	}
    	return schemaObjectSet;
    }
    
    /**
     * Get the set of foreign keys contained in this relational model.
     * @return Foreign keys set.
     */
    public FKIndexAssociationSet getFKIndexAssociationSet() {
        if (fkAssociationSet == null) {
            fkAssociationSet = new FKIndexAssociationSet(this);
            fkAssociationSet.setDesign(getDesign());
            fkAssociationSet.setName(FK_SET_NAME);
            fkAssociationSet.setParent(this);
            fkAssociationSet.addSetListener(this);
        }
        return fkAssociationSet;
    }
    
    /**
     * Builds the relational subclass of the type substitution set, so both createTypeSubstitution
     * overloads end up in RelTypeSubstitutionSet.
     */
    public TypeSubstitutionSet getTypeSubstitutionSet() {
        if (typeSubstitutionSet == null) {
            typeSubstitutionSet = new RelTypeSubstitutionSet(this);
            typeSubstitutionSet.setDesign(getDesign());
            typeSubstitutionSet.setName(TYPE_SUBSTITUTION_NAME);
            typeSubstitutionSet.setParent(this);
            typeSubstitutionSet.addSetListener(this);
        }
        return typeSubstitutionSet;
    }
    
    /**
     * Passing null lets the set choose the object ID; the overload below passes a given ID through
     * unchanged.
     */
    public TypeSubstitution createTypeSubstitution() {
        return getTypeSubstitutionSet().createTypeSubstitution(null);
    }
    
    public TypeSubstitution createTypeSubstitution(String objectID) {
        return getTypeSubstitutionSet().createTypeSubstitution(objectID);
    }
    
    /**
     * Indexes have no set of their own on this part; the global index set belongs to the table
     * set.
     */
    public GlobalIndexSet getGlobalIndexSet() {
        return getTableSet().getGlobalIndexSet();
    }
    
    /**
     * The element descriptor is IndexSet.class, so the collection is typed for index sets.
     * getDropableSets offers it among the drop targets.
     */
    public DesignObjectCollection getIndexOnlyPlaceHolderSet() {
        if (indexOnlySet == null) {
            indexOnlySet = new DesignObjectCollection(); 
            indexOnlySet.setDesign(getDesign());
            indexOnlySet.setName(INDEX_SET_NAME);
            indexOnlySet.setElementDescriptor(IndexSet.class);
            indexOnlySet.setParent(this);
        }
        return indexOnlySet;
    }
    
    /**
     * @return the columnSet
     */
    public ColumnSet getColumnSet() {
        if (columnSet==null) {
            columnSet=new ColumnSet(this);
            columnSet.setDesign(getDesign());
            columnSet.setName(COLUMN_SET_NAME);
            columnSet.setParent(this);
            columnSet.addSetListener(this);

        }
        return columnSet;
    }
    
    /**
     * @return the columnViewSet
     */
    public ColumnViewSet getColumnViewSet() {
        if (columnViewSet==null) {
            columnViewSet=new ColumnViewSet(this);
            columnViewSet.setDesign(getDesign());
            columnViewSet.setName(COLUMN_VIEW_SET_NAME);
            columnViewSet.setParent(this);
            columnViewSet.addSetListener(this);
        }
        return columnViewSet;
    }
    
    /**
     * @return Returns the viewList.
     */
    public TableViewSet getTableViewSet() {
        if (viewSet == null) {
            viewSet = new TableViewSet(this);
            viewSet.setDesign(getDesign());
            viewSet.setParent(this);
            viewSet.addSetListener(this);
            viewSet.setName(VIEW_SET_NAME);
        }
        return viewSet;
    }
    
    public void changed(DesignObjectSet designObjectSet, SetEvent setEvent) {
        // Only add and remove events are forwarded; any other SetEvent is ignored. Because the
        // getters above register this part, except on the index placeholder collection, one
        // listener on the model sees changes in all of those sets.
        if (setEvent == SetEvent.OBJECT_ADDED)
            fireAdded(setEvent.getAffected());
        else if (setEvent == SetEvent.OBJECT_REMOVED)
            fireRemoved(setEvent.getAffected());       
    }
    
    /**
     * Get the set of notes contained in this relational model.
     * @return Notes set.
     */
    public NoteSet getNoteSet() {
        if (noteSet == null) {
            noteSet = new NoteSet(this);
            noteSet.setDesign(getDesign());
            noteSet.setName(NOTE_SET_NAME);
            noteSet.setParent(this);
            noteSet.addSetListener(this);
        }
        return noteSet;
    }

    /**
     * The measurement set is built and registered like the others, but it does not appear in
     * getStorableSets, getAllTopLevelObjects or clearAll.
     */
    public MeasurementSet getMeasurementSet() {
        if (measurementSet == null) {
            measurementSet = new MeasurementSet(this);
            measurementSet.setDesign(getDesign());
            measurementSet.setName(MEASUREMENT_SET_NAME);
            measurementSet.setParent(this);
            measurementSet.addSetListener(this);
        }
        return measurementSet;
    }
    
    /**
     * Get the set of Arcs contained in this relational model.
     * @return Arcs set.
     */
    public FKArcSet getArcSet() {
        if (arcSet == null) {
            arcSet = new FKArcSet(this);
            arcSet.setDesign(getDesign());
            arcSet.setName(ARC_SET_NAME);
            arcSet.setParent(this);
            arcSet.addSetListener(this);
           
        }
        return arcSet;
    }

    public void changed(ModelObjectSet modelObjectSet, ModelObjectSetEvent mose) {
        // type 1: object added, type 0: object removed
        if (mose.getType() == ModelObjectSetEvent.OBJECT_ADDED) {
            // A model object set event carries a plain affected object, so only DesignObject
            // instances are forwarded; other affected objects are dropped for both add and remove.
            if (mose.getAffected() instanceof DesignObject)
                fireAdded((DesignObject) mose.getAffected());
        } else if (mose.getType() == ModelObjectSetEvent.OBJECT_REMOVED)
            if (mose.getAffected() instanceof DesignObject)
                fireRemoved((DesignObject) mose.getAffected());
    }
    
    /**
     * Create and add reference to new table
     * @return Table created
     */
    public Table createTable() {
        // Passing null makes the table set pick a new object ID; recreateTable passes a stored ID
        // instead.
        return getTableSet().createTable(null);
    }

	/**
	 * Create a new table with the given name.
	 * @param objectId name of the new table
	 * @return
	 */
    public Table createTable(String objectId) {
    	// The parameter becomes the table's name, not its object ID: the table gets a fresh ID
    	// from createTable() and is then renamed.
    	Table table = createTable();
    	table.setName(objectId);
    	return table;
    }
    
    /**
     * Create foreignKey being member of this relationalModel
     * @return
     */
    public FKIndexAssociation createForeignKey() {
        // The association is only constructed with this part as owner. Nothing in this method adds
        // it to the FK set, unlike the table, view and schema factories, which go through their
        // sets.
        return new FKIndexAssociation(this);
    }
    
    public TableView createTableView() {
        return getTableViewSet().createTableView(null);
    }
    
    public TableView createTableView(String objectId) {
        TableView view = createTableView();
        view.setName(objectId);
        return view;
    }
    
    public SchemaObject createSchemaObject() {
    	return getSchemaObjectSet().createSchemaObject(null);
    }
    
    public SchemaObject createSchemaObject(String objectId) {
    	SchemaObject schema = createSchemaObject();
    	schema.setName(objectId);
    	return schema;
    }
    
    /**
     * Recreate with a predefined objectID.
     * @param objectID
     * @return
     */
    public Table recreateTable(String objectID) {
        // Uses the given value as the object ID instead of generating one, unlike
        // createTable(String), which treats its argument as a name.
        return getTableSet().createTable(objectID);
    }
    
    // notes

    public Note createNote() {
        return getNoteSet().createNote(null);
    }
    
    /**
     * Recreate with a predefined objectID.
     * @param objectID
     * @return
     */
    public Note recreateNote(String objectID) {
        return getNoteSet().createNote(objectID);
    }

    public Collection getAllTopLevelObjects() {
        // Collects top-level objects in a fixed order: schemas, tables, views, foreign keys, arcs,
        // notes, labels, then diagrams. Columns, indexes and type substitutions are not included.
        ArrayList ldml = new ArrayList();
        getSchemaObjectSet().addAllElementsTo(ldml);
        getTableSet().addAllElementsTo(ldml);
        getTableViewSet().addAllElementsTo(ldml);
        getFKIndexAssociationSet().addAllElementsTo(ldml);
        getArcSet().addAllElementsTo(ldml);
        getNoteSet().addAllElementsTo(ldml);
        getLabelSet().addAllElementsTo(ldml);
        getDiagramViewSet().addAllElementsTo(ldml);
        return ldml;
    }

    public void clearAll() {
        // Open storage designs are closed before any set is emptied. Then every set is emptied;
        // mappings, documents and responsible parties are cleared; comment and notes are reset to
        // empty text; repository IDs are nulled; and finally the factory's storage design list
        // itself is cleared.
        StorageDesign[] sdesigns = getStorageDesignFactory()
                .getOpenStorageDesigns();
        for (int i = 0; i < sdesigns.length; i++) {
            sdesigns[i].close();
        }
        getTableViewSet().removeAll();
        getTypeSubstitutionSet().removeAll();
        getFKIndexAssociationSet().removeAll();
        getTableSet().removeAll();
        getColumnSet().removeAll();
        getColumnViewSet().removeAll();
        getIndexOnlyPlaceHolderSet().removeAll();
        getArcSet().removeAll();
        getNoteSet().removeAll();
        getLabelSet().removeAll();
        getDiagramViewSet().removeAll();
       	getSchemaObjectSet().removeAll();
        clearMappings();
        clearDocuments();
        clearResponsibleParties();
        setComment(""); //$NON-NLS-1$
        setNotes(""); //$NON-NLS-1$
        setRepositoryOID(null);
        setRepositoryOVID(null);
        getStorageDesignFactory().clearStorageDesigns();
    }
    
    public void sortCollections() {
    	// Sorts the object sets first, then the subview placeholders, then each subview's own
    	// collections. doAfterExternalLoad relies on this running after the load.
    	getTableSet().sort();
        getColumnSet().sort();
        getColumnViewSet().sort();
        getTableViewSet().sort();
        getFKIndexAssociationSet().sort();
        getSchemaObjectSet().sort();
        // sort dpvs
        getPhysicalDesignSubviews().sort();
        for (Iterator iter = getPhysicalDesignSubviews().iterator(); iter.hasNext();) {
			DesignPartViewPlaceHolder dpvph = (DesignPartViewPlaceHolder) iter.next();
			dpvph.getDesignPartView().sortCollections();
		}
    }

    public int getNumberOfChildren() {
        // Reports no children until the model is loaded. The count must agree with getChild: index
        // 6, the diagrams, exists only when the main view can create displays.
        if (isLoaded())
            if (getMainView().canCreateDisplays())
                return 7; // Tables, Views, FKs, schemas, subviews, storage designs and
                            // diagrams
            else
                return 6; // Tables, Views, FKs, schemas, subviews, storage designs
        else
            return 0;
    }

    public ModelObject getChild(int index) {
        // The child order is fixed and mirrored by getIndexForChild, so changing one requires
        // changing the other. Indexes outside 0 to 6 return null.
        switch (index) {
        case 0: return getTableSet();
        case 1: return getTableViewSet();
        case 2: return getFKIndexAssociationSet();
        case 3: return getSchemaObjectSet();
        case 4: return getPhysicalDesignSubviews();
        case 5: return getStorageDesignFactory().getSorageDesigns();
        case 6: return getMainView().getDisplays();
        default : return null;
        }
    }
    
    public int getIndexForChild(ModelObject child) {
        // Compares by identity against the same getters that getChild uses; anything not found
        // gives -1. Calling it builds any set that does not exist yet, since each getter is lazy.
        if (child == getTableSet())
            return 0;
        else if (child == getTableViewSet())
            return 1;
        else if (child == getFKIndexAssociationSet())
            return 2;
        else if (child == getSchemaObjectSet()) {
        	return 3;
        } else if (child == getPhysicalDesignSubviews()) {
            return 4;
        }
        else if (child == getStorageDesignFactory().getSorageDesigns())
            return 5;
        else if (child == getMainView().getDisplays())
            return 6;
        else
            return -1;
    }

    public boolean isLeaf() {
        return false;
    }

    public StorageDesignFactory getStorageDesignFactory() {
        // Created on first use with this part as owner. The constructor already calls this, so the
        // factory exists for the part's whole life.
        if (storageDesignFactory == null)
            storageDesignFactory = new StorageDesignFactory(this);
        return storageDesignFactory;
    }
    

    public String getRDBMS() {
        return rdbms;
    }
    
    public void setRDBMS(String rdbms) {
        this.rdbms = rdbms;
    }
    
    public StorageDesign getStorageDesign(RDBMSSite site) {
       return getStorageDesignFactory().getStorageDesign(site);
    }

    public StorageDesign getStorageDesign() {
       // Asks for the storage design of the selected site. With no explicit selection, the
       // design's default site is resolved first.
       return getStorageDesign(getSelectedRDBMSSite());
    }
    
    public void setSelectedRDBMSSite(RDBMSSite site) {
     selectedRDBMSSite = site;
    }
    
    public void closeStorageDesigns() {
        // Every open storage design is closed, and the site selection is reset so the next
        // getSelectedRDBMSSite picks the default again. The design's system init data is then
        // reread through the persistence manager before garbage collection is requested.
        StorageDesign[] openstorageDesigns = getStorageDesignFactory().getOpenStorageDesigns();
        for (int i = 0; i < openstorageDesigns.length; i++) {
          openstorageDesigns[i].close();
        }
        setSelectedRDBMSSite(null);
        getDesign().getAppView().getPersistenceManager().readSystemInit(getDesign());
        System.gc();
    }           

    public RDBMSSite getSelectedRDBMSSite() {
        // Resolved lazily from the design's site set and the application settings. The result is
        // cached until setSelectedRDBMSSite or closeStorageDesigns changes it.
        if (selectedRDBMSSite == null) {
            selectedRDBMSSite = getDesign().getRDBMSSiteSet().getDefaultRDBMSSite(getDesign().getAppView().getSettings());
        }
        return selectedRDBMSSite;
        
    }
    
    protected DesignPartView createDesignPartSubView(String name) {
        DPVRelationalSubView dpvs = new DPVRelationalSubView(
        		getDesign().getAppView(), this);
        // getNameVersion makes the name unique among existing subviews before the placeholder is
        // added, so subviews created here never share a name.
        dpvs.setName(getNameVersion(subViews, name));
        DesignPartViewPlaceHolder dpvPh = new DesignPartViewPlaceHolder(this,
                dpvs);
        // The placeholder, not the view, is stored in subViews; lookups such as
        // getSubViewGeneratedByDPV unwrap it with getDesignPartView.
        dpvPh.setParent(subViews);
        subViews.add(dpvPh);
        return dpvs;
    }
    
    /**
     * The name, or the name with "_1", "_2" … added when a subview already has it.
     */
    private String getNameVersion(SubViewObjectSet set, String name) {
        String candidate = name;
        int i = 1;
        // Tries the plain name first, then name_1, name_2 and so on. Example: with Orders and
        // Orders_1 taken, Orders fails, Orders_1 fails (i becomes 2), and Orders_2 is free and
        // returned.
        while (set.getByName(candidate) != null) {
            candidate = name + "_" + i++;
        }
        return candidate;
    }
    
    /**
     * The subview made from the diagram with that ID (by engineering), or null.
     */
    public DesignPartView getSubViewGeneratedByDPV(String dpvId) {
        for (Iterator it = subViews.iterator(); it.hasNext();) {
            DesignPartView dpv = ((DesignPartViewPlaceHolder)it.next()).getDesignPartView();
            // Placeholders without a loaded view are skipped, as are views with no generator ID. A
            // null dpvId never matches.
            if (dpv != null && dpvId != null && dpvId.equals(dpv.getGeneratorId()))
                return dpv;
        }
        return null;
    }

    /**
     * The main diagram followed by the subviews.
     */
    public DesignPartView[] getMainViewAndSubViews() {
        List views = new ArrayList();
        // The main view always comes first and is built here if needed. Subview placeholders
        // without a view are left out.
        views.add(getMainView());
        for (Iterator it = subViews.iterator(); it.hasNext();) {
            DesignPartView dpv = ((DesignPartViewPlaceHolder)it.next()).getDesignPartView();
            if (dpv != null)
                views.add(dpv);
        }
        return (DesignPartView[])views.toArray(new DesignPartView[views.size()]);
    }
    
    public SubViewObjectSet getPhysicalDesignSubviews() {
        return subViews;
    }
    
    public void clearPhysicalDesign() {
        clearDesignPart();
    }

    public DesignPartView getMainView() {
        if (mainView == null) {
            // A new main view gets a fresh ID from the application's ID generator.
            // initObjectDetails compares editor file names against this ID to tell the main view
            // apart from subviews.
            mainView = new DPVRelational(getDesign().getAppView(), this);
            mainView.setDPVId(getDesign().getAppView().getIDGenerator()
                    .createNewID());
        }
        return mainView;
    }
    
    public String getObjectTypeName() {
        return OBJECT_TYPE_NAME;
    }
    
    public String getIDPrefix() {
        return "RelDesign"; //$NON-NLS-1$
    }
    
    /**
     * Empty override: object change events raised on this part are not dispatched by it.
     */
    protected void fireChange(ObjectChangeEvent oce) {
    }
    
//  --------------------------------------
//  Implementation of StorableObject
//  --------------------------------------
    public List getStorableSets() {
        // The six persisted sets, in the same order as createTypeOrder and the folder map:
        // schemas, tables, views, foreign keys, arcs, notes. Columns, indexes and type
        // substitutions are not in this list.
        List l = new ArrayList();
        l.add(getSchemaObjectSet());
        l.add(getTableSet());
        l.add(getTableViewSet());
        l.add(getFKIndexAssociationSet());
        l.add(getArcSet());
        l.add(getNoteSet());
        return l;
    }

    public void doAfterLoad() {
        // Post-load steps in order: register with the design, build the files map, mark loaded,
        // clear the dirty flags on the main view placeholder, the view and the part, reset the
        // object list flag, and check the ID generator. The foreign key repair and the view
        // listeners look up objects by ID, so they run after everything else is in place.
        getDesign().setRelationalDesign(this);
        createFilesMap();
        setLoaded(true);
        getMainDPVPlaceHolder().setDirty(false);
        getMainView().setDirty(false);
        setDirty(false);
        setObjectListChanged(false);
        checkAndSetIDGenerator();
        fixFKColums();
        setViewListeners();
    }   

    /*
     * removes column references to FK associations that no longer exist
     */
    public boolean fixFKColums(){
    	boolean bret=false;
    	try{
    		// Walks every column and every FK reference node on it. A node whose association ID no
    		// longer resolves to a design object is dropped, and the column is marked dirty.
    		Iterator fkSetIt = getColumnSet().iterator();
    		while(fkSetIt.hasNext()){
    			Column col = (Column)fkSetIt.next();
    			// Iterates over an array copy of the references, so removeFKAssociation can change
    			// the column's reference collection without disturbing this loop.
    			Object[] fkarr = col.getRefColAndAssocIDs().toArray();
    			for (int i = 0; i < fkarr.length; i++) {
    				Column.FKColRefNode fn= (Column.FKColRefNode)fkarr[i];
    				if(fn.fkAssocId != null){
    					DesignObject fk = col.getDesign().getDesignObject(fn.fkAssocId);
    					if(fk == null){
    						col.removeFKAssociation(fn.fkAssocId);
    						col.setDirty(true);
    						bret=true;
    					}
    				}
    			}
    		}		
    	} catch (Exception e) {
    		// Any exception stops the scan. The method then returns whether something was removed
    		// before the exception, so a partial repair is still reported.
    		return bret;
    	}
    	return bret;
    }
    
    public void load() {
        getDesign().setRelationalDesign(this);
        AbstractXMLReader reader = getDesign().getAppView()
                .getPersistenceManager().getDesignPartReader(this);
        // With no reader, nothing is recreated, yet the part is still marked loaded and clean
        // below. Designs loaded from a version below 3.2 are read by object ID and later ones by
        // path ID string, the same 3.2 threshold that getStoragePath uses.
        if (reader != null)
            if (getDesign().getLoadedVersion() < 3.2f)
                reader.recreateDesign(getObjectID(), this, false);            
            else
                reader.recreateDesign(getPathIDString(), this, false);
        createFilesMap();
        setLoaded(true);
        getMainDPVPlaceHolder().setDirty(false);
        getMainView().setDirty(false);
        setDirty(false);
        checkAndSetIDGenerator();
    }
    
    public void doAfterSave() {
	    super.doAfterSave();
        // After the inherited save handling, the part is registered with the design as a locally
        // loaded part that can be removed.
        getDesign().addToLocalLoadedRemovableDesignParts(this);
    }

	/**
	 * @return the importTo
	 */
	public RelationalDesign getImportTo() {
		return importTo;
	}

	/**
	 * @param importTo the importTo to set
	 */
	public void setImportTo(RelationalDesign importTo) {
		this.importTo = importTo;
	}

	/**
	 * @return the importConnectionStamps
	 */
	public List<DBConnectionStamp> getImportConnectionStamps() {
		return importConnectionStamps;
	}

	/**
	 * @param importConnectionStamps the importConnectionStamps to set
	 */
	public void setImportConnectionStamps(
			List<DBConnectionStamp> importConnectionStamps) {
		this.importConnectionStamps = importConnectionStamps;
	}
	
	public DBConnectionStamp createImportConnectionStamp(){
		DBConnectionStamp dbc=new DBConnectionStamp();
		importConnectionStamps.add(dbc);
		return dbc;
	}

	/**
	 * @param index
	 * @return
	 */
	public DBConnectionStamp getImportConnectionStamp(int index) {
		// Returns null instead of throwing for an empty list, the -1 none value or an index past
		// the end, so it can take the result of findImportConnectionStamp directly.
		if(importConnectionStamps.isEmpty() || index==-1 || index >= importConnectionStamps.size()){
			return null;
		}
		return importConnectionStamps.get(index);
	}
    
	public int findImportConnectionStamp(String connName){
		for(int i=0;i<importConnectionStamps.size();i++){
			DBConnectionStamp dbc = importConnectionStamps.get(i);
			// connName must not be null. Matching is exact and case-sensitive, and the first match
			// wins.
			if(connName.equals(dbc.getConnName())){
				return i;
			}
		}
		return -1;
	}
	
	
	public int addImportConnectionStamp(DBConnectionStamp DBConnectionStamp){
		// Deduplicates by connection name: an existing entry's index is returned and the passed
		// stamp is discarded. Only a real addition marks the model dirty. Example: with stamps A
		// and B, adding another A returns 0; adding C appends it and returns 2.
		int index=findImportConnectionStamp(DBConnectionStamp.getConnName());
		if(index==-1){
			importConnectionStamps.add(DBConnectionStamp);
			index=importConnectionStamps.size()-1;
			setDirty(true);			
		}
		return index;
	}
	
 

	/**
	 * @return the importConnectionStampIndex
	 */
	public int getImportConnectionStampIndex() {
		return importConnectionStampIndex;
	}

	/**
	 * @param importConnectionStampIndex the importConnectionStampIndex to set
	 */
	public void setImportConnectionStampIndex(int importConnectionStampIndex) {
		this.importConnectionStampIndex = importConnectionStampIndex;
	}

    /**
     * checks if source and target connection are the same database..
     * @param sourceConnName - connection name 
     * @param targetConnName - connection name to compare
     * @return
     */
    public boolean isSameDB(String sourceConnName, String targetConnName) {
    	// Names that are equal ignoring case count as the same database without consulting any
    	// stamps. The stamp lookups below, by contrast, match names case-sensitively.
    	if(sourceConnName.equalsIgnoreCase(targetConnName))
    		return true;
    	DBConnectionStamp sourcedbcs = getImportConnectionStamp(findImportConnectionStamp(sourceConnName));
    	DBConnectionStamp targetdbcs = getImportConnectionStamp(findImportConnectionStamp(targetConnName));
    	// An unknown source name gives false. An unknown target yields a null stamp, which is
    	// passed on to the source stamp's isSameDB.
    	if(sourcedbcs != null)
    		return sourcedbcs.isSameDB(targetdbcs);
    	return false;
    }
	
	/**
	 * @return the importDDLFileStamps
	 */
	public List<DDLFileStamp> getImportDDLFileStamps() {
		return importDDLFileStamps;
	}

	/**
	 * @param importDDLFileStamps the importDDLFileStamps to set
	 */
	public void setImportDDLFileStamps(
			List<DDLFileStamp> importDDLFileStamps) {
		this.importDDLFileStamps = importDDLFileStamps;
	}
	
	public DDLFileStamp createImportDDLFileStamp(){
		DDLFileStamp dbc=new DDLFileStamp();
		importDDLFileStamps.add(dbc);
		return dbc;
	}

	/**
	 * @param index
	 * @return
	 */
	public DDLFileStamp getImportDDLFileStamp(int index) {
		// index must be within the list; otherwise List.get throws IndexOutOfBoundsException,
		// including for -1.
		return importDDLFileStamps.get(index);
	}
    
	public int findImportDDLFileStamp(String fileName){
		for(int i=0;i<importDDLFileStamps.size();i++){
			DDLFileStamp dbc = importDDLFileStamps.get(i);
			if(fileName.equals(dbc.getFileName())){
				return i;
			}
		}
		return -1;
	}
	
	public int addImportDDLFileStamp(DDLFileStamp DDLFileStamp) {
		// Same deduplication rule as addImportConnectionStamp, keyed by exact file name; only a
		// new entry marks the model dirty.
		int index=findImportDDLFileStamp(DDLFileStamp.getFileName());
		if(index==-1){
			importDDLFileStamps.add(DDLFileStamp);
			index=importDDLFileStamps.size()-1;
			setDirty(true);			
		}
		return index;
	}
	
    /**
     * remove stamp linked to filename - not object id
     */
    public void removeImportDDLFileStamp(DDLFileStamp DDLFileStamp){
    	// Finds the entry by file name, so any stamp with that file name is removed, not
    	// necessarily the instance passed in. An unknown name changes nothing and leaves the dirty
    	// flag alone.
    	int pos=findImportDDLFileStamp(DDLFileStamp.getFileName());
		if(pos!=-1){
			importDDLFileStamps.remove(pos);
			setDirty(true);			
		}
    }    

	/**
	 * @return the importDDLFileStampIndex
	 */
	public int getImportDDLFileStampIndex() {
		return importDDLFileStampIndex;
	}

	/**
	 * @param importDDLFileStampIndex the importDDLFileStampIndex to set
	 */
	public void setImportDDLFileStampIndex(int importDDLFileStampIndex) {
		this.importDDLFileStampIndex = importDDLFileStampIndex;
	}
	
    /**
     * stamp an object with file name if it has none yet
     * @param modelObj
     */
    public void stampModelObjectDDL(ModelObject modelObj) {
    	// Only an object whose source DDL file equals "" is stamped; any other value, null
    	// included, returns here. The stamp comes from the current DDL file index, and nothing
    	// happens while that index is -1.
    	if((!"".equals(modelObj.getSourceDDLFile()))){
    		return;
    	}else if(importDDLFileStampIndex>-1){
    		modelObj.setSourceDDLFile(getImportDDLFileStamp(importDDLFileStampIndex).getFileName());
    	}

    }

	public boolean isEmpty() {
		// Checks ten collections and stops at the first non-empty one. Arcs, type substitutions
		// and measurements are not among those checked.
		if(getTableSet().size()!=0)
			return false;
		if(getColumnSet().size()!=0)
			return false;
		if(getColumnViewSet().size()!=0)
			return false;
		if(getTableViewSet().size()!=0)
			return false;
		if(getFKIndexAssociationSet().size()!=0)
			return false;
		if(getGlobalIndexSet().size()!=0)
			return false;
		if(getNoteSet().size()!=0)
			return false;
		if(getDiagramViewSet().size()!=0)
			return false;
		if(getStorageDesignFactory().getSorageDesigns().size()!=0)
			return false;
		if(getSchemaObjectSet().size()!=0)
			return false;
		return true;
	}



	
	public void rearrangeTables() {
		// Resets the shared cursor to the top-left start, then places every table of the model
		// that has a top view, row by row.
		left =20;
		top = 20;
		width = 35;
		height = 25;
		count=0;
		TableSet set = getTableSet();
		if (set.size() > 0) {
			Iterator iter = set.iterator();
			// Row length is the floor of the square root of the table count, plus one when
			// Math.sqrt(rank * rank) differs from rank, plus one more always. Example: 9 tables
			// give rank 3 and columns 3, then 4 after the final increment, so each row holds 4
			// tables.
			float columns, rank = (float) Math.sqrt(set.size());
			columns = (int) rank;
			if (Math.sqrt((rank * rank)) != rank)
				columns += 1;
			columns++; // at least 1 column more than the rows
			while (iter.hasNext()) {
				Table table = (Table) iter.next();
				TopView tv = table.getTopView();
				// Tables without a top view are skipped and not counted, so they leave no gap in a
				// row.
				if (tv == null) continue;
				count++;
					// With a cell view, the bounds go through setNewBounds; otherwise the top
					// view's bounds are set directly. In both cases the row height grows to the
					// tallest table so far. The width is that of the last table placed and sets
					// the gap to the next one.
					if (tv.getCellView() != null) {
						Dimension size = getTableSize(table);
						width = size.width;
						height = Math.max(size.height, height);
						tv.getCellView().setNewBounds(
								new Rectangle(new Point(left, top), size));
					} else {
						Dimension size = getTableSize(table);
						width = size.width;
						height = Math.max(size.height, height);
						tv.setBounds(new Rectangle( new Point(left, top), size));
					}
					// next position to right
					left += (width + 50);
					// Example: a table 132 wide placed at left 20 moves the cursor to 202. When
					// the row is full, left returns to 20, top drops by the row's tallest height
					// plus 150, and height is reset to 25 for the next row.
					if (count == columns) {
						// next row down
						count =0;
						left = 20;
						top = top + height + 150;
						height=25;
					}
				}
		}
	}

	public void rearrangeTables(List tables, Point pos) {
		// Starts at the given point and prefers the table's view on the current diagram, falling
		// back to its top view. Only views with a cell view are moved, but every view found still
		// takes a slot. After a full row, left goes back to 20, not to pos.x. When the list is
		// non-empty, the final cursor is written back into pos so that a following call can
		// continue from it.
		left =pos.x;
		top = pos.y;
		width = 35;
		height = 25;
		count=0;
		if (tables.size() > 0) {
			Iterator iter = tables.iterator();
			float columns, rank = (float) Math.sqrt(tables.size());
			columns = (int) rank;
			if (Math.sqrt((rank * rank)) != rank)
				columns += 1;
			columns++; // at least 1 column more than the rows
			while (iter.hasNext()) {
				Table table = (Table) iter.next();
				TopView tv=table.getFirstViewForDPV(getAppView().getCurrentDPV());
				if (tv == null) 
					tv=table.getTopView();
				if (tv == null) continue;
				count++;
					if (tv.getCellView() != null) {
						Dimension size = getTableSize(table);
						width = size.width;
						height = Math.max(size.height, height);
						tv.getCellView().setNewBounds(
								new Rectangle(new Point(left, top), size));
					}
					// next position to right
					left += (width + 50);
					if (count == columns) {
						// next row down
						count =0;
						left = 20;
						top = top + height + 150;
						height=25;
					}
				}
			// updates point values back in main editor
			pos.x=left;
			pos.y=top;
		}
	}

	public Dimension getTableSize(Table table){
		// used for getting default size of TVTable
		int W=35, H=25, hElement=14;
		// Default size of a table box: the height is 25 plus 14 per column, and the width is 35
		// plus the widest name text and the widest type text. For a table based on a structured
		// type that has a substitution, the type's elements are counted instead of the table's
		// columns.
		int cols=0;
		StructuredType strType = null;
		if(table.isBST() && table.getTypeSubstitution()!=null){
			strType = table.getBasedOnStructuredType();
			if(strType!=null) cols = strType.getElements().length;
		} else {
			cols = table.getElements().length;
		}
		H+=cols * hElement;
		// Keys add room only when at least one is not a foreign key: 4 for the key area plus 14
		// for each non-FK key. A table whose keys are all foreign keys adds nothing.
		if (table.getKeys().length > 0) {
			if (allKeysAreFK(table.getKeys())) {
				//probably no need to add anything for only keys
			} else {
				H += 4;
				for (int i = 0; i < table.getKeys().length; i++) {
					if (!table.getKeys()[i].isFK())
						H += hElement;
				}
			}
		}
		// The table name sets a minimum name width at 6 per character; element names are measured
		// at 7 per character.
		int attrSize=table.getName().length()*6;
		int dataSize=1;
		for (int i = 0; i < cols; i++) {
			if(strType!=null){
				TypeElement elem = strType.getElements()[i];
				int aTemp=elem.getName().length()*7;
				int dTemp=elem.getDataType().length()*7;
				attrSize = Math.max(aTemp,attrSize);
				dataSize = Math.max(dTemp,dataSize);
			} else {
				// Elements are cast to ContainedObjectWithDomain. The type text of plain columns
				// gets an extra 20, while structured type elements get none.
				ContainedObjectWithDomain elem = (ContainedObjectWithDomain) table.getElement(i);
				int aTemp=elem.getName().length()*7;
				int dTemp=elem.getDataType().toString().length()*7+20;
				attrSize = Math.max(aTemp,attrSize);
				dataSize = Math.max(dTemp,dataSize);
			}
		}
		if(attrSize == 1) attrSize=table.getName().length()*7;			
		// Example: table EMP with columns ID (type text 6 long) and NAME (type text 7 long), one
		// primary key and one foreign key. The height is 25 + 2*14 = 53, plus 4 for the key area
		// and 14 for the one non-FK key, giving 71. attrSize starts at 3*6 = 18 and becomes 28
		// from NAME, and dataSize is 7*7+20 = 69, so the width is 35 + 28 + 69 = 132.
		return new Dimension(W + attrSize + dataSize, H);
	}

	private boolean allKeysAreFK(KeyObject[] keys) {
		// used for resizing TVTable as needed
		boolean bret = true;
		// An empty array counts as all foreign keys, but getTableSize calls this only when keys
		// exist.
		for (int j = 0; j < keys.length; j++) {
			if (!keys[j].isFK()) {
				bret = false;
				break;
			}
		}
		return bret;
	}

	
	/**
	 * Continues from the shared cursor. If a row is partly filled, views start on a new row 50
	 * below it. Unlike tables, no extra column is added to the row length, and count is reset
	 * here.
	 */
	public void rearrangeViews() {
		if (left>20) {
			left = 20;
			top = top + height + 50;
		}
		width = 35; 
		height = 25;
		count = 0;
		TableViewSet set = getTableViewSet();
		if (set.size() > 0) {
			Iterator iter = set.iterator();
			float columns, rank = (float) Math.sqrt(set.size());
			columns = (int) rank;
			// Row length is the floor of the square root, plus one when Math.sqrt(rank * rank)
			// differs from rank, with no further increment. So 9 views give rows of 3, while 9
			// tables give rows of 4.
			if (Math.sqrt((rank * rank)) != rank)
				columns += 1;
			while (iter.hasNext()) {
				TableView view = (TableView) iter.next();
				// Prefers the view's view on the current diagram and falls back to its top view;
				// views with neither are skipped and not counted. Unlike rearrangeTables, height
				// is not reset after a row break, so later rows keep at least the tallest height
				// seen so far.
				TopView tv = view.getFirstViewForDPV(getAppView().getCurrentDPV());
				if (tv == null) {
					tv = view.getTopView();
				}
				if (tv != null) {
					count++;
					if (tv.getCellView() != null) {
						Dimension size = getTableViewSize(view);
						width = size.width;
						height = Math.max(size.height, height);
						tv.getCellView().setNewBounds(
								new Rectangle(new Point(left, top), size));
					} else {
						Dimension size = getTableViewSize(view);
						width = size.width;
						height = Math.max(size.height, height);
						tv.setBounds(new Rectangle( new Point(left, top), size));
					}
					// next position to right
					left += (width + 50);
					if (count == columns) {
						// next row down
						count =0;
						left = 20;
						top = top + height + 150;
					}
				}
			}
		}
	}

	public void rearrangeViews(List views, Point pos) {
		// Starts from pos and uses only the top view, moving only views that have a cell view.
		// Unlike rearrangeTables(List, Point), the final cursor is not written back into pos, and
		// height carries across rows as in rearrangeViews().
		left =pos.x;
		top = pos.y;
		width = 35;
		height = 25;
		count=0;
		if (views.size() > 0) {
			Iterator iter = views.iterator();
			float columns, rank = (float) Math.sqrt(views.size());
			columns = (int) rank;
			if (Math.sqrt((rank * rank)) != rank)
				columns += 1;
			while (iter.hasNext()) {
				TableView view = (TableView) iter.next();
				TopView tv = view.getTopView();
				if (tv == null) continue;
				count++;
				if (tv.getCellView() != null) {
					Dimension size = getTableViewSize(view);
					width = size.width;
					height = Math.max(size.height, height);
					tv.getCellView().setNewBounds(
							new Rectangle(new Point(left, top), size));
				}
				// next position to right
				left += (width + 50);
				if (count == columns) {
					// next row down
					count =0;
					left = 20;
					top = top + height + 150;
				}
			}
		}
	}	

	public List getDropableSets() {
		// Sets that accept dropped objects: tables, the index placeholder collection, views and
		// foreign keys.
		List ret = new ArrayList();
		ret.add(getTableSet());
		ret.add(getIndexOnlyPlaceHolderSet());
		ret.add(getTableViewSet());
		ret.add(getFKIndexAssociationSet());
		return ret;
	}
	
	
	public Dimension getTableViewSize(TableView view){
		// used for getting default size of TVView
		int W=60, H=40, hElement=14;
		// Default size of a view box, built like getTableSize but starting from 60 by 40, with no
		// key area, type text plus 10 per column, and the name width capped at 250. Example: a
		// view named V with one column aliased TOTAL and type text 6 long gives height 54 and
		// width 60 + 35 + 52 = 147.
		int cols=0;
		StructuredType strType = null;
		if(view.isBST() && view.getTypeSubstitution()!=null){
				strType = view.getBasedOnStructuredType();
			if(strType!=null) cols = strType.getElements().length;
		} else {
			cols = view.getElements().length;
		}
		H+=cols * hElement;
		int attrSize=view.getName().length()*6;
		int dataSize=1;
		for (int i = 0; i < cols; i++) {
			if(strType!=null){
				TypeElement elem = strType.getElements()[i];
				int aTemp=elem.getName().length()*7;
				int dTemp=elem.getDataType().length()*7;
				attrSize = Math.max(aTemp,attrSize);
				dataSize = Math.max(dTemp,dataSize);
			} else if(view.getColumns()[i] instanceof ColumnView){
				ColumnView elem = view.getColumns()[i];
				// An empty alias falls back to the column name. The data type is turned into text
				// with String.valueOf, so a null type is measured as the four characters of null.
				String colName=elem.getAlias();
				if("".equalsIgnoreCase(colName)) colName=elem.getName();
				int aTemp=colName.length()*7;
				int dTemp=String.valueOf(elem.getDataType()).length()*7+10;
				attrSize = Math.max(aTemp,attrSize);
				dataSize = Math.max(dTemp,dataSize);
			} else 
				attrSize = Math.max(view.getColumns()[i].getName().length()*7,attrSize);
		}
		// The cap applies only to the name width and only after all elements are measured; the
		// type width is not limited.
		if(attrSize>250) attrSize = 250;
		return new Dimension(W + attrSize + dataSize, H);
	}

	public boolean canCreateDPSubview() {
		return true; 
	}
	
	/**
	 * update customized links for all FKIndex associations
	 */
	public void updateFKViews() {
		// For every foreign key, each relation returned by getAllTVRelations has its edge
		// parameters reset, with false passed to resetEdgeParams.
		Iterator it=getFKIndexAssociationSet().iterator();
		while (it.hasNext()) {
			FKIndexAssociation fki = (FKIndexAssociation) it.next();
			Iterator tvrels = fki.getAllTVRelations().iterator();
			while (tvrels.hasNext()) {
				TVFKRelation tvrel = (TVFKRelation) tvrels.next();
				tvrel.resetEdgeParams(false);
			}
		}
	}
	
	 /**
     * finds tables or views that utilise the structured type...
     * @param strType
     * @return
     */
    public boolean hasUsageOfStructuredType(StructuredType strType) {
        Table table;
        // Compares by identity, so a different StructuredType instance is not a match even if it
        // is equal. A null type returns false, and the first table or view that uses the type ends
        // the search.
        if (strType != null) {
            for (Iterator iter = getTableSet().iterator(); iter.hasNext();) {
                table = (Table) iter.next();
                if (table.getBasedOnStructuredType() == strType)
                    return true;
            }

            TableView view;
            for (Iterator iterV = getTableViewSet().iterator(); iterV.hasNext();) {
                view = (TableView) iterV.next();
                if (view.getBasedOnStructuredType() == strType)
                    return true;
            }
        }
        return false;
    }

    
    public void exportTableColumnsToFile(String tableFileName) throws IOException {
        // createNewFile returns false for an existing file without throwing, and the stream below
        // then overwrites that file. Only an IOException during creation becomes a
        // RuntimeException with a localized message.
        File tableFile = new File(tableFileName);
        try {
            tableFile.createNewFile();
        } catch (IOException ioe) {
            throw new RuntimeException(MessageFormat.format(Messages.getString("RelationalDesign.FileCanNotBeCreated"),tableFileName));  //$NON-NLS-1$
        }
        Writer f = null;
        Table t;
        Column c;
        Column[] cols;
        try {
            // OutputStreamWriter without a charset argument writes in the platform default
            // encoding.
            f = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(tableFile)));
            for(Iterator iter = getTableSet().iterator(); iter.hasNext();) {
                t = (Table)iter.next();
                cols=(Column[]) t.getElements();
                for (int i = 0; i < cols.length; i++) {
                    c = cols[i];
                    // The type text is requested for the fixed target name passed here and cut at
                    // the first parenthesis, so VARCHAR(20) becomes VARCHAR. Size, precision and
                    // scale are written as separate fields.
                    String type = c.getDatatypeString("DB2/390 8");
                    String nulls = "N";
                    String len = c.getSize();
                    String precision = c.getPrecision();
                    String scale = c.getScale();
                    if (c.getNullsAllowed())
                        nulls = "Y";
                    int pos = type.indexOf('(');
                    if (pos > -1)
                        type = type.substring(0,pos);
                    // Writes one line per column: table, column, type, size, precision, scale, Y
                    // or N for nulls allowed, and the zero-based column position, each followed by
                    // a bar. Names and type are upper-cased, e.g.
                    // EMP|ID|NUMBER|size|precision|scale|N|0|.
                    f.write(t.getName().toUpperCase()+"|"+
                            c.getName().toUpperCase()+"|"+
                            type.toUpperCase()+"|"+
                            len + "|" +
                            precision + "|" +
                            scale + "|" +
                            nulls + "|"+
                            i + "|"+
                            "\n");
                }                                   
            }
            
        } catch (FileNotFoundException e) {
            throw e;
        } finally {
            if (f!=null) 
                try { f.close(); } 
                catch (IOException e) { throw e; }
        }
    }

    public void showPropertyDialog() {
    	// for single use only
    	if (!isDialogVisible()) {
	        // The dialog is created and shown only when isDialogVisible reports none open, so
	        // repeated calls do not stack dialogs.
	        RelationalModelDialogEx dialog = 
				new RelationalModelDialogEx( getDesign().getAppView(), this);
	        dialog.initProperties(this);
	        dialog.show();   
    	}
    }
    
    public List getNamingOptionsHolderList() {
        if (namingOptionsHolderList == null) {
        	// The lengths come from the site selected at the first call. Because the list is
        	// cached, a later site change does not alter them. Index 3 serves both table-level
        	// constraints and foreign keys.
        	int[] maxNamexLengths = getDefaultMaxNameLengths();
        	namingOptionsHolderList = new ArrayList();
            namingOptionsHolderList.add(new NamingOptionsHolder(Table.class, maxNamexLengths[0]));  
            namingOptionsHolderList.add(new NamingOptionsHolder(Column.class, maxNamexLengths[1]));
            namingOptionsHolderList.add(new NamingOptionsHolder(TableView.class, maxNamexLengths[2]));
            namingOptionsHolderList.add(new NamingOptionsHolder(TableLevelConstraint.class, maxNamexLengths[3]));
            namingOptionsHolderList.add(new NamingOptionsHolder(FKIndexAssociation.class, maxNamexLengths[3]));
            namingOptionsHolderList.add(new NamingOptionsHolder(Index.class, maxNamexLengths[4]));
        }
        return namingOptionsHolderList;
    }
    
    private int[] getDefaultMaxNameLengths() {
    	// Five lengths in the order table, column, view, constraint, index, as read by
    	// getNamingOptionsHolderList. Each starts at 18, which stays when there is no selected
    	// type or when the type matches none of the branches; otherwise the matching branch
    	// overwrites all five.
    	int[] defaultLengths = new int[] {18,18,18,18,18};
    	RDBMSType type = getSelectedRDBMSType();
    	if (type != null)
	    	if (type.equals(StorageDesignDB2v70.RDBMS_TYPE)) {
	    		defaultLengths[0] = 18; 
	    		defaultLengths[1] = 18; 
	    		defaultLengths[2] = 18; 
	    		defaultLengths[3] = 18; 
	    		defaultLengths[4] = 18;
	    	} else if (type.equals(StorageDesignDB2v80.RDBMS_TYPE)) {
	    		defaultLengths[0] = 128; 
	    		defaultLengths[1] = 30; 
	    		defaultLengths[2] = 128; 
	    		defaultLengths[3] = 30; 
	    		defaultLengths[4] = 30;
	    	} else if (type.equals(StorageDesignOraclev9i.RDBMS_TYPE)) {
	    		defaultLengths[0] = 30; 
	    		defaultLengths[1] = 30; 
	    		defaultLengths[2] = 30; 
	    		defaultLengths[3] = 30; 
	    		defaultLengths[4] = 30;
	    	} else if (type.equals(StorageDesignOraclev10g.RDBMS_TYPE)) {
	    		defaultLengths[0] = 30; 
	    		defaultLengths[1] = 30; 
	    		defaultLengths[2] = 30; 
	    		defaultLengths[3] = 30; 
	    		defaultLengths[4] = 30;
	    	} else if (type.equals(StorageDesignOraclev11g.RDBMS_TYPE)) {
	    		defaultLengths[0] = 30; 
	    		defaultLengths[1] = 30; 
	    		defaultLengths[2] = 30; 
	    		defaultLengths[3] = 30; 
	    		defaultLengths[4] = 30;
	    	} else if (type.equals(StorageDesignOraclev12c.RDBMS_TYPE)) {
	    		defaultLengths[0] = 30; 
	    		defaultLengths[1] = 30; 
	    		defaultLengths[2] = 30; 
	    		defaultLengths[3] = 30; 
	    		defaultLengths[4] = 30;
	    	} else if (type.equals(StorageDesignSqlServerv2k.RDBMS_TYPE)) {
	    		defaultLengths[0] = 128; 
	    		defaultLengths[1] = 128; 
	    		defaultLengths[2] = 128; 
	    		defaultLengths[3] = 128; 
	    		defaultLengths[4] = 128;
	    	} else if (type.equals(StorageDesignSqlServerv2k5.RDBMS_TYPE)) {
	    		defaultLengths[0] = 128; 
	    		defaultLengths[1] = 128; 
	    		defaultLengths[2] = 128; 
	    		defaultLengths[3] = 128; 
	    		defaultLengths[4] = 128;
	    	} else if (type.equals(StorageDesignSqlServerv2k8.RDBMS_TYPE)) {
	    		defaultLengths[0] = 128; 
	    		defaultLengths[1] = 128; 
	    		defaultLengths[2] = 128; 
	    		defaultLengths[3] = 128; 
	    		defaultLengths[4] = 128;
	    	} else if (type.equals(StorageDesignUDBv71.RDBMS_TYPE)) {
	    		defaultLengths[0] = 128; 
	    		defaultLengths[1] = 30; 
	    		defaultLengths[2] = 128; 
	    		defaultLengths[3] = 128; 
	    		defaultLengths[4] = 128;
	    	} else if (type.equals(StorageDesignUDBv81.RDBMS_TYPE)) {
	    		defaultLengths[0] = 128; 
	    		defaultLengths[1] = 128; 
	    		defaultLengths[2] = 128; 
	    		defaultLengths[3] = 128; 
	    		defaultLengths[4] = 128;
	    	} else if (type.equals(StorageDesignUDBv9.RDBMS_TYPE)) {
	    		defaultLengths[0] = 128; 
	    		defaultLengths[1] = 128; 
	    		defaultLengths[2] = 128; 
	    		defaultLengths[3] = 128; 
	    		defaultLengths[4] = 128;
	    	}
    	return defaultLengths;
    }

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.DesignPart#clearDesignPart()
	 */
	public void clearDesignPart() {
		// After the inherited clearing, the main view stops listening to this part and is removed
		// from the design. The extended mapping is then emptied and detached from this part's
		// listeners.
		super.clearDesignPart();
		// remove listener for old main dpv
		removeDesignPartListener(getMainView());
	        getDesign().removeDesignPartView(getMainView());
		getRMExtendedMap().clearMappings();
		removeDesignPartListener(getRMExtendedMap());
	}
	

    /**
     * Helpers that filter a mixed selection by type. The two-argument getSelectedFKeys also keeps
     * only keys whose owning table is the given one, compared by identity.
     */
    private List getSelectedTables(Object[] values){
        List tables = new ArrayList();
        for(int i=0; i < values.length; i++) {
            Object obj = values[i];
            if (obj instanceof Table) {
                tables.add(obj);
            }
        }   
        return tables;
    }
    private List getSelectedFKeys(Object[] values, Table forTable){
        List fkeys = new ArrayList();
        for(int i=0; i < values.length; i++) {
            Object obj = values[i];
            if (obj instanceof FKIndexAssociation) {
                FKIndexAssociation fkey = (FKIndexAssociation)obj;
                if (fkey.getContainerWithKeyObject() == forTable) {
                    fkeys.add(fkey);
                }
            }
        }   
        return fkeys;
    }
    private List getSelectedFKeys(Object[] values){
        List fkeys = new ArrayList();
        for(int i=0; i < values.length; i++) {
            Object obj = values[i];
            if (obj instanceof FKIndexAssociation) {
                fkeys.add(obj);
            }
        }   
        return fkeys;
    }
    
	public boolean canCreateArc(Object[] objs) {
        // Rule for a new arc: exactly one table is involved, at least two foreign keys are
        // selected, all of them belong to that table, and none is already in one of its arcs. With
        // no table selected, the owner of the first selected key is used. Example: table T with
        // fk1 and fk2 gives true; fk1 of T plus fk3 of U gives false, because only one of the two
        // keys belongs to T.
        List tables = getSelectedTables(objs);
        List fkeys = getSelectedFKeys(objs);
        if (tables.size() == 0 && fkeys.size() > 0) {
            // create Arc from fkey
            tables.add(((FKIndexAssociation)fkeys.get(0)).getContainerWithKeyObject());
        }
        if (tables.size() == 1) {
            Table table = (Table) tables.get(0);
            List tableFkeys = getSelectedFKeys(objs, table);
            if (tableFkeys.size() > 1 && tableFkeys.size() == fkeys.size()) {
                Iterator ifkeys = tableFkeys.iterator();
                while (ifkeys.hasNext()) {
                    FKIndexAssociation fkey = (FKIndexAssociation)ifkeys.next();
                    if (table.inArc(fkey)) 
                        return false;
                }
                return true;
            }
        }
        return false;
	}

	public boolean canCreatereverseArc(Object[] objs) {
        // Reverse arc rule: one table (from the selection, or else the referenced table of the
        // first key), at least two keys, none already in an arc, and every key must reference that
        // same table. ltables starts with that table, so a key pointing elsewhere adds a second
        // entry and the check fails.
        List tables = getSelectedTables(objs);
        List fkeys = getSelectedFKeys(objs);
        if (tables.size() == 0 && fkeys.size() > 0) {
            // create Arc from fkey
            tables.add(((FKIndexAssociation)fkeys.get(0)).getRemoteTable());
        }
        if (tables.size() == 1 && fkeys.size() > 1) {
        	List ltables = new ArrayList();
        	ltables.add(tables.get(0));
        	for (int i = 0; i < fkeys.size(); i++) {
        		FKIndexAssociation fkey = (FKIndexAssociation)fkeys.get(i);
        		if (fkey.isInArc())
                    return false;
        		Table t = fkey.getRemoteTable();
        		if (!ltables.contains(t))
        			ltables.add(t);
			}
        	if (ltables.size() == 1)
        		return true;
        }
        return false;
	}
	
	
	public boolean canRemoveFromArc(Object[] objs) {
        // Allowed only with exactly one arc selected and every selected key both owned by the
        // arc's table and already in that arc. A selection with no keys passes, since both key
        // lists are then empty.
        List arcs = getSelectedArcs(objs);
        if (arcs.size()==1) {
        	FKArc arc = (FKArc)arcs.get(0);
        	List tableFkeys = getSelectedFKeys(objs, arc.getTable());
        	List fkeys = getSelectedFKeys(objs);
            if (tableFkeys.size() == fkeys.size()) {
                Iterator ifkeys = tableFkeys.iterator();
                while (ifkeys.hasNext()) {
                    FKIndexAssociation fkey = (FKIndexAssociation)ifkeys.next();
                    if (!arc.containsFKey(fkey)) 
                        return false;
                }
                return true;
            }
        }
        return false;
	}

	
    private List getSelectedArcs(Object[] values){
        List arcs = new ArrayList();
        for(int i=0; i < values.length; i++) {
            Object obj = values[i];
            if (obj instanceof FKArc) {
            	arcs.add(obj);
            }
        }   
        return arcs;
    }
	
    public boolean canAddToArc(Object[] objs) {
        // Same shape as canRemoveFromArc, except that each key must not yet be in any arc of the
        // table.
        List arcs = getSelectedArcs(objs);
        if (arcs.size()==1) {
        	FKArc arc = (FKArc)arcs.get(0);
        	List tableFkeys = getSelectedFKeys(objs, arc.getTable());
        	List fkeys = getSelectedFKeys(objs);
            if (tableFkeys.size() == fkeys.size()) {
                Iterator ifkeys = tableFkeys.iterator();
                while (ifkeys.hasNext()) {
                    FKIndexAssociation fkey = (FKIndexAssociation)ifkeys.next();
                    if (arc.getTable().inArc(fkey)) 
                        return false;
                }
                return true;
            }
        }
        return false;
    }

    public FKArc createArc() {
        // createArc() and createArc(String) both let the set choose the ID, and the String is used
        // only as a name. recreateArc passes its argument as the object ID.
        return getArcSet().createArc(null);
    }
    public FKArc createArc(String objectId) {
        FKArc arc = getArcSet().createArc(null);
        arc.setName(objectId);
        return arc;
    }
    public FKArc recreateArc(String objectId) {
    	return getArcSet().createArc(objectId);
    }
	
	public FKArc createArc(Object[] objs) {
		// Tries a normal arc first, with the same selection rule as canCreateArc but without the
		// check for keys already in an arc; that arc is attached to the owning table and receives
		// every key of that table. Failing that, if all selected keys reference one table, a
		// reverse arc is attached to that referenced table. Otherwise the method returns null.
		ApplicationView.log(Messages.getString("RelationalDesign.CreateArc")); //$NON-NLS-1$
        List tables = getSelectedTables(objs);
        List fkeys = getSelectedFKeys(objs);
        if (tables.size() == 0 && fkeys.size() > 0) {
            // create Arc from fkey
            tables.add(((FKIndexAssociation)fkeys.get(0)).getContainerWithKeyObject());
        }
        if (tables.size() == 1) {
            Table table = (Table) tables.get(0);
            List tableFkeys = getSelectedFKeys(objs, table);
            if (tableFkeys.size() > 1 && tableFkeys.size() == fkeys.size()) {
                FKArc arc = createArc();
                table.addArc(arc);
                Iterator ifkeys = tableFkeys.iterator();
                while (ifkeys.hasNext()) {
                    FKIndexAssociation fkey = (FKIndexAssociation)ifkeys.next();
                    arc.addFkey(fkey);
                }
                return arc;
            }
        }
        if (tables.size() == 1 && fkeys.size() > 1) {
        	List ltables = new ArrayList();
        	for (int i = 0; i < fkeys.size(); i++) {
        		Table t = ((FKIndexAssociation)fkeys.get(i)).getRemoteTable();
        		if (!ltables.contains(t))
        			ltables.add(t);
			}
        	// Here the selected table is not put into ltables, so only the referenced tables of
        	// the keys have to agree.
        	if (ltables.size() == 1) {
                FKArc arc = createArc();
                arc.setReverse(true);
                Table tt = (Table)ltables.get(0);
                tt.addArc(arc);
                Iterator ifkeys = fkeys.iterator();
                while (ifkeys.hasNext()) {
                    FKIndexAssociation fkey = (FKIndexAssociation)ifkeys.next();
                    arc.addFkey(fkey);
                }
                return arc;
        	}
        }
		return null;
	}
	
	public void addToArc(Object[] objs) {
        // Adds only keys owned by the arc's table that are not yet in one of its arcs; other
        // selected keys are ignored. The arc is marked dirty and the main work space repainted
        // even when nothing was added.
        List arcs = getSelectedArcs(objs);
        if (arcs.size()==1) {
        	FKArc arc = (FKArc)arcs.get(0);
        	List tableFkeys = getSelectedFKeys(objs, arc.getTable());
            Iterator ifkeys = tableFkeys.iterator();
            while (ifkeys.hasNext()) {
                FKIndexAssociation fkey = (FKIndexAssociation)ifkeys.next();
                if (!arc.getTable().inArc(fkey)) 
                    arc.addFkey(fkey);
            }
            arc.setDirty(true);
            getMainView().getWorkSpace().updateUI();
        }
	}

	public void removeFromArc(Object[] objs) {
        List arcs = getSelectedArcs(objs);
        if (arcs.size()==1) {
        	FKArc arc = (FKArc)arcs.get(0);
        	List tableFkeys = getSelectedFKeys(objs, arc.getTable());
            Iterator ifkeys = tableFkeys.iterator();
            while (ifkeys.hasNext()) {
                FKIndexAssociation fkey = (FKIndexAssociation)ifkeys.next();
                if (arc.containsFKey(fkey)) 
                    arc.removeFkey(fkey);
            }
            arc.setDirty(true);
            // An arc needs at least two keys, as createArc requires, so once one key or none is
            // left the arc itself is removed.
            if (arc.getFkeys().size() <= 1)
            	arc.remove();
            getMainView().getWorkSpace().updateUI();
        }
	}
    
    public void postTableCreateEdit(Table table) {
        // Each post method builds the undoable edit for its object, ends it, and then posts it
        // through postUndoableEdit; end is always called before posting.
        TableCreateEdit undoable = new TableCreateEdit(table);
        undoable.end();
        postUndoableEdit(undoable);
    }

    public void postTableRemoveEdit(Table table) {
        TableRemoveEdit undoable = new TableRemoveEdit(table);
        undoable.end();
        postUndoableEdit(undoable);
    }
    
    public void postFKRemoveEdit(FKIndexAssociation fkey) {
        FKRemoveEdit undoable = new FKRemoveEdit(fkey);
        undoable.end();
        postUndoableEdit(undoable);
    }
    
    public void postFKCreateEdit(FKIndexAssociation fkey) {
        FKCreateEdit undoable = new FKCreateEdit(fkey);
        undoable.end();
        postUndoableEdit(undoable);
    }
    
    public void postFKArcCreateEdit(FKArc arc) {
        FKArcCreateEdit undoable = new FKArcCreateEdit(arc);
        undoable.end();
        postUndoableEdit(undoable);
    }

    public void postFKArcRemoveEdit(FKArc arc) {
        FKArcRemoveEdit undoable = new FKArcRemoveEdit(arc);
        undoable.end();
        postUndoableEdit(undoable);
    }

    public void postUndoableRemoveEditForObject(DesignObject object) {
        // Runs the inherited handling first, then adds the edit for the first matching type among
        // table, foreign key, arc, column and index. Any other object gets only the inherited
        // edit.
        super.postUndoableRemoveEditForObject(object);
        if (object instanceof Table) {
            postTableRemoveEdit((Table)object);
        } else if (object instanceof FKIndexAssociation) {
            postFKRemoveEdit((FKIndexAssociation)object);
        } else if (object instanceof FKArc) {
            postFKArcRemoveEdit((FKArc)object);
        } else if (object instanceof Column) {
            postColumnRemoveEdit((Column)object);
        } else if (object instanceof Index) {
            postIndexRemoveEdit((Index)object);
        }
    }

    public void postColumnRemoveEdit(Column column) {
        ColumnRemoveEdit undoable = new ColumnRemoveEdit(column);
        undoable.end();
        postUndoableEdit(undoable);
    }
    
    public void postIndexRemoveEdit(Index index) {
        IndexRemoveEdit undoable = new IndexRemoveEdit(index);
        undoable.end();
        postUndoableEdit(undoable);
    }

    public void createSubviewsOnSchema(StorageDesign sd) {
        sd.openStorageDesign(); // the tables get their proxies when the physical model is opened
    	List noSchemas = new ArrayList();
        // TreeMap keeps schema names sorted, so subviews are created in name order. Each proxy is
        // grouped by its storage user schema; without one, by its relational schema object; and
        // without either, it goes into noSchemas.
        Map schemas = new TreeMap();
    	Iterator it = sd.getTableProxySet().iterator();
    	while (it.hasNext()) {
    		TableProxy tp = (TableProxy) it.next();
    		StorageObject schemaObj = tp.getUserSchema();
    		if (schemaObj!=null) {
    			String schemaName = schemaObj.getName();
    			List objs = (List)schemas.get(schemaName);
    			if (objs==null) {
    				objs = new ArrayList();
    				schemas.put(schemaName, objs);
    			}
    			objs.add(tp.getObject());
    		} else {
    			SchemaObject sch = ((Table)tp.getObject()).getSchemaObject();
    			if (sch!=null) {
    				String schemaName = sch.getName();
        			List objs = (List)schemas.get(schemaName);
        			if (objs==null) {
        				objs = new ArrayList();
        				schemas.put(schemaName, objs);
        			}
        			objs.add(tp.getObject());
    			} else {
    				noSchemas.add(tp.getObject());
    			}       			
    		}
    	}
    	it = sd.getTableViewProxySet().iterator();
    	while (it.hasNext()) {
    		TableViewProxy tp = (TableViewProxy) it.next();
    		StorageObject schemaObj = tp.getUserSchema();
    		if (schemaObj!=null) {
    			String schemaName = schemaObj.getName();
    			List objs = (List)schemas.get(schemaName);
    			if (objs==null) {
    				objs = new ArrayList();
    				schemas.put(schemaName, objs);
    			}
    			objs.add(tp.getObject());
    		} else {
    			SchemaObject sch = ((TableView)tp.getObject()).getSchemaObject();
    			if (sch!=null) {
    				String schemaName = sch.getName();
        			List objs = (List)schemas.get(schemaName);
        			if (objs==null) {
        				objs = new ArrayList();
        				schemas.put(schemaName, objs);
        			}
        			objs.add(tp.getObject());
    			} else {
    				noSchemas.add(tp.getObject());
    			}       			
    		}    		
    	}
    	// create subviews only when objects fall into more than one group
    	if ((!(noSchemas.size()>0 && schemas.size()>0)) && (!(schemas.size()>1))) 
    		return;
    	// Reaching this point means the objects fall into more than one group: either some have a
    	// schema and some do not, or there are at least two schemas. Example: if all objects are
    	// in HR, the method returns above with no subview; objects in FIN and HR give subviews FIN
    	// then HR, with SV_noschema created first if any object lacks a schema.
    	if (noSchemas.size()>0) {
    		createSubview("SV_noschema",noSchemas);
    	}
        Iterator iter = schemas.keySet().iterator();
        while (iter.hasNext()) {
        	String schemaName = (String)iter.next();
        	
        	DesignPartView dpv = createSubview(schemaName, (List) schemas.get(schemaName));
        	  // The subview is linked to a relational schema of the same name when one exists; a
        	  // name that exists only as a storage user schema leaves the subview unlinked.
        	  SchemaObject sch = 
        		  (SchemaObject) getSchemaObjectSet().getByName(
        			  	schemaName);
        	  if(sch != null)
        		  dpv.setSchemaObject(sch );
        
        }
    }

    public DesignPartView createSubview(String schemaName, List objs) {
    	// A null schemaName keeps whatever name createDesignPartSubView assigned.
    	DesignPartView dpv = createDesignPartSubView();
    	if (schemaName!=null)
    		dpv.setName(schemaName);
    	dpv.setMustBeVisible(false);
    	Iterator itt = objs.iterator();
    	while (itt.hasNext()) {
    		DesignObject obj = (DesignObject)itt.next();
    		// Each object gets a top view on the subview. Tables also draw their foreign key lines
    		// and type substitutions, while views draw only their type substitutions. The diagram
    		// is arranged once, after all objects are placed.
    		TopView tv = dpv.createTopViewFor(obj);
    		// add relations
    		if (tv instanceof TVTable){
    			((TVTable)tv).addTVFKRelations();
    			((TVTable)tv).addTVTypeSubstitutions();
    		} else if (tv instanceof TVView) {
    			((TVView)tv).addTVTypeSubstitutions();
    		}
    	}
    	((DPVRelationalSubView)dpv).rearrangeNewDiagram();
    	return dpv;
    }
    
	protected List createTypeOrder() {
		// Uses the same six kinds in the same order as getStorableSets, with MainView and SubView
		// appended.
		List order = new ArrayList();
		order.add("SchemaObject");
		order.add("Table");
        order.add("View");
        order.add("FKIndexAssociation");
        order.add("FKArc");
        order.add("Note");
		
	// following is for SubView
		order.add("MainView");
		order.add("SubView");
		return order;
	}
	
    public int getPathID() {
    	// 0 means unassigned. The first call takes the next index from the design's relational
    	// design set and keeps it.
    	if (pathID == 0) {
    		pathID = getDesign().getRelationalDesigns().nextIndex(); 
    	}
    	return pathID; 
    }
   
    public void showFkeysInSubviews() {
    	// Each foreign key adds itself to every diagram; showFKArcs below does the same for each
    	// arc.
    	Iterator fkIt = getFKIndexAssociationSet().iterator();
    	while (fkIt.hasNext()) {
    		FKIndexAssociation fkey = (FKIndexAssociation) fkIt.next();
    		fkey.addToAllDPVs();
    	}
    }
    
    public void showFKArcs() {
    	Iterator arcIt = getArcSet().iterator();
    	while (arcIt.hasNext()) {
    		FKArc arc = (FKArc) arcIt.next();
    		arc.showArcInAllDPVs();
    	}
    }
   

    public String getStoragePath() {
        // Path rules by loaded version: below 3.2, relational/<object ID>; from 3.2, rel/<path ID
        // string>; from 3.4, rel/<short object ID>. An empty or null design path, or an
        // IOException while making the canonical path, gives null.
        String designBaseDir = getDesign().getStoragePath(); 
            if ((designBaseDir != null) && (designBaseDir.length() > 0)) {
                try {
                    String dirName = "relational";
                	if (getDesign().getLoadedVersion() >= 3.2f) dirName = "rel";
                	String id = getObjectID();
                	if (getDesign().getLoadedVersion() >= 3.2f) id = getPathIDString();
                	if (getDesign().getLoadedVersion() >= 3.4f) id = getShortObjectID();
                    return (new File(designBaseDir, dirName + "/" + id)).getCanonicalPath();
                } catch (IOException e) {
                    return null;
                }
            }
        return null;
    }

    public String getStorageName() {
        String designBaseDir = getDesign().getStoragePath(); 
            if ((designBaseDir != null) && (designBaseDir.length() > 0)) {
                try {
                	// Same base rules as getStoragePath, but always under rel with .xml appended:
                	// rel/<path ID>.xml, or rel/<short ID>.xml from version 3.4.
                	String id = getPathIDString();
                	if (getDesign().getLoadedVersion() >= 3.4f) id = getShortObjectID();
                    return (new File(designBaseDir, "rel/" + id + ".xml")).getCanonicalPath();
                } catch (IOException e) {
                    return null;
                }
            }
        return null;
    }

	public StorableObject createObject(String type, String objectID, String name) {
		DesignObject dob = null;
        // Type names are matched ignoring case, and an unknown type returns null. Tables, views,
        // arcs, notes and schemas are created through their sets with the given ID.
        if ("Table".equalsIgnoreCase(type)) {
        	dob = getTableSet().createTable(objectID);
        } else if ("View".equalsIgnoreCase(type)) {
        	dob = getTableViewSet().createTableView(objectID);
        } else if ("FKIndexAssociation".equalsIgnoreCase(type)) {
        	// A foreign key is constructed directly and then given the ID, rather than created
        	// through the FK set.
        	FKIndexAssociation fk = new FKIndexAssociation(this);
        	fk.setObjectID(objectID);
        	dob = fk;
        } else if ("FKArc".equalsIgnoreCase(type)) {
        	dob = getArcSet().createArc(objectID);
        } else if ("Note".equalsIgnoreCase(type)) {
        	dob = getNoteSet().createNote(objectID);
        } else if ("SchemaObject".equalsIgnoreCase(type)) {
        	dob = getSchemaObjectSet().createSchemaObject(objectID);
        } 
        // A null or empty name leaves whatever name the set gave the object.
        if (dob != null && name != null && name.length() > 0)
        	dob.setName(name);
    	return dob;
	}

	public Map getFolderToTypeMap() {
        // Maps folder name to type name and is built once. LinkedHashMap keeps insertion order,
        // which matches getStorableSets.
        if (f2tMap==null) {
        	f2tMap = new LinkedHashMap();
            f2tMap.put("schema", "SchemaObject");
            f2tMap.put("table", "Table");
        	f2tMap.put("view", "View");
        	f2tMap.put("foreignkey", "FKIndexAssociation");
        	f2tMap.put("arc", "FKArc");
        	f2tMap.put("note", "Note");
        }
        return f2tMap;
	}

	public static void initObjectDetails(Design design, File objfile, SVNUrl baseURL, boolean StatusUpdated, 
			String type, StorableObjectStatusHelper soi, String editorFile, String fullPath) {
		// Physical objects: the part of fullPath after /phys/ starts with the site's short ID.
		// Example: a path ending in /phys/S1/sub/X gives id S1 and, when the editor file is not
		// S1, the sub-type sub.
		if ("phys".equalsIgnoreCase(type)) {
			int i = fullPath.indexOf("/phys");
			String noPhysPath=fullPath.substring(i+"/phys".length()+1);
			StringTokenizer stk = new StringTokenizer(noPhysPath, "/");
			String id = stk.nextToken();
			RDBMSSite site = design.getRDBMSSiteSet().getByShortObjectIDString(id);
			// When the editor file is the site ID itself, the file describes the storage design.
			// Its object is resolved only when a design part is known and a matching site is
			// found.
			if (editorFile.equalsIgnoreCase(id)) {
				// editor file is the rdbms site name
				File dir = objfile.getParentFile();
				// project/model/phys
				addDesignPartPaths(soi, editorFile, dir.getParentFile().getParentFile());
				// project/model/phys
				soi.treePath.add(new TreePathHelper(StorageDesignFactory.getStorageDesignSetName(), dir.getParentFile(), StorageDesign.class));
				// simple case, current sd carries all we need
				soi.objectClass = StorageDesign.class;
				soi.objectType = StorageDesign.TYPE_NAME;
				if (soi.designPart != null && site != null && soi.designPart!= null) {
					soi.storableObject = ((RelationalDesign)soi.designPart).getStorageDesign(site);
				}
			} else {
				// ends with obj
				File dir = objfile.getParentFile();
				// Object files may sit in a segment directory. Stepping over it keeps the parent
				// walks below pointing at the same levels as for unsegmented files.
				if (dir.getName().startsWith(SegmentNameManager.NAME_PREFIX))
					dir = dir.getParentFile();
				// remove obj or segment
				// project/model/phys/site
				dir = dir.getParentFile();
				// The tree path gets the model set, the model and the storage design set. The rest
				// is delegated to StorageDesign.initObjectDetails with the next path token as its
				// type, which is skipped when no site matches the ID.
				addDesignPartPaths(soi, editorFile, dir.getParentFile().getParentFile());
				// project/model/phys/site
				soi.treePath.add(new TreePathHelper(StorageDesignFactory.getStorageDesignSetName(), dir.getParentFile(), StorageDesign.class));
				// project/model/phys/site/sub
				type = stk.nextToken();
				if (site != null) {
					soi.rdbmsSite = site;
					// resolve under the general mechanism
					StorageDesign.initObjectDetails(design, objfile, baseURL, StatusUpdated, type, soi, editorFile, design.getStorageDesign(site));
				}
			}
		} else { // non physical case
			// Logical objects: the file's directory, above any segment directory, is the type
			// folder, and its parent is passed to addDesignPartPaths.
			File dir = objfile.getParentFile();
			if (dir.getName().startsWith(SegmentNameManager.NAME_PREFIX))
				dir = dir.getParentFile();
			addDesignPartPaths(soi, editorFile, dir.getParentFile());
			// Each folder type sets the class, the type name and a tree path node for its set.
			// When a design part is known, the editor file name is used as the object ID for the
			// lookup.
			if ("schema".equalsIgnoreCase(type)) {
				soi.objectClass = SchemaObject.class;
				soi.objectType = "SchemaObject";
				soi.treePath.add(new TreePathHelper(SCHEMA_SET_NAME, dir, SchemaObjectSet.class));
				if (soi.designPart != null) {
					soi.objectSet = ((RelationalDesign)soi.designPart).getSchemaObjectSet();
					soi.storableObject = ((RelationalDesign)soi.designPart).getSchemaObjectSet().getObjectByID(editorFile);
				}
			} else if ("table".equalsIgnoreCase(type)) {
				soi.objectClass = Table.class;
				soi.objectType = "Table";
				soi.treePath.add(new TreePathHelper(TABLE_SET_NAME, dir, TableSet.class));
				if (soi.designPart != null) {
					soi.objectSet = ((RelationalDesign)soi.designPart).getTableSet();
					soi.storableObject = ((RelationalDesign)soi.designPart).getTableSet().getObjectByID(editorFile);
				}
			} else if ("view".equalsIgnoreCase(type)) {
				soi.objectClass = TableView.class;
				soi.objectType = "View";
				soi.treePath.add(new TreePathHelper(VIEW_SET_NAME, dir, TableViewSet.class));
				if (soi.designPart != null) {
					soi.objectSet = ((RelationalDesign)soi.designPart).getTableViewSet();
					soi.storableObject = ((RelationalDesign)soi.designPart).getTableViewSet().getObjectByID(editorFile);
				}
			} else if ("foreignkey".equalsIgnoreCase(type)) {
				soi.objectClass = FKIndexAssociation.class;
				soi.objectType = "FKIndexAssociation";
				soi.treePath.add(new TreePathHelper(FK_SET_NAME, dir, FKIndexAssociationSet.class));
				if (soi.designPart != null) {
					soi.objectSet = ((RelationalDesign)soi.designPart).getFKIndexAssociationSet();
					soi.storableObject = ((RelationalDesign)soi.designPart).getFKIndexAssociationSet().getObjectByID(editorFile);
				}
			} else if ("arc".equalsIgnoreCase(type)) {
				soi.objectClass = FKArc.class;
				soi.objectType = "FKArc";
				soi.treePath.add(new TreePathHelper(ARC_SET_NAME, dir, FKArcSet.class));
				if (soi.designPart != null) {
					soi.objectSet = ((RelationalDesign)soi.designPart).getArcSet();
					soi.storableObject = ((RelationalDesign)soi.designPart).getArcSet().getObjectByID(editorFile);
				}
			} else if ("note".equalsIgnoreCase(type)) {
				soi.objectClass = Note.class;
				soi.objectType = "Note";
				soi.treePath.add(new TreePathHelper(NOTE_SET_NAME, dir, NoteSet.class));
				if (soi.designPart != null) {
					soi.objectSet = ((RelationalDesign)soi.designPart).getNoteSet();
					soi.storableObject = ((RelationalDesign)soi.designPart).getNoteSet().getObjectByID(editorFile);
				}
			} else if ("subviews".equalsIgnoreCase(type)) {
				soi.objectClass = DPVRelationalSubView.class;
				soi.treePath.add(new TreePathHelper(RelationalDesign.DIAGRAM_SET_NAME, dir, DPVRelationalSubView.class));
				if (soi.designPart != null) {
					RelationalDesign rd = (RelationalDesign) soi.designPart;
					// For subviews, an editor file equal to the main view's ID selects the main
					// view; any other value is looked up among the subviews.
					soi.storableObject = rd.getMainView().getDPVId().equals(editorFile)?rd.getMainView():rd.getSubViewByID(editorFile);
				}
			}
		}
	}
	
	private static void addDesignPartPaths(StorableObjectStatusHelper soi, String editorFile, File topDir) {
		// The model set node uses the parent of topDir. With a design part, its name and storage
		// file are used; otherwise the SVN helper map entry for editorFile is followed to its
		// parent entry, and nothing is added if either lookup fails.
		soi.treePath.add(new TreePathHelper(Design.getRelationalModelsSetName(), topDir.getParentFile(), RelationalDesignSet.class));
		if (soi.designPart != null) {
			soi.treePath.add(new TreePathHelper(soi.designPart.getName(), new File(soi.designPart.getStorageName()), RelationalDesign.class));
		} else {
			// get real top of tree
			SVNObjectHelper loh = SVNClientHelper.svnOHMap.get(editorFile);
			if (loh!=null) {
				loh = SVNClientHelper.svnOHMap.get(loh.parentID);
				if (loh!=null) {
					soi.treePath.add(new TreePathHelper(loh.propName, new File(loh.fileName), RelationalDesign.class));
				}
			}
		}
	}

	/**
	 * collects keys/foreign keys, tables and views not marked for generation
	 * @return
	 */
	public List<StorableObject> getNotMarkedGenerateObjects() {
		// Collects keys and tables with generation turned off, then views the same way. For a
		// foreign key, its association is collected, not the key object itself.
		ArrayList<StorableObject> objects = new ArrayList<StorableObject>();
		addMarkedGenerateTables(objects,false);
		addMarkedGenerateTableViews(objects,false);
		return objects;
	}
	
	public List<StorableObject> getMarkedGenerateObjects() {
		// Marked objects first, then unmarked ones, for tables with their keys and then for views,
		// so the list holds all of them with marked objects ahead of unmarked ones in each group.
		ArrayList<StorableObject> objects = new ArrayList<StorableObject>();
		addMarkedGenerateTables(objects,true);
		addMarkedGenerateTables(objects,false);
		addMarkedGenerateTableViews(objects,true);
		addMarkedGenerateTableViews(objects,false);
		return objects;
	}
	private void addMarkedGenerateTables(List<StorableObject> objects, boolean mark) {
		Iterator tableIt = getTableSet().iterator();
		while (tableIt.hasNext()) {
			Table table = (Table) tableIt.next();
			// Within a table, its keys are added before the table itself.
			KeyObject[] keys = table.getKeys();
			for (int i = 0; i < keys.length; i++) {
				KeyObject key = keys[i];
				DesignObject dob;
				if (key.isFK()) {
					dob = key.getFKAssociation();
				} else {
					dob = key;
				}
				if (dob.isMarkedGenerate() == mark)
					objects.add(dob);
			}
			if (table.isMarkedGenerate() == mark)
				objects.add(table);
		}
	}

	private void addMarkedGenerateTableViews(List<StorableObject> objects, boolean mark) {
		Iterator tvIt = getTableViewSet().iterator();
		while (tvIt.hasNext()) {
			TableView view = (TableView) tvIt.next();
			if (view.isMarkedGenerate() == mark)
				objects.add(view);
		}
	}

	public Object translateIdToObject(String field, String id) {
		// An ID that no longer matches a site falls back to the design's default site, so a stale
		// ID yields the default instead of null.
		if ("selectedRDBMSSite".equalsIgnoreCase(field)) {
			RDBMSSite rdbmsSite = getDesign().getRDBMSSiteSet().getByObjectID(id);
			if (rdbmsSite == null)
				rdbmsSite = getDesign().getRDBMSSiteSet().getDefaultRDBMSSite(getDesign().getAppView().getSettings());
			return rdbmsSite;
		}
		return super.translateIdToObject(field, id);
	}

	public String translateObjectToID(String field, Object object) {
		// Only an RDBMSSite value on that field is turned into its object ID; everything else goes
		// to the superclass.
		if ("selectedRDBMSSite".equalsIgnoreCase(field) && object instanceof RDBMSSite)
			return ((RDBMSSite) object).getObjectID();
		return super.translateObjectToID(field, object);
	}

	public void doAfterExternalLoad() {
		// Runs the full post-load steps, refreshes the work space settings of the main view, then
		// sorts all collections.
		doAfterLoad();
		if (getMainView() != null)
			getMainView().getWorkSpace().updateSettings();
	    sortCollections();
	}

	/* -- open model in editor --*/
	public void openRelationalModel() {
		// Opens the model through the XML transformation manager only when it is not yet loaded,
		// then marks it loaded.
		if (!isLoaded()) {
		    getAppView().getXMLTransformationManager().openDesignPart(this);
		    setLoaded(true);
		}
	}

	public StorageDesignSet getSorageDesigns() {
		return getStorageDesignFactory().getSorageDesigns();
	}

	public List getObjectsWithMeasurements() {
		// Collects objects that have measurements: each table followed by its columns, each view
		// followed by its column views, then schemas, foreign keys, arcs, indexes, type
		// substitutions and notes. View elements are cast to ColumnView.
		List ret = new ArrayList();
		Iterator it = getTableSet().iterator();
		while (it.hasNext()) {
			Table tbl = (Table) it.next();
			if (tbl.getMeasurements().size() > 0)
				ret.add(tbl);
			List cols = Arrays.asList(tbl.getElements());
			Iterator cit = cols.iterator();
			while (cit.hasNext()) {
				Column col = (Column) cit.next();
				if (col.getMeasurements().size() > 0)
					ret.add(col);
			}
		}
		it = getTableViewSet().iterator();
		while (it.hasNext()) {
			TableView view = (TableView) it.next();
			if (view.getMeasurements().size() > 0)
				ret.add(view);
			List cols = Arrays.asList(view.getElements());
			Iterator cit = cols.iterator();
			while (cit.hasNext()) {
				ColumnView col = (ColumnView) cit.next();
				if (col.getMeasurements().size() > 0)
					ret.add(col);
			}
		}
		it = getSchemaObjectSet().iterator();
		while (it.hasNext()) {
			SchemaObject obj = (SchemaObject) it.next();
			if (obj.getMeasurements().size() > 0)
				ret.add(obj);
		}
		it = getFKIndexAssociationSet().iterator();
		while (it.hasNext()) {
			FKIndexAssociation obj = (FKIndexAssociation) it.next();
			if (obj.getMeasurements().size() > 0)
				ret.add(obj);
			
		}
		it = getArcSet().iterator();
		while (it.hasNext()) {
			FKArc obj = (FKArc) it.next();
			if (obj.getMeasurements().size() > 0)
				ret.add(obj);
			
		}
		it = getGlobalIndexSet().iterator();
		while (it.hasNext()) {
			Index obj = (Index) it.next();
			if (obj.getMeasurements().size() > 0)
				ret.add(obj);
		}
		it = getTypeSubstitutionSet().iterator();
		while (it.hasNext()) {
			TypeSubstitution obj = (TypeSubstitution) it.next();
			if (obj.getMeasurements().size() > 0)
				ret.add(obj);
		}
		it = getNoteSet().iterator();
		while (it.hasNext()) {
			Note obj = (Note) it.next();
			if (obj.getMeasurements().size() > 0)
				ret.add(obj);
		}
		return ret;
	}
	
    private void setViewListeners() {
        Iterator it = getTableViewSet().iterator();
        while (it.hasNext()) {
			TableView view = (TableView) it.next();
			if (view.isParsed()) {
				Iterator snit = view.getSQLNames().iterator();
				while (snit.hasNext()) {
					SQLNameHelper snh = (SQLNameHelper) snit.next();
					// Only parsed views are handled. Each ID in the view's SQL names that resolves
					// to a design object gets the view added as an object listener; unresolved IDs
					// are skipped.
					DesignObject dobj = getDesign().getDesignObject(snh.getID());
					if (dobj != null) {
						dobj.addObjectListener(view);
					}
				}
			}
		}
	}

    /**
     * collect all tables to a depth from a given table 
     * @param fromTable
     * @param tables
     * @param depth
     * @param unlimited -- when false, stops at the given depth
     * @param dir -- 1 for parents, 2 for children, otherwise both
     */
    public static void collectNeighbors(Table fromTable, List tables, int depth, boolean unlimited, int dir) {
		// plus one for no of empty levels til search starts
        depth--;
		// depth is lowered by one before use. Example with depth 2 and dir 2: the first call sees
		// depth 1, adds the children and recurses with 1; that call sees 0, adds the grandchildren
		// and stops. Depth 1 gives only direct neighbours. With unlimited set to true, the walk
		// continues until no new table is found.
		Iterator tit;
        int ndepth=depth;
		if (dir == 1)
        	tit = ((RelationalDesign)fromTable.getDesignPart()).getFKIndexAssociationSet().getParentTables(fromTable).iterator(); 			
		else if (dir == 2)
			tit = ((RelationalDesign)fromTable.getDesignPart()).getFKIndexAssociationSet().getChildTables(fromTable).iterator();
    	else // assumes initial starts from both
			tit = ((RelationalDesign)fromTable.getDesignPart()).getFKIndexAssociationSet().getRelatedTablesTo(fromTable).iterator();        	
        while(tit.hasNext()){
    		Table ctable = (Table)tit.next();
    		// The contains check stops cycles and repeated visits. The starting table is added
    		// only if the walk comes back to it.
    		if (!tables.contains(ctable)) {
    			tables.add(ctable);
    			if (!unlimited && ndepth <= 0){ 
    				// dont go further
    			} else {
    				collectNeighbors(ctable,tables, ndepth, unlimited, dir);
    			}
    		}
        }
    } 
    /**
     * Created by getRMExtendedMap and registered as a listener on both the logical design and this
     * part.
     */
    private RMExtendedMap extendedMap;
    /**
     * Built lazily by getFolderToTypeMap.
     */
    private Map f2tMap;
    private ArrayList<SearchDockable> allSearchDockables;
	public RMExtendedMap getRMExtendedMap() {
		if (extendedMap == null) {
			extendedMap = new RMExtendedMap(getDesign(), this);
			getDesign().getLogicalDesign().addDesignPartListener(extendedMap);
			addDesignPartListener(extendedMap);
		}
		return extendedMap;
	}
	
	/**
	 * Only stored and returned by its accessors here.
	 */
	private RelationalDesign relatedSyncModel;
	public RelationalDesign getRelatedSyncModel() {
		return relatedSyncModel;
	}

	public void setRelatedSyncModel(RelationalDesign relatedSyncModel) {
		this.relatedSyncModel = relatedSyncModel;
	}

	/**
	 * Goes through getRMExtendedMap, so the first call creates the map and registers its listeners
	 * before clearing it.
	 */
	public void clearMappings() {
		getRMExtendedMap().clearMappings();
	}

	@Override
	public ArrayList<SearchDockable> getAllSearchDockables() {
		// Built on first use; the dockable methods below all read this list through the getter.
		if (allSearchDockables == null) {
			allSearchDockables = new ArrayList<SearchDockable>();
		}
		return allSearchDockables;
	}

	@Override
	public void addSearchDockable(SearchDockable searchDockable) {
		getAllSearchDockables().add(searchDockable);
	}

	@Override
	public SearchDockable getLastNonPinnedSearchDockable() {
		// Picks, among unpinned dockables, the one with the highest view sequence; because of >=,
		// the later one in list order wins a tie. Returns null when all are pinned or none exist.
		SearchDockable lastSearchDockable = null;
		int maxSequence = 0;
		SearchPanel sp;
		for (SearchDockable searchDockable : getAllSearchDockables()) {
			sp = (SearchPanel) searchDockable.getGUI();
			if (sp.isPinned() == false) {
				if (searchDockable.getViewSequence() >= maxSequence) {
					lastSearchDockable = searchDockable;
					maxSequence = searchDockable.getViewSequence();
				}
			}
		}
		return lastSearchDockable;
	}

	@Override
	public int getSearchDockableIdSequence() {
		// Returns one above the largest view sequence, so with no dockables, or all at 0, it
		// returns 1.
		int maxSequence = 0;
		for (SearchDockable searchDockable : getAllSearchDockables()) {
			if (searchDockable.getViewSequence() > maxSequence) {
				maxSequence = searchDockable.getViewSequence();
			}
		}
		return ++maxSequence;
	}

	@Override
	public void closeAllSearchDockables() {
		for (SearchDockable searchDockable : getAllSearchDockables()) {
			// Each dockable is asked to close itself.
			searchDockable.closeView(searchDockable);
		}
	}
	
    private RelationalDesign getOrCreateRelationalModel(String modelName) {
		// An existing model of that name is reused only after the user confirms, and answering No
		// returns null so the caller can skip that schema. Closing the dialog returns a value
		// other than NO_OPTION, so the existing model is used in that case.
		RelationalDesign modelDesign = (RelationalDesign) 
				getDesign().getRelationalDesigns().getByName(modelName);
		if (modelDesign != null) {
			int ans = JOptionPane.showConfirmDialog (
				Ide.getMainWindow(),
				MessageFormat.format(Messages.getString("RelationalDesign.UseExistingModel"),modelName),
				Messages.getString("Design.Warning"),
				JOptionPane.YES_NO_OPTION, 
				JOptionPane.QUESTION_MESSAGE
			);
			if (ans == JOptionPane.NO_OPTION)
				return null;
		}
		if (modelDesign == null) {
			modelDesign = getDesign().addRelationalDesign(modelName);
		}
		return modelDesign;
    }

	public void synchronizeRemoteObjects() {
		
		// Sets the global loading flag for the whole update and restores its previous value in
		// finally, so an exception does not leave it set.
		boolean oldLoading = ApplicationView.loading;
		try {
			ApplicationView.loading = true;
			// Schemas
			for (Iterator it = getSchemaObjectSet().iterator(); it.hasNext();) {
				DesignObject target = (DesignObject) it.next();
				target.updateFromRemoteObject(true);
			}
			// tables
			for (Iterator it = getTableSet().iterator(); it.hasNext();) {
				DesignObject target = (DesignObject) it.next();
				// Only table updates swallow exceptions. A failing schema, view or key update ends
				// the method, although the flag is still restored.
				try {
					target.updateFromRemoteObject(true);
				} catch (Exception ex) {
				}
			}
			// views
			for (Iterator it = getTableViewSet().iterator(); it.hasNext();) {
				DesignObject target = (DesignObject) it.next();
				target.updateFromRemoteObject(true);
			}
			// fks
			for (Iterator it = getFKIndexAssociationSet().iterator(); it.hasNext();) {
				FKIndexAssociation target = (FKIndexAssociation) it.next();
				target.updateFromRemoteObject(true);
			}
			// tasks from remote updates or refreshes
			executeTasks();
		} finally {
			ApplicationView.loading = oldLoading;
		}
	}

	public void createNewModelsBasedOnSchemaNames(List schemas) {
		// Copies the tables and views of the chosen schemas into one model per schema name and
		// links each original to its copy through remote IDs. byNamedesign maps schema name to
		// target model, failed holds names the user declined, and maps holds, for each target
		// model's object ID, a map from original object IDs to their copies.
		Map byNamedesign = new HashMap();
		Map failed = new HashMap();
		List copiedObjects = new ArrayList();
		HashMap maps = new HashMap();
		// map of objects
		Map objMap = null;
		// tables first
		Iterator it = getTableSet().iterator();
		while (it.hasNext()) {
			RelationalDesign design;
			Table table = (Table) it.next();
			SchemaObject schemaObj = table.getSchemaObject();
			if (schemaObj != null && schemas.contains(schemaObj)) {
				String modelName = schemaObj.getName();
				// A declined name is remembered so the user is not asked again for each further
				// table of that schema.
				if (failed.get(modelName) != null) {
					continue;
				}
				design = (RelationalDesign) byNamedesign.get(modelName);
				if (design == null) {
					design = getOrCreateRelationalModel(modelName);
					if (design == null) {
						failed.put(modelName, modelName);
						continue;
					}
					byNamedesign.put(modelName, design);
				}
				objMap = (HashMap) maps.get(design.getObjectID());
				if (objMap == null) {
					objMap = new HashMap();
					maps.put(design.getObjectID(), objMap);
				}
				// Only a table with no same-named table in that schema of the target model is
				// copied. An existing one is left as it is and is not linked.
				if (design.getTableSet().getBySchemaAndName(modelName,table.getName()) == null) {
					// create new table in model
					Table newTable = design.createTable(table.getName());
					// operation requires recreation of any new objects
					copiedObjects.add(table);
					objMap.put(table.getObjectID(), newTable);
					// new table created
					table.copy(newTable, objMap, false, true);
					// Finds the target schema object: through remote IDs when the schema is itself
					// remote, otherwise by remote object ID and then by name, linking the original
					// to a local match. A new schema is created as the last resort.
					SchemaObject ts = null;
					if (schemaObj.isRemoteObject()) {
						ts = (SchemaObject) design.getSchemaObjectSet().getObjectByID(schemaObj.getRemoteObjectID());
						if (ts==null) {
							ts = (SchemaObject) design.getSchemaObjectSet().getObjectByRemoteObjectID(schemaObj.getRemoteObjectID());
						}
					} else {
						ts = (SchemaObject) 
							design.getSchemaObjectSet().getByRemoteObjectId(
									schemaObj.getObjectID());
						if (ts==null) {
							ts = (SchemaObject) 
								design.getSchemaObjectSet().getByName(modelName);
							if (ts!=null && !ts.isRemoteObject()) {
								schemaObj.setAllRemoteObjectIDsAndPath(ts);								
							}
						}							
					}
					if (ts == null) {
						// need to handle possiblity that objectid is different but name is the same
						ts = design.createSchemaObject(modelName);
						// inject path and key
						if (!schemaObj.isRemoteObject()) {
							// source object has no path, set it to the target and set id
							schemaObj.setAllRemoteObjectIDsAndPath(ts);
						}
					}
					newTable.setSchemaObject(ts);
					// set key
					table.setAllRemoteObjectIDsAndPath(newTable);
					// The copy reports remote changes to the original, and the original is marked
					// dirty so that its new remote IDs get saved.
					newTable.addRemoteObjectListener(table);
					table.setDirty(true);
				} else {
					// existing table in new model
				}
			}
		}
		// now does existing table have existing 
		it = copiedObjects.iterator();
		// Second pass over the copied tables. Here targetTable is the original and sourceTable its
		// copy, found through the map of the model named by the original's remote model ID.
		while (it.hasNext()) {
			Object typeObj = it.next();
			if (typeObj instanceof Table) {
				Table targetTable = (Table)typeObj;
				Map objMaps = (HashMap) maps.get(targetTable.getRemoteModelID());
				if (objMaps != null) {
					Table sourceTable = (Table) objMaps.get(targetTable.getObjectID());
					if (sourceTable != null) {
						FKIndexAssociation[] keys = targetTable.getFKAssociations();
						for (int i = 0; i < keys.length; i++) {
							FKIndexAssociation fk = keys[i];
							Table targetRefTable = fk.getRemoteTable();
							Table sourceRefTable = (Table) objMaps.get(targetRefTable.getObjectID());
							Table actualTargetRefTable = null;
							// If the referenced table was copied into the same model, the key is
							// copied directly. Otherwise the actual referenced table is resolved,
							// through its remote IDs only when that model is loaded, and nothing
							// is done if it stays unknown or is already in the copy's model.
							FKIndexAssociation fka = null;
							if (sourceRefTable != null) {
								// relationship in target implies remote relationship too
								fka = targetTable.copyForeignKey(sourceTable, fk, objMaps);
							} else {
								if (targetRefTable.isRemoteObject()) {
									RelationalDesign rdmref = (RelationalDesign) getDesign().getRelationalDesigns().getObjectByID(targetRefTable.getRemoteModelID());
									// does referenced model exist
									if (rdmref!=null && rdmref.isLoaded()) {
										actualTargetRefTable = (Table) getDesign().getDesignObject(targetRefTable.getRemoteObjectID());
									}
								} else {
									actualTargetRefTable = targetRefTable;
								}
								if (actualTargetRefTable == null || actualTargetRefTable.getRelationalModel()==sourceTable.getRelationalModel()) {
									// nothing to do
								} else {
									// relationship in target implies no relationship in source
									Table newRef = (Table) sourceTable.getRelationalModel().getTableSet().getByRemoteObjectId(actualTargetRefTable.getObjectID());
									// A copy of the referenced table in the copy's model is reused
									// by remote ID or created by name. It is given a matching
									// schema, linked by remote IDs and filled by copy before the
									// key itself is copied.
									if (newRef == null) {
										newRef = sourceTable.getRelationalModel().createTable(actualTargetRefTable.getName());
									}
									SchemaObject schemaObj = targetRefTable.getSchemaObject();
									if (schemaObj!=null) {
										SchemaObject ts = null;
										if (schemaObj.isRemoteObject()) {
											ts = (SchemaObject) sourceTable.getRelationalModel().getSchemaObjectSet().getObjectByID(schemaObj.getRemoteObjectID());
											if (ts==null) {
												ts = (SchemaObject) sourceTable.getRelationalModel().getSchemaObjectSet().getObjectByRemoteObjectID(schemaObj.getRemoteObjectID());
											}
										} else {
											ts = (SchemaObject) 
												sourceTable.getRelationalModel().getSchemaObjectSet().getObjectByRemoteObjectID(
														schemaObj.getRemoteObjectID());
										}	
										String modelName = schemaObj.getName();
										if (ts==null) {
											ts = (SchemaObject) 
												sourceTable.getRelationalModel().getSchemaObjectSet().getByName(modelName);
											}
										if (ts == null) {
											// need to handle possiblity that objectid is different but name is the same
											ts = sourceTable.getRelationalModel().createSchemaObject(modelName);
											// inject path and key
											if (schemaObj.isRemoteObject()) {
												SchemaObject designObj = (SchemaObject) sourceTable.getDesign().getDesignObject(schemaObj.getRemoteObjectID());
												if (designObj == null) {
													ts.setRemoteObjectID(schemaObj.getRemoteObjectID());
													ts.setRemoteModelID(schemaObj.getRemoteModelID());
													ts.setRemoteDesignID(schemaObj.getRemoteDesignID());
													ts.setRemoteObjectRelativeStorageName(schemaObj.getRemoteObjectRelativeStorageName());
												} else {
													ts.setAllRemoteObjectIDsAndPath(designObj);
												}
											} else {
												// source object has no path, set it to the target and set id
												ts.setAllRemoteObjectIDsAndPath(schemaObj);
											}
										}
										newRef.setSchemaObject(ts);
									}
									newRef.setAllRemoteObjectIDsAndPath(actualTargetRefTable);
									actualTargetRefTable.addRemoteObjectListener(newRef);
									objMaps.put(actualTargetRefTable.getObjectID(), newRef);
									actualTargetRefTable.copy(newRef, objMaps, true);
									fka = targetTable.copyForeignKey(sourceTable, fk, objMaps);
								}									
							}
							// Each copied key is recorded in the map so the arc pass can find it,
							// and it is linked by remote IDs before its edges are reset.
							if (fka != null) {
								objMaps.put(fk.getObjectID(), fka);
								fk.setAllRemoteObjectIDsAndPath(fka);
								if (fka.getSourceObject() == fka.getTargetObject()) {
									// self ref - add join points
								}
								fka.resetEdgeParams();
							}
						}
					}
				}
			}
		}
		// Arcs
		it = copiedObjects.iterator();
		while (it.hasNext()) {
			Object typeObj = it.next();
			if (typeObj instanceof Table) {
				Table targetTable = (Table)typeObj;
				Map objMaps = (HashMap) maps.get(targetTable.getRemoteModelID());
				if (objMaps != null) {
					Table sourceTable = (Table) objMaps.get(targetTable.getObjectID());
					if (sourceTable != null) {
						Iterator arcIt = targetTable.getArcs().iterator();
						while (arcIt.hasNext()) {
							FKArc arc = (FKArc)arcIt.next();
							List relatedFkeys = new ArrayList();
							// The keys of an arc are mapped to their copies. An arc is rebuilt in
							// the copy's model only when at least two of its keys were copied.
							Iterator fkIt = arc.getFkeys().iterator();
							while (fkIt.hasNext()) {
								FKIndexAssociation fk = (FKIndexAssociation) fkIt.next();
								if ((fk = (FKIndexAssociation) objMaps.get(fk.getObjectID()))!=null) {
									relatedFkeys.add(fk);
								}
							}
							if (relatedFkeys.size()>1) {
								FKArc newArc = null;
								if (newArc==null) {
									newArc = sourceTable.getRelationalModel().createArc();								
								}
								int i = newArc.getFkeys().size();
								newArc.setTable(sourceTable);
								arc.copy(newArc, null, false);
								Iterator relit = relatedFkeys.iterator();
								while (relit.hasNext()) {
									FKIndexAssociation fk = (FKIndexAssociation) relit.next();
									newArc.addFkey(fk);									
								}
								sourceTable.addArc(newArc);
								arc.setAllRemoteObjectIDsAndPath(newArc);
							}						
						}
					}
				}
			}
		}
		// views
		it = getTableViewSet().iterator();
		// Views use the same model lookup and the same declined-name handling. A view is copied
		// only when no view with its schema and name exists in the target model.
		while (it.hasNext()) {
			RelationalDesign design;
			TableView view = (TableView) it.next();
			SchemaObject schemaObj = view.getSchemaObject();
			if (schemaObj != null && schemas.contains(schemaObj)) {
				String modelName = schemaObj.getName();
				if (failed.get(modelName) != null) {
					continue;
				}
				design = (RelationalDesign) byNamedesign.get(modelName);
				if (design == null) {
					design = getOrCreateRelationalModel(modelName);
					if (design == null) {
						failed.put(modelName, modelName);
						continue;
					}
					byNamedesign.put(modelName, design);
				}
				objMap = (HashMap) maps.get(design.getObjectID());
				if (objMap == null) {
					objMap = new HashMap();
					maps.put(design.getObjectID(), objMap);
				}
				if (design.getTableViewSet().getBySchemaAndName(modelName,view.getName()) == null) {
					// create new view in model
					TableView newView = design.createTableView(view.getName());
					// operation requires recreation of any new objects
					copiedObjects.add(view);
					objMap.put(view.getObjectID(), newView);
					// new view created
					view.copy(newView);
					// The schema is matched by name only; if it is missing, it is created in the
					// target model.
					SchemaObject to = (SchemaObject) design.getSchemaObjectSet().getByName(modelName);
					if (to==null) {
						to = design.createSchemaObject(modelName);
					}
					newView.setSchemaObject(to);
					// set key
					view.setRemoteObjectID(newView.getObjectID());
					// View links are set field by field: the remote object ID, the remote model ID
					// taken from the copy's design part ID, and the relative storage name.
					view.setRemoteModelID(newView.getDesignPartId());
					view.setRemoteObjectRelativeStorageName(newView.getRelativeStorageName());
					newView.addRemoteObjectListener(view);
					view.setDirty(true);
				} else {
					// existing view in new model
				}
				
			}
		}
		// in new models arrange all objects in the diagram and create self reference points
		Iterator mit = byNamedesign.keySet().iterator();
		// Every model touched by the split is rearranged, given default self reference points and
		// marked dirty while its undo manager is locked. The finally block unlocks the manager
		// even when a step fails.
		while(mit.hasNext()){
			Object key = mit.next();
			RelationalDesign rd = (RelationalDesign) byNamedesign.get(key);
			rd.getUndoManager().setLocked(true);
			try {
				((DPVRelational)rd.getMainView()).rearrangeNewDiagram();
				rd.createDefaultSelfReferencePoints();
				rd.setDirty(true);
			} finally {
				rd.getUndoManager().setLocked(false);
			}
		}
		getMainView().repaint();
	}

	@Override
	public List getSearchableSets() {
		return getSearchableSets(false);
	}
	
	public List getSearchableSets(boolean schemasOnly) {
        // Model sets come first; with schemasOnly false, the design-wide datatype sets follow. The
        // searchable sets of open storage designs are appended for the storage design classes
        // tested below.
        List list = new ArrayList();
        list.add(new SearchSet(ReportConstants.classToNameMap.get(Table.class), Table.class, this,  getTableSet()));
        list.add(new SearchSet(ReportConstants.classToNameMap.get(Column.class), Column.class, this, getColumnSet()));
        list.add(new SearchSet(ReportConstants.classToNameMap.get(TableView.class), TableView.class, this, getTableViewSet()));
        list.add(new SearchSet(ReportConstants.classToNameMap.get(FKIndexAssociation.class), FKIndexAssociation.class, this, getFKIndexAssociationSet()));
        list.add(new SearchSet(ReportConstants.classToNameMap.get(Index.class), Index.class, this, getGlobalIndexSet()));
        list.add(new SearchSet(ReportConstants.classToNameMap.get(SchemaObject.class), SchemaObject.class, this, getSchemaObjectSet()));
        if (!schemasOnly) {
        	list.add(new SearchSet(ReportConstants.classToNameMap.get(LogicalDatatype.class), LogicalDatatype.class, this, getDesign().getLogicalDatatypeSet()));
        	list.add(new SearchSet(ReportConstants.classToNameMap.get(Domain.class), Domain.class, this, getDesign().getDomainSet()));
        	list.add(new SearchSet(ReportConstants.classToNameMap.get(StructuredType.class), StructuredType.class, this, getDesign().getDataTypesDesign().getStructuredTypeSet()));
        	list.add(new SearchSet(ReportConstants.classToNameMap.get(CollectionType.class), CollectionType.class, this, getDesign().getDataTypesDesign().getCollectionTypeSet()));
        	list.add(new SearchSet(ReportConstants.classToNameMap.get(DistinctType.class), DistinctType.class, this, getDesign().getDataTypesDesign().getDistinctTypeSet()));
        }
        StorageDesign[] sdesigns = getStorageDesignFactory().getOpenStorageDesigns();
        for (int i = 0; i < sdesigns.length; i++) {
        	StorageDesign sd = sdesigns[i];
        	if (sd.isOpen()) {
	    		if (sd instanceof StorageDesignOraclev9i) {
	    			list.addAll(((StorageDesignOraclev9i) sd).getSearchableSets()); 
	    		} else if (sd instanceof StorageDesignOraclev10g) {
	    			list.addAll(((StorageDesignOraclev10g) sd).getSearchableSets()); 
	    		} else if (sd instanceof StorageDesignOraclev11g) {
	    			list.addAll(((StorageDesignOraclev11g) sd).getSearchableSets()); 
	    		} else if (sd instanceof StorageDesignSqlServerv2k) {
	    			list.addAll(((StorageDesignSqlServerv2k) sd).getSearchableSets()); 
	    		} else if (sd instanceof StorageDesignSqlServerv2k5) {
	    			list.addAll(((StorageDesignSqlServerv2k5) sd).getSearchableSets()); 
	    		} else if (sd instanceof StorageDesignDB2v70) {
	    			list.addAll(((StorageDesignDB2v70) sd).getSearchableSets()); 
	    		} else if (sd instanceof StorageDesignDB2v80) {
	    			list.addAll(((StorageDesignDB2v80) sd).getSearchableSets()); 
	    		} else if (sd instanceof StorageDesignUDBv71) {
	    			list.addAll(((StorageDesignUDBv71) sd).getSearchableSets()); 
	    		} else if (sd instanceof StorageDesignUDBv81) {
	    			list.addAll(((StorageDesignUDBv81) sd).getSearchableSets()); 
	    		}
	    	}
    	}
		return list;
	}

	protected List getObjectWichAllowClassificationTypes() {
		// Only tables are offered for classification types.
		ArrayList list = new ArrayList();
		getTableSet().addAllElementsTo(list);
		return list;
	}


	
	public void createDefaultSelfReferencePoints() {
		// Only keys whose source and target object are the same get default self reference points.
		Iterator fkey = getFKIndexAssociationSet().iterator();
		while (fkey.hasNext()) {
			FKIndexAssociation fk = (FKIndexAssociation) fkey.next();
			if (fk.getSourceObject()==fk.getTargetObject()) {
				fk.createDefaultSelfReferencePoints();
			}
		}
	}

    /**
     * Wraps a column for places that need a placeholder. toString returns the column's long name,
     * which is the text default Swing renderers show.
     */
    public class ColumnPlaceHolder extends DesignObjectPlaceHolder {

        public ColumnPlaceHolder(DesignObject col) {
            super(col);
        }
        
        public String toString() {
            return getDesignObject().getLongName();
        }
    }

}
