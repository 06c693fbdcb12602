package oracle.dbtools.crest.model.design.engineering;

import java.util.List;

import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.relational.Index;

/**
 * Forward engineering: compares a candidate key with the index engineered from it and copies the
 * selected properties to the index. The columns are shown only; engineering keeps them in line.
 */
public class KeyIndexComparator extends EngPropertiesComparator {

	public KeyIndexComparator(CandidateKey key, Index index, List engPropertyList) {
		super(key, index, engPropertyList);
		initPropertiesList();
	}

	/**
	 * Used by IndexKeyComparator, which compares the other way round.
	 */
	protected KeyIndexComparator(Index index, CandidateKey key, List engPropertyList) {
		super(index, key, engPropertyList);
		initPropertiesList();
	}

	protected void initPropertiesList() {
		initNameProperty();
		initCommentsAndNotes();
		addBeanProperty(PRIMARY_KEY, "PK", "PK");
		EngPropertyHolder columns = addStringProperty(COLUMNS, elementNames((KeyObject) getLeftObject()),
				elementNames((KeyObject) getRightObject()));
		columns.setEditable(false);
		columns.setSelected(false);
	}

	/**
	 * The names of the key's elements joined with ", ", or null when there is no key.
	 */
	private static String elementNames(KeyObject key) {
		if (key == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		Object[] elements = key.getElements();
		for (int i = 0; i < elements.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(((oracle.dbtools.crest.model.design.DesignObject) elements[i]).getName());
		}
		return sb.toString();
	}

	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
	}
}
