/*
 * Compares two Oracle sequences and lists their differences, one entry per property, in a fixed
 * order. The order is the name from the base class, then user, start, increment, max, min, cycle,
 * nocache, cache and order, plus session only for a 12c storage design. The constructor builds
 * this list and then the shared static filter list. copySelectedProperties later applies the
 * selected entries to the target sequence, first through the base class for the name and then
 * through this class for the sequence-specific values. Each entry keeps the textual value of both
 * sides, with "" standing for a missing side.
 */
package oracle.dbtools.crest.model.design.compare.storage.oracle;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.compare.storage.StoragePropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.StorageDesignOraclev12c;

public class SequenceComparator extends StoragePropertiesComparator {

	/**
	 * Same objects as the base class's left_so and right_so, cast to SequenceOracle so the
	 * sequence getters and setters are reachable.
	 */
	private SequenceOracle sourceSequence;
	private SequenceOracle targetSequence;
	
    /**
     * Static, so one filter list is shared by every SequenceComparator instance.
     */
    protected static List propertiesFilterList = new ArrayList();

	public SequenceComparator(StorageObject sourceSO,
			StorageObject targetSO) {
		super(sourceSO,targetSO);

		// A non-sequence storage object fails here with ClassCastException, while a null side
		// casts to null and marks that sequence as absent.
		this.sourceSequence = (SequenceOracle) sourceSO;
		this.targetSequence = (SequenceOracle) targetSO;
		// The properties list is built before the filter list is initialised.
		initPropertiesList();
		initPropertiesFilterList();
	}

