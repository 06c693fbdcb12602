/*
 * Records one stored search: its id and display name, the design, model and object type it
 * targets, the main pattern with its case flag, the advanced, stop-on-first and or-mode switches,
 * and a list of PropertyObject criteria. SavedSearchPersistence builds one from each ssearch
 * element, and writes its fields back as attributes and its property list as child elements.
 */
package oracle.dbtools.crest.swingui.search;

import java.util.List;

import oracle.dbtools.crest.util.GUID;

public class SavedSearch {
	
	protected String ssId;
	protected String ssName;
	protected String designID;
	protected String modelID;
	protected String object;
	protected String pattern;
	protected boolean caseSensitive;
	protected boolean advancedMode;
	/**
	 * Raw list of PropertyObject entries; the field keeps the very list passed to the constructor,
	 * getProperties hands out that same list, and no setter replaces it.
	 */
	protected List properties;
	protected boolean stopOnFirst;
	protected boolean orMode;

	/**
	 * An ssId that is null, empty or only blanks gets a fresh GUID, so a search reloaded without
	 * an id attribute (getAttribute then returns "") still receives an id.
	 */
	public SavedSearch(String ssId, String ssName, String designID, String modelID, String object, String pattern, boolean caseSensitive, boolean advancedMode, List properties, boolean stopOnFirst, boolean orMode) {
		// Generate a new id when none is given
		if (ssId == null || ssId.trim().length() == 0)
		    this.ssId = new GUID().toString();
		else
		    this.ssId = ssId;
		
		this.ssName = ssName;
		this.designID = designID;
		this.modelID = modelID;
		this.object = object;
		this.pattern = pattern;
		this.caseSensitive = caseSensitive;
		this.advancedMode = advancedMode;
		this.properties = properties;
		this.stopOnFirst = stopOnFirst;
		this.orMode = orMode;
	}

	public String getSsName() {
		return ssName;
	}

	public void setSsName(String ssName) {
		this.ssName = ssName;
	}

	public String getDesignID() {
		return designID;
	}

	public void setDesignID(String designID) {
		this.designID = designID;
	}

	public String getModelID() {
		return modelID;
	}

	public void setModelID(String modelID) {
		this.modelID = modelID;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
	
	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public String getSsId() {
		return ssId;
	}

	public void setSsId(String ssId) {
		this.ssId = ssId;
	}

	public boolean isAdvancedMode() {
		return advancedMode;
	}

	public void setAdvancedMode(boolean advancedMode) {
		this.advancedMode = advancedMode;
	}

	public List getProperties() {
		return properties;
	}

	public boolean isStopOnFirst() {
		return stopOnFirst;
	}

	public void setStopOnFirst(boolean stopOnFirst) {
		this.stopOnFirst = stopOnFirst;
	}

	public boolean isOrMode() {
		return orMode;
	}

	public void setOrMode(boolean orMode) {
		this.orMode = orMode;
	}
	
}
