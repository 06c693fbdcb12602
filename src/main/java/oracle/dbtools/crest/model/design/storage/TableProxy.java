/*
 * Wraps a relational Table in a storage design and shows it as a tree node with two child
 * collections: column proxies at child 0 and non-FK index proxies at child 1. Both constructors
 * build the collections first, then fill them from the storage design's column and index proxy
 * sets, and then register as a listener on the index proxy set. After that, index proxies added to
 * or removed from the design update the index collection, while column proxies come and go through
 * addObject and removeObject. The class also holds per-table flags for PK generation, comment
 * changes and backup/restore options.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.RelationalObjectProxySetListener;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class TableProxy extends RelationalContainerProxy implements RelationalObjectProxySetListener, StorageObjectListener {
	/**
	 * A single static event shared by every TableProxy; clearEvents resets its affected object.
	 */
	public static final ObjectChangeEvent TABLESPACE_CHANGED = new ObjectChangeEvent("Tablespace changed");
	private boolean generatePK = true;

	private boolean commentChanged = false;
	private boolean commentInRDBMSChanged = false;

	/**
	 * Holds both direct and nested column proxies of this table, direct ones first.
	 */
	protected StorageObjectCollection columns;
	/**
	 * Holds only non-FK index proxies whose key container is this table.
	 */
	protected StorageObjectCollection indexes;
	protected StorageObjectCollection integrityIndexes;

	public static String NONE = "None";
	public static String BACKUP_RENAME = "Rename";
	public static String BACKUP_UNLOAD = "Unload";
	public static String BACKUP_UNLOAD_PARTITION = "Unload per partition";
	public static String RESTORE = "Restore";

	/**
	 * New proxies default to restoring and to backing up by rename; the setters accept any string,
	 * not just these constants.
	 */
	private String restoreOption = RESTORE;
	private String backupOption = BACKUP_RENAME;

	/**
	 * Collection names come from message resources here, while the other constructor uses fixed
	 * English names.
	 */
	public TableProxy( Table table, StorageDesign storageDesign)
	{
		super( table, storageDesign);

		integrityIndexes = new StorageObjectCollection();
		integrityIndexes.setParent(this);
		integrityIndexes.setName( Messages.getString("TableProxy.IntegrityIndexes"));

		columns = new StorageObjectCollection();
		columns.setParent(this);
		columns.setName( Messages.getString("TableProxy.Columns"));
		columns.setIcon(GUIConfiguration.getInstance().getIcon("COLUMN_FOLDER_ICON", 16));
		
		indexes = new StorageObjectCollection();
		indexes.setParent( this);
		indexes.setName( Messages.getString("TableProxy.Indexes"));
		indexes.setIcon(GUIConfiguration.getInstance().getIcon("INDEX_FOLDER_ICON", 16));
		
		// The collections must exist before these calls, because each added proxy is reparented to
		// one of them.
		addColumnProxyFromDesign( storageDesign.getColumnProxySet());
		addIndexProxyFromDesign( storageDesign.getIndexProxySet());

		// Registered only after the initial fill, so the initial proxies are added without
		// triggering set events.
		storageDesign.getIndexProxySet().addSetListener( this);
	}

	public TableProxy( Design design, String physicalName, String physicalType, StorageDesign storageDesign)
	{
		super( design, physicalName, physicalType, storageDesign);

		integrityIndexes = new StorageObjectCollection();
		integrityIndexes.setParent(this);
		integrityIndexes.setName( "Integrity Indexes");

		columns = new StorageObjectCollection();
		columns.setParent(this);
		columns.setName( "Columns");
		columns.setIcon(GUIConfiguration.getInstance().getIcon("COLUMN_FOLDER_ICON", 16));
		
		indexes = new StorageObjectCollection();
		indexes.setParent( this);
		indexes.setName( "Indexes");
		indexes.setIcon(GUIConfiguration.getInstance().getIcon("INDEX_FOLDER_ICON", 16));
		
		addColumnProxyFromDesign( storageDesign.getColumnProxySet());
		addIndexProxyFromDesign( storageDesign.getIndexProxySet());

		storageDesign.getIndexProxySet().addSetListener( this);
	}

	@Override
	public String getObjectTypeName()
	{
		return "Table";
	}

	public boolean isTable()
	{
		return true;
	}

	/**
	 * Returns "" when there is no table or no PK. For Oracle storage designs it prefers the name
	 * of the PK proxy found by the PK's object ID, and falls back to the model PK name when no
	 * proxy exists.
	 */
	public String getPKName()
	{
		Table table = (Table) getObject();
		String pkName = "";
		if (table != null){
			KeyObject pk = table.getPK();
			if (pk != null){
				StorageDesign storageDesign = this.getStorageDesign();
				if (storageDesign instanceof StorageDesignOracle){
					IndexProxy pkProxy = (IndexProxy) ((StorageDesignOracle)storageDesign).getPKProxySet().getProxy(pk.getObjectID());
					if (pkProxy != null)
						pkName = pkProxy.getName();
					else
						pkName = pk.getName();
				}else
					pkName = pk.getName();
			}
		}
		return pkName;
	}

	public void setPKName( String name)
	{
	}

	public String toString()
	{
		return super.toString();
	}

	/**
	 * Keys without an index proxy are skipped, so the array can be shorter than getKeys(); order
	 * follows the keys.
	 */
	public IndexProxy[] getIndexProxies()
	{
		KeyObject[] keys = ((Table)getObject()).getKeys();
		List list = new ArrayList();
		for (int i=0; i < keys.length; i++)
		{
			IndexProxy proxy = (IndexProxy) getStorageDesign().getIndexProxySet().getProxy( keys[i].getObjectID());
			if (proxy != null)
				list.add( proxy);
		}
		return (IndexProxy[]) list.toArray( new IndexProxy[0]);
	}

	public ColumnProxy[] getColumnProxies()
	{
		return super.getColumnProxies();
	}

	public ColumnProxy getColumnProxy( String columnName)
	{
		return super.getColumnProxy( columnName);
	}

	public ColumnProxy[] getColumnAndNestedColumnProxies()
	{
		// The first N are just columns 
		// The last M are nested columns (in this case also columns)
	    ContainedObject[] contained = ((ContainerObject) getObject()).getElementsAndNestedElements();
	    // One slot per contained element, in the same order as getElementsAndNestedElements.
	    ColumnProxy[] proxies = new ColumnProxy[ contained.length];
	    for(int i = 0; i < contained.length; i++)
	    {
	    	proxies[i] = super.getColumnProxy( contained[i].getObjectID());
	    }
	    return proxies;
	}

	public void setGeneratePK( boolean on)
	{
		generatePK = on;
	}

	public boolean getGeneratePK()
	{
		return generatePK;
	}
	
	/**
	 * An added index proxy is taken only when it is not an FK and belongs to this table. Removal
	 * checks membership first, so removals of other tables' indexes leave this collection
	 * untouched.
	 */
	public void changed( RelationalObjectProxySet set, ModelObjectSetEvent event)
	{
		if (event.isType( ModelObjectSetEvent.OBJECT_ADDED))
		{
			if (event.getAffected() instanceof IndexProxy)
			{
				IndexProxy proxy = (IndexProxy) event.getAffected();
				if (!((Index) proxy.getObject()).isFK())
				{
					if (getObject() == ((Index) proxy.getObject()).getContainerWithKeyObject())
					{
						proxy.setParent( indexes);
						indexes.add( proxy);
					}
				}
			}
		}
		else if (event.isType( ModelObjectSetEvent.OBJECT_REMOVED))
		{
			if (event.getAffected() instanceof IndexProxy)
			{
				IndexProxy proxy = (IndexProxy) event.getAffected();
				if (indexes.contains( proxy))
				{
					indexes.remove( event.getAffected());
				}
			}
		}
	}

	/**
	 * Direct columns are processed first, then nested ones. Each is looked up by object ID, and
	 * anything that is not a ColumnProxy is skipped. A proxy's table link is set only if it has
	 * none, so the first table to claim a column keeps it.
	 */
	protected void addColumnProxyFromDesign( RelationalObjectProxySet set)
	{
		Table table = (Table) getObject();
		StorageDesign storageDesign = set.getStorageDesign();
		Collection<Column> elements = (Collection<Column>) table.getElementsCollection();
		for (Column column : elements)
		{
			StorageObject o = storageDesign.getStorageObject( column.getObjectID());
			if (o instanceof ColumnProxy)
			{
				ColumnProxy proxy = (ColumnProxy) o;
				proxy.setParent( columns);
				columns.addWithoutCheck( proxy);
				if (proxy.getTableProxyR() == null)
				{
					proxy.setTableProxyW( this);
				}
			}
		}
		List<Column> nestedCols = (List<Column>) table.getNestedElements();
		for (Column nc : nestedCols)
		{
			StorageObject o = storageDesign.getStorageObject( nc.getObjectID());
			if (o instanceof ColumnProxy)
			{
				ColumnProxy proxy = (ColumnProxy) o;
				proxy.setParent( columns);
				columns.addWithoutCheck( proxy);
				if (proxy.getTableProxyR() == null)
				{
					proxy.setTableProxyW( this);
				}
			}			
		}
	}
	
	/**
	 * Scans from the end so that removing at i does not shift entries still to be visited. It
	 * removes and returns only the first identity match found from the back, or null if there is
	 * none.
	 */
	ColumnProxy getAndRemoveColumnProxy( List list, Column column)
	{
		for (int i=list.size()-1; i>-1; i--)
		{
			ColumnProxy proxy = (ColumnProxy) list.get( i);
			if (proxy.getObject() == column)
			{
				list.remove( i);
				return proxy;
			}
		}
		return null;
	}
	/**
	 * Every element of the set is cast to IndexProxy. FK indexes and indexes keyed to another
	 * container are skipped, and this proxy listens to each index it keeps.
	 */
	protected void addIndexProxyFromDesign( RelationalObjectProxySet set)
	{
		Iterator iter = set.iterator();
		while (iter.hasNext())
		{
			IndexProxy proxy = (IndexProxy) iter.next();
			Index index = (Index) proxy.getObject();
			Table table = (Table) getObject();
			if (!index.isFK())
			{
				if (table == index.getContainerWithKeyObject())
				{
					proxy.addObjectListener( this);
					proxy.setParent( indexes);
					indexes.addWithoutCheck( proxy);
				}
			}
		}
	}
	
	protected void addIndexProxyWithoutCheck( IndexProxy proxy)
	{
		proxy.setParent( indexes);
		indexes.addWithoutCheck( proxy);
	}

	/**
	 * Fixed at two; getChild and both getIndexForChild overloads must agree that columns are 0 and
	 * indexes are 1.
	 */
	public int getNumberOfChildren()
	{
		return 2;
	}

	/**
	 * Any index other than 0 or 1 yields null.
	 */
	public ModelObject getChild( int index)
	{
		switch (index)
		{
		case 1 : return indexes;
		case 0 : return columns;
		}
		return null;
	}
	
	public Object getChildPlain( int index){
		return getChild(index);
	}

	/**
	 * Compares by identity; integrityIndexes and every other object give -1.
	 */
	public int getIndexForChild( ModelObject object)
	{
		if (object == columns)
		{
			return 0;
		}
		if (object == indexes)
		{
			return 1;
		}
		return -1;
	}

	public int getIndexForChild( Object object)
	{
		if (object == columns)
		{
			return 0;
		}
		if (object == indexes)
		{
			return 1;
		}
		return -1;
	}

	public boolean isLeaf()
	{
		return false;
	}
	
	public void changed( StorageObject storageObject, ObjectChangeEvent event)
	{
	}

	public boolean isCommentChanged()
	{
		return commentChanged;
	}

	public void setCommentChanged( boolean commentChanged)
	{
		this.commentChanged = commentChanged;
	}

	public boolean isCommentInRDBMSChanged()
	{
		return commentInRDBMSChanged;
	}

	public void setCommentInRDBMSChanged( boolean commentInRDBMSChanged)
	{
		this.commentInRDBMSChanged = commentInRDBMSChanged;
	}

	/**
	 * Case-insensitive linear scan that returns the first match or null. A null columnName throws
	 * NullPointerException.
	 */
	public ColumnProxy getColumnProxyByName( String columnName)
	{
		ColumnProxy[] cps = getColumnProxies();
		for(int i = 0; i < cps.length; i++)
		{
			ColumnProxy cp = cps[ i];
			if (columnName.equalsIgnoreCase( cp.getName()))
			{
				return cp;
			}
		}
		return null;
	}


	/**
	 * Always null here, so getSchemaImplementationName falls through to the model schema.
	 */
	public StorageObject getUserSchema()
	{
		return null;
	}

	public void setUserSchema( String name)
	{
	}

	public StorageObjectCollection getIndexes()
	{
		return indexes;
	}

	public boolean isUnload()
	{
		return false;
	}

	public boolean isUnloadPerPartition()
	{
		return false;
	}

	public String getRestoreOption()
	{
		return restoreOption;
	}

	public void setRestoreOption( String option)
	{
		this.restoreOption = option;
	}

	public String getBackupOption()
	{
		return backupOption;
	}

	public void setBackupOption( String option)
	{
		this.backupOption = option;
	}

	/**
	 * Ignores non-column objects and columns whose key container is another table; unlike the
	 * initial fill, this uses the checked add.
	 */
	public void addObject( StorageObject object)
	{
		if (object instanceof ColumnProxy)
		{
			ColumnProxy columnProxy = (ColumnProxy) object;
			if (getObject() == ((Column) columnProxy.getObject()).getContainerWithKeyObject())
			{
				columnProxy.setParent( columns);
				columns.add( object);
			}
		}
	}

	/**
	 * Removes any ColumnProxy without checking which table it belongs to.
	 */
	public void removeObject( StorageObject object)
	{
		if (object instanceof ColumnProxy)
		{
			columns.remove( object);
		}
	}

	public Icon getIcon()
	{
		return GUIConfiguration.getInstance().getIcon("TABLE_ICON", 16);
	}
	
	public List getSAC_StorageObjects()
	{
		return Collections.EMPTY_LIST;
	}

	/**
	 * With no columns it returns the shared immutable empty list, so callers must not modify the
	 * result. Otherwise it returns a new list sorted by object ID.
	 */
	public List getColumnsSortedByID()
	{
		if (columns.size() == 0)
		{
			return Collections.EMPTY_LIST;
		}
		ArrayList list = new ArrayList();
		columns.addAllElementsTo( list);
		Collections.sort( list, ModelIDObjectSet.OBJECT_ID_COMPARATOR);
		return list;
	}

	public StorageObjectCollection getColumns()
	{
		return columns;
	}
	
	public StorageObjectCollection getTriggers()
	{
		return null;
	}		

	/**
	 * In an open design, a user schema name wins; otherwise the storage design maps the model
	 * schema to its implementation name. In a closed design, the model schema name is used
	 * directly. "" is returned when there is no container or schema.
	 */
	public String getSchemaImplementationName()
	{
		if (getStorageDesign().isOpen())
		{
			StorageObject userSchema = getUserSchema(); 
			if (userSchema != null){
				return userSchema.getName();
			}
			
			ContainerObject container = (ContainerObject) getObject();
			
			if (container != null){
				SchemaObject schema = container.getSchemaObject(); 
				if(schema != null)
					return getStorageDesign().getSchemaImplementationNane(schema);
			}
		}
		else
		{
			ContainerObject container = (ContainerObject) getObject();
			if (container != null){
				SchemaObject schema = container.getSchemaObject(); 
				if (schema != null)
					return schema.getName();
			}
		}
		return "";		
	}

	/**
	 * Drops the static event's reference to its last affected object.
	 */
	public static void clearEvents(){
		TABLESPACE_CHANGED.setAffected(null);
	}

}