	protected void initPropertiesList() {

		// The name entry comes first, so it is always the first element of propertiesList.
		initNameProperty();
		
		// User Name Property
		EngPropertyHolder eph = new PropertyHolder(USER_NAME );
		
		// Defaults stay "" when the sequence or its user is missing, so the comparison below never
		// sees null.
		String leftUserName = "";
		String rightUserName = "";

		if (sourceSequence != null) {
			if(sourceSequence.getUser() != null)
				leftUserName = sourceSequence.getUser().getName();
		}
	
		if (targetSequence != null) {
			if(targetSequence.getUser() != null)
				rightUserName = targetSequence.getUser().getName();
		}

		eph.setLeftValue(leftUserName);
		eph.setRightValue(rightUserName);

		if (isExcludedFromComparison(USER_NAME)) {
			eph.setExcluded(true);
		} else if (sourceSequence != null && targetSequence != null) {
			// The owner comparison ignores case, so "HR" against "hr" is not a change. When
			// useSchema is false, a differing owner is marked filtered rather than selected, so
			// the copy step skips it.
			if (!leftUserName.equalsIgnoreCase(rightUserName)) {
				eph.setModified(true);
				if (useSchema) {
					eph.setSelected(true);
				}else {
					eph.setFiltered(true);
				}
			}
		}
		
		propertiesList.add(eph);


		// Start With Property
		eph = new PropertyHolder(START_WITH);

		// Each remaining property uses the same pattern: "" for an absent side, an exclusion check
		// first, then an exact equals only when both sequences exist.
		eph.setLeftValue((sourceSequence != null) ? sourceSequence
				.getStartWith() : "");
		eph.setRightValue((targetSequence != null) ? targetSequence
				.getStartWith() : "");

		if (isExcludedFromComparison(START_WITH)) {
			eph.setExcluded(true);
		} else if (sourceSequence != null && targetSequence != null) {
			// Exact string comparison, so a value such as "1" against "01" counts as modified.
			if (!sourceSequence.getStartWith().equals(
					targetSequence.getStartWith())) {
				eph.setModified(true);
				eph.setSelected(true);
			}
		}

		propertiesList.add(eph);

		// Increment By Property
		eph = new PropertyHolder(INCREMENT_BY);

		eph.setLeftValue((sourceSequence != null) ? sourceSequence
				.getIncrementBy() : "");
		eph.setRightValue((targetSequence != null) ? targetSequence
				.getIncrementBy() : "");

		if (isExcludedFromComparison(INCREMENT_BY)) {
			eph.setExcluded(true);
		} else if (sourceSequence != null && targetSequence != null) {
			if (!sourceSequence.getIncrementBy().equals(
					targetSequence.getIncrementBy())) {
				eph.setModified(true);
				eph.setSelected(true);
			}
		}

		propertiesList.add(eph);

		// MaxValue Property
		eph = new PropertyHolder(MAX_VALUE);

		eph.setLeftValue((sourceSequence != null) ? sourceSequence
				.getMaxValue() : "");
		eph.setRightValue((targetSequence != null) ? targetSequence
				.getMaxValue() : "");

		if (isExcludedFromComparison(MAX_VALUE)) {
			eph.setExcluded(true);
		} else if (sourceSequence != null
				&& targetSequence != null) {
			if (!sourceSequence.getMaxValue().equals(targetSequence.getMaxValue())) {
				eph.setModified(true);
				eph.setSelected(true);
			}
		}

		propertiesList.add(eph);

		// MinValue Property
		eph = new PropertyHolder(MIN_VALUE);

		eph.setLeftValue((sourceSequence != null) ? sourceSequence.getMinValue()
				: "");
		eph.setRightValue((targetSequence != null) ? targetSequence
				.getMinValue() : "");

		if (isExcludedFromComparison(MIN_VALUE)) {
			eph.setExcluded(true);
		} else if (sourceSequence != null
				&& targetSequence != null) {
			if (!sourceSequence.getMinValue().equals(targetSequence.getMinValue())) {
				eph.setModified(true);
				eph.setSelected(true);
			}
		}

		propertiesList.add(eph);


		// Cycle Property
		eph = new PropertyHolder(CYCLE);

		// With only one side present, the entry carries a value and "" but is never marked
		// modified or selected.
		eph.setLeftValue((sourceSequence != null) ? sourceSequence.getCycle()
				: "");
		eph.setRightValue((targetSequence != null) ? targetSequence.getCycle()
				: "");

		if (isExcludedFromComparison(CYCLE)) {
			eph.setExcluded(true);
		} else if (sourceSequence != null
				&& targetSequence != null) {
			if (!sourceSequence.getCycle().equals(targetSequence.getCycle())) {
				eph.setModified(true);
				eph.setSelected(true);
			}
		}

		propertiesList.add(eph);	
	
		// NoCache Property
				eph = new PropertyHolder(NOCACHE);

				eph.setLeftValue((sourceSequence != null) ? sourceSequence.getNoCache()
						: "");
				eph.setRightValue((targetSequence != null) ? targetSequence.getNoCache()
						: "");

				if (isExcludedFromComparison(NOCACHE)) {
					eph.setExcluded(true);
				} else if (sourceSequence != null
						&& targetSequence != null) {
					if (!sourceSequence.getNoCache().equals(targetSequence.getNoCache())) {
						eph.setModified(true);
						eph.setSelected(true);
					}
				}

				propertiesList.add(eph);
				
		// Cache Property
		eph = new PropertyHolder(CACHE);

		eph.setLeftValue((sourceSequence != null) ? sourceSequence.getCache()
				: "");
		eph.setRightValue((targetSequence != null) ? targetSequence.getCache()
				: "");

		if (isExcludedFromComparison(CACHE)) {
			eph.setExcluded(true);
		} else if (sourceSequence != null
				&& targetSequence != null) {
			if (!sourceSequence.getCache().equals(targetSequence.getCache())) {
				eph.setModified(true);
				eph.setSelected(true);
			}
		}

		propertiesList.add(eph);		

		
		// Order Property
		eph = new PropertyHolder(ORDER);

		eph.setLeftValue((sourceSequence != null) ? sourceSequence.getOrder()
				: "");
		eph.setRightValue((targetSequence != null) ? targetSequence.getOrder()
				: "");

		if (isExcludedFromComparison(ORDER)) {
			eph.setExcluded(true);
		} else if (sourceSequence != null
				&& targetSequence != null) {
			if (!sourceSequence.getOrder().equals(targetSequence.getOrder())) {
				eph.setModified(true);
				eph.setSelected(true);
			}
		}

		propertiesList.add(eph);
		
		// The SESSION entry exists only when the storage design, taken from the source or else the
		// target, is a 12c design. Otherwise no SESSION entry is in the list and it is never
		// copied.
		if (getStorageDesign() instanceof StorageDesignOraclev12c) {
			// Session Property
	      	eph = new PropertyHolder(SESSION);

			eph.setLeftValue((sourceSequence != null) ? sourceSequence.getSession()
					: "");
			eph.setRightValue((targetSequence != null) ? targetSequence.getSession()
					: "");

			if (isExcludedFromComparison(SESSION)) {
				eph.setExcluded(true);
			} else if (sourceSequence != null
					&& targetSequence != null) {
				if (!sourceSequence.getSession().equals(targetSequence.getSession())) {
					eph.setModified(true);
					eph.setSelected(true);
				}
			}

			propertiesList.add(eph);
		}
	}
	

	
    /**
     * Static access to the same shared list that the instance getter returns.
     */
    public static List getStaticPropertiesFilterList() {
        return propertiesFilterList;
    }

