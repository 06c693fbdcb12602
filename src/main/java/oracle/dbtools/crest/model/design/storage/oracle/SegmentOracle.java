package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.SegmentPropertyDialogOraclev9i;

/**
 * Extension to the segment.
 */
public abstract class SegmentOracle extends AbstractStorageObjectOracle {

	private TableSpaceOracle tableSpace = null;
    private int pctFree = 10;
    private int pctUsed = 40;
    private int initrans = 1;
    private int maxtrans = 1;
    private long scInitialExtent = 0;
    private long scNextExtent = 0;
    private int scMinExtents = 1;
    /**
     * The default is UNLIMITED, the same value the setter falls back to.
     */
    private String scMaxExtents = UNLIMITED;
    private int scPctIncrease = 0;
    private static final String[] SC_BUFFER_POOL = {"DEFAULT","RECYCLE","KEEP"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    private static Set scBufferPoolSet = null;
	/**
	 * The default is "DEFAULT", the first pool name.
	 */
	private String scBufferPool = SC_BUFFER_POOL[0];
    private int scFreeLists = 1;
    private int scFreelistGroups = 1;
    private boolean currentlyUsed = true;

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle#getIDPrefix()
	 */
	@Override
	public String getIDPrefix() {
		return "Storage";
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle#getObjectTypeName()
	 */
	@Override
	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	/**
     * Set a table space to this segment.
     * @param tableSpace
     */
    public void setTableSpace(TableSpaceOracle tableSpace) {
        // Table spaces are compared by identity. An event fires only when a different instance is
        // set.
        if (this.tableSpace != tableSpace){
            this.tableSpace = tableSpace;
            fireDataFieldChange();
        }
    }

    /**
     * 
     * @return Table Space.
     */
    public TableSpaceOracle getTableSpace() {
        return tableSpace;
    }
    
    /**
     * Get percentage of free blocks as a percent of total block space (default 10).
     * @return
     */
    public int getPCTFree() {
        return pctFree;
    }

    /**
     * Set percent of free space. Must be 0 <= value <= 99.
     * @param pctFree
     */
    public void setPCTFree(int pctFree) {
        // Out-of-range values are ignored without a change event. The other range-checked setters
        // below behave the same way.
        if (0 <= pctFree && pctFree <= 99) {
            this.pctFree = pctFree;
        }
    }

    /**
     * Percentage of used blocks as a percent of total block space (default 40).
     * @return
     */
    public int getPCTUsed() {
        return pctUsed;
    }

    /**
     * set percent of used blocks
     * @param pctUsed
     */
    public void setPCTUsed(int pctUsed) {
        if (0 <= pctUsed && pctUsed <= 99) {
            this.pctUsed = pctUsed;
        }
    }

    /**
     * Get number of initial transaction entries (default 1).
     * @return
     */
    public int getInitrans() {
        return initrans;
    }

    /**
     * Set number of initial transactions. 1<=tn<=255
     * @param initrans
     */
    public void setInitrans(int initrans) {
        if (1 <= initrans && initrans <= 255) {
            this.initrans = initrans;
        }
    }

    /**
     * Get maximum allowed transaction entries (default 1).
     * 
     * @return
     */
    public int getMaxTrans() {
        return maxtrans;
    }

    /**
     * Maximum allowed transaction entries 1 <= tn <= 255.
     * If this is v10 set to 255 if out of range. 
     */
    public void setMaxTrans(int maxtrans) {
        if (1 <= maxtrans && maxtrans <= 255) {
            this.maxtrans = maxtrans;
        } else {
        	// Out-of-range values are clamped to 255 only for SegmentOraclev10g. Other segments
        	// keep their previous value.
        	if (this instanceof SegmentOraclev10g) {
        		this.maxtrans = 255;
        	}
        }
    }

    /**
     * Get the initial extent of this data segment (default 0).
     * @return
     */
    public long getSCInitialExtent() {
        return scInitialExtent;
    }

    /**
     * Set initial extent
     * @see getSCInitialExtent
     */
    public void setSCInitialExtent(long scInitialExtent) {
        // There is no range check, so negative values are stored as given. The same holds for next
        // extent and percent increase.
        this.scInitialExtent = scInitialExtent;
    }

    /**
     * @return the secondary extent allocated to this segment (default 0)
     *
     */
    public long getSCNextExtent() {
        return scNextExtent;
    }

    /**
     * set the secondary extent
     * @see getSCNextExtent
     */
    public void setSCNextExtent(long scNextExtent) {
        this.scNextExtent = scNextExtent;
    }

    /**
     * minimum number of extents allocated to this segment (default: 1)
     */
    public int getSCMinExtents() {
        return scMinExtents;
    }

    /**
     * set minimum of extents
     * @see getSCMinExtents
     */
    public void setSCMinExtents(int scMinExtents) {
        // Values below 1 are ignored. There is no upper bound.
        if(scMinExtents>=1)
            this.scMinExtents = scMinExtents;
    }

    /**
     * 
     * @return Maximum number of extents allocated to this segment 
     * (default: UNLIMITED).
     */
    public String getSCMaxExtents() {
        return scMaxExtents;
    }

    /**
     * set the maximum extents. 
     * If the value is not a positive number it is set to 'UNLIMITED'.
     *   Additionally it is not checked that MaxExtents and MinExtents are
     *   set to Ok values.
     * @param maxExtents
     */
    public void setSCMaxExtents(String maxExtents) {
        // A non-positive number, a non-numeric string or null (Integer.parseInt throws
        // NumberFormatException for it) becomes UNLIMITED, e.g. "0", "-3" or " 5". A valid value
        // is stored exactly as passed, not normalized.
        try {
            int v = Integer.parseInt(maxExtents);
            if (v > 0) {
                this.scMaxExtents = maxExtents;
            } else {
                this.scMaxExtents = UNLIMITED;
            }
        } catch (NumberFormatException nfe) {
            this.scMaxExtents = UNLIMITED;
        }
    }
    
    /**
     * Get the percentage increase of the number of extents 
     * (default 0).
     */
    public int getSCPctIncrease() {
        return scPctIncrease;
    }

    /**
     * set the percentage increase of the number of extents
     * (default 0)
     * @see getSCPctIncrease
     */
    public void setSCPctIncrease(int scPctIncrease) {
        this.scPctIncrease = scPctIncrease;
    }

    /**
     * Get the values of the buffer pool
     * @return
     */
    public static String[] getSCBufferPoolValues() {
        return SC_BUFFER_POOL;
    }
    
    /**
     * check if the buffer pool is one of the specified bufferpool
     * names
     * @param s
     * @return
     */
    protected boolean checkSCBufferPoolValue(String s) {
    	// The set is static, built once from SC_BUFFER_POOL and shared by all segments.
    	if (scBufferPoolSet == null) {
    		scBufferPoolSet = new HashSet();
    		scBufferPoolSet.addAll(Arrays.asList(getSCBufferPoolValues()));
    	}
    	// The lookup is case-sensitive: "KEEP" passes, "keep" does not.
    	return scBufferPoolSet.contains(s);
    }

    /**
     * Set the buffer pool where this segment is to be kept.
     *  Values are 'DEFAULT', 'RECYCLE', 'KEEP'<br>
     * (Default DEFAULT).
     */
    public void setSCBufferPool(String bufferPool) {
    	// Invalid names are ignored. As with setTableSpace, and unlike the numeric setters, an
    	// accepted value fires a data-field change.
    	if (checkSCBufferPoolValue(bufferPool)) {
    		scBufferPool = bufferPool;
    		fireDataFieldChange();
    	}
    }
    
    /**
     * get the buffer pool; default is DEFAULT.
     * Other values are KEEP and RECYCLE.
     * @see setSCBufferPool
     */
    public String getSCBufferPool() {
        return scBufferPool;
    }

    /**
     * Get the number of free lists allocated to this segment 
     * (default 1).
     * @return
     */
    public int getSCFreeLists() {
        return scFreeLists;
    }

    /**
     * Set the number of free lists allocated to this segment 
     * (default 1).
     * @see getSCFreeLists
     */
    public void setSCFreeLists(int scFreeLists) {
        if(scFreeLists>=1)
            this.scFreeLists = scFreeLists;
    }

    /**
     * Get the number of free list groups allocated to this segment 
     * from which to choose a freelist when inserting data. 
     * (Default 1.)
     * @return
     */
    public int getSCFreelistGroups() {
        return scFreelistGroups;
    }

    /**
     * 
     * Set the number of free list groups allocated to this segment.
     * @see getSCFreelistGroups
     */
    public void setSCFreelistGroups(int scFreelistGroups) {
        if(scFreelistGroups>=1)
            this.scFreelistGroups = scFreelistGroups;
    }
    
    /**
     * 
     * @return flag indicating whether there is any object using this segment
     */
    public boolean isCurrentlyUsed() {
		return currentlyUsed;
	}
    
    /**
     * changes the flag indicating whether there is any object using this segment 

     * @param currentlyUsed
     */
	public void setCurrentlyUsed(boolean currentlyUsed) {
		this.currentlyUsed = currentlyUsed;
	}
	
	/**
	 * checks all the relevant sets whether there is any table/index/... using this
	 * segment; changes value of the currentlyUsed property of this object 
	 */
	public void updateCurrentlyUsed() {
		boolean checked = false;
		Object[] array = getStorageDesign().getTableProxySet().toArray();
		// The search stops at the first table proxy whose segment is this one, by identity. Index
		// proxies, snapshots and clusters are checked only while no user has been found.
		for (int i = 0; i < array.length && !checked; i++) {
			checked = ((TableProxyOracle) array[i]).getSegment() == this;
		}
		if (!checked) {
			array = getStorageDesign().getIndexProxySet().toArray();
			for (int i = 0; i < array.length && !checked; i++) {
				checked = ((IndexProxyOracle) array[i]).getSegment() == this;
			}
			if (!checked) {
				// The casts require the storage design to be a StorageDesignOracle.
				array =  ((StorageDesignOracle) getStorageDesign()).getSnapshotSet().toArray();
				for (int i = 0; i < array.length && !checked; i++) {
					checked = ((SnapshotOracle) array[i]).getSegment() == this;
				}
				if (!checked) {
					array =  ((StorageDesignOracle) getStorageDesign()).getClusterSet().toArray();
					for (int i = 0; i < array.length && !checked; i++) {
						checked = ((ClusterOracle) array[i]).getSegment() == this;
					}
				}
			}
		}
		// The flag is false only when none of the four sets refers to this segment.
		setCurrentlyUsed(checked);
	}
    
    /**
     * displays properties
     */
	@Override
	public void showPropertyDialog() {
		if (!isDialogVisible()){
			// This is always the v9i dialog, also for subclasses.
			SegmentPropertyDialogOraclev9i dialog =
				new SegmentPropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this);
			dialog.show();
		}
	}

	private boolean equalStrings(String name, String name2) {
		return name.equalsIgnoreCase(name2);
	}

	/**
	 * Only storage parameters are compared. Table space, name and currentlyUsed are ignored, so
	 * segments in different table spaces can be equal. A null argument gives false.
	 */
	public boolean isEqualTo(SegmentOracle segmentOracle) {
		if (segmentOracle == null) {
			return false;
		}
        // check each value
        if(segmentOracle.getPCTFree() != getPCTFree()) {
            return false;
        }
        if(segmentOracle.getPCTUsed() != getPCTUsed()) {
            return false;
        }
        if(segmentOracle.getInitrans() != getInitrans()) {
            return false;
        }
        if(segmentOracle.getMaxTrans() != getMaxTrans()) {
            return false;
        }
        if(segmentOracle.getSCInitialExtent() != getSCInitialExtent()) {
            return false;
        }
        if(segmentOracle.getSCNextExtent() != getSCNextExtent()) {
            return false;
        }
        if(segmentOracle.getSCMinExtents() != getSCMinExtents()) {
            return false;
        }
        // The strings are compared ignoring case. Neither can be null: max extents always falls
        // back to UNLIMITED, and the buffer pool only ever takes one of the three names.
        if(!equalStrings(segmentOracle.getSCMaxExtents(),getSCMaxExtents())) {
            return false;
        }
        if(segmentOracle.getSCPctIncrease() != getSCPctIncrease()) {
            return false;
        }
        if(!equalStrings(segmentOracle.getSCBufferPool(),getSCBufferPool())) {
            return false;
        }
        if(segmentOracle.getSCFreeLists() != getSCFreeLists()) {
            return false;
        }
        if(segmentOracle.getSCFreelistGroups() != getSCFreelistGroups()) {
            return false;
        }
		return true;
	}

	@Override
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("SEGMENT_ICON", 16); //$NON-NLS-1$
	}

	public static final java.lang.String UNLIMITED = "UNLIMITED";

	public final static String TYPE_NAME = "Segment";

}
