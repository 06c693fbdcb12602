/*
 * Pairs a source and a target collection type in the shared property comparison. The constructor
 * fills the base property list and this class's static filter list, which every instance shares.
 * copySelectedProperties runs the base copy first and then a type-specific pass over the selected
 * holders. The left and right names fill localized patterns with the type names, and are empty
 * strings when a side is null. The stored selection node is only set and returned here.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;

public class CollectionTypeComparator extends PropertiesComparator {
	private CollectionType sourceType;
	private CollectionType targetType;
	private CompareCWDDesigns selectionObject;

	/**
	 * Static, so every instance shares it. It hides any list of the same name in the base class.
	 */
	protected static List propertiesFilterList = new ArrayList();

	public CollectionTypeComparator(CollectionType sourceType, CollectionType targetType) {
		super(sourceType, targetType);
		this.sourceType = sourceType;
		this.targetType = targetType;
		initPropertiesList();
		initPropertiesFilterList();
	}

	public static List getStaticPropertiesFilterList() {
		return propertiesFilterList;
	}

	public List getPropertiesFilterList() {
		return propertiesFilterList;
	}

	@Override
	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
		copyPropertiesFromCollTypeToCollType();
	}

	private void copyPropertiesFromCollTypeToCollType() {
		if (sourceType != null && targetType != null) {
			for (Iterator iter = propertiesList.iterator(); iter.hasNext();) {
				EngPropertyHolder ph = (EngPropertyHolder) iter.next();
				if (ph.isSelected()) {
				}
			}
		}
	}

	public CompareCWDDesigns getSelectionObject() {
		return selectionObject;
	}

	public void setLeftSelectionObject(CompareCWDDesigns leftSelectionObject) {
		this.selectionObject = leftSelectionObject;
	}

	public String getLeftName() {
		// The collection type's name fills the localized pattern, and a null source gives an empty
		// string.
		return (sourceType != null ? MessageFormat.format(Messages
				.getString("CollectionTypeComparator.SourceCollectionType"), //$NON-NLS-1$
				sourceType.getName()) : ""); //$NON-NLS-1$
	}

	public String getRightName() {
		return (targetType != null ? MessageFormat.format(Messages
				.getString("CollectionTypeComparator.TargetCollectionType"), //$NON-NLS-1$
				targetType.getName()) : ""); //$NON-NLS-1$
	}
}
