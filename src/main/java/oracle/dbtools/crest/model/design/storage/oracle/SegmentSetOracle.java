package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/**
 * Set of segments.
 */
public  abstract class SegmentSetOracle extends StorageObjectSet implements StorageObjectSetOracle {

	public SegmentOracle createSegment() {
		return createSegment(null);
	}

	public SegmentOracle createSegment(String name) {
		return (SegmentOracle) createElement(name);
	}

	@Override
	public String getDefaultNamePrefix() {
		return "Storage";
	}

	@Override
	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

    /**
     * finds equal segment in the set; if found one, returns the
     * old segment and removes the new one
     * @param segment
     * @return
     */
    public SegmentOracle findEqual(SegmentOracle segment) {
        // The argument itself is skipped by identity. When another equal segment exists, the
        // argument is removed and the existing one returned at once, so the loop never runs after
        // the removal. With no match, the argument is returned.
        for (SegmentOracle old : (List<SegmentOracle>) getElementsList()) {
        	if (old  != segment && old .isEqualTo(segment)) {
        		remove(segment);
        		return old;
        	}
        }
    	return segment;
    }
    
    /**
     * returns equal segment, if exists; never removes anything
     * @param segment
     * @return
     */
    public SegmentOracle getEqual(SegmentOracle segment) {
        for (SegmentOracle old : (List<SegmentOracle>) getElementsList()) {
        	// The argument is not skipped, so a segment already in the set can match itself. A
        	// null argument never matches.
        	if (old.isEqualTo(segment)) {
        		return old;
        	}
        }
    	return null;
    }

	/**
	 * creates a name unique between segments; while loading or importing,
	 * the provided initial value is used if it is not taken yet,
	 * otherwise a new prefixed name is created
	 * @param initialValue
	 * @return
	 */
    public String createUniqueName(String initialValue) {
    	// During load or import a free initial name is kept. Otherwise numbering starts at 1:
    	// prefix "Storage", then the separator, then "1", "2" and so on. Outside load and import
    	// the initial value is ignored.
    	if (getStorageDesign().isLoading() || getStorageDesign().getAppView().isImporting()) {
        	String newName = initialValue;
        	final String startingString = getDefaultNamePrefix() + getSeparator();
        	int i = 1;
        	while (getByName(newName) != null) {
        		newName = startingString + String.valueOf(i++);
        	}
        	return newName;
    	}
		return super.createName();
	}
	/**
     * 
     * Get the icon for this object set.
     */
    @Override
    public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon("SEGMENT_ICON", 16); //$NON-NLS-1$
    }

	private static final Object[] PROTO_ARRAY = new SegmentOracle[] {
	};

}
