/*
 * Models a relational table column whose datatype, domain and related settings can come from
 * another column that it references through one or more foreign-key associations. Each reference
 * is an FKColRefNode in allrefs, holding an association ID or an FKIndexAssociationReference plus
 * the referenced column's ID. The fields fkAssociationId, fkAssociationReference and
 * referencedColumnId mirror one chosen node as the primary reference. The type getters follow that
 * primary reference to the remote table's column unless the column is nested, its container is
 * BST, it points at itself, or hasCircularRef finds a loop. The class also stores UI defaults,
 * masking, sensitivity, auto-increment and identity settings and copies them all in copy.
 * Per-discriminator-value DependentColumnDescriptor entries record this column's dependencies on
 * other columns of its table.
 */
package oracle.dbtools.crest.model.design.relational;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.model.MaskTemplate;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.design.ConstrainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.compare.MergingModels;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.engineering.EngCOPropertiesComparator;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.AttributeSet;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.xtdmapping.RMExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.editor.relational.ColumnPropertiesDialogEx;
import oracle.dbtools.crest.util.GUID;

/**
 * Implements ObjectListener so the column can react to changes of the structured type it uses;
 * setStructuredType moves the registration from the old type to the new one, and changed rebuilds
 * nested columns.
 */
public class Column extends ContainedObjectWithDomain implements ObjectListener, ConstrainedObject {

	public static final String TYPE_NAME = "Column";

	public static final String DISPLAY_AS_TEXT = "Text";
	public static final String DISPLAY_AS_COMBOBOX = "Combo Box";
	public static final String DISPLAY_AS_TEXTAREA = "Text Area";
	public static final String DISPLAY_AS_SELECTLIST = "Select List";
	public static final String DISPLAY_AS_RADIOGROUP = "Radio Group";
	public static final String DISPLAY_AS_CHECKBOX = "Checkbox";
	public static final String DISPLAY_AS_OTHER = "Other";
	/**
	 * Stored values for defaultDisplayAs, in the same order as the labels in DISPLAY_AS_DISPLAY,
	 * so position i in one array matches position i in the other; reordering one array without the
	 * other pairs values with the wrong labels.
	 */
	public static final String[] DISPLAY_AS_INTERNAL = { DISPLAY_AS_TEXT, DISPLAY_AS_COMBOBOX, DISPLAY_AS_TEXTAREA,
			DISPLAY_AS_SELECTLIST, DISPLAY_AS_RADIOGROUP, DISPLAY_AS_CHECKBOX, DISPLAY_AS_OTHER };
	/**
	 * Localized labels read from Messages once, when the class is initialized, in the same order
	 * as DISPLAY_AS_INTERNAL.
	 */
	public static final String[] DISPLAY_AS_DISPLAY = { Messages.getString("Column.Text"),
			Messages.getString("Column.ComboBox"), Messages.getString("Column.TextArea"),
			Messages.getString("Column.SelectList"), Messages.getString("Column.RadioGroup"),
			Messages.getString("Column.Checkbox"), Messages.getString("Column.Other") };

	// keys used in the FK association maps
	private static String REFERRED_COLUMN = "referredColumn";
	/**
	 * Together with REFERRED_COLUMN these are the only two keys written by getFKAssociationMaps
	 * and read by addFKAssociationMaps, so both methods must keep using the same strings.
	 */
	private static String FK_ASSOCIATION = "fkAssociation";

	// This will be true only for previous versions of the columns.
	private boolean previousColumn = true;
	/**
	 * Holds one FKColRefNode per foreign-key association this column takes part in; isFKColumn and
	 * getAssociationsCount look only at its size, after a removal its first remaining node becomes
	 * the primary reference, and getRefColAndAssocIDs returns this very collection.
	 */
	private Collection allrefs = new ArrayList();
	/**
	 * Primary association ID; with referencedColumnId it drives getReferencedColumn() and every
	 * delegating type getter, and it is set by the ID constructor, by the first addFKAssociation
	 * on an empty allrefs, and from the first remaining node after a removal.
	 */
	private String fkAssociationId;
	/**
	 * Reference-object form of the primary association, set by the reference constructor and after
	 * removals; removeFKAssociation(FKIndexAssociationReference) compares it with its argument by
	 * identity.
	 */
	private FKIndexAssociationReference fkAssociationReference;
	private String referencedColumnId;
	/**
	 * Explicitly loaded referenced column; while it is null getDelegate resolves the primary
	 * reference instead, and isAdapterLoaded reports whether it was set.
	 */
	private Column delegate = null;
	/**
	 * A column counts as an FK placeholder only while this flag is true and no delegate has been
	 * loaded.
	 */
	private boolean realFKPlaceHolder = false;
	private boolean computed = false;
	private String abbreviation = "";

	String engAttributeID = "none";

	// the values here are all over-riding values, it will be null/empty if no special
	// use of the value is occurring.
	private String defaultLabel;
	private String defaultFormatMask;
	private Integer defaultFormDisplayWidth;
	private Integer defaultFormMaximumWidth;
	private Integer defaultFormHeight;
	private String defaultHelpText;
	private boolean defaultReadOnly;
	/**
	 * The initial values of the UI default fields, including these two true flags and Text for
	 * display-as, are what hasAssignedUIDefaults compares against, so changing an initializer
	 * changes what counts as assigned.
	 */
	private boolean defaultDisplayedOnReports = true;
	private boolean defaultDisplayedOnForms = true;
	private String defaultDisplayAs = DISPLAY_AS_TEXT;	
	
	/**
	 * Boxed and left null until set; copy hands the object to the target as it is, so null stays
	 * null there.
	 */
	private Boolean containsPII; //personally-identifiable info.
	private Boolean containsSensitiveInformation;
	
	public static final String MT_NOT_DEFINED="";
	public static final String MT_NO="NO";
	public static final String MT_NONE="NONE";
	public static final String MT_FULL="FULL";
	public static final String MT_PARTIAL="PARTIAL";
	public static final String MT_RANDOM="RANDOM";
	public static final String MT_REGEXP="REGEXP";
	public static final String MT_TEST="TEST";
	
	/**
	 * Selectable masking types, starting with MT_NOT_DEFINED, the initial maskingType; MT_NONE is
	 * not among them.
	 */
	public static final String[] MASKING_TYPES=new String[]{MT_NOT_DEFINED, MT_FULL, MT_NO, MT_PARTIAL, MT_RANDOM, MT_REGEXP ,MT_TEST};

	private Boolean maskData;
	/**
	 * Set directly by setMaskingType or through setMaskData, which maps true to MT_FULL and false
	 * to MT_NO.
	 */
	private String maskingType=MT_NOT_DEFINED;
	
	private MaskTemplate maskTemplate=null;

	// Properties related to AutoIncrement / identity columns
	private boolean autoIncrementColumn;
	private boolean identityColumn;
	private boolean autoIncrementGenerateAlways = false;

	/**
	 * Start, minimum and maximum values are held as strings, while increment by and cache are
	 * Integer objects; cache and the minimum and maximum start out null.
	 */
	private String autoIncrementStartWith = "1";
	private Integer autoIncrementIncrementBy = 1;
	private String autoIncrementMinValue;
	private String autoIncrementMaxValue;
	private boolean autoIncrementCycle = false;
	/**
	 * Caching is disabled by default and autoIncrementCache starts null, so a cache size only
	 * matters once this flag is cleared.
	 */
	private boolean autoIncrementDisableCache = true;
	private Integer autoIncrementCache;
	private boolean autoIncrementOrder = true;
	private String autoIncrementSequenceName;
	private String autoIncrementTriggerName;
	private boolean autoIncrementGenerateTrigger = true;

	private boolean discriminatorColumn = false;
	private boolean isSurrogateColumn = false;
	private boolean isRelationshipColumn = false;

	/**
	 * Cached object for dependOnForeignKeyID; getDependOnForeignKey fills it lazily from the ID,
	 * and getDependOnForeignKeyID refreshes the ID from it while it is not removed.
	 */
	private FKIndexAssociation dependOnForeignKey;

	/**
	 * An empty string means no dependency, and getDependOnForeignKey then skips the design lookup.
	 */
	private String dependOnForeignKeyID="";

	private boolean dependOnFK_Mandatory=false;
	private String discriminatorValue=null;
	private boolean dependOnDiscriminatorColumnAsMandatory=false;

	/**
	 * Created on first use by getDependentColumnDescriptors, so read it only through that method;
	 * it stays null until then.
	 */
	private List<DependentColumnDescriptor> dependentColumns;

	// name of the inline NOT NULL constraint
	private String notNullConstraintName;

	// "YES" or "NO"
	private String generateConstraintInDDL="YES";

	/**
	 * Columns visited while testing for circular references; rebuilt every time
	 * hasCircularRef() is called. Not thread safe.
	 */
	List checkedCols;

	/**
	 * Creates a column with no FK references; previousColumn keeps its initial true value, while
	 * the two referencing constructors set it to false.
	 */
	public Column(DesignPart p) {
		super(p);
	}

	/**
	 * Creates an FK column that refers to delegate through an association reference object. The
	 * primary fields and the first allrefs node are filled from the same values, but only
	 * fkAssociationReference is set and fkAssociationId stays null; only the delegate's object ID
	 * is kept, not the column itself.
	 */
	public Column(DesignPart p, Column delegate, FKIndexAssociationReference assocRefs) {
		super(p);
		fkAssociationReference = assocRefs;
		referencedColumnId = delegate.getObjectID();
		FKColRefNode node = new FKColRefNode();
		node.fkAssociationRef = assocRefs;
		node.refColumnId = delegate.getObjectID();
		allrefs.add(node);
		setPreviousColumn(false);
	}

	/**
	 * Same as the reference-based constructor but records the association by its object ID, which
	 * lets getReferencedColumn() and the delegating getters resolve the referenced column right
	 * away.
	 */
	public Column(DesignPart p, Column delegate, FKIndexAssociation fkAssoc) {
		super(p);
		fkAssociationId = fkAssoc.getObjectID();
		referencedColumnId = delegate.getObjectID();
		FKColRefNode node = new FKColRefNode();
		node.fkAssocId = fkAssoc.getObjectID();
		node.refColumnId = delegate.getObjectID();
		allrefs.add(node);
		setPreviousColumn(false);
	}

	/**
	 * Extracts both object IDs and passes them to the string form, which holds the merge rules.
	 */
	public void addFKAssociation(Column refColumn, FKIndexAssociation fkAssoc) {
		String fkAssocId = fkAssoc.getObjectID();
		String refColumnId = refColumn.getObjectID();
		addFKAssociation(refColumnId, fkAssocId);
	}