    public List getPropertiesFilterList() {
        return propertiesFilterList;
    }

	/**
	 * Prefers the source sequence's storage design and falls back to the target's. Returns null if
	 * both are absent, which makes the 12c check above false.
	 */
	private StorageDesignOracle getStorageDesign(){
		if(sourceSequence != null)
			return sourceSequence.getStorageDesignOracle();
		else if(targetSequence != null)
			return targetSequence.getStorageDesignOracle();
		return null;
	}

	/**
	 * Base-class properties are copied before the sequence-specific ones.
	 */
	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
		copyPropertiesFromSequenceToSequence();
	}

	/**
	 * Does nothing unless both sequences exist. The loop goes over every entry, and names it does
	 * not handle, such as NAME, are skipped because the base class copies them.
	 */
	private void copyPropertiesFromSequenceToSequence() {
		if(sourceSequence != null && targetSequence != null){
			for(EngPropertyHolder ephc: (List<EngPropertyHolder>) propertiesList){
				if(ephc.isSelected()){
					if(ephc.getName().equals(USER_NAME)){
						// Passes the source's user object to the target rather than looking up a
						// matching user on the target side.
						targetSequence.setUser(sourceSequence.getUser()); 	
					}
					else if(ephc.getName().equals(START_WITH)){
						targetSequence.setStartWith(sourceSequence.getStartWith()); 
					}
					else if(ephc.getName().equals(INCREMENT_BY)){
						targetSequence.setIncrementBy(sourceSequence.getIncrementBy()); 
					}
					else if(ephc.getName().equals(MAX_VALUE)){
						targetSequence.setMaxValue(sourceSequence.getMaxValue()); 
					}
					else if(ephc.getName().equals(MIN_VALUE)){
						targetSequence.setMinValue(sourceSequence.getMinValue()); 
					}
					else if(ephc.getName().equals(CYCLE)){
						targetSequence.setCycle(sourceSequence.getCycle()); 
					}
					else if(ephc.getName().equals(NOCACHE)){
						targetSequence.setNoCache(sourceSequence.getNoCache()); 
					}
					else if(ephc.getName().equals(CACHE)){
						targetSequence.setCache(sourceSequence.getCache()); 
					}
					else if(ephc.getName().equals(ORDER)){
						targetSequence.setOrder(sourceSequence.getOrder()); 
					}
					else if(ephc.getName().equals(SESSION)){
						targetSequence.setSession(sourceSequence.getSession()); 
					}					
				}
			}
		}
	}

}
