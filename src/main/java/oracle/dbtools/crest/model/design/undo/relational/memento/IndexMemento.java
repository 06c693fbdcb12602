/*
 * Captures an index's attributes and its column list as plain fields, read once in the
 * constructor, so later changes to the index are not reflected here. Columns are kept as ColWr
 * entries holding only a column object id and that column's sort order. Because of this, get,
 * contains and remove compare ids, not Column objects. copyto moves the captured values into
 * another memento, and add reads a fresh sort order from the referenced index.
 */
package oracle.dbtools.crest.model.design.undo.relational.memento;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;

public class IndexMemento {
	public String name;
	public String id;
	public String comments = "";
	public String comments_in_rdbms;
	public String notes = "";
	public boolean generate_in_DDL;
	public Table table;
	public boolean spatial;
	public boolean engineer;
	public String expression = "";
	public String index_state;
	public String is_geodetic;
	public String layer_type;
	public SchemaObject schemaObject;
	public int dimensionsNumber = 2;
	public boolean isOidKey = false;
	public boolean isSurrogateKey = false;
	
	/**
	 * Kept in the order the index's element collection returned them. add appends at the end and
	 * does not check whether an entry with the same id already exists.
	 */
	public List<ColWr> columns = new ArrayList<ColWr>();
	
	public Index index;
	
	public IndexMemento(Index index) {
		this.index = index;
		this.name = index.getName();
		this.id = index.getObjectID();
		this.comments = index.getComment();
		this.comments_in_rdbms = index.getCommentInRDBMS();
		this.notes = index.getNotes();
		this.generate_in_DDL = index.isMarkedGenerate();
		// The cast assumes the index's container is a Table; any other container type throws
		// ClassCastException here.
		this.table = (Table) index.getContainerWithKeyObject();
		this.spatial = index.isSpatialIndex();
		this.engineer = index.getShouldEngineer();
		this.index_state = index.getIndexState();
		this.schemaObject = index.getSchemaObject();
		this.expression = index.getIndexExpression();
		this.is_geodetic = index.getGeodetic();
		this.layer_type = index.getLayerType();
		this.dimensionsNumber = index.getDimensionsNumber();
		this.isOidKey = index.isOidKey();
		this.isSurrogateKey = index.isSurrogateKey();
		
		@SuppressWarnings("unchecked")
		Collection<Column> oCols = index.getElementsCollection();
		for (Column oCol : oCols) {
			ColWr memcol = new ColWr();
			memcol.col_id = oCol.getObjectID();
			memcol.sort_order = index.getColumnSortOrder(oCol);
			columns.add(memcol);
		}
	}
	
	/**
	 * Overwrites the target's scalar fields and rebuilds its column list from new ColWr objects,
	 * so editing one memento's entries later does not change the other's. The target's table and
	 * index fields are not assigned.
	 */
	public void copyto(IndexMemento copy) {
		copy.name = this.name;
		copy.id = this.id;
		copy.comments = this.comments;
		copy.comments_in_rdbms = this.comments_in_rdbms;
		copy.notes = this.notes;
		copy.generate_in_DDL = this.generate_in_DDL;
		copy.spatial = this.spatial;
		copy.engineer = this.engineer;
		copy.index_state = this.index_state;
		copy.schemaObject = this.schemaObject;
		copy.expression = this.expression;
		copy.is_geodetic = this.is_geodetic;
		copy.layer_type = this.layer_type;
		copy.dimensionsNumber = this.dimensionsNumber;
		copy.isOidKey = this.isOidKey;
		copy.isSurrogateKey = this.isSurrogateKey;
		
		// Clearing first means the target keeps none of the columns it held before.
		copy.columns.clear();
		for (ColWr thisCol : columns) {
			ColWr copycol = new ColWr();
			copycol.col_id = thisCol.col_id;
			copycol.sort_order = thisCol.sort_order;
			copy.columns.add(copycol);
		}
	}

	public boolean contains(Column oCol) {
		return get(oCol) != null;
	}
	
	/**
	 * Linear search that returns the first entry whose col_id equals the column's object id, or
	 * null if there is none. An entry with a null col_id throws NullPointerException.
	 */
	public ColWr get(Column oCol) {
		String thisCol_id;
		
		thisCol_id = oCol.getObjectID();
		
		for (ColWr thisCol : columns) {
			if (thisCol.col_id.equals(thisCol_id))
			return thisCol;
		}
		
		return null;
	}
	
	public void remove(Column oCol) {
		// When the column is absent, get returns null and List.remove(null) matches nothing, so
		// the list is left unchanged.
		columns.remove(get(oCol));
	}
	
	public void add(Column oCol) {
		columns.add(new ColWr(oCol.getObjectID(), index.getColumnSortOrder(oCol)));
	}

	public class ColWr {
		public String col_id;
		public String sort_order;
		public ColWr(String col_id, String sort_order) {
			this.col_id = col_id;
			this.sort_order = sort_order;
		}
		public ColWr() {
		}
	}
}
