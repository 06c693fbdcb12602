package oracle.dbtools.crest.model.design.engineering;

import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.relational.TableView;

/**
 * Forward engineering: compares an entity view with the table view engineered from it and copies
 * the selected properties, the query parts among them, to the table view.
 */
public class EntViewTableViewComparator extends EngPropertiesComparator {

	public EntViewTableViewComparator(EntityView entityView, TableView tableView, List engPropertyList) {
		this((DesignObject) entityView, (DesignObject) tableView, engPropertyList);
	}

	/**
	 * Used by TableViewEntityViewComparator, which compares the other way round.
	 */
	protected EntViewTableViewComparator(DesignObject left, DesignObject right, List engPropertyList) {
		super(left, right, engPropertyList);
		initPropertiesList();
	}

	protected void initPropertiesList() {
		initNameProperty();
		initCommentsAndNotes();
		addBeanProperty(WHERE_PROPERTY, "Where", "Where");
		addBeanProperty(HAVING_PROPERTY, "Having", "Having");
		addBeanProperty(USER_DEFINED_DQL, "UserDefinedSQL", "UserDefinedSQL");
	}

	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
	}
}
