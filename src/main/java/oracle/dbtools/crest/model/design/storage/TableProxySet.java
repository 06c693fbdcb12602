/*
 * Abstract proxy set whose physical counterpart is the physical design's table set, with
 * case-insensitive lookups of table proxies by schema and table name.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.GUIConfiguration;

abstract public class TableProxySet extends ProxyDesignObjectSet
{
	public TableProxySet( StorageDesign storageDesign)
	{
		super( storageDesign);
	}

	protected DesignObjectSet getPhysicalDesignObjectSet()
	{
		return getStorageDesign().getPhysicalDesign().getTableSet();
	}

	/**
	 * Matches the table name first. The user schema is then tried, falling back to the table's
	 * model schema. The first proxy passing either test is returned, otherwise null.
	 */
	public TableProxy getByUserSchemaAndName( String schemaName, String tableName)
	{
		TableProxy result = null;
		for(TableProxy tableProxy : (List<TableProxy>) getElements())
		{
			if (tableName.equalsIgnoreCase( tableProxy.getName()))
			{
				StorageObject uSchema = tableProxy.getUserSchema(); 
				if ((uSchema != null) && uSchema.getName().equalsIgnoreCase( schemaName))
					return tableProxy;
				Table t = (Table) tableProxy.getObject();
				if (t.getSchema().equalsIgnoreCase( schemaName))
					return tableProxy;
			}
		}
		return result;
	}

	/**
	 * Checks only the model table's schema and ignores any user schema.
	 */
	public TableProxy getBySchemaRelAndName( String schemaName, String tableName)
	{
		TableProxy result = null;
		for(TableProxy tableProxy : (List<TableProxy>) getElements())
		{
			Table t = (Table) tableProxy.getObject();
			if ((tableName.equalsIgnoreCase( tableProxy.getName())) && t.getSchema().equalsIgnoreCase( schemaName))
				return tableProxy;
		}
		return result;
	}

	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON", 16);
	}
}
