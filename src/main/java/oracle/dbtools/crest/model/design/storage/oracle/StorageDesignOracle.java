/*
 * Provides the Oracle-specific layer of a storage design. It declares accessors for the Oracle
 * object sets that subclasses supply, creates Oracle objects through those sets, builds the DDL
 * generators and quotes identifiers where needed. After a load, each table's partitions are
 * drained, sorted by position and re-attached to their table proxy. For dependency analysis, parse
 * gets SQL text per object through getSQL and prepareScriptForParsing and hands it to SQLAnalyzer.
 * processDependencies then resolves the names found through findBySchemaAndName and findByName and
 * fills each object's parsed-depend-on list. Package, function and local index property sets are
 * created lazily on first access and bound to this design.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.DDLGeneratorSpecific;
import oracle.dbtools.crest.exports.ddl.SQLAnalyzer;
import oracle.dbtools.crest.exports.ddl.DDLAdvancedGenerator;
import oracle.dbtools.crest.exports.ddl.oracle.SSBArcFKOracle;
import oracle.dbtools.crest.exports.ddl.oracle.SSBAutoIncrementColumnOracle;
import oracle.dbtools.crest.exports.ddl.oracle.SSBFunctionOracle;
import oracle.dbtools.crest.exports.ddl.oracle.SSBViewOracle;
import oracle.dbtools.crest.exports.ddl.oracle.SSBNoneTransferableFKOracle;
import oracle.dbtools.crest.exports.ddl.oracle.SSBPackageBodyOracle;
import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DataTypeObject;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.MethodParamProxy;
import oracle.dbtools.crest.model.design.storage.MethodProxy;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableProxySet;
import oracle.dbtools.crest.model.design.storage.TableViewProxySet;
import oracle.dbtools.crest.model.design.storage.TypeElementProxy;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionListOraclev11g;
import oracle.dbtools.crest.model.propertyholder.PropertyHolder;

/**
 * Subclasses supply every abstract set accessor, updateGeneralRule and appendAll; the concrete
 * helpers in this class reach the sets only through those accessors.
 */
public abstract class StorageDesignOracle extends StorageDesign
{
	private PropertyHolder propertyholder = null;
	/**
	 * Reserved-word checker consulted by getFormatedSubname; a subname it reports as reserved is
	 * wrapped in double quotes.
	 */
	private ReservedWordsOracle reserved = new ReservedWordsOracle();
	/**
	 * Stays null until the first call to getLocalIndexPropertiesSet, so read it through that
	 * method.
	 */
	private LocalIndexPropertiesSet lipSet;
	/**
	 * Created on first use by getPackageSet and getFunctionSet respectively; the rest of this
	 * class reaches both only through those getters.
	 */
	private PackageSetOracle packagesSet = null;
	private FunctionSetOracle functionsSet = null;
	protected static final String PACKAGES = Messages.getString("StorageDesignOracle.Packages"); //$NON-NLS-1$
	protected static final String FUNCTIONS = Messages.getString("StorageDesignOracle.Functions"); //$NON-NLS-1$

	public StorageDesignOracle(RelationalDesign logical, RDBMSSite site, Design design)
	{
		super(logical, site, design);
	}

	@Override
	public abstract String getName();

	@Override
	public PropertyHolder getPropertyHolder()
	{
		return propertyholder;
	}

	public abstract DataFileSetOracle getDataFileSet();

	public abstract RedoLogGroupSetOracle getRedoLogGroupSet();

	public abstract DataBaseSetOracle getDataBaseSet();

	public abstract UserSetOracle getUserSet();

	public abstract QuotaItemSetOracle getQuotaItemSet();

	public abstract TableSpaceSetOracle getTableSpaceSet();

	public abstract ClusterSetOracle getClusterSet();

	public abstract SegmentSetOracle getSegmentSet();

	public abstract PartitionListSetOracle getPartitionListSet();

	public abstract PartitionSetOracle getPartitionSet();

	public abstract LobStorageSetOracle getLobStorageSet();

	public abstract HashPartitionSetOracle getHashPartitionSet();

	public abstract HashPartitionLobItemSetOracle getHashPartitionLobItemSet();

	public abstract RoleSetOracle getRoleSet();

	public abstract PermissionsSetOracle getPermissionsSet();

	public abstract SequenceSetOracle getSequenceSet();

	public abstract ClusterIndexSetOracle getClusterIndexSet();

	public abstract IndexGlobalPartitionsListSetOracle getIndexGlobalPartitionsListSet();

	public abstract IndexGlobalPartitionSetOracle getIndexGlobalPartitionSet();

	public abstract ListPartitionSetOracle getListPartitionSet();

	public abstract ListStorageTemplatePartitionSetOracle getListStorageTemplatePartitionSet();

	public abstract ClusterColumnSetOracle getClusterColumnSet();

	public abstract SynonymSetOracle getSynonymSet();

	public abstract PKProxySetOracle getPKProxySet();

	/**
	 * Returns null at this level. getUniqueList and reloadAllProxies call methods on the result,
	 * so a subclass that reaches those paths has to override this.
	 */
	public UniqueSetOracle getUniqueSet()
	{
		return null;
	}

	/**
	 * Returns null unless a subclass overrides it.
	 */
	public NotNullConstraintSetOracle getNotNullConstraintSet()
	{
		return null;
	}

	public abstract FKProxySetOracle getFKProxySet();

	public abstract TableCheckConstraintSetOracle getTableCheckConstraintSet();

	public abstract TriggerSetOracle getTriggerSet();

	public abstract StoredProcedureSetOracle getStoredProcedureSet();

	public abstract DimensionSetOracle getDimensionSet();

	public abstract LevelSetOracle getLevelSet();

	public abstract HierarchySetOracle getHierarchySet();

	public abstract DimensionAttributeSetOracle getDimensionAttributeSet();

	public abstract SnapshotSetOracle getSnapshotSet();

	public abstract BitmapJoinIndexSetOracle getBitmapJoinIndexSet();

	public abstract ContextSetOracle getContextSet();

	public abstract DirectorySetOracle getDirectorySet();

	public abstract TemporaryTablespaceSetOracle getTemporaryTablespaceSet();

	public abstract RollbackSegmentSetOracle getRollbackSegmentSet();

	public abstract UndoTablespaceSetOracle getUndoTablespaceSet();

	public abstract ExternalTableSetOracle getExternalTableSet();

	public abstract void updateGeneralRule();

