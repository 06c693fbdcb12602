package oracle.dbtools.crest.model.design.engineering;

import java.util.List;

import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;

/**
 * Reverse engineering: compares a foreign key with the relation engineered from it. Name,
 * comments, notes and the transferable flag are copied here; the reverse engineering applies the
 * mandatory and delete rule rows itself.
 */
public class FK_RelationComparator extends EngPropertiesComparator {

	public FK_RelationComparator(FKIndexAssociation fk, Relation relation, List engPropertyList) {
		super(fk, relation, engPropertyList);
		initPropertiesList();
	}

	protected void initPropertiesList() {
		FKIndexAssociation fk = (FKIndexAssociation) getLeftObject();
		Relation relation = (Relation) getRightObject();
		initNameProperty();
		addStringProperty(MANDATORY, fk != null ? String.valueOf(fk.isMandatory()) : null,
				relation != null ? String.valueOf(RelationFKComparator.isMandatory(relation)) : null);
		addStringProperty(TRANSFERABLE, fk != null ? String.valueOf(fk.isTransferable()) : null,
				relation != null ? String.valueOf(relation.isSourceTransferable()) : null);
		addStringProperty(DELETE_RULE, fk != null ? fk.getDeleteRule() : null,
				relation != null ? relation.getDeleteRule() : null);
		initCommentsAndNotes();
	}

	/**
	 * True when the mandatory row takes part in the comparison.
	 */
	public boolean isMandatoryDefined() {
		EngPropertyHolder holder = getPropertyHolderByName(MANDATORY);
		return holder != null && !holder.isExcluded();
	}

	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
		FKIndexAssociation fk = (FKIndexAssociation) getLeftObject();
		Relation relation = (Relation) getRightObject();
		EngPropertyHolder holder = getPropertyHolderByName(TRANSFERABLE);
		if (fk != null && relation != null && holder != null && holder.isSelected()) {
			relation.setSourceTransferable(fk.isTransferable());
		}
	}
}