	/**
	 * Only when allrefs is empty do the given IDs also become the primary reference. A node that
	 * already belongs to the same association, matched case-insensitively by its ID or by its
	 * reference object's ID, gets its referenced column replaced, so each association appears
	 * once. Example: nodes [A to c1], a call with (c2, "a") changes that node to c2, the size
	 * stays 1, and the primary referencedColumnId keeps c1.
	 */
	public void addFKAssociation(String refColumnId, String fkAssocId) {
		if (allrefs.size() == 0) {
			this.fkAssociationId = fkAssocId;
			this.referencedColumnId = refColumnId;
		}
		boolean foundInFK = false;
		Iterator itr = allrefs.iterator();
		FKColRefNode node;
		while (itr.hasNext()) {
			node = (FKColRefNode) itr.next();
			// equalsIgnoreCase returns false for a null node.fkAssocId, so nodes known only by
			// their reference object fall through to the next branch.
			if (fkAssocId.equalsIgnoreCase(node.fkAssocId)) {
				node.refColumnId = refColumnId;
				foundInFK = true;
			} else if (node.fkAssociationRef != null) {
				if (fkAssocId.equalsIgnoreCase(node.fkAssociationRef.getObject().getObjectID())) {
					node.refColumnId = refColumnId;
					foundInFK = true;
				}
			}
		}
		// The loop does not stop at the first match, so every matching node gets the new column ID
		// and no node is added.
		if (!foundInFK) {
			node = new FKColRefNode();
			node.fkAssocId = fkAssocId;
			node.refColumnId = refColumnId;
			allrefs.add(node);
		}
	}

	@Override
	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	@Override
	public String getIDPrefix() {
		// The prefix is read from the design preference with this key on every call.
		return getPreference("column id prefix");
	}

	/**
	 * The table a reference column is scoped to, or null.
	 */
	public ContainerObject getScope() {
		// Resolves the scope ID against the whole design, not just this table, and returns null
		// for a null or empty ID, when there is no design, or when the object found is not a
		// ContainerObject.
		String id = getScopeId();
		if (id == null || id.length() == 0 || getDesign() == null)
			return null;
		DesignObject o = getDesign().getDesignObject(id);
		return o instanceof ContainerObject ? (ContainerObject) o : null;
	}

	public boolean isFKColumn() {
		// True as soon as allrefs has any node, even if none of its associations still resolves in
		// this table's keys.
		return getAssociationsCount() > 0 ? true : false;
	}

	@Override
	public boolean isFKElement() {
		return isFKColumn();
	}

	/**
	 * Tries the primary fkAssociationId first, then each allrefs node, using its ID and then its
	 * reference object's ID. Every lookup goes through this table's FK keys, so an ID whose key is
	 * gone yields null and the search moves on to the next candidate.
	 */
	public FKIndexAssociation getFKIndexAssociation() {

		FKIndexAssociation theAssoc = null;

		if (fkAssociationId != null) {
			theAssoc = getFKIndexAssociation(fkAssociationId);
		}
		if (theAssoc != null) {
			return theAssoc;
		} else if (allrefs.size() > 0) {
			Iterator itr = allrefs.iterator();
			FKColRefNode node;
			while (itr.hasNext()) {
				node = (FKColRefNode) itr.next();
				if (node.fkAssocId != null)
					theAssoc = getFKIndexAssociation(node.fkAssocId);
				if (theAssoc != null)
					return theAssoc;
				if (node.fkAssociationRef != null) {
					if (node.fkAssociationRef.getObject() != null)
						theAssoc = getFKIndexAssociation(node.fkAssociationRef.getObject().getObjectID());
					if (theAssoc != null)
						return theAssoc;
				}
			}
		}

		return null;
	}

	public boolean isFKPlaceHolderColumn() {
		// Loading a delegate with loadDelegate or setDelegate ends placeholder status without
		// clearing realFKPlaceHolder.
		return isRealFKPlaceHolder() && !isAdapterLoaded();
	}

	public boolean isAdapter() {
		return false;
	}

	@Override
	public String toString() {
		// String conversion gives just the column name, without table or type.
		return getName();
	}

	public boolean isPreviousColumn() {
		return previousColumn;
	}

	public void setPreviousColumn(boolean previousColumn) {
		this.previousColumn = previousColumn;
	}

	public int getAssociationsCount() {
		return allrefs.size();
	}

	/**
	 * Matches only the referenced column's ID, case-insensitively, across all associations,
	 * without regard to which association holds it.
	 */
	public boolean isReferingTo(Column referredColumn) {
		Iterator itr = allrefs.iterator();
		FKColRefNode node;
		String referredColumnId = referredColumn.getObjectID();
		while (itr.hasNext()) {
			node = (FKColRefNode) itr.next();
			if (node.refColumnId != null && referredColumn != null && node.refColumnId.equalsIgnoreCase(referredColumnId))
				return true;
		}
		return false;
	}

	/**
	 * Also requires the node's stored association ID to equal the given one; this test is
	 * case-sensitive and reads fkAssocId only, so a reference-only node matches only after
	 * getRefColAndAssocIDs, getAllFKs or getAllDelegatesAndFK has copied its reference's ID into
	 * fkAssocId.
	 */
	public boolean isReferingTo(FKIndexAssociation theFKAssociation, Column referredColumn) {
		String assocId = theFKAssociation.getObjectID();
		Iterator itr = allrefs.iterator();
		FKColRefNode node;
		String referredColumnId = referredColumn.getObjectID();
		while (itr.hasNext()) {
			node = (FKColRefNode) itr.next();
			if (node.refColumnId != null && referredColumn != null && node.refColumnId.equalsIgnoreCase(referredColumnId))
				if (assocId.equals(node.fkAssocId))
					return true;
		}
		return false;
	}

