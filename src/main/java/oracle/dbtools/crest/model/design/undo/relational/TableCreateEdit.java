/*
 * An undoable creation of a table. The constructor backs the new table up into a separate Table
 * and saves its shaped top views and its top view's fonts. removeObject removes the table.
 * restoreObject writes the backup onto the same table object, adds it to the design and to the
 * relational design's table set, and then restores its views and fonts.
 */
package oracle.dbtools.crest.model.design.undo.relational;

import java.util.ArrayList;

import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.undo.CreateDO_Edit;

public class TableCreateEdit extends CreateDO_Edit {

	private Table removed;
	private Table created;
	private RelationalDesign phdes;
	private ArrayList topViews = new ArrayList();
	private ArrayList fonts = new ArrayList();

	
	public TableCreateEdit(Table table) {
		super(table);
		phdes = (RelationalDesign)table.getDesignPart();
		created = table;
		removed = new Table(table.getDesignPart());
		// The backup is taken only here, so restoring brings back the table as it was when
		// created.
		created.backupTo(removed);
		saveShapedTopViews(created, topViews);
		saveFonts(created.getTopView(), fonts);
	}

	
	protected void removeObject() {
		created.remove();
	}

	protected void restoreObject() {
		removed.restoreTo(created);
		phdes.getDesign().addDesignObject(created);
		phdes.getTableSet().add(created);
		restoreShapedTopViews(created, topViews);
		restoreFonts(created.getTopView(), fonts);
	}

}
