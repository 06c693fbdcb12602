/*
 * Abstract proxy set backed by the physical design's table-view set, finding view proxies by
 * schema and name without regard to case.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class TableViewProxySet extends ProxyDesignObjectSet {
	public TableViewProxySet(StorageDesign storageDesign) {
		super(storageDesign);
	}

	protected DesignObjectSet getPhysicalDesignObjectSet() {
		return getStorageDesign().getPhysicalDesign().getTableViewSet();
	}

	/**
	 * Name match first, then either the user schema or the view's model schema must match. The
	 * first such proxy is returned, or null when none matches.
	 */
	public TableViewProxy getBySchemaAndName(String schemaName, String tableName) {
		TableViewProxy result = null;
		for (TableViewProxy tableViewProxy : (List<TableViewProxy>) getElements()) {
			if (tableName.equalsIgnoreCase(tableViewProxy.getName())) {
				StorageObject uSchema = tableViewProxy.getUserSchema(); 
				if ((uSchema != null) && uSchema.getName().equalsIgnoreCase(schemaName))
					return tableViewProxy;
				TableView t = (TableView) tableViewProxy.getObject();
				if (t.getSchema().equalsIgnoreCase(schemaName))
					return tableViewProxy;
			}
		}
		return result;
	}

	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("VIEW_FOLDER_ICON", 16);
	}
}