	/**
	 * Iterates over an array snapshot because removeFKAssociation edits allrefs. Every node
	 * pointing at the given column is removed, by ID when it has one and by reference object
	 * otherwise; hitting the primary reference also copies the referenced column's datatype into
	 * this column.
	 */
	public void removeReferencesTo(Column referredColumn) {
		FKColRefNode[] nodes = (FKColRefNode[]) allrefs.toArray(new FKColRefNode[0]);
		String referredColumnId = referredColumn.getObjectID();
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i].refColumnId != null && nodes[i].refColumnId.equalsIgnoreCase(referredColumnId)) {
				if (nodes[i].fkAssocId != null)
					removeFKAssociation(nodes[i].fkAssocId);
				else if (nodes[i].fkAssociationRef != null)
					removeFKAssociation(nodes[i].fkAssociationRef);
			}
		}
	}

	/**
	 * Resolves only the primary reference: the association is found among this table's FK keys and
	 * the column is read by ID from its remote table. Returns null when either primary field is
	 * null, the association is no longer a key here, or it has no remote table.
	 */
	public Column getReferencedColumn() {
		Column referredColumn = null;
		if (referencedColumnId != null && fkAssociationId != null) {

			FKIndexAssociation theAssoc = getFKIndexAssociation(fkAssociationId);
			if (theAssoc != null && theAssoc.getRemoteTable() != null) {
				referredColumn = (Column) theAssoc.getRemoteTable().getElementByID(referencedColumnId);
			}
		}
		return referredColumn;
	}

	/**
	 * Finds the node for the given association, taking the ID from its reference object when
	 * fkAssocId is null, and reads its referenced column from the association's remote table. The
	 * ID is looked up again among this table's keys, so an association that is not one of them
	 * gives null.
	 */
	public Column getReferencedColumn(FKIndexAssociation theFKAssociation) {
		Iterator itr = allrefs.iterator();
		FKColRefNode node;
		String fkAssocId = theFKAssociation.getObjectID();
		while (itr.hasNext()) {
			node = (FKColRefNode) itr.next();
			String nodeAssocId = node.fkAssocId;
			if (nodeAssocId == null && node.fkAssociationRef != null && node.fkAssociationRef.getObject() != null)
				nodeAssocId = node.fkAssociationRef.getObject().getObjectID();
			// equalsIgnoreCase with a null nodeAssocId is false, so nodes with neither ID nor
			// resolvable reference are skipped.
			if (fkAssocId.equalsIgnoreCase(nodeAssocId) && node.refColumnId != null) {
				FKIndexAssociation theAssoc = getFKIndexAssociation(nodeAssocId);
				if (theAssoc != null) {
					Table table = theAssoc.getRemoteTable();
					if (table != null) {
						Column col = (Column) table.getElementByID(node.refColumnId);
						return col;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the association of the first node pointing at the given column; ID nodes are
	 * resolved through this table's keys, while reference nodes return the reference's target
	 * directly.
	 */
	public FKIndexAssociation getAssocToColumn(Column column) {
		FKColRefNode[] nodes = (FKColRefNode[]) allrefs.toArray(new FKColRefNode[0]);
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i].refColumnId.equalsIgnoreCase(column.getObjectID())) {
				if (nodes[i].fkAssocId != null)
					return getFKIndexAssociation(nodes[i].fkAssocId);
				else if (nodes[i].fkAssociationRef != null)
					return nodes[i].fkAssociationRef.getObject();
			}
		}
		return null;
	}

	/**
	 * Fills remoteTableId and remoteKeyId of every node and returns the live allrefs collection,
	 * so callers read the refreshed node fields from it. A reference-only node has its fkAssocId
	 * copied from the reference object here, after which ID-based methods match it too.
	 */
	public Collection getRefColAndAssocIDs() {
		FKColRefNode node;
		Iterator itr = allrefs.iterator();
		while (itr.hasNext()) {
			node = (FKColRefNode) itr.next();
			if (node.fkAssocId != null) {
				FKIndexAssociation theAssoc = getFKIndexAssociation(node.fkAssocId);
				if (theAssoc != null && theAssoc.getRemoteTable() != null) {
					node.remoteTableId = theAssoc.getRemoteTable().getObjectID();
					node.remoteKeyId = theAssoc.getKeyObject().getObjectID();
				} else {
					// Parts that cannot be resolved get the literal string "null" rather than a
					// null reference, so these node fields are non-null after the call.
					node.remoteTableId = "null";
					node.remoteKeyId = "null";
				}
			} else if (node.fkAssociationRef != null) {
				node.fkAssocId = node.fkAssociationRef.getObject().getObjectID();
				FKIndexAssociation theAssoc = getFKIndexAssociation(node.fkAssocId);
				if (theAssoc != null && theAssoc.getRemoteTable() != null) {
					node.remoteTableId = theAssoc.getRemoteTable().getObjectID();
					node.remoteKeyId = theAssoc.getKeyObject().getObjectID();
				} else {
					node.remoteTableId = "null";
					node.remoteKeyId = "null";
				}
			} else {
				node.fkAssocId = "null";
				node.remoteKeyId = "null";
				node.remoteTableId = "null";
			}
		}
		return allrefs;
	}

	/**
	 * Gets all the fks and the corresponding delegates
	 */
	@SuppressWarnings("unchecked")
	public List getAllDelegatesAndFK() {
		// Builds one holder per node whose association resolves among this table's keys and whose
		// referenced column exists in that association's remote table; other nodes are left out.
		// Like getRefColAndAssocIDs, it copies a reference object's ID into fkAssocId.
		List lst = new ArrayList();
		Iterator itr = allrefs.iterator();
		while (itr.hasNext()) {
			FKColRefNode ref = (FKColRefNode) itr.next();
			FKIndexAssociation fk = null;
			if (ref.fkAssocId != null)
				fk = getFKIndexAssociation(ref.fkAssocId);
			else if (ref.fkAssociationRef != null) {
				ref.fkAssocId = ref.fkAssociationRef.getObject().getObjectID();
				fk = getFKIndexAssociation(ref.fkAssocId);
			}
			if (fk != null && ref.refColumnId != null) {
				Column delegate = (Column) fk.getRemoteTable().getElementByID(ref.refColumnId);
				if (delegate != null) {
					FK_And_Delegate_Holder holder = new FK_And_Delegate_Holder();
					holder.delegateColumn = delegate;
					holder.fk = fk;
					lst.add(holder);
				}
			}
		}
		return lst;
	}

	/**
	 * Gets all the fks for this column
	 */
	@SuppressWarnings("unchecked")
	public List getAllFKs() {
		// Returns resolved associations in allrefs order, skipping nodes whose association is not
		// one of this table's keys; it also copies a reference object's ID into fkAssocId.
		List lst = new ArrayList();
		Iterator itr = allrefs.iterator();
		while (itr.hasNext()) {
			FKColRefNode ref = (FKColRefNode) itr.next();
			FKIndexAssociation fk = null;
			if (ref.fkAssocId != null)
				fk = getFKIndexAssociation(ref.fkAssocId);
			else if (ref.fkAssociationRef != null) {
				ref.fkAssocId = ref.fkAssociationRef.getObject().getObjectID();
				fk = getFKIndexAssociation(ref.fkAssocId);
			}
			if (fk != null) {
				lst.add(fk);
			}
		}
		return lst;
	}

	/**
	 * True as soon as any resolved association reports isInArc; a column with no resolvable
	 * association gives false.
	 */
	public boolean isInFKinArc() {

		List allFKs = getAllFKs();
		Iterator itr = allFKs.iterator();

		while (itr.hasNext()) {
			FKIndexAssociation fk = (FKIndexAssociation) itr.next();
			if (fk.isInArc())
				return true;
		}
		return false;
	}

	/**
	 * Return true if column participates in at least one optional FK association.
	 */
	public boolean isInOptionalFK() {
		return getOptionalFK() != null;
	}

	/**
	 * Return true if column participates in at least one mandatory FK association.
	 */
	public boolean isInMandatoryFK() {

		List allFKs = getAllFKs();
		Iterator itr = allFKs.iterator();

		while (itr.hasNext()) {
			FKIndexAssociation fk = (FKIndexAssociation) itr.next();
			if (fk.isMandatory())
				return true;
		}
		return false;
	}

	/**
	 * Return any optional FK that column participates in.
	 */
	public FKIndexAssociation getOptionalFK() {

		// Returns the first association in allrefs order for which isMandatory is false, so with
		// several optional FKs the answer depends on the order they were added.
		List allFKs = getAllFKs();
		Iterator itr = allFKs.iterator();

		while (itr.hasNext()) {
			FKIndexAssociation fk = (FKIndexAssociation) itr.next();
			if (!fk.isMandatory())
				return fk;
		}
		return null;
	}

	/**
	 * Compares the stored ID and the reference object's ID, both case-insensitively, without
	 * looking the association up in this table, so it also answers true for an association that is
	 * no longer among the table's keys.
	 */
	public boolean isPartOfFKIndexAssociation(FKIndexAssociation theAssoc) {
		FKColRefNode[] nodes = (FKColRefNode[]) allrefs.toArray(new FKColRefNode[0]);
		String theAssocId = theAssoc.getObjectID();
		if (theAssocId == null)
			return false;
		for (int i = 0; i < nodes.length; i++) {
			if (theAssocId.equalsIgnoreCase(nodes[i].fkAssocId)) {
				return true;
			} else if (nodes[i].fkAssociationRef != null
					&& theAssocId.equalsIgnoreCase(nodes[i].fkAssociationRef.getObject().getObjectID()))
				return true;
		}
		return false;
	}

	public Collection getFKAssociationsForDelegate(String delegateId) {
		FKColRefNode node;
		Collection lst = new ArrayList();
		Iterator itr = allrefs.iterator();
		while (itr.hasNext()) {
			node = (FKColRefNode) itr.next();
			if (node.fkAssocId != null) {
				if (node.refColumnId.equalsIgnoreCase(delegateId)) {
					FKIndexAssociation assoc = getFKIndexAssociation(node.fkAssocId);
					lst.add(assoc);
				}
			} else if (node.fkAssociationRef != null && node.fkAssociationRef.getObject() != null) {
				if (node.refColumnId.equalsIgnoreCase(delegateId)) {
					lst.add(node.fkAssociationRef.getObject());
				}
			}
		}
		return lst;
	}

	/**
	 * If the argument is the primary reference, by identity, the primary fields are cleared;
	 * unless the column is nested or its container is BST, the referenced column's datatype is
	 * then copied into this column, so it holds a concrete type once it no longer delegates. The
	 * referenced column is fetched before clearing because getReferencedColumn reads those fields.
	 */
	public void removeFKAssociation(FKIndexAssociationReference assocRef) {

		if (fkAssociationReference == assocRef) {
			Column delegateCol = getReferencedColumn();
			fkAssociationReference = null;
			fkAssociationId = null;
			referencedColumnId = null;
			if (delegateCol != null && !isNested() && !getContainer().isBST())
				MergingModels.copyDataTypeFromCOWD_To_COWD(delegateCol, this, false);
		}
		// Removes only the first node whose reference is the same object or targets the same
		// object; afterwards the first remaining node, if any, becomes the primary reference, even
		// when the removed node was not primary.
		if (allrefs.size() > 0) {
			FKColRefNode[] nodes = (FKColRefNode[]) allrefs.toArray(new FKColRefNode[0]);
			for (int i = 0; i < nodes.length; i++) {
				if (assocRef == nodes[i].fkAssociationRef
						|| (assocRef.getObject() != null && nodes[i].fkAssociationRef != null
								&& assocRef.getObject() == nodes[i].fkAssociationRef.getObject())) {
					allrefs.remove(nodes[i]);
					break;
				}
			}
			Iterator itr = allrefs.iterator();
			FKColRefNode node;
			if (itr.hasNext()) {
				node = (FKColRefNode) itr.next();
				fkAssociationReference = node.fkAssociationRef;
				fkAssociationId = node.fkAssocId;
				referencedColumnId = node.refColumnId;
			}
		}
	}

	/**
	 * String form of the same removal: the primary is matched case-insensitively on
	 * fkAssociationId, and nodes on their ID or their reference object's ID. With nothing left,
	 * all three primary fields are cleared. Example: nodes [A to c1, B to c2] with A primary;
	 * removing "b" drops the second node and then sets the primary from A to c1 again.
	 */
	public void removeFKAssociation(String fkAssocId) {
		if (fkAssociationId != null && fkAssociationId.equalsIgnoreCase(fkAssocId)) {
			Column delegateCol = getReferencedColumn();
			fkAssociationReference = null;
			fkAssociationId = null;
			referencedColumnId = null;
			if (delegateCol != null && !isNested() && !getContainer().isBST())
				MergingModels.copyDataTypeFromCOWD_To_COWD(delegateCol, this, false);
		}
		if (allrefs.size() > 0) {
			FKColRefNode[] nodes = (FKColRefNode[]) allrefs.toArray(new FKColRefNode[0]);
			for (int i = 0; i < nodes.length; i++) {
				if (fkAssocId.equalsIgnoreCase(nodes[i].fkAssocId)
						|| (nodes[i].fkAssociationRef != null && nodes[i].fkAssociationRef.getObject() != null && fkAssocId
								.equalsIgnoreCase(nodes[i].fkAssociationRef.getObject().getObjectID()))) {
					allrefs.remove(nodes[i]);
					break;
				}
			}
			Iterator itr = allrefs.iterator();
			FKColRefNode node;
			if (itr.hasNext()) {
				node = (FKColRefNode) itr.next();
				fkAssociationReference = node.fkAssociationRef;
				fkAssociationId = node.fkAssocId;
				referencedColumnId = node.refColumnId;
			} else {
				fkAssociationReference = null;
				fkAssociationId = null;
				referencedColumnId = null;
			}
		}
	}

	/**
	 * Every association lookup by ID ends here: it scans the keys of the key-holding container,
	 * keeps those flagged as FK and compares their association IDs case-insensitively. Returns
	 * null without a container or match, and for a null ID; the keys must come back as an Index
	 * array for the cast.
	 */
	private FKIndexAssociation getFKIndexAssociation(String assRefId) {
		if (getContainerWithKeyObject() == null)
			return null;
		Index[] indexes = (Index[]) getContainerWithKeyObject().getKeys();
		for (int i = 0; i < indexes.length; i++) {
			if (indexes[i].isFK()) {
				String keyAssocId = indexes[i].getFKAssociation().getObjectID();
				if (keyAssocId.equalsIgnoreCase(assRefId))
					return indexes[i].getFKAssociation();
			}
		}
		return null;
	}

	/**
	 * Walks the reference graph depth-first from this column's referenced columns, found by ID in
	 * the whole design, and returns true when a path leads back to this column. Example: A refers
	 * to B and B to A; B is recorded, testColumn(B) finds A is this column and returns true. A
	 * loop that avoids this column, such as B to C to B, ends because both are already recorded,
	 * and gives false.
	 */
	public boolean hasCircularRef() {

		checkedCols = new ArrayList();
		if (isFKColumn()) {
			FKColRefNode node;
			Column column;
			Collection c = getRefColAndAssocIDs();
			for (Iterator it = c.iterator(); it.hasNext();) {
				node = (FKColRefNode) it.next();
				column = (Column) getDesign().getDesignObject(node.refColumnId);
				if (column != null) {
					// A column that refers directly to itself counts as circular.
					if (this == column) {
						return true;
					}
					if (checkedCols.contains(column)) {
						continue;
					}
					checkedCols.add(column);
					boolean isCircular = testColumn(column);
					if (isCircular) {
						return isCircular;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Recursive step of hasCircularRef: always compares against this, the column the check started
	 * from, and shares its checkedCols. Calling getRefColAndAssocIDs on the visited column also
	 * refreshes that column's node fields.
	 */
	private boolean testColumn(Column column) {
		if (column.isFKColumn()) {
			FKColRefNode node;
			Column col;
			Collection c = column.getRefColAndAssocIDs();
			for (Iterator it = c.iterator(); it.hasNext();) {
				node = (FKColRefNode) it.next();
				col = (Column) getDesign().getDesignObject(node.refColumnId);
				if (col != null) {
					if (this == col) {
						return true;
					}
					if (checkedCols.contains(col)) {
						continue;
					}
					checkedCols.add(col);
					boolean isCircular = testColumn(col);
					if (isCircular) {
						return isCircular;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The delegating getters share one rule: the value comes from the referenced column when both
	 * primary IDs are set, the column does not refer to itself, is not nested, its container is
	 * not BST, the referenced column resolves and hasCircularRef finds no loop; otherwise the
	 * column's own stored value is used. Because the referenced column applies the same rule, an
	 * FK chain resolves at the first column that does not delegate.
	 */
	@Override
	public Domain getDomain() {
		if (this.fkAssociationId != null && referencedColumnId != null && !referencedColumnId.equalsIgnoreCase(getObjectID())
				&& !isNested() && !getContainer().isBST()) {
			Column delegate = getReferencedColumn();
			if (delegate != null && !hasCircularRef())
				return delegate.getDomain();
			else
				return super.getDomain();
		} else
			return super.getDomain();
	}

	@Override
	public short getUse() {
		// Each delegating call runs hasCircularRef, a full walk of the reference graph, so these
		// getters cost more on FK columns than on plain ones.
		if (this.fkAssociationId != null && referencedColumnId != null && !referencedColumnId.equalsIgnoreCase(getObjectID())
				&& !isNested() && !getContainer().isBST()) {
			Column delegate = getReferencedColumn();
			if (delegate != null && !hasCircularRef())
				return delegate.getUse();
			else
				return super.getUse();
		} else {
			return super.getUse();
		}
	}

	@Override
	public Datatype getDataType() {
		// Besides the shared rule, a referenced column for which isOid is true is not followed, so
		// its datatype is not inherited.
		if (this.fkAssociationId != null && referencedColumnId != null && !referencedColumnId.equalsIgnoreCase(getObjectID())
				&& !isNested() && !getContainer().isBST()) {
			// a REF to a structured type keeps its own datatype
			if (isReference() && getUse() == STRUCTURED_TYPE)
				return super.getDataType();
			Column delegate = getReferencedColumn();
			if (delegate != null && !delegate.isOid() && !hasCircularRef())
				return delegate.getDataType();
			else
				return super.getDataType();
		} else {
			return super.getDataType();
		}
	}

	@Override
	public Datatype getDataType(String aRDBMSName) {
		// Same rule as getDomain, without the REF and OID exceptions of the no-argument
		// getDataType.
		if (this.fkAssociationId != null && referencedColumnId != null && !referencedColumnId.equalsIgnoreCase(getObjectID())
				&& !isNested() && !getContainer().isBST()) {
			Column delegate = getReferencedColumn();
			if (delegate != null && !hasCircularRef())
				return delegate.getDataType(aRDBMSName);
			else
				return super.getDataType(aRDBMSName);
		} else
			return super.getDataType(aRDBMSName);
	}

	@Override
	public String getDataTypeParameter(String parameterName) {

		// Parameters set by name, such as the size, precision and scale used in copy, also come
		// from the referenced column while delegation applies.
		if (this.fkAssociationId != null && referencedColumnId != null && !referencedColumnId.equalsIgnoreCase(getObjectID())
				&& !isNested() && !getContainer().isBST()) {
			Column delegate = getReferencedColumn();
			if (delegate != null && !hasCircularRef())
				return delegate.getDataTypeParameter(parameterName);
			else
				return super.getDataTypeParameter(parameterName);
		} else
			return super.getDataTypeParameter(parameterName);
	}

	@Override
	public String getDatatypeString(String rdbmsName) {
		if (this.fkAssociationId != null && referencedColumnId != null && !referencedColumnId.equalsIgnoreCase(getObjectID())
				&& !isNested() && !getContainer().isBST()) {
			Column delegate = getReferencedColumn();
			if (delegate != null && !hasCircularRef())
				return delegate.getDatatypeString(rdbmsName);
			else
				return super.getDatatypeString(rdbmsName);
		} else
			return super.getDatatypeString(rdbmsName);
	}

	/**
	 * Uses the name of the relational model's selected RDBMS type; any exception on the way, such
	 * as from a missing model or type, yields an empty string.
	 */
	public String getDatatypeString() {
		try {
			String rdbmsName = getRelationalModel().getSelectedRDBMSType().getName();
			return getDatatypeString(rdbmsName);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Builds a text label for the column's type: REF plus the type for a reference to a structured
	 * type; for a distinct type, its bare name when the selected RDBMS name starts with the prefix
	 * tested here, otherwise the distinct type's datatype for that RDBMS. It then appends, by
	 * getUse, the domain name in braces or the logical or distinct type name in brackets. Example:
	 * datatype text T with domain D gives "T {D}".
	 */
	public String getDatatypeText() {
		Datatype result = getDataType();
		if (result instanceof StructuredType && isReference()) {
			return "REF " + result.toString();
		}
		if (result instanceof DistinctType) {
			String rdbmsType = getSelectedRDBMSType().toString();
			if (rdbmsType.startsWith("DB2")) {
				return result.getName();
			}
			result = getDataType(rdbmsType);
		}
		String text = "";
		if (result != null)
			text = result.toString();
		if (getUse() == DOMAIN) {
			text += " {" + getDomain().getName() + "}";
		} else if (getUse() == LOGICAL_TYPE) {
			text += " [" + getLogicalDatatype().getName() + "]";
		} else if (getUse() == DISTINCT_TYPE) {
			final DistinctType dt = getDistinctType();
			if (dt != null) {
				text += " [" + dt.getName() + "]";
			}
		}
		return text;
	}

	@Override
	public LogicalDatatype getLogicalDatatype() {
		if (this.fkAssociationId != null && referencedColumnId != null && !referencedColumnId.equalsIgnoreCase(getObjectID())
				&& !isNested() && !getContainer().isBST()) {
			Column delegate = getReferencedColumn();
			if (delegate != null && !hasCircularRef())
				return delegate.getLogicalDatatype();
			else
				return super.getLogicalDatatype();
		} else
			return super.getLogicalDatatype();
	}

	@Override
	public DistinctType getDistinctType() {
		if (this.fkAssociationId != null && referencedColumnId != null && !referencedColumnId.equalsIgnoreCase(getObjectID())
				&& !isNested() && !getContainer().isBST()) {
			Column delegate = getReferencedColumn();
			if (delegate != null && !hasCircularRef())
				return delegate.getDistinctType();
			else
				return super.getDistinctType();
		} else
			return super.getDistinctType();
	}

	@Override
	public void addAVT(AVT avt) {
		// While the column uses its domain's constraints, the AVT, value list and check setters do
		// nothing, so changes have to wait until getUseDomainConstraints is false.
		if (!getUseDomainConstraints()) {
			super.addAVT(avt);
		}
	}

	@Override
	public Set getAVTs() {
		if (getUseDomainConstraints()) {
			// getDomain follows FK delegation, so for an FK column the referenced column's domain
			// supplies these AVTs.
			return getDomain().getAVTs();
		} else {
			return super.getAVTs();
		}
	}

	@Override
	public void removeAVT(AVT avt) {
		if (!getUseDomainConstraints()) {
			super.removeAVT(avt);
		}
	}

	@Override
	public void clearAVTs() {
		if (!getUseDomainConstraints()) {
			super.clearAVTs();
		}
	}

	public String getAVTString() {
		return "View";
	}

	@Override
	public ConstraintEnumeration getValueList() {
		// Value list and check constraint follow the same switch as the AVTs: read from the domain
		// and not writable while domain constraints are in use.
		if (getUseDomainConstraints()) {
			return getDomain().getValueList();
		} else {
			return super.getValueList();
		}
	}

	@Override
	public void setValueList(ConstraintEnumeration enumeration) {
		if (!getUseDomainConstraints()) {
			super.setValueList(enumeration);
		}
	}

	@Override
	public CheckConstraint getCheck() {
		if (getUseDomainConstraints()) {
			return getDomain().getCheck();
		} else {
			return super.getCheck();
		}
	}

	@Override
	public void setCheck(CheckConstraint cc) {
		if (!getUseDomainConstraints()) {
			super.setCheck(cc);
		}
	}

	/**
	 * Looks the referenced ID up in the whole design rather than in the association's remote
	 * table, and stores whatever it finds, null included, as the delegate.
	 */
	public void loadDelegate() {
		setDelegate((Column) getDesign().getDesignObject(referencedColumnId));
	}

	public boolean isAdapterLoaded() {
		return delegate != null;
	}

	public void setDelegate(Column c) {
		delegate = c;
	}

	public Column getDelegate() {
		// A loaded delegate wins over the primary reference; without one, the primary reference is
		// resolved again on every call.
		if (delegate != null) {
			return delegate;
		} else {
			return getReferencedColumn();
		}
	}

	@Override
	public void setDomain(Domain d) {
		// For a resolvable, non-circular FK column the domain is written to the referenced column,
		// matching getDomain, which reads it from there.
		if (getReferencedColumn() != null && !hasCircularRef()) {
			getReferencedColumn().setDomain(d);
		} else {
			super.setDomain(d);
		}
	}

	private boolean isRealFKPlaceHolder() {
		return realFKPlaceHolder;
	}

	public void setRealFKPlaceHolder(boolean val) {
		this.realFKPlaceHolder = val;
	}

	@Override
	public boolean hasAliveGenerator() {
		// The generator counts as alive when its ID is the user-generated marker or names an
		// object in the logical design's attribute set.
		AttributeSet set = getDesign().getLogicalDesign().getAttributeSet();
		if (ModelIDObject.USER_GENERATED.equalsIgnoreCase(getGeneratorID()) || set.getObjectByID(getGeneratorID()) != null)
			return true;
		return false;
	}

	@Override
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			// Does nothing while a property dialog is already visible; otherwise the new dialog is
			// filled from this column before it is shown.
			ColumnPropertiesDialogEx dlg = new ColumnPropertiesDialogEx(getDesign().getAppView(), this, false);
			dlg.initProperties(this);
			dlg.show();
		}
	}

	/**
	 * Finds the logical attribute this column maps to, taking the first non-null of: the single
	 * mapping when there is exactly one, a mapping with inheritance type NONE, one with type ALL,
	 * the generator, an attribute looked up by generator ID unless that ID is the user-generated
	 * marker, and the attribute generated by this column's ID. The mapping collector is created on
	 * demand by getOrCreateCollector.
	 */
	public Attribute getEngAttribute() {

		List maps = getRMExtendedMap().getOrCreateCollector(this)
				.getMappingsForDesignPart(getDesign().getLogicalDesign().getObjectID());
		if (maps.size() == 1) {
			Attribute attr = (Attribute) ((XtdMapping) maps.get(0)).getObjectMappedTo(this);
			if (attr != null) {
				return attr;
			}
		}

		Iterator iter = maps.iterator();
		XtdMapping map;
		DesignObject fkAttr;
		while (iter.hasNext()) {
			map = (XtdMapping) iter.next();
			if (map.getInheritanceType() == XtdMapping.INH_TYPE_NONE) {
				fkAttr = map.getObjectMappedTo(this);
				if (fkAttr != null && (fkAttr instanceof Attribute)) {
					return (Attribute) fkAttr;
				}
			}
		}

		iter = maps.iterator();
		while (iter.hasNext()) {
			map = (XtdMapping) iter.next();
			if (map.getInheritanceType() == XtdMapping.INH_TYPE_ALL) {
				fkAttr = map.getObjectMappedTo(this);
				if (fkAttr != null && (fkAttr instanceof Attribute)) {
					return (Attribute) fkAttr;
				}
			}
		}

		Attribute attribute = null;
		attribute = (Attribute) getGenerator();
		if (attribute == null) {
			if (!ModelIDObject.USER_GENERATED.equalsIgnoreCase(getGeneratorID()))
				attribute = (Attribute) getDesign().getLogicalDesign().getAttributeSet().getObjectByID(getGeneratorID());

			if (attribute == null) {
				attribute = (Attribute) getDesign().getLogicalDesign().getAttributeSet()
						.getObjectGeneratedBy(getObjectID());
			}
		}
		return attribute;
	}

	// returns the Engineered Attribute located in provided Entity
	public Attribute getEngAttribute(Entity parentEntity) {

		// Returns the first mapped attribute whose key-holding container is the given entity, by
		// identity; unlike the no-argument form it does not create a collector and has no
		// generator fallback.
		RMExtendedMap rm = getRMExtendedMap();
		List maps = rm.getMappingsForDesignPart(this, getDesign().getLogicalDesign().getObjectID());
		if (maps.size() > 0) {
			for (int i = 0; i < maps.size(); i++) {
				Attribute attr = (Attribute) ((XtdMapping) maps.get(i)).getObjectMappedTo(this);
				if (attr != null) {
					if (attr.getContainerWithKeyObject() == parentEntity)
						return attr;
				}
			}
		}
		return null;
	}

	// returns the XtdMapping that results in the Engineered Attribute, located in
	// provided Entity
	public XtdMapping getMappingFor(Entity parentEntity) {
		// Same search as getEngAttribute(Entity) but returns the mapping itself; a null entity
		// gives null at once.
		if (parentEntity != null) {
			RMExtendedMap rm = getRMExtendedMap();
			List maps = rm.getMappingsForDesignPart(this, getDesign().getLogicalDesign().getObjectID());
			if (maps.size() > 0) {
				for (int i = 0; i < maps.size(); i++) {
					XtdMapping mapping = (XtdMapping) maps.get(i);
					Attribute attr = (Attribute) mapping.getObjectMappedTo(this);
					if (attr != null) {
						if (attr.getContainerWithKeyObject() == parentEntity)
							return mapping;
					}
				}
			}
		}
		return null;
	}

	// returns all XtdMappings that result in Engineered Attributes located in
	// provided Entity
	public List getMappingsFor(Entity parentEntity) {
		// Collects every such mapping; the result is an empty list, not null, for a null entity or
		// when nothing matches.
		List old = new ArrayList();
		if (parentEntity != null) {
			RMExtendedMap rm = getRMExtendedMap();
			List maps = rm.getMappingsForDesignPart(this, getDesign().getLogicalDesign().getObjectID());
			if (maps.size() > 0) {
				for (int i = 0; i < maps.size(); i++) {
					XtdMapping mapping = (XtdMapping) maps.get(i);
					Attribute attr = (Attribute) mapping.getObjectMappedTo(this);
					if (attr != null) {
						if (attr.getContainerWithKeyObject() == parentEntity)
							old.add(mapping);
					}
				}
			}
		}
		return old;
	}

	@Override
	public boolean canCopy() {
		return true;
	}

	@Override
	public void copy(DesignObject another) {
		// Copies into another column without an ID map and with nested columns; the argument must
		// be a Column or the cast fails.
		copy((Column) another, false, null, true);
	}

	/**
	 * Copies this column's settings into another, the target, after the inherited fields. The type
	 * source is copied by getUse: domain, logical type with size, precision and scale, structured
	 * type with permitted subtypes, collection type or distinct type. The use, domain, logical and
	 * distinct type getters follow FK delegation, so the target receives the resolved values.
	 */
	public void copy(Column another, boolean copyIds, Map mapIds, boolean nested) {

		// (1)Now copy id and part from Element
		super.copy(another);
		// When the target is a backup and this column is not, the target takes over this column's
		// object ID.
		if (another.isBackup() && !this.isBackup()) {
			another.setObjectID(this.getObjectID());
		}
		another.setOid(this.isOid());
		another.setStructAttributeID(this.getStructAttributeID());
		another.setNullsAllowed(this.getNullsAllowed());
		another.setReference(this.isReference());
		another.setUse(this.getUse());
		if (getUse() == DOMAIN) {
			another.setDomain(this.getDomain());
		} else if (this.getUse() == LOGICAL_TYPE) {
			another.setLogicalDatatype(this.getLogicalDatatype());
			another.setDataTypeParameter("size", this.getSize());
			another.setDataTypeParameter("precision", this.getPrecision());
			another.setDataTypeParameter("scale", this.getScale());
		} else if (this.getUse() == STRUCTURED_TYPE) {
			another.setStructuredType(this.getStructuredType());
			// Clears and refills the list object returned by the target's getter instead of
			// setting a new list.
			List subtypes = another.getPermittedSubTypes();
			subtypes.clear();
			subtypes.addAll(this.getPermittedSubTypes());
		} else if (this.getUse() == COLLECTION_TYPE) {
			another.setCollectionType(this.getCollectionType());
		} else if (this.getUse() == DISTINCT_TYPE) {
			another.setDistinctType(this.getDistinctType());
		}
		another.setPreviousColumn(this.isPreviousColumn());
		another.setUsesDefaultValue(getUsesDefaultValue());
		another.setUseDomainConstraints(getUseDomainConstraints());
		another.setGenerateConstraintInDDL(getGenerateConstraintInDDL());
		another.setConstraintName(getConstraintName());
		another.setNotNullConstraintName(getNotNullConstraintName());
		another.setDefaultValue(getDefaultValue());
		another.setSourceType(getSourceType());
		another.setComputed(isComputed());
		another.setFormulaDesc(getFormulaDesc());
		another.setScopeId(getScopeId());
		another.setAllowSubtypeSubstitution(isAllowSubtypeSubstitution());
		another.setRestrictedTypeSubstitution(isRestrictedTypeSubstitution());
		another.setAbbreviation(this.getAbbreviation());

		// FK dependency settings are copied only when both columns belong to the same design part;
		// otherwise the target keeps its own.
		if (this.getDesignPart() == another.getDesignPart()) {
			another.setDependOnForeignKeyID(this.getDependOnForeignKeyID());
			another.setDependOnForeignKey(this.getDependOnForeignKey());
			another.setDependOnFK_AsMandatory(this.isDependOnFK_AsMandatory());
		}

		another.setSensitiveType(this.getSensitiveType());
		another.setSensitiveTypeDescription(this.getSensitiveTypeDescription());

		another.setDefaultLabel(this.getDefaultLabel());
		another.setDefaultFormatMask(this.getDefaultFormatMask());
		another.setDefaultFormDisplayWidth(this.getDefaultFormDisplayWidth());
		another.setDefaultFormMaximumWidth(this.getDefaultFormMaximumWidth());
		another.setDefaultFormHeight(this.getDefaultFormHeight());
		another.setDefaultHelpText(this.getDefaultHelpText());
		another.setDefaultReadOnly(this.isDefaultReadOnly());
		another.setDefaultDisplayedOnReports(this.isDefaultDisplayedOnReports());
		another.setDefaultDisplayedOnForms(this.isDefaultDisplayedOnForms());
		another.setDefaultDisplayAs(this.getDefaultDisplayAs());
		// These flags are passed as Boolean objects, so an unset null value stays null in the
		// target.
		another.setContainsPII(this.isContainsPII());
		another.setContainsSensitiveInformation(this.isContainsSensitiveInformation());
		
		another.setMaskingType(this.getMaskingType());
		another.setMaskTemplate(this.getMaskTemplate());

		another.setDiscriminatorColumn(this.isDiscriminatorColumn());
		another.setAutoIncrementColumn(this.isAutoIncrementColumn());
		// Setting true here also clears the identity flag of every other element in the target's
		// parent table.
		another.setIdentityColumn(this.isIdentityColumn());
		another.setAutoIncrementGenerateAlways(this.isAutoIncrementGenerateAlways());
		another.setAutoIncrementStartWith(this.getAutoIncrementStartWith());
		another.setAutoIncrementIncrementBy(this.getAutoIncrementIncrementBy());
		another.setAutoIncrementMinValue(this.getAutoIncrementMinValue());
		another.setAutoIncrementMaxValue(this.getAutoIncrementMaxValue());
		another.setAutoIncrementCycle(this.isAutoIncrementCycle());
		another.setAutoIncrementDisableCache(this.isAutoIncrementDisableCache());
		another.setAutoIncrementCache(this.getAutoIncrementCache());
		another.setAutoIncrementOrder(this.isAutoIncrementOrder());
		another.setAutoIncrementSequenceName(this.getAutoIncrementSequenceName());
		another.setAutoIncrementTriggerName(this.getAutoIncrementTriggerName());
		another.setAutoIncrementGenerateTrigger(this.isAutoIncrementGenerateTrigger());

		// With domain constraints in use, the column's own constraints are not copied, matching
		// getCheck and getValueList, which then read from the domain.
		if (!getUseDomainConstraints()) {
			EngCOPropertiesComparator.copyCheckConstraint(this, another);
			EngCOPropertiesComparator.copyRangeConstraint(this, another);
			EngCOPropertiesComparator.copyLOVConstraint(this, another);
		}

		// map old ID to the new object
		if (mapIds != null) {
			// Records old ID to target so nested columns and dependent descriptors copied
			// afterwards can translate IDs through the map.
			mapIds.put(getObjectID(), another);
		}

		// (2)Now copy Child Elements
		if (nested) {
			// Each nested source column is copied into the target's nested column with the same
			// struct attribute ID, translated through mapIds when its holder was copied to a new
			// object. Nested columns with an empty struct attribute ID are skipped, and those with
			// no match in the target are not copied.
			Iterator it = getNestedObjects().iterator();
			while (it.hasNext()) {
				Column nestedCol = (Column) it.next();
				String parentid = nestedCol.getStructAttributeID();
				if (!parentid.equals("")) {
					// If do mapping of old and new ID's
					if (mapIds != null) {
						ModelIDObject newHolderCol = (ModelIDObject) mapIds.get(parentid);
						if (newHolderCol != null)
							parentid = newHolderCol.getObjectID();
					}
					Iterator itInner = another.getNestedObjects().iterator();
					while (itInner.hasNext()) {
						Column o = (Column) itInner.next();
						// now match up to a container with same id
						String objID = o.getStructAttributeID();
						if (parentid.equals(objID)) {
							nestedCol.copy(o, copyIds, mapIds, nested);
							break;
						}
					}
				}
			}
		}
		// Dependent descriptors are copied last, keeping their IDs, with column IDs translated
		// through mapIds, which by now holds this column's entry.
		copyDepenDendentColumnDescriptors(another, true, mapIds);
	}

	@Override
	public boolean isAtomic() {
		// Atomic when there is no structured type or the column only holds a REF to one; a column
		// holding a structured-type value is not atomic.
		return getStructuredType() == null || isReference();
	}

	/**
	 * Follows delegates until a column with no FK references and returns it. Returns null when
	 * this is not an FK column, when a delegate along the chain cannot be resolved, including this
	 * column's own, or when a column repeats, which stops loops. Example: A to B to C with C a
	 * plain column returns C; A to B to A returns null.
	 */
	public Column getOriginatingColumn() {
		if (!isFKColumn())
			return null;
		List columnsChain = new ArrayList();
		columnsChain.add(this);
		Column theColumn = getDelegate();
		if (theColumn != null) {
			boolean done = false;
			while (!done) {
				columnsChain.add(theColumn);
				if (theColumn.isFKColumn()) {
					theColumn = theColumn.getDelegate();
					if (theColumn == null || columnsChain.contains(theColumn)) {// Missing or cycled
						return null;
					}
				} else
					done = true;
			}
		}
		return theColumn;
	}

	/**
	 * Same walk, but the first hop goes through the given association instead of the primary
	 * reference; later hops use each column's getDelegate.
	 */
	public Column getOriginatingColumn(FKIndexAssociation throughFK) {
		if (!isFKColumn())
			return null;

		List columnsChain = new ArrayList();
		columnsChain.add(this);
		Column theColumn = getReferencedColumn(throughFK);
		if (theColumn == null)
			return null;
		boolean done = false;
		while (!done) {
			columnsChain.add(theColumn);
			if (theColumn.isFKColumn()) {
				theColumn = theColumn.getDelegate();
				if (theColumn == null || columnsChain.contains(theColumn)) {// Missing or cycled
					return null;
				}
			} else
				done = true;
		}
		return theColumn;
	}

	/**
	 * For a non-FK column, a mapped parent that is not an Entity, or an existing mapping to that
	 * entity, the result is whether the mapping's column list contains this column's ID. Otherwise
	 * only the first resolved FK counts: it and its remote index must be engineered or already map
	 * to the entity, with the column-list test used when the index has that mapping. No resolved
	 * FK gives true.
	 */
	public boolean shouldBeEngineered(XtdMapping xtdMapping) {
		boolean ret = true;
		if (isFKColumn()) {
			DesignObject parent = xtdMapping.getObjectMappedTo(getContainerWithKeyObject());
			if (parent != null && parent instanceof Entity) {
				Entity parentEntity = (Entity) parent;
				XtdMapping attributeMapping = getMappingFor(parentEntity);
				if (attributeMapping == null) {
					Iterator fks = getAllFKs().iterator();
					if (fks.hasNext()) {
						FKIndexAssociation fk = (FKIndexAssociation) fks.next();
						if (fk.shouldBeEngineered() || fk.getEngRelation(parentEntity) != null) {
							Index index = fk.getRemoteIndex();
							if (index.shouldBeEngineered() || index.getMappingFor(parentEntity) != null) {
								if (index.getMappingFor(parentEntity) != null) {
									return xtdMapping.getColumns().contains(getObjectID());
								} else
									return ret;
							} else
								return false;
						} else
							return false;
					}
					return ret;
				}
			}
		}
		return xtdMapping.getColumns().contains(getObjectID());
	}

	@Override
	public void setUse(short use) {
		// Compares against the column's own stored use, not the delegated one, and returns early
		// when nothing changes; outside loading, entering or leaving the structured-type use makes
		// the owning table rebuild the nested columns from the current structured type.
		short currentUse = super.getUse();
		if (use == currentUse)
			return;
		super.setUse(use);
		if (!getDesign().isLoading()) {
			// 3 = structured type
			if (use == 3 || currentUse == 3) {
				Table table = (Table) getContainer();
				if (table != null) {
					table.createNestedColumnsOnly(getStructuredType(), this);
				}
			}
		}
	}

	@Override
	public void setReference(boolean reference) {
		// Any real change of the REF flag, outside loading, makes the owning table rebuild this
		// column's nested columns.
		if (isReference() == reference) {
			return;
		}
		super.setReference(reference);
		if (!getDesign().isLoading()) {
			Table table = (Table) getContainer();
			if (table != null) {
				table.createNestedColumnsOnly(getStructuredType(), this);
			}
		}
	}

	@Override
	public void setStructuredType(StructuredType type) {
		// Moves the listener from the old type to the new one so only the current type notifies
		// this column, and rebuilds nested columns unless the design is loading. Columns of backup
		// tables are not registered, and with no container neither rebuild nor registration
		// happens.
		StructuredType currentType = getStructuredType();
		if (currentType == type)
			return;
		if (currentType != null) {
			currentType.removeObjectListener(this);
		}
		super.setStructuredType(type);
		Table table = (Table) getContainer();
		if (table != null) {
			if (!getDesign().isLoading()) {
				table.createNestedColumnsOnly(type, this);
			}
			if (!table.isBackup() && type != null) { // backup object changes are ignored.
				type.addObjectListener(this);
			}
		}
	}

	@Override
	public void changed(DesignObject type, ObjectChangeEvent e) {
		// After the inherited handling, a change of a structured type rebuilds this column's
		// nested columns from its current structured type, unless the table is a backup.
		super.changed(type, e);
		if (type instanceof StructuredType) {
			Table table = (Table) getContainerWithKeyObject();
			if (table != null && !table.isBackup()) {
				table.createNestedColumnsOnly(getStructuredType(), this);
			}
		}
	}

	public boolean hasAssignedUIDefaults() {
		// True when any UI default differs from its initial value: a non-null label, mask, width,
		// height or help text, read-only set, either display flag cleared, or a display-as other
		// than Text, null included. Example: only setting defaultDisplayedOnForms to false makes
		// it true.
		return !(defaultLabel == null && defaultFormatMask == null && defaultFormDisplayWidth == null
				&& defaultFormMaximumWidth == null && defaultFormHeight == null && defaultHelpText == null

				&& defaultReadOnly == false && defaultDisplayedOnReports == true && defaultDisplayedOnForms == true
				&& DISPLAY_AS_TEXT.equals(defaultDisplayAs));

	}

	public void setAbbreviation(String abb) {
		abbreviation = abb;
	}

	public String getAbbreviation() {
		return abbreviation;
	}

	/**
	 * The argument must not be null, because it is unboxed into a primitive field.
	 */
	public void setComputed(Boolean computed) {
		this.computed = computed;
	}

	public Boolean isComputed() {
		return this.computed;
	}

	public String getDefaultLabel() {
		return defaultLabel;
	}

	public void setDefaultLabel(String defaultLabel) {
		this.defaultLabel = defaultLabel;
	}

	public String getDefaultFormatMask() {
		return defaultFormatMask;
	}

	public void setDefaultFormatMask(String defaultFormatMask) {
		this.defaultFormatMask = defaultFormatMask;
	}

	public Integer getDefaultFormDisplayWidth() {
		return defaultFormDisplayWidth;
	}

	public void setDefaultFormDisplayWidth(Integer defaultFormDisplayWidth) {
		this.defaultFormDisplayWidth = defaultFormDisplayWidth;
	}

	public Integer getDefaultFormMaximumWidth() {
		return defaultFormMaximumWidth;
	}

	public void setDefaultFormMaximumWidth(Integer defaultFormMaximumWidth) {
		this.defaultFormMaximumWidth = defaultFormMaximumWidth;
	}

	public Integer getDefaultFormHeight() {
		return defaultFormHeight;
	}

	public void setDefaultFormHeight(Integer defaultFormHeight) {
		this.defaultFormHeight = defaultFormHeight;
	}

	public String getDefaultHelpText() {
		return defaultHelpText;
	}

	public void setDefaultHelpText(String defaultHelpText) {
		this.defaultHelpText = defaultHelpText;
	}

	public boolean isDefaultReadOnly() {
		return defaultReadOnly;
	}

	public void setDefaultReadOnly(boolean defaultReadOnly) {
		this.defaultReadOnly = defaultReadOnly;
	}

	public boolean isDefaultDisplayedOnReports() {
		return defaultDisplayedOnReports;
	}

	public void setDefaultDisplayedOnReports(boolean defaultDisplayedOnReports) {
		this.defaultDisplayedOnReports = defaultDisplayedOnReports;
	}

	public boolean isDefaultDisplayedOnForms() {
		return defaultDisplayedOnForms;
	}

	public void setDefaultDisplayedOnForms(boolean defaultDisplayedOnForms) {
		this.defaultDisplayedOnForms = defaultDisplayedOnForms;
	}

	public String getDefaultDisplayAs() {
		return defaultDisplayAs;
	}

	public void setDefaultDisplayAs(String defaultDisplayAs) {
		this.defaultDisplayAs = defaultDisplayAs;
	}

	public Boolean isContainsPII() {
		return containsPII;
	}

	public void setContainsPII(Boolean containsPII) {
		this.containsPII = containsPII;
	}

	public Boolean isContainsSensitiveInformation() {
		return containsSensitiveInformation;
	}

	public void setContainsSensitiveInformation(Boolean containsSensitiveInformation) {
		this.containsSensitiveInformation = containsSensitiveInformation;
	}

	public Boolean isMaskData() {
        return maskData;
    }
	
	public void setMaskData(Boolean mask) {
		// Unboxes mask, so null is not accepted; the choice is stored only in maskingType, true as
		// MT_FULL and false as MT_NO.
		if (mask) {
			maskingType = MT_FULL;
		} else {
			maskingType = MT_NO;
		}
	}

	public String getMaskingType() {
		return maskingType;
	}

	/**
	 * Stores the string as given; MASKING_TYPES lists the expected values but nothing checks them
	 * here.
	 */
	public void setMaskingType(String maskType) {
		maskingType = maskType;
	}

	/**
	 * Returns the FK references as two-key maps, referred column ID and association ID, one per
	 * node whose association still resolves in this table. Calling getRefColAndAssocIDs first
	 * copies reference IDs into fkAssocId, so reference-based nodes are included. An exception
	 * ends the loop and returns the maps built so far.
	 */
	public List getFKAssociationMaps() {

		List list = new ArrayList();
		FKColRefNode node;

		try {
			Collection refColAndAssocIDs = getRefColAndAssocIDs();
			for (Iterator it = refColAndAssocIDs.iterator(); it.hasNext();) {
				node = (FKColRefNode) it.next();
				if (node.fkAssocId != null) {
					FKIndexAssociation theAssoc = getFKIndexAssociation(node.fkAssocId);
					if (theAssoc != null) {
						// TreeMap keeps the two keys in sorted order.
						Map map = new TreeMap();
						map.put(REFERRED_COLUMN, node.refColumnId);
						map.put(FK_ASSOCIATION, node.fkAssocId);
						list.add(map);
					}
				}
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Inverse of getFKAssociationMaps: each map is replayed through addFKAssociation, so an
	 * association already present gets its referenced column replaced rather than duplicated.
	 * Non-map items and maps missing either key are skipped.
	 */
	public void addFKAssociationMaps(List refColFKAssociations) {
		for (Iterator itr = refColFKAssociations.iterator(); itr.hasNext();) {
			Map map = null;
			Object node = itr.next();
			if (node instanceof Map) {
				map = (Map) node;
			} else {
				continue;
			}

			String delegateID = (String) map.get(REFERRED_COLUMN);
			String fkId = (String) map.get(FK_ASSOCIATION);
			if (delegateID != null && fkId != null)
				addFKAssociation(delegateID, fkId);

		}
	}

	public boolean isAutoIncrementColumn() {
		return autoIncrementColumn;
	}

	public void setAutoIncrementColumn(boolean aiColumn) {
		this.autoIncrementColumn = aiColumn;
	}

	public boolean isIdentityColumn() {
		return identityColumn;
	}

	/**
	 * Setting true first sets every other element of the parent table to false, so through this
	 * setter at most one column of a table stays flagged; those calls pass false and therefore do
	 * not recurse further. Every element of the table is cast to Column.
	 */
	public void setIdentityColumn(boolean identityColumn) {
		// only one identity column per table
		if (identityColumn) {
			Table table = (Table) getParent();
			if (table != null) {
				Iterator sibs = table.getElementsCollection().iterator();
				while (sibs.hasNext()) {
					Object obj = sibs.next();
					if (obj != this) {
						((Column) obj).setIdentityColumn(false);
					}
				}
			}
		}
		this.identityColumn = identityColumn;
	}

	public boolean isAutoIncrementGenerateAlways() {
		return autoIncrementGenerateAlways;
	}

	public void setAutoIncrementGenerateAlways(boolean generateAlways) {
		this.autoIncrementGenerateAlways = generateAlways;
	}

	public String getAutoIncrementStartWith() {
		return autoIncrementStartWith;
	}

	public void setAutoIncrementStartWith(String startWith) {
		this.autoIncrementStartWith = startWith;
	}

	public Integer getAutoIncrementIncrementBy() {
		return autoIncrementIncrementBy;
	}

	public void setAutoIncrementIncrementBy(Integer incrementBy) {
		this.autoIncrementIncrementBy = incrementBy;
	}

	public String getAutoIncrementMinValue() {
		return autoIncrementMinValue;
	}

	public void setAutoIncrementMinValue(String minValue) {
		this.autoIncrementMinValue = minValue;
	}

	public String getAutoIncrementMaxValue() {
		return autoIncrementMaxValue;
	}

	public void setAutoIncrementMaxValue(String maxValue) {
		this.autoIncrementMaxValue = maxValue;
	}

	public boolean isAutoIncrementCycle() {
		return autoIncrementCycle;
	}

	public void setAutoIncrementCycle(boolean autoIncrementCycle) {
		this.autoIncrementCycle = autoIncrementCycle;
	}

	public boolean isAutoIncrementDisableCache() {
		return autoIncrementDisableCache;
	}

	public void setAutoIncrementDisableCache(boolean disableCache) {
		this.autoIncrementDisableCache = disableCache;
	}

	public Integer getAutoIncrementCache() {
		return autoIncrementCache;
	}

	public void setAutoIncrementCache(Integer autoIncrementCache) {
		this.autoIncrementCache = autoIncrementCache;
	}

	public boolean isAutoIncrementOrder() {
		return autoIncrementOrder;
	}

	public void setAutoIncrementOrder(boolean autoIncrementOrder) {
		this.autoIncrementOrder = autoIncrementOrder;
	}

	public String getAutoIncrementSequenceName() {
		return autoIncrementSequenceName;
	}

	public void setAutoIncrementSequenceName(String autoIncrementSequenceName) {
		this.autoIncrementSequenceName = autoIncrementSequenceName;
	}

	public String getAutoIncrementTriggerName() {
		return autoIncrementTriggerName;
	}

	public void setAutoIncrementTriggerName(String autoIncrementTriggerName) {
		this.autoIncrementTriggerName = autoIncrementTriggerName;
	}

	public boolean isAutoIncrementGenerateTrigger() {
		return autoIncrementGenerateTrigger;
	}

	public void setAutoIncrementGenerateTrigger(boolean autoIncrementGenerateTrigger) {
		this.autoIncrementGenerateTrigger = autoIncrementGenerateTrigger;
	}

	public String getNotNullConstraintName() {
		return notNullConstraintName;
	}

	public void setNotNullConstraintName(String notNullConstraintName) {
		this.notNullConstraintName = notNullConstraintName;
	}

	public String getGenerateConstraintInDDL() {
		return generateConstraintInDDL;
	}

	/**
	 * Accepts YES or NO in any letter case and keeps the caller's case, which
	 * isGenerateConstraintInDDL compares case-insensitively; any other value leaves the field
	 * unchanged, and a null argument throws.
	 */
	public void setGenerateConstraintInDDL(String tmp) {
		if (tmp.equalsIgnoreCase("YES") || tmp.equalsIgnoreCase("NO"))
			this.generateConstraintInDDL = tmp;
	}
	
	public boolean isGenerateConstraintInDDL() {
		return "YES".equalsIgnoreCase(this.generateConstraintInDDL);
	}
	
	/**
	 * The boolean form always stores the uppercase strings.
	 */
	public void setGenerateConstraintInDDL(boolean tmp) {
		if (tmp)
			this.generateConstraintInDDL="YES";
		else
			this.generateConstraintInDDL="NO";
	}
   
	/**
	 * Checks whether another FK of this column than the given one is related to the
	 * given relation (by generator ID in either direction).
	 */
	public boolean hasOtherFK_forRelation(final FKIndexAssociation currentFK, final Relation rel) {
		// Skips currentFK by identity and compares IDs with case-sensitive equals; every other FK
		// must have a non-null generator ID.
		List<FKIndexAssociation> fks = getAllFKs();
		for (final FKIndexAssociation anotherFK : fks) {
			if (anotherFK != currentFK) {
				if (anotherFK.getGeneratorID().equals(rel.getObjectID())
						|| rel.getGeneratorID().equals(anotherFK.getObjectID())) {
					return true;
				}
			}
		}
		return false;
	}

	public RMExtendedMap getRMExtendedMap() {
		// The design part must be a RelationalDesign; the map is read from it on each call.
		RelationalDesign outLogicalDesign = (RelationalDesign) this.getDesignPart();
		RMExtendedMap rm = outLogicalDesign.getRMExtendedMap();
		return rm;
	}

	public boolean isDiscriminatorColumn() {
		return this.discriminatorColumn;
	}

	public void setDiscriminatorColumn(boolean isDiscriminatorColumn) {
		this.discriminatorColumn = isDiscriminatorColumn;
	}

	public boolean isSurrogateColumn() {
		return this.isSurrogateColumn;
	}

	public void setSurrogateColumn(boolean isSurrogateCol) {
		this.isSurrogateColumn = isSurrogateCol;
	}

	public RelationalDesign getRelationalModel() {
		return (RelationalDesign) this.getDesignPart();
	}

	public Table getTable() {
		// Casts the key-holding container to Table; getTableSchemaName treats null as having no
		// table.
		return (Table) this.getContainerWithKeyObject();
	}

	/**
	 * Schema name of this column's table.
	 * 
	 * @return Empty string if the column has no table.
	 */
	public String getTableSchemaName() {
		if (this.getTable() != null) {
			return this.getTable().getSchema();
		}
		return "";
	}

	public String getDataTypeName() {
		Datatype dt = getDataType();
		if (dt != null) {
			return dt.getName();
		}
		return "";
	}

	/**
	 * Gives a short code for how the type is specified, but only when getDataType resolves; no
	 * datatype, or any other use, gives an empty string.
	 */
	public String getDataTypeKind() {
		String result = "";
		if (getDataType() != null) {
			if (getUse() == DOMAIN) {
				result = "Dom";
			} else if (getUse() == LOGICAL_TYPE) {
				result = "LT";
			} else if (getUse() == STRUCTURED_TYPE) {
				result = "ST";
			} else if (getUse() == COLLECTION_TYPE) {
				result = "CT";
			} else if (getUse() == DISTINCT_TYPE) {
				result = "DT";
			}
		}
		return result;
	}

	public boolean isRelationshipColumn() {
		return this.isRelationshipColumn;
	}

	public void setRelationshipColumn(boolean val) {
		this.isRelationshipColumn = val;
	}

	/**
	 * Foreign key this column depends on; resolved lazily from dependOnForeignKeyID.
	 */
	public FKIndexAssociation getDependOnForeignKey() {
		// Resolves the ID against the whole design and caches the result; if the object found is
		// not an FKIndexAssociation, nothing is cached and the lookup repeats on the next call.
		if (dependOnForeignKey == null && !"".equals(dependOnForeignKeyID)) {
			DesignObject designObject = getDesign().getDesignObject(dependOnForeignKeyID);
			if (designObject instanceof FKIndexAssociation) {
				dependOnForeignKey = (FKIndexAssociation) designObject;
			}
		}
		return dependOnForeignKey;
	}

	/**
	 * A non-null association also updates dependOnForeignKeyID, so the ID matches the cached
	 * object.
	 */
	public void setDependOnForeignKey(FKIndexAssociation dependOnFKIndexAssoc) {
		if (dependOnFKIndexAssoc != null) {
			dependOnForeignKeyID = dependOnFKIndexAssoc.getObjectID();
		}
		this.dependOnForeignKey = dependOnFKIndexAssoc;
	}

	public boolean isDependOnFK_AsMandatory() {
		return dependOnFK_Mandatory;
	}

	public void setDependOnFK_AsMandatory(boolean dependOnFK_Mandatory) {
		this.dependOnFK_Mandatory = dependOnFK_Mandatory;
	}

	/**
	 * Refreshes the ID from the cached association while it is not removed, so an ID change on the
	 * object shows up; after removal the last known ID is returned.
	 */
	public String getDependOnForeignKeyID() {
		if(dependOnForeignKey!=null && !dependOnForeignKey.isRemoved()) {
			dependOnForeignKeyID = dependOnForeignKey.getObjectID();
		}
		return dependOnForeignKeyID;
	}

	public void setDependOnForeignKeyID(String dependOnForeignKeyID) {
		this.dependOnForeignKeyID = dependOnForeignKeyID;
	}
	
	public MaskTemplate getMaskTemplate() {
		return maskTemplate;
	}

	public void setMaskTemplate(MaskTemplate maskTemplate) {
		this.maskTemplate = maskTemplate;
	}

	/**
	 * Compares the resolved datatype name case-insensitively with a fixed list of character,
	 * numeric, date and LONG type names; no datatype gives an empty name and thus false.
	 */
	public boolean isRedactionPolicyCompatible() {
		String dt=this.getDataTypeName();
		if("CHAR".equalsIgnoreCase(dt) || "VARCHAR".equalsIgnoreCase(dt) || "VARCHAR2".equalsIgnoreCase(dt) 
				|| "NVARCHAR".equalsIgnoreCase(dt) || "NVARCHAR2".equalsIgnoreCase(dt)
				|| "NUMBER".equalsIgnoreCase(dt) || "INTEGER".equalsIgnoreCase(dt)
				|| "DATE".equalsIgnoreCase(dt) || "LONG".equalsIgnoreCase(dt)) {
			return true;
		}
		return false;
	}

	/**
	 * Replaces the target's list with new descriptors owned by the target, copying each field.
	 * Column IDs are translated through mapIds when the old column was copied to a new object;
	 * descriptor IDs are kept only when ids is true, otherwise each copy gets a new GUID on its
	 * first getID.
	 */
	public void copyDepenDendentColumnDescriptors(Column to, boolean ids, Map mapIds) {
		List toList = to.getDependentColumnDescriptors();
		toList.clear();
		DependentColumnDescriptor toDes;
		for (DependentColumnDescriptor des : getDependentColumnDescriptors()) {
			toDes = to.createDependentColumnDescriptor();
			des.copy(toDes);
			if (mapIds != null) {
				ModelIDObject newObj = (ModelIDObject) mapIds.get(des.getColumnID());
				if (newObj != null) {
					toDes.setColumnID(newObj.getObjectID());
				}

			}
			if (ids) {
				toDes.setID(des.getID());
			}
			toList.add(toDes);
		}
	}

	/**
	 * Creates a new DependentColumnDescriptor owned by this Column. The descriptor is to
	 * be added with addDependentColumnDescriptor().
	 */
	public DependentColumnDescriptor createDependentColumnDescriptor() {
		// Only descriptors made by this column's factory pass the owner check in
		// addDependentColumnDescriptor.
		return new DependentColumnDescriptor(this);
	}

	/**
	 * Finds a DependentColumnDescriptor by its ID.
	 * 
	 * @param id
	 * @return the descriptor or null
	 */
	public DependentColumnDescriptor getDependentColumnDescriptorByID(String id) {
		// Calling getID on each descriptor assigns a GUID to any that has none yet.
		if (id != null) {
			for (DependentColumnDescriptor des : getDependentColumnDescriptors()) {
				if (id.equals(des.getID())) {
					return des;
				}
			}
		}
		return null;
	}

	/**
	 * Replaces the current descriptors with the given ones.
	 * 
	 * @param dependentColumnDescriptors
	 */
	public void applyDependentColumnDescriptors(List dependentColumnDescriptors) {
		// Clears first, then adds through addDependentColumnDescriptor, so descriptors owned by
		// another column are dropped and duplicates by discriminator value and column ID merge,
		// the later one's flags winning. Passing this column's own live list empties it before the
		// loop.
		getDependentColumnDescriptors().clear();
		for (Object des : dependentColumnDescriptors) {
			if (des instanceof DependentColumnDescriptor) {
				addDependentColumnDescriptor((DependentColumnDescriptor) des);
			}
		}
	}

	/**
	 * Returns the live list of dependent column descriptors, created on first use.
	 */
	public List<DependentColumnDescriptor> getDependentColumnDescriptors() {
		if (this.dependentColumns == null) {
			this.dependentColumns = new ArrayList<>();
		}
		return this.dependentColumns;
	}

	/**
	 * Filters by exact, case-sensitive discriminator value; a null value returns an empty list.
	 */
	public List<DependentColumnDescriptor> getDependentColumnDescriptors(String discriminatorValue) {
		List<DependentColumnDescriptor> result = new ArrayList<>();
		if (discriminatorValue != null) {
			for (DependentColumnDescriptor des : getDependentColumnDescriptors()) {
				if (discriminatorValue.equals((des.getDiscriminatorValue()))) {
					result.add(des);
				}
			}
		}
		return result;
	}

	/**
	 * Returns map where key is dependent column ID
	 * 
	 * @param discriminatorValue
	 * @return
	 */
	public Map<String, DependentColumnDescriptor> getDependentColumnDescriptorsMap(String discriminatorValue) {
		// With several descriptors for the same column ID, the last one in list order wins.
		Map<String, DependentColumnDescriptor> result = new HashMap();
		if (discriminatorValue != null) {
			for (DependentColumnDescriptor des : getDependentColumnDescriptors()) {
				if (discriminatorValue.equals((des.getDiscriminatorValue()))) {
					result.put(des.getColumnID(), des);
				}
			}
		}
		return result;
	}

	/**
	 * Searches any given list; every descriptor in it must have a column ID, since equals is
	 * called on it.
	 */
	public static DependentColumnDescriptor getDependentColumnDescriptor(List<DependentColumnDescriptor> descriptors,
			String columnID) {
		for (DependentColumnDescriptor des : descriptors) {
			if (des.getColumnID().equals(columnID)) {
				return des;
			}
		}
		return null;
	}

	/**
	 * Finds the descriptor matching both the discriminator value and the column ID.
	 * 
	 * @param discriminatorValue
	 * @param columnID
	 * @return the descriptor or null
	 */
	public DependentColumnDescriptor getDependentColumnDescriptor(String discriminatorValue, final String columnID) {
		// Both arguments must be non-null; otherwise it returns null without searching.
		if (columnID != null && discriminatorValue != null) {
			for (DependentColumnDescriptor des : getDependentColumnDescriptors()) {
				if (columnID.equals(des.getColumnID())) {
					if (discriminatorValue.equals((des.getDiscriminatorValue()))) {
						return des;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Adds a descriptor owned by this column; if one with the same discriminator value
	 * and column ID exists, its flags are updated instead.
	 * 
	 * @param descriptor
	 */
	public void addDependentColumnDescriptor(final DependentColumnDescriptor descriptor) {
		// Descriptors owned by another column are ignored. On a match only the two flags are taken
		// over; the existing descriptor keeps its ID and cached column.
		if (descriptor.getOwner() != this) {
			return;
		}
		DependentColumnDescriptor existing = getDependentColumnDescriptor(descriptor.discriminatorValue,
				descriptor.columnID);
		if (existing == null) {
			getDependentColumnDescriptors().add(descriptor);
		} else {
			existing.setDependOnValue(descriptor.isDependOnValue());
			existing.setDependAsMandatory(descriptor.isDependAsMandatory());
		}
	}

	/**
	 * Drops descriptors whose discriminator value is not among this column's values,
	 * that have no dependency flag set, or whose column is not in the table.
	 */
	public void validateDependentColumnsDescriptors() {

		// Rebuilds the live list in place from a snapshot, keeping order, so holders of the list
		// see the result. Example: once value X is no longer in getValues, every descriptor for X
		// is dropped.
		List dependentColumnDescriptors = getDependentColumnDescriptors();
		if (dependentColumnDescriptors.size() > 0) {

			Table table = getTable();
			Set availableValues = getValues();
			List copy = new ArrayList(dependentColumnDescriptors);
			dependentColumnDescriptors.clear();
			DependentColumnDescriptor des;
			for (Object o : copy) {
				des = (DependentColumnDescriptor) o;
				if (availableValues.contains(des.getDiscriminatorValue())) {
					if (des.isDependAsMandatory() || des.isDependOnValue()) {
						if (table != null) {
							if (table.getElementByID(des.getColumnID()) != null) {
								dependentColumnDescriptors.add(des);
							}
						} else {
							dependentColumnDescriptors.add(des);
						}
					}
				}
			}
		}
	}

	public List<Column> getDependentColumnList() {
		
		// Validates first, which can drop descriptors for good, then returns each resolvable
		// dependent column once, in descriptor order.
		this.validateDependentColumnsDescriptors();
		Column col;
		List<Column> result = new ArrayList<>();
		for (DependentColumnDescriptor des : getDependentColumnDescriptors()) {
			col = des.getColumn();
			if (col != null && !result.contains(col)) {
				result.add(col);
			}
		}
		return result;
	}

	public class DelegateHolder{
		public String fkid;
		public String delegateID;
		
	}
	
	/**
	 * Result element of getAllDelegatesAndFK: an association and the remote column this column
	 * refers to through it.
	 */
	public class FK_And_Delegate_Holder {
		public Column delegateColumn;
		public FKIndexAssociation fk;
	}

	/**
	 * One FK reference: the association is known by fkAssocId, by fkAssociationRef, or both once
	 * an ID has been copied from the reference; remoteTableId and remoteKeyId are filled only by
	 * getRefColAndAssocIDs.
	 */
	public class FKColRefNode {
		public String fkAssocId;
		public String refColumnId;
		public String remoteTableId;
		public String remoteKeyId;
		public FKIndexAssociationReference fkAssociationRef;
	}

	/**
	 * Describes a dependency of the owner column on another column for a given
	 * discriminator value.
	 */
	public static class DependentColumnDescriptor {

		/**
		 * Private, so descriptors are created only through createDependentColumnDescriptor and
		 * always carry their owner.
		 */
		private DependentColumnDescriptor(Column column) {
			this.owner = column;
		}

		/**
		 * Column whose dependency this descriptor describes; its table is where columnID is
		 * resolved.
		 */
		Column owner;
		/**
		 * Cached dependent column, refreshed from columnID by getColumn when missing or removed.
		 */
		Column column;
		/**
		 * Dependent column ID
		 */
		String columnID;

		/**
		 * local ID of this descriptor
		 */
		String id;

		/**
		 * Owner column value for which this dependency applies; validation drops the descriptor
		 * once the owner's values no longer include it.
		 */
		String discriminatorValue;

		/**
		 * A descriptor with both flags false is dropped by validateDependentColumnsDescriptors.
		 */
		boolean dependAsMandatory = false;

		boolean dependOnValue = false;

		/**
		 * @return the column, resolved from columnID if not set or removed
		 */
		public Column getColumn() {

			// Resolves in the owner's table when it has one, otherwise in the whole design;
			// setting columnID alone does not replace a cached column that is not removed.
			if ((column == null || column.isRemoved()) && columnID != null) {
				Table table = owner.getTable();
				if (table != null) {
					column = (Column) table.getElementByID(getColumnID());
				} else {
					column = (Column) owner.getDesign().getDesignObject(columnID);
				}
			}
			return column;
		}

		/**
		 * @param column
		 *            the column to set
		 */
		public void setColumn(Column column) {
			// Does not change columnID.
			this.column = column;
		}

		/**
		 * @return the dependent column ID
		 */
		public String getColumnID() {
			return columnID;
		}

		/**
		 * Dependent column ID
		 */
		public void setColumnID(String columnID) {
			this.columnID = columnID;
		}

		/**
		 * @return the discriminatorValue
		 */
		public String getDiscriminatorValue() {
			return discriminatorValue;
		}

		/**
		 * @param discriminatorValue
		 *            the discriminatorValue to set
		 */
		public void setDiscriminatorValue(String discriminatorValue) {
			this.discriminatorValue = discriminatorValue;
		}

		/**
		 * @return the dependAsMandatory
		 */
		public boolean isDependAsMandatory() {
			return dependAsMandatory;
		}

		/**
		 * @param dependAsMandatory
		 *            the dependAsMandatory to set
		 */
		public void setDependAsMandatory(boolean dependAsMandatory) {
			this.dependAsMandatory = dependAsMandatory;
		}

		/**
		 * @return the owner column
		 */
		public Column getOwner() {
			return owner;
		}

		/**
		 * @return the dependOnValue
		 */
		public boolean isDependOnValue() {
			return dependOnValue;
		}

		/**
		 * @param dependOnValue
		 *            the dependOnValue to set
		 */
		public void setDependOnValue(boolean dependOnValue) {
			this.dependOnValue = dependOnValue;
		}

		/**
		 * Assigns a new GUID on first request, so the ID is stable once read, while copies made
		 * without setID get their own.
		 */
		public String getID() {
			if (id == null) {
				id = new GUID().toString();
			}
			return id;
		}

		public void setID(String value) {
			id = value;
		}

		/**
		 * Copies the dependency data but not the ID, owner or cached column; callers set the ID
		 * when it must be kept, as backupTo does.
		 */
		public void copy(DependentColumnDescriptor toDes) {
			toDes.setColumnID(getColumnID());
			toDes.setDiscriminatorValue(getDiscriminatorValue());
			toDes.setDependOnValue(isDependOnValue());
			toDes.setDependAsMandatory(isDependAsMandatory());
		}

		/**
		 * Also carries over the ID, generating one first if this descriptor had none, so the
		 * backup and the original share it.
		 */
		public void backupTo(DependentColumnDescriptor backupDescriptor) {
			copy(backupDescriptor);
			backupDescriptor.setID(getID());
		}

	}
}
