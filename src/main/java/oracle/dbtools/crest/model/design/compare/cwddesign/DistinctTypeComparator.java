/*
 * Pairs a source and a target distinct type in the shared property comparison. The constructor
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
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;

public class DistinctTypeComparator extends PropertiesComparator {
	private DistinctType sourceType;
	private DistinctType targetType;
	private CompareCWDDesigns selectionObject;

	/**
	 * Static, so every instance shares it. It hides any list of the same name in the base class.
	 */
	protected static List propertiesFilterList = new ArrayList();

	public DistinctTypeComparator(DistinctType sourceType, DistinctType targetType) {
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
		copyPropertiesFromDistTypeToDistType();
	}

	private void copyPropertiesFromDistTypeToDistType() {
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
		// The distinct type's name fills the localized pattern, and a null source gives an empty
		// string.
		return (sourceType != null ? MessageFormat.format(Messages
				.getString("DistinctTypeComparator.SourceDistinctType"), //$NON-NLS-1$
				sourceType.getName()) : ""); //$NON-NLS-1$
	}

	public String getRightName() {
		return (targetType != null ? MessageFormat.format(Messages
				.getString("DistinctTypeComparator.TargetDistinctType"), //$NON-NLS-1$
				targetType.getName()) : ""); //$NON-NLS-1$
	}
}
