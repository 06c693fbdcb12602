/*
 * Compares two candidate keys using the inherited property building unchanged, and labels each
 * side with the key's long name. Construction fills the property list and then the filter list.
 * copySelectedProperties runs the inherited left-to-right copy first.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.logical.CandidateKey;

public class KeyComparator extends PropertiesComparator {
	
	private CandidateKey source;
	private CandidateKey target;
	
	/**
	 * Only stored by setLeftSelectionObject and returned by getSelectionObject.
	 */
	private CompareCWDDesigns selectionObject;
	
	/**
	 * Static list shared by every KeyComparator instance.
	 */
	protected static List propertiesFilterList = new ArrayList();
	
	public KeyComparator(CandidateKey source, CandidateKey target) {
		super(source, target);
		
		this.source = source;
		this.target = target;
		
		initPropertiesList();
		initPropertiesFilterList();
	}
	
	public void copySelectedProperties(){
		copyPropertiesFromLeftToRight();
		copyPropertiesFromKeyToKey();	
	}
	
	public static List getStaticPropertiesFilterList() {
		return propertiesFilterList;
  }
	
	public List getPropertiesFilterList() {
		return propertiesFilterList;
  }
	
	private void copyPropertiesFromKeyToKey() {
	}
	
	public String getLeftName() {
		// Uses the long name directly with no message pattern, and returns an empty string for a
		// missing key.
		return source != null ? source.getLongName() : "";
	}
	
	public String getRightName() {
		return target != null ? target.getLongName() : "";
	}
	
	public CompareCWDDesigns getSelectionObject() {
		return selectionObject;
	}

	public void setLeftSelectionObject(CompareCWDDesigns selectionObject) {
		this.selectionObject = selectionObject;
	}
}