	/**
	 * Role names that count as seeded; they are gathered into SEEDED_ROLES and matched
	 * case-insensitively by isSeededRole.
	 */
	static String AQ_ADMINISTRATOR_ROLE = "AQ_ADMINISTRATOR_ROLE"; //$NON-NLS-1$
	static String AQ_USER_ROLE = "AQ_USER_ROLE"; //$NON-NLS-1$
	static String AUTHENTICATEDUSER = "AUTHENTICATEDUSER"; //$NON-NLS-1$
	static String CONNECT = "CONNECT"; //$NON-NLS-1$
	static String CTXAPP = "CTXAPP"; //$NON-NLS-1$
	static String DBA = "DBA"; //$NON-NLS-1$
	static String DELETE_CATALOG_ROLE = "DELETE_CATALOG_ROLE"; //$NON-NLS-1$
	static String EJBCLIENT = "EJBCLIENT"; //$NON-NLS-1$
	static String EXECUTE_CATALOG_ROLE = "EXECUTE_CATALOG_ROLE"; //$NON-NLS-1$
	static String EXP_FULL_DATABASE = "EXP_FULL_DATABASE"; //$NON-NLS-1$
	static String GATHER_SYSTEM_STATISTICS = "GATHER_SYSTEM_STATISTICS"; //$NON-NLS-1$
	static String GLOBAL_AQ_USER_ROLE = "GLOBAL_AQ_USER_ROLE"; //$NON-NLS-1$
	static String HS_ADMIN_ROLE = "HS_ADMIN_ROLE"; //$NON-NLS-1$
	static String IMP_FULL_DATABASE = "IMP_FULL_DATABASE"; //$NON-NLS-1$
	static String JAVADEBUGPRIV = "JAVADEBUGPRIV"; //$NON-NLS-1$
	static String JAVAIDPRIV = "JAVAIDPRIV"; //$NON-NLS-1$
	static String JAVASYSPRIV = "JAVASYSPRIV"; //$NON-NLS-1$
	static String JAVAUSERPRIV = "JAVAUSERPRIV"; //$NON-NLS-1$
	static String JAVA_ADMIN = "JAVA_ADMIN"; //$NON-NLS-1$
	static String JAVA_DEPLOY = "JAVA_DEPLOY"; //$NON-NLS-1$
	static String LOGSTDBY_ADMINISTRATOR = "LOGSTDBY_ADMINISTRATOR"; //$NON-NLS-1$
	static String MGMT_USER = "MGMT_USER"; //$NON-NLS-1$
	static String OEM_ADVISOR = "OEM_ADVISOR"; //$NON-NLS-1$
	static String OEM_MONITOR = "OEM_MONITOR"; //$NON-NLS-1$
	static String OLAP_DBA = "OLAP_DBA"; //$NON-NLS-1$
	static String OLAP_USER = "OLAP_USER"; //$NON-NLS-1$
	static String OWBR_OWB = "OWBR_OWB"; //$NON-NLS-1$
	static String OWB_A_OWB = "OWB_A_OWB"; //$NON-NLS-1$
	static String OWB_D_OWB = "OWB_D_OWB"; //$NON-NLS-1$
	static String OWB_OWB = "OWB_OWB"; //$NON-NLS-1$
	static String OWB_O_OWB = "OWB_O_OWB"; //$NON-NLS-1$
	static String RECOVERY_CATALOG_OWNER = "RECOVERY_CATALOG_OWNER"; //$NON-NLS-1$
	static String RESOURCE = "RESOURCE"; //$NON-NLS-1$
	static String SCHEDULER_ADMIN = "SCHEDULER_ADMIN"; //$NON-NLS-1$
	static String SELECT_CATALOG_ROLE = "SELECT_CATALOG_ROLE"; //$NON-NLS-1$
	static String WM_ADMIN_ROLE = "WM_ADMIN_ROLE"; //$NON-NLS-1$
	static String XDBADMIN = "XDBADMIN"; //$NON-NLS-1$
	static String XDBWEBSERVICES = "XDBWEBSERVICES"; //$NON-NLS-1$

	/**
	 * Lookup table for isSeededRole, scanned linearly on each call.
	 */
	private static String[] SEEDED_ROLES = new String[] { AQ_ADMINISTRATOR_ROLE, AQ_USER_ROLE, AUTHENTICATEDUSER, CONNECT, CTXAPP, DBA, DELETE_CATALOG_ROLE, EJBCLIENT, EXECUTE_CATALOG_ROLE, EXP_FULL_DATABASE, GATHER_SYSTEM_STATISTICS, GLOBAL_AQ_USER_ROLE, HS_ADMIN_ROLE, IMP_FULL_DATABASE, JAVADEBUGPRIV, JAVAIDPRIV, JAVASYSPRIV, JAVAUSERPRIV, JAVA_ADMIN, JAVA_DEPLOY, LOGSTDBY_ADMINISTRATOR, MGMT_USER, OEM_ADVISOR, OEM_MONITOR, OLAP_DBA, OLAP_USER, OWBR_OWB, OWB_A_OWB, OWB_D_OWB, OWB_OWB, OWB_O_OWB, RECOVERY_CATALOG_OWNER, RESOURCE, SCHEDULER_ADMIN, SELECT_CATALOG_ROLE, WM_ADMIN_ROLE, XDBADMIN, XDBWEBSERVICES };

	/**
	 * Cache for getNameSubstituionTypes, filled while empty; as a TreeMap it iterates its keys in
	 * natural String order (Index, Table, Tablespace, User).
	 */
	private Map substitutionMap = new TreeMap();

	/**
	 * Runs after the inherited post-load step. For every table proxy the partitions are rebuilt in
	 * position order and rewired to the proxy, and then all dirty flags are cleared. load below
	 * repeats the same rebuild after super.load().
	 */
	@Override
	public void doAfterLoad()
	{
		super.doAfterLoad();
		// add listeners and parents to all partition child sets
		Iterator it = getTableProxySet().iterator();
		// Every element of the table proxy set is cast to TableProxyOracle, so the set must hold
		// only that type.
		while (it.hasNext())
		{
			TableProxyOracle proxy = (TableProxyOracle) it.next();
			List partitions = new ArrayList();
			// copy partitions to list 
			int size = proxy.getPartitions().size();
			// Drains the partition set. The size is read once, and on each pass element 0 is
			// copied out and then removed. With 3 partitions the loop runs 3 times and leaves the
			// set empty.
			for (int i = 0; i < size; i++)
			{
				partitions.add(proxy.getPartitions().getElement(0));
				proxy.getPartitions().justRemove(proxy.getPartitions().getElement(0));
			}

			// sort partitions
			Collections.sort(partitions, new PartitionComparator());
			// add partitions to table again in sorted order
			int size1 = partitions.size();
			// Collections.sort is stable, and PartitionComparator orders only pairs of
			// PartitionOracle by getPosition. Positions 3, 1, 2 therefore come back as 1, 2, 3,
			// while hash and list partitions keep their drained order. Only the three partition
			// kinds tested below are added back to the set.
			for (int i = 0; i < size1; i++)
			{
				if (partitions.get(i) instanceof PartitionOracle)
				{
					PartitionOracle partition = (PartitionOracle) partitions.get(i);
					// Each re-added partition gets the table proxy as listener and the partition
					// set as parent before it is added; the three branches do the same wiring,
					// each for its own type.
					partition.addObjectListener(proxy);
					partition.setParent(proxy.getPartitions());
					proxy.getPartitions().add(partition);
				}
				else if (partitions.get(i) instanceof HashPartitionOracle)
				{
					HashPartitionOracle partition = (HashPartitionOracle) partitions.get(i);
					partition.addObjectListener(proxy);
					partition.setParent(proxy.getPartitions());
					proxy.getPartitions().add(partition);
				}
				else if (partitions.get(i) instanceof ListPartitionOracle)
				{
					ListPartitionOracle partition = (ListPartitionOracle) partitions.get(i);
					partition.addObjectListener(proxy);
					partition.setParent(proxy.getPartitions());
					proxy.getPartitions().add(partition);
				}
			}
		}
		// Dirty state is cleared last, on the design and on its storable objects, so the removing
		// and re-adding done above leaves nothing flagged as changed.
		this.setDirty(false);
		setAllStorableObjectsDirty(false);
	}

