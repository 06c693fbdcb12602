package oracle.dbtools.crest.model.design.engineering;

import java.util.List;

import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;

/**
 * Forward engineering: compares a relation with the foreign key engineered from it and copies the
 * selected properties to the foreign key.
 */
public class RelationFKComparator extends EngPropertiesComparator {

	public RelationFKComparator(Relation relation, FKIndexAssociation fk, List engPropertyList) {
		super(relation, fk, engPropertyList);
		initPropertiesList();
	}

	/**
	 * Whether the foreign key is mandatory by the relation: the end that takes the key of the
	 * other is not optional.
	 */
	static boolean isMandatory(Relation relation) {
		int[] providers = relation.getPKProviderEndPoint();
		return !relation.isOptional(relation.getOtherEndPoint(providers[0]));
	}

	protected void initPropertiesList() {
		Relation relation = (Relation) getLeftObject();
		FKIndexAssociation fk = (FKIndexAssociation) getRightObject();
		initNameProperty();
		addStringProperty(MANDATORY, relation != null ? String.valueOf(isMandatory(relation)) : null,
				fk != null ? String.valueOf(fk.isMandatory()) : null);
		addStringProperty(TRANSFERABLE, relation != null ? String.valueOf(relation.isSourceTransferable()) : null,
				fk != null ? String.valueOf(fk.isTransferable()) : null);
		addStringProperty(DELETE_RULE, relation != null ? relation.getDeleteRule() : null,
				fk != null ? fk.getDeleteRule() : null);
		initCommentsAndNotes();
	}

	/**
	 * True when the mandatory row takes part, so engineering keeps what this comparator set.
	 */
	public boolean isMandatoryDefined() {
		EngPropertyHolder holder = getPropertyHolderByName(MANDATORY);
		return holder != null && !holder.isExcluded();
	}

	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
		Relation relation = (Relation) getLeftObject();
		FKIndexAssociation fk = (FKIndexAssociation) getRightObject();
		if (relation == null || fk == null) {
			return;
		}
		for (int i = 0; i < propertiesList.size(); i++) {
			EngPropertyHolder holder = (EngPropertyHolder) propertiesList.get(i);
			if (!holder.isSelected()) {
				continue;
			}
			if (holder.getName().equals(MANDATORY)) {
				fk.setMandatory(isMandatory(relation));
			} else if (holder.getName().equals(TRANSFERABLE)) {
				fk.setTransferable(relation.isSourceTransferable());
			} else if (holder.getName().equals(DELETE_RULE)) {
				fk.setDeleteRule(relation.getDeleteRule());
			}
		}
	}
}
