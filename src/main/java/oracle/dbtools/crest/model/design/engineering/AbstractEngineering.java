package oracle.dbtools.crest.model.design.engineering;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.xtdmapping.ExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;

/**
 * Common part of forward (logical to relational) and reverse (relational to logical)
 * engineering: the design, its mappings, the comparators the user reviewed and helpers for the
 * objects created.
 */
public abstract class AbstractEngineering {

	/**
	 * Set when the user answered a question for all the following objects of a run.
	 */
	public static boolean useSameOptionForAll = false;

	protected Design design;
	protected ExtendedMap xmap;
	/**
	 * The comparators of the engineering dialog, keyed by the IDs of the compared objects.
	 */
	protected Map comparatorsMap;
	/**
	 * The ID of the design part engineered into.
	 */
	protected String targetDesPartID;
	/**
	 * The diagram engineered, or null for the whole model.
	 */
	protected DesignPartView processedDPV;

	public AbstractEngineering(Design design) {
		this.design = design;
		this.xmap = design.getExtendedMap();
	}

	public Design getDesign() {
		return design;
	}

	/**
	 * Engineers the design, applying the comparators the user reviewed.
	 */
	public abstract void execute(Map comparatorsMap);

	/**
	 * Replaces the logical word separator in the name by the relational one.
	 */
	public static String transformSeparatorFromLogical(String name, char logicalSeparator, char relationalSeparator) {
		if (name == null) {
			return null;
		}
		return name.replace(logicalSeparator, relationalSeparator);
	}

	/**
	 * The objects of the set to go through: all of them, or, when a diagram other than the main
	 * one is engineered, those shown in it.
	 */
	protected DesignObject[] getProcessedObjects(DesignObjectSet set) {
		List list = new ArrayList();
		boolean subView = processedDPV != null && processedDPV != processedDPV.getDesignPart().getMainView();
		for (Iterator it = set.iterator(); it.hasNext();) {
			DesignObject obj = (DesignObject) it.next();
			if (!subView || obj.getFirstViewForDPV(processedDPV) != null) {
				list.add(obj);
			}
		}
		return (DesignObject[]) list.toArray(new DesignObject[list.size()]);
	}

	/**
	 * True when one of the mapped objects was changed after the mapping was made or last
	 * synchronized.
	 */
	protected boolean isModified(XtdMapping mapping) {
		return isChangedAfter(mapping.getOwnerObject(), mapping.getCreationTime())
				|| isChangedAfter(mapping.getTargetObject(), mapping.getCreationTime());
	}

	private static boolean isChangedAfter(DesignObject obj, long time) {
		return obj != null && obj.getChange() != null && obj.getChange().getTime() != null
				&& obj.getChange().getTime().getTime() > time;
	}

	public void setGraphicalPropertiesOnNewObject(Entity entity, Table table) {
		copyLocation(entity, table);
	}

	public void setGraphicalPropertiesOnNewObject(EntityView entityView, TableView tableView) {
		copyLocation(entityView, tableView);
	}

	public void setGraphicalPropertiesOnNewObject(Table table, Entity entity) {
		copyLocation(table, entity);
	}

	public void setGraphicalPropertiesOnNewObject(TableView tableView, EntityView entityView) {
		copyLocation(tableView, entityView);
	}

	/**
	 * Places the new object's shape in the main diagram of its model where the source object's
	 * shape is in the main diagram of its model.
	 */
	private void copyLocation(DesignObject source, DesignObject target) {
		DesignPartView sourceView = source.getDesignPart() != null ? source.getDesignPart().getMainView() : null;
		DesignPartView targetView = target.getDesignPart() != null ? target.getDesignPart().getMainView() : null;
		if (sourceView == null || targetView == null) {
			return;
		}
		TopView from = source.getFirstViewForDPV(sourceView);
		TopView to = target.getFirstViewForDPV(targetView);
		if (from != null && to != null) {
			to.setLocation(from.getLocation());
			// A shape already drawn is moved there too.
			if (to.getCellView() != null) {
				to.getCellView().setNewBounds(to.getBounds());
			}
		}
	}
}