	/**
	 * Same partition rebuild and dirty-flag reset as doAfterLoad, applied after super.load(); a
	 * change to the rebuild in one method needs the same change in the other.
	 */
	@Override
	public void load()
	{
		super.load();
		// add listeners and parents to all partition child sets
		Iterator it = getTableProxySet().iterator();
		while (it.hasNext())
		{
			TableProxyOracle proxy = (TableProxyOracle) it.next();
			List partitions = new ArrayList();
			// copy partitions to list 
			int size = proxy.getPartitions().size();
			for (int i = 0; i < size; i++)
			{
				partitions.add(proxy.getPartitions().getElement(0));
				proxy.getPartitions().justRemove(proxy.getPartitions().getElement(0));
			}

			// sort partitions
			Collections.sort(partitions, new PartitionComparator());
			// add partitions to table again in sorted order
			int size1 = partitions.size();
			for (int i = 0; i < size1; i++)
			{
				if (partitions.get(i) instanceof PartitionOracle)
				{
					PartitionOracle partition = (PartitionOracle) partitions.get(i);
					partition.addObjectListener(proxy);
					partition.setParent(proxy.getPartitions());
					proxy.getPartitions().add(partition);
				}
				else if (partitions.get(i) instanceof HashPartitionOracle)
				{
					HashPartitionOracle partition = (HashPartitionOracle) partitions.get(i);
					partition.addObjectListener(proxy);
					partition.setParent(proxy.getPartitions());
					proxy.getPartitions().add(partition);
				}
				else if (partitions.get(i) instanceof ListPartitionOracle)
				{
					ListPartitionOracle partition = (ListPartitionOracle) partitions.get(i);
					partition.addObjectListener(proxy);
					partition.setParent(proxy.getPartitions());
					proxy.getPartitions().add(partition);
				}
			}
		}
		this.setDirty(false);
		setAllStorableObjectsDirty(false);
	}

	/**
	 * Orders two PartitionOracle instances by ascending getPosition. Any pair where either side is
	 * another type compares as equal (0).
	 */
	static class PartitionComparator implements Comparator
	{
		@Override
		public int compare(Object o1, Object o2)
		{
			if (o1 instanceof PartitionOracle && o2 instanceof PartitionOracle)
			{
				if (((PartitionOracle) o1).getPosition() > ((PartitionOracle) o2).getPosition())
				{
					return 1;
				}
				else if (((PartitionOracle) o1).getPosition() < ((PartitionOracle) o2).getPosition())
				{
					return -1;
				}
				else
				{
					return 0;
				}
			}
			return 0;
		}
	}

	/**
	 * Returns a new empty list on every call.
	 */
	@Override
	public List getStorableSetsList()
	{
		return new ArrayList();
	}

	// ddl generator
	@Override
	public Iterator ddlObjects()
	{
		// Iterates the list built by the inherited getListOfDDLObjects.
		return getListOfDDLObjects().iterator();
	}

	/**
	 * Collects the body of each package in the package set, in iteration order, and skips packages
	 * whose getBody returns null; an empty package set yields an empty array.
	 */
	public PackageBodyOracle[] getPackageBodies()
	{
		List bodies = new ArrayList();
		Iterator packs = getPackageSet().iterator();
		while (packs.hasNext())
		{
			PackageOracle pack = (PackageOracle) packs.next();
			PackageBodyOracle body = pack.getBody();
			if (body != null)
			{
				bodies.add(body);
			}
		}
		return (PackageBodyOracle[]) bodies.toArray(new PackageBodyOracle[0]);
	}

	/**
	 * Final, so subclasses shape the generic generator only through appendAll. The builders
	 * appendAll adds come before the view, function and package body builders added by
	 * appendDefault.
	 */
	@Override
	protected final DDLGenerator createDDLGenerator()
	{
		DDLGeneratorSpecific ddl = new DDLGeneratorSpecific();
		appendAll(ddl);
		appendDefault(ddl);
		ddl.setLabel("Oracle Generic"); //$NON-NLS-1$
		return ddl;
	}

	/**
	 * The generator of the step-wise (advanced) script.
	 */
	@Override
	public DDLAdvancedGenerator createDDLAdvancedGenerator()
	{
		return new DDLAdvancedGenerator();
	}

	/**
	 * Adds the view, function and package body statement builders; createDDLGenerator calls it
	 * after appendAll.
	 */
	protected void appendDefault(DDLGenerator ddl)
	{
		ddl.append(new SSBViewOracle());
		ddl.append(new SSBFunctionOracle());
		ddl.append(new SSBPackageBodyOracle());
	}

	protected abstract void appendAll(DDLGenerator ddl);

	/**
	 * Lists only the package and function sets, creating either one on first use through its
	 * getter.
	 */
	@Override
	public List getAllSetsList()
	{
		List allSets = new ArrayList();
		allSets.add(getPackageSet());
		allSets.add(getFunctionSet());
		return allSets;
	}

	//-------------------------
	/**
	 * Convert list of names to formatted names
	 * e.g. CONNECT,MEGA_1_1.1+TABLE_1_1.1,MEGA
	 * <br>
	 * CONNECT, "MEGA_1_1.1"."TABLE_1_1.1", MEGA
	 *
	 * @param nameList comma separated list of names
	 * @return ", " separated list of formatted names
	 */
	public String getFormattedNameList(String nameList)
	{
		// Splits on commas, trims each token, formats it with getFormatedName and joins the
		// results with ", ". For example, A ,_B gives A, "_B" when A needs no quoting.
		// StringTokenizer skips empty tokens, so ",," adds nothing, and an empty input returns an
		// empty string.
		StringBuffer formatted = new StringBuffer();
		for (StringTokenizer st = new StringTokenizer(nameList, ","); st.hasMoreTokens();)
		{ //$NON-NLS-1$
			if (formatted.length() > 0)
				formatted.append(", ");
			formatted.append(getFormatedName(st.nextToken().trim()));
		}
		return formatted.toString();
	}

