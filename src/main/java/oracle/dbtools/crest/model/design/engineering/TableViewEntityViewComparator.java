package oracle.dbtools.crest.model.design.engineering;

import java.util.List;

import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.relational.TableView;

/**
 * Reverse engineering: compares a table view with the entity view engineered from it and copies
 * the selected properties to the entity view.
 */
public class TableViewEntityViewComparator extends EntViewTableViewComparator {

	public TableViewEntityViewComparator(TableView tableView, EntityView entityView, List engPropertyList) {
		super(tableView, entityView, engPropertyList);
	}
}