	/**
	 * Quotes the parts of a dotted name that need quoting.
	 */
	@Override
	public String getFormatedName(String nameFullLogical)
	{
		// Each dot-separated part goes through getFormatedSubname, and the parts are rejoined with
		// dots. StringTokenizer drops empty parts, so HR..EMP is rebuilt as HR.EMP, and an empty
		// or all-dot name yields the empty string held in nameOwner. Example: HR.EMP@LNK gives
		// HR."EMP@LNK" when HR needs no quoting.
		String nameOwner = ""; //$NON-NLS-1$
		boolean first = true;

		for (StringTokenizer st = new StringTokenizer(nameFullLogical, "."); st.hasMoreTokens(); first = false)
		{ //$NON-NLS-1$
			if (first)
			{
				nameOwner = getFormatedSubname(st.nextToken());
			}
			else
			{
				nameOwner += "." + getFormatedSubname(st.nextToken());
			}
		}
		return nameOwner;
	}

	public String getFormatedSubname(String subname)
	{
		// A subname is quoted when any test holds: startsWithNumber or hasForbiddenCharsOracle
		// reports it, it begins with _, $ or #, it contains @ anywhere, or it is a reserved word.
		// When the quoted-identifier setting is on, every subname is quoted. E.g. _TMP becomes
		// "_TMP", while T#1 stays as is unless another test matches.
		if (startsWithNumber(subname) || hasForbiddenCharsOracle(subname) || (subname.indexOf('_') == 0) || (subname.indexOf('$') == 0) || (subname.indexOf('#') == 0) || (subname.indexOf('@') > -1)
				|| reserved.isReservedWord(subname)
				|| getDesign().getAppView().getSettings().isUseQuotedIdentifiers())
		{
			return "\"" + subname + "\"";
		}
		else
			return subname;
	}

	/**
	 * Built on the first call and bound to this design and storage design; later calls return the
	 * same instance.
	 */
	public LocalIndexPropertiesSet getLocalIndexPropertiesSet()
	{
		if (lipSet == null)
		{
			lipSet = new LocalIndexPropertiesSet();
			lipSet.setDesign(getDesign());
			lipSet.setStorageDesign(this);
		}
		return lipSet;
	}

	@Override
	public Map getNameSubstituionTypes()
	{
		// Filled only while the map is empty, so the four entries are created once. The live map
		// is returned, so a caller's changes persist, and a map emptied by a caller is refilled on
		// the next call.
		if (substitutionMap.isEmpty())
		{
			substitutionMap.put("Table", new ObjectType("Table")); //$NON-NLS-1$ //$NON-NLS-2$
			substitutionMap.put("Tablespace", new ObjectType("Tablespace")); //$NON-NLS-1$ //$NON-NLS-2$
			substitutionMap.put("User", new ObjectType("User")); //$NON-NLS-1$ //$NON-NLS-2$
			substitutionMap.put("Index", new ObjectType("Index")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return substitutionMap;
	}

	/**
	 * Returns the column proxies of tables marked for generation that name a not-null exceptions
	 * table, are declared NOT NULL and have a non-empty constraint name.
	 */
	public List getNNC_ColumnsWithExceptionsTableForDDL()
	{
		List result = new ArrayList();
		Iterator iter = getTableProxySet().iterator();
		while (iter.hasNext())
		{
			TableProxy tableProxy = (TableProxy) iter.next();
			if (tableProxy.isMarkedGenerate())
			{
				ColumnProxy[] columns = tableProxy.getColumnProxies();
				for (int i = 0; i < columns.length; i++)
				{
					// Each column proxy is cast to ColumnProxyOracle, so the table proxies here
					// must return that type.
					ColumnProxyOracle columnProxy = (ColumnProxyOracle) columns[i];
					if (columnProxy.getNncExceptionsTable() != null)
					{
						if (!columnProxy.getColumn().getNullsAllowed())
						{
							String nncName;
							// The proxy's own name is used only when
							// isNotNullConstraintNameChanged is true; otherwise the column's name
							// from the relational model is used. A null or empty result leaves the
							// column out.
							if (columnProxy.isNotNullConstraintNameChanged())
							{
								nncName = columnProxy.getNncName();
							}
							else
							{
								nncName = columnProxy.getColumn().getNotNullConstraintName();
							}
							if (nncName != null && !"".equals(nncName)) //$NON-NLS-1$
							{
								result.add(columnProxy);
							}
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public List getDropableSets()
	{
		// Five sets, in this order: tables, indexes, foreign keys, views and tablespaces.
		List dropableList = new ArrayList();
		dropableList.add(getTableProxySet());
		dropableList.add(getIndexProxySet());
		dropableList.add(getFKProxySet());
		dropableList.add(getTableViewProxySet());
		dropableList.add(getTableSpaceSet());
		return dropableList;
	}

	@Override
	protected DDLGenerator createDDLTriggerGenerator()
	{
		// NonTransferable and ARC foreign keys
		DDLGeneratorSpecific ddl = new DDLGeneratorSpecific();
		// Builders for non-transferable and arc foreign keys go into their own generator, separate
		// from the one createDDLGenerator builds.
		ddl.append(new SSBNoneTransferableFKOracle(this));
		ddl.append(new SSBArcFKOracle(this));
		return ddl;
	}

	@Override
	protected DDLGenerator createDDLAutoIncrementColumnGenerator()
	{
		DDLGeneratorSpecific ddl = new DDLGeneratorSpecific();
		ddl.append(new SSBAutoIncrementColumnOracle(this));
		return ddl;
	}

	/**
	 * The lists from getUniqueList, getFKProxyList and getPKProxyList are new ArrayLists filled
	 * from toArray, so adding or removing entries in them leaves the sets unchanged.
	 */
	@Override
	public List getUniqueList()
	{
		List l = new ArrayList();
		Object[] objects = getUniqueSet().toArray();
		for (int i = 0; i < objects.length; i++)
		{
			l.add(objects[i]);
		}
		return l;
	}

	@Override
	public List getFKProxyList()
	{
		List l = new ArrayList();
		Object[] objects = getFKProxySet().toArray();
		for (int i = 0; i < objects.length; i++)
		{
			l.add(objects[i]);
		}
		return l;
	}

	@Override
	public List getPKProxyList()
	{
		List l = new ArrayList();
		Object[] objects = getPKProxySet().toArray();
		for (int i = 0; i < objects.length; i++)
		{
			l.add(objects[i]);
		}
		return l;
	}

	/**
	 * Case-insensitive match against SEEDED_ROLES: connect matches CONNECT, and a null or empty
	 * name returns false.
	 */
	public boolean isSeededRole(String roleName)
	{
		if (roleName != null && !"".equals(roleName)) //$NON-NLS-1$
		{
			for (int i = 0; i < SEEDED_ROLES.length; i++)
			{
				if (SEEDED_ROLES[i].equalsIgnoreCase(roleName))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Reads the default user name from the application settings. A null or empty name gives null.
	 * Otherwise the user with that name is returned, or, if none exists, a new element from the
	 * user set is given that name.
	 */
	public UserOracle getDefaultUser()
	{
		UserOracle defaultUser = null;
		String userName = getDesign().getAppView().getSettings().getDefaultOracleUser();
		if (userName != null && !"".equalsIgnoreCase(userName)) //$NON-NLS-1$
		{
			defaultUser = (UserOracle) getUserSet().getByName(userName);
			if (defaultUser == null)
			{
				defaultUser = (UserOracle) getUserSet().createElement(null);
				defaultUser.setName(userName);
			}
		}
		return defaultUser;
	}

	/**
	 * Same pattern for the tablespace. A missing name returns null, and an unknown name creates a
	 * tablespace through createTableSpace(tableSpaceName) and then sets its name again.
	 */
	public TableSpaceOracle getDefaultTableSpace()
	{
		TableSpaceOracle defaultTableSpace = null;
		String tableSpaceName = getDesign().getAppView().getSettings().getDefaultOracleTablespace();
		if (tableSpaceName != null && !"".equalsIgnoreCase(tableSpaceName)) //$NON-NLS-1$
		{
			defaultTableSpace = (TableSpaceOracle) getTableSpaceSet().getByName(tableSpaceName);
			if (defaultTableSpace == null)
			{
				defaultTableSpace = getTableSpaceSet().createTableSpace(tableSpaceName);
				defaultTableSpace.setName(tableSpaceName);
			}
		}
		return defaultTableSpace;
	}

	/**
	 * Created on the first call and bound to this design and storage design; later calls return
	 * the same instance, as getFunctionSet does for functions.
	 */
	public PackageSetOracle getPackageSet()
	{
		if (packagesSet == null)
		{
			packagesSet = new PackageSetOracle();
			packagesSet.setDesign(getDesign());
			packagesSet.setStorageDesign(this);
		}
		return packagesSet;
	}

	public FunctionSetOracle getFunctionSet()
	{
		if (functionsSet == null)
		{
			functionsSet = new FunctionSetOracle();
			functionsSet.setDesign(getDesign());
			functionsSet.setStorageDesign(this);
		}
		return functionsSet;
	}

	/**
	 * Calls createElement(null) on the lazily created package set and casts the result to
	 * PackageOracle; createFunctionOracle does the same with the function set.
	 */
	public PackageOracle createPackageOracle()
	{
		return (PackageOracle) getPackageSet().createElement(null);
	}

	public FunctionOracle createFunctionOracle()
	{
		return (FunctionOracle) getFunctionSet().createElement(null);
	}

	/**
	 * After the inherited reload, the PK, unique and FK proxy sets are given this design's Design
	 * again.
	 */
	@Override
	public void reloadAllProxies()
	{
		super.reloadAllProxies();
		
		getPKProxySet().setDesign(getDesign());
		getUniqueSet().setDesign(getDesign());
		getFKProxySet().setDesign(getDesign());
	}

	/**
	 * Extends the inherited list with the Oracle sets in a fixed order, then with per-table and
	 * per-view child sets; each parent set is added after its children.
	 */
	@Override
	protected List<ElementSet> createDDLSelectionSetsList()
	{
		List<ElementSet> selsets = super.createDDLSelectionSetsList();
		selsets.add(getContextSet());
		selsets.add(getDirectorySet());
		selsets.add(getRoleSet());
		selsets.add(getRollbackSegmentSet());
		selsets.add(getTableSpaceSet());
		selsets.add(getTemporaryTablespaceSet());
		selsets.add(getUserSet());
		selsets.add(getClusterSet());
		selsets.add(getDimensionSet());
		selsets.add(getSequenceSet());
		selsets.add(getSnapshotSet());
		selsets.add(getPackageSet());
		selsets.add(getStoredProcedureSet());
		selsets.add(getFunctionSet());
		selsets.add(getSynonymSet());
		selsets.add(getStructuredTypeProxySet());
		addDDLSelectionTableSetsList(selsets);
		addDDLSelectionViewSetsList(selsets);
		return selsets;
	}

	/**
	 * For each table, its primary key, unique key, index, foreign key and trigger sets are added,
	 * and the table proxy set itself comes last.
	 */
	protected void addDDLSelectionTableSetsList(List<ElementSet> output)
	{
		TableProxySet tables = getTableProxySet();
		Iterator tabiter = tables.iterator();
		while (tabiter.hasNext())
		{
			TableProxyOracle table = (TableProxyOracle) tabiter.next();
			output.add(table.getPrimaryKeys());
			output.add(table.getUniqueKeys());
			output.add(table.getIndexes());
			output.add(table.getFKeys());
			output.add(table.getTriggers());
		}
		output.add(tables);
	}

	/**
	 * Only the trigger set is added for each view; the view proxy set follows them.
	 */
	protected void addDDLSelectionViewSetsList(List<ElementSet> output)
	{
		TableViewProxySet views = getTableViewProxySet();
		Iterator viewiter = views.iterator();
		while (viewiter.hasNext())
		{
			TableViewProxyOracle view = (TableViewProxyOracle) viewiter.next();
			output.add(view.getTriggers());
		}
		output.add(views);
	}

	/**
	 * Sorts each listed set in place. Sets not named here, such as packages, functions, external
	 * tables and undo tablespaces, keep their order. getLocalIndexPropertiesSet creates its set if
	 * it does not exist yet.
	 */
	@Override
	public void sortCollections()
	{
		getTableProxySet().sort();
		getTableViewProxySet().sort();
		getIndexGlobalPartitionsListSet().sort();
		getIndexGlobalPartitionSet().sort();
		getSnapshotSet().sort();
		getDataFileSet().sort();
		getRedoLogGroupSet().sort();
		getDataBaseSet().sort();
		getUserSet().sort();
		getQuotaItemSet().sort();
		getTableSpaceSet().sort();
		getClusterSet().sort();
		getSegmentSet().sort();
		getPartitionListSet().sort();
		getPartitionSet().sort();
		getListPartitionSet().sort();
		getLobStorageSet().sort();
		getHashPartitionSet().sort();
		getHashPartitionLobItemSet().sort();
		getRoleSet().sort();
		getPermissionsSet().sort();
		getSequenceSet().sort();
		getClusterIndexSet().sort();
		getBitmapJoinIndexSet().sort();
		getClusterColumnSet().sort();
		getSynonymSet().sort();
		getTableCheckConstraintSet().sort();
		getTriggerSet().sort();
		getStoredProcedureSet().sort();
		getLevelSet().sort();
		getHierarchySet().sort();
		getDimensionSet().sort();
		getDimensionAttributeSet().sort();
		getContextSet().sort();
		getDirectorySet().sort();
		getTemporaryTablespaceSet().sort();
		getRollbackSegmentSet().sort();
		getListStorageTemplatePartitionSet().sort();
		getLocalIndexPropertiesSet().sort();
	}
	
	/**
	 * The user set doubles as the schema set.
	 */
	@Override
	public StorageObjectSet getUserSchemaSet()
	{
		return getUserSet();
	}

	//creating physical objects
	public DataBaseOracle createDataBaseOracle()
	{
		// Each create method here delegates to the factory method of the matching set.
		return getDataBaseSet().createDataBase();
	}

	public TableSpaceOracle createTableSpaceOracle()
	{
		return getTableSpaceSet().createTableSpace();
	}

	public TemporaryTablespaceOracle createTemporaryTablespaceOracle()
	{
		return getTemporaryTablespaceSet().createTemporaryTablespace();
	}

	public UserOracle createUserOracle()
	{
		return getUserSet().createUser();
	}

	public ClusterOracle createClusterOracle()
	{
		return getClusterSet().createCluster();
	}

	public SegmentOracle createSegmentOracle()
	{
		return getSegmentSet().createSegment();
	}

	public SnapshotOracle createSnapshotOracle()
	{
		return getSnapshotSet().createSnapshot();
	}

	public RoleOracle createRoleOracle()
	{
		return getRoleSet().createRole();
	}

	public SequenceOracle createSequenceOracle()
	{
		return getSequenceSet().createSequence();
	}

	public SynonymOracle createSynonymOracle()
	{
		return getSynonymSet().createSynonym();
	}

	public DirectoryOracle createDirectoryOracle()
	{
		return getDirectorySet().createDirectory();
	}

	public TriggerOracle createTriggerOracle()
	{
		return getTriggerSet().createTrigger();
	}

	public StoredProcedureOracle createStoredProcedureOracle()
	{
		return getStoredProcedureSet().createStoredProcedure();
	}

	public DimensionOracle createDimensionOracle()
	{
		return getDimensionSet().createDimension();
	}

	public ContextOracle createContextOracle()
	{
		return getContextSet().createContext();
	}

	public UndoTablespaceOracle createUndoTablespaceOracle()
	{
		return getUndoTablespaceSet().createTablespace();
	}

	public ExternalTableOracle createExternalTableOracle()
	{
		return getExternalTableSet().createExternalTable();
	}

	/**
	 * Get List of Sets whose objects can be matched by name.
	 */
	@Override
	public List getMatchByNameSets()
	{
		// Trigger, bitmap join index and cluster index sets, in that order.
		List result = new ArrayList();
		result.add(getTriggerSet());
		result.add(getBitmapJoinIndexSet());
		result.add(getClusterIndexSet());
		return result;
	}

	/**
	 * These getters return the shared static arrays of FKIndexAssociation itself, not copies, so
	 * callers must not modify them.
	 */
	@Override
	public String[] getFKDeleteRules()
	{
		return FKIndexAssociation.DELETE_RULES_ORACLE;
	}

	@Override
	public String[] getFKDeleteRulesMandatory()
	{
		return FKIndexAssociation.DELETE_RULES_WITHOUT_NULL_ORACLE;
	}

	@Override
	public String[] getFKDeleteRulesNonTransferable()
	{
		return FKIndexAssociation.DELETE_RULES_NOACTION_CASCADE;
	}

	/**
	 * RESTRICT and SET DEFAULT both become NO ACTION; any other value, null included, is returned
	 * unchanged, so CASCADE stays CASCADE.
	 */
	@Override
	public String getValidFKRule(String rule)
	{
		if ("RESTRICT".equals(rule)) //$NON-NLS-1$
		{
			return "NO ACTION"; //$NON-NLS-1$
		}
		if ("SET DEFAULT".equals(rule)) //$NON-NLS-1$
		{
			return "NO ACTION"; //$NON-NLS-1$
		}
		return rule;
	}

	/**
	 * Objects already flagged by isParsedForDependency are skipped. Only PL/SQL source objects and
	 * snapshots get flagged here, so tables and views are analysed again on every call.
	 */
	@Override
	public void parse(List<ModelIDObject> objects)
	{
		Iterator iter = objects.iterator();
		while (iter.hasNext())
		{
			ModelIDObject object = (ModelIDObject) iter.next();
			if (!object.isParsedForDependency())
			{
				String script = null;
				// Scripts for a DesignObject come from getSQL(DesignObject), which returns null,
				// so such objects gain no dependencies here.
				if (object instanceof StorageObject)
				{
					script = getSQL((StorageObject) object);
				}
				else if (object instanceof DesignObject)
				{
					script = getSQL((DesignObject) object);
				}
				// A blank or null script skips SQL analysis. A TableProxyOracle without a script
				// still goes to processDependencies with an empty list, so its partition-reference
				// and exceptions-table dependencies are still recorded.
				if (script != null && script.trim().length() > 0)
				{
					script = script.trim();
					if (script.length() > 0)
					{
						// SQLAnalyzer returns descriptors of the tables and functions the script
						// references; processDependencies replaces the object's dependency list
						// with whatever they resolve to.
						List table_and_functions = SQLAnalyzer.getTablesAndFunctions(script);

						processDependencies(object, table_and_functions);

						if (object instanceof TableViewProxyOracle)
						{
							TableView view = (TableView) ((TableViewProxyOracle) object).getObject();
							// A view with isBST set and a type substitution also depends on the
							// view that owns the substitution's parent container. That view's
							// proxy is found through the view proxy set and added only if it is
							// not already listed.
							if (view.isBST() && view.getTypeSubstitution() != null)
							{
								TableView superView = (TableView) view.getTypeSubstitution().getParentContainerObject();
								if (superView != null)
								{
									TableViewProxyOracle superViewProxy = (TableViewProxyOracle) getTableViewProxySet().getProxy(superView.getObjectID());
									if (superViewProxy != null)
									{
										List deps = object.getParsedDependOnList();
										if (!deps.contains(superViewProxy))
											deps.add(superViewProxy);
									}
								}
							}
						}
						else if (object instanceof PlSqlSourceStorageObjectOracle || object instanceof SnapshotOracle)
						{
							// Marking the object as parsed makes later parse calls skip it.
							object.setParsedForDependency(true);
						}
					}
				}
				else if (object instanceof TableProxyOracle)
				{
					processDependencies(object, Collections.EMPTY_LIST);
				}
			}
		}
	}

	/**
	 * Returns the SQL text to analyse for a storage object, or null for kinds that carry no SQL
	 * here.
	 */
	private String getSQL(StorageObject object)
	{
		if (object instanceof TableProxyOracle)
		{
			Table table = (Table) ((TableProxyOracle) object).getObject();
			// Tables contribute only their before-create and after-create scripts, and only when
			// marked to generate; otherwise control falls through to return null.
			if (table.getShouldGenerateScript())
			{
				return prepareScriptForParsing(table.getBeforeCreate()) + prepareScriptForParsing(table.getAfterCreate());
			}
		}
		else if (object instanceof SnapshotOracle)
		{
			return ((SnapshotOracle) object).getSubquery();
		}
		else if (object instanceof TableViewProxyOracle)
		{
			String handledScript;
			TableView view = (TableView) ((TableViewProxyOracle) object).getObject();
			// BST views use the user-defined SQL, and other views use the proxy's definition.
			if (view.isBST())
				handledScript = view.getUserDefinedSQL();
			else
				handledScript = ((TableViewProxyOracle) object).getDefinition();

			// When the view is generated, the trimmed query gets a trailing ; if it lacks one,
			// followed by the prepared before and after scripts. For example, "select * from t"
			// with an empty before script and the after script "grant select on v to r" gives
			// "select * from t;grant select on v to r;\n". Otherwise the text is returned
			// untrimmed.
			if (view.getShouldGenerateScript())
			{
				handledScript = handledScript.trim();
				StringBuffer script = new StringBuffer(handledScript);
				if (handledScript.length() > 0 && !handledScript.endsWith(";")) //$NON-NLS-1$
					script.append(";"); //$NON-NLS-1$
				script.append(prepareScriptForParsing(view.getBeforeCreate()));
				script.append(prepareScriptForParsing(view.getAfterCreate()));
				handledScript = script.toString();
			}
			return handledScript;
		}
		else if (object instanceof FunctionOracle || object instanceof StoredProcedureOracle)
		{
			// Functions and stored procedures are both read as PlSqlSourceStorageObjectOracle and
			// return their source text.
			return ((PlSqlSourceStorageObjectOracle) object).getSource();
		}
		return null;
	}

	private String getSQL(DesignObject object)
	{
		return null;
	}

	private String prepareScriptForParsing(String script)
	{
		String result = script.trim();
		if (result.length() > 0)
		{
			boolean done = true;
			while (done)
			{
				done = false;
				if (result.endsWith("*/")) //$NON-NLS-1$
				{
					int last = result.lastIndexOf("/*"); //$NON-NLS-1$
					if (last > -1)
					{
						// remove comments
						result = result.substring(0, last).trim();
						done = true;
					}
				}
				else
				{
					int last = result.lastIndexOf("--"); //$NON-NLS-1$
					// A -- counts as a trailing comment only if it lies after the last carriage
					// return (13) and the last line feed (10), that is, on the final line;
					// otherwise the loop stops.
					if (last > -1 && last > result.lastIndexOf(13) && last > result.lastIndexOf(10))
					{
						// remove comments
						result = result.substring(0, last).trim();
						done = true;
					}
				}
			}
			// An empty or all-comment script yields the empty string, with no newline.
			if (result.length() > 0)
			{
				if (!result.endsWith(";") && !result.endsWith("/")) //$NON-NLS-1$ //$NON-NLS-2$
				{
					result += ";"; //$NON-NLS-1$
				}
				result += "\n";
			}
		}
		return result;
	}

	/**
	 * Rebuilds the parsed-depend-on list of a storage object; any other ModelIDObject is left
	 * untouched.
	 */
	@Override
	public void processDependencies(ModelIDObject mobject, List<SQLAnalyzer.PDescriptor> table_and_functions)
	{
		if (mobject instanceof StorageObject)
		{
			//clear the list
			List out = mobject.getParsedDependOnList();
			// Clearing first makes each call replace the previous dependencies rather than add to
			// them.
			out.clear();

			if (table_and_functions.size() > 0)
			{
				//find the owner
				String owner = getOwnerName(((StorageObject) mobject).getLongName());

				// owner, computed just above from getLongName by getOwnerName, is the text before
				// the first dot, e.g. HR for HR.V. It is null for names without a dot, and
				// unqualified references are then looked up by name alone.
				Iterator iter = table_and_functions.iterator();
				while (iter.hasNext())
				{
					SQLAnalyzer.PDescriptor pd = (SQLAnalyzer.PDescriptor) iter.next();
					StorageObject to = null;
					// An unqualified reference is assumed to live in the owner's schema.
					String schema = pd.schema;
					if (schema == null)
					{
						schema = owner;
					}
					// Descriptor types other than table and function resolve to nothing and add no
					// dependency.
					if (pd.type.equals("table")) //$NON-NLS-1$
					{
						if (schema != null)
						{
							to = findBySchemaAndName(schema, pd.name, "table"); //$NON-NLS-1$
						}
						else
						{
							to = findByName(pd.name, "table"); //$NON-NLS-1$
						}
					}
					else if (pd.type.equals("function")) //$NON-NLS-1$
					{
						if (schema != null)
						{
							// A call qualified by a package depends on that package, not on the
							// function inside it.
							if (pd.pack != null)
							{
								to = findBySchemaAndName(schema, pd.pack, "package"); //$NON-NLS-1$
							}
							else
							{
								to = findBySchemaAndName(schema, pd.name, pd.type);
								// A one-part qualifier may name a package rather than a schema.
								// For PKG.F inside HR.V, the function lookup in schema PKG fails,
								// so PKG is looked up as a package in HR, or by name alone when
								// there is no owner.
								if (to == null && pd.schema != null)
								{
									// maybe it is a package, not a schema
									if (owner != null)
										to = findBySchemaAndName(owner, pd.schema, "package"); //$NON-NLS-1$
									else
										to = findByName(pd.schema, "package"); //$NON-NLS-1$
								}
							}
						}
						else
						{
							to = findByName(pd.name, pd.type);
						}
					}
					if (to != null)
					{
						if (!out.contains(to))
						{
							// When the match is a synonym, the object it names is added first,
							// then the synonym itself. That object is searched under the synonym's
							// object user, else the synonym's user, else by name alone.
							if (to instanceof SynonymOracle)
							{
								SynonymOracle syn = (SynonymOracle) to;
								// also depend on the object the synonym points to
								String synObjectName = syn.getObject();
								if (synObjectName != null && !"".equals(synObjectName)) //$NON-NLS-1$
								{
									UserOracle user = syn.getObjectUser();
									if (user == null)
									{
										user = syn.getUser();
									}
									StorageObject target;
									if (user != null)
									{
										target = findBySchemaAndName(user.getName(), synObjectName, pd.type);
									}
									else
									{
										target = findByName(synObjectName, pd.type);
									}
									if (target != null && !out.contains(target))
										out.add(target);
								}
							}
							out.add(to);
						}
					}
				}
			}
			// Table proxies also depend on tables that do not appear in their SQL: the parent
			// table of reference partitioning, and the exceptions tables of check constraints and
			// columns.
			if (mobject instanceof TableProxyOracle)
			{
				// check partition reference table
				TableProxyOracle table = (TableProxyOracle) mobject;
				// Only a partitioned table whose partition list is a PartitionListOraclev11g of
				// type REFERENCE contributes a table here: the getFKTable of its reference
				// constraint, resolved to its proxy.
				if (table.getPartitioned().equalsIgnoreCase("YES")) //$NON-NLS-1$
				{
					PartitionListOracle list = table.getPartitionList();
					if (list instanceof PartitionListOraclev11g)
					{
						if (list.getPartitionType().equalsIgnoreCase("REFERENCE")) //$NON-NLS-1$
						{
							FKProxyOracle fkproxy = ((PartitionListOraclev11g) list).getRefConstraint();
							if (fkproxy != null)
							{
								Table fktable = fkproxy.getFKTable();
								if (fktable != null)
								{
									TableProxyOracle fktableproxy = (TableProxyOracle) getTableProxySet().getProxy(fktable.getObjectID());
									if (fktableproxy != null)
									{
										if (!out.contains(fktableproxy))
										{
											out.add(fktableproxy);
										}
									}
								}
							}
						}
					}
				}

				// Each check constraint's exceptions table, then each column's, is added at most
				// once.
				Iterator constraints = table.getTableCheckConstraints().iterator();
				while (constraints.hasNext())
				{
					TableCheckConstraintOracle rule = (TableCheckConstraintOracle) constraints.next();
					TableProxyOracle ruletable = rule.getExceptionsTable();
					if (ruletable != null)
					{
						if (!out.contains(ruletable))
						{
							out.add(ruletable);
						}
					}
				}
				ColumnProxy[] cols = table.getColumnProxies();
				for (int i = 0; i < cols.length; i++)
				{
					ColumnProxyOracle col = (ColumnProxyOracle) cols[i];
					TableProxyOracle coltab = col.getExceptionsTable();
					if (coltab != null)
					{
						if (!out.contains(coltab))
						{
							out.add(coltab);
						}
					}
				}
			}
			else if (mobject instanceof StructuredTypeProxyOracle)
			{				
				// A structured type depends on its parent type and on the types used by its
				// elements, its method parameters and its method return values.
				StructuredTypeProxyOracle type = (StructuredTypeProxyOracle)mobject;
				StructuredTypeProxy supertype = type.getParentType();
				if (supertype != null) {
					out.add(supertype);
				}
				Iterator iter = type.getElements().iterator();
				while (iter.hasNext()) {
					TypeElementProxy proxy = (TypeElementProxy) iter.next();
					addTypeProxyToList((TypeElement)proxy.getObject(), out, type);
				}
				iter = type.getMethods().iterator();
				while (iter.hasNext()) {
					MethodProxy proxy = (MethodProxy) iter.next();
					Iterator iter2 = proxy.getParams().iterator();
					while (iter2.hasNext()) {
						MethodParamProxy proxy2 = (MethodParamProxy) iter2.next();
						addTypeProxyToList(proxy2.getMethodParam(), out, type);
					}
					MethodParam result_type = proxy.getMethod().getReturnValue();
					if (result_type != null)
						addTypeProxyToList(result_type, out, type);
				}
			}
			else if (mobject instanceof CollectionTypeProxyOracle)
			{				
				// A collection type depends on the proxy of its element type.
				CollectionTypeProxyOracle type = (CollectionTypeProxyOracle)mobject;
				addTypeProxyToList(type.getCollectionType().getElementType(), out, type);
			}
		}
	}

	/**
	 * Adds the proxy for the type of a DataTypeObject. Structured types count only when not used
	 * as a reference; collection types are looked up regardless of isReference. The parent's own
	 * proxy and proxies already in the list are skipped, so a type that refers to itself gains no
	 * self-dependency.
	 */
	private void addTypeProxyToList(DataTypeObject dto, List out, RelationalObjectProxy parent)
	{
		RelationalObjectProxy proxy = null;
		DesignObject object = dto.getType();
		if (object instanceof StructuredType) {
			if (!dto.isReference())
				proxy = getStructuredTypeProxySet().getProxy(object.getObjectID());
		} else if (object instanceof CollectionType) {
			proxy = getCollectionTypeProxySet().getProxy(object.getObjectID());
		}
		if (proxy != null) {
			if (proxy != parent) {
				if (!out.contains(proxy))
					out.add(proxy);
			}
		}
	}

	/**
	 * Resolves a name within a schema and returns null unless the schema names a user or a schema
	 * object of the physical design. For table the search order is snapshot, view, table, external
	 * table; for function it is function, then stored procedure; for package it is the package
	 * set. Every type falls back to a synonym with that user and name.
	 */
	private StorageObject findBySchemaAndName(String schema, String name, String type)
	{
		StorageObject res = null;

		if (getUserSet().getByName(schema) != null || getPhysicalDesign().getSchemaObjectSet().getByName(schema) != null)
		{
			if (type.equals("table")) //$NON-NLS-1$
			{
				res = getSnapshotSet().getBySchemaAndName(schema, name);
				if (res == null)
				{
					res = getTableViewProxySet().getBySchemaAndName(schema, name);
					if (res == null)
					{
						res = getTableProxySet().getByUserSchemaAndName(schema, name);
						if (res == null)
						{
							res = getExternalTableSet().getByOwnerAndName(schema, name);
						}
					}
				}
			}
			else if (type.equals("function")) //$NON-NLS-1$
			{
				res = getFunctionSet().getByOwnerAndName(schema, name);
				if (res == null)
				{
					res = getStoredProcedureSet().getByOwnerAndName(schema, name);
				}
			}
			else if (type.equals("package")) //$NON-NLS-1$
			{
				res = getPackageSet().getByOwnerAndName(schema, name);
			}
			if (res == null)
			{
				res = getSynonymSet().getByUserAndName(schema, name);
			}
		}
		return res;
	}

	/**
	 * Uses the same search order as findBySchemaAndName, but matches on name only and checks no
	 * schema.
	 */
	private StorageObject findByName(String name, String type)
	{
		StorageObject res = null;

		if (type.equals("table")) //$NON-NLS-1$
		{
			res = (StorageObject) getSnapshotSet().getByName(name);
			if (res == null)
			{
				res = (StorageObject) getTableViewProxySet().getByName(name);
				if (res == null)
				{
					res = (StorageObject) getTableProxySet().getByName(name);
					if (res == null)
					{
						res = (StorageObject) getExternalTableSet().getByName(name);
					}
				}
			}
		}
		else if (type.equals("function")) //$NON-NLS-1$
		{
			res = (StorageObject) getFunctionSet().getByName(name);
			if (res == null)
			{
				res = (StorageObject) getStoredProcedureSet().getByName(name);
			}
		}
		else if (type.equals("package")) //$NON-NLS-1$
		{
			res = (StorageObject) getPackageSet().getByName(name);
		}
		if (res == null)
		{
			res = (StorageObject) getSynonymSet().getByName(name);
		}
		return res;
	}

	/**
	 * HR.EMP gives HR; EMP and .EMP both give null.
	 */
	private String getOwnerName(String longname)
	{
		int pos = longname.indexOf('.');
		if (pos > 0)
		{
			return longname.substring(0, pos);
		}
		return null;
	}
}
